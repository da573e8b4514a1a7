/*
 * Dagger members injector for AccountAuthenticator. It holds a provider of UserService, and on
 * injectMembers it takes one instance from it and assigns it to the authenticator's userService
 * field. The static injectUserService writes the field directly, which works because the field is
 * package-private and this class is in the same package.
 */
package com.miretor.wingdriver.accounts;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountAuthenticator_MembersInjector implements MembersInjector<AccountAuthenticator> {
  private final Provider<UserService> userServiceProvider;

  public AccountAuthenticator_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(AccountAuthenticator instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static MembersInjector<AccountAuthenticator> create(Provider<UserService> userServiceProvider) {
    return new AccountAuthenticator_MembersInjector(userServiceProvider);
  }

  public static void injectUserService(AccountAuthenticator instance, UserService userService) {
    instance.userService = userService;
  }
}
