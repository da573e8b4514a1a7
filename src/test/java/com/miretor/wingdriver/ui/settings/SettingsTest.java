package com.miretor.wingdriver.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.WelcomeActivity;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.utility.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Settings opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private LoggedInDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new LoggedInDriver("driver1@courier.example", "secret1");
    }

    @After
    public void stop() {
        driver.stop();
        Locale.setDefault(Locale.ENGLISH);
    }

    @Test
    public void newLanguageRestartsIntoTheHomeScreenInIt() throws Exception {
        MainActivity home = driver.home();
        home.startSettingsFragment();
        LoggedInDriver.idle();
        home.getSupportFragmentManager().findFragmentByTag(SettingsNewFragment.TAG).requireView()
                .findViewById(R.id.rb_russkiy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();

        assertEquals("ru", PreferenceUtils.getLocale());
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("action.home", restart.getAction());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, restart).setup().get();
        LoggedInDriver.await(welcome::isFinishing);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity newHome = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("ru", newHome.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
