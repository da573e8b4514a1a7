/*
 * Connects each view field of an OrderItemsViewHolder to its view in an inflated layout, and later
 * releases them. The constructor looks up every id in source and assigns the match to the holder's
 * field. unbind() clears those fields and drops the target, and it can run only once per binding.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.utility.CircularTextView;
import com.google.android.material.card.MaterialCardView;

public class OrderItemsViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. unbind() sets it to null so that a second call can be
   * detected.
   */
  private OrderItemsViewHolder target;

  public OrderItemsViewHolder_ViewBinding(OrderItemsViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception quoting the given field description if the id
    // is missing from source or the view is not of the requested class. A layout mismatch
    // therefore surfaces when binding instead of as a null field later.
    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tvIndex'", CircularTextView.class);
    target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tvAddressName, "field 'tvAddressName'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tvOrderStatus, "field 'tvOrderStatus'", TextView.class);
    target.tvOrderNumberTitle = Utils.findRequiredViewAsType(source, R.id.tvOrderNumberTitle, "field 'tvOrderNumberTitle'", TextView.class);
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tvOrderNumber, "field 'tvOrderNumber'", TextView.class);
    target.tvOrderNumber2 = Utils.findRequiredViewAsType(source, R.id.tvOrderNumber2, "field 'tvOrderNumber2'", TextView.class);
    target.rl_promise_date = Utils.findRequiredViewAsType(source, R.id.rl_promise_date, "field 'rl_promise_date'", RelativeLayout.class);
    // Layout ids and field names differ in places: tvDeadlineTitle1 and tvDeadline1 feed
    // tvDeadlineTitle and tvDeadline, while ftv_navigate and ftv_status feed leftActionBtn and
    // rightActionBtn.
    target.tvDeadlineTitle = Utils.findRequiredViewAsType(source, R.id.tvDeadlineTitle1, "field 'tvDeadlineTitle'", TextView.class);
    target.tvDeadline = Utils.findRequiredViewAsType(source, R.id.tvDeadline1, "field 'tvDeadline'", TextView.class);
    target.llButtons = Utils.findRequiredViewAsType(source, R.id.ll_buttons, "field 'llButtons'", LinearLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.job_card_item, "field 'cardView'", MaterialCardView.class);
    target.btnNavigateOrFail = Utils.findRequiredViewAsType(source, R.id.btn_navigate, "field 'btnNavigateOrFail'", FrameLayout.class);
    target.btnStatus = Utils.findRequiredViewAsType(source, R.id.btn_status, "field 'btnStatus'", FrameLayout.class);
    target.llOrderNumber = Utils.findRequiredViewAsType(source, R.id.ll_order_number, "field 'llOrderNumber'", LinearLayout.class);
    target.layoutNumber = Utils.findRequiredViewAsType(source, R.id.layoutNumber, "field 'layoutNumber'", LinearLayout.class);
    target.layoutNumber2 = Utils.findRequiredViewAsType(source, R.id.layoutNumber2, "field 'layoutNumber2'", LinearLayout.class);
    target.tvAddressType = Utils.findRequiredViewAsType(source, R.id.tv_address_type, "field 'tvAddressType'", TextView.class);
    target.llBtnNavigate = Utils.findRequiredViewAsType(source, R.id.ll_btn_navigate, "field 'llBtnNavigate'", LinearLayout.class);
    target.leftActionBtn = Utils.findRequiredViewAsType(source, R.id.ftv_navigate, "field 'leftActionBtn'", TextView.class);
    target.llRightBtnNavigate = Utils.findRequiredViewAsType(source, R.id.ll_right_btn_navigate, "field 'llRightBtnNavigate'", LinearLayout.class);
    target.rightActionBtn = Utils.findRequiredViewAsType(source, R.id.ftv_status, "field 'rightActionBtn'", TextView.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
    target.tvBring = Utils.findRequiredViewAsType(source, R.id.tv_bring, "field 'tvBring'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderItemsViewHolder target = this.target;
    // A second unbind() throws IllegalStateException because the first one cleared target on the
    // next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the holder no longer references this layout's views.
    target.tvIndex = null;
    target.tvAddressName = null;
    target.tvOrderStatus = null;
    target.tvOrderNumberTitle = null;
    target.tvOrderNumber = null;
    target.tvOrderNumber2 = null;
    target.rl_promise_date = null;
    target.tvDeadlineTitle = null;
    target.tvDeadline = null;
    target.llButtons = null;
    target.cardView = null;
    target.btnNavigateOrFail = null;
    target.btnStatus = null;
    target.llOrderNumber = null;
    target.layoutNumber = null;
    target.layoutNumber2 = null;
    target.tvAddressType = null;
    target.llBtnNavigate = null;
    target.leftActionBtn = null;
    target.llRightBtnNavigate = null;
    target.rightActionBtn = null;
    target.tvOrderType = null;
    target.tvBring = null;
  }
}
