/*
 * Dagger factory for PublicService: get() obtains the OkHttpClient from its provider and calls
 * ApiModule.publicService through the static helper, which throws NullPointerException on a null
 * result. Each get() builds a new service; whether the client is shared depends on the provider
 * passed in.
 */
package com.miretor.wingdriver.injector.module;

import com.miretor.wingdriver.data.client.PublicService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_PublicServiceFactory implements Factory<PublicService> {
  private final ApiModule module;
  private final Provider<OkHttpClient> httpClientProvider;

  public ApiModule_PublicServiceFactory(ApiModule module, Provider<OkHttpClient> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public PublicService get() {
    return publicService(module, httpClientProvider.get());
  }

  public static ApiModule_PublicServiceFactory create(ApiModule module, Provider<OkHttpClient> httpClientProvider) {
    return new ApiModule_PublicServiceFactory(module, httpClientProvider);
  }

  public static PublicService publicService(ApiModule instance, OkHttpClient httpClient) {
    return Preconditions.checkNotNull(instance.publicService(httpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
