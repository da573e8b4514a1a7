/*
 * Fetches one order by id from the caller's userService and mirrors the answer in the local store.
 * A returned order is saved, and a null answer deletes the local row with that id. The result,
 * possibly null, is returned.
 */
package com.miretor.wingdriver.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.RefreshEvent;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.ProgressDialogTask;

import org.greenrobot.eventbus.EventBus;

public class OrderGetTask extends ProgressDialogTask<OrderItem> {
  UserService userService;
  private Long id;

  public OrderGetTask(Context context, UserService userService, Long id) {
    super(context);
    this.id = id;
    this.userService = userService;
  }

  @Override
  protected OrderItem run(Account account) throws Exception {
    OrderItem orderItem = userService.getOrder(id);
    if (orderItem != null) {
      OrderItem.save(orderItem);
    }
    else {
      OrderItem.deleteById(id);
    }
    // Posted after either branch so that subscribers reload. If getOrder throws, nothing is saved,
    // deleted or posted.
    EventBus.getDefault().post(new RefreshEvent());
    return orderItem;
  }

  public OrderGetTask get() {
    showIndeterminate(R.string.loading);
    execute();
    return this;
  }
}
