/*
 * Sends one JobUpdateDTO to UserService.updateJobStatus inside a ProgressDialogTask and yields its
 * Boolean result. update shows an indeterminate updating message, then starts the task and returns
 * it so calls can be chained.
 */
package com.miretor.wingdriver.ui.job;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.JobUpdateDTO;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.ProgressDialogTask;

public class JobUpdateStatusTask extends ProgressDialogTask<Boolean> {

    private JobUpdateDTO dto;

    UserService userService;

    public JobUpdateStatusTask(Context context, UserService userService, JobUpdateDTO dto) {
        super(context);
        this.dto = dto;
        this.userService = userService;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return userService.updateJobStatus(dto);
    }

    public JobUpdateStatusTask update() {
        showIndeterminate(R.string.message_updating);
        execute();
        return this;
    }
}
