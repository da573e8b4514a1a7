package com.miretor.wingdriver.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountsException;
import android.app.Activity;
import android.content.Context;

import com.miretor.wingdriver.utility.AsyncLoader;

import java.io.IOException;

/**
 * Loads a custom data object with the currently authenticated user available to the client code inside
 * the {@link #load(android.accounts.Account)} implementation. {@link #getAccountFailureData} is returned
 * to the callback if account-related problems occurred.
 *
 * @param <D> The object to be loaded
 */
public abstract class AuthenticatedUserLoader<D> extends AsyncLoader<D> {

    protected Context mCtx;

    public AuthenticatedUserLoader(Context context) {
        super(context);
        this.mCtx = context;
    }

    /**
     * Final, so subclasses supply data only through load and getAccountFailureData.
     */
    @Override
    public final D loadInBackground() {
        AccountManager accountManager = AccountManager.get(mCtx);

        Account account;
        try {
            // The cast requires the loader's context to be an Activity. Any other context throws
            // ClassCastException, which is not caught here.
            account = AccountUtils.getAccount(accountManager, (Activity) mCtx);
        } catch (IOException e) {
            // Account errors never reach load; the subclass's failure value is returned instead.
            return getAccountFailureData();
        } catch (AccountsException e) {
            return getAccountFailureData();
        }

        return load(account);
    }

    protected abstract D getAccountFailureData();

    /**
     * Load some data with already available account information.<br/>
     * {@link #getAccountFailureData} is returned to the callback
     * whenever the {@link android.accounts.Account} retrieval fails.
     *
     * @param account The user's account
     * @return The object to be loaded
     */
    public abstract D load(Account account);
}
