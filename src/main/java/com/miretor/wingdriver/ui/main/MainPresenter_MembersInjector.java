/*
 * Sets the userService field of a MainPresenter from a Dagger provider. create wraps the provider,
 * and injectMembers fetches a UserService on every call and assigns it through the static
 * injectUserService, which other code can also call directly.
 */
package com.miretor.wingdriver.ui.main;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {
  private final Provider<UserService> userServiceProvider;

  public MainPresenter_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<MainPresenter> create(Provider<UserService> userServiceProvider) {
    return new MainPresenter_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(MainPresenter instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(
      MainPresenter instance, UserService userService) {
    // The field has package access, so this class must stay in MainPresenter's package to assign
    // it.
    instance.userService = userService;
  }
}
