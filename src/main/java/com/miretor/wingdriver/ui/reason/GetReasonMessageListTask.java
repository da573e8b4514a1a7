/*
 * Loads the list of reason messages from UserService behind an indeterminate progress dialog.
 */
package com.miretor.wingdriver.ui.reason;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.ReasonMessageItem;
import com.miretor.wingdriver.utility.ProgressDialogTask;

import java.util.List;

public class GetReasonMessageListTask extends ProgressDialogTask<List<ReasonMessageItem>> {

    private UserService userService;

    public GetReasonMessageListTask(Context context, UserService userService) {
        super(context);
        this.userService = userService;

    }

    /**
     * Passes any exception from the service call up to ProgressDialogTask.
     */
    @Override
    protected List<ReasonMessageItem> run(final Account account) throws Exception {
        return userService.getReasonMessageList();
    }

    /**
     * Shows the loading dialog before execute, then returns this so the call can be chained.
     */
    public GetReasonMessageListTask get() {
        showIndeterminate(R.string.loading);
        execute();
        return this;
    }
}
