/*
 * Supplies a PublicService to a JobFailureReasonListFragment for Dagger. injectMembers asks the
 * provider for an instance on every call and hands it to the static injectPublicService, which
 * writes the fragment's publicService field directly, so that field cannot be private. create is a
 * factory that wraps the provider.
 */
package com.miretor.wingdriver.ui.job;

import com.miretor.wingdriver.data.client.PublicService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JobFailureReasonListFragment_MembersInjector implements MembersInjector<JobFailureReasonListFragment> {
  private final Provider<PublicService> publicServiceProvider;

  public JobFailureReasonListFragment_MembersInjector(Provider<PublicService> publicServiceProvider) {
    this.publicServiceProvider = publicServiceProvider;
  }

  public static MembersInjector<JobFailureReasonListFragment> create(Provider<PublicService> publicServiceProvider) {
    return new JobFailureReasonListFragment_MembersInjector(publicServiceProvider);
  }

  @Override
  public void injectMembers(JobFailureReasonListFragment instance) {
    injectPublicService(instance, publicServiceProvider.get());
  }

  public static void injectPublicService(JobFailureReasonListFragment instance,
      PublicService publicService) {
    instance.publicService = publicService;
  }
}
