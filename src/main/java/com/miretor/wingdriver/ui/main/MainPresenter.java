/*
 * Drives the main screen. When a navigation code arrives it swaps which top-level fragment is
 * visible in a FragmentManager, and it forwards bottom-navigation selections to the view. It also
 * runs three server calls through UserService: device registration, warehouse check-in by barcode
 * and order lookup by barcode. The constructor injects userService from the application component,
 * so the service is in place before any method runs. Each call is built as an Observable and
 * handed to manageObservable, and results, errors and progress reach the view through sendToView.
 */
package com.miretor.wingdriver.ui.main;

import android.text.TextUtils;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.base.mvp.BaseMvp;
import com.miretor.wingdriver.ui.base.mvp.presenter.BasePresenter;
import com.miretor.wingdriver.ui.delivery.CompletedOrdersFragment;
import com.miretor.wingdriver.ui.delivery.NewOrderGroupFragment;
import com.miretor.wingdriver.ui.delivery.OrderGroupFragment;
import com.miretor.wingdriver.ui.settings.SettingsNewFragment;
import com.miretor.wingdriver.ui.user_profile.UserProfileFragment;
import com.miretor.wingdriver.utility.ActivityHelper;
import com.miretor.wingdriver.utility.AppHelper;

import io.reactivex.Observable;

import java.io.IOException;

import javax.inject.Inject;

import org.json.JSONException;

import timber.log.Timber;

public class MainPresenter extends BasePresenter<MainMvp.View> implements MainMvp.Presenter {

    @Inject
    UserService userService;

    MainPresenter(){
        injectComponents();
    }

    @Override
    public boolean canBackPress(DrawerLayout drawerLayout) {
        // Returns false while the start-side drawer is open and true once it is closed.
        return !drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public void onModuleChanged(FragmentManager fragmentManager, int navigationType) {
        // previous is the fragment visible now, and every branch below hides it. Both helpers call
        // onHiddenChanged on it directly, so a null here would throw.
        Fragment previous = ActivityHelper.getVisibleFragment(fragmentManager);
        // These lookups find fragments that onAddAndHide tagged with their class simple name, so a
        // lookup matches only when the class's TAG constant equals that name.
        CompletedOrdersFragment completedOrdersFragment = (CompletedOrdersFragment) AppHelper.getFragmentByTag(fragmentManager, CompletedOrdersFragment.TAG);
        OrderGroupFragment orderGroupFragment = (OrderGroupFragment) AppHelper.getFragmentByTag(fragmentManager, OrderGroupFragment.TAG);
        NewOrderGroupFragment newOrderGroupFragment = (NewOrderGroupFragment) AppHelper.getFragmentByTag(fragmentManager, NewOrderGroupFragment.TAG);
        UserProfileFragment userProfileFragment = (UserProfileFragment) AppHelper.getFragmentByTag(fragmentManager, UserProfileFragment.TAG);
        SettingsNewFragment settingsFragment = (SettingsNewFragment) AppHelper.getFragmentByTag(fragmentManager, SettingsNewFragment.TAG);

        // Each case shows the existing fragment when one is found, and otherwise creates and adds
        // it the first time. PICKUPS, PULL_REQUESTS and ROSTER have no case, so the screen stays
        // as it is.
        switch (navigationType) {
            case MainMvp.ORDERS:

                if (orderGroupFragment == null) {
                    onAddAndHide(fragmentManager, OrderGroupFragment.newInstance(0), previous);
                } else {
                    onShowHideFragment(fragmentManager, orderGroupFragment, previous);
                }
                break;

            case MainMvp.NEW_ORDERS:

                if (newOrderGroupFragment == null) {
                    onAddAndHide(fragmentManager, NewOrderGroupFragment.newInstance(1), previous);
                } else {
                    onShowHideFragment(fragmentManager, newOrderGroupFragment, previous);
                }
                break;

            case MainMvp.COMPLETED_ORDERS:

                if (completedOrdersFragment == null) {
                    onAddAndHide(fragmentManager, CompletedOrdersFragment.newInstance(), previous);
                } else {
                    onShowHideFragment(fragmentManager, completedOrdersFragment, previous);
                }
                break;

            case MainMvp.PROFILE:
                if (userProfileFragment == null) {
                    onAddAndHide(fragmentManager, UserProfileFragment.newInstance(), previous);
                } else {
                    onShowHideFragment(fragmentManager, userProfileFragment, previous);
                }
                break;

            case MainMvp.SETTINGS:
                if (settingsFragment == null) {
                    onAddAndHide(fragmentManager, SettingsNewFragment.getInstance(), previous);
                } else {
                    onShowHideFragment(fragmentManager, settingsFragment, previous);
                }
                break;

        }
    }

    @Override
    public void onShowHideFragment(FragmentManager fragmentManager, Fragment showFragment, Fragment hideFragment) {

        // onHiddenChanged is called by hand on both sides, so the outgoing fragment hears about it
        // before the transaction and the incoming one after commit. commit is asynchronous, so the
        // actual hide and show are applied later by the FragmentManager.
        hideFragment.onHiddenChanged(true);

        fragmentManager
                .beginTransaction()
                .hide(hideFragment)
                .show(showFragment)
                .commit();

        showFragment.onHiddenChanged(false);
    }

    @Override
    public void onAddAndHide(FragmentManager fragmentManager, Fragment showFragment, Fragment hideFragment) {

        hideFragment.onHiddenChanged(true);

        // The new fragment goes into R.id.container and is tagged with its class simple name,
        // which is the tag the lookups in onModuleChanged search for later.
        fragmentManager
                .beginTransaction()
                .hide(hideFragment)
                .add(R.id.container, showFragment, showFragment.getClass().getSimpleName())
                .commit();

        showFragment.onHiddenChanged(false);
    }

    @Override
    public void onMenuItemSelect(int i, int i1, boolean b) {

        // The second int is forwarded as the navigation code and the other arguments are ignored;
        // with no view attached, the selection is dropped.
        if (getView() != null)
            getView().onNavigationChanged(i1);
    }

    @Override
    public void onMenuItemReselect(int i, int i1, boolean b) {

        // Reselecting passes the same second int to onScrollTop, and sendToView handles the case
        // where no view is attached.
        sendToView(view -> view.onScrollTop(i1));
    }


    private void injectComponents() {
        ((App) App.getApplication().getApplicationContext()).getApplicationComponent().inject(this);
    }

    /**
     * An IOException ends the stream with an error. A JSONException is only printed, and the
     * stream still completes normally.
     */
    protected void sendRegistrationToServer(final String regId) {
        Timber.d("RegId:=%s", regId);
        manageObservable(Observable.create(e -> {
            try {
                userService.registerDeviceId(regId);
            } catch (IOException e1) {
                e.onError(e1);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            e.onComplete();
        }));
    }

    protected void checkInToWarehouse(String barcode){

        // TextUtils.isEmpty treats null and "" alike, so either one shows an error message and
        // makes no server call.
        if(TextUtils.isEmpty(barcode)) sendToView(view->view.showMessage(R.string.error, R.string.check_to_alquoz_problem));
        else manageObservable(Observable.create(e->{
            try {
                // A successful check-in is emitted as one item. The doOnNext below casts it to
                // SelectItem and passes it to showCheckInMessage through a nested sendToView.
                e.onNext(userService.driverCheckInToWarehouse(barcode));
            } catch (IOException ex) {
                // On an IOException, doOnError shows a check-in message with null in place of a
                // result.
                e.onError(ex);
            } catch (JSONException ex) {
                // With a JSONException nothing is emitted, so the view gets no check-in message;
                // the stream completes and the progress indicator is hidden.
                ex.printStackTrace();
            }
            e.onComplete();
            }).doOnError(throwable -> sendToView(view -> view.showCheckInMessage(null)))
                    .doOnSubscribe(disposable -> sendToView(view -> view.showProgress(R.string.loading)))
                    .doOnNext(selectItem -> sendToView(view -> sendToView(view1 -> view1.showCheckInMessage((SelectItem) selectItem))))
                    .doOnComplete(() -> sendToView(BaseMvp.FAView::hideProgress)));
    }

    protected void getOrderItemByBarcode(String barCode){
        // Only null is rejected here. An empty string still goes to getOrderByBarcode, unlike in
        // checkInToWarehouse.
        if (barCode == null) {
            sendToView(view -> view.showMessage(R.string.error, R.string.no_data_scan_recieved));
        } else {
            manageObservable(
                    Observable.create(e -> {
                        try {
                            e.onNext(userService.getOrderByBarcode(barCode));
                        } catch (IOException exc) {
                            // The error is passed on only while the subscriber is still attached;
                            // after disposal the failure is dropped.
                            if (!e.isDisposed()) {
                                e.onError(exc);
                            }
                        }
                        // hideProgress runs from doOnComplete, so it follows the path where an
                        // order was emitted.
                        e.onComplete();
                    }).doOnError(throwable -> sendToView(view -> view.showOrderItem(null)))
                            .doOnSubscribe(d -> sendToView(view -> view.showProgress(R.string.loading)))
                            .doOnNext(o -> sendToView(view -> view.showOrderItem((OrderItem) o)))
                            .doOnComplete(() -> sendToView(BaseMvp.FAView::hideProgress)));
        }
    }
}
