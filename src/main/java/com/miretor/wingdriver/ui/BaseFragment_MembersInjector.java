/*
 * Sets the three service fields of a BaseFragment from providers. injectMembers takes one value
 * from each provider, in the order public service, user service, reactive user service. It writes
 * each value through a static per-field setter, and those setters can also be called on their own.
 */
package com.miretor.wingdriver.ui;

import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RxUserService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<PublicService> publicServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<RxUserService> rxUserServiceProvider;

  /**
   * Keeps the providers rather than values, so each injection asks for values at that moment.
   */
  public BaseFragment_MembersInjector(Provider<PublicService> publicServiceProvider,
      Provider<UserService> userServiceProvider,
      Provider<RxUserService> rxUserServiceProvider) {
    this.publicServiceProvider = publicServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.rxUserServiceProvider = rxUserServiceProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<PublicService> publicServiceProvider, Provider<UserService> userServiceProvider,
      Provider<RxUserService> rxUserServiceProvider) {
    return new BaseFragment_MembersInjector(publicServiceProvider, userServiceProvider,
        rxUserServiceProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Fields are assigned directly, which works for the protected ones because both classes share
    // a package.
    injectPublicService(instance, publicServiceProvider.get());
    injectUserService(instance, userServiceProvider.get());
    injectRxUserService(instance, rxUserServiceProvider.get());
  }

  public static void injectPublicService(BaseFragment instance, PublicService publicService) {
    instance.publicService = publicService;
  }

  public static void injectUserService(BaseFragment instance, UserService userService) {
    instance.userService = userService;
  }

  public static void injectRxUserService(BaseFragment instance, RxUserService rxUserService) {
    instance.rxUserService = rxUserService;
  }
}
