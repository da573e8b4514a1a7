/*
 * Draws a rounded scroll thumb that tracks an attached RecyclerView and can be dragged to jump
 * through it. Scroll and layout listeners on the list call update, which sizes and places the
 * thumb from the list's vertical scroll range, extent and offset. A drag that starts on the thumb
 * maps the finger's height in this view to an adapter position and scrolls there. The thumb is
 * hidden while the list needs no scrolling or this view has no height.
 */
package com.miretor.wingdriver.utility.recyclerview.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A scroll thumb drawn down this view's height that follows the attached list; dragging it jumps
 * the list to the same proportion. It hides itself while the list fits without scrolling.
 */
public class RecyclerViewFastScroller extends View {

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumb = new RectF();
    /**
     * 32 dp in pixels, so the thumb stays grabbable in a very long list.
     */
    private final float minThumbHeight;
    private RecyclerView recyclerView;
    private boolean dragging;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            update();
        }
    };

    /**
     * A list resize changes range and extent without a scroll, so the thumb is recomputed then
     * too.
     */
    private final OnLayoutChangeListener layoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> update();

    public RecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.GRAY);
        minThumbHeight = 32 * getResources().getDisplayMetrics().density;
        // INVISIBLE rather than GONE keeps this view laid out, so getHeight is known when update
        // runs.
        setVisibility(INVISIBLE);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        // Listeners are moved off a previously attached list so it no longer drives this thumb.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView.removeOnLayoutChangeListener(layoutListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnLayoutChangeListener(layoutListener);
        update();
    }

    private void update() {
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        // Also guards the division by range - extent below, which is zero when they are equal.
        if (range <= extent || getHeight() == 0) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        float thumbHeight = Math.max(minThumbHeight, getHeight() * (float) extent / range);
        // Height 1000, extent 2000, range 10000 gives a 200 px thumb; offset 4000 of the 8000
        // scrollable puts its top at 800 * 0.5 = 400.
        float top = (getHeight() - thumbHeight) * recyclerView.computeVerticalScrollOffset() / (range - extent);
        thumb.set(0, top, getWidth(), top + thumbHeight);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the width gives fully rounded ends.
        float radius = getWidth() / 2f;
        canvas.drawRoundRect(thumb, radius, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getY() < thumb.top || event.getY() > thumb.bottom) {
                    // Only a touch on the thumb starts a drag; others are left unconsumed.
                    return false;
                }
                dragging = true;
                // Keeps the parent from taking the drag over as its own scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollTo(event.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                // UP and CANCEL are consumed only when they end a drag.
                return wasDragging;
        }
        return false;
    }

    /** Shows the item at the same proportion of the list as y is of this view's height. */
    private void scrollTo(float y) {
        int count = recyclerView.getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        float proportion = Math.max(0f, Math.min(1f, y / getHeight()));
        // Height 1000, y 250 and 40 items give position 10; y at the bottom gives 40, capped to
        // the last item 39, and a finger above the view clamps to 0.
        int position = Math.min(count - 1, (int) (proportion * count));
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
