/*
 * Binds the seven views of a completed-order row to a ViewHolder's public fields and later clears
 * them. The constructor looks up each view by id inside source and checks its class; unbind() sets
 * the same fields back to null and may succeed only once per binding.
 */
package com.miretor.wingdriver.ui.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.utility.CircularTextView;

public class CompletedOrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CompletedOrderListAdapter.ViewHolder target;

  public CompletedOrderListAdapter$ViewHolder_ViewBinding(CompletedOrderListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if source holds no view with this id or the view is not of the
    // given class; the quoted field name is there to name the field in that failure.
    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tvIndex'", CircularTextView.class);
    target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tvAddressName, "field 'tvAddressName'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tvOrderStatus, "field 'tvOrderStatus'", TextView.class);
    target.tvOrderNumber2 = Utils.findRequiredViewAsType(source, R.id.tvOrderNumber2, "field 'tvOrderNumber2'", TextView.class);
    target.layoutNumber2 = Utils.findRequiredViewAsType(source, R.id.layoutNumber2, "field 'layoutNumber2'", LinearLayout.class);
    target.tvAddressType = Utils.findRequiredViewAsType(source, R.id.tv_address_type, "field 'tvAddressType'", TextView.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local lets the field be nulled first, so a second unbind() finds null
    // and throws instead of clearing twice.
    CompletedOrderListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields nulled here are the same seven assigned in the constructor; a view added to one
    // list must be added to the other.
    target.tvIndex = null;
    target.tvAddressName = null;
    target.tvOrderStatus = null;
    target.tvOrderNumber2 = null;
    target.layoutNumber2 = null;
    target.tvAddressType = null;
    target.tvOrderType = null;
  }
}
