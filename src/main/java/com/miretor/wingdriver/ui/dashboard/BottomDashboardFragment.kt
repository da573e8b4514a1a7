/*
 * Shows a compact driver report summary that opens the full DashboardFragment dialog when tapped.
 * initUI loads a one-day report and observes fddsReport, which fills the progress bar and success
 * rate and hides the spinner when data arrives. A DashboardCheckEvent shows the spinner again and
 * reloads the report for another date range. A BottomDashboardEvent slides the view out or back.
 * The EventBus registration in initUI is paired with unregistering in onDestroy.
 */
package com.miretor.wingdriver.ui.dashboard

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.miretor.wingdriver.R
import com.miretor.wingdriver.ui.base.BaseViewModelFactory
import com.miretor.wingdriver.ui.base.v2.BaseMvvmFragment
import com.miretor.wingdriver.ui.dashboard.vm.DashboardViewModel
import com.miretor.wingdriver.utility.DateRangeFilterView
import com.miretor.wingdriver.utility.ViewHelper
import com.miretor.wingdriver.utility.ViewUtils
import com.miretor.wingdriver.utility.extension.animateTranslation

import kotlinx.android.synthetic.main.bottom_dashboard_fragment.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BottomDashboardFragment(private val layoutId: Int = R.layout.bottom_dashboard_fragment) : BaseMvvmFragment() {


    /**
     * Created on the first tap and kept for later taps.
     */
    var dashboardFragment: DashboardFragment? = null

    /**
     * Scoped to this fragment; the factory builds the view model with rxUserService only when none
     * exists yet.
     */
    override fun getMViewModel(): DashboardViewModel {
        return ViewModelProviders.of(this, BaseViewModelFactory { DashboardViewModel(rxUserService) }).get(DashboardViewModel::class.java)
    }

    override fun getLayoutId(): Int = layoutId

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_dashboard_fragment, container, false)

    }

    override fun initUI() {
        EventBus.getDefault().register(this)
        mViewModel.getDriverFddReport(DateRangeFilterView.DateRangeFilterType.ONE_DAY)
        mViewModel.fddsReport.observe(this, Observer {
            requireView().driverProgress.setProgress(it.deaAttempt, it.deaTotal)
            // For example, a successRate of 85 is passed as "85%" into the success_rate_percent
            // format string.
            requireView().tvSuccessRate.text = String.format(context!!.getString(R.string.success_rate_percent), "${it.successRate}%")
            ViewUtils.setGone(requireView().pbItemProgress, true)
        })

        view?.setOnClickListener {
            // On Marshmallow and below the dialog fragment is always recreated
            if (dashboardFragment == null || (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)) {
                dashboardFragment = DashboardFragment.newInstance()
            }
            // The isAdded check stops a second tap from showing the dialog again while it is
            // already open; showNow commits the transaction at once.
            if (!dashboardFragment!!.isAdded) {
                dashboardFragment?.showNow(activity!!.supportFragmentManager, DashboardFragment.TAG)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheckDashboard(event: DashboardCheckEvent) {
        if (requireView().pbItemProgress == null) return
        // Shows the spinner again; the fddsReport observer hides it once the new report arrives.
        ViewUtils.setGone(requireView().pbItemProgress, false)
        mViewModel.getDriverFddReport(event.dateRangeFilterType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeBottomSheetState(event: BottomDashboardEvent) {
        // Hiding moves the view down by 100dp converted to pixels; showing resets the offset to 0.
        val translation: Float = if (!event.isShow) ViewHelper.dpToPx(context!!, 100F) else 0F
        view?.animateTranslation(view!!, translation)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Failures while unregistering are printed rather than thrown, so destruction still
        // completes.
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmField
        val TAG = BottomDashboardFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): BottomDashboardFragment {
            return BottomDashboardFragment()
        }
    }
}
