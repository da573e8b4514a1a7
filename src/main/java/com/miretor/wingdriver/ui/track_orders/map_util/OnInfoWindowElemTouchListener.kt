/*
 * Gives a view inside a map marker's info window a pressed colour and a delayed click callback. A
 * down event paints colorClicked and refreshes the info window, and an up event schedules
 * confirmation after 150 ms. The confirmation releases the press and calls the subclass's
 * onClickConfirmed with the stored order item and marker, which are null unless their setters ran
 * first.
 */
package com.miretor.wingdriver.ui.track_orders.map_util

import android.os.Handler
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.miretor.wingdriver.db.model.OrderItem
import com.google.android.gms.maps.model.Marker

abstract class OnInfoWindowElemTouchListener(
        private val view: View,
        private val colorDefault: Int,
        private val colorClicked: Int

) : View.OnTouchListener {
    /**
     * Runs confirmClickRunnable later; its pending callback is cleared whenever a press starts or
     * ends.
     */
    private val handler = Handler()
    private var marker: Marker? = null
    private var orderItem: OrderItem? = null
    private var pressed = false

    fun setMarker(marker: Marker) {
        this.marker = marker
    }

    fun setOrderItem(orderItem: OrderItem) {
        this.orderItem = orderItem
    }

    override fun onTouch(vv: View, event: MotionEvent): Boolean {
        // The event's coordinates are checked against the wrapped view's size rather than vv's.
        if (0 <= event.x && event.x <= view.width && 0 <= event.y && event.y <= view.height) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> startPress()

                // The pressed colour stays visible for 150 ms, then the runnable decides whether a
                // click happened.
                MotionEvent.ACTION_UP -> handler.postDelayed(confirmClickRunnable, 150)

                MotionEvent.ACTION_CANCEL -> endPress()
            }
        } else {
            // If the touch goes outside the view's area
            // (like when moving finger out of the pressed button)
            // just release the press
            endPress()
        }
        // Every event is consumed, whether or not it fell inside the view.
        return true
    }

    protected abstract fun onClickConfirmed(v: View, orderItem: OrderItem?, marker: Marker?)

    private fun startPress() {
        if (!pressed) {
            pressed = true
            handler.removeCallbacks(confirmClickRunnable)
            view.setBackgroundColor(ContextCompat.getColor(view.context, colorClicked))
            // Info window content is drawn as a static image, so showInfoWindow is called again to
            // show the new background.
            marker?.showInfoWindow()
        }
    }

    /**
     * Returns true only when an active press was just released, so the runnable fires at most once
     * per press.
     */
    private fun endPress(): Boolean {
        return if (pressed) {
            pressed = false
            handler.removeCallbacks(confirmClickRunnable)
            view.setBackgroundColor(ContextCompat.getColor(view.context, colorDefault))
            marker?.showInfoWindow()
            true
        } else
            false
    }

    private val confirmClickRunnable = Runnable {
        // A press already ended by a cancel or an out-of-bounds move makes endPress return false,
        // and no click is reported.
        if (endPress()) {
            onClickConfirmed(this@OnInfoWindowElemTouchListener.view, orderItem, marker)
        }
    }
}
