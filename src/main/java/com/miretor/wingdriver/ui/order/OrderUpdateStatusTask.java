/*
 * Sends a status change, carried by a HistoryItem, through userService as a ProgressDialogTask
 * with a Boolean result. The constructor keeps the item and then injects userService from the App
 * component, so the application context must be an App. update() shows the updating message, then
 * calls execute() and returns the task for chaining.
 */
package com.miretor.wingdriver.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.HistoryItem;
import com.miretor.wingdriver.utility.ProgressDialogTask;

import javax.inject.Inject;

public class OrderUpdateStatusTask extends ProgressDialogTask<Boolean> {
  @Inject
  UserService userService;
  private HistoryItem historyItem;

  private void injectComponents() {
    App app = (App) getContext().getApplicationContext();
    app.getApplicationComponent().inject(this);
  }

  public OrderUpdateStatusTask(Context context, HistoryItem newHistoryItem) {
    super(context);
    this.historyItem = newHistoryItem;
    injectComponents();
  }

  @Override
  protected Boolean run(Account account) throws Exception {
    return userService.updateOrderStatus(historyItem);
  }

  public OrderUpdateStatusTask update() {
    showIndeterminate(R.string.message_updating);
    execute();
    return this;
  }

}
