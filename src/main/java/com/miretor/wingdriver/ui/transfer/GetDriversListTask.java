/*
 * Loads one page of drivers for a search text by calling UserService.getDrivers with the page
 * index and text given at construction, inside the run hook of ProgressDialogTask. get calls
 * execute and returns this same task, so a caller can build it, override callbacks and start it in
 * one expression.
 */
package com.miretor.wingdriver.ui.transfer;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.DriverInfo;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.ProgressDialogTask;

import java.util.List;

public class GetDriversListTask extends ProgressDialogTask<List<DriverInfo>> {

    UserService userService;
    private int page;
    private String searchText;

    public GetDriversListTask(Context context, UserService userService, int page, String searchText) {
        super(context);
        this.userService = userService;
        this.page = page;
        this.searchText = searchText;
    }

    @Override
    protected List<DriverInfo> run(Account account) throws Exception {
        return userService.getDrivers(page,searchText);
    }

    public GetDriversListTask get() {
        execute();
        return this;
    }

}
