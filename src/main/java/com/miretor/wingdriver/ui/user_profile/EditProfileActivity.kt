/*
 * Shows the edit-profile screen inside a toolbar with a back arrow. The layout comes from a
 * constructor default, and onCreate sets up the action bar and status bar. Pressing the up button
 * hides the soft keyboard before going back. The companion function starts the screen for a result
 * with request code 5.
 */
package com.miretor.wingdriver.ui.user_profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.LayoutRes
import com.miretor.wingdriver.R
import com.miretor.wingdriver.ui.base.v2.BaseMvvmActivity
import com.miretor.wingdriver.utility.ViewHelper

class EditProfileActivity
/**
 * All constructor parameters have defaults, so Kotlin also generates the no-argument constructor
 * that Android needs to create the activity.
 */
constructor(
    @LayoutRes private val layoutId:Int = R.layout.activity_edit_profile
) : BaseMvvmActivity() {

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The toolbar id is looked up through the info.androidhive.barcode package's R class, not
        // this app's R.
        setSupportActionBar(findViewById(info.androidhive.barcode.R.id.toolbar))
        supportActionBar?.title = getString(R.string.edit_profile)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_icon)
        changeStatusBarColor(false)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // currentFocus is null when no view has focus, and then the keyboard step is skipped.
            this.currentFocus?.let {
                ViewHelper.hideKeyboard(it)
            }
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object{

        @JvmStatic
        fun startActivity4Result(activity: Activity){
            // The caller's onActivityResult must check for request code 5 to handle this screen's
            // result.
            activity.startActivityForResult(Intent(activity,EditProfileActivity::class.java),5)
        }


    }
}
