/*
 * Shows a list of orders in a vertical RecyclerView, using SamePointOrdersAdapter together with a
 * driver location. Both values come from the arguments bundle that getInstance fills. They are
 * read lazily, and the adapter is built on first use in initRecycle, so the arguments must already
 * be set when initUI runs. initUI clears the options menu and sets the layout's toolbar as the
 * action bar; its up arrow pops the fragment back stack. The view model is a
 * TrackOrdersFragmentViewModel built from rxUserService.
 */
package com.miretor.wingdriver.ui.track_orders

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miretor.wingdriver.R
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.ui.base.BaseViewModelFactory
import com.miretor.wingdriver.ui.base.v2.BaseMvvmFragment
import com.miretor.wingdriver.ui.track_orders.adapter.SamePointOrdersAdapter
import com.miretor.wingdriver.ui.track_orders.vm.TrackOrdersFragmentViewModel
import com.google.android.gms.maps.model.LatLng

class MultipleSamePointOrdersFragment(
    private val layoutId: Int = R.layout.fragment_multiple_same_point_order
) : BaseMvvmFragment() {

    /**
     * The arguments!! lookups throw if the fragment was made without an arguments bundle, so
     * instances should come from getInstance.
     */
    private val orders: ArrayList<OrderItem>? by lazy { arguments!!.getParcelableArrayList("orders") }
    private val driverLocation: LatLng? by lazy { arguments!!.getParcelable("driverLocation") }
    /**
     * orders and driverLocation must be non-null and the fragment attached to an activity when
     * this is first read, or the !! operators throw.
     */
    private val orderAdapter: SamePointOrdersAdapter by lazy { SamePointOrdersAdapter(activity!!, orders!!,driverLocation!!) }
    override fun getLayoutId(): Int = layoutId

    override fun getMViewModel(): TrackOrdersFragmentViewModel =
        ViewModelProviders.of(this, BaseViewModelFactory {
            TrackOrdersFragmentViewModel(rxUserService)
        }).get(TrackOrdersFragmentViewModel::class.java)

    override fun initUI() {
        // Without setHasOptionsMenu, onCreateOptionsMenu below is never called;
        // invalidateOptionsMenu makes the host rebuild its menu right away.
        setHasOptionsMenu(true)
        activity?.invalidateOptionsMenu()
        initToolbar()
        initRecycle()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing the menu removes any items already added by the host, so this screen shows
        // none.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * view!! requires initUI to run after the view exists, and the casts throw if the host
     * activity is not an AppCompatActivity.
     */
    private fun initToolbar() {
        (activity as AppCompatActivity).setSupportActionBar(view!!.findViewById(R.id.toolbar))
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)

        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }
    }

    private fun initRecycle() {
        view!!.findViewById<RecyclerView>(R.id.rvOrders).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = orderAdapter
        }
    }

    companion object {
        @JvmField
        val TAG = MultipleSamePointOrdersFragment::class.java.simpleName
        @JvmStatic
        fun getInstance(filterType: Int, orders: List<OrderItem>,driverLocation: LatLng): Fragment {
            return MultipleSamePointOrdersFragment().apply {
                arguments = Bundle().apply {
                    putInt("filterType", filterType)
                    // The cast throws ClassCastException unless the caller passes an actual
                    // ArrayList.
                    putParcelableArrayList("orders", orders as ArrayList)
                    putParcelable("driverLocation", driverLocation)
                }
            }
        }
    }
}
