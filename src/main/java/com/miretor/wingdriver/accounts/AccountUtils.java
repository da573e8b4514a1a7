package com.miretor.wingdriver.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountsException;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.client.RequestException;

import java.io.IOException;
import java.net.HttpURLConnection;

import static com.miretor.wingdriver.accounts.AccountConstants.ACCOUNT_TYPE;

/**
 * Helpers for the single driver account of type {@link AccountConstants#ACCOUNT_TYPE}.
 */
public class AccountUtils {

    /**
     * The first driver account; when there is none, asks AccountManager to add one (which shows
     * the login screen through AccountAuthenticator) and waits for it.
     */
    public static Account getAccount(AccountManager manager, Activity activity)
            throws IOException, AccountsException {
        Account[] accounts = manager.getAccountsByType(ACCOUNT_TYPE);
        // Keeps asking until an account exists. getResult blocks, so this cannot run on the main
        // thread. A cancelled login makes getResult throw, which leaves the loop rather than
        // asking again.
        while (accounts.length == 0) {
            manager.addAccount(ACCOUNT_TYPE, null, null, null, activity, null, null).getResult();
            accounts = manager.getAccountsByType(ACCOUNT_TYPE);
        }
        // With several driver accounts, the first one AccountManager returns is used.
        return accounts[0];
    }

    /**
     * The first driver account, or null when nobody is logged in.
     */
    public static Account getAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * The first driver account whose password this app may read, or null.
     */
    public static Account getPasswordAccessibleAccount(Context context) {
        AccountManager manager = AccountManager.get(context);
        for (Account account : manager.getAccountsByType(ACCOUNT_TYPE)) {
            try {
                // Only the exception matters here. A null password still counts as readable, and
                // the account is returned.
                manager.getPassword(account);
                return account;
            } catch (SecurityException e) {
                // another app owns it
            }
        }
        return null;
    }

    public static boolean hasAccount() {
        return getAccount(App.getCtx()) != null;
    }

    public static boolean isUnauthorized(Exception e) {
        return e instanceof RequestException
                && ((RequestException) e).getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    /**
     * Drops the cached token and asks the authenticator for a new one, which it gets with the
     * stored password; false when it gets none.
     */
    public static boolean updateAccount(Account account, Context context) {
        AccountManager manager = AccountManager.get(context);
        // Invalidating first makes blockingGetAuthToken ask the authenticator instead of returning
        // the cached token.
        manager.invalidateAuthToken(ACCOUNT_TYPE, manager.peekAuthToken(account, ACCOUNT_TYPE));
        try {
            // notifyAuthFailure is false, so no login screen is shown. An empty token, a thrown
            // error or a cancelled request all give false. The call blocks, so callers must be off
            // the main thread.
            return !TextUtils.isEmpty(manager.blockingGetAuthToken(account, ACCOUNT_TYPE, false));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Whether the given password is the one stored with the driver account.
     */
    public static boolean isValidPassword(Context context, String password) {
        Account account = getAccount(context);
        // With no account this gives false. TextUtils.equals treats two nulls as equal, so a null
        // password matches a null stored one.
        return account != null && TextUtils.equals(AccountManager.get(context).getPassword(account), password);
    }
}
