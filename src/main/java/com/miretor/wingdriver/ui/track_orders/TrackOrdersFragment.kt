/*
 * Shows a driver's active orders on a Google map as numbered markers. It draws driving routes
 * between the stops and from the driver to a selected stop, and returns the driver's choice on a
 * stop to the hosting activity as an activity result. Control starts when the map is ready: the
 * device location is read, orders are requested from the view model, and each emission is
 * filtered, sorted by distance and grouped by exact coordinate before markers are added and routes
 * requested. The fields driverLocation, selectedOrderLatlng, orderLocations and orderLocationsMap
 * are shared by that rebuild, the asynchronous routing callbacks and the marker info window.
 * driverLocation has to be set before any rebuild, since the sorting and the camera bounds
 * dereference it.
 */
package com.miretor.wingdriver.ui.track_orders

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.miretor.wingdriver.R
import com.miretor.wingdriver.data.AddressType
import com.miretor.wingdriver.data.MarketplaceSettings
import com.miretor.wingdriver.data.OrderStatus
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.ui.base.BaseViewModelFactory
import com.miretor.wingdriver.ui.base.v2.BaseMvvmFragment
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem
import com.miretor.wingdriver.ui.track_orders.map_util.CircleMarkerView
import com.miretor.wingdriver.ui.track_orders.map_util.OnInfoWindowElemTouchListener
import com.miretor.wingdriver.ui.track_orders.vm.TrackOrdersFragmentViewModel
import com.miretor.wingdriver.utility.ApiUtils
import com.miretor.wingdriver.utility.CircularTextView
import com.miretor.wingdriver.utility.PreferenceUtils
import com.miretor.wingdriver.utility.TimeUtils
import com.miretor.wingdriver.utility.ViewHelper
import com.miretor.wingdriver.utility.ViewUtils
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.makeToast
import com.miretor.wingdriver.utility.extension.show
import com.miretor.wingdriver.utility.route.AbstractRouting
import com.miretor.wingdriver.utility.route.Route
import com.miretor.wingdriver.utility.route.Routing
import com.miretor.wingdriver.utility.route.RoutingListener
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import java.util.Calendar
import java.util.Date

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

import kotlinx.android.synthetic.main.fragment_track_orders.*

import org.apache.commons.lang3.time.DateUtils

/**
 * Implements the map-ready, popup-menu and Play services connection callbacks itself, so it passes
 * this to each of them. The layout id defaults to the track orders layout and is returned by
 * getLayoutId.
 */
class TrackOrdersFragment constructor(@LayoutRes private val layoutId: Int = R.layout.fragment_track_orders) : BaseMvvmFragment(), OnMapReadyCallback, TrackOrdersPopupWindow.RoutingMenuListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    companion object {
        @JvmField
        val TAG: String = TrackOrdersFragment::class.java.simpleName
        @JvmStatic
        fun getInstance(orderItemId: Long): Fragment {
            val fragment = TrackOrdersFragment()
            val bundle = Bundle()
            bundle.putLong("orderItemId", orderItemId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Built and connected in initUI. Being lateinit, reading it before that throws instead of
     * returning null.
     */
    private lateinit var googleApiClient: GoogleApiClient


    /**
     * Current filter: 0 all, 2 delivery, 3 pickup, 4 attempted. The options menu sets it, and
     * refreshOrderGroups and showEmptyMessage read it, so it must be stored before orders are
     * requested again.
     */
    internal var orderFilterType: Int = 0

    /**
     * Orders grouped by their stop coordinate. Keys compare by exact LatLng equality, so only
     * identical coordinates share a marker. mutableMapOf keeps insertion order, and markers are
     * numbered in that order.
     */
    private val orderLocationsMap = mutableMapOf<LatLng, MutableList<OrderItem>>()

    /**
     * Groups from the latest view model emission that contain at least one showable order. The
     * info window searches them to map a tapped marker back to an order.
     */
    private val orderGroupList = mutableListOf<OrderGroupItem>()
    /**
     * Set only when a marker's info window is built. initMarkerInfoWindowOrder reads it, so it
     * must run after that lookup.
     */
    private lateinit var selectedOrder: OrderItem
    private var selectedOrderGroupName: String? = null

    /**
     * After a rebuild this holds the driver at index 0, followed by one entry per filtered order,
     * so duplicate coordinates repeat. Both routing methods rely on this layout.
     */
    private val orderLocations = mutableListOf<LatLng>()
    /**
     * Route segments between consecutive stops, collected as routing callbacks arrive and drawn as
     * one polyline once all of them are in.
     */
    private val polyLineOptionsBetweenOrders = mutableListOf<PolylineOptions>()
    private var polyOptionsDriverToSelectedOrder: PolylineOptions? = null
    /**
     * Stop that the driver route points to: first the order nearest the driver, later the stop of
     * the tapped marker.
     */
    private var selectedOrderLatlng: LatLng? = null
    private lateinit var tvIndex: CircularTextView
    private lateinit var tvAddressType: TextView
    private lateinit var tvAddressName: TextView
    private lateinit var llBtnNavigate: LinearLayout
    private lateinit var llRightBtnNavigate: LinearLayout
    private lateinit var btnStatus: View
    private lateinit var btnNavigateOrFail: View
    private lateinit var tvOrderNumber: TextView
    private lateinit var tvOrderNumber2: TextView
    /**
     * Index of the selected order inside its group, shown one-based in the info window.
     */
    private var position: Int = 0
    private lateinit var tvOrderStatus: TextView
    private lateinit var leftInfoListener: OnInfoWindowElemTouchListener
    private lateinit var rightInfoListener: OnInfoWindowElemTouchListener
    private lateinit var tvOrderType: TextView
    /**
     * Markers of the current rebuild, each mapped to whether it sits on the selected stop.
     */
    private val orderMarkers = mutableMapOf<Marker, Boolean>()
    private lateinit var leftActionBtn: TextView
    private lateinit var rightActionBtn: TextView
    private lateinit var rl_promise_date: RelativeLayout
    private lateinit var tvDeadlineTitle: TextView
    private lateinit var tvDeadline: TextView
    /**
     * These color getters resolve on first use through context!!, so they may only be touched
     * while the fragment is attached.
     */
    private val businessAddressTypeColor by lazy { ContextCompat.getColor(context!!, R.color.material_amber_800) }
    private val residentialAddressTypeColor by lazy { ContextCompat.getColor(context!!, R.color.material_green_600) }
    private val indexActiveColor by lazy { ContextCompat.getColor(context!!, R.color.index_active) }
    private val indexUrgentColor by lazy { ContextCompat.getColor(context!!, R.color.material_red_500) }
    private val indexDefaultColor by lazy { ContextCompat.getColor(context!!, R.color.index_default) }
    /**
     * Midnight of the day this value is first read. It is cached, so the day does not roll over
     * while the fragment lives.
     */
    private val today by lazy { DateUtils.truncate(Date(), Calendar.DATE) }
    /**
     * Null until the first location fix. The listener in onMapReady uses null to tell the first
     * fix from later ones.
     */
    private var driverLocation: LatLng? = null
    private var polylineDriver: Polyline? = null
    private var polylineOrders: Polyline? = null
    private var googleMap: GoogleMap? = null
    /**
     * Read once when the fragment is constructed, not each time an info window is filled.
     */
    private val settings: MarketplaceSettings = PreferenceUtils.getMarketplaceSettings()

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * The factory builds the view model with rxUserService. ViewModelProviders returns the same
     * instance for this fragment on later calls, so the factory lambda runs only when no instance
     * exists yet.
     */
    override fun getMViewModel(): TrackOrdersFragmentViewModel {
        val factory = BaseViewModelFactory { TrackOrdersFragmentViewModel(rxUserService) }
        return ViewModelProviders.of(this@TrackOrdersFragment, factory)[TrackOrdersFragmentViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // MapView requires its host to forward lifecycle calls, starting with onCreate here.
        // onResume, onStop, onDestroy and onLowMemory forward the rest.
        mapView.onCreate(savedInstanceState)
    }

    override fun initUI() {
        // Starts the asynchronous map load. Its onMapReady callback drives all order loading.
        mapView.getMapAsync(this)
        initToolbar()
        googleApiClient = GoogleApiClient.Builder(context!!)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build()
        googleApiClient.connect()
    }

    private fun initToolbar() {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)
        // Back navigation closes the whole activity rather than popping this fragment. The
        // overflow icon is replaced by the filter icon of the menu that holds the filters.
        toolbar.setNavigationOnClickListener { activity?.finish() }
        toolbar.overflowIcon = ContextCompat.getDrawable(activity?.applicationContext!!, R.drawable.vector_filter)
    }

    private fun initOrders() {
        // Registers the observer for order emissions and triggers the first load. Both are skipped
        // when the fragment is not attached, since the colors and getString need a context.
        if (isAdded.not()) {
            return
        }

        mViewModel?.orderEvent?.observe(this, Observer<List<OrderGroupItem>> { orderCollections ->
            googleMap?.clear()
            orderGroupList.clear()

            // A group is kept when any of its orders passes the status test. The first clause
            // already passes every status except UNASSIGNED; the other clauses add ACCEPTED,
            // DISPATCHED and in-progress statuses.
            val orderCollectionsFiltered = orderCollections.filter {
                it.orderItems!!.any {
                    it.status != OrderStatus.UNASSIGNED || it.status == OrderStatus.ACCEPTED
                            || it.status == OrderStatus.DISPATCHED || OrderStatus.getInProgressStatuses().contains(it.status)
                }
            }
            orderGroupList.addAll(
                    orderCollectionsFiltered
            )
            // An emission with no showable group leaves the map cleared and only shows the empty
            // message for the current filter.
            if (orderGroupList.isEmpty()) {
                showEmptyMessage()
                return@Observer
            }

            refreshOrderGroups()

        })
        mViewModel?.getOrders()
    }

    /**
     * Rebuilds everything drawn on the map from orderGroupList and the current filter. It clears
     * markers and grouping, filters orders, picks the stop nearest the driver as selected, numbers
     * stops by nearness to it, fits the camera and requests routes. Called from the order observer
     * and from the group popup.
     */
    private fun refreshOrderGroups() {
        googleMap?.clear()
        orderLocations.clear()
        orderLocationsMap.clear()
        orderMarkers.clear()

        // Flattens all groups into one list. An order is located at its pickup address while its
        // status counts as pickup and at its delivery address otherwise; every step below uses the
        // same rule.
        val ordersFiltered = orderGroupList.flatMap { orderGroup ->
            orderGroup.orderItems!!.filter {
                // Filter type 4 shows attempted orders
                if (orderFilterType == 4) {
                    // Under filter 4, unassigned, completed and picked-up orders are dropped. For
                    // example, a delivery with deliveryAttemptCount 2 is kept, while a pickup is
                    // kept only when pickUpAttemptCount is above zero.
                    when {
                        it.status == OrderStatus.UNASSIGNED -> false
                        it.status == OrderStatus.COMPLETED -> false
                        it.status == OrderStatus.PICKED_UP -> false
                        OrderStatus.isPickup(it.status) -> it.pickUpAttemptCount > 0
                        else -> it.deliveryAttemptCount > 0
                    }
                } else {
                    it.status != OrderStatus.UNASSIGNED || it.status == OrderStatus.ACCEPTED
                            || it.status == OrderStatus.DISPATCHED || OrderStatus.getInProgressStatuses().contains(it.status)
                }
            }
        }.toMutableList()

        if (ordersFiltered.isEmpty()) {
            showEmptyMessage()
            return
        }

        // First sort, done in place, by great-circle distance from the driver. Only its first
        // element is used, to pick the initially selected stop.
        ordersFiltered.sortWith(kotlin.Comparator { lhs, rhs ->
            val lhsL = if (OrderStatus.isPickup(lhs.status)) lhs.getLocation(true)!! else lhs.getLocation(false)!!
            val lhsLn = LatLng(lhsL.lat, lhsL.lon)

            val rhsL = if (OrderStatus.isPickup(rhs.status)) rhs.getLocation(true)!! else rhs.getLocation(false)!!
            val rhsLn = LatLng(rhsL.lat, rhsL.lon)
            // Equal distances compare as 0; the comparator needs driverLocation set, which
            // onMapReady does before initOrders runs.
            distance(driverLocation!!.latitude, driverLocation!!.longitude, lhsLn.latitude, lhsLn.longitude)
                    .compareTo(distance(driverLocation!!.latitude, driverLocation!!.longitude, rhsLn.latitude, rhsLn.longitude))
        })
        // The nearest order's stop becomes the selected one, which the driver route and the marker
        // highlight use.
        selectedOrderLatlng = (
                if (OrderStatus.isPickup(ordersFiltered[0].status)) {
                    ordersFiltered[0].getLocation(true)!!
                } else {
                    ordersFiltered[0].getLocation(false)!!
                }
                ).let { l ->
            LatLng(l.lat, l.lon)
        }

        // The second sort, by distance from the selected stop, decides the numbering. For stops 0
        // km, 2 km and 1 km away it fills orderLocations and orderLocationsMap in the order 0, 1,
        // 2; the selected stop always comes first at distance zero.
        ordersFiltered.sortedWith(kotlin.Comparator { lhs, rhs ->
            val lhsL = if (OrderStatus.isPickup(lhs.status)) lhs.getLocation(true)!! else lhs.getLocation(false)!!
            val lhsLn = LatLng(lhsL.lat, lhsL.lon)

            val rhsL = if (OrderStatus.isPickup(rhs.status)) rhs.getLocation(true)!! else rhs.getLocation(false)!!
            val rhsLn = LatLng(rhsL.lat, rhsL.lon)
            distance(selectedOrderLatlng!!.latitude, selectedOrderLatlng!!.longitude, lhsLn.latitude, lhsLn.longitude)
                    .compareTo(distance(selectedOrderLatlng!!.latitude, selectedOrderLatlng!!.longitude, rhsLn.latitude, rhsLn.longitude))
        }).forEach { order ->
            val location = if (OrderStatus.isPickup(order.status)) {
                order.getLocation(true)
            } else {
                order.getLocation(false)
            }
            val latLng = LatLng(location!!.lat, location.lon)
            orderLocations.add(latLng)
            // add on an existing list returns true, so the result is null only when the key is
            // absent. In that case a new list is created for that coordinate.
            if (orderLocationsMap[latLng]?.add(order) == null) {
                orderLocationsMap[latLng] = mutableListOf(order)
            }
        }
        // Numbers start at 1 and follow the map's insertion order, so marker n is the nth nearest
        // distinct stop to the selected one.
        var index = 1
        orderLocationsMap.keys
                .forEach { location ->
                    var hasPickupOrder = false
                    var hasDeliveryOrder = false
                    // The mixed pickup-and-delivery flags are computed only for shared stops. Each
                    // flag latches once true, so a stop with one pickup and one delivery gets
                    // both.
                    if (orderLocationsMap[location]!!.size > 1) {
                        orderLocationsMap[location]!!.forEach {
                            if (hasPickupOrder.not()) {
                                hasPickupOrder = OrderStatus.isPickup(it.status)
                            }
                            if (hasDeliveryOrder.not()) {
                                hasDeliveryOrder = OrderStatus.isPickup(it.status).not()
                            }
                        }
                    }

                    // A marker already at this position is not added again, but the number still
                    // advances, so later stops keep their place.
                    val markerAlreadyExists = orderMarkers.keys.any { location == it.position }

                    if (markerAlreadyExists) {
                        index++
                        return@forEach
                    }

                    // Markers do not exist
                    val marker = googleMap?.addMarker(MarkerOptions().position(location))
                    // The icon gets the stop's number, its first order, whether it is the selected
                    // stop and whether it mixes pickup and delivery. orderMarkers records the
                    // selected flag for the marker.
                    marker?.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap(index++, orderLocationsMap[location]!![0],
                            location, selectedOrderLatlng == location, hasDeliveryOrder && hasPickupOrder)))
                    orderMarkers[marker!!] = selectedOrderLatlng == location
                }

        // The driver joins the list at index 0 only after markers are made. This way the camera
        // bounds include the driver, and the routing methods can treat index 0 as the start.
        orderLocations.add(0, driverLocation!!)
        val b = LatLngBounds.Builder()
        for (m in orderLocations) {
            b.include(m)
        }
        // 200 is the padding in pixels between the fitted bounds and the map edges.
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 200))
        // Routes between stops and the route from the driver are requested separately. Both come
        // back through asynchronous listeners.
        loadDirectionsBetweenOrders()
        loadDirectionsDriverToSelectedOrder()
    }

    private fun showEmptyMessage() {
        // Filter 4, and any value other than 0, 2 and 3, falls to the attempted-orders message.
        val msg = when (orderFilterType) {
            0 -> R.string.no_data
            2 -> R.string.no_delivery_data
            3 -> R.string.no_pickup_data
            else -> R.string.no_attempted_data
        }
        activity?.makeToast(getString(msg))
    }


    /**
     * Haversine great-circle distance in meters; only the ordering of results is used. Example:
     * two points one degree of latitude apart on the same meridian give deltaLat 0.017453 rad and
     * an angle of 0.017453, so about 6378137 × 0.017453 ≈ 111,320 m.
     */
    private fun distance(fromLat: Double, fromLon: Double, toLat: Double, toLon: Double): Double {
        val radius = 6378137 // approximate Earth radius, *in meters*
        val deltaLat = Math.toRadians(toLat - fromLat)
        val deltaLon = Math.toRadians(toLon - fromLon)
        val angle = 2 * asin(sqrt(sin(deltaLat / 2).pow(2.0) +
                cos(Math.toRadians(fromLat)) * cos(Math.toRadians(toLat)) * sin(deltaLon / 2).pow(2.0)))
        return radius * angle
    }

    /**
     * Stores the map, then requires a granted location permission before anything else. Without
     * fine or coarse permission it returns here and no orders are loaded.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        this@TrackOrdersFragment.googleMap = googleMap
        // A top padding of 90 dp moves the map's controls and camera fitting below the top 90 dp
        // of the view.
        googleMap!!.setPadding(0, ViewHelper.dpToPx(context!!, 90f).toInt(), 0, 0)
        googleMap.isTrafficEnabled = false
        googleMap.isIndoorEnabled = false
        googleMap.isBuildingsEnabled = true
        if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        googleMap.isMyLocationEnabled = true

        // The listener keeps driverLocation current: the first fix loads orders, and later fixes
        // only redraw the driver route.
        val deviceLocation = ApiUtils.getDeviceLocation(context!!, object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Example of the change test: latitude 52.12345 scaled by 10000 and truncated
                // gives 521234, and so does 52.12349, so nothing reloads. 52.12351 gives 521235
                // and triggers a reload.
                if (driverLocation == null) {
                    driverLocation = LatLng(location.latitude, location.longitude)
                    initOrders()
                } else if (driverLocation!!.latitude.times(10000).toInt() != location.latitude.times(10000).toInt()
                        || driverLocation!!.longitude.times(10000).toInt() != location.longitude.times(10000).toInt()) {
                    // Only a change in the fourth decimal place reloads the route
                    driverLocation = LatLng(location.latitude, location.longitude)
                    loadDirectionsDriverToSelectedOrder()
                }
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        })

        // If a location is known right away, orders are loaded and the info window is wired.
        // Without one the activity closes, since every rebuild needs driverLocation.
        if (deviceLocation != null) {
            driverLocation = LatLng(deviceLocation.latitude, deviceLocation.longitude)
            initOrders()
            initInfoWindow()
        } else {
            activity?.finish()
        }
    }

    /**
     * Sets up one info view that is reused for every marker. It finds the child views once,
     * attaches confirm listeners to both buttons, and installs an adapter that fills the view for
     * the tapped marker.
     */
    private fun initInfoWindow() {
        mapWrapperLayout.init(googleMap!!, ViewHelper.dpToPx(context, 59))
        val infoView = layoutInflater.inflate(R.layout.order_group_child, null)
        llBtnNavigate = infoView.findViewById(R.id.ll_btn_navigate)
        leftActionBtn = infoView.findViewById(R.id.ftv_navigate)
        llRightBtnNavigate = infoView.findViewById(R.id.ll_right_btn_navigate)
        rightActionBtn = infoView.findViewById(R.id.ftv_status)
        tvOrderNumber = infoView.findViewById(R.id.tvOrderNumber)
        tvOrderNumber2 = infoView.findViewById(R.id.tvOrderNumber2)
        tvAddressName = infoView.findViewById(R.id.tvAddressName)
        tvAddressType = infoView.findViewById(R.id.tv_address_type)
        tvDeadlineTitle = infoView.findViewById(R.id.tvDeadlineTitle1)
        tvDeadline = infoView.findViewById(R.id.tvDeadline1)
        tvOrderStatus = infoView.findViewById(R.id.tvOrderStatus)
        tvIndex = infoView.findViewById(R.id.tv_index)
        tvOrderType = infoView.findViewById(R.id.tv_order_type)
        rl_promise_date = infoView.findViewById(R.id.rl_promise_date)
        btnStatus = infoView.findViewById(R.id.btn_status)
        btnNavigateOrFail = infoView.findViewById(R.id.btn_navigate)

        infoView.findViewById<View>(R.id.layoutNumber2).hide()
        infoView.findViewById<View>(R.id.layoutNumber).show()
        infoView.findViewById<View>(R.id.ll_buttons).show()
        // The status button finishes the activity with RESULT_OK and a bundle under extra. The
        // bundle holds the order, isLeftButtonClicked set to false and the current driverLocation.
        rightInfoListener = object : OnInfoWindowElemTouchListener(btnStatus, R.color.material_green_600, R.color.material_green_800) {
            override fun onClickConfirmed(v: View, orderItem: OrderItem?, marker: Marker?) {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putParcelable("order", orderItem)
                bundle.putBoolean("isLeftButtonClicked", false)
                bundle.putParcelable("driverLocation", driverLocation)
                intent.putExtra("extra", bundle)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        }
        // The navigate-or-fail button returns the same bundle with isLeftButtonClicked set to
        // true. The two buttons differ only in that flag and in their colors.
        leftInfoListener = object : OnInfoWindowElemTouchListener(btnNavigateOrFail, R.color.material_red_600, R.color.material_red_800) {
            override fun onClickConfirmed(v: View, orderItem: OrderItem?, marker: Marker?) {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putParcelable("order", orderItem)
                bundle.putBoolean("isLeftButtonClicked", true)
                bundle.putParcelable("driverLocation", driverLocation)
                intent.putExtra("extra", bundle)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            }
        }
        // The order and marker these listeners report are set by the adapter each time an info
        // window is built.
        btnStatus.setOnTouchListener(rightInfoListener)
        btnNavigateOrFail.setOnTouchListener(leftInfoListener)
        googleMap?.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            // Finds the order for the tapped marker by comparing its position with each order's
            // stop. break leaves only the inner loop, so a match in a later group replaces one
            // found earlier.
            override fun getInfoWindow(marker: Marker?): View? {
                orderGroupList.forEach { group ->
                    for (order in group.orderItems!!) {
                        val latLng = if (OrderStatus.isPickup(order.status)) {
                            order.getLocation(true)!!
                        } else {
                            order.getLocation(false)!!
                        }.let { l ->
                            LatLng(l.lat, l.lon)
                        }
                        if (marker!!.position!! == latLng) {
                            selectedOrder = order
                            position = group.orderItems!!.indexOf(order)
                            selectedOrderLatlng = latLng
                            break
                        }
                    }
                }

                // The info view is filled and the driver route re-requested before the shared-stop
                // check, so both happen even when the list fragment is shown instead.
                mapWrapperLayout.setMarkerWithInfoWindow(marker!!, infoView)
                initMarkerInfoWindowOrder()
                // When a new marker is selected, directions from the driver's last location to the selected
                // order must be fetched
                loadDirectionsDriverToSelectedOrder()

                // If more than one order on single location
                if (orderLocationsMap[selectedOrderLatlng]!!.size > 1) {
                    // A stop holding several orders opens MultipleSamePointOrdersFragment over
                    // R.id.container, with the current filter, that stop's orders and the driver
                    // location. commitAllowingStateLoss lets the commit run even after state has
                    // been saved.
                    activity!!.supportFragmentManager.beginTransaction()
                        .add(
                            R.id.container,
                            MultipleSamePointOrdersFragment.getInstance(
                                orderFilterType,
                                orderLocationsMap[selectedOrderLatlng]!!,
                                driverLocation!!
                            ),
                            MultipleSamePointOrdersFragment.TAG
                        )
                        .addToBackStack(MultipleSamePointOrdersFragment.TAG).commitAllowingStateLoss()
                    // Returning null makes the map call getInfoContents, which also returns null,
                    // so the map falls back to its default window.
                    return null
                }

                // The button listeners are pointed at this marker and order before the view is
                // returned, since a later tap reports whatever they last received.
                rightInfoListener.setMarker(marker)
                rightInfoListener.setOrderItem(selectedOrder)

                leftInfoListener.setMarker(marker)
                leftInfoListener.setOrderItem(selectedOrder)

                return infoView
            }

            override fun getInfoContents(marker: Marker?): View? {
                return null
            }
        })
    }

    /**
     * Fills the shared info view from selectedOrder: button labels and backgrounds by status, then
     * the address, deadline, index color and order type.
     */
    private fun initMarkerInfoWindowOrder() {
        // In-progress orders show the fail button. With the arrived status enabled, statuses in
        // the settings list get Arrived on the right and ARRIVED_TO_DELIVERY_ADDRESS gets
        // Complete; any other in-progress status keeps the labels left by the previous marker.
        // Orders that are not in progress show only Start.
        if (OrderStatus.getInProgressStatuses().contains(selectedOrder.status)) {
            llBtnNavigate.show()
            if (settings.arrivedStatusEnabled!!) {
                if (OrderStatus.getInProgressStatusesForSettings().contains(selectedOrder.status)) {
                    leftActionBtn.setText(R.string.fail_button)
                    llBtnNavigate.setBackgroundResource(R.color.material_red_700)
                    llRightBtnNavigate.setBackgroundResource(R.color.main_bg)
                    rightActionBtn.setText(R.string.arrived)
                } else if (selectedOrder.status == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {
                    leftActionBtn.setText(R.string.fail_button)
                    llBtnNavigate.setBackgroundResource(R.color.material_red_700)
                    llRightBtnNavigate.setBackgroundResource(R.color.price_color)
                    rightActionBtn.setText(R.string.complete)
                }
            } else {
                leftActionBtn.setText(R.string.fail_button)
                llBtnNavigate.setBackgroundResource(R.color.material_red_700)
                rightActionBtn.setText(R.string.complete)
            }
        } else {
            llBtnNavigate.hide()
            rightActionBtn.setText(R.string.start)
        }

        tvOrderNumber.text = selectedOrder.orderNumber
        tvOrderNumber2.text = selectedOrder.orderNumber
        val location = if (OrderStatus.isPickup(selectedOrder.status)) selectedOrder.getLocation(true)!! else selectedOrder.getLocation(false)!!
        tvAddressName.text = location.address
        setAddressType(location.addressType)
        // Addresses shorter than 30 characters get ten spaces appended; longer ones are left as
        // they are.
        if (tvAddressName.text.length < 30) {
            tvAddressName.text = "${tvAddressName.text}          "
        }
        // The deadline row is shown only when the setting is on and the order has a deadline.
        if (PreferenceUtils.settings.deadlineTimeShow!!
                && selectedOrder.deadlineTime != null) {
            ViewUtils.setGone(rl_promise_date, false)
            tvDeadlineTitle.setText(R.string.deadline_in)
            tvDeadline.text = TimeUtils.getDiffTimeDeadline(selectedOrder.deadlineTime!!)
            // The hour value picks the text color: below 25 the first color, from 25 to below 45
            // the second, and 45 or more the third. For example, 30 hours gets the second color.
            val hours = TimeUtils.getDiffTimeColorDeadline(selectedOrder.createdDate, selectedOrder.deadlineTime)
            if (hours < 25) {
                tvDeadline.setTextColor(Color.parseColor("#EF5350"))
            } else if (hours > 24 && hours < 45) {
                tvDeadline.setTextColor(Color.parseColor("#e98c00"))
            } else {
                tvDeadline.setTextColor(Color.parseColor("#4ea800"))
            }
        } else {
            ViewUtils.setGone(rl_promise_date, true)
        }
        tvOrderStatus.text = OrderStatus.getName(tvOrderStatus.context, selectedOrder.status)
        // position is zero-based within the group, so the first order of a group shows 1.
        tvIndex.text = "${position + 1}"
        // Deadlines are compared against midnight of today. A deadline yesterday is urgent. One at
        // 08:00 today is not before midnight, so it gets the same-day color. No deadline, or a
        // later day, gets the default color.
        when {
            selectedOrder.deadlineTime?.before(today) == true -> {
                // Deadline time has passed for current order
                tvIndex.setSolidColor(indexUrgentColor)
            }
            selectedOrder.deadlineTime?.let { DateUtils.isSameDay(it, today) } == true -> {
                // Deadline time is same day for current order
                tvIndex.setSolidColor(indexActiveColor)
            }
            else -> {
                tvIndex.setSolidColor(indexDefaultColor)
            }
        }

        // The order type label reuses the address type colors: the residential color for pickup
        // and the business color for delivery.
        if (OrderStatus.isPickup(selectedOrder.status)) {
            tvOrderType.setTextColor(residentialAddressTypeColor)
            tvOrderType.setText(R.string.nav_pickup)
        } else {
            tvOrderType.setTextColor(businessAddressTypeColor)
            tvOrderType.setText(R.string.nav_delivery)
        }

    }

    /**
     * A null address type shows the unknown text and keeps the color set by whichever order last
     * filled the shared view.
     */
    private fun setAddressType(addressType: AddressType?) {
        if (addressType != null) {
            tvAddressType.text = addressType.text
            if (addressType == AddressType.BUSINESS) {
                tvAddressType.setTextColor(businessAddressTypeColor)
            } else {
                tvAddressType.setTextColor(residentialAddressTypeColor)
            }
        } else {
            tvAddressType.text = getString(R.string.unknown)
        }

    }

    /**
     * Renders a CircleMarkerView into a bitmap for a marker icon. The title is the stop number,
     * with a plus when several orders share the coordinate (for example 3+). The view is laid out
     * at screen size but drawn into a bitmap 30 dp wide and 52 dp tall when selected, or 45 dp
     * otherwise, so anything outside that area is cut off.
     */
    private fun getMarkerBitmap(position: Int, orderItem: OrderItem, latlng: LatLng, isSelectedOrder: Boolean, hasDeliveryAndPickupOrders: Boolean): Bitmap {
        val customMarkerView: CircleMarkerView = layoutInflater.inflate(R.layout.temp, null) as CircleMarkerView
        if (orderLocationsMap[latlng]!!.size == 1) {
            customMarkerView.setTitle("$position")
        } else {
            customMarkerView.setTitle("$position+")
        }
        customMarkerView.setOrderItem(orderItem)
        customMarkerView.setIsSelectedOrder(isSelectedOrder)
        customMarkerView.setHasDeliveryAndPickupOrders(hasDeliveryAndPickupOrders)
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)

        customMarkerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        customMarkerView.measure(metrics.widthPixels, metrics.heightPixels)
        customMarkerView.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        customMarkerView.buildDrawingCache()
        val bitmap = Bitmap.createBitmap(ViewHelper.dpToPx(context, 30f).toInt(),
                ViewHelper.dpToPx(context, if (isSelectedOrder) 52f else 45f).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        customMarkerView.draw(canvas)

        return bitmap
    }


    /**
     * Requests a driving route from driverLocation to selectedOrderLatlng. On success it stores
     * the route and draws it, replacing the previous driver route. Nothing is requested while
     * orderLocations holds no stops, for example before the first rebuild.
     */
    private fun loadDirectionsDriverToSelectedOrder() {
        polyLineOptionsBetweenOrders.clear()
        val routing = Routing(AbstractRouting.TravelMode.DRIVING)
        routing.registerListener(object : RoutingListener {
            override fun onRoutingFailure() {

            }

            override fun onRoutingStart() {

            }

            override fun onRoutingSuccess(mPolyOptions: PolylineOptions, route: Route) {
                // Results that arrive after the fragment has left its activity are dropped, since
                // drawing needs context!!.
                if (activity == null) return
                polyOptionsDriverToSelectedOrder = mPolyOptions
                drawPolyLineDriverToSelectedOrder()
            }

        })
        if (orderLocations.size > 1) { // Driver location is also included
            routing.execute(driverLocation, selectedOrderLatlng)
        }
    }

    private fun loadDirectionsBetweenOrders() {
        // Requests one route per pair of consecutive stops, skipping the driver at index 0. With
        // the driver and three stops, size 4 gives the pairs 1→2 and 2→3, and drawing waits for
        // both. Stops that share a coordinate still form a pair.
        if (orderLocations.size > 2) { // Driver location is also included
            for (index in 1 until orderLocations.size - 1) {
                val routing = Routing(AbstractRouting.TravelMode.DRIVING)
                routing.registerListener(object : RoutingListener {
                    override fun onRoutingFailure() {

                    }

                    override fun onRoutingStart() {

                    }

                    override fun onRoutingSuccess(mPolyOptions: PolylineOptions, route: Route) {
                        if (activity == null) return
                        polyLineOptionsBetweenOrders.add(mPolyOptions)
                        // Draws only when the number of collected segments reaches size minus 2,
                        // which is the number of requests made.
                        if (polyLineOptionsBetweenOrders.size == orderLocations.size - 2) {
                            drawPolyLineBetweenOrders()
                        }
                    }
                })
                routing.execute(orderLocations[index], orderLocations[index + 1])
            }
        }
    }

    /**
     * Replaces the previous between-stops polyline with a single polyline that joins the points of
     * every collected segment in list order. zIndex 10 draws it above overlays with a lower
     * zIndex.
     */
    private fun drawPolyLineBetweenOrders() {
        polylineOrders?.remove()
        val polyOptions = PolylineOptions()
        polyOptions.color(ContextCompat.getColor(context!!, R.color.index_default))
        polyOptions.width(ViewHelper.dpToPx(context!!, 3.0f))
        polyOptions.zIndex(10f)
        for (index in 0 until polyLineOptionsBetweenOrders.size) {
            polyOptions.addAll(polyLineOptionsBetweenOrders[index].points)
        }
        polylineOrders = googleMap?.addPolyline(polyOptions)
        if (isDetached) {

        }
    }

    /**
     * Replaces the previous driver polyline with the latest driver route, drawn in its own color.
     */
    private fun drawPolyLineDriverToSelectedOrder() {
        polylineDriver?.remove()
        val polyOptions = PolylineOptions()
        polyOptions.color(ContextCompat.getColor(context!!, R.color.red_primary))
        polyOptions.width(ViewHelper.dpToPx(context!!, 3.0f))
        polyOptions.zIndex(10f)

        polyOptions.addAll(polyOptionsDriverToSelectedOrder?.points)
        polylineDriver = googleMap?.addPolyline(polyOptions)
        if (isDetached) {

        }
    }

    // Order filter menu
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.routing_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Each filter item stores its number in orderFilterType before requesting orders, because the
     * rebuild and the empty message read that field. The method returns true for every item,
     * whether handled or not.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.action_all_orders -> {
                orderFilterType = 0
                item.isChecked = true
                onOrderFilterChanged(orderFilterType)
            }
            item.itemId == R.id.action_delivery -> {
                orderFilterType = 2
                item.isChecked = true
                onOrderFilterChanged(orderFilterType)
            }
            item.itemId == R.id.action_pickup -> {
                orderFilterType = 3
                item.isChecked = true
                onOrderFilterChanged(orderFilterType)
            }
            item.itemId == R.id.action_attempts -> {
                orderFilterType = 4
                item.isChecked = true
                onOrderFilterChanged(orderFilterType)
            }
        }
        return true
    }

    private fun onOrderFilterChanged(filterType: Int) {
        // Attempted orders are picked out of all orders locally
        if (filterType == 4) {
            mViewModel?.getOrdersByFilterType(0)
        } else {
            mViewModel?.getOrdersByFilterType(filterType)
        }
    }

    override fun onConnected(bundle: Bundle?) {
        googleApiClient.connect()
    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    private fun showPopup(v: View) {
        // Opens the group popup only after a group name has been chosen, passing this fragment as
        // its menu listener.
        if (selectedOrderGroupName != null) {
            TrackOrdersPopupWindow(context!!, orderGroupList, selectedOrderGroupName!!, this, v)
        }

    }

    /**
     * Stores the chosen group name and rebuilds the map from the groups already loaded, without
     * making a new request.
     */
    override fun onMenuItemSelected(orderGroupName: String) {
        selectedOrderGroupName = orderGroupName
        refreshOrderGroups()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }
}
