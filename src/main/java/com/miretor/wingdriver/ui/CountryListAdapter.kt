/*
 * Binds country items (a flag drawable, the name and the phone code) into list rows and filters
 * them by name. A copy of the unfiltered list is kept in originalData. The filter always searches
 * that copy and publishes its matches through setItems(items, false), so the copy survives
 * filtering. Calling the one-argument setItems replaces the copy, so later searches run against
 * the new list.
 */
package com.miretor.wingdriver.ui

import android.view.LayoutInflater
import android.widget.Filter
import android.widget.Filterable
import com.miretor.wingdriver.R
import com.miretor.wingdriver.data.CountryItem
import com.miretor.wingdriver.utility.ImageUtils
import com.miretor.wingdriver.utility.SingleTypeAdapter
import com.miretor.wingdriver.utility.TypefaceUtils
import java.util.ArrayList

class CountryListAdapter(inflater: LayoutInflater, data: List<CountryItem>) : SingleTypeAdapter<CountryItem>(inflater, R.layout.country_item_view), Filterable {
    private val mFilter: Filter = ItemFilter()
    /**
     * Filled by init through setItems, so the filter's non-null assertion holds once construction
     * has finished.
     */
    private var originalData: List<CountryItem>? = null

    init {
        setItems(data)
    }

    override fun setItems(items: List<CountryItem>) {
        super.setItems(items)
        // The copy is a new ArrayList, so later changes to the caller's list do not change what
        // the filter searches.
        originalData = ArrayList(items)
    }

    fun setItems(items: List<CountryItem>, original: Boolean) {
        super.setItems(items)
        if (original) {
            originalData = ArrayList(items)
        }
    }

    /**
     * The indices 0, 1 and 2 used in update refer to positions in this array.
     */
    override fun getChildViewIds(): IntArray {
        return intArrayOf(R.id.ivImage, R.id.tvName, R.id.tvCode)
    }

    override fun update(position: Int, item: CountryItem) {
        // The drawable name comes from the lowercased short name, so "FR" looks up "ic_fr".
        imageView(0).setImageDrawable(ImageUtils.getDrawable("ic_" + item.countryShortName.toLowerCase()))
        setText(1, item.name)
        setText(2, item.phoneCode)
        TypefaceUtils.setTypeface("fonts/Roboto-Regular.ttf", textView(1))
        TypefaceUtils.setTypeface("fonts/Roboto-Light.ttf", textView(2))
    }

    override fun getFilter(): Filter? {
        return mFilter
    }

    private inner class ItemFilter : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val filterReq = constraint.toString().toLowerCase()
            val results = FilterResults()
            val orig = originalData!!
            val nlist = ArrayList<CountryItem>(orig.size)
            for (item in orig) {
                // This is a case-insensitive substring test. An empty constraint matches every
                // item, and "an" keeps any name containing "an" or "AN".
                if (item.name!!.toLowerCase().contains(filterReq)) {
                    nlist.add(item)
                }
            }
            results.values = nlist
            results.count = nlist.size
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Passing false keeps originalData as the full list, so narrowing the query and then
            // widening it again brings items back.
            setItems(results.values as ArrayList<CountryItem>, false)
        }
    }

}
