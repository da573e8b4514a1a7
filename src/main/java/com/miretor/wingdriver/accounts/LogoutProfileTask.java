/*
 * Logs the user out through the user service on a progress-dialog task. create shows an
 * indeterminate loading dialog, starts the task and returns it.
 */
package com.miretor.wingdriver.accounts;

import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.ProgressDialogTask2;

public class LogoutProfileTask extends ProgressDialogTask2<Boolean> {
    private UserService userService;

    public LogoutProfileTask(final Context context, final UserService userService) {
        super(context);
        this.userService = userService;
    }

    @Override
    public Boolean call() throws Exception {
        return this.userService.logout();
    }

    public LogoutProfileTask create() {
        showIndeterminate(R.string.loading);
        execute();
        return this;
    }
}
