/*
 * Abstract host screen: onCreate sets the subclass's layout and binds the drawer, the start
 * methods route drawer entries into onNavigationChanged, and the dialog methods give fragments one
 * place for progress, messages and the login prompt. Every dialog method closes the progress
 * dialog first, so at most one is open. A concrete subclass supplies layout, onNavigationChanged
 * and onLogoutPressed, which the login prompt calls.
 */
package com.miretor.wingdriver.ui.base;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.ContactWing;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.base.mvp.BaseMvp;
import com.miretor.wingdriver.ui.main.MainMvp;
import com.miretor.wingdriver.ui.roster.RosterFragment;
import com.miretor.wingdriver.ui.user.ContactUsGetTask;
import com.miretor.wingdriver.utility.ActivityHelper;
import com.miretor.wingdriver.utility.ToastUtils;

/**
 * Host of the drawer and of the module screens shown in R.id.container: the drawer entries land
 * here, and the fragments' progress, messages and login requests are shown here.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseMvp.FAView {

    /**
     * Set by ButterKnife.bind in onCreate; null before that, and binding fails if the layout has
     * no R.id.drawer.
     */
    @BindView(R.id.drawer)
    protected DrawerLayout drawer;

    /**
     * Progress dialog on screen, or null when none is showing.
     */
    private MaterialDialog progressDialog;

    @LayoutRes
    protected abstract int layout();

    /**
     * Switches the module shown in R.id.container to the given navigation type.
     */
    public abstract void onNavigationChanged(@MainMvp.NavigationType int type);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before binding, since the binding looks R.id.drawer up in
        // the window's decor view.
        setContentView(layout());
        ButterKnife.bind(this);
    }

    public void closeDrawer() {
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Each start method only picks a navigation type; the subclass does the switch.
     */
    public void startDeliveryFragment() {
        onNavigationChanged(MainMvp.ORDERS);
    }

    public void startNewOrdersFragment() {
        onNavigationChanged(MainMvp.NEW_ORDERS);
    }

    public void startCompletedFragment() {
        onNavigationChanged(MainMvp.COMPLETED_ORDERS);
    }

    public void startUserProfileFragment() {
        onNavigationChanged(MainMvp.PROFILE);
    }

    public void startSettingsFragment() {
        onNavigationChanged(MainMvp.SETTINGS);
    }

    /**
     * Shows the roster alone in R.id.container: the modules there are removed first, since the
     * roster binds its views from the activity and the orders lists' headers carry the same ids.
     */
    public void startRosterFragment() {
        // commitNow runs the removal synchronously, so the old modules and their views are gone
        // before the roster's add is queued. Only fragments in R.id.container go; a fragment in
        // another container stays.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction removal = fragmentManager.beginTransaction();
        for (Fragment module : fragmentManager.getFragments()) {
            if (module.getId() == R.id.container) removal.remove(module);
        }
        removal.commitNow();
        fragmentManager.beginTransaction()
                .add(R.id.container, RosterFragment.newInstance(), RosterFragment.class.getSimpleName())
                .commit();
    }

    /**
     * Fetches the contact number from the server and opens the dialer with it.
     */
    public void startCallToWing() {
        new ContactUsGetTask(this) {
            @Override
            protected void onSuccess(ContactWing contactWing) {
                super.onSuccess(contactWing);
                // A null reply or an empty number opens nothing.
                if (contactWing != null && !TextUtils.isEmpty(contactWing.getPhoneNumber())) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactWing.getPhoneNumber())));
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Only a 401 leads to the login prompt; every other failure, server errors
                // included, is shown as a missing connection.
                if (e instanceof RequestException && ((RequestException) e).getStatus() == 401) {
                    onRequireLogin();
                } else {
                    ToastUtils.show(BaseActivity.this, R.string.no_internet_con);
                }
            }
        }.load();
    }

    public void startSendFeedback() {
        ActivityHelper.startSendFeedback(this);
    }

    @Override
    public void showProgress(@StringRes int resId) {
        // Closing the old dialog first keeps a single progress dialog; a resId of 0 shows
        // R.string.loading, and the user cannot cancel it, so only hideProgress removes it.
        hideProgress();
        progressDialog = new MaterialDialog.Builder(this)
                .content(resId != 0 ? resId : R.string.loading)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public void hideProgress() {
        // Does nothing when no dialog is open, so callers may hide twice.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showMessage(@StringRes int titleRes, @StringRes int msgRes) {
        showMessage(getString(titleRes), getString(msgRes));
    }

    @Override
    public void showMessage(String titleRes, String msgRes) {
        // A message replaces any progress still showing.
        hideProgress();
        new MaterialDialog.Builder(this)
                .title(titleRes)
                .content(msgRes)
                .positiveText(R.string.ok)
                .show();
    }

    @Override
    public void showErrorMessage(String msgRes) {
        // The given text is shown under the R.string.error title.
        showMessage(getString(R.string.error), msgRes);
    }

    /**
     * The session is no longer valid: the only way on from the dialog is to log out.
     */
    @Override
    public void onRequireLogin() {
        // Progress is closed first; the positive button calls the subclass's onLogoutPressed.
        hideProgress();
        new MaterialDialog.Builder(this)
                .title(R.string.oops)
                .cancelable(false)
                .content(R.string.msg_you_are_already_logged)
                .positiveText(R.string.log_in)
                .positiveColor(Color.parseColor("#2e3359"))
                .onPositive((dialog, which) -> onLogoutPressed())
                .show();
    }

    /**
     * Left empty, so a scroll request does nothing unless a subclass overrides it.
     */
    @Override
    public void onScrollTop(int index) {
    }
}
