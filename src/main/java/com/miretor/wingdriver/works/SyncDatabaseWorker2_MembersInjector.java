/*
 * Fills the worker's two service fields from providers. injectMembers takes one value from each
 * provider per call and hands it to the static setters. The setters write the fields directly,
 * which works because the fields are protected and this class is in the same package.
 */
package com.miretor.wingdriver.works;

import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncDatabaseWorker2_MembersInjector implements MembersInjector<SyncDatabaseWorker2> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<PublicService> publicServiceProvider;

  public SyncDatabaseWorker2_MembersInjector(Provider<UserService> userServiceProvider,
      Provider<PublicService> publicServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.publicServiceProvider = publicServiceProvider;
  }

  public static MembersInjector<SyncDatabaseWorker2> create(Provider<UserService> userServiceProvider,
      Provider<PublicService> publicServiceProvider) {
    return new SyncDatabaseWorker2_MembersInjector(userServiceProvider, publicServiceProvider);
  }

  @Override
  public void injectMembers(SyncDatabaseWorker2 instance) {
    // Whether each call yields a new or a shared service depends on how the providers are bound.
    injectUserService(instance, userServiceProvider.get());
    injectPublicService(instance, publicServiceProvider.get());
  }

  public static void injectUserService(SyncDatabaseWorker2 instance, UserService userService) {
    instance.userService = userService;
  }

  public static void injectPublicService(SyncDatabaseWorker2 instance, PublicService publicService) {
    instance.publicService = publicService;
  }
}
