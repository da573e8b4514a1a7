/*
 * Authenticated user task that holds a UserService and a from and to date-time pair given at
 * construction. Its background step returns null without calling the service, so callers receive a
 * null FddsReport.
 */
package com.miretor.wingdriver.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.accounts.AuthenticatedUserTask;
import com.miretor.wingdriver.data.FddsReport;
import com.miretor.wingdriver.data.client.UserService;

public class DriverFddReportTask extends AuthenticatedUserTask<FddsReport> {

    private UserService userService;

    private String fromDateTime;
    private String toDateTime;

    public DriverFddReportTask(final Context context, final UserService userService, String fromDateTime, String toDateTime) {
        super(context);
        this.userService = userService;
        this.fromDateTime = fromDateTime;
        this.toDateTime = toDateTime;
    }

    @Override
    protected FddsReport run(final Account account) throws Exception {

        return null;
    }
}
