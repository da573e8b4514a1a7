/*
 * Opens RecoverPasswordActivity the way the login screen does, by clicking its forgot-password
 * link and reusing the started intent. The app's requests go to a StubServer started for each
 * test. An email is entered through the request helper, and three outcomes are checked. A
 * registered email gets an AlertDialog with the check-your-mail text, whose neutral button closes
 * the screen. An unknown email gets the server's message as a toast. A malformed email is never
 * sent.
 */
package com.miretor.wingdriver.accounts;

import static com.miretor.wingdriver.ui.LoggedInDriver.await;
import static com.miretor.wingdriver.ui.LoggedInDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.UrlProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Password recovery, opened from the login screen's forgot-password link. */
@RunWith(RobolectricTestRunner.class)
public class RecoverPasswordTest {

    private StubServer server;
    private RecoverPasswordActivity screen;

    @Before
    public void openFromLogin() throws Exception {
        server = StubServer.start(0);
        // Points the app's URL provider at this test's server, so the screen's requests reach it
        // instead of a real back end.
        UrlProvider.setUrlProviderInstance(server::url);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link must start recovery for a result with request code 3; the screen is built from
        // that same intent so it sees the extras the login screen sets.
        login.findViewById(R.id.tv_forgotP).performClick();
        IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(3, next.requestCode);
        screen = Robolectric.buildActivity(RecoverPasswordActivity.class, next.intent).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Fills et_code, which holds the email on this screen, and taps btn_register, its send button.
     */
    private void request(String email) {
        ((EditText) screen.findViewById(R.id.et_code)).setText(email);
        screen.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void knownEmailShowsCheckYourMailAndOkCloses() throws Exception {
        request("driver1@courier.example");
        // The answer arrives from a background task, so the test polls; it waits for an
        // AlertDialog specifically, since the latest dialog may first be of another kind.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.check_email_reset_password),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The screen stays open until the user acknowledges the message.
        assertFalse(screen.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownEmailShowsTheServersMessage() throws Exception {
        request("nobody@courier.example");
        // The toast text must equal the server's error message word for word.
        await(() -> "E-mail address isn't registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void malformedEmailIsNotSent() {
        EditText email = screen.findViewById(R.id.et_code);
        // This address has no dot in its domain, so the send button stays disabled. Pressing Done
        // on the keyboard is the second way to submit, and it must not send either.
        email.setText("driver1@courier");
        assertFalse(screen.findViewById(R.id.btn_register).isEnabled());
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Runs anything the editor action queued before checking that neither a dialog nor a toast
        // appeared.
        idle();
        // no request: no progress, no answer
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
    }
}
