/*
 * Sends the accept request for one order id through userService, as a ProgressDialogTask with a
 * Boolean result. update() shows a loading indicator, then calls execute() and returns the task
 * for chaining.
 */
package com.miretor.wingdriver.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.ProgressDialogTask;

import javax.inject.Inject;

public class OrderAcceptTask extends ProgressDialogTask<Boolean> {
  @Inject
  UserService userService;
  private Long id;

  private void injectComponents() {
    App app = (App) getContext().getApplicationContext();
    app.getApplicationComponent().inject(this);
  }

  public OrderAcceptTask(Context context, Long id) {
    super(context);
    this.id = id;
    // Runs after the id is stored and fills userService from the App component. The application
    // context must be an App, or the cast throws.
    injectComponents();
  }

  @Override
  protected Boolean run(Account account) throws Exception {
    return userService.acceptOrder(id);
  }

  public OrderAcceptTask update() {
    showIndeterminate(R.string.loading);
    execute();
    return this;
  }

}
