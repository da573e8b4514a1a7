/*
 * Draws a five-step rating bar. A coloured line runs up to the current step and a grey line covers
 * the rest, a 16dp circle marks the step, and five small dots sit 50dp apart below. setProgress
 * stores the step, picks its colour and requests a redraw, and onDraw then reads both. One Paint
 * is shared and recoloured by each drawing step, so the order in onDraw decides which colour each
 * shape gets.
 */
package com.miretor.wingdriver.utility.customer_feedback_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.miretor.wingdriver.utility.ViewHelper

class CustomerFeedbackView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var progress: Int = 0
    private var progressColor: Int = Color.RED
    /**
     * Step spacing in pixels, converted from dp once on first use.
     */
    private val fiftyDp by lazy {
        ViewHelper.dpToPx(context, 50F)
    }
    private val eightDp by lazy {
        ViewHelper.dpToPx(context, 8F)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawProgressLine(canvas)
        drawProgressCircle(canvas)
        drawSmallPoints(canvas)
    }

    private fun drawProgressLine(canvas: Canvas?) {
//        progress line
        paint.color = progressColor
        paint.strokeWidth = ViewHelper.dpToPx(getContext(), 4F)
        // Example: at step 2 the coloured line runs from 6dp to 2 × 50 + 8 = 108dp, and the grey
        // line runs on from 108dp to 210dp, both at 8dp down.
        canvas?.drawLine(ViewHelper.dpToPx(getContext(), 6F), eightDp, progress * fiftyDp + eightDp, eightDp, paint)

        paint.color = Color.parseColor("#cdced9")
        canvas?.drawLine(progress * fiftyDp + eightDp, eightDp, ViewHelper.dpToPx(getContext(), 210F), eightDp, paint)
    }

    private fun drawProgressCircle(canvas: Canvas?) {
//        circle
        paint.color = progressColor
        // The circle is 16dp across and starts at step × 50dp, so its centre falls where the
        // coloured line ends.
        val smallCircleRect = RectF(progress * fiftyDp, 0F, progress * fiftyDp + eightDp * 2, eightDp * 2)
        canvas?.drawOval(smallCircleRect, paint)
    }

    private fun drawSmallPoints(canvas: Canvas?) {
        val sixDp = ViewHelper.dpToPx(getContext(), 6F)
//        small points
        for (i in 0..4) {
            var left = ViewHelper.dpToPx(getContext(), 0F)
            var right = ViewHelper.dpToPx(getContext(), 4F)
            if (i == 0 || i == 4) {
                left = 0F
                right = ViewHelper.dpToPx(getContext(), 4F)
            }
            // For the end dots, where left is 0, dot i spans 50i + 6 to 50i + 10dp across and 20
            // to 24dp down. For example, i = 4 gives 206 to 210dp.
            val smallPointRect = RectF(fiftyDp * i - left + sixDp,
                    ViewHelper.dpToPx(getContext(), 20F),
                    fiftyDp * i + right + sixDp,
                    ViewHelper.dpToPx(getContext(), 24F))
            // No colour is set here, so the dots use progressColor, which drawProgressCircle left
            // on the paint.
            canvas?.drawOval(smallPointRect, paint)
        }
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        // Step 4 and any value outside 0 to 3 fall to the last colour.
        progressColor = when (progress) {
            0 -> Color.RED
            1 -> Color.parseColor("#FF9800")
            2 -> Color.YELLOW
            3 -> Color.parseColor("#C6FF00")
            else -> Color.parseColor("#43A047")
        }
        // postInvalidate only schedules onDraw, so it can be called from any thread.
        postInvalidate()
    }

}
