/*
 * Holds the current and new password together with a user service for a progress-dialog task that
 * shows a loading spinner before it starts.
 */
package com.miretor.wingdriver.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.ProgressDialogTask;

public class ChangePasswordTask extends ProgressDialogTask<Boolean> {
    private String newPassword;
    private String password;

    UserService userService;

    /**
     * Protected, so only code in this package or a subclass can build the task.
     */
    protected ChangePasswordTask(Context context, UserService userService,final String password,final String newPassword) {
        super(context);
        this.password = password;
        this.newPassword=newPassword;
        this.userService=userService;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return true;
    }

    /**
     * Shows the indeterminate dialog before execute starts the background work, then returns this
     * task so the caller can keep it or chain calls.
     */
    public ChangePasswordTask update() {
        showIndeterminate(R.string.loading);
        execute();

        return this;
    }
}
