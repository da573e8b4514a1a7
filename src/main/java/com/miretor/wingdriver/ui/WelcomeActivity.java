package com.miretor.wingdriver.ui;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.ui.activity.BaseActivity;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.user.DriverGetTask;
import com.miretor.wingdriver.utility.PreferenceUtils;

import static com.miretor.wingdriver.accounts.AccountConstants.ACCOUNT_TYPE;

/**
 * Launcher. With a driver account it opens the home screen; without one it asks AccountManager to
 * add one, which shows LoginActivity through AccountAuthenticator, and goes home once the login
 * has added the account. Also the target of logout and of the restart after a language change
 * (action "action.home"), which take the same route.
 */
public class WelcomeActivity extends BaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (AccountUtils.getAccount(this) != null) {
      goHome();
      return;
    }
    // Passing the activity lets AccountManager start the authenticator's login screen itself. With
    // a null handler, the callback runs on the main thread.
    AccountManager.get(this).addAccount(ACCOUNT_TYPE, null, null, null, this, future -> {
      try {
        // Throws on cancel, authenticator failure or I/O error; all three close the launcher.
        future.getResult();
      } catch (Exception e) {
        // login cancelled or failed: leave
        finish();
        return;
      }
      // The result bundle is not read. Whether an account exists now decides where to go.
      if (AccountUtils.getAccount(this) != null) {
        goHome();
      } else {
        finish();
      }
    }, null);
  }

  /**
   * Loads the driver's profile and marketplace settings before opening home. A login leaves its
   * token in the account's user data only; requests read the account manager's token cache, so the
   * first request's 401 makes the task fetch a token through the authenticator (which caches it).
   * Without a connection the home screen opens anyway.
   */
  private void goHome() {
    new DriverGetTask(this, userService) {
      @Override
      protected void onSuccess(Driver driver) throws Exception {
        super.onSuccess(driver);
        // Saved only on success; a failed load leaves the stored driver as it was.
        PreferenceUtils.saveUser(driver);
      }

      @Override
      protected void onFinally() throws RuntimeException {
        super.onFinally();
        // Runs in onFinally, so home opens after both a successful and a failed profile load.
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
      }
    }.execute();
  }

}
