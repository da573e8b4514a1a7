package com.miretor.wingdriver.accounts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands AccountAuthenticator to the system's AccountManager (declared in the manifest with
 * res/xml/authenticator.xml).
 */
public class AccountAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind builds a new AccountAuthenticator around this service and returns its binder.
        return new AccountAuthenticator(this).getIBinder();
    }
}
