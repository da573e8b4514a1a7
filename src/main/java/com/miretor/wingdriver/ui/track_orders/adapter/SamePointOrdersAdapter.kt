/*
 * Shows the orders that share one stop as rows in a RecyclerView, each row giving the order
 * number, address, deadline, status, a 1-based index badge and one or two action buttons. Each
 * bind picks the button labels and colours from the order's status and the marketplace settings.
 * It then colours the deadline and the index badge by how close the deadline is. Tapping a button
 * puts the order, a flag for which button was tapped and the driver's location into the host
 * Activity's result, then finishes that Activity.
 */
package com.miretor.wingdriver.ui.track_orders.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.miretor.wingdriver.R
import com.miretor.wingdriver.data.AddressType
import com.miretor.wingdriver.data.MarketplaceSettings
import com.miretor.wingdriver.data.OrderStatus
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.utility.CircularTextView
import com.miretor.wingdriver.utility.PreferenceUtils
import com.miretor.wingdriver.utility.TimeUtils
import com.miretor.wingdriver.utility.ViewUtils
import com.miretor.wingdriver.utility.extension.hide
import com.miretor.wingdriver.utility.extension.show
import com.google.android.gms.maps.model.LatLng

import java.util.Date

import org.apache.commons.lang3.time.DateUtils

/**
 * The Activity is used both to resolve colours and as the target of setResult/finish. The orders
 * list is read by position on every bind, so it must match what the adapter was last notified
 * about.
 */
class SamePointOrdersAdapter(
    val context: Activity,
    val orders: ArrayList<OrderItem>,
    val driverLocation: LatLng
) : RecyclerView.Adapter<SamePointOrdersAdapter.SamePointOrdersViewHolder>() {
    /**
     * Read once when the adapter is built, so later changes to the stored settings are not seen by
     * rows bound by this instance.
     */
    private val settings: MarketplaceSettings = PreferenceUtils.getMarketplaceSettings()
    /**
     * Lazy, so colour lookups happen on first use during a bind rather than at construction.
     */
    private val businessAddressTypeColor by lazy { ContextCompat.getColor(context, R.color.material_amber_800) }
    private val residentialAddressTypeColor by lazy { ContextCompat.getColor(context, R.color.material_green_600) }

    private val indexActiveColor by lazy { ContextCompat.getColor(context, R.color.index_active) }
    private val indexUrgentColor by lazy {
        ContextCompat.getColor(context, R.color.material_red_500)
    }
    private val indexDefaultColor by lazy {
        ContextCompat.getColor(context, R.color.index_default)
    }
    /**
     * Captured on first access and never refreshed, so every later bind compares deadlines against
     * that same moment rather than the current time.
     */
    private val today by lazy { Date() }


    /**
     * Looks up every child view once per inflated row, so rebinding a recycled row does no
     * findViewById work.
     */
    inner class SamePointOrdersViewHolder(val v: View) : RecyclerView.ViewHolder(v) {

        val llBtnNavigate: LinearLayout = v.findViewById(R.id.ll_btn_navigate)
        val llRightBtnNavigate: View = v.findViewById(R.id.ll_right_btn_navigate)
        val leftActionBtn: TextView = v.findViewById(R.id.ftv_navigate)
        val rightActionBtn: TextView = v.findViewById(R.id.ftv_status)

        val tvOrderNumber: TextView = v.findViewById(R.id.tvOrderNumber)
        val tvOrderNumber2: TextView = v.findViewById(R.id.tvOrderNumber2)

        val tvAddressName: TextView = v.findViewById(R.id.tvAddressName)
        val tvAddressType: TextView = v.findViewById(R.id.tv_address_type)

        val tvDeadlineTitle: TextView = v.findViewById(R.id.tvDeadlineTitle1)
        val tvDeadline: TextView = v.findViewById(R.id.tvDeadline1)

        val tvOrderStatus: TextView = v.findViewById(R.id.tvOrderStatus)
        val tvIndex: CircularTextView = v.findViewById(R.id.tv_index)
        val tvOrderType: TextView = v.findViewById(R.id.tv_order_type)

        val rl_promise_date: RelativeLayout = v.findViewById(R.id.rl_promise_date)
        val btnNavigateOrFail: View = v.findViewById(R.id.btn_navigate)
        val btnStatus: View = v.findViewById(R.id.btn_status)

        val layoutNumber2: View = v.findViewById(R.id.layoutNumber2)
        val layoutNumber: View = v.findViewById(R.id.layoutNumber)
        val ll_buttons: View = v.findViewById(R.id.ll_buttons)



    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself; passing parent still
     * lets the layout params be resolved.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SamePointOrdersViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.order_group_child, parent, false)
        return SamePointOrdersViewHolder(v)
    }

    override fun onBindViewHolder(holder: SamePointOrdersViewHolder, position: Int) {
        val selectedOrder = orders[position]
        // Visibility is reset on every bind because holders are recycled and may carry state from
        // another order.
        holder.layoutNumber2.hide()
        holder.layoutNumber.show()
        holder.ll_buttons.show()

        // Example: with arrived status enabled, a status in the settings list shows Fail plus
        // Arrived, and ARRIVED_TO_DELIVERY_ADDRESS shows Fail plus Complete. With it disabled, any
        // in-progress status shows Fail plus Complete.
        if (OrderStatus.getInProgressStatuses().contains(selectedOrder.status)) {
            holder.llBtnNavigate.show()
            // The !! throws if the setting was never filled in.
            if (settings.arrivedStatusEnabled!!) {
                if (OrderStatus.getInProgressStatusesForSettings().contains(selectedOrder.status)) {
                    holder.leftActionBtn.setText(R.string.fail_button)
                    holder.llBtnNavigate.setBackgroundResource(R.color.material_red_700)
                    holder.llRightBtnNavigate.setBackgroundResource(R.color.main_bg)
                    holder.rightActionBtn.setText(R.string.arrived)
                } else if (selectedOrder.status == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {
                    holder.leftActionBtn.setText(R.string.fail_button)
                    holder.llBtnNavigate.setBackgroundResource(R.color.material_red_700)
                    holder.llRightBtnNavigate.setBackgroundResource(R.color.price_color)
                    holder.rightActionBtn.setText(R.string.complete)
                }
            } else {
                holder.leftActionBtn.setText(R.string.fail_button)
                holder.llBtnNavigate.setBackgroundResource(R.color.material_red_700)
                holder.rightActionBtn.setText(R.string.complete)
            }
        } else {
            // Orders not yet in progress get no left button, and the right button offers only
            // Start.
            holder.llBtnNavigate.hide()
            holder.rightActionBtn.setText(R.string.start)
        }

        holder.tvOrderNumber.text = selectedOrder.orderNumber
        holder.tvOrderNumber2.text = selectedOrder.orderNumber


        // Pickup orders show the location chosen by getLocation(true), all others the one from
        // getLocation(false). The !! throws when that location is null.
        when {
            OrderStatus.isPickup(selectedOrder.status) -> {
                val location = selectedOrder.getLocation(true)!!
                with(holder.tvAddressName) {
                    text = location.address
                }
                setAddressType(holder, location.addressType)
            }
            else -> {
                val location = selectedOrder.getLocation(false)!!
                with(holder.tvAddressName) {
                    text = location.address
                }
                setAddressType(holder, location.addressType)
            }

        }



        // short addresses get trailing spaces appended
        if (holder.tvAddressName.text.toString().length < 30) {
            holder.tvAddressName.text = holder.tvAddressName.text.toString() + "          "
        }
        // The deadline block appears only when the global setting allows it and the order has a
        // deadline, and it is hidden otherwise so recycled rows don't keep an old deadline.
        if (PreferenceUtils.settings.deadlineTimeShow!! && selectedOrder.deadlineTime != null) {
            ViewUtils.setGone(holder.rl_promise_date, false)
            holder.tvDeadlineTitle.setText(R.string.deadline_in)
            holder.tvDeadline.text = TimeUtils.getDiffTimeDeadline(selectedOrder.deadlineTime)
            // The returned value picks one of three colours: below 25 the first, 25 to 44 the
            // second, 45 or more the third. For example, 30 falls in the middle band.
            var diff = TimeUtils.getDiffTimeColorDeadline(
                selectedOrder.createdDate,
                selectedOrder.deadlineTime
            )
            if (diff < 25) {
                holder.tvDeadline.setTextColor(Color.parseColor("#EF5350"))
            } else if (diff > 24 && diff < 45) {
                holder.tvDeadline.setTextColor(Color.parseColor("#e98c00"))
            } else {
                holder.tvDeadline.setTextColor(Color.parseColor("#4ea800"))
            }
        } else {
            ViewUtils.setGone(holder.rl_promise_date, true)
        }
        holder.tvOrderStatus.text = OrderStatus.getName(holder.tvOrderStatus.context, selectedOrder.status)

        // The badge number is the row position plus one, so the first order shows 1.
        holder.tvIndex.text = (position + 1).toString()
        // A deadline already before today makes the badge urgent, one on the same calendar day
        // makes it active, and a later one or no deadline uses the default colour. For example, a
        // deadline earlier on the same day counts as before today and is urgent, because before()
        // is checked first.
        selectedOrder.deadlineTime?.let {
            if (selectedOrder.deadlineTime!!.before(today)) {
                holder.tvIndex.setSolidColor(indexUrgentColor)
            } else if (DateUtils.isSameDay(selectedOrder.deadlineTime, today)) {
                holder.tvIndex.setSolidColor(indexActiveColor)
            } else {
                holder.tvIndex.setSolidColor(indexDefaultColor)
            }
        } ?: run {
            holder.tvIndex.setSolidColor(indexDefaultColor)
        }
        when {
            OrderStatus.isPickup(selectedOrder.status) -> {
                holder.tvOrderType.setTextColor(residentialAddressTypeColor)
                holder.tvOrderType.setText(R.string.nav_pickup)
            }
            else -> {
                holder.tvOrderType.setTextColor(businessAddressTypeColor)
                holder.tvOrderType.setText(R.string.nav_delivery)


            }
        }

        // Both buttons return the same bundle keys and differ only in isLeftButtonClicked.
        // Finishing the Activity hands the result to whichever screen started it for a result.
        holder.btnNavigateOrFail.setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()

            bundle.putParcelable("order", selectedOrder)
            bundle.putBoolean("isLeftButtonClicked", true)
            bundle.putParcelable("driverLocation", driverLocation)
            intent.putExtra("extra", bundle)
            context.setResult(Activity.RESULT_OK, intent)
            context.finish()
        }

        // The right button reports isLeftButtonClicked as false, so the caller tells
        // Start/Arrived/Complete apart from the left button.
        holder.btnStatus.setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()

            bundle.putParcelable("order", selectedOrder)
            bundle.putBoolean("isLeftButtonClicked", false)
            bundle.putParcelable("driverLocation", driverLocation)
            intent.putExtra("extra", bundle)
            context.setResult(Activity.RESULT_OK, intent)
            context.finish()
        }

    }

    /** The address type's text, coloured business or other, or "N/A" when there is none. */
    private fun setAddressType(holder: SamePointOrdersViewHolder, addressType: AddressType?) {
        // Any type other than BUSINESS gets the residential colour. When the type is null, only
        // the text changes, so the colour left from a previous bind stays.
        addressType?.let {
            holder.tvAddressType.text = it.text
            if (it == AddressType.BUSINESS)
                holder.tvAddressType.setTextColor(businessAddressTypeColor)
            else
                holder.tvAddressType.setTextColor(residentialAddressTypeColor)
        } ?: run {
            holder.tvAddressType.text = "N/A"
        }
    }

    /**
     * The row count follows the list size directly, with no header or footer rows.
     */
    override fun getItemCount() = orders.size

}
