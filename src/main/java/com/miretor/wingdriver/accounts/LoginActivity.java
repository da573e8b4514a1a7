/*
 * Shows an email and password sign-in screen that checks credentials with the user service, saves
 * the driver profile and registers an Android account before returning an authenticator result. A
 * login goes through handleLogin, which checks the password length, shows a shared progress dialog
 * and starts a task that fetches a token and then the driver profile. On success,
 * onAuthenticationResult ends the screen through finishLogin or finishConfirmCredentials. The
 * fields username, password and authToken are shared state: the UI handlers and the tasks write
 * them, and the account and the result intent are built from them. Recovery and registration
 * screens are launched for a result, and a user they return is added as an account without the
 * password check.
 */
package com.miretor.wingdriver.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.MyGcmListenerService;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.User;
import com.miretor.wingdriver.data.client.CustomerNotFoundException;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.activity.AccountAuthenticatorActivity;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.Constants;
import com.miretor.wingdriver.utility.MyRoboAsyncTask;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.TextWatcherAdapter;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;
import com.miretor.wingdriver.utility.ViewFinder;
import com.miretor.wingdriver.works.SyncDatabaseWorker2;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Activity which displays login screen to the user.
 */
public class LoginActivity extends AccountAuthenticatorActivity implements View.OnClickListener, Constants, AccountConstants {
    /**
     * Intent extra key for the account name; onCreate reads it into username.
     */
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";
    /**
     * Intent extra key; when it is true, a successful login ends through finishConfirmCredentials
     * instead of finishLogin.
     */
    private static final String PARAM_CONFIRMCREDENTIALS = "confirmCredentials";
    protected Tracker tracker;
    /**
     * Selects the path in handleLogin; only EMAIL reads the text fields and checks the password
     * length. Every caller shown sets EMAIL before calling handleLogin.
     */
    public AuthType authType = AuthType.EMAIL;
    private String username;
    /**
     * Starts false and is replaced in onCreate by the launch intent's value, which defaults to
     * false.
     */
    private Boolean confirmCredentials = false;
    /**
     * Created by the first login or returned-user flow and then reused; its cancel listener
     * cancels whatever authenticationTask holds at that moment.
     */
    private MaterialDialog loadingDialog;
    private AccountManager accountManager;
    /**
     * Holds the latest login task so the progress dialog's cancel listener can stop it.
     */
    private MyRoboAsyncTask<Boolean> authenticationTask;
    private MaterialButton btLogin;
    private String password;
    private AutoCompleteTextView loginText;
    private EditText passwordText;
    /**
     * Token from the last authentication or returned user; it is copied into the account's user
     * data and into every result intent.
     */
    private String authToken;
    /**
     * Counts taps on the logo image; it is reset in onResume, in handleLogin and after each switch
     * of the server profile.
     */
    private int appVersionClickCount;
    protected ViewFinder finder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);
        finder = new ViewFinder(this); //find views
        final App application = (App) getApplication();
        tracker = application.getTracker(App.TrackerName.APP_TRACKER); //Use Tracker to sends tracking data
        tracker.setScreenName("Login");

        accountManager = AccountManager.get(this);

        final ViewFinder finder = new ViewFinder(this);
        // Clears the saved-GCM-id flag each time the login screen is created.
        PreferenceUtils.gcmIdSaved(false);
        loginText = finder.find(R.id.et_login);
        passwordText = finder.find(R.id.et_password);
        btLogin = finder.find(R.id.btLogin);
        TextView forgotP = finder.find(R.id.tv_forgotP);
        TextView register = finder.find(R.id.tvRegister);

        // The button starts disabled; the shared watcher enables it once both fields hold text.
        btLogin.setEnabled(false);
        btLogin.setOnClickListener(this);
        register.setOnClickListener(this);

        final Intent intent = getIntent();
        username = intent.getStringExtra(PARAM_USERNAME);
        confirmCredentials = intent.getBooleanExtra(PARAM_CONFIRMCREDENTIALS, false);

        // One watcher serves both fields, so an edit to either one re-evaluates loginEnabled.
        final TextWatcher watcher = new TextWatcherAdapter() {
            public void afterTextChanged(final Editable editable) {
                updateEnablement();
            }
        };
        loginText.addTextChangedListener(watcher);
        passwordText.addTextChangedListener(watcher);

        // Submits only on the key-down of Enter and only when both fields are filled; returning
        // true consumes the key, and other keys fall through to default handling.
        passwordText.setOnKeyListener((v, keyCode, event) -> {
            if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_ENTER) && loginEnabled()) {
                authType = AuthType.EMAIL;
                this.handleLogin(null);
                return true;
            }
            return false;
        });


        // The keyboard's Done action submits the same way as the Enter key.
        passwordText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE
                    && loginEnabled()) {
                authType = AuthType.EMAIL;
                this.handleLogin(null);
                return true;
            }
            return false;
        });

        // Offers the names of the Google accounts on the device as suggestions while typing the
        // login.
        loginText.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line,
                getEmailAddresses()));
        forgotP.setOnClickListener(this);

        ApiUtils.hideKeyboard(loginText);

        TypefaceUtils.setTypeface("fonts/Roboto-Regular.ttf", (TextView) finder.find(R.id.tvWing));
        appVersionClickCount = 0;

        final ImageView imageView = finder.find(R.id.imageView);
        imageView.setOnClickListener(view -> {
            appVersionClickCount++;

            // The eleventh tap (count above 10) resets the counter and cycles the stored profile
            // 1→2→3→1. For example, with profile 2 stored, numberProfiles becomes 3,
            // setProfileNumber(3) runs and the staging toast shows. A stored value outside 1..3
            // matches neither switch, so nothing is saved or shown.
            if (appVersionClickCount > 10) {
                appVersionClickCount = 0;
                Integer numberProfiles = PreferenceUtils.numberProfile();

                switch (numberProfiles) {
                    case 1:
                    case 2:
                        numberProfiles++;
                        break;

                    case 3:
                        numberProfiles = 1;

                        break;
                    default:
                        break;
                }

                switch (numberProfiles) {
                    case 1:
                        PreferenceUtils.setProfileNumber(1);
                        ToastUtils.show(this, R.string.live_mode);
                        break;

                    case 2:
                        PreferenceUtils.setProfileNumber(2);
                        ToastUtils.show(this, R.string.qa_mode);
                        break;

                    case 3:
                        PreferenceUtils.setProfileNumber(3);
                        ToastUtils.show(this, R.string.staging_mode);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        appVersionClickCount = 0;
        // If an account with a readable password already exists, the screen closes at once through
        // finishLogin, and the form is never used.
        final Account account = AccountUtils.getPasswordAccessibleAccount(this);
        if (account != null && !TextUtils.isEmpty(account.name)) {
            final String password = AccountManager.get(this).getPassword(account);
            if (!TextUtils.isEmpty(password)) {
                finishLogin(account.name, password);
            }
        }
    }

    /**
     * True only when both fields are non-empty; the button state and both keyboard shortcuts
     * depend on it.
     */
    private boolean loginEnabled() {
        return !TextUtils.isEmpty(loginText.getText()) &&
                !TextUtils.isEmpty(passwordText.getText());
    }

    private void updateEnablement() {
        final boolean enabled = loginEnabled();
        btLogin.setEnabled(enabled);
    }

    /**
     * Adds the BROWSABLE category to each ACTION_VIEW intent started from this activity before
     * passing it on.
     */
    @Override
    public void startActivity(Intent intent) {
        if (intent != null
                && Intent.ACTION_VIEW.equals(intent.getAction())) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        super.startActivity(intent);
    }

    public void handleLogin(final View view) {
        appVersionClickCount = 0;

        // Only the EMAIL path reads the fields; for any other type, username and password keep
        // their earlier values.
        if (authType == AuthType.EMAIL) {
            this.username = loginText.getText().toString();
            final String pwd = passwordText.getText().toString();
            // A password shorter than 4 characters shows a toast and stops here; nothing is sent.
            if (pwd.length() < 4) {
                ToastUtils.show(this, R.string.min_pwd_length);
                return;
            }
            this.password = pwd;
        }

        // One dialog is kept across attempts; if it exists but is hidden, it is shown again
        // instead of being rebuilt.
        if (this.loadingDialog == null) {
            this.loadingDialog = new MaterialDialog.Builder(this)
                    .content(R.string.login_activity_authenticating)
                    .widgetColor(ContextCompat.getColor(this, R.color.price_color))
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .cancelable(true)
                    .cancelListener(dialog -> {
                        if (authenticationTask != null) {
                            authenticationTask.cancel(true);
                        }
                    })
                    .show();
        } else {
            if (!this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }
        }


        this.authenticationTask = new MyRoboAsyncTask<Boolean>(this) {
            @Override
            public Boolean call() throws Exception {
                // A null token or a null driver profile returns false, which
                // onAuthenticationResult reports as an invalid login. Only when both are present
                // is the token set as the driver's session id, the driver saved, and the account
                // added under the typed username.
                authToken = userService.getAuthToken(username, password);

                if (authToken == null) {
                    return false;

                } else {
                    final Driver driver = userService.getDriverProfileWithToken(authToken);

                    if (driver == null) {
                        return false;

                    } else {
                        driver.setSessionId(authToken);
                        PreferenceUtils.saveUser(driver);
                        final Account account = new Account(username, "com.miretor.wingdriver");
                        addAccountExplicitly(password, account);
                    }
                }

                return true;
            }

            @Override
            protected void onException(final Exception exception) throws RuntimeException {
                loadingDialog.dismiss();

                if (exception instanceof CustomerNotFoundException) {
                    final CustomerNotFoundException notFoundException = (CustomerNotFoundException) exception;
                    showUserExistDialog(notFoundException.getUser());

                } else if (exception instanceof RequestException) {
                    final RequestException requestException = (RequestException) exception;

                    if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        ToastUtils.show(LoginActivity.this, R.string.invalid_login_or_password);

                    } else {
                        ToastUtils.show(LoginActivity.this, requestException.getMessage());
                    }

                } else {
                    Timber.e(exception, "Exception requesting authenticated user");

                    if (exception instanceof IOException) {
                        ToastUtils.show(LoginActivity.this, R.string.no_internet_con);

                    } else if (AccountUtils.isUnauthorized(exception)) {
                        onAuthenticationResult(false);

                    } else {
                        ToastUtils.show(LoginActivity.this, exception, R.string.connection_failed);
                    }
                }
            }

            @Override
            public void onSuccess(final Boolean authSuccess) {
                loadingDialog.dismiss();
                onAuthenticationResult(authSuccess);
            }
        };

        this.authenticationTask.execute();

    }

    /**
     * Asks whether to use the account the server reported; only the positive button goes on to
     * createProfile, and cancel just closes the dialog.
     */
    private void showUserExistDialog(final User user) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(getString(R.string.user_exits))
                .content(R.string.do_you_want_this_account)
                .positiveText(R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    createProfile(user);
                })
                .onNegative((dialog, which) -> dialog.dismiss());

        builder.build().show();
    }

    private void createProfile(final User user) {
        // Starts from the user's session id; a non-null driver from the task then replaces it with
        // the driver's session id.
        this.authToken = user.getSessionId();
        new CreateUserProfileTask(this, userService, user) {
            @Override
            protected void onSuccess(final Driver driver) {
                super.onSuccess(driver);

                // The account is added under the username and password typed in handleLogin. A
                // null driver leaves the screen open with no message here.
                if (driver != null) {
                    PreferenceUtils.saveUser(driver);
                    authToken = driver.getSessionId();
                    final Account account = new Account(username, "com.miretor.wingdriver");
                    addAccountExplicitly(password, account);
                    onAuthenticationResult(true);
                }
            }

            @Override
            protected void onException(final Exception exception) throws RuntimeException {
                // Runs the parent's handling first, then shows the server message for request
                // errors or a no-connection message for anything else.
                super.onException(exception);


                if (exception instanceof RequestException) {
                    final RequestException requestException = (RequestException) exception;
                    ToastUtils.show(LoginActivity.this, requestException.getMessage());

                } else {
                    ToastUtils.show(LoginActivity.this, R.string.no_internet_con);
                }
            }
        }.create();
    }

    /**
     * Confirms credentials on an existing account: it stores the typed password, then returns
     * KEY_BOOLEAN_RESULT and the token to the authenticator caller.
     */
    protected void finishConfirmCredentials(final boolean result) {
        final Account account = new Account(username, "com.miretor.wingdriver");
        accountManager.setPassword(account, password);
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, result);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        // sessionTimeout holds the current epoch time in milliseconds as a string, the moment the
        // result was built, not a duration.
        final long sessionTimeout = System.currentTimeMillis();
        intent.putExtra("sessionTimeout", String.valueOf(sessionTimeout));
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the account name, the fixed account type and the current token to the authenticator
     * caller, schedules a database sync, and closes the screen.
     */
    protected void finishLogin(final String userName, final String userPassword) {
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, userName);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.miretor.wingdriver");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        final long sessionTimeout = System.currentTimeMillis();
        intent.putExtra("sessionTimeout", String.valueOf(sessionTimeout));
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        SyncDatabaseWorker2.scheduleSync();
        finish();
    }

    public void onAuthenticationResult(final boolean result) {
        // The notification channel is deleted on every result, before success or failure is known.
        MyGcmListenerService.deleteNotificationChannel();

        if (result) {
            if (!confirmCredentials) {
                finishLogin(username, password);

            } else {
                finishConfirmCredentials(true);
            }

        } else {
            ToastUtils.show(LoginActivity.this, R.string.invalid_login_or_password);
        }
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

    /**
     * Collects the names of all accounts of type com.google; if there are none, the list is empty.
     */
    private List<String> getEmailAddresses() {
        final Account[] accounts = accountManager.getAccountsByType("com.google");
        final List<String> result = new ArrayList<>(accounts.length);
        for (final Account account : accounts) {
            result.add(account.name);
        }

        return result;
    }

    /**
     * Stores the token and a creation timestamp as account user data next to the password. It then
     * runs AccountLoader synchronously on the caller's thread; its errors are logged and not
     * rethrown, so the login continues.
     */
    private void addAccountExplicitly(final String accountPassword, final Account account) {
        final Bundle userData = new Bundle();
        userData.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        final long sessionTimeout = System.currentTimeMillis();
        userData.putString("sessionTimeout", String.valueOf(sessionTimeout));
        accountManager.addAccountExplicitly(account, accountPassword, userData);

        try {
            new AccountLoader(this).call();

        } catch (final IOException ioException) {
            Timber.e(ioException, "Exception loading users");

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApiUtils.hideKeyboard(loginText);

        // Request code 3 is recovery and 2 is registration, both launched in onClick; 4 is
        // accepted too. The result must be OK and carry a serialized User under "user".
        if ((requestCode == 3 || requestCode == 2 || requestCode == 4)
                && resultCode == RESULT_OK && data != null) {
            final User user = (User) data.getSerializableExtra("user");
            addAccountExplicitlyAndFinish(user);
        }
    }

    /**
     * Builds the same cancelable progress dialog as handleLogin, without the widget color.
     */
    private void addAccountExplicitlyAndFinish(final User user) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new MaterialDialog.Builder(this)
                    .content(R.string.login_activity_authenticating)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .cancelable(true)
                    .cancelListener(dialog -> {
                        if (authenticationTask != null) {
                            authenticationTask.cancel(true);
                        }
                    })
                    .show();
        } else {
            if (!this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }
        }

        new MyRoboAsyncTask(this) {
            @Override
            public Object call() {
                // Copies the returned user's credentials and session id into the shared fields
                // before the account is built from them.
                password = user.getPassword();
                username = user.getEmail();
                authToken = user.getSessionId();
                final Account account = new Account(username, "com.miretor.wingdriver");
                addAccountExplicitly(password, account);
                return null;
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                loadingDialog.dismiss();
                finishLogin(user.getEmail(), user.getPassword());
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard for any click and sends an analytics event for each known target. It
        // then logs in, or opens recovery with request 3 or registration with request 2; these
        // codes are checked in onActivityResult.
        ApiUtils.hideKeyboard(v);

        switch (v.getId()) {
            case R.id.btLogin:
                tracker.send(new HitBuilders.EventBuilder().setCategory("Login intent").setAction("Click").setLabel("Login intent").build());
                authType = AuthType.EMAIL;
                handleLogin(v);
                break;

            case R.id.tv_forgotP:
                tracker.send(new HitBuilders.EventBuilder().setCategory("Forgot Password").setAction("View").setLabel("Forgot Password").build());
                final Intent intent = new Intent(this, RecoverPasswordActivity.class);
                startActivityForResult(intent, 3);
                break;

            case R.id.tvRegister:
                tracker.send(new HitBuilders.EventBuilder().setCategory("Sign up intent").setAction("Click").setLabel("Sign up intent").build());
                ApiUtils.hideKeyboard(loginText);
                final Intent registrationIntent = new Intent(this, RegistrationWizard.class);
                startActivityForResult(registrationIntent, 2);
                break;

            default:
                break;
        }
    }

    /**
     * Its run ignores the given account and returns an empty immutable list.
     */
    private static class AccountLoader extends AuthenticatedUserTask<List<User>> {
        AccountLoader(final Context context) {
            super(context);
        }

        @Override
        protected List<User> run(final Account account) {
            return Collections.emptyList();
        }
    }
}
