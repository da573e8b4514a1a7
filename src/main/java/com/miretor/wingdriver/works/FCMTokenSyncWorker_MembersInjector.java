/*
 * Dagger members injector that fills the protected userService field of FCMTokenSyncWorker from a
 * provider. The static injectUserService lets that single assignment be done directly.
 */
package com.miretor.wingdriver.works;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FCMTokenSyncWorker_MembersInjector implements MembersInjector<FCMTokenSyncWorker> {
  private final Provider<UserService> userServiceProvider;

  public FCMTokenSyncWorker_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<FCMTokenSyncWorker> create(
      Provider<UserService> userServiceProvider) {
    return new FCMTokenSyncWorker_MembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(FCMTokenSyncWorker instance) {
    // The provider is asked again on every call, so whether workers share one service depends on
    // the provider's scope.
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(FCMTokenSyncWorker instance, UserService userService) {
    instance.userService = userService;
  }
}
