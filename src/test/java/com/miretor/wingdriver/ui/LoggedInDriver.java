package com.miretor.wingdriver.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.AppProcess;
import com.miretor.wingdriver.UrlProvider;
import com.miretor.wingdriver.accounts.AccountConstants;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.utility.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test glue: the stand-in back end with a seeded driver logged in on the device as the login
 * leaves it (account with password and token, profile in the preferences), and the home screen.
 */
public final class LoggedInDriver {

    public final StubServer server;
    private final String token;
    private ActivityController<MainActivity> home;

    public LoggedInDriver(String login, String password) throws Exception {
        // the screens of earlier tests stay subscribed to the process-wide bus: a bus of this test's own
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the field null, the next EventBus.getDefault() builds a fresh bus; this must run
        // before this test's screens subscribe.
        bus.set(null, null);
        startProviders();
        server = StubServer.start(0);
        // Must come before userService() below, so the injected service reaches this server.
        UrlProvider.setUrlProviderInstance(server::url);
        // A real login on the server: later requests carry the token it issued.
        token = userService().getAuthToken(login, password);
        Account account = new Account(login, AccountConstants.ACCOUNT_TYPE);
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // The account holds the password and the token as the login leaves them; the token is
        // stored under the account type as its token type.
        accounts.addAccountExplicitly(account, password, null);
        accounts.setAuthToken(account, AccountConstants.ACCOUNT_TYPE, token);
        PreferenceUtils.saveUser(userService().getDriverProfileWithToken(token));
    }

    /** The manifest's content providers (WorkManager's start, Picasso's context): Robolectric starts none. */
    public static void startProviders() throws Exception {
        AppProcess.createProviders();
    }

    public MainActivity home() {
        // setup() takes the activity through create, start and resume; idle() then runs the work
        // they posted.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return home.get();
    }

    /** The home screen going to the background and coming back (another screen was on top). */
    public void returnHome() {
        // home() must have run first, or home is null; the activity is paused and resumed, not
        // recreated.
        home.pause().resume();
        idle();
    }

    /** The "data" of a GET on the back end as this driver. */
    public JsonObject get(String path) {
        try {
            // path is appended to the server's URL as is, so it starts with "/".
            HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + token);
            try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // The answer's payload sits under "data"; null when the answer has none.
                return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
            }
        } catch (IOException e) {
            // Unchecked, so callers inside lambdas need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** A field of the driver's account on the back end. */
    public String account(String field) {
        // A field the account lacks fails here with a NullPointerException.
        return get("/api/v1/driver/account").get(field).getAsString();
    }

    public void stop() {
        server.stop();
    }

    public static void idle() {
        // Robolectric's main looper is paused: posted work runs only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Background tasks answer on the main thread. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, idling after each sleep so results posted to the
        // main thread get delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checked once more, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** App's injected UserService, as the screens get it. */
    public static UserService userService() {
        // Used only as an injection target, never attached to an activity.
        BaseFragment fragment = new BaseFragment();
        ((App) RuntimeEnvironment.getApplication()).getApplicationComponent().inject(fragment);
        return fragment.userService;
    }
}
