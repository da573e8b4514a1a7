/*
 * Sets CompletedOrdersPresenter's injected userService field from a provider. injectMembers gets a
 * value from the provider each time it runs. injectUserService writes the field directly, which
 * works because the field is package-private and in the same package.
 */
package com.miretor.wingdriver.ui.delivery;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CompletedOrdersPresenter_MembersInjector implements MembersInjector<CompletedOrdersPresenter> {
  private final Provider<UserService> userServiceProvider;

  public CompletedOrdersPresenter_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<CompletedOrdersPresenter> create(
      Provider<UserService> userServiceProvider) {
    return new CompletedOrdersPresenter_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(CompletedOrdersPresenter instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(CompletedOrdersPresenter instance,
      UserService userService) {
    instance.userService = userService;
  }
}
