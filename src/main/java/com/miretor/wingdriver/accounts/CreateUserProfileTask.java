/*
 * Task that sends a User to UserService.createProfile and yields the created Driver, shown with an
 * indeterminate progress dialog.
 */
package com.miretor.wingdriver.accounts;

import android.content.Context;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.User;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.ProgressDialogTask2;

public class CreateUserProfileTask extends ProgressDialogTask2<Driver> {

    private UserService userService;
    private User user;

    protected CreateUserProfileTask(Context context, UserService service, User user) {
        super(context);
        this.userService = service;
        this.user = user;
    }

    @Override
    public Driver call() throws Exception {
        return userService.createProfile(user);
    }

    /**
     * Shows the loading indicator before starting execution, and returns this so the call can be
     * chained after the constructor.
     */
    public CreateUserProfileTask create() {
        showIndeterminate(R.string.loading);
        execute();

        return this;
    }
}
