/*
 * Dagger members injector that fills the userService and publicService fields of a
 * SenderSignatureDialogFragment from two providers. injectMembers takes one instance from each
 * provider per call and passes it to the static setters. Other injectors can also call those
 * setters directly, which is why the fragment's fields need at least package visibility.
 */
package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SenderSignatureDialogFragment_MembersInjector implements MembersInjector<SenderSignatureDialogFragment> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<PublicService> publicServiceProvider;

  public SenderSignatureDialogFragment_MembersInjector(Provider<UserService> userServiceProvider,
      Provider<PublicService> publicServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.publicServiceProvider = publicServiceProvider;
  }

  public static MembersInjector<SenderSignatureDialogFragment> create(
      Provider<UserService> userServiceProvider, Provider<PublicService> publicServiceProvider) {
    return new SenderSignatureDialogFragment_MembersInjector(userServiceProvider, publicServiceProvider);
  }

  @Override
  public void injectMembers(SenderSignatureDialogFragment instance) {
    // Each call asks both providers anew. Whether the same service instance comes back depends on
    // how its binding is scoped.
    injectUserService(instance, userServiceProvider.get());
    injectPublicService(instance, publicServiceProvider.get());
  }

  public static void injectUserService(SenderSignatureDialogFragment instance,
      UserService userService) {
    instance.userService = userService;
  }

  public static void injectPublicService(SenderSignatureDialogFragment instance,
      PublicService publicService) {
    instance.publicService = publicService;
  }
}
