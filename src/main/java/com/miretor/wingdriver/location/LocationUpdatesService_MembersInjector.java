/*
 * Fills LocationUpdatesService's @Inject field. injectMembers takes a PublicService from the
 * provider on each call and assigns it straight to the field, which is why the field has package
 * access.
 */
package com.miretor.wingdriver.location;

import com.miretor.wingdriver.data.client.PublicService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationUpdatesService_MembersInjector implements MembersInjector<LocationUpdatesService> {
  private final Provider<PublicService> publicServiceProvider;

  public LocationUpdatesService_MembersInjector(Provider<PublicService> publicServiceProvider) {
    this.publicServiceProvider = publicServiceProvider;
  }

  public static MembersInjector<LocationUpdatesService> create(
      Provider<PublicService> publicServiceProvider) {
    return new LocationUpdatesService_MembersInjector(publicServiceProvider);
  }

  @Override
  public void injectMembers(LocationUpdatesService instance) {
    injectPublicService(instance, publicServiceProvider.get());
  }

  public static void injectPublicService(LocationUpdatesService instance,
      PublicService publicService) {
    // A plain field write; calling it again replaces the earlier service.
    instance.publicService = publicService;
  }
}
