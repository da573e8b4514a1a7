/*
 * Draws a circular progress ring in three layers: a light-gray disc, a colored pie sector for the
 * progress fraction, then a white disc on top that hides the center so only a ring of width
 * lineWidth shows. Every constructor calls init, which reads the radius and ring width from XML
 * attributes; these fix both the drawing rectangle and the measured size. setProgress and
 * setCircleColor store new state and request a redraw, and getValue lets a caller read the last
 * progress set.
 */
package com.miretor.wingdriver.utility.circleProgressView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.miretor.wingdriver.R;

public class CircleProgressBar extends View {
    private float value;
    private float maxValue;
    private int circleColor = ContextCompat.getColor(getContext(), R.color.red_accent);
    private Paint paint;
    private RectF rectf;
    private float radius;
    private float lineWidth;

    public CircleProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CycleProgressView);
        try {
            // Index 2 of the styleable gives the radius and index 1 the ring width, in pixels,
            // falling back to 50 and 10.
            radius = ta.getDimensionPixelOffset(2, 50);
            lineWidth = ta.getDimensionPixelOffset(1, 10);
        } finally {
            ta.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The arc's bounds match the circles centered at (radius, radius), so the sector lines up
        // with the gray disc.
        rectf = new RectF(0, 0, radius * 2, radius * 2);

        setMinimumHeight(dpToPx((int) (radius * 2)));
        setMinimumWidth(dpToPx((int) (radius * 2)));


    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw full circular
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawCircle(radius, radius, radius, paint);

        //draw curve
        paint.setColor(circleColor);
        // A zero maximum would divide by zero, so a zero sweep is drawn instead; otherwise the
        // sweep starts at -90 degrees (12 o'clock) and runs clockwise, so value 25 of 100 gives 90
        // degrees, ending at 3 o'clock.
        if (maxValue == 0) {
            canvas.drawArc(rectf, -90, 0, true, paint);
        } else {
            canvas.drawArc(rectf, -90, value / maxValue * 360, true, paint);
        }

        //draw the interior circular
        paint.setColor(Color.WHITE);
        // Covering all but the outer lineWidth pixels turns the sector into an arc: radius 50 and
        // width 10 leave a ring from 40 to 50.
        canvas.drawCircle(radius, radius, radius - lineWidth, paint);
    }

    /*颜色设置*/
    public void setCircleColor(int color) {
        this.circleColor = color;
        postInvalidate();
    }

    /**
     * 设置显示进度
     * @param value    当前进度
     * @param maxValue 总值
     */
    public void setProgress(float value, int maxValue) {
        this.maxValue = maxValue;
        this.value = value;
        // postInvalidate allows calls from off the UI thread; onDraw reads both fields on the next
        // frame.
        postInvalidate();
    }

    public float getValue() {
        return value;
    }

    public int dpToPx(int dp) {
        // Scales by the horizontal xdpi over 160: at xdpi 320, 100 dp gives 200 px.
        float density = getContext().getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (density / 160));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The incoming measure specs are ignored, so the view is always 2 × radius on each side;
        // the cast truncates radius before doubling, so 50.7 gives 100.
        int width = (int) radius * 2;
        int height = (int) radius * 2;
        setMeasuredDimension(width, height);
    }
}
