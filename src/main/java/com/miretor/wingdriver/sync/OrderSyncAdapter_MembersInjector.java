/*
 * Fills the two service fields of an OrderSyncAdapter from providers, taking one value per field
 * each time injectMembers runs. The static inject methods each set a single field directly and can
 * be used without an instance of this class.
 */
package com.miretor.wingdriver.sync;

import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderSyncAdapter_MembersInjector implements MembersInjector<OrderSyncAdapter> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<PublicService> publicServiceProvider;

  public OrderSyncAdapter_MembersInjector(Provider<UserService> userServiceProvider,
      Provider<PublicService> publicServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.publicServiceProvider = publicServiceProvider;
  }

  public static MembersInjector<OrderSyncAdapter> create(
      Provider<UserService> userServiceProvider,
      Provider<PublicService> publicServiceProvider) {
    return new OrderSyncAdapter_MembersInjector(userServiceProvider, publicServiceProvider);
  }

  @Override
  public void injectMembers(OrderSyncAdapter instance) {
    // Values are taken from the providers at injection time; whether they are new or shared
    // objects depends on how the providers are bound.
    injectUserService(instance, userServiceProvider.get());
    injectPublicService(instance, publicServiceProvider.get());
  }

  public static void injectUserService(OrderSyncAdapter instance, UserService userService) {
    instance.userService = userService;
  }

  public static void injectPublicService(OrderSyncAdapter instance,
      PublicService publicService) {
    instance.publicService = publicService;
  }
}
