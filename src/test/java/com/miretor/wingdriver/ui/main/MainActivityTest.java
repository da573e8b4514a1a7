/*
 * Robolectric tests run a logged-in driver's home screen through its drawer, bottom navigation and
 * activity results. Each one checks either the visible fragment or the next intent the activity
 * started. A fresh LoggedInDriver is built before each test and stopped after it, so no session
 * carries over between tests. The choose helper selects a drawer item and advances the main looper
 * past the drawer's delayed start; the test then reads that entry's intent from the activity's
 * shadow. getNextStartedActivity consumes what it returns, so each choose is paired with one read
 * and the next check sees its own intent.
 */
package com.miretor.wingdriver.ui.main;

import static com.miretor.wingdriver.ui.LoggedInDriver.await;
import static com.miretor.wingdriver.ui.LoggedInDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.ui.AboutFragment;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.ui.SimpleFragmentActivity;
import com.miretor.wingdriver.ui.WelcomeActivity;
import com.miretor.wingdriver.ui.delivery.CompletedOrdersFragment;
import com.miretor.wingdriver.ui.delivery.OrderGroupFragment;
import com.miretor.wingdriver.ui.batch.BatchOrderUpdateActivity;
import com.miretor.wingdriver.ui.drawer.MainDrawerFragment;
import com.miretor.wingdriver.ui.job.JobListActivity;
import com.miretor.wingdriver.ui.reason.ReasonListActivity;
import com.miretor.wingdriver.ui.roster.RosterFragment;
import com.miretor.wingdriver.ui.settings.SettingsNewFragment;
import com.miretor.wingdriver.ui.track_orders.TrackOrdersActivity;
import com.miretor.wingdriver.utility.ActivityHelper;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The home screen after login: its first module, the drawer's entries and a rejected session. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Session for the current test, replaced in logIn and stopped in stop.
     */
    private LoggedInDriver driver;

    @Before
    public void logIn() throws Exception {
        // Every test here uses the first driver's credentials, so expected header texts and
        // back-end data belong to that account.
        driver = new LoggedInDriver("driver1@courier.example", "secret1");
    }

    @After
    public void stop() {
        // JUnit runs this after each test, failed ones included, so one test's driver cannot leak
        // into the next.
        driver.stop();
    }

    /**
     * Selects a drawer entry as the user would, then lets the delayed start happen so the caller
     * can inspect its result.
     */
    private static void choose(MainActivity home, int menuId) {
        // The drawer is looked up by its class's simple name as tag, so it must have been added
        // under that tag; otherwise drawer is null and the next line throws.
        MainDrawerFragment drawer = (MainDrawerFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MainDrawerFragment.class.getSimpleName());
        // Calls the drawer's selection handler directly with the menu item, which runs the same
        // code as a tap without opening the drawer view.
        drawer.onNavigationItemSelected(drawer.getMenu().findItem(menuId));
        // the drawer starts the screen 250 ms later, once it is closing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void launcherOpensHomeWithOrdersAndTheDriverInTheDrawer() throws Exception {
        // setup() takes the activity through create, start and resume, which begins the launcher's
        // loading.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // the launcher loads the profile and marketplace settings first
        await(welcome::isFinishing);
        // Checked only after the welcome screen finishes, by which time the marketplace settings
        // must already be stored in preferences.
        assertTrue(PreferenceUtils.getMarketplaceSettings().getArrivedStatusEnabled());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Passing the welcome screen's own intent gives the home screen whatever extras the
        // launcher put in it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets queued main-thread work run, so the first module's fragment is committed before it
        // is checked.
        idle();
        assertTrue(ActivityHelper.getVisibleFragment(home.getSupportFragmentManager()) instanceof OrderGroupFragment);
        NavigationView nav = home.findViewById(R.id.mainNav);
        // Header view 0 is the drawer's header; its name and login texts come from the loaded
        // profile.
        assertEquals("Ahmed Khan", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvDriverName)).getText().toString());
        assertEquals("driver1@courier.example", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvDriverLogin)).getText().toString());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        MainActivity home = driver.home();

        // These four entries swap the visible fragment inside the home activity instead of
        // starting a new screen; orders comes last so the list is back on screen before the
        // activity entries run.
        choose(home, R.id.menu_completed);
        assertTrue(ActivityHelper.getVisibleFragment(home.getSupportFragmentManager()) instanceof CompletedOrdersFragment);
        choose(home, R.id.menu_check_in);
        assertTrue(ActivityHelper.getVisibleFragment(home.getSupportFragmentManager()) instanceof RosterFragment);
        choose(home, R.id.menu_settings);
        assertTrue(ActivityHelper.getVisibleFragment(home.getSupportFragmentManager()) instanceof SettingsNewFragment);
        choose(home, R.id.menu_orders);
        assertTrue(ActivityHelper.getVisibleFragment(home.getSupportFragmentManager()) instanceof OrderGroupFragment);

        // Each row pairs a menu id with either the class expected in the started intent's
        // component or, for implicit intents with no component, the expected action.
        Object[][] screens = {
                {R.id.menu_jobs, JobListActivity.class.getName()},
                {R.id.menu_routing, TrackOrdersActivity.class.getName()},
                {R.id.menu_batch_update, BatchOrderUpdateActivity.class.getName()},
                {R.id.menu_feedback, Intent.ACTION_CHOOSER},
                {R.id.menu_legacy, Intent.ACTION_VIEW}};
        for (Object[] screen : screens) {
            choose(home, (Integer) screen[0]);
            Intent started = shadowOf(home).getNextStartedActivity();
            // Compares the component's class when there is one and otherwise the action; for
            // example, feedback starts a chooser with no component, so ACTION_CHOOSER is compared.
            assertEquals(screen[1], started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
        }
        // the feedback e-mail's subject keeps the space before the version
        choose(home, R.id.menu_feedback);
        // The chooser carries the actual mail intent as its EXTRA_INTENT parcelable, which is
        // where the subject lives.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Driver Android app version 4.0.4", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        choose(home, R.id.menu_about);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(SimpleFragmentActivity.class.getName(), about.getComponent().getClassName());
        // Building the about screen from the started intent confirms that its extras make it put
        // AboutFragment into R.id.container.
        SimpleFragmentActivity aboutScreen = Robolectric.buildActivity(SimpleFragmentActivity.class, about).setup().get();
        assertTrue(aboutScreen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);

        // the number comes from the back end's contact data for the driver's marketplace
        choose(home, R.id.menu_call);
        // The dial starts only after the contact data arrives, so peek polls without consuming the
        // intent and get then takes it.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+97140000000", dial.getDataString());
    }

    @Test
    public void rejectedSessionAsksToLogInAgainAndLogsOut() throws Exception {
        // The home screen is opened while the token is still accepted; the logout call afterwards
        // makes only later requests fail.
        MainActivity home = driver.home();
        // the session ends on the back end: the device's token is refused from now on
        driver.get("/api/v1/logout");

        // Call is used because, as the previous test shows, it makes a back-end request, which now
        // gets the rejection.
        choose(home, R.id.menu_call);
        // Waits until the latest dialog is a showing MaterialDialog whose content is the
        // already-logged-in message; any other dialog keeps the wait going.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && home.getString(R.string.msg_you_are_already_logged).equals(
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the dialog must both close the home screen and remove the account, then start
        // the welcome screen.
        await(home::isFinishing);
        assertNull(AccountUtils.getAccount(home));
        Intent welcome = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
    }
    @Test
    public void reselectedBottomEntryBringsBackItsModule() {
        MainActivity home = driver.home();
        BottomNavigation bottom = home.findViewById(R.id.bottomNavigation);
        // The child index is taken from MainMvp's module constants, so the bottom bar's child
        // order has to follow them.
        bottom.getChildAt(MainMvp.COMPLETED_ORDERS).performClick();
        idle();
        assertTrue(ActivityHelper.getVisibleFragment(home.getSupportFragmentManager()) instanceof CompletedOrdersFragment);

        // settings from the drawer leave the bottom entry selected: tapping it again switches back
        choose(home, R.id.menu_settings);
        // The entry is still selected after the drawer switched to settings; this second click
        // must still switch the module back.
        bottom.getChildAt(MainMvp.COMPLETED_ORDERS).performClick();
        idle();
        assertTrue(ActivityHelper.getVisibleFragment(home.getSupportFragmentManager()) instanceof CompletedOrdersFragment);
    }

    @Test
    public void trackOrdersResultIsReplayedByTheOrdersList() throws Exception {
        MainActivity home = driver.home();
        choose(home, R.id.menu_routing);
        // Taken as a for-result start, so receiveResult below can match the returned data to this
        // request.
        Intent track = shadowOf(home).getNextStartedActivityForResult().intent;

        // the map's "failed" button on order 1001 asks for a failure reason
        Bundle extra = new Bundle();
        // The order comes from LoggedInDriver's user service and is put under order, with
        // isLeftButtonClicked true for the failed button; the bundle is wrapped under the extra
        // key of the result intent.
        extra.putParcelable("order", LoggedInDriver.userService().getOrder(1001L));
        extra.putBoolean("isLeftButtonClicked", true);
        shadowOf(home).receiveResult(track, Activity.RESULT_OK, new Intent().putExtra("extra", extra));
        // Lets the home screen process the result and start the next screen before it is read.
        idle();
        Intent reason = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ReasonListActivity.class.getName(), reason.getComponent().getClassName());
        // The default of 0 makes a missing order_id fail instead of passing.
        assertEquals(1001L, reason.getLongExtra("order_id", 0));
    }
}
