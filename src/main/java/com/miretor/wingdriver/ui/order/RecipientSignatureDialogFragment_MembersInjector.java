/*
 * Fills both service fields of a RecipientSignatureDialogFragment from two Dagger Providers.
 * create and the constructor take the providers in the order user service, then public service,
 * and injectMembers follows that order, drawing a value from each provider on every call. The two
 * static inject methods assign the package-visible fields directly and can also be called one at a
 * time.
 */
package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecipientSignatureDialogFragment_MembersInjector
    implements MembersInjector<RecipientSignatureDialogFragment> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<PublicService> publicServiceProvider;

  public RecipientSignatureDialogFragment_MembersInjector(Provider<UserService> userServiceProvider,
      Provider<PublicService> publicServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.publicServiceProvider = publicServiceProvider;
  }

  public static MembersInjector<RecipientSignatureDialogFragment> create(
      Provider<UserService> userServiceProvider,
      Provider<PublicService> publicServiceProvider) {
    return new RecipientSignatureDialogFragment_MembersInjector(userServiceProvider, publicServiceProvider);
  }

  @Override
  public void injectMembers(RecipientSignatureDialogFragment instance) {
    injectUserService(instance, userServiceProvider.get());
    // Runs second, so if the user service provider throws, publicService is left unset.
    injectPublicService(instance, publicServiceProvider.get());
  }

  public static void injectUserService(RecipientSignatureDialogFragment instance, UserService userService) {
    instance.userService = userService;
  }

  public static void injectPublicService(RecipientSignatureDialogFragment instance, PublicService publicService) {
    instance.publicService = publicService;
  }
}
