/*
 * Dagger members injector for OrderSyncWorker that holds one provider for each injected field.
 * injectMembers takes a value from each provider and assigns the worker's protected userService
 * and publicService fields through the static helpers. create only wraps the two providers, and
 * each helper can also set its field on its own.
 */
package com.miretor.wingdriver.works;

import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderSyncWorker_MembersInjector implements MembersInjector<OrderSyncWorker> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<PublicService> publicServiceProvider;

  public OrderSyncWorker_MembersInjector(Provider<UserService> userServiceProvider,
      Provider<PublicService> publicServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.publicServiceProvider = publicServiceProvider;
  }

  public static MembersInjector<OrderSyncWorker> create(Provider<UserService> userServiceProvider,
      Provider<PublicService> publicServiceProvider) {
    return new OrderSyncWorker_MembersInjector(userServiceProvider, publicServiceProvider);
  }

  @Override
  public void injectMembers(OrderSyncWorker instance) {
    // Fresh values are requested from both providers on every call, and the fields are set one
    // after the other in this order.
    injectUserService(instance, userServiceProvider.get());
    injectPublicService(instance, publicServiceProvider.get());
  }

  public static void injectUserService(OrderSyncWorker instance, UserService userService) {
    instance.userService = userService;
  }

  public static void injectPublicService(OrderSyncWorker instance, PublicService publicService) {
    instance.publicService = publicService;
  }
}
