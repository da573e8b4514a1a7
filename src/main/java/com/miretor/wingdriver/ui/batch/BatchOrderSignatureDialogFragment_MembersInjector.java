/*
 * Dagger members injector that fills BatchOrderSignatureDialogFragment's publicService field from
 * a provider. create() wraps the provider, and injectMembers passes one provided instance to the
 * static injectPublicService. That method writes the field directly, which works only because the
 * field is package-private and in the same package.
 */
package com.miretor.wingdriver.ui.batch;

import com.miretor.wingdriver.data.client.PublicService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BatchOrderSignatureDialogFragment_MembersInjector implements MembersInjector<BatchOrderSignatureDialogFragment> {
  private final Provider<PublicService> publicServiceProvider;

  public BatchOrderSignatureDialogFragment_MembersInjector(Provider<PublicService> publicServiceProvider) {
    this.publicServiceProvider = publicServiceProvider;
  }

  public static MembersInjector<BatchOrderSignatureDialogFragment> create(
      Provider<PublicService> publicServiceProvider) {
    return new BatchOrderSignatureDialogFragment_MembersInjector(publicServiceProvider);
  }

  @Override
  public void injectMembers(BatchOrderSignatureDialogFragment instance) {
    // get() is called on each injection, so the provider's scope decides whether fragments share
    // one PublicService.
    injectPublicService(instance, publicServiceProvider.get());
  }

  public static void injectPublicService(BatchOrderSignatureDialogFragment instance,
      PublicService publicService) {
    instance.publicService = publicService;
  }
}
