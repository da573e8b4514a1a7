/*
 * Assigns OrderGroupFragment's view fields from the fragment's root view and clears them on
 * unbind. The fields cover the root frame, the list, the app-bar refresh layout, the state layout,
 * the fast scroller and the duty-status title views.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.utility.AppbarRefreshLayout;
import com.miretor.wingdriver.utility.StateLayout;
import com.miretor.wingdriver.utility.recyclerview.DynamicRecyclerView;
import com.miretor.wingdriver.utility.recyclerview.scroll.RecyclerViewFastScroller;

public class OrderGroupFragment_ViewBinding implements Unbinder {
  private OrderGroupFragment target;

  public OrderGroupFragment_ViewBinding(OrderGroupFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or has a different view type, and the message names
    // the field, so the layout must contain all seven ids.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", AppbarRefreshLayout.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
    target.tv_dutyStatusName = Utils.findRequiredViewAsType(source, R.id.tv_dutyStatusName,
          "field 'tv_dutyStatusName'", TextView.class);
    target.titleDutyStatusId = Utils.findRequiredViewAsType(source, R.id.titleDutyStatusId,
        "field 'titleDutyStatusId'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OrderGroupFragment target = this.target;
    // Unbinding twice throws. target is nulled first, so this binding no longer references the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to its views.
    target.rootLayout = null;
    target.recycler = null;
    target.refresh = null;
    target.stateLayout = null;
    target.fastScroller = null;
    target.tv_dutyStatusName = null;
    target.titleDutyStatusId = null;
  }
}
