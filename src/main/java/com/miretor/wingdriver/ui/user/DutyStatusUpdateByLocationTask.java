package com.miretor.wingdriver.ui.user;

import android.accounts.Account;
import android.content.Context;
import android.location.Location;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.ProgressDialogTask;

/**
 * Progress-dialog task that reports a duty status change to the server from a device location and
 * an address name, yielding the Boolean that UserService returns. update() shows the "updating"
 * indicator, starts the task and returns the task itself for chaining.
 */
public class DutyStatusUpdateByLocationTask extends ProgressDialogTask<Boolean> {

    UserService userService;
    Location location;
    String addressName;

    public DutyStatusUpdateByLocationTask(Context context, UserService userService, Location location, String addressName) {
        super(context);
        this.location = location;
        this.userService = userService;
        this.addressName = addressName;
    }

    @Override
    protected Boolean run(Account account) throws Exception {

        Boolean res = userService.updateDutyStatusByLocation(location, addressName);
        return res;
    }

    public DutyStatusUpdateByLocationTask update(){
        showIndeterminate(R.string.message_updating);
        execute();
        return this;
    }
}
