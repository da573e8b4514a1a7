/*
 * Runs a barcode update for one stored item as a ProgressDialogTask that yields a Boolean.
 * update() shows an indeterminate updating message, then calls execute(). run() hands the item
 * given to the constructor to the user service and returns that call's result.
 */
package com.miretor.wingdriver.ui.batch;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.BarcodeItem;
import com.miretor.wingdriver.utility.ProgressDialogTask;

public class BarcodeUpdateTask extends ProgressDialogTask<Boolean> {
    UserService userService;
    private BarcodeItem barcodeItem;

    public BarcodeUpdateTask(final Context context, final UserService userService, BarcodeItem barcodeItem) {
        super(context);
        this.barcodeItem = barcodeItem;
        this.userService = userService;
    }

    @Override
    protected Boolean run(final Account account) throws Exception {
        return userService.barcodeUpdate(barcodeItem);
    }

    /**
     * Returns this task so a caller can keep a reference after starting it in one chained call.
     */
    public BarcodeUpdateTask update() {
        showIndeterminate(R.string.message_updating);
        execute();
        return this;
    }


}
