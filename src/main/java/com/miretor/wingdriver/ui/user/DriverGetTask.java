/*
 * Authenticated background task that loads the current driver's profile through UserService. As a
 * side step it fetches the marketplace settings and stores them in preferences before returning
 * the profile.
 */
package com.miretor.wingdriver.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.accounts.AuthenticatedUserTask;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.PreferenceUtils;

import java.io.IOException;

import org.json.JSONException;

public class DriverGetTask extends AuthenticatedUserTask<Driver> {

    private UserService userService;

    public DriverGetTask(final Context context, final UserService userService) {
        super(context);
        this.userService = userService;
    }

    @Override
    protected Driver run(final Account account) throws Exception {
        Driver driver = userService.getProfile();
        // IO or JSON failures while fetching or storing the settings are only printed, so the
        // profile is still returned. An exception from getProfile itself is not caught and reaches
        // the task's error handling.
        try {
            PreferenceUtils.saveMarketPlaceSettings(userService.getMarketplaceSettings());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return driver;
    }
}
