/*
 * Builds its three children in code in a centred vertical column. Each constructor runs init, so
 * the setters work right after construction, and the layout starts hidden through showContent.
 * show picks which children are visible and then makes the whole layout visible.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.miretor.wingdriver.R;

/**
 * Stands in for a list while it has nothing to show: a spinner while loading, or an empty text
 * with a reload button. Hidden while the list shows content.
 */
public class StateLayout extends LinearLayout {

    private ProgressBar progress;
    private TextView emptyText;
    private Button reload;

    public StateLayout(Context context) {
        super(context);
        init();
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(getContext());
        emptyText = new TextView(getContext());
        emptyText.setGravity(Gravity.CENTER);
        reload = new Button(getContext());
        // Only the button gets text here; the empty text stays blank until setEmptyText is called.
        reload.setText(R.string.reload);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(emptyText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(reload, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showContent();
    }

    public void setEmptyText(@StringRes int resId) {
        emptyText.setText(resId);
    }

    public void setOnReloadListener(View.OnClickListener listener) {
        reload.setOnClickListener(listener);
    }

    public void showProgress() {
        show(true);
    }

    public void showEmptyState() {
        show(false);
    }

    /**
     * Hides only the layout itself; the children keep their visibility until the next show.
     */
    public void showContent() {
        setVisibility(GONE);
    }

    /**
     * true shows only the spinner, false hides it and shows the text and the button; either way
     * the layout itself becomes visible.
     */
    private void show(boolean loading) {
        progress.setVisibility(loading ? VISIBLE : GONE);
        emptyText.setVisibility(loading ? GONE : VISIBLE);
        reload.setVisibility(loading ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }
}
