/*
 * Tests the profile screen. Before each test a LoggedInDriver logs in and opens
 * UserProfileFragment from the home screen. Setup waits for the server's name to appear and lets
 * the bottom dashboard strip move out of the way. The tests read the shown fields, and change the
 * password through the dialog, checking the result against the stub server and AccountManager.
 * They also edit the first name in EditProfileActivity, which is started for a result and then
 * handed back to the home screen.
 */
package com.miretor.wingdriver.ui.user_profile;

import static com.miretor.wingdriver.ui.LoggedInDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.dashboard.BottomDashboardFragment;
import com.miretor.wingdriver.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The profile screen opened from the drawer, for the seeded driver Ahmed Khan. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private LoggedInDriver driver;
    private MainActivity home;
    private View profile;

    @Before
    public void openProfile() throws Exception {
        driver = new LoggedInDriver("driver1@courier.example", "secret1");
        home = driver.home();
        home.startUserProfileFragment();
        LoggedInDriver.idle();
        profile = home.getSupportFragmentManager().findFragmentByTag(UserProfileFragment.TAG).requireView();
        await(() -> text(profile, R.id.tvProfileName).equals("Ahmed Khan"));
        // the dashboard strip slides away so it covers none of the profile's buttons
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A positive translationY means the strip has moved down; advancing the main looper by a
        // second first gives it time to do so.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(BottomDashboardFragment.TAG).requireView().getTranslationY() > 0);
    }

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileFromTheServer() {
        assertEquals("driver1@courier.example", text(profile, R.id.tvEmail));
        // The profile shows the plain password the driver logged in with.
        assertEquals("secret1", text(profile, R.id.tvPassword));
        assertTrue(text(profile, R.id.tvCountryAndLanguage).startsWith("United Arab Emirates"));
        ((ViewPager) profile.findViewById(R.id.vpProfile)).setCurrentItem(2);
        // Lets the pager settle on the third page before the vehicle fields are read.
        LoggedInDriver.idle();
        assertEquals("Toyota, Hiace", text(profile, R.id.tvMakeModel));
        assertEquals("1000 kg", text(profile, R.id.tvWeightCapacity));
    }

    /** On a 360x640 phone with real text sizes the hidden strip leaves the whole profile in view. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changesThePasswordOnlyWithTheRightCurrentOne() throws Exception {
        View update = profile.findViewById(R.id.tvUpdatePassword);
        Rect shown = new Rect();
        // If the rect cannot be got, or its height is shorter than the view's, the button is off
        // screen or clipped; the qualifiers and native graphics make those sizes real.
        assertTrue(update.getGlobalVisibleRect(shown) && shown.height() == update.getHeight());
        update.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText current = dialog.findViewById(R.id.etCurrentPassword);
        ((EditText) dialog.findViewById(R.id.etNewPassword)).setText("secret9");
        ((EditText) dialog.findViewById(R.id.etConfirmPassword)).setText("secret9");
        current.setText("wrong1");
        dialog.findViewById(R.id.tvUpdate).performClick();
        // A wrong current password is flagged on its field, and the server still accepts the old
        // password, so nothing has changed.
        assertEquals(home.getString(R.string.incorrect_current_password), current.getError().toString());
        assertNotNull(LoggedInDriver.userService().getAuthToken("driver1@courier.example", "secret1"));

        current.setText("secret1");
        dialog.findViewById(R.id.tvUpdate).performClick();
        AccountManager accounts = AccountManager.get(home);
        // AccountManager's stored password changes asynchronously, so this polls until it reads
        // the new one.
        await(() -> "secret9".equals(accounts.getPassword(AccountUtils.getAccount(home))));
        assertTrue(!dialog.isShowing());
        assertEquals("secret9", text(profile, R.id.tvPassword));
        assertNotNull(LoggedInDriver.userService().getAuthToken("driver1@courier.example", "secret9"));
        // After the change, the old password must be refused with a RequestException.
        assertThrows(RequestException.class,
                () -> LoggedInDriver.userService().getAuthToken("driver1@courier.example", "secret1"));
    }

    @Test
    public void editedNameIsSavedAndShown() throws Exception {
        profile.findViewById(R.id.tvEditProfile).performClick();
        // Robolectric records the started activity instead of running it, so the editor is built
        // by hand from the recorded intent.
        IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(5, edit.requestCode);
        EditProfileActivity editor = Robolectric.buildActivity(EditProfileActivity.class, edit.intent).setup().get();
        EditText firstName = editor.findViewById(R.id.etFirstName);
        // Waits for the form to be filled from the server before editing it.
        await(() -> "Ahmed".equals(firstName.getText().toString()));

        firstName.setText("");
        editor.findViewById(R.id.cvUpdate).performClick();
        LoggedInDriver.idle();
        // An empty first name gets a validation error, keeps the editor open and leaves the
        // server's value as it was.
        assertEquals(editor.getString(R.string.validation_first_name), firstName.getError().toString());
        assertTrue(!editor.isFinishing());
        assertEquals("Ahmed", driver.account("first_name"));

        firstName.setText("Ahmad");
        editor.findViewById(R.id.cvUpdate).performClick();
        await(editor::isFinishing);
        // Only a successful save finishes the editor with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Ahmad", driver.account("first_name"));

        driver.returnHome();
        // After returnHome, the profile must show the new first name joined to the unchanged last
        // name.
        await(() -> text(profile, R.id.tvProfileName).equals("Ahmad Khan"));
    }
}
