/*
 * Supplies the pages of a four-tab job pager, giving each tab a JodListFragment and a title from
 * string resources. The pager asks getCount for the page total, then calls getItem and
 * getPageTitle with a zero-based position below that total, so only positions 0 to 3 are
 * requested.
 */
package com.miretor.wingdriver.ui.job

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.miretor.wingdriver.R

@Suppress("DEPRECATION")
class JobFragmentPagerAdapter(private val mContext: Context,
                              fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Every branch passes position + 1, so the fragment argument is one-based: position 0 gives 1
     * and position 3 gives 4.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> JodListFragment.newInstance(position + 1)
            1 -> JodListFragment.newInstance(position + 1)
            2 -> JodListFragment.newInstance(position + 1)
            3 -> JodListFragment.newInstance(position + 1)
            else -> JodListFragment.newInstance(position + 1)
        }

    }

    /**
     * Titles are looked up through the stored context on each call, so they follow the current
     * locale's string resources.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> mContext.getString(R.string.tab_new)
            1 -> mContext.getString(R.string.tab_job_pickup)
            2 -> mContext.getString(R.string.tab_job_delivery)
            3 -> mContext.getString(R.string.tab_close)
            else -> mContext.getString(R.string.tab_requests)
        }
    }

    override fun getCount(): Int {
        return 4
    }
}
