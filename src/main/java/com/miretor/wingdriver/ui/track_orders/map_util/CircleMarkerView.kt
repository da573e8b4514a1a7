/*
 * Draws an order's map marker as a coloured disc with the title text centred in it and a short
 * vertical stem below, on top of what TextView itself draws. Nothing custom is drawn until
 * setOrderItem supplies an item. The setters for the item and the flags each request a redraw.
 * onDraw picks the colour, then the disc step sets the shared radius and paint colour that the
 * stem and text steps read, so that order must be kept.
 */
package com.miretor.wingdriver.ui.track_orders.map_util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.miretor.wingdriver.R
import com.miretor.wingdriver.data.OrderStatus
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.utility.ViewHelper.dpToPx

class CircleMarkerView constructor(context: Context, attrs: AttributeSet) : TextView(context, attrs) {
    /**
     * Set by drawCircle or drawHybridCircle on each draw; drawLine, drawSmallCircle and drawText
     * position everything from it, so it is zero before the first disc is drawn.
     */
    private var radius: Float = 0.toFloat()
    /**
     * One Paint is reused by every drawing step, so colour, stroke width and text settings carry
     * over from one step to the next.
     */
    private val paint: Paint = Paint()
    private var title: String = ""
    private var orderItem: OrderItem? = null
    /**
     * Holds a colour resource id, not a colour value; it is resolved with ContextCompat.getColor
     * when drawn.
     */
    private var color: Int = R.color.index_default
    private var isSelectedOrder: Boolean = false
    private var hasDeliveryAndPickupOrders: Boolean = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        orderItem?.let {
            // Items whose status is one of the delivery statuses get green, and every other status
            // gets yellow.
            color = if (OrderStatus.getDeliveryStatuses().contains(it.status)) R.color.material_green_700 else R.color.material_yellow_700
            // When the flag is set, the item colour is ignored and the disc is always half green,
            // half yellow.
            if (!hasDeliveryAndPickupOrders) drawCircle(canvas) else drawHybridCircle(canvas)
            drawLine(canvas)
            drawText(canvas)
        }
    }

    private fun drawCircle(canvas: Canvas) {
        radius = dpToPx(context, 15f).toFloat()
        paint.color = ContextCompat.getColor(context, color)
        paint.flags = Paint.ANTI_ALIAS_FLAG
        canvas.drawCircle(radius, radius, radius, paint)
    }

    // Green circle with its right half painted yellow
    private fun drawHybridCircle(canvas: Canvas) {
        radius = dpToPx(context, 15f).toFloat()
        paint.color = ContextCompat.getColor(context, R.color.material_green_700)
        paint.flags = Paint.ANTI_ALIAS_FLAG
        canvas.drawCircle(radius, radius, radius, paint)
        paint.color = ContextCompat.getColor(context, R.color.material_yellow_700)
        // Drawn after the green disc so it covers it; useCenter true fills the half as a wedge to
        // the centre rather than a chord.
        canvas.drawArc(RectF(0F, 0F, radius * 2, radius * 2), -90F, 180F, true, paint)
    }

    private fun drawLine(canvas: Canvas) {
        paint.strokeWidth = dpToPx(context, 2f).toFloat()
        // Runs at x = r from the disc's bottom (y = 2r) to y = 3r, in whatever colour the disc
        // step left in the paint, which is yellow after a hybrid disc; with r = 30 px the stem
        // spans y 60 to 90.
        canvas.drawLine(radius, radius * 2, radius, radius * 3, paint)
    }

    private fun drawSmallCircle(canvas: Canvas) {
        // Three concentric dots of 7, 4 and 3 dp centred at the stem's lower end (r, 3r), painted
        // largest first so each smaller one sits on top.
        var index = dpToPx(context, 7f).toFloat()
        paint.color = ContextCompat.getColor(context, R.color.material_red_100)
        canvas.drawCircle(radius, radius * 3, index, paint)

        paint.color = Color.WHITE
        index = dpToPx(context, 4f).toFloat()
        canvas.drawCircle(radius, radius * 3, index, paint)

        paint.color = ContextCompat.getColor(context, R.color.red_primary)
        index = dpToPx(context, 3f).toFloat()
        canvas.drawCircle(radius, radius * 3, index, paint)
    }

    private fun drawText(canvas: Canvas) {
        val textBounds = Rect()
        // Only the first character's bounds are measured; half their height is added to the centre
        // y so the glyph's baseline drops and the text sits near the disc's middle.
        paint.getTextBounds(title, 0, 1, textBounds)
        paint.textAlign = Paint.Align.CENTER
        paint.color = Color.WHITE
        paint.textSize = dpToPx(context, 17f).toFloat()
        canvas.drawText(title, radius, radius + textBounds.height() / 2, paint)
    }

    /**
     * Stores the text only; it shows on the next redraw, which the other setters request.
     */
    fun setTitle(title: String) {
        this.title = title
    }

    fun setOrderItem(orderItem: OrderItem) {
        this.orderItem = orderItem
        postInvalidate()
    }

    fun setIsSelectedOrder(isSelectedOrder: Boolean) {
        this.isSelectedOrder = isSelectedOrder
        postInvalidate()
    }

    fun setHasDeliveryAndPickupOrders(hasDeliveryAndPickupOrders: Boolean) {
        this.hasDeliveryAndPickupOrders = hasDeliveryAndPickupOrders
        postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Size is fixed by the circle geometry, ignoring the specs: width is the diameter, height
        // is the circle plus the line plus 7dp for the dot. The radius is taken from the same 15dp
        // used when drawing, so measuring does not depend on a prior draw.
        val markerRadius = dpToPx(context, 15f).toFloat()
        // For example, if dpToPx(15) gives 30, the view is measured 60 wide and 90 plus dpToPx(7)
        // high.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec((markerRadius * 2).toInt(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec((markerRadius * 3).toInt() + dpToPx(context, 7f).toInt(), View.MeasureSpec.EXACTLY)
        )
    }
}
