/*
 * Runs the user service's can-use check as an authenticated user task and hands back its
 * CanUseResponse.
 */
package com.miretor.wingdriver.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.accounts.AuthenticatedUserTask;
import com.miretor.wingdriver.data.CanUseResponse;
import com.miretor.wingdriver.data.client.UserService;

public class CanUseTask extends AuthenticatedUserTask<CanUseResponse> {
    UserService userService;

    public CanUseTask(UserService userService, Context context) {
        super(context);
        this.userService = userService;
    }

    @Override
    protected CanUseResponse run(Account account) throws Exception {
        // The account passed in is not used; the service call alone decides the result.
        return userService.canUse();
    }
}
