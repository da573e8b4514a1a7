/*
 * Supplies three fragment pages built from one ReasonMessageItem: position 0 is the English page,
 * 1 is Urdu and 2 is Hindi. getItem creates each page's fragment on first request and keeps it in
 * a field, so later requests for that position return the same instance. getPageTitle maps the
 * same positions to tab titles, and position 0 is titled Arabic when the stored locale is "ar".
 */
package com.miretor.wingdriver.ui.reason

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.miretor.wingdriver.R
import com.miretor.wingdriver.db.model.ReasonMessageItem
import com.miretor.wingdriver.utility.PreferenceUtils

class ReasonMessagePagerAdapter(mContext: Context, fm: FragmentManager, private val reasonMessageItem: ReasonMessageItem):
    FragmentStatePagerAdapter(fm){
    /**
     * Positions 0 to 2 are the only ones with their own branches in getItem and getPageTitle, so
     * raising this count sends the extra positions to the else branches.
     */
    internal val PAGE_COUNT = 3
    private val mContext: Context
    private var urduFragment: ReasonMessageUrduFragment? = null
    private var hindiFragment: ReasonMessageHindiFragment? = null
    private var englishFragment: ReasonMessageEnglishFragment? = null

    init {
        this.mContext = mContext
    }

    override fun getCount() = PAGE_COUNT

    override fun getItem(position: Int): Fragment = when (position) {
        1 -> {
            if (urduFragment == null) {
                urduFragment = ReasonMessageUrduFragment.newInstance(reasonMessageItem)
            }
             urduFragment!!
        }
        2 -> {
            if (hindiFragment == null) {
                hindiFragment = ReasonMessageHindiFragment.newInstance(reasonMessageItem)
            }
             hindiFragment!!
        }
        0 -> {
            if (englishFragment == null) {
                englishFragment = ReasonMessageEnglishFragment.newInstance(reasonMessageItem)
            }
             englishFragment!!
        }

        else -> ReasonMessageEnglishFragment.newInstance(reasonMessageItem)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            1 -> mContext.getString(R.string.reason_urdu_tab)
            2 -> mContext.getString(R.string.reason_hind_tab)
            0 -> {
                // The locale is compared with the literal "ar", and any other value gets the
                // English title.
                if(PreferenceUtils.getLocale() == "ar") {
                    mContext.getString(R.string.arabic)
                } else {
                    mContext.getString(R.string.english)
                }
            }
            else -> {
                if(PreferenceUtils.getLocale() == "ar") {
                    mContext.getString(R.string.arabic)
                } else {
                    mContext.getString(R.string.english)
                }
            }
        }
    }
}
