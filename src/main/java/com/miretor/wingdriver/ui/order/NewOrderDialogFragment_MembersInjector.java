/*
 * Fills the userService field of a NewOrderDialogFragment from a Dagger Provider. injectMembers
 * takes one value from the provider and hands it to the static injectUserService, which assigns
 * the field directly, so that field cannot be private.
 */
package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewOrderDialogFragment_MembersInjector implements MembersInjector<NewOrderDialogFragment> {
  private final Provider<UserService> userServiceProvider;

  public NewOrderDialogFragment_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<NewOrderDialogFragment> create(
      Provider<UserService> userServiceProvider) {
    return new NewOrderDialogFragment_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(NewOrderDialogFragment instance) {
    // The provider is asked again on every injection rather than a value being kept here.
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(NewOrderDialogFragment instance, UserService userService) {
    instance.userService = userService;
  }
}
