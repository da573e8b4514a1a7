/*
 * Assigns OrderGroupPresenter's userService field: create wraps a provider, and injectMembers asks
 * that provider for a UserService and stores it through injectUserService.
 */
package com.miretor.wingdriver.ui.delivery;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderGroupPresenter_MembersInjector implements MembersInjector<OrderGroupPresenter> {
  private final Provider<UserService> userServiceProvider;

  public OrderGroupPresenter_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<OrderGroupPresenter> create(
      Provider<UserService> userServiceProvider) {
    return new OrderGroupPresenter_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(OrderGroupPresenter instance) {
    // The provider is queried again on every injection, so whether instances are shared depends on
    // how it is bound.
    injectUserService(instance, userServiceProvider.get());
  }

  /**
   * Writes the package-visible field directly, so the presenter needs no setter.
   */
  public static void injectUserService(OrderGroupPresenter instance, UserService userService) {
    instance.userService = userService;
  }
}
