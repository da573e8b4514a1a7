/*
 * Base activity that creates a view finder and gets the app's analytics tracker at creation. It
 * also offers a dialog that logs the user out. Its onDialogResult does nothing, so subclasses
 * override it to react.
 */
package com.miretor.wingdriver.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.ui.activity.BaseActivity;
import com.miretor.wingdriver.utility.DialogResultListener;
import com.miretor.wingdriver.utility.ViewFinder;
import com.google.android.gms.analytics.Tracker;

/**
 * Base activity that implements the <code>DialogResultListener</code> for results of dialog
 * fragments.
 */
public abstract class DialogFragmentActivity extends BaseActivity implements DialogResultListener {
  protected Tracker tracker;

  protected ViewFinder finder;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    finder = new ViewFinder(this);
    // Obtain the shared Tracker instance.
    tracker = ((App) getApplication()).getTracker(App.TrackerName.APP_TRACKER);
  }

  public void showYouAlreadyLoggedDialog(Activity activity) {

    // The dialog cannot be cancelled and autoDismiss is off, so only the positive button closes
    // it, dismissing it explicitly before logging out.
    new MaterialDialog.Builder(activity).title(R.string.oops)
        .cancelable(false)
        .content(R.string.msg_you_are_already_logged)
        .onPositive((dialog, which) -> {
          dialog.dismiss();
          logOut();
        })
        .autoDismiss(false)
        .positiveText(R.string.log_in)
        .positiveColor(Color.parseColor("#2e3359"))
        .build()
        .show();
  }

  public void logOut() {
    // goToWelcomePage is passed as the callback to run after the silent logout.
    logoutService.logoutSilent(this::goToWelcomePage);
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override public void onDialogResult(int requestCode, int resultCode, Bundle data) {
  }
}
