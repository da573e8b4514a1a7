/*
 * Assigns CompletedOrderItemsViewHolder's annotated view fields by finding each id in the row
 * view, and clears them all in unbind. One instance serves one holder and can be unbound only
 * once.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.utility.CircularTextView;

public class CompletedOrderItemsViewHolder_ViewBinding implements Unbinder {
  private CompletedOrderItemsViewHolder target;

  public CompletedOrderItemsViewHolder_ViewBinding(CompletedOrderItemsViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or is a different view type, and the
    // quoted field name goes into that error message.
    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tvIndex'", CircularTextView.class);
    target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tvAddressName, "field 'tvAddressName'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tvOrderStatus, "field 'tvOrderStatus'", TextView.class);
    target.tvOrderNumber2 = Utils.findRequiredViewAsType(source, R.id.tvOrderNumber2, "field 'tvOrderNumber2'", TextView.class);
    target.layoutNumber2 = Utils.findRequiredViewAsType(source, R.id.layoutNumber2, "field 'layoutNumber2'", LinearLayout.class);
    target.tvAddressType = Utils.findRequiredViewAsType(source, R.id.tv_address_type, "field 'tvAddressType'", TextView.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'",
        TextView.class);
  }

  @Override
  public void unbind() {
    CompletedOrderItemsViewHolder target = this.target;
    // A second unbind throws, because target is already null. The reference is dropped before the
    // fields are cleared, so this binding stops holding the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the holder's references to its row views.
    target.tvIndex = null;
    target.tvAddressName = null;
    target.tvOrderStatus = null;
    target.tvOrderNumber2 = null;
    target.layoutNumber2 = null;
    target.tvAddressType = null;
    target.tvOrderType = null;
  }
}
