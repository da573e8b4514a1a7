/*
 * Fills the fragment's two injected fields from providers: injectMembers gets one UserService and
 * one PublicService and passes each to a static setter that writes the package-visible field
 * directly. create wraps the two providers in a new injector.
 */
package com.miretor.wingdriver.ui.job;

import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProofDeliverySignatureJobOrdersFragment_MembersInjector implements MembersInjector<ProofDeliverySignatureJobOrdersFragment> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<PublicService> publicServiceProvider;

  public ProofDeliverySignatureJobOrdersFragment_MembersInjector(
      Provider<UserService> userServiceProvider,
      Provider<PublicService> publicServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.publicServiceProvider = publicServiceProvider;
  }

  public static MembersInjector<ProofDeliverySignatureJobOrdersFragment> create(Provider<UserService> userServiceProvider, Provider<PublicService> publicServiceProvider) {
    return new ProofDeliverySignatureJobOrdersFragment_MembersInjector(userServiceProvider, publicServiceProvider);
  }

  @Override
  public void injectMembers(ProofDeliverySignatureJobOrdersFragment instance) {
    // Each call asks both providers for a value, so whether fragments share an instance depends on
    // how those providers are scoped.
    injectUserService(instance, userServiceProvider.get());
    injectPublicService(instance, publicServiceProvider.get());
  }

  public static void injectUserService(ProofDeliverySignatureJobOrdersFragment instance,
      UserService userService) {
    instance.userService = userService;
  }

  public static void injectPublicService(ProofDeliverySignatureJobOrdersFragment instance,
      PublicService publicService) {
    instance.publicService = publicService;
  }
}
