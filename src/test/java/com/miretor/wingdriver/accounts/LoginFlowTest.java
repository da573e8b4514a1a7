/*
 * Runs the first start and the login against StubServer, with HostAccountManager answering account
 * calls through the app's authenticator. Each test starts a fresh server, points UrlProvider at it
 * and creates the manifest's providers so WorkManager is set up. firstStart takes the launcher
 * screen with no account through to LoginActivity, and await polls because the login works off the
 * main thread.
 */
package com.miretor.wingdriver.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.work.WorkManager;

import com.miretor.wingdriver.AppProcess;
import com.miretor.wingdriver.HostAccountManager;
import com.miretor.wingdriver.HostFirebaseInstanceId;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.UrlProvider;
import com.miretor.wingdriver.ui.WelcomeActivity;
import com.miretor.wingdriver.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.ServerState;
import stubserver.StubServer;

/** First start and login against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class LoginFlowTest {

    private StubServer server;
    private WelcomeActivity welcome;
    private final AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port; the app reads the chosen address back through
        // server::url.
        server = StubServer.start(0);
        UrlProvider.setUrlProviderInstance(server::url);
        // Needed for the WorkManager query in the login test.
        AppProcess.createProviders();
    }

    @After
    public void stopServer() {
        // Runs after every test, so each test gets its own server state.
        server.stop();
    }

    /** Launcher with no account: the app asks AccountManager for one and so reaches its login screen. */
    private LoginActivity firstStart() {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // WelcomeActivity's account request starts the login screen through a post on the main
        // looper, which idling runs.
        idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent, so the login screen gets the extras the account request
        // put in it.
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static void fill(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_login)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login task runs in the background and answers on the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds, idling the main looper each round so that
        // main-thread answers and posted service binds can run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checked once more after the loop, so a condition met on the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void firstStartWithNoAccountShowsLogin() {
        LoginActivity login = firstStart();
        // Welcome stays open while its account request waits for the login.
        assertFalse(welcome.isFinishing());
        assertTrue(login.findViewById(R.id.btLogin).isShown());
        // The button starts disabled because both fields are empty.
        assertFalse(login.findViewById(R.id.btLogin).isEnabled());
    }

    @Test
    public void startWithAnAccountGoesStraightHome() throws Exception {
        // Stored directly in the shadow's accounts, without the authenticator.
        accounts.addAccountExplicitly(new Account("driver1@courier.example", AccountConstants.ACCOUNT_TYPE), "secret1", null);
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        await(welcome::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void seededDriverLogsInAndWelcomeGoesHome() throws Exception {
        LoginActivity login = firstStart();
        fill(login, "driver1@courier.example", "secret1");
        login.findViewById(R.id.btLogin).performClick();
        await(login::isFinishing);
        idle();

        // Exactly one account of the app's type, named after the email and holding the password
        // typed.
        Account[] added = accounts.getAccountsByType(AccountConstants.ACCOUNT_TYPE);
        assertEquals(1, added.length);
        assertEquals("driver1@courier.example", added[0].name);
        assertEquals("secret1", accounts.getPassword(added[0]));
        String token = accounts.getUserData(added[0], AccountManager.KEY_AUTHTOKEN);
        // The token has three dot-separated parts; the middle one, base64url-decoded, holds the
        // claims, which must name the driver as subject.
        String claims = new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE));
        assertTrue(claims, claims.contains("\"sub\":\"driver1@courier.example\""));
        // Logging in schedules exactly one periodic sync under this unique name.
        assertEquals(1, WorkManager.getInstance(login).getWorkInfosForUniqueWork("periodic_sync_database").get().size());

        // the login answered Welcome's request, which caches a token for requests, then opens the home screen
        await(welcome::isFinishing);
        // The account type is passed as the token type, so this entry exists only if the app's
        // request used that type and HostAccountManager cached the token.
        assertTrue(accounts.peekAuthToken(added[0], AccountConstants.ACCOUNT_TYPE) != null);
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // the home screen registers the device's push token to the driver who logged in
        Robolectric.buildActivity(MainActivity.class, home).setup();
        // Polled until the server has stored a device for this driver.
        await(() -> ServerState.user(server, "driver1@courier.example").has("_device"));
        assertEquals(HostFirebaseInstanceId.TOKEN, ServerState.user(server, "driver1@courier.example")
                .getAsJsonObject("_device").get("reg_id").getAsString());
    }

    @Test
    public void wrongPasswordShowsInvalidLoginAndAddsNoAccount() throws Exception {
        LoginActivity login = firstStart();
        // too short: only the message, no authenticating request
        fill(login, "driver1@courier.example", "sec");
        login.findViewById(R.id.btLogin).performClick();
        // Rejected before any request: only the length message is shown and no progress dialog
        // opens.
        assertEquals(login.getString(R.string.min_pwd_length), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        fill(login, "driver1@courier.example", "not-the-password");
        login.findViewById(R.id.btLogin).performClick();
        String expected = login.getString(R.string.invalid_login_or_password);
        // Waits for the server's refusal to come back as the invalid-login message.
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(0, accounts.getAccountsByType(AccountConstants.ACCOUNT_TYPE).length);
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyEmailKeepsLoginDisabledAndAddsNoAccount() {
        LoginActivity login = firstStart();
        fill(login, "", "secret1");
        // An empty email keeps the button disabled even with a valid password.
        assertFalse(login.findViewById(R.id.btLogin).isEnabled());
        // the keyboard's Done does not log in either
        ((EditText) login.findViewById(R.id.et_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();

        // No toast at all, so no check or request ran.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, accounts.getAccountsByType(AccountConstants.ACCOUNT_TYPE).length);
        assertFalse(login.isFinishing());
    }
}
