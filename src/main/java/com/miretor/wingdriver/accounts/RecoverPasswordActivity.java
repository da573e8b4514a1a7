/*
 * Collects an email address and asks the public service to start a password reset. The send button
 * is enabled only while the field holds text that passes the email check; this is re-checked on
 * every edit and on resume. Enter, Done and the button all lead to handleRegistration, which
 * allows one request at a time, shows a cancelable progress dialog and passes the boolean outcome
 * to onAuthenticationResult. On success, a dialog tells the user to check their email, and its OK
 * closes the screen.
 */
package com.miretor.wingdriver.accounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.LightAlertDialog;
import com.miretor.wingdriver.utility.SafeAsyncTask;
import com.miretor.wingdriver.utility.TextWatcherAdapter;
import com.miretor.wingdriver.utility.Toaster;
import com.google.android.gms.analytics.HitBuilders;

import timber.log.Timber;

/**
 * Activity to recover a user's password.
 */
public class RecoverPasswordActivity extends DialogFragmentActivity {
    @BindView(R.id.screen_default_toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_code)
    protected EditText codeText;
    @BindView(R.id.btn_register)
    protected Button registerButton;
    /**
     * The submitted text, captured on the UI thread and then read by the task's call.
     */
    private String code;
    private TextWatcher watcher = validationTextWatcher();
    /**
     * Non-null while a request is running; handleRegistration returns early in that case, and
     * onFinally clears it.
     */
    private SafeAsyncTask<Boolean> registrationTask;
    private MaterialDialog progress;

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.recover_password);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.recover_password);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white_icon);
        }

        changeStatusBarColor(false);

        // Submits on the key-down of Enter only while the button is enabled, that is, only for a
        // valid email.
        codeText.setOnKeyListener((view, keyCode, event) -> {
            if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_ENTER) && registerButton.isEnabled()) {
                handleRegistration(registerButton);
                return true;
            }

            return false;
        });

        codeText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE
                    && registerButton.isEnabled()) {
                // Only the Done action sends this analytics event; the Enter key and the button
                // submit without it.
                tracker.send(new HitBuilders.EventBuilder().setCategory("Forgot Password").setAction("Click").setLabel("Forgot Password").build());
                handleRegistration(registerButton);
                return true;
            }

            return false;
        });

        codeText.addTextChangedListener(watcher);
    }

    private TextWatcher validationTextWatcher() {
        return new TextWatcherAdapter() {
            public void afterTextChanged(final Editable editable) {
                updateUIWithValidation();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUIWithValidation();
    }

    private void updateUIWithValidation() {
        // An empty field disables the button without calling validateEmail, because && stops at
        // the first false.
        final boolean populated = populated(codeText) && AccountUtils.validateEmail(codeText.getText().toString());
        registerButton.setEnabled(populated);
    }

    private boolean populated(final EditText editText) {
        return editText.length() > 0;
    }

    @OnClick(R.id.btn_register)
    public void handleRegistration(final View view) {
        if (registrationTask != null) {
            return;
        }

        // Captures the text before the task starts, so edits made during the request do not change
        // what is sent.
        code = codeText.getText().toString();
        showProgress();
        ApiUtils.hideKeyboard(codeText);

        registrationTask = new SafeAsyncTask<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return publicService.passwordRecovery(code);
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                if (e instanceof RequestException) {
                    final RequestException requestException = (RequestException) e;
                    Toaster.showLong(RecoverPasswordActivity.this, requestException.getMessage());

                } else {
                    Toaster.showLong(RecoverPasswordActivity.this, R.string.error);
                }
            }

            @Override
            public void onSuccess(final Boolean authSuccess) {
                // A false result from passwordRecovery shows the same generic error toast as an
                // exception.
                onAuthenticationResult(authSuccess);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                // Clearing the task lets the next tap start a new request.
                hideProgress();
                registrationTask = null;
            }
        };
        registrationTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void hideProgress() {
        // The dialog is null until the first request has been made.
        if (progress != null) {
            progress.dismiss();
        }
    }

    protected void showProgress() {
        // Builds a new dialog for each request; cancelling it cancels the running task.
        progress = new MaterialDialog.Builder(this)
                .content(R.string.message_recovering)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .cancelable(true)
                .cancelListener(dialog -> {
                    if (registrationTask != null) {
                        registrationTask.cancel(true);
                    }
                })
                .show();
    }

    public void onAuthenticationResult(final boolean result) {
        if (result) {
            final AlertDialog alertDialog = LightAlertDialog.create(this);
            alertDialog.setMessage(getString(R.string.check_email_reset_password));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    finish();
                }
            });
            alertDialog.show();

        } else {
            Timber.d("onAuthenticationResult: failed to getAuthToken");
            Toaster.showLong(RecoverPasswordActivity.this, R.string.error);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A request code 3 that returns OK passes OK back to the caller and closes this screen.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
