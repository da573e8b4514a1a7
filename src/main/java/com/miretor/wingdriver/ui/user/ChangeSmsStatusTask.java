/*
 * Sends a new SMS status flag to the user service in the background while an indeterminate
 * "updating" progress dialog is shown, and yields the service's Boolean answer.
 */
package com.miretor.wingdriver.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.ProgressDialogTask;

public class ChangeSmsStatusTask extends ProgressDialogTask<Boolean> {
    UserService userService;
    boolean status;

    public ChangeSmsStatusTask(Context context, UserService userService, boolean status) {
        super(context);
        this.status = status;
        this.userService = userService;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return userService.updateSmsStatus(status);
    }

    /**
     * The dialog is shown before execute so it is visible while run calls the service; returns
     * this for chaining.
     */
    public ChangeSmsStatusTask update()
    {
        showIndeterminate(R.string.message_updating);
        execute();
        return this;
    }
}
