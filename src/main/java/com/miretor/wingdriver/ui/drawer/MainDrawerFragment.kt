/*
 * Drives the side navigation drawer. On creation it registers itself as the item listener, shows
 * or hides the routing and new-orders items from marketplace settings, wires the logout button and
 * fills in a version label chosen by profile number. When an item is selected it closes the drawer
 * through the hosting BaseActivity, then after a 250 ms delay routes to the matching screen,
 * unless the activity is finishing. Selection needs a BaseActivity host; with any other host it
 * returns false. The menu property exposes the NavigationView's menu to callers.
 */
package com.miretor.wingdriver.ui.drawer

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.miretor.wingdriver.R
import com.miretor.wingdriver.ui.SimpleFragmentActivity
import com.miretor.wingdriver.ui.base.BaseActivity
import com.miretor.wingdriver.ui.base.BaseFragment
import com.miretor.wingdriver.ui.base.mvp.presenter.BasePresenter
import com.miretor.wingdriver.ui.batch.BatchOrderUpdateActivity
import com.miretor.wingdriver.ui.delivery.dto.ViewContentType
import com.miretor.wingdriver.ui.job.JobListActivity
import com.miretor.wingdriver.ui.main.MainMvp
import com.miretor.wingdriver.ui.track_orders.TrackOrdersActivity
import com.miretor.wingdriver.utility.ActivityHelper
import com.miretor.wingdriver.utility.PreferenceUtils
import com.google.android.material.navigation.NavigationView

class MainDrawerFragment : BaseFragment<MainMvp.View?, BasePresenter<MainMvp.View?>?>(), NavigationView.OnNavigationItemSelectedListener {
    override fun providePresenter(): BasePresenter<MainMvp.View?>? {
        return BasePresenter()
    }

    override fun fragmentLayout(): Int {
        return R.layout.main_nav_fragment_layout
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        val mainNav =
            requireView().findViewById<NavigationView>(R.id.mainNav)
        mainNav.setNavigationItemSelectedListener(this)
        val routingItem = mainNav.getMenu().findItem(R.id.menu_routing)
        // The visibility setting is unwrapped with !!, so a null value throws NullPointerException
        // during view setup; the same holds for the new-orders item.
        routingItem
            .setVisible(
                PreferenceUtils.getMarketplaceSettings()
                    .driverRoutingMenuVisibility!!
            )
        val newOrdersItem = mainNav.getMenu().findItem(R.id.menu_new_orders)
        newOrdersItem
            .setVisible(
                PreferenceUtils.getMarketplaceSettings()
                    .newOrdersMenuVisibility!!
            )
        requireView().findViewById<View>(R.id.logout)
            .setOnClickListener({ v: View? -> onLogoutPressed() })
        // A null profile number, or any value other than 1, 2 or 3, falls to the else branch and
        // leaves the label empty.
        val integer: Int? =
            PreferenceUtils.numberProfile()
        var appVersion = ""
        // Profile number selects the environment label: 1 live, 2 QA, 3 staging
        when (integer) {
            // getString substitutes "4.0.4" into the chosen resource; for example, profile 2 uses
            // qa_app_version with that value.
            1 -> appVersion = String.format(
                getString(
                    R.string.live_app_version,
                    "4.0.4"
                )
            )

            2 -> appVersion = String.format(
                getString(
                    R.string.qa_app_version,
                    "4.0.4"
                )
            )

            3 -> appVersion = String.format(
                getString(
                    R.string.staging_app_version,
                    "4.0.4"
                )
            )

            else -> {}
        }
        val appVersionView =
            requireView().findViewById<TextView>(R.id.app_version_name)
        appVersionView.setText(appVersion)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // A host that is not a BaseActivity gets null here, and the method returns false.
        val baseActivity = this.activity as? BaseActivity
        if (baseActivity != null) {
            baseActivity.closeDrawer()
            // Tapping the item that is already checked closes the drawer but returns false and
            // starts nothing.
            if (item.isChecked) return false
            // Navigation waits 250 ms after the drawer starts closing; the isFinishing check skips
            // launching if the activity began finishing during that delay.
            requireView().findViewById<View>(R.id.mainNav).postDelayed({
                if (!baseActivity.isFinishing) {
                    // Menu ids without a branch here do nothing.
                    when (item.getItemId()) {
                        R.id.menu_about -> SimpleFragmentActivity.startActivity(
                            baseActivity,
                            ViewContentType.ABOUT
                        )

                        R.id.menu_batch_update -> BatchOrderUpdateActivity.startActivity(
                            baseActivity
                        )

                        R.id.menu_call -> baseActivity.startCallToWing()
                        R.id.menu_check_in -> baseActivity.startRosterFragment()
                        R.id.menu_completed -> baseActivity.startCompletedFragment()
                        R.id.menu_feedback -> baseActivity.startSendFeedback()
                        R.id.menu_jobs -> JobListActivity.Companion.startActivity(baseActivity)
                        R.id.menu_legacy -> ActivityHelper.startLegacy(baseActivity)
                        R.id.menu_new_orders -> baseActivity.startNewOrdersFragment()
                        R.id.menu_orders -> baseActivity.startDeliveryFragment()
                        R.id.menu_profile -> baseActivity.startUserProfileFragment()
                        R.id.menu_routing -> TrackOrdersActivity.Companion.start4Result(
                            baseActivity as AppCompatActivity
                        )

                        R.id.menu_settings -> baseActivity.startSettingsFragment()
                        R.id.menu_share -> ActivityHelper.startShareApp(baseActivity)
                    }
                }
            }, 250)
            // Returning true tells NavigationView to show the item as selected.
            return true
        }
        return false
    }

    /**
     * requireView throws IllegalStateException when the fragment has no view, so this getter only
     * works between view creation and destruction.
     */
    val menu: Menu?
        get() {
            val navigationView =
                requireView().findViewById<NavigationView>(R.id.mainNav)
            return navigationView?.menu
        }
}
