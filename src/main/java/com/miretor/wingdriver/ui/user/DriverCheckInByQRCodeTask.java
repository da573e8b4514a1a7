/*
 * Progress-dialog task that checks the driver into a warehouse by sending a scanned barcode
 * through UserService and yields the SelectItem the service returns. Calling get() shows the
 * loading indicator, starts the task and returns the task itself, so callers can chain from it.
 */
package com.miretor.wingdriver.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.ProgressDialogTask;

public class DriverCheckInByQRCodeTask extends ProgressDialogTask<SelectItem> {

    private String barcode;
    private UserService userService;

    public DriverCheckInByQRCodeTask(final Context context, final UserService userService, String barcode) {
        super(context);
        this.barcode = barcode;
        this.userService = userService;
    }

    @Override
    protected SelectItem run(final Account account) throws Exception {

        return userService.driverCheckInToWarehouse(barcode);
    }

    public DriverCheckInByQRCodeTask get() {
        showIndeterminate(R.string.loading);
        execute();
        return this;
    }
}
