/*
 * Writes the three service fields of BaseActivity: create keeps one provider per service, and
 * injectMembers takes a value from each provider and hands it to the static inject methods. Those
 * methods set the fields directly, which works because the fields are protected and this class
 * shares the activity's package.
 */
package com.miretor.wingdriver.ui.activity;

import com.miretor.wingdriver.accounts.LogoutService;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills BaseActivity's three injected fields; the component also uses its static methods for
 * WelcomeActivity.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  /**
   * Held for the injector's lifetime; get is called once per injected activity, not here.
   */
  private final Provider<LogoutService> logoutServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<PublicService> publicServiceProvider;

  public BaseActivity_MembersInjector(Provider<LogoutService> logoutServiceProvider,
      Provider<UserService> userServiceProvider, Provider<PublicService> publicServiceProvider) {
    this.logoutServiceProvider = logoutServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.publicServiceProvider = publicServiceProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<LogoutService> logoutServiceProvider, Provider<UserService> userServiceProvider,
      Provider<PublicService> publicServiceProvider) {
    return new BaseActivity_MembersInjector(logoutServiceProvider, userServiceProvider,
        publicServiceProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Each call asks the providers again, so whether an activity gets a shared or a new service
    // depends on how each provider is bound.
    injectLogoutService(instance, logoutServiceProvider.get());
    injectUserService(instance, userServiceProvider.get());
    injectPublicService(instance, publicServiceProvider.get());
  }

  public static void injectLogoutService(BaseActivity instance, LogoutService logoutService) {
    instance.logoutService = logoutService;
  }

  public static void injectUserService(BaseActivity instance, UserService userService) {
    instance.userService = userService;
  }

  public static void injectPublicService(BaseActivity instance, PublicService publicService) {
    instance.publicService = publicService;
  }
}
