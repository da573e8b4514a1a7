/*
 * Dagger members injector for DriverListFragment that fills its package-visible userService field.
 * injectMembers asks the provider for a UserService on each call and passes it to the static
 * injectUserService, which assigns the field directly.
 */
package com.miretor.wingdriver.ui.transfer;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DriverListFragment_MembersInjector implements MembersInjector<DriverListFragment> {
  private final Provider<UserService> userServiceProvider;

  public DriverListFragment_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<DriverListFragment> create(
      Provider<UserService> userServiceProvider) {
    return new DriverListFragment_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(DriverListFragment instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(DriverListFragment instance, UserService userService) {
    instance.userService = userService;
  }
}
