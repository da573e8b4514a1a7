/*
 * Draws a rounded bar that shows a colour gradient from the left up to a progress fraction and
 * grey for the rest. It also places a mood icon at the fill edge and prints the fraction as a
 * percentage. setProgress turns an attempt/total pair into that fraction and animates the progress
 * field toward it, and each frame requests a redraw. onDraw paints the gradient across the full
 * width first, then covers the part right of the fill edge with grey, then draws the icon and text
 * on top.
 */
package com.miretor.wingdriver.utility

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.miretor.wingdriver.R
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class DriverProgressBar : View {
    private var attempt: Int = 0
    private var total: Int = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var progress = 0f
    private var dp20 = 0
    private var dp10 = 0

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        dp20 = context.dpToPx(20f)
        dp10 = context.dpToPx(10f)
    }

    /**
     * All helpers share one Paint. Later steps inherit the stroke width set in drawActiveLine and
     * the shader that drawInActiveLine clears.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawActiveLine(canvas)
        drawInActiveLine(canvas)
        drawImage(canvas)
        drawText(canvas)
    }

    private fun drawActiveLine(canvas: Canvas?) {
        paint.color = Color.RED
        paint.shader = LinearGradient(0f, context.dpToPx(2f).toFloat(),
            width.toFloat(),
            context.dpToPx(2f).toFloat(),
            intArrayOf(Color.parseColor("#A52626"), Color.parseColor("#F48236"), Color.parseColor("#FFEB3B"),
                Color.parseColor("#9DA043"), Color.parseColor("#43A047")),
            null, Shader.TileMode.MIRROR)
        // The rectangle is 20dp wide and spans y 2dp to 22dp. A 180-degree sweep starting at 90
        // degrees fills its left half, which forms the rounded left end.
        val rectF = RectF(0f, context.dpToPx(2f).toFloat()
            , context.dpToPx(20f).toFloat(), context.dpToPx(22f).toFloat())
        canvas?.drawArc(rectF, 90f, 180f, true, paint)
        // A 20dp stroke centred at y 12dp makes the line as tall as the end caps, from 2dp to
        // 22dp.
        paint.strokeWidth = context.dpToPx(20f).toFloat()
        canvas?.drawLine(context.dpToPx(10f).toFloat(), context.dpToPx(12f).toFloat()
            , width.toFloat() - dp10, context.dpToPx(12f).toFloat(), paint)
    }

    private fun drawInActiveLine(canvas: Canvas?) {
        paint.color = Color.parseColor("#cdced9")
        // The gradient shader has to be cleared, or it would paint over the grey colour.
        paint.shader = null
        // The fill edge runs from 10dp to the width minus 10dp. For example, with width 320 px,
        // dp20 of 20 px and progress 0.5, it lands at 0.5 * 300 + 10 = 160 px.
        val sX = progress * (width.toFloat() - dp20) + context.dpToPx(10f).toFloat()
        val endX = width.toFloat() - dp10
        canvas?.drawLine(sX, context.dpToPx(12f).toFloat()
            , endX, context.dpToPx(12f).toFloat(), paint)

        val rectF = RectF(width.toFloat() - dp20, context.dpToPx(2f).toFloat()
            , width.toFloat(), context.dpToPx(22f).toFloat())
        canvas?.drawArc(rectF, -90f, 180f, true, paint)
    }

    private fun drawImage(canvas: Canvas?) {
        // The 24dp icon is clamped so it stays inside the view. Progress 0 gives minus 2dp and
        // becomes x 0, and a fraction above 1 stops the icon at the right edge.
        var space = (progress * (width.toFloat() - dp20)) - context.dpToPx(2f).toFloat()
        when {
            space > width.toFloat() - context.dpToPx(24f).toFloat() -> {
                space = width.toFloat() - context.dpToPx(24f).toFloat()
            }
            space < 0f -> {
                space = 0f
            }
        }
        // For example, 3 of 4 attempts gives 0.75, which fails every bound and picks
        // vector_wonderful.
        val id: Int = when {
            progress < 0.1f -> R.drawable.vector_worst
            progress < 0.25f -> R.drawable.vector_very_bad
            progress < 0.5f -> R.drawable.vector_norm
            progress < 0.75f -> R.drawable.vector_very_good
            else -> R.drawable.vector_wonderful
        }
        val bit = getBitmapFromVectorDrawable(id)
        bit?.let {
            val sSpace = space.toInt()
            val rectS = android.graphics.Rect(0, 0,
                context.dpToPx(24f),
                context.dpToPx(24f))
            val rectE = android.graphics.Rect(sSpace, 0,
                context.dpToPx(24f) + sSpace
                , context.dpToPx(24f))
            canvas?.drawBitmap(it, rectS, rectE, null)
        }
    }

    fun getBitmapFromVectorDrawable(drawableId: Int): Bitmap? {
        // Returns null when getDrawable gives nothing. Otherwise it renders the drawable into a
        // new ARGB_8888 bitmap of its intrinsic size.
        var drawable = ContextCompat.getDrawable(context, drawableId) ?: return null
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate()
        }
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888)
        if (bitmap != null) {
            val canvas = android.graphics.Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight())
            drawable.draw(canvas)
            return bitmap
        }
        return null
    }

    private fun drawText(canvas: Canvas?) {
        paint.color = Color.WHITE
        paint.textSize = resources.getDimension(R.dimen.text_sixteen_size)
        val numberFormat = NumberFormat.getNumberInstance(Locale.US) as DecimalFormat
        // Locale.US makes the decimal separator a period, and the pattern keeps at most two
        // decimals, so 0.123 prints as 12.3%.
        numberFormat.applyPattern("##.##")
        val sX = progress * (width - (dp20))
        // Above 0.3 the text sits 10dp in from the left, inside the coloured part. At or below 0.3
        // it sits 26dp right of the fill edge, just past the icon.
        val marginX = if (progress > 0.3) context.dpToPx(10f).toFloat()
        else sX + context.dpToPx(26f).toFloat()
        canvas?.drawText(numberFormat.format((progress * 100)) + "%", marginX
            , context.dpToPx(18f).toFloat(), paint)
    }

    fun setProgress(attempt: Int, total: Int) {
        this.total = total
        this.attempt = attempt
        // A zero total is shown as 0 instead of being divided by.
        if (total == 0) {
            startAnimation(0f)
            progress = 0f
        } else {
            val prog = attempt.toFloat() / total.toFloat()
            // startAnimation runs before progress is reassigned, so the animation starts from the
            // old value. Its frames then overwrite progress over 800 ms.
            startAnimation(prog)
            progress = prog
        }
    }

    private fun startAnimation(progress: Float) {
        val valueAnimator = ValueAnimator.ofFloat(this.progress, progress)
        valueAnimator.duration = 800
        valueAnimator.addUpdateListener { animation ->
            this@DriverProgressBar.progress = animation.animatedValue as Float
            postInvalidate()
        }
        valueAnimator.interpolator = FastOutSlowInInterpolator()
        valueAnimator.start()
    }
}
