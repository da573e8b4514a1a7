package com.miretor.wingdriver.ui.activity;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

/**
 * AppCompat form of the platform's AccountAuthenticatorActivity: the result set with
 * {@link #setAccountAuthenticatorResult(Bundle)} goes to the authenticator response on finish, or
 * the request is reported as canceled when none was set.
 */
public class AccountAuthenticatorActivity extends BaseActivity {
  /**
   * Null when the intent carries no response; finish then only closes the screen.
   */
  private AccountAuthenticatorResponse mAccountAuthenticatorResponse = null;
  private Bundle mResultBundle = null;

  public final void setAccountAuthenticatorResult(Bundle result) {
    mResultBundle = result;
  }

  @Override protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    mAccountAuthenticatorResponse =
        getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
    if (mAccountAuthenticatorResponse != null) {
      // Tells the AccountManager caller that the request is still in progress while this screen is
      // up.
      mAccountAuthenticatorResponse.onRequestContinued();
    }
  }

  @Override public void finish() {
    if (mAccountAuthenticatorResponse != null) {
      if (mResultBundle != null) {
        mAccountAuthenticatorResponse.onResult(mResultBundle);
      } else {
        mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
      }
      // Cleared so a repeated finish() does not answer the response a second time.
      mAccountAuthenticatorResponse = null;
    }
    super.finish();
  }
}
