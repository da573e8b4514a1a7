/*
 * Hosts a TrackOrdersFragment in R.id.container and passes it the orderItemId extra from the
 * launching intent. Callers start it for a result with request code TRACK_ORDER_REQUEST. One
 * start4Result variant passes an order's id, and the other passes -1L.
 */
package com.miretor.wingdriver.ui.track_orders

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.miretor.wingdriver.R
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.ui.base.v2.BaseMvvmActivity
import com.miretor.wingdriver.utility.extension.showOrReplaceLast

class TrackOrdersActivity(
        private val layoutId: Int = R.layout.activity_track_orders
) : BaseMvvmActivity() {

    override fun getLayoutId(): Int = layoutId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TrackOrdersFragment.TAG.also {
            showOrReplaceLast(this, it) {
                // getLongExtra falls back to 0 when the extra is missing; both start4Result
                // variants always set it.
                add(R.id.container, TrackOrdersFragment.getInstance(intent.getLongExtra("orderItemId", 0)), it)
            }
        }
    }

    companion object {
        /**
         * Callers compare this request code in onActivityResult to recognize results from this
         * screen.
         */
        @JvmField
        val TRACK_ORDER_REQUEST: Int = 123
        @JvmStatic
        fun start4Result(activity: AppCompatActivity, orderItem: OrderItem) {
            val startIntent = Intent(activity, TrackOrdersActivity::class.java)
            startIntent.putExtra("orderItemId", orderItem.id)
            activity.startActivityForResult(startIntent, TRACK_ORDER_REQUEST)
        }

        @JvmStatic
        fun start4Result(activity: AppCompatActivity) {
            val startIntent = Intent(activity, TrackOrdersActivity::class.java)
            startIntent.putExtra("orderItemId", -1L)
            activity.startActivityForResult(startIntent, TRACK_ORDER_REQUEST)
        }
    }
}
