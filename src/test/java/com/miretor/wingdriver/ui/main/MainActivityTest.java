package com.miretor.wingdriver.ui.main;

import static com.miretor.wingdriver.ui.LoggedInDriver.await;
import static com.miretor.wingdriver.ui.LoggedInDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.accounts.AccountConstants;
import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.ui.AboutFragment;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.SimpleFragmentActivity;
import com.miretor.wingdriver.ui.WelcomeActivity;
import com.miretor.wingdriver.ui.delivery.CompletedOrdersFragment;
import com.miretor.wingdriver.ui.delivery.OrderGroupFragment;
import com.miretor.wingdriver.ui.drawer.MainDrawerFragment;
import com.miretor.wingdriver.utility.ActivityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

/** The home screen after login: its first module, the drawer's entries and a rejected session. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private LoggedInDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new LoggedInDriver("driver1@courier.example", "secret1");
    }

    @After
    public void stop() {
        driver.stop();
    }

    private static void choose(MainActivity home, int menuId) {
        MainDrawerFragment drawer = (MainDrawerFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MainDrawerFragment.class.getSimpleName());
        drawer.onNavigationItemSelected(drawer.getMenu().findItem(menuId));
        // the drawer starts the screen 250 ms later, once it is closing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void launcherOpensHomeWithOrdersAndTheDriverInTheDrawer() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertTrue(ActivityHelper.getVisibleFragment(home.getSupportFragmentManager()) instanceof OrderGroupFragment);
        NavigationView nav = home.findViewById(R.id.mainNav);
        assertEquals("Ahmed Khan", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvDriverName)).getText().toString());
        assertEquals("driver1@courier.example", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvDriverLogin)).getText().toString());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        MainActivity home = driver.home();

        choose(home, R.id.menu_completed);
        assertTrue(ActivityHelper.getVisibleFragment(home.getSupportFragmentManager()) instanceof CompletedOrdersFragment);
        choose(home, R.id.menu_orders);
        assertTrue(ActivityHelper.getVisibleFragment(home.getSupportFragmentManager()) instanceof OrderGroupFragment);

        choose(home, R.id.menu_about);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(SimpleFragmentActivity.class.getName(), about.getComponent().getClassName());
        SimpleFragmentActivity aboutScreen = Robolectric.buildActivity(SimpleFragmentActivity.class, about).setup().get();
        assertTrue(aboutScreen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);

        // the number comes from the back end's contact data for the driver's marketplace
        choose(home, R.id.menu_call);
        Intent[] dial = new Intent[1];
        await(() -> (dial[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        assertEquals("tel:+97140000000", dial[0].getDataString());
    }

    @Test
    public void rejectedSessionAsksToLogInAgainAndLogsOut() throws Exception {
        MainActivity home = driver.home();
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = AccountUtils.getAccount(home);
        accounts.setAuthToken(account, AccountConstants.ACCOUNT_TYPE,
                driver.server.tokenFor("driver1@courier.example", new Date(0)));

        choose(home, R.id.menu_call);
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && home.getString(R.string.msg_you_are_already_logged).equals(
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(home::isFinishing);
        assertNull(AccountUtils.getAccount(home));
        Intent welcome = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
    }
}
