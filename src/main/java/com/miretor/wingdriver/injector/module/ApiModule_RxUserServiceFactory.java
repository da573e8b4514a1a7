/*
 * Dagger factory for RxUserService: get() takes the OkHttpClient from its provider and passes it
 * to ApiModule.rxUserService through the static helper, which throws NullPointerException if the
 * module returns null. This class keeps no instance, so the @Singleton scope on the module method
 * must be honored by whatever wraps the factory.
 */
package com.miretor.wingdriver.injector.module;

import com.miretor.wingdriver.data.client.RxUserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_RxUserServiceFactory implements Factory<RxUserService> {
  private final ApiModule module;
  private final Provider<OkHttpClient> httpClientProvider;

  public ApiModule_RxUserServiceFactory(ApiModule module, Provider<OkHttpClient> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public RxUserService get() {
    return rxUserService(module, httpClientProvider.get());
  }

  public static ApiModule_RxUserServiceFactory create(ApiModule module, Provider<OkHttpClient> httpClientProvider) {
    return new ApiModule_RxUserServiceFactory(module, httpClientProvider);
  }

  public static RxUserService rxUserService(ApiModule instance, OkHttpClient httpClient) {
    return Preconditions.checkNotNull(instance.rxUserService(httpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
