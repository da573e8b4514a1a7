/*
 * Shows one reason message in a tabbed pager under a toolbar whose title comes from the message's
 * status. onCreate reads the ReasonMessageItem from the "item" extra and gives it to a
 * ReasonMessagePagerAdapter. It then links the tab strip to the pager and enables
 * TabLayoutHelper's automatic tab mode. The toolbar's home button closes the screen.
 */
package com.miretor.wingdriver.ui.reason

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.miretor.wingdriver.R
import com.miretor.wingdriver.data.OrderStatus
import com.miretor.wingdriver.db.model.ReasonMessageItem
import com.miretor.wingdriver.ui.DialogFragmentActivity
import com.miretor.wingdriver.utility.TabLayoutHelper
import com.google.android.material.tabs.TabLayout

class ReasonMessageActivity : DialogFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reason_message_view)
        val toolBar = findViewById<Toolbar>(R.id.screen_default_toolbar)
        setSupportActionBar(toolBar)
        // May be null if the intent has no "item" extra. In that case the title is built from a
        // null status and the pager gets no adapter.
        val item  = intent.getParcelableExtra<ReasonMessageItem>("item")
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.title = OrderStatus.getName(this, item?.status)
            // A custom white back arrow replaces the default up indicator.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_white_icon)
        }
        changeStatusBarColor(false)
        val reasonViewPager = findViewById<ViewPager>(R.id.reason_view_pager)
        reasonViewPager.setAdapter(item?.let { ReasonMessagePagerAdapter(this, supportFragmentManager, it) })
        val reasonTabLayout = findViewById<TabLayout>(R.id.reason_sliding_tab)
        // Tabs are built from the adapter set just above, so the adapter has to be attached first
        // for the tab titles to appear.
        reasonTabLayout.setupWithViewPager(reasonViewPager)
        // Created after setupWithViewPager so that the helper works with tabs that already exist.
        val autoAdjustHelper = TabLayoutHelper(reasonTabLayout, reasonViewPager)
        autoAdjustHelper.setAutoAdjustTabModeEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (up) button finishes this activity rather than going to a parent activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
