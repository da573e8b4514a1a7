/*
 * Shows the driver's profile from the view model in a header and a tabbed pager. initUI links the
 * pager and tabs both ways, posts BottomDashboardEvent(false) on the EventBus, and observes
 * driverData, imageLoadEvent and isChangePassword for the view's lifetime. onResume asks for the
 * driver; each arrival fills the header and attaches the adapter again. The password dialog sends
 * its input through startUpdatePassword, and a successful change stores the new password on the
 * account and closes the dialog.
 */
package com.miretor.wingdriver.ui.user_profile

import android.accounts.AccountManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.miretor.wingdriver.R
import com.miretor.wingdriver.accounts.AccountUtils
import com.miretor.wingdriver.ui.base.BaseViewModelFactory
import com.miretor.wingdriver.ui.base.v2.BaseMvvmFragment
import com.miretor.wingdriver.ui.dashboard.BottomDashboardEvent
import com.miretor.wingdriver.ui.user_profile.adapter.ProfilePagerAdapter
import com.miretor.wingdriver.ui.user_profile.adapter.ProfilePagerListener
import com.miretor.wingdriver.ui.user_profile.vm.UserProfileViewModel
import com.miretor.wingdriver.utility.extension.setImage
import org.greenrobot.eventbus.EventBus

/**
 * The driver's profile from the server: personal data, identification card and licence images,
 * and car, one pager page each. Changes the password (and the one stored with the account) and
 * opens the profile editor; the profile is read again each time the screen resumes, so edits show.
 */
class UserProfileFragment : BaseMvvmFragment(), ProfilePagerListener, UpdatePasswordDialog.UpdatePasswordListener {

    private var updatePasswordDialog: UpdatePasswordDialog? = null

    override fun getMViewModel(): UserProfileViewModel {
        // ViewModelProviders calls the factory only when no UserProfileViewModel is stored for
        // this fragment yet, so later calls return the same instance.
        return ViewModelProviders.of(this, BaseViewModelFactory { UserProfileViewModel(rxUserService) }).get(UserProfileViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.fragment_user_profile

    override fun initUI() {
        EventBus.getDefault().post(BottomDashboardEvent(false))
        val view = requireView()
        val pager = view.findViewById<ViewPager>(R.id.vpProfile)
        val tabs = view.findViewById<TabLayout>(R.id.tabProfile)
        // Together with the next line, this keeps pager and tabs in step in both directions:
        // swiping selects the tab, and tapping a tab moves the pager.
        pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))
        tabs.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(pager))
        // One adapter serves the view's lifetime; new data is pushed into it rather than creating
        // another.
        val pagerAdapter = ProfilePagerAdapter(this, mViewModel)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not leave a second observer behind.
        mViewModel.driverData.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.tvProfileName).text = getString(R.string.driver_full_name, it.firstName, it.lastName)
            view.findViewById<ImageView>(R.id.ivProfilePhoto).setImage(it.photo, R.drawable.vector_avatar_grey)
            pagerAdapter.updateDriver(it)
            // pages read the driver when they are built
            pager.adapter = pagerAdapter
        }
        mViewModel.imageLoadEvent.observe(viewLifecycleOwner) { pagerAdapter.setImageByRequest(it) }
        mViewModel.isChangePassword.observe(viewLifecycleOwner) {
            // it is a pair. Only a true first element acts, and second is the password stored on
            // the account.
            if (it.first) {
                AccountManager.get(requireContext()).setPassword(AccountUtils.getAccount(requireContext()), it.second)
                // ?. skips dismiss when no dialog was opened from this fragment instance.
                updatePasswordDialog?.dismiss()
                showMessage(getString(R.string.password_changed))
                // Assigning the same adapter again makes the ViewPager rebuild its pages.
                pager.adapter = pagerAdapter
            }
        }
        view.findViewById<TextView>(R.id.tvEditProfile).setOnClickListener {
            EditProfileActivity.startActivity4Result(requireActivity())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, the first one included, and each result reruns the driverData
        // observer.
        mViewModel.getDriver()
    }

    override fun onUpdatePasswordClicked() {
        // Kept in a field so the success branch in initUI can dismiss it.
        updatePasswordDialog = UpdatePasswordDialog(requireContext(), this).apply { show() }
    }

    override fun startUpdatePassword(currentPassword: String, newPassword: String) {
        mViewModel.changePassword(currentPassword, newPassword)
    }

    companion object {
        @JvmField
        val TAG: String = UserProfileFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): UserProfileFragment = UserProfileFragment()
    }
}
