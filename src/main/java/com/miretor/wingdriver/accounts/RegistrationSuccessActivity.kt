/*
 * Shows the registration-complete screen and closes it through done() when the user taps either
 * the complete button or the toolbar Up arrow. If a Driver came in under the "user" extra, it is
 * returned to the caller with RESULT_OK; otherwise the screen just finishes.
 */
package com.miretor.wingdriver.accounts

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import butterknife.ButterKnife
import butterknife.OnClick
import com.miretor.wingdriver.R
import com.miretor.wingdriver.data.Driver
import com.miretor.wingdriver.ui.activity.WingActivity

class RegistrationSuccessActivity : WingActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.success_register)
        ButterKnife.bind(this)

        // The toolbar must become the support action bar before the title and Up-arrow calls
        // below, because supportActionBar stays null until this call.
        setSupportActionBar(findViewById<Toolbar>(R.id.screen_default_toolbar))
        supportActionBar?.setTitle(R.string.application_complete)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_icon)
        changeStatusBarColor(false)
    }

    @OnClick(R.id.complete_registration_btn)
    fun handleUpdating() {
        done()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                done()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun done() {
        val user = getSerializableExtra("user") as Driver?
        if (user != null) {
            val result = Intent()
            result.putExtra("user", user)
            // Without this call, the launching activity receives Android's default
            // RESULT_CANCELED.
            setResult(RESULT_OK, result)
        }
        finish()
    }
}
