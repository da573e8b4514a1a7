/*
 * Sends a driver and a list of orders to UserService.transferOrders behind an indeterminate
 * progress dialog from ProgressDialogTask, with a Boolean result. transfer shows the progress
 * message before execute and returns the task itself.
 */
package com.miretor.wingdriver.ui.transfer;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.DriverInfo;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.ProgressDialogTask;

import java.util.List;

public class TransferOrdersTask extends ProgressDialogTask<Boolean> {

    private DriverInfo driverInfo;
    private List<OrderItem> orders;
    UserService userService;

    public TransferOrdersTask(Context context, UserService userService, DriverInfo driverInfo, List<OrderItem> orders) {
        super(context);
        // The list is stored as given, so orders added before run executes are sent too.
        this.orders = orders;
        this.driverInfo = driverInfo;
        this.userService = userService;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return userService.transferOrders(driverInfo,orders);
    }

    public TransferOrdersTask transfer() {
        showIndeterminate(R.string.message_transfer);
        execute();
        return this;
    }

}
