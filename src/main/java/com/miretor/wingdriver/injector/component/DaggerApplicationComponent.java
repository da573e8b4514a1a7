/*
 * Implements ApplicationComponent by holding one Provider per binding, wired together once in
 * initialize, and by routing each public inject overload to a private helper that hands provided
 * values to the target's members injector. Instances come only from builder(): the Builder
 * collects a required ApplicationModule and an optional ApiModule, and build() runs the
 * constructor, which stores the ApiModule and then calls initialize. Providers wrapped in
 * DoubleCheck hand out one shared instance per component, so the Context, LogoutService,
 * OkHttpClient, UserService and RxUserService are shared by every injected object. The other
 * providers and getPublicService ask their module again on each request.
 */
package com.miretor.wingdriver.injector.component;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.accounts.AccountAuthenticator;
import com.miretor.wingdriver.accounts.AccountAuthenticator_MembersInjector;
import com.miretor.wingdriver.accounts.LogoutService;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RxUserService;
import com.miretor.wingdriver.data.client.UserAgentProvider;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.injector.module.ApiModule;
import com.miretor.wingdriver.injector.module.ApiModule_OkHttpClientFactory;
import com.miretor.wingdriver.injector.module.ApiModule_ProvideLogoutServiceFactory;
import com.miretor.wingdriver.injector.module.ApiModule_ProvidesUserAgentProviderFactory;
import com.miretor.wingdriver.injector.module.ApiModule_PublicServiceFactory;
import com.miretor.wingdriver.injector.module.ApiModule_RxUserServiceFactory;
import com.miretor.wingdriver.injector.module.ApiModule_UserServiceFactory;
import com.miretor.wingdriver.injector.module.ApplicationModule;
import com.miretor.wingdriver.injector.module.ApplicationModule_GetPackageInfoFactory;
import com.miretor.wingdriver.injector.module.ApplicationModule_ProvideAccountManagerFactory;
import com.miretor.wingdriver.injector.module.ApplicationModule_ProvideApplicationInfoFactory;
import com.miretor.wingdriver.injector.module.ApplicationModule_ProvideClassLoaderFactory;
import com.miretor.wingdriver.injector.module.ApplicationModule_ProvideTelephonyManagerFactory;
import com.miretor.wingdriver.injector.module.ApplicationModule_ProvidesApplicationContextFactory;
import com.miretor.wingdriver.location.LocationUpdatesService;
import com.miretor.wingdriver.location.LocationUpdatesService_MembersInjector;
import com.miretor.wingdriver.sync.OrderSyncAdapter;
import com.miretor.wingdriver.sync.OrderSyncAdapter_MembersInjector;
import com.miretor.wingdriver.ui.BaseFragment;
import com.miretor.wingdriver.ui.BaseFragment_MembersInjector;
import com.miretor.wingdriver.ui.WelcomeActivity;
import com.miretor.wingdriver.ui.activity.BaseActivity;
import com.miretor.wingdriver.ui.activity.BaseActivity_MembersInjector;
import com.miretor.wingdriver.ui.batch.BatchOrderSignatureDialogFragment;
import com.miretor.wingdriver.ui.batch.BatchOrderSignatureDialogFragment_MembersInjector;
import com.miretor.wingdriver.ui.delivery.CompletedOrdersPresenter;
import com.miretor.wingdriver.ui.delivery.CompletedOrdersPresenter_MembersInjector;
import com.miretor.wingdriver.ui.delivery.OrderGroupPresenter;
import com.miretor.wingdriver.ui.delivery.OrderGroupPresenter_MembersInjector;
import com.miretor.wingdriver.ui.job.ProofDeliverySignatureJobOrdersFragment;
import com.miretor.wingdriver.ui.job.ProofDeliverySignatureJobOrdersFragment_MembersInjector;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.main.MainActivity_MembersInjector;
import com.miretor.wingdriver.ui.main.MainPresenter;
import com.miretor.wingdriver.ui.main.MainPresenter_MembersInjector;
import com.miretor.wingdriver.ui.order.ChargeItemsUpdateTask;
import com.miretor.wingdriver.ui.order.ChargeItemsUpdateTask_MembersInjector;
import com.miretor.wingdriver.ui.order.NewOrderDialogFragment;
import com.miretor.wingdriver.ui.order.NewOrderDialogFragment_MembersInjector;
import com.miretor.wingdriver.ui.order.OrderAcceptTask;
import com.miretor.wingdriver.ui.order.OrderAcceptTask_MembersInjector;
import com.miretor.wingdriver.ui.order.OrderUpdateStatusTask;
import com.miretor.wingdriver.ui.order.OrderUpdateStatusTask_MembersInjector;
import com.miretor.wingdriver.ui.order.RecipientSignatureDialogFragment;
import com.miretor.wingdriver.ui.order.RecipientSignatureDialogFragment_MembersInjector;
import com.miretor.wingdriver.ui.order.SenderSignatureDialogFragment;
import com.miretor.wingdriver.ui.order.SenderSignatureDialogFragment_MembersInjector;
import com.miretor.wingdriver.ui.transfer.DriverListFragment;
import com.miretor.wingdriver.ui.transfer.DriverListFragment_MembersInjector;
import com.miretor.wingdriver.ui.user.ContactUsGetTask;
import com.miretor.wingdriver.ui.user.ContactUsGetTask_MembersInjector;
import com.miretor.wingdriver.works.FCMTokenSyncWorker;
import com.miretor.wingdriver.works.FCMTokenSyncWorker_MembersInjector;
import com.miretor.wingdriver.works.OrderSyncWorker;
import com.miretor.wingdriver.works.OrderSyncWorker_MembersInjector;
import com.miretor.wingdriver.works.SyncDatabaseWorker2;
import com.miretor.wingdriver.works.SyncDatabaseWorker2_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Cached through DoubleCheck, so getContext and every factory given this provider see the same
   * Context object.
   */
  private Provider<Context> providesApplicationContextProvider;

  /**
   * Not cached: each get() calls the module method again, so the LogoutService and OkHttpClient
   * factories do not share one AccountManager value through this provider.
   */
  private Provider<AccountManager> provideAccountManagerProvider;

  private Provider<LogoutService> provideLogoutServiceProvider;

  /**
   * This provider and the next two are unscoped and are passed only to the UserAgentProvider
   * factory in initialize.
   */
  private Provider<ApplicationInfo> provideApplicationInfoProvider;

  private Provider<PackageInfo> getPackageInfoProvider;

  private Provider<TelephonyManager> provideTelephonyManagerProvider;

  private Provider<ClassLoader> provideClassLoaderProvider;

  /**
   * Unscoped. Its only consumer shown is okHttpClientProvider, which is cached.
   */
  private Provider<UserAgentProvider> providesUserAgentProvider;

  /**
   * One OkHttpClient per component, shared by UserService, RxUserService and every PublicService
   * that getPublicService builds.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<UserService> userServiceProvider;

  private Provider<RxUserService> rxUserServiceProvider;

  /**
   * Kept as a field because getPublicService needs the module after construction. The
   * ApplicationModule is used only inside initialize and is not retained.
   */
  private final ApiModule apiModule;

  /**
   * Private so that Builder.build is the only way in. apiModule is assigned first, although
   * initialize itself never calls getPublicService.
   */
  private DaggerApplicationComponent(ApplicationModule applicationModuleParam, ApiModule apiModuleParam) {
    this.apiModule = apiModuleParam;
    initialize(applicationModuleParam, apiModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * No Provider exists for PublicService, so each call runs the module's publicService method with
   * the shared client. For example, injecting two BaseActivity objects calls the module twice,
   * while userServiceProvider.get() returns the same UserService both times.
   */
  private PublicService getPublicService() {
    return ApiModule_PublicServiceFactory.publicService(apiModule, okHttpClientProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationModule applicationModuleParam,
      final ApiModule apiModuleParam) {
    // The assignments run in dependency order because each create call captures the Provider
    // references passed in at that moment. Moving a line above a provider it depends on would hand
    // the factory a field that is still null, which fails on the first get().
    this.providesApplicationContextProvider = DoubleCheck.provider(ApplicationModule_ProvidesApplicationContextFactory.create(applicationModuleParam));

    this.provideAccountManagerProvider = ApplicationModule_ProvideAccountManagerFactory.create(applicationModuleParam, providesApplicationContextProvider);
    // Cached, so every activity injected from this component receives the same LogoutService. It
    // is built from the shared Context and an AccountManager from the module.
    this.provideLogoutServiceProvider = DoubleCheck.provider(ApiModule_ProvideLogoutServiceFactory.create(apiModuleParam, providesApplicationContextProvider, provideAccountManagerProvider));
    this.provideApplicationInfoProvider = ApplicationModule_ProvideApplicationInfoFactory.create(applicationModuleParam, providesApplicationContextProvider);
    this.getPackageInfoProvider = ApplicationModule_GetPackageInfoFactory.create(applicationModuleParam, providesApplicationContextProvider);
    this.provideTelephonyManagerProvider = ApplicationModule_ProvideTelephonyManagerFactory.create(applicationModuleParam, providesApplicationContextProvider);
    this.provideClassLoaderProvider = ApplicationModule_ProvideClassLoaderFactory.create(applicationModuleParam, providesApplicationContextProvider);
    // Combines application info, package info, the telephony manager and the class loader, all
    // read through unscoped providers.
    this.providesUserAgentProvider = ApiModule_ProvidesUserAgentProviderFactory.create(apiModuleParam, provideApplicationInfoProvider, getPackageInfoProvider, provideTelephonyManagerProvider, provideClassLoaderProvider);
    // Cached, so the user agent, Context and AccountManager feed a single client that is built on
    // the first get().
    this.okHttpClientProvider = DoubleCheck.provider(ApiModule_OkHttpClientFactory.create(apiModuleParam, providesApplicationContextProvider, providesUserAgentProvider, provideAccountManagerProvider));
    // UserService and RxUserService are each cached and built over the same okHttpClientProvider,
    // so both use one shared client.
    this.userServiceProvider = DoubleCheck.provider(ApiModule_UserServiceFactory.create(apiModuleParam, okHttpClientProvider));
    this.rxUserServiceProvider = DoubleCheck.provider(ApiModule_RxUserServiceFactory.create(apiModuleParam, okHttpClientProvider));
  }

  @Override
  public Context getContext() {
    // Returns the cached Context, the same object on every call.
    return providesApplicationContextProvider.get();
  }

  @Override
  public void inject(App app) {
    // Each public overload delegates to a private helper for the same type. Because Java chooses
    // the overload from the static type, a MainActivity passed as BaseActivity gets BaseActivity's
    // three members rather than MainActivity's two.
    injectApp(app);
  }

  @Override
  public void inject(BaseActivity activity) {
    injectBaseActivity(activity);
  }

  @Override
  public void inject(WelcomeActivity activity) {
    injectWelcomeActivity(activity);
  }

  @Override
  public void inject(BaseFragment fragment) {
    injectBaseFragment(fragment);
  }

  @Override
  public void inject(NewOrderDialogFragment fragment) {
    injectNewOrderDialogFragment(fragment);
  }

  @Override
  public void inject(SenderSignatureDialogFragment fragment) {
    injectSenderSignatureDialogFragment(fragment);
  }

  @Override
  public void inject(RecipientSignatureDialogFragment fragment) {
    injectRecipientSignatureDialogFragment(fragment);
  }

  @Override
  public void inject(BatchOrderSignatureDialogFragment fragment) {
    injectBatchOrderSignatureDialogFragment(fragment);
  }

  @Override
  public void inject(OrderSyncAdapter adapter) {
    injectOrderSyncAdapter(adapter);
  }

  @Override
  public void inject(LocationUpdatesService service) {
    injectLocationUpdatesService(service);
  }

  @Override
  public void inject(DriverListFragment fragment) {
    injectDriverListFragment(fragment);
  }

  @Override
  public void inject(ProofDeliverySignatureJobOrdersFragment fragment) {
    injectProofDeliverySignatureJobOrdersFragment(fragment);
  }

  @Override
  public void inject(CompletedOrdersPresenter presenter) {
    injectCompletedOrdersPresenter(presenter);
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(MainPresenter presenter) {
    injectMainPresenter(presenter);
  }

  @Override
  public void inject(OrderGroupPresenter presenter) {
    injectOrderGroupPresenter(presenter);
  }

  @Override
  public void inject(ChargeItemsUpdateTask task) {
    injectChargeItemsUpdateTask(task);
  }

  @Override
  public void inject(OrderUpdateStatusTask task) {
    injectOrderUpdateStatusTask(task);
  }

  @Override
  public void inject(ContactUsGetTask task) {
    injectContactUsGetTask(task);
  }

  @Override
  public void inject(OrderAcceptTask task) {
    injectOrderAcceptTask(task);
  }

  @Override
  public void inject(AccountAuthenticator authenticator) {
    injectAccountAuthenticator(authenticator);
  }

  @Override
  public void inject(SyncDatabaseWorker2 worker) {
    injectSyncDatabaseWorker2(worker);
  }

  @Override
  public void inject(OrderSyncWorker worker) {
    injectOrderSyncWorker(worker);
  }

  @Override
  public void inject(FCMTokenSyncWorker worker) {
    injectFCMTokenSyncWorker(worker);
  }

  /**
   * No members are set for App here, and the instance is returned unchanged.
   */
  private App injectApp(App instance) {
    return instance;
  }

  /**
   * Sets the shared LogoutService and UserService and a PublicService built for this call.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectLogoutService(instance, provideLogoutServiceProvider.get());
    BaseActivity_MembersInjector.injectUserService(instance, userServiceProvider.get());
    BaseActivity_MembersInjector.injectPublicService(instance, getPublicService());
    return instance;
  }

  /**
   * Filled through BaseActivity_MembersInjector, so WelcomeActivity receives exactly the three
   * BaseActivity members and nothing declared on WelcomeActivity itself.
   */
  private WelcomeActivity injectWelcomeActivity(WelcomeActivity instance) {
    BaseActivity_MembersInjector.injectLogoutService(instance, provideLogoutServiceProvider.get());
    BaseActivity_MembersInjector.injectUserService(instance, userServiceProvider.get());
    BaseActivity_MembersInjector.injectPublicService(instance, getPublicService());
    return instance;
  }

  /**
   * BaseFragment is the only target here that receives RxUserService, alongside a fresh
   * PublicService and the shared UserService.
   */
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    BaseFragment_MembersInjector.injectPublicService(instance, getPublicService());
    BaseFragment_MembersInjector.injectUserService(instance, userServiceProvider.get());
    BaseFragment_MembersInjector.injectRxUserService(instance, rxUserServiceProvider.get());
    return instance;
  }

  private NewOrderDialogFragment injectNewOrderDialogFragment(NewOrderDialogFragment instance) {
    NewOrderDialogFragment_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  /**
   * Both signature dialogs get the shared UserService plus their own PublicService from
   * getPublicService.
   */
  private SenderSignatureDialogFragment injectSenderSignatureDialogFragment(SenderSignatureDialogFragment instance) {
    SenderSignatureDialogFragment_MembersInjector.injectUserService(instance, userServiceProvider.get());
    SenderSignatureDialogFragment_MembersInjector.injectPublicService(instance, getPublicService());
    return instance;
  }

  private RecipientSignatureDialogFragment injectRecipientSignatureDialogFragment(RecipientSignatureDialogFragment instance) {
    RecipientSignatureDialogFragment_MembersInjector.injectUserService(instance, userServiceProvider.get());
    RecipientSignatureDialogFragment_MembersInjector.injectPublicService(instance, getPublicService());
    return instance;
  }

  /**
   * Receives only a PublicService, with no UserService.
   */
  private BatchOrderSignatureDialogFragment injectBatchOrderSignatureDialogFragment(BatchOrderSignatureDialogFragment instance) {
    BatchOrderSignatureDialogFragment_MembersInjector.injectPublicService(instance, getPublicService());
    return instance;
  }

  /**
   * The sync adapter gets the same pair as the signature dialogs: the shared UserService and a
   * PublicService built for this call.
   */
  private OrderSyncAdapter injectOrderSyncAdapter(OrderSyncAdapter instance) {
    OrderSyncAdapter_MembersInjector.injectUserService(instance, userServiceProvider.get());
    OrderSyncAdapter_MembersInjector.injectPublicService(instance, getPublicService());
    return instance;
  }

  /**
   * Receives only a PublicService, built for this call like all the others.
   */
  private LocationUpdatesService injectLocationUpdatesService(LocationUpdatesService instance) {
    LocationUpdatesService_MembersInjector.injectPublicService(instance, getPublicService());
    return instance;
  }

  private DriverListFragment injectDriverListFragment(DriverListFragment instance) {
    DriverListFragment_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  private ProofDeliverySignatureJobOrdersFragment injectProofDeliverySignatureJobOrdersFragment(ProofDeliverySignatureJobOrdersFragment instance) {
    ProofDeliverySignatureJobOrdersFragment_MembersInjector.injectUserService(instance, userServiceProvider.get());
    ProofDeliverySignatureJobOrdersFragment_MembersInjector.injectPublicService(instance, getPublicService());
    return instance;
  }

  private CompletedOrdersPresenter injectCompletedOrdersPresenter(CompletedOrdersPresenter instance) {
    CompletedOrdersPresenter_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  /**
   * Uses MainActivity's own injector to set LogoutService and UserService. No PublicService is set
   * on this path, unlike injectBaseActivity.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectLogoutService(instance, provideLogoutServiceProvider.get());
    MainActivity_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  /**
   * From here to injectOrderAcceptTask, every helper sets only the shared UserService, so these
   * presenters and tasks all talk to one UserService instance per component.
   */
  private MainPresenter injectMainPresenter(MainPresenter instance) {
    MainPresenter_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  private OrderGroupPresenter injectOrderGroupPresenter(OrderGroupPresenter instance) {
    OrderGroupPresenter_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  private ChargeItemsUpdateTask injectChargeItemsUpdateTask(ChargeItemsUpdateTask instance) {
    ChargeItemsUpdateTask_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  private OrderUpdateStatusTask injectOrderUpdateStatusTask(OrderUpdateStatusTask instance) {
    OrderUpdateStatusTask_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  private ContactUsGetTask injectContactUsGetTask(ContactUsGetTask instance) {
    ContactUsGetTask_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  private OrderAcceptTask injectOrderAcceptTask(OrderAcceptTask instance) {
    OrderAcceptTask_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  /**
   * The authenticator gets the same cached UserService as the UI, not a separate one.
   */
  private AccountAuthenticator injectAccountAuthenticator(AccountAuthenticator instance) {
    AccountAuthenticator_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  /**
   * SyncDatabaseWorker2 and OrderSyncWorker both receive the shared UserService and a
   * PublicService built for the call. FCMTokenSyncWorker below gets only the UserService.
   */
  private SyncDatabaseWorker2 injectSyncDatabaseWorker2(SyncDatabaseWorker2 instance) {
    SyncDatabaseWorker2_MembersInjector.injectUserService(instance, userServiceProvider.get());
    SyncDatabaseWorker2_MembersInjector.injectPublicService(instance, getPublicService());
    return instance;
  }

  private OrderSyncWorker injectOrderSyncWorker(OrderSyncWorker instance) {
    OrderSyncWorker_MembersInjector.injectUserService(instance, userServiceProvider.get());
    OrderSyncWorker_MembersInjector.injectPublicService(instance, getPublicService());
    return instance;
  }

  private FCMTokenSyncWorker injectFCMTokenSyncWorker(FCMTokenSyncWorker instance) {
    FCMTokenSyncWorker_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  /**
   * Collects the two modules before construction. Each setter returns the same Builder so calls
   * can be chained before build().
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private ApiModule apiModule;

    private Builder() {
    }

    /**
     * checkNotNull throws NullPointerException on null, so a module can be replaced by calling the
     * setter again but cannot be cleared.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public ApplicationComponent build() {
      // Throws IllegalStateException when applicationModule was never set, since no default exists
      // for it.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      // ApiModule has a no-argument constructor, so leaving it unset yields a fresh default
      // module.
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      // Every build() creates a new component with its own providers, so cached objects such as
      // the OkHttpClient are not shared between two built components.
      return new DaggerApplicationComponent(applicationModule, apiModule);
    }
  }
}
