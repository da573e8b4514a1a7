/*
 * Shows a searchable list of countries and returns the one the user taps to the calling activity.
 * The loader gets the countries from CountryManager and sorts them. createAdapter then builds a
 * CountryListAdapter and keeps a reference to it, so search text can reach its filter. The search
 * view in the options menu sends every text change to that filter. A tap puts the chosen
 * CountryItem in a result Intent under "countryItem", sets RESULT_OK and finishes the activity.
 */
package com.miretor.wingdriver.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import androidx.loader.content.Loader
import com.miretor.wingdriver.R
import com.miretor.wingdriver.data.CountryItem
import com.miretor.wingdriver.data.client.CountryManager
import com.miretor.wingdriver.utility.ApiUtils
import com.miretor.wingdriver.utility.SingleTypeAdapter
import com.miretor.wingdriver.utility.ThrowableLoaderNoAuthenticated

class CountryListFragment : ItemListFragment<CountryItem>(), SearchView.OnQueryTextListener {
    private var queryText: String? = null

    /**
     * Null until createAdapter runs, so text typed before the data loads is ignored by the safe
     * call in onQueryTextChange.
     */
    private var adapter: CountryListAdapter? = null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked and no search field appears.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setEmptyText(R.string.empty)
    }

    override fun createAdapter(items: List<CountryItem>): SingleTypeAdapter<CountryItem>? {
        adapter = CountryListAdapter(layoutInflater, items)
        adapter!!.notifyDataSetChanged()
        return adapter as CountryListAdapter
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<CountryItem>>? {
        return object : ThrowableLoaderNoAuthenticated<List<CountryItem>>(activity, items) {
            override fun loadData(): List<CountryItem> {
                val cm = CountryManager.getInstance(activity)
                val itemList = cm.countries
                // The list is sorted by CountryItem's own comparison order before it reaches the
                // adapter.
                itemList.sort()
                return itemList
            }
        }
    }

    override fun onListItemClick(list: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(list, v, position, id)
        val adapter = listAdapter!!
        // Position indexes the adapter's current items, which after a search are the filtered
        // matches.
        val countryItem: CountryItem = adapter.getItem(position) as CountryItem
        // The keyboard opened by the search field is hidden before the activity closes.
        ApiUtils.hideKeyboard(list)
        val intent = Intent()
        intent.putExtra("countryItem", countryItem)
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.finish()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_places, menu)
        val item = menu.findItem(R.id.action_search)
        (menu.findItem(R.id.action_search).actionView as SearchView).setOnQueryTextListener(this)
        // The search field is expanded at once, so the user can type without tapping the icon
        // first.
        item.expandActionView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu selections are ignored while the fragment isn't usable.
        if (!isUsable) {
            return false
        }
        return when (item.itemId) {
            R.id.action_search -> {
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returning false leaves submit handling to the SearchView, because filtering already happens
     * on each change.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        this.queryText = newText
        // Each keystroke starts a new filter pass. Filter runs performFiltering off the main
        // thread and publishResults on it.
        adapter?.filter?.filter(queryText)
        return false
    }

    override fun getErrorMessage(exception: Exception): Int {
        return R.string.error
    }
}
