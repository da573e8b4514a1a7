/*
 * Sets the userService field of an OrderAcceptTask from a Dagger Provider. injectMembers draws one
 * value from the provider on each call and hands it to the static injectUserService. That method
 * writes the package-visible field directly and can also be called on its own with any service.
 */
package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderAcceptTask_MembersInjector implements MembersInjector<OrderAcceptTask> {
  private final Provider<UserService> userServiceProvider;

  public OrderAcceptTask_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<OrderAcceptTask> create(Provider<UserService> userServiceProvider) {
    return new OrderAcceptTask_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(OrderAcceptTask instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(OrderAcceptTask instance, UserService userService) {
    instance.userService = userService;
  }
}
