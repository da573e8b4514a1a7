/*
 * Measures itself as a square and draws a filled circle with solidPaint, then draws the text over
 * it. setSolidColor changes the fill and redraws. Centred gravity puts the text in the circle's
 * middle.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A square TextView whose text sits on a filled circle of the solid colour.
 */
public class CircularTextView extends AppCompatTextView {

    private final Paint solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularTextView(Context context) {
        this(context, null);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        // Passes the default text view style so theme text attributes still apply.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        solidPaint.setStyle(Paint.Style.FILL);
        setGravity(Gravity.CENTER);
    }

    public void setSolidColor(int color) {
        solidPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The larger side wins: a 120x40 measure becomes 120x120, so the circle spans the text's
        // widest extent.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using the smaller side keeps the circle inside the view if the parent gave it unequal
        // sides anyway.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, solidPaint);
        // Called after the circle is drawn so the text lands on top.
        super.onDraw(canvas);
    }
}
