/*
 * Fills the userService field of an OrderUpdateStatusTask from a Dagger Provider. injectMembers
 * draws one value from the provider on every call and passes it to the static injectUserService,
 * which assigns the package-visible field directly.
 */
package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderUpdateStatusTask_MembersInjector
    implements MembersInjector<OrderUpdateStatusTask> {
  private final Provider<UserService> userServiceProvider;

  public OrderUpdateStatusTask_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<OrderUpdateStatusTask> create(
      Provider<UserService> userServiceProvider) {
    return new OrderUpdateStatusTask_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(OrderUpdateStatusTask instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(OrderUpdateStatusTask instance, UserService userService) {
    // There is no null check: a null service is stored as is and fails only when run calls it.
    instance.userService = userService;
  }
}
