/*
 * Draws the image and then fills a white shape over it. The shape runs down both sides to 16dp
 * above the bottom, joins them with a curve and closes along the top.
 */
package com.miretor.wingdriver.utility

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

class UserImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        setBottomArc(canvas)
    }

    private fun setBottomArc(canvas: Canvas?) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(0f, height.toFloat() - context.dpToPx(16f).toFloat())
        // The control point 16dp below the view puts the curve's midpoint at (h-16)/4 + (h+16)/2 +
        // (h-16)/4 = h, exactly on the bottom edge.
        path.quadTo(this.width.toFloat() / 2, height.toFloat() + context.dpToPx(16f).toFloat(),
            width.toFloat(), height.toFloat() - context.dpToPx(16f).toFloat())
        path.lineTo(width.toFloat(), 0f)
        path.close()

        canvas?.drawPath(path, paint)
    }

}
