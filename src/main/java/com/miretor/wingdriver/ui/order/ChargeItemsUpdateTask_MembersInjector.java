/*
 * Fills the package-private userService field of a ChargeItemsUpdateTask from a Provider. create()
 * and the constructor only keep the provider, and each injectMembers call fetches a value from it
 * and assigns it directly.
 */
package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ChargeItemsUpdateTask_MembersInjector implements MembersInjector<ChargeItemsUpdateTask> {
  private final Provider<UserService> userServiceProvider;

  public ChargeItemsUpdateTask_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<ChargeItemsUpdateTask> create(
      Provider<UserService> userServiceProvider) {
    return new ChargeItemsUpdateTask_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(ChargeItemsUpdateTask instance) {
    // The provider is asked again on every call, so whether two tasks share one UserService
    // depends on how that provider is scoped.
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(ChargeItemsUpdateTask instance, UserService userService) {
    instance.userService = userService;
  }
}
