/*
 * Wraps a CircleProgressBar and three text labels inflated from progress_view, and exposes setters
 * that drive them together. setProgress animates the ring and the main label from the bar's
 * current value to the target, setInfoValue writes both labels directly, and setCircleColor
 * recolors the ring and both value labels. Every constructor runs initUI first, so the child views
 * exist before any setter is used.
 */
package com.miretor.wingdriver.utility.circleProgressView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miretor.wingdriver.R;

public class CircleProgressLayout extends FrameLayout {
    private CircleProgressBar progressBar;
    private TextView tvInfoValue, tvInfoValueSecond;
    private TextView tvDescription;
    private int infoValue;
    private String sign = "";

    public CircleProgressLayout(Context context) {
        super(context);
        initUI();
    }

    public CircleProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public CircleProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public CircleProgressLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initUI();
    }

    private void initUI() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // attachToRoot true adds the inflated children directly to this layout, where findViewById
        // then finds them.
        layoutInflater.inflate(R.layout.progress_view, this, true);
        progressBar = findViewById(R.id.cpb);
        tvDescription = findViewById(R.id.tvDescription);
        tvInfoValue = findViewById(R.id.tvInfoValue);
        tvInfoValueSecond = findViewById(R.id.tvInfoValueSecond);
    }

    public void setProgress(int currentProgress, int maxValue, String sign) {
        this.sign = sign;
        // Starting from the bar's last value makes a repeated call continue from where the
        // previous animation reached rather than from zero.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(progressBar.getValue(), currentProgress);
        valueAnimator.setDuration(800);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            float value = (float) valueAnimator1.getAnimatedValue();
            progressBar.setProgress(value, maxValue);

            // Above 9999 the label shows whole thousands: 12345 with sign "%" becomes "12K%",
            // while 9999 stays "9999%".
            if (value > 9999) {
                tvInfoValue.setText(((int) value / 1000) + "K" + sign);
            } else {
                tvInfoValue.setText(((int) value) + sign);
            }

        });
        valueAnimator.start();
    }

    public void setInfoValue(String infoValue, String infoValueSecond) {
        // A running setProgress animation rewrites tvInfoValue on each frame, so this text can be
        // replaced until that animation ends.
        tvInfoValue.setText(infoValue);
        tvInfoValueSecond.setText(infoValueSecond);
        tvInfoValueSecond.setVisibility(VISIBLE);
    }

    public void setDescription(String description) {
        tvDescription.setText(description);
    }

    public void setCircleColor(int color) {
        progressBar.setCircleColor(color);
        tvInfoValue.setTextColor(color); 
        tvInfoValueSecond.setTextColor(color);
    }
}
