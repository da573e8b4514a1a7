/*
 * Implements the Android account authenticator for this app's account type. Requests to add an
 * account or update credentials are answered with an intent that opens LoginActivity. That intent
 * carries the caller's response object so the login screen can report back to AccountManager.
 * getAuthToken first reuses the token cached in AccountManager if it stays valid for more than an
 * hour. Otherwise it fetches a new one with the stored password through the injected UserService,
 * and falls back to the login intent when neither gives a token.
 */
package com.miretor.wingdriver.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.client.UserService;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.inject.Inject;

import org.json.JSONException;

import timber.log.Timber;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Stays null until the Dagger inject call in the constructor runs.
     */
    @Inject
    UserService userService;

    private Context context;

    /**
     * The application context must be App, because the constructor casts it to reach the component
     * that injects userService; any other Application class throws ClassCastException.
     */
    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
        ((App) context.getApplicationContext()).getApplicationComponent().inject(this);
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        // The result of this call.
        final Bundle result;

        // This will send the request to the LoginActivity.
        final Intent intent = new Intent(context, LoginActivity.class);
        // The response is passed along so LoginActivity can deliver the new account's result back
        // to the waiting AccountManager caller.
        intent.putExtra("authtokenType", authTokenType);
        intent.putExtra("accountAuthenticatorResponse", response);

        // This is the overall result of the request.
        result = new Bundle();
        // Returning KEY_INTENT instead of account data tells AccountManager that user interaction
        // is needed and that the caller should launch this intent.
        result.putParcelable(AccountManager.KEY_INTENT, intent);

        return result;
    }

    private Intent createLoginIntent(final AccountAuthenticatorResponse response) {
        // This will send the request to the LoginActivity.
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("authtokenType", AccountConstants.ACCOUNT_TYPE);
        intent.putExtra("accountAuthenticatorResponse", response);

        return intent;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String accountType, Bundle options) throws NetworkErrorException {
        Timber.d("Attempting to get authToken");

        AccountManager am = AccountManager.get(this.context);

        // Looks up the cached token, using the account type string as the token type.
        String authToken = am.peekAuthToken(account, AccountConstants.ACCOUNT_TYPE);

        if (!TextUtils.isEmpty(authToken)) {
            Date exp = userService.getTokenExpirationDate(authToken);
            //check if token is expired
            if (exp == null) {
                // A token whose expiry date comes back null is treated as unusable.
                authToken = null;
            } else {
                Calendar calendar = new GregorianCalendar();
                // A token must stay valid past now plus one hour. For example, one expiring in 30
                // minutes is not after that cutoff and is dropped, so the code below tries for a
                // fresh token instead.
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                if (!exp.after(calendar.getTime())) authToken = null;
            }
        }

        if (authToken == null) {
            // No usable cached token - request a new one with the stored password
            final String password = am.getPassword(account);
            // Without a stored password no request is made and authToken stays null, which leads
            // to the login intent below.
            if (password != null) {
                try {
                    authToken = userService.getAuthToken(account.name, password);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    // Network and JSON parse failures are both rethrown as NetworkErrorException,
                    // the only checked exception this override may throw.
                    throw new NetworkErrorException(ioe);
                } catch (JSONException je) {
                    je.printStackTrace();
                    throw new NetworkErrorException(je);
                }
            }
        }

        // If we get an authToken - we return it
        final Bundle result = new Bundle();
        if (!TextUtils.isEmpty(authToken)) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, AccountConstants.ACCOUNT_TYPE);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            // Caches the token so the next call's peekAuthToken can reuse it while it stays valid.
            am.setAuthToken(account, AccountConstants.ACCOUNT_TYPE, authToken);

            return result;
        }

        // Reached when no token could be obtained; the intent carries the account name and type so
        // the login screen can re-authenticate that account.
        final Intent intent = new Intent(this.context, LoginActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        intent.putExtra("accountAuthenticatorResponse", response);
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // Only the app's own account type has a label, which is the type string itself; any other
        // type yields null.
        if (AccountConstants.ACCOUNT_TYPE.equals(authTokenType)) {
            return authTokenType;
        }

        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
        Bundle bundle = new Bundle();
        // Every feature query is answered false, whatever features are requested.
        bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return bundle;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        // This will send the request to the LoginActivity.
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("authtokenType", authTokenType);
        intent.putExtra("accountAuthenticatorResponse", response);
        // The username extra is added only for a non-empty account name, so the login screen can
        // prefill it.
        if (!TextUtils.isEmpty(account.name)) {
            intent.putExtra("username", account.name);
        }


        final Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }
}
