/*
 * Robolectric tests that drive driver sign-up end to end against a stub back end, starting from
 * the login screen's register link. Before each test a stub server is started, the app's URL
 * provider is pointed at it, and the wizard is built from the intent that the register link
 * recorded. Small helpers read the fragment that currently fills the wizard's content frame, fire
 * spinner selections and pick rows from back-end list dialogs. Since Robolectric starts no
 * activities itself, every screen change and result is relayed by hand through shadows. The server
 * is stopped after each test.
 */
package com.miretor.wingdriver.accounts;

import static com.miretor.wingdriver.ui.LoggedInDriver.await;
import static com.miretor.wingdriver.ui.LoggedInDriver.idle;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.chooseGallery;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.pickedImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.miretor.wingdriver.HostAccountManager;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.UrlProvider;
import com.miretor.wingdriver.accounts.registration.DocumentsStep;
import com.miretor.wingdriver.accounts.registration.PersonalStep;
import com.miretor.wingdriver.accounts.registration.VehicleStep;
import com.miretor.wingdriver.data.CountryItem;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.ui.CountryListActivity;
import com.miretor.wingdriver.ui.LoggedInDriver;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** Sign-up from the login screen's register link: personal details, documents, vehicle. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostAccountManager.class)
public class RegistrationTest {

    /**
     * Typed into the form and later expected as the stored account's name.
     */
    private static final String EMAIL = "new.driver@courier.example";

    private StubServer server;
    private LoginActivity login;
    /**
     * Kept so its intent can carry the wizard's final result back to the login activity.
     */
    private IntentForResult opened;
    private RegistrationWizard wizard;

    @Before
    public void openFromLogin() throws Exception {
        server = StubServer.start(0);
        // Redirected before any activity is built, so every request the screens below make goes to
        // the stub server.
        UrlProvider.setUrlProviderInstance(server::url);
        LoggedInDriver.startProviders();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        // This consumes the recorded start; the wizard is then built from that very intent,
        // because nothing else launches it.
        opened = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(2, opened.requestCode);
        wizard = Robolectric.buildActivity(RegistrationWizard.class, opened.intent).setup().get();
        // The tests assume that, after this, step() already finds the first step fragment.
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns whatever fragment occupies content_frame at the moment; Next and Prev replace it, so
     * callers query it again after each transition.
     */
    private Fragment step() {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * V is inferred from the caller's target type, so no cast is needed; requireView throws
     * IllegalStateException if the step has no view yet.
     */
    private <V extends View> V view(int id) {
        return step().requireView().findViewById(id);
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // The listener is called directly, with the id equal to the position, so the step reacts
        // at once and does not depend on when the spinner reports the change itself.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /** Personal step filled in as a new driver would, up to (not including) Next. */
    private void fillPersonalStep() throws Exception {
        assertTrue(step() instanceof PersonalStep);
        Spinner countries = view(R.id.countryList);
        // Waits until the back-end country list has loaded exactly two entries; selecting index 0
        // of an empty adapter would do nothing.
        await(() -> countries.getAdapter() != null && countries.getAdapter().getCount() == 2);
        select(countries, 0);
        ((EditText) view(R.id.et_first_name)).setText("Nadia");
        ((EditText) view(R.id.et_last_name)).setText("Rahman");
        ((EditText) view(R.id.et_phone)).setText("501112233");
        ((EditText) view(R.id.et_email)).setText(EMAIL);
        ((EditText) view(R.id.et_password)).setText("secret9");
        select(view(R.id.genderList), 2);
        ((CheckBox) view(R.id.chbEnglish)).setChecked(true);
        view(R.id.layoutBirthday).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so this is 17 June 1994.
        birthday.updateDate(1994, 5, 17);
        // The positive button passes the date to the step, which shows it in tv_date_time, as the
        // second test checks.
        birthday.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    }

    /** A make/model/body/colour list from the back end: picks the row named so. */
    private void pick(int layout, String tag, String name) throws Exception {
        view(layout).performClick();
        idle();
        // The tag must equal the one under which the step shows its picker, or the lookup returns
        // null.
        DialogFragment picker = (DialogFragment) wizard.getSupportFragmentManager().findFragmentByTag(tag);
        ListView list = picker.requireDialog().findViewById(android.R.id.list);
        await(() -> list.getAdapter().getCount() > 0);
        // Every row whose text equals name is clicked and the loop does not stop early; if no row
        // matches, nothing is clicked here and only later assertions, such as the tvModel check,
        // notice.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
            }
        }
        idle();
    }

    @Test
    public void newDriverSignsUpInThreeStepsAndIsLoggedIn() throws Exception {
        fillPersonalStep();
        TextView phoneCode = view(R.id.etPhoneCode);
        // The default dialling code shown before any country is picked.
        assertEquals("+971", phoneCode.getText().toString());
        // another dialling code from the country list (assets/system.json)
        phoneCode.performClick();
        Intent countries = shadowOf(wizard).getNextStartedActivityForResult().intent;
        CountryListActivity picker = Robolectric.buildActivity(CountryListActivity.class, countries).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Oman".equals(((CountryItem) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // The picker's result is handed to the wizard by hand; only after this does the field show
        // the Oman code.
        shadowOf(wizard).receiveResult(countries, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+968", phoneCode.getText().toString());
        view(R.id.btnSave).performClick();
        idle();

        // documents: each of the four picked in the chooser's gallery row and uploaded to the back end
        assertTrue(step() instanceof DocumentsStep);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each pair is the button that opens the chooser and the image view that becomes visible
        // once the picked file has loaded.
        int[][] documents = {{R.id.emiratesIdFrontButton, R.id.emiratesIdFrontImage}, {R.id.emiratesIdBackButton, R.id.emiratesIdBackImage},
                {R.id.driveLicenseButton, R.id.driveLicenseImage}, {R.id.yourPhotoButton, R.id.yourPhotoImage}};
        for (int[] document : documents) {
            view(document[0]).performClick();
            Intent gallery = chooseGallery(wizard);
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
            // The file name includes the button id, so each of the four picks is a different file;
            // the final profile check expects four distinct file ids.
            shadowOf(wizard).receiveResult(gallery, Activity.RESULT_OK, pickedImage("document-" + document[0] + ".png"));
            View image = view(document[1]);
            // Picasso batches its results on the clock
            await(() -> {
                // Moves the main looper's clock forward 50 ms on each poll, so work posted with a
                // delay runs and the image can appear.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return image.getVisibility() == View.VISIBLE;
            });
        }
        view(R.id.btnSave).performClick();
        idle();

        // vehicle: references from the back end
        assertTrue(step() instanceof VehicleStep);
        pick(R.id.layoutMake, "new_make", "Toyota");
        pick(R.id.layoutModel, "new_model", "Hiace");
        assertEquals("Hiace", ((TextView) view(R.id.tvModel)).getText().toString());
        view(R.id.layoutRegistrationYear).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ((EditText) view(R.id.etRegistrationNumber)).setText("DXB B 777");
        view(R.id.btnSave).performClick();

        // registered and logged in: the success screen hands the driver back to login
        ShadowActivity wizardShadow = shadowOf(wizard);
        // Save registers asynchronously, so this waits until the success screen has been started.
        await(() -> wizardShadow.peekNextStartedActivityForResult() != null);
        IntentForResult success = wizardShadow.getNextStartedActivityForResult();
        // The same request code the login screen used to open the wizard.
        assertEquals(2, success.requestCode);
        RegistrationSuccessActivity done = Robolectric.buildActivity(RegistrationSuccessActivity.class, success.intent).setup().get();
        done.findViewById(R.id.complete_registration_btn).performClick();
        // Results are chained by hand: the success screen's result goes to the wizard, which must
        // finish, and the wizard's result then goes to login.
        wizardShadow.receiveResult(success.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        assertTrue(wizard.isFinishing());
        shadowOf(login).receiveResult(opened.intent, wizardShadow.getResultCode(), wizardShadow.getResultIntent());
        await(login::isFinishing);

        AccountManager accounts = AccountManager.get(login);
        // Index 0 assumes at least one account of this type and throws
        // ArrayIndexOutOfBoundsException if there is none.
        Account account = accounts.getAccountsByType(AccountConstants.ACCOUNT_TYPE)[0];
        assertEquals(EMAIL, account.name);
        assertEquals("secret9", accounts.getPassword(account));
        Driver profile = LoggedInDriver.userService()
                .getDriverProfileWithToken(accounts.getUserData(account, AccountManager.KEY_AUTHTOKEN));
        assertEquals("Nadia", profile.getFirstName());
        assertEquals("Hiace", profile.getVehicle().getModel().getName());
        assertNotNull(profile.getBirthDate());
        // the four uploaded files, one for each document
        Set<Long> files = new HashSet<>(Arrays.asList(profile.getEmiratesIdFrontId(), profile.getEmiratesIdBackId(),
                profile.getLicenseImageId(), profile.getImageId()));
        assertFalse(files.contains(null));
        assertEquals(4, files.size());

        // the launcher goes home, whose drawer header names the new driver
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With an account now stored, WelcomeActivity finishes itself after starting the next
        // screen, which is built below from its recorded intent.
        await(welcome::isFinishing);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        idle();
        NavigationView nav = home.findViewById(R.id.mainNav);
        // The drawer header joins the first and last name entered in the personal step.
        assertEquals("Nadia Rahman", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvDriverName)).getText().toString());
    }

    /** The wizard hands its @ContextVariable driver to the next step and back to the previous one. */
    @Test
    public void goingBackAStepKeepsWhatWasEntered() throws Exception {
        fillPersonalStep();
        String birthday = ((TextView) view(R.id.tv_date_time)).getText().toString();
        // A non-empty date shows that the date picker's value reached the step.
        assertFalse(birthday.isEmpty());
        view(R.id.btnSave).performClick();
        idle();
        assertTrue(step() instanceof DocumentsStep);
        view(R.id.btnPrev).performClick();
        idle();
        assertTrue(step() instanceof PersonalStep);
        // The same text after Prev shows that the entered state was restored when the personal
        // step was rebuilt.
        assertEquals(birthday, ((TextView) view(R.id.tv_date_time)).getText().toString());
    }
}
