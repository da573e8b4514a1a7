/*
 * Calls sendRequestLocation on the caller's userService with one order id and the requestSender
 * flag, passing both unchanged, as a ProgressDialogTask with a Boolean result. get() shows a
 * loading indicator, then calls execute() and returns the task.
 */
package com.miretor.wingdriver.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.ProgressDialogTask;

public class RequestRecipientLocationTask extends ProgressDialogTask<Boolean> {
    UserService userService;
    private Long orderId;
    private Boolean isSenderRequest;

    public RequestRecipientLocationTask(Context context, UserService userService, Long id, Boolean requestSender) {
        super(context);
        this.orderId = id;
        this.isSenderRequest = requestSender;
        this.userService = userService;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return userService.sendRequestLocation(orderId, isSenderRequest);
    }

    public RequestRecipientLocationTask get() {
        showIndeterminate(R.string.loading);
        execute();
        return this;
    }

}
