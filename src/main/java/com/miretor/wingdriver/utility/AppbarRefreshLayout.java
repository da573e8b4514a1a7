/*
 * On attach, finds an AppBarLayout among its ancestors' children and listens to its offset. While
 * the bar is away from offset 0, canChildScrollUp reports true, which stops SwipeRefreshLayout
 * from starting a pull. The listener is added in onAttachedToWindow and removed in
 * onDetachedFromWindow, so the link lasts only while the view is in a window.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * A SwipeRefreshLayout that starts a pull only while the nearest AppBarLayout around it is fully
 * expanded, so collapsing the app bar is not taken for a pull to refresh.
 */
public class AppbarRefreshLayout extends SwipeRefreshLayout implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout appBarLayout;
    /**
     * Starts true, so with no app bar found this behaves like a plain SwipeRefreshLayout.
     */
    private boolean appBarExpanded = true;

    public AppbarRefreshLayout(Context context) {
        super(context);
    }

    public AppbarRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        appBarLayout = findAppBar();
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
            appBarLayout = null;
        }
        // Reset so a later attach starts from expanded until the first offset arrives.
        appBarExpanded = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 when fully expanded and negative while collapsing; even -1 counts as
        // collapsed.
        appBarExpanded = verticalOffset == 0;
    }

    @Override
    public boolean canChildScrollUp() {
        // Reporting that the child can scroll up is how SwipeRefreshLayout is told not to start a
        // pull.
        return !appBarExpanded || super.canChildScrollUp();
    }

    private AppBarLayout findAppBar() {
        ViewParent parent = getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // Each ancestor's children, siblings included, are checked before moving one level up;
            // in a CoordinatorLayout holding both the bar and this layout, the bar is found at the
            // first level.
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof AppBarLayout) {
                    return (AppBarLayout) child;
                }
            }
            parent = group.getParent();
        }
        return null;
    }
}
