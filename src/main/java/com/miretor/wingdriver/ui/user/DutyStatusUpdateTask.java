package com.miretor.wingdriver.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.ProgressDialogTask;

/**
 * Progress-dialog task that sends a plain duty status string through UserService and yields the
 * Boolean result. update() shows the "updating" indicator, starts the task and returns the task
 * itself for chaining.
 */
public class DutyStatusUpdateTask extends ProgressDialogTask<Boolean> {

    UserService userService;
    String status;

    public DutyStatusUpdateTask(Context context, UserService userService, String status) {
        super(context);
        this.status = status;
        this.userService = userService;
    }

    @Override
    protected Boolean run(Account account) throws Exception {

        Boolean res = userService.updateDutyStatus(status);
        return res;
    }

    public DutyStatusUpdateTask update(){
        showIndeterminate(R.string.message_updating);
        execute();
        return this;
    }
}
