/*
 * Fills the logoutService and userService fields of a MainActivity from two Dagger providers.
 * create wraps the providers in a new injector, and injectMembers pulls one instance from each
 * provider on every call, the logout service first and the user service second, handing each to a
 * static setter that other code can also call on its own.
 */
package com.miretor.wingdriver.ui.main;

import com.miretor.wingdriver.accounts.LogoutService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<LogoutService> logoutServiceProvider;

  private final Provider<UserService> userServiceProvider;

  public MainActivity_MembersInjector(Provider<LogoutService> logoutServiceProvider,
      Provider<UserService> userServiceProvider) {
    this.logoutServiceProvider = logoutServiceProvider;
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<LogoutService> logoutServiceProvider,
      Provider<UserService> userServiceProvider) {
    return new MainActivity_MembersInjector(logoutServiceProvider, userServiceProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Nothing is cached here, so whether repeated injections get the same instance depends only on
    // how each provider is scoped.
    injectLogoutService(instance, logoutServiceProvider.get());
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectLogoutService(
      MainActivity instance, LogoutService logoutService) {
    instance.logoutService = logoutService;
  }

  public static void injectUserService(
      MainActivity instance, UserService userService) {
    instance.userService = userService;
  }
}
