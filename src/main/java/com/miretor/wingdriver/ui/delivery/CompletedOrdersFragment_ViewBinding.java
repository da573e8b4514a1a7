/*
 * Assigns CompletedOrdersFragment's list, refresh, state-layout and fast-scroller fields from the
 * fragment's root view, and sets them back to null on unbind.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.utility.StateLayout;
import com.miretor.wingdriver.utility.recyclerview.DynamicRecyclerView;
import com.miretor.wingdriver.utility.recyclerview.scroll.RecyclerViewFastScroller;

public class CompletedOrdersFragment_ViewBinding implements Unbinder {
  private CompletedOrdersFragment target;

  public CompletedOrdersFragment_ViewBinding(CompletedOrdersFragment target, View source) {
    this.target = target;

    // Construction throws if any of the four ids is missing or has the wrong view type, and the
    // error names the field.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
  }

  @Override
  public void unbind() {
    CompletedOrdersFragment target = this.target;
    // Unbind works only once; a repeat call throws IllegalStateException because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.refresh = null;
    target.stateLayout = null;
    target.fastScroller = null;
  }
}
