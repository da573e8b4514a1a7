/*
 * Base task that resolves the current account and then runs subclass work in run(Account). If run
 * throws an IOException that AccountUtils reports as unauthorized, and the account is updated
 * successfully, run is retried exactly once. Any other failure, or a failure on the retry, goes to
 * the caller.
 */
package com.miretor.wingdriver.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.miretor.wingdriver.utility.MyRoboAsyncTask;

import java.io.IOException;
import java.util.concurrent.Executor;

public class AuthenticatedUserTask<ResultT> extends MyRoboAsyncTask<ResultT> {
    protected AuthenticatedUserTask(Context context) {
        super(context);
    }

    /**
     * Create new task running on the given {@link Executor}
     */
    public AuthenticatedUserTask(Context context, Executor handler) {
        super(context, handler);
    }

    @Override
    public final ResultT call() throws Exception {
        AccountManager accountManager = AccountManager.get(context);

        // The context must be an Activity, because it is cast for the account lookup.
        Account account = AccountUtils.getAccount(accountManager, (Activity) context);

        try {
            return run(account);
        } catch (IOException e) {
            // Retry once after refreshing the account if the request was unauthorized
            if (AccountUtils.isUnauthorized(e) && AccountUtils.updateAccount(account, context)) {
                return run(account);
            } else {
                throw e;
            }
        }
    }

    /**
     * Default does nothing and returns null; subclasses override it with the work that needs the
     * account.
     */
    protected ResultT run(Account account) throws Exception {
        return null;
    }
}
