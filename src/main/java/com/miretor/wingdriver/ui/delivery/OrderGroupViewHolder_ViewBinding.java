package com.miretor.wingdriver.ui.delivery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.utility.FontTextView;
import com.miretor.wingdriver.utility.recyclerview.DynamicRecyclerView;

/**
 * Fills the holder's four view fields by id from the inflated row and clears them on unbind. Each
 * lookup fails if the row has no view with that id or the view has the wrong type.
 */
public class OrderGroupViewHolder_ViewBinding implements Unbinder {
  private OrderGroupViewHolder target;

  public OrderGroupViewHolder_ViewBinding(OrderGroupViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", FontTextView.class);
    target.tvOrderCount = Utils.findRequiredViewAsType(source, R.id.tv_order_count, "field 'tvOrderCount'", FontTextView.class);
    target.orderItemsList = Utils.findRequiredViewAsType(source, R.id.patchList, "field 'orderItemsList'", DynamicRecyclerView.class);
    target.toggle = Utils.findRequiredView(source, R.id.toggle, "field 'toggle'");
  }

  @Override
  public void unbind() {
    OrderGroupViewHolder target = this.target;
    // A second unbind throws, because the target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the holder from keeping references to the row's views.
    target.name = null;
    target.tvOrderCount = null;
    target.orderItemsList = null;
    target.toggle = null;
  }
}
