/*
 * Fills a Google Maps info window with the details of the order whose pickup or delivery
 * coordinates equal the tapped marker's position. getInfoContents inflates the order row layout,
 * stores its child views in the lateinit fields, searches orderGroupItems for the matching order
 * and its index within its group, then calls initOrder. initOrder reads those fields to set the
 * order number, address, deadline, status, index badge and order type. The views, order and
 * position are instance fields overwritten on every call, so initOrder depends on getInfoContents
 * having assigned them first.
 */
package com.miretor.wingdriver.ui.track_orders.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.miretor.wingdriver.R
import com.miretor.wingdriver.data.AddressType
import com.miretor.wingdriver.data.OrderStatus
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem
import com.miretor.wingdriver.utility.CircularTextView
import com.miretor.wingdriver.utility.PreferenceUtils
import com.miretor.wingdriver.utility.TimeUtils
import com.miretor.wingdriver.utility.ViewUtils
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.makeToast
import com.miretor.wingdriver.utility.extension.show
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

import java.util.Date

import org.apache.commons.lang3.time.DateUtils

class InfoWindowCustom(val context: Context, val orderGroupItems: List<OrderGroupItem>) :
    GoogleMap.InfoWindowAdapter {
    private lateinit var llBtnNavigate: LinearLayout
    private lateinit var leftActionBtn: TextView
    private lateinit var rightActionBtn: TextView
    /**
     * Set by the marker search in getInfoContents. If no order matches, it keeps the order from an
     * earlier call, and on the very first call reading it in initOrder throws because it was never
     * initialized.
     */
    private lateinit var order: OrderItem
    private lateinit var tvOrderStatus: TextView
    private lateinit var tvOrderNumber: TextView
    private lateinit var tvOrderNumber2: TextView
    private lateinit var tvAddressName: TextView
    private lateinit var tvAddressType: TextView
    private lateinit var tvDeadlineTitle: TextView
    private lateinit var tvDeadline: TextView
    private lateinit var tvIndex: CircularTextView
    private lateinit var tvOrderType: TextView
    /**
     * Zero-based index of the matched order within its own group, not across all groups.
     */
    private var position: Int = 0
    private lateinit var rl_promise_date: RelativeLayout
    private lateinit var ll_right_btn_navigate: LinearLayout
    private val businessAddressTypeColor = ContextCompat.getColor(context, R.color.material_amber_800)
    private val residentialAddressTypeColor = ContextCompat.getColor(context, R.color.material_green_600)
    private val indexActiveColor = ContextCompat.getColor(context, R.color.index_active)
    private val indexUrgentColor = ContextCompat.getColor(context, R.color.material_red_500)
    private val indexDefaultColor = ContextCompat.getColor(context, R.color.index_default)
    /**
     * Captured once when the adapter is created, so the index badge colours compare deadlines with
     * that moment rather than the time the window is shown.
     */
    private val today = Date()


    /**
     * Returning null makes the map draw its default window frame and ask getInfoContents for the
     * inner view.
     */
    override fun getInfoWindow(marker: Marker?): View? {
        return null
    }

    override fun getInfoContents(marker: Marker?): View? {
        // Inflated with no parent, so the view carries no layout params until the next line sets
        // wrap-content ones.
        val view = LayoutInflater.from(context).inflate(R.layout.order_group_child, null)
        view.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Shows the first number section and the button row and hides the second number section of
        // the layout.
        view.findViewById<View>(R.id.layoutNumber2).hide()
        view.findViewById<View>(R.id.layoutNumber).show()
        view.findViewById<View>(R.id.ll_buttons).show()
        llBtnNavigate = view.findViewById(R.id.ll_btn_navigate)
        leftActionBtn = view.findViewById(R.id.ftv_navigate)
        rightActionBtn = view.findViewById(R.id.ftv_status)
        tvOrderNumber = view.findViewById(R.id.tvOrderNumber)
        tvOrderNumber2 = view.findViewById(R.id.tvOrderNumber2)
        tvAddressName = view.findViewById(R.id.tvAddressName)
        tvAddressType = view.findViewById(R.id.tv_address_type)
        tvDeadlineTitle = view.findViewById(R.id.tvDeadlineTitle1)
        tvDeadline = view.findViewById(R.id.tvDeadline1)
        tvOrderStatus = view.findViewById(R.id.tvOrderStatus)
        tvIndex = view.findViewById(R.id.tv_index)
        tvOrderType = view.findViewById(R.id.tv_order_type)
        rl_promise_date = view.findViewById(R.id.rl_promise_date)
        ll_right_btn_navigate = view.findViewById(R.id.ll_right_btn_navigate)

        // Find the order whose location matches the marker's position
        orderGroupItems.forEach { orderGroupItem ->
            for (orderItem in orderGroupItem.orderItems!!) {
                // Pickup orders are matched on getLocation(true) and the others on
                // getLocation(false), the same choice initOrder uses for the address.
                val location =
                    if (OrderStatus.isPickup(orderItem.status))
                        orderItem.getLocation(true)!!
                    else
                        orderItem.getLocation(false)!!
                val latLng = LatLng(location.getLat(), location.getLon())
                // Exact LatLng equality, so the marker must have been placed at the very same
                // coordinates as the order's location.
                if (marker?.position!! == latLng) {
                    order = orderItem
                    position = orderGroupItem.orderItems!!.indexOf(orderItem)
                    // Leaves only the inner loop. forEach still visits later groups, so if orders
                    // in two groups share the position, the last one found wins.
                    break
                }
            }
        }

        initOrder()
        return view
    }

    private fun initOrder() {
        llBtnNavigate.setBackgroundResource(R.color.btn_navigation)
        llBtnNavigate.hide()
        leftActionBtn.setText(R.string.navigate)
        rightActionBtn.setText(R.string.start)
        tvOrderNumber.text = order.orderNumber
        tvOrderNumber2.text = order.orderNumber
        // For pickups only the address type text is set, with no colour, and it stays unchanged
        // when the type is null. Other orders go through setAddressType.
        if (OrderStatus.isPickup(order.status)) {
            val location = order.getLocation(true)!!
            tvAddressName.text = location.address
            if (location.addressType != null) {
                tvAddressType.text = location.addressType.text
            }
        } else {
            val location = order.getLocation(false)!!
            tvAddressName.text = location.address
            setAddressType(location.getAddressType())
        }

        if (PreferenceUtils.settings.deadlineTimeShow!!) {
            if (order.deadlineTime != null) {
                ViewUtils.setGone(rl_promise_date, false)
                tvDeadlineTitle.setText(R.string.deadline_in)
                tvDeadline.text = TimeUtils.getDiffTimeDeadline(order.deadlineTime)
                val diffTimeColorDeadline =
                    TimeUtils.getDiffTimeColorDeadline(order.createdDate, order.getDeadlineTime())
                // The colour comes from a threshold on the returned value. For example, 24 selects
                // the first colour, 30 the second, and 45 or more the third.
                if (diffTimeColorDeadline < 25) {
                    tvDeadline.setTextColor(Color.parseColor("#EF5350"))
                } else if (diffTimeColorDeadline > 24 && diffTimeColorDeadline < 45) {
                    tvDeadline.setTextColor(Color.parseColor("#e98c00"))
                } else {
                    tvDeadline.setTextColor(Color.parseColor("#4ea800"))
                }

            } else {
                ViewUtils.setGone(rl_promise_date, true)
            }
        } else {
            ViewUtils.setGone(rl_promise_date, true)
        }
        tvOrderStatus.text = OrderStatus.getName(
            tvOrderStatus.context,
            order.status
        )
        tvIndex.text = (position + 1).toString()
        // An already past deadline gives the urgent colour. A deadline later on the same calendar
        // day gives the active colour. No deadline or a later day gives the default colour.
        if (order.deadlineTime != null && order.deadlineTime!!.before(today)) {
            tvIndex.setSolidColor(indexUrgentColor)
        } else if (order.deadlineTime != null && DateUtils.isSameDay(order.deadlineTime!!, today)) {
            tvIndex.setSolidColor(indexActiveColor)
        } else {
            tvIndex.setSolidColor(indexDefaultColor)
        }

        // Pickups use the residential colour and deliveries use the business colour, independent
        // of the actual address type.
        if (OrderStatus.isPickup(order.status)) {
            tvOrderType.setTextColor(residentialAddressTypeColor)
            tvOrderType.setText(R.string.nav_pickup)
        } else {
            tvOrderType.setTextColor(businessAddressTypeColor)
            tvOrderType.setText(R.string.nav_delivery)
        }

        ll_right_btn_navigate.setOnClickListener {
            context.makeToast("clicked")
        }
    }

    /**
     * A null type shows "N/A" and leaves the text colour as it is. BUSINESS gets the business
     * colour, and any other type gets the residential colour.
     */
    private fun setAddressType(addressType: AddressType?) {
        if (addressType != null) {
            tvAddressType.text = addressType.text
            if (addressType === AddressType.BUSINESS) {
                tvAddressType.setTextColor(businessAddressTypeColor)
            } else {
                tvAddressType.setTextColor(residentialAddressTypeColor)
            }
        } else {
            tvAddressType.text = "N/A"
        }
    }

}
