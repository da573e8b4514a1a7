package com.miretor.wingdriver.ui.job

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.miretor.wingdriver.R
import com.miretor.wingdriver.ui.DialogFragmentActivity

/**
 * Hosts the jobs list (MyJobListFragment with its tabs) under the action bar with an up arrow.
 */
class JobListActivity : DialogFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_fragment_activity)
        setTitle(R.string.menu_title_jobs)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, MyJobListFragment())
                .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, JobListActivity::class.java))
        }
    }
}
