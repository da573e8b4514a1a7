/*
 * Sends a list of charge items to UserService inside a ProgressDialogTask and yields the Boolean
 * that updateJobOrdersChargeItemsStatus returns. The list is kept as given at construction and
 * passed on from run. update shows an indeterminate updating message, starts the task and returns
 * it so calls can be chained.
 */
package com.miretor.wingdriver.ui.job;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.utility.ProgressDialogTask;

import java.util.List;

public class JobChargeItemsUpdateTask extends ProgressDialogTask<Boolean> {

	private List<ReceiveChargeItem> chargeItems;

	UserService userService;

	public JobChargeItemsUpdateTask(Context context, UserService userService, List<ReceiveChargeItem> chargeItems) {
		super(context);
		this.chargeItems = chargeItems;
		this.userService = userService;
	}

	@Override
	protected Boolean run(Account account) throws Exception {
		return userService.updateJobOrdersChargeItemsStatus(chargeItems);
	}

	public JobChargeItemsUpdateTask update() {
		showIndeterminate(R.string.message_updating);
		execute();
		return this;
	}
}
