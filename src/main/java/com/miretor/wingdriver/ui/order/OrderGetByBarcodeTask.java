/*
 * Looks up an order by barcode through the userService the caller passes in, as a
 * ProgressDialogTask whose result is an OrderItem. The service is not injected here, so the caller
 * must pass a non-null one. ScanMultiItemOrderActivity extends this class anonymously to act on
 * the result.
 */
package com.miretor.wingdriver.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.ProgressDialogTask;

public class OrderGetByBarcodeTask extends ProgressDialogTask<OrderItem> {
  UserService userService;
  private String barcode;

  public OrderGetByBarcodeTask(Context context, UserService userService, String barcode) {
    super(context);
    this.barcode = barcode;
    this.userService = userService;
  }

  @Override
  protected OrderItem run(Account account) throws Exception {
    return userService.getOrderByBarcode(barcode);
  }

  public OrderGetByBarcodeTask get() {
    execute();
    showIndeterminate(R.string.loading);
    return this;
  }
}
