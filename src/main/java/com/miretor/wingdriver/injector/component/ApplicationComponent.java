/*
 * Declares the Dagger component that builds the app's shared objects from ApplicationModule and
 * ApiModule and fills the fields of objects Android or the app creates itself: the App,
 * activities, fragments, presenters, tasks, a sync adapter, a location service, an account
 * authenticator and WorkManager workers. DaggerApplicationComponent implements it, and callers
 * obtain an instance through its builder. getContext exposes the provided Context directly, and
 * each inject overload fills one kind of object.
 */
package com.miretor.wingdriver.injector.component;

import android.content.Context;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.accounts.AccountAuthenticator;
import com.miretor.wingdriver.injector.module.ApiModule;
import com.miretor.wingdriver.injector.module.ApplicationModule;
import com.miretor.wingdriver.location.LocationUpdatesService;
import com.miretor.wingdriver.sync.OrderSyncAdapter;
import com.miretor.wingdriver.ui.BaseFragment;
import com.miretor.wingdriver.ui.WelcomeActivity;
import com.miretor.wingdriver.ui.activity.BaseActivity;
import com.miretor.wingdriver.ui.batch.BatchOrderSignatureDialogFragment;
import com.miretor.wingdriver.ui.delivery.CompletedOrdersPresenter;
import com.miretor.wingdriver.ui.delivery.OrderGroupPresenter;
import com.miretor.wingdriver.ui.job.ProofDeliverySignatureJobOrdersFragment;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.main.MainPresenter;
import com.miretor.wingdriver.ui.order.ChargeItemsUpdateTask;
import com.miretor.wingdriver.ui.order.NewOrderDialogFragment;
import com.miretor.wingdriver.ui.order.OrderAcceptTask;
import com.miretor.wingdriver.ui.order.OrderUpdateStatusTask;
import com.miretor.wingdriver.ui.order.RecipientSignatureDialogFragment;
import com.miretor.wingdriver.ui.order.SenderSignatureDialogFragment;
import com.miretor.wingdriver.ui.transfer.DriverListFragment;
import com.miretor.wingdriver.ui.user.ContactUsGetTask;
import com.miretor.wingdriver.works.FCMTokenSyncWorker;
import com.miretor.wingdriver.works.OrderSyncWorker;
import com.miretor.wingdriver.works.SyncDatabaseWorker2;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = { ApplicationModule.class, ApiModule.class })
public interface ApplicationComponent {

    Context getContext();  // To access the Application Context
    // Each inject method fills the @Inject members of an object that already exists. The
    // parameter's declared type picks which members are set, so an object passed through
    // inject(BaseActivity) gets only the members BaseActivity declares, even when it is a subclass
    // with more of its own.
    void inject(App app);
    void inject(WelcomeActivity activity);
    void inject(BaseActivity activity);
    void inject(BaseFragment fragment);
    void inject(NewOrderDialogFragment fragment);
    void inject(SenderSignatureDialogFragment fragment);
    void inject(RecipientSignatureDialogFragment fragment);
    void inject(BatchOrderSignatureDialogFragment fragment);
    void inject(OrderSyncAdapter adapter);
    void inject(LocationUpdatesService service);
    void inject(DriverListFragment fragment);
    void inject(ProofDeliverySignatureJobOrdersFragment fragment);
    void inject(CompletedOrdersPresenter presenter);
    void inject(MainActivity activity);
    void inject(MainPresenter presenter);
    void inject(OrderGroupPresenter presenter);
    void inject(ChargeItemsUpdateTask task);
    void inject(OrderUpdateStatusTask task);
    void inject(ContactUsGetTask task);
    void inject(OrderAcceptTask task);
    void inject(AccountAuthenticator authenticator);
    void inject(SyncDatabaseWorker2 worker);
    void inject(OrderSyncWorker worker);
    void inject(FCMTokenSyncWorker worker);
}
