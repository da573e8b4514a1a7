/*
 * Logs a seeded driver out through SimpleFragmentActivity's session-ended dialog, with
 * HostAccountManager as a Robolectric shadow. The test first leaves some state to clear: a
 * scheduled periodic sync and one saved order. After the dialog's positive button is clicked, it
 * checks that the account, the stored orders, the saved profile and the sync work are gone. It
 * then checks that WelcomeActivity, built from the intent the logout started, sends the user on to
 * LoginActivity. The driver's server is stopped in a finally block, so a failed assertion does not
 * leave it running.
 */
package com.miretor.wingdriver.accounts;

import static com.miretor.wingdriver.ui.LoggedInDriver.await;
import static com.miretor.wingdriver.ui.LoggedInDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.HostAccountManager;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.injector.module.ApiModule;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.SimpleFragmentActivity;
import com.miretor.wingdriver.ui.WelcomeActivity;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.works.SyncDatabaseWorker2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Logout from the session-ended dialog: the device forgets the driver and the app asks for a login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class LogoutTest {

    @Test
    public void logoutLeavesNoAccountAndTheLoginScreenNext() throws Exception {
        // Logs in against a new StubServer, then stores the account with its password and token
        // and the profile in the preferences, so logout has real state to remove.
        LoggedInDriver driver = new LoggedInDriver("driver1@courier.example", "secret1");
        try {
            // Gives the logout sync work to cancel; the loop further down expects every item under
            // the unique name periodic_sync_database to end CANCELLED.
            SyncDatabaseWorker2.scheduleSync();
            // One order parsed with the app's own Gson and saved, so the OrderItem count can drop
            // from one to zero.
            OrderItem.saveItems(Collections.singletonList(
                    ApiModule.provideGson.fromJson("{\"id\":7,\"order_number\":\"ORD-7\",\"status\":\"accepted\"}", OrderItem.class)));

            SimpleFragmentActivity screen = Robolectric.buildActivity(SimpleFragmentActivity.class).setup().get();
            // Shows the dialog on the screen itself and clicks its positive button directly, so
            // the logout runs as it would from a tap.
            screen.showYouAlreadyLoggedDialog(screen);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // Logout finishes off the main thread; await polls up to 500 times with 10 ms sleeps
            // and looper idles until a start is queued. Peeking leaves the intent in place for
            // getNextStartedActivity below.
            await(() -> shadowOf(screen).peekNextStartedActivity() != null);

            Intent welcome = shadowOf(screen).getNextStartedActivity();
            assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
            assertTrue(screen.isFinishing());
            AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
            assertEquals(0, accounts.getAccountsByType(AccountConstants.ACCOUNT_TYPE).length);
            assertEquals(0, App.getApplication().getDataStore().count(OrderItem.class).get().value().intValue());
            // After logout, the saved user reads back with an empty first name rather than the
            // seeded driver's.
            assertEquals("", PreferenceUtils.getUser().getFirstName());
            for (WorkInfo work : WorkManager.getInstance(screen).getWorkInfosForUniqueWork("periodic_sync_database").get()) {
                assertEquals(WorkInfo.State.CANCELLED, work.getState());
            }

            // Builds WelcomeActivity with the captured intent. The idle runs its queued
            // main-thread work, which must start LoginActivity now that no account is left.
            WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
            idle();
            assertEquals(LoginActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        } finally {
            driver.stop();
        }
    }
}
