/*
 * Tests the language setting end to end under Robolectric. A logged-in driver's home screen opens
 * settings, picks a language radio button and confirms the dialog. restarted() then follows the
 * finishing home screen through WelcomeActivity to a fresh MainActivity. The test checks the
 * stored locale, the new activity's configuration and its layout direction. It ends by rerunning
 * the application's onCreate from an English configuration, to show that the stored choice is
 * applied on a cold start.
 */
package com.miretor.wingdriver.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.UrlProvider;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Settings opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A fresh driver is logged in before each test and stopped after it.
     */
    private LoggedInDriver driver;

    @Before
    public void logIn() throws Exception {
        driver = new LoggedInDriver("driver1@courier.example", "secret1");
    }

    @After
    public void stop() {
        driver.stop();
        // Locale.setDefault is process-wide, so it is put back to English whatever language this
        // test ended in.
        Locale.setDefault(Locale.ENGLISH);
    }

    private static View openSettings(MainActivity home) {
        home.startSettingsFragment();
        LoggedInDriver.idle();
        // idle() runs first so the fragment is added; if it never was, findFragmentByTag gives
        // null and the call fails here.
        return home.getSupportFragmentManager().findFragmentByTag(SettingsNewFragment.TAG).requireView();
    }

    private static void confirm(View settings, int language) {
        settings.findViewById(language).performClick();
        // The language click only opens a confirmation dialog; pressing its OK button is what
        // stores the code and finishes the home screen, as restarted() expects.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
    }

    /** Follows the restart of the finishing home screen through the welcome screen to the new home. */
    private static MainActivity restarted(MainActivity home) throws Exception {
        assertTrue(home.isFinishing());
        // Pops the intent the finishing home screen started, so each call sees only the latest
        // restart.
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("action.home", restart.getAction());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, restart).setup().get();
        // Polls until the welcome screen finishes itself, since it may move on only after
        // background work.
        LoggedInDriver.await(welcome::isFinishing);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // setup() drives the new home screen through create, start and resume, so its views and
        // configuration can be checked.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void newLanguageRestartsIntoTheHomeScreenInIt() throws Exception {
        MainActivity home = driver.home();
        confirm(openSettings(home), R.id.rb_urdu);
        // The chosen code is stored before the restart, for example "ur" for the Urdu button.
        assertEquals("ur", PreferenceUtils.getLocale());
        home = restarted(home);
        assertEquals("ur", home.getResources().getConfiguration().getLocales().get(0).getLanguage());

        View settings = openSettings(home);
        // The reopened settings must mark the stored language as checked.
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_urdu)).isChecked());
        confirm(settings, R.id.rb_arbic);
        assertEquals("ar", PreferenceUtils.getLocale());
        home = restarted(home);
        assertEquals("ar", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        String status = ((TextView) home.findViewById(R.id.tv_dutyStatusName)).getText().toString();
        // At least one character in U+0600 to U+06FF, the Arabic script block, shows that Arabic
        // resources were loaded; the text itself serves as the failure message.
        assertTrue(status, status.matches(".*[\\u0600-\\u06FF].*"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.getWindow().getDecorView().getLayoutDirection());

        // a cold start: the process comes up in English and the app's start applies the stored Arabic
        App app = (App) RuntimeEnvironment.getApplication();
        // These steps make the process look as if it started in English, so only the app's own
        // start can bring Arabic back.
        Configuration english = app.getResources().getConfiguration();
        english.setLocale(Locale.ENGLISH);
        app.getResources().updateConfiguration(english, app.getResources().getDisplayMetrics());
        Locale.setDefault(Locale.ENGLISH);
        app.onCreate();
        // The URL provider is pointed at the driver's test server again after onCreate, so the new
        // home screen still talks to it.
        UrlProvider.setUrlProviderInstance(driver.server::url);
        home = driver.home();
        assertEquals("ar", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.getWindow().getDecorView().getLayoutDirection());
    }
}
