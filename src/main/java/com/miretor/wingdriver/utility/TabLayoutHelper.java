package com.miretor.wingdriver.utility;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Picks the tab mode from the tabs' widths: fixed (equal widths filling the bar) when every tab
 * fits in an equal share of the bar, scrollable otherwise. Checked again after each layout of the
 * tab bar and when the pager gets another adapter.
 */
public class TabLayoutHelper {

    private final TabLayout tabLayout;
    private final ViewPager viewPager;
    /**
     * Off by default. The listeners exist only while it is on.
     */
    private boolean autoAdjustTabMode;

    private final View.OnLayoutChangeListener layoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> adjustTabModeLater();
    private final ViewPager.OnAdapterChangeListener adapterListener =
            (pager, oldAdapter, newAdapter) -> adjustTabModeLater();

    public TabLayoutHelper(TabLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public void setAutoAdjustTabModeEnabled(boolean enabled) {
        // Repeated calls with the same value do not add the listeners twice.
        if (autoAdjustTabMode == enabled) {
            return;
        }
        autoAdjustTabMode = enabled;
        if (enabled) {
            tabLayout.addOnLayoutChangeListener(layoutListener);
            viewPager.addOnAdapterChangeListener(adapterListener);
            adjustTabModeLater();
        } else {
            tabLayout.removeOnLayoutChangeListener(layoutListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
        }
    }

    private void adjustTabModeLater() {
        // Changing the mode inside a layout pass would request another layout during it.
        tabLayout.post(() -> {
            // Checked again when the runnable runs, since disabling may happen between post and
            // run.
            if (autoAdjustTabMode) {
                adjustTabMode();
            }
        });
    }

    private void adjustTabMode() {
        int available = tabLayout.getWidth() - tabLayout.getPaddingLeft() - tabLayout.getPaddingRight();
        // The first child holds one view per tab.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int count = strip == null ? 0 : strip.getChildCount();
        // Before the first layout the width is 0. The layout listener retries after layout.
        if (available <= 0 || count == 0) {
            return;
        }
        int widest = 0;
        // UNSPECIFIED gives each tab its natural width, whatever the current mode stretches it to.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < count; i++) {
            View tab = strip.getChildAt(i);
            tab.measure(unspecified, unspecified);
            widest = Math.max(widest, tab.getMeasuredWidth());
        }
        // For example, with 4 tabs whose widest is 200 px, a 720 px bar gives scrollable and an
        // 800 px bar gives fixed.
        int mode = widest * count <= available ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE;
        // The mode is set only when it differs. Otherwise the layout that setTabMode causes would
        // run this again without end.
        if (tabLayout.getTabMode() != mode) {
            if (mode == TabLayout.MODE_FIXED) {
                // Fill gravity makes fixed tabs share the bar equally.
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            }
            tabLayout.setTabMode(mode);
        }
    }
}
