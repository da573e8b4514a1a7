/*
 * Fetches the items of one job from UserService inside a ProgressDialogTask and returns them as a
 * list of OrderItem. run passes the id given at construction to getJobItems. runBg starts the task
 * with no progress message, while get first shows an indeterminate loading message; both return
 * the task so calls can be chained.
 */
package com.miretor.wingdriver.ui.job;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.ProgressDialogTask;

import java.util.ArrayList;

public class GetJobItemsTask extends ProgressDialogTask<ArrayList<OrderItem>> {

    private Long id;

    UserService userService;

    public GetJobItemsTask(Context context, UserService userService, Long id) {
        super(context);
        this.id = id;
        this.userService = userService;
    }

    @Override
    protected ArrayList<OrderItem> run(Account account) throws Exception {
        return userService.getJobItems(id);
    }

    public GetJobItemsTask runBg() {
        execute();
        return this;
    }

    public GetJobItemsTask get() {
        showIndeterminate(R.string.loading);
        execute();
        return this;
    }
}
