/*
 * Checks how a refused token is renewed during DriverGetTask. Each test stores an account whose
 * cached token the StubServer issued with an expiry one minute in the past, runs the task from a
 * bare Activity, and waits for either callback. With the right stored password, the task must end
 * with the driver's profile. With a wrong one, the caller gets the 401 and no token is left
 * cached. The driver and failure fields carry the callback results out to the assertions, and
 * JUnit gives each test its own instance.
 */
package com.miretor.wingdriver.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.miretor.wingdriver.HostAccountManager;
import com.miretor.wingdriver.UrlProvider;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.user.DriverGetTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

import stubserver.StubServer;

/** A refused token on an authenticated task: AccountAuthenticator renews it with the stored password. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class TokenRenewalTest {

    private static final String LOGIN = "driver1@courier.example";

    private StubServer server;
    private final AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
    private final Account account = new Account(LOGIN, AccountConstants.ACCOUNT_TYPE);
    private Driver driver;
    /**
     * Set by onException; at most one of driver and failure is filled, and the wait ends on
     * either.
     */
    private Exception failure;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        UrlProvider.setUrlProviderInstance(server::url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The profile task from a screen, on a device whose cached token has expired. */
    private void fetchProfileWithExpiredToken(String storedPassword) throws InterruptedException {
        // A token the server signed with an expiry 60 000 ms before now, so the server refuses it
        // and renewal has to run.
        String expired = server.tokenFor(LOGIN, new Date(System.currentTimeMillis() - 60_000));
        // Mirrors what login leaves: the password stored with the account and the token cached
        // under the account type.
        accounts.addAccountExplicitly(account, storedPassword, null);
        accounts.setAuthToken(account, AccountConstants.ACCOUNT_TYPE, expired);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous subclass records the outcome. Its callbacks run on the main thread, which
        // await keeps idling.
        new DriverGetTask(screen, LoggedInDriver.userService()) {
            @Override
            protected void onSuccess(Driver result) {
                driver = result;
            }

            @Override
            protected void onException(Exception e) {
                failure = e;
            }
        }.execute();
        LoggedInDriver.await(() -> driver != null || failure != null);
        // Holds in both tests: the expired token has been replaced by a new token or removed, and
        // null is not equal to it.
        assertNotEquals(expired, accounts.peekAuthToken(account, AccountConstants.ACCOUNT_TYPE));
    }

    @Test
    public void expiredTokenIsRenewedWithTheStoredPasswordAndTheCallRetried() throws Exception {
        fetchProfileWithExpiredToken("secret1");

        assertNull(failure);
        assertEquals(LOGIN, driver.getEmail());
    }

    @Test
    public void withAWrongStoredPasswordTheCallerGetsThe401() throws Exception {
        fetchProfileWithExpiredToken("changed-elsewhere");

        assertNull(driver);
        // The task passes the server's refusal to onException as a RequestException carrying
        // status 401.
        assertEquals(401, ((RequestException) failure).getStatus());
        // the authenticator got no new token
        assertNull(accounts.peekAuthToken(account, AccountConstants.ACCOUNT_TYPE));
    }
}
