/*
 * Supplies the UserService binding. Each get() takes an OkHttpClient from its provider and passes
 * it to ApiModule.userService. Nothing is cached here, so every get() calls the module method
 * again.
 */
package com.miretor.wingdriver.injector.module;

import com.miretor.wingdriver.data.client.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_UserServiceFactory implements Factory<UserService> {
  private final ApiModule module;
  private final Provider<OkHttpClient> httpClientProvider;

  public ApiModule_UserServiceFactory(ApiModule module, Provider<OkHttpClient> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public UserService get() {
    return userService(module, httpClientProvider.get());
  }

  public static ApiModule_UserServiceFactory create(ApiModule module, Provider<OkHttpClient> httpClientProvider) {
    return new ApiModule_UserServiceFactory(module, httpClientProvider);
  }

  public static UserService userService(ApiModule instance, OkHttpClient httpClient) {
    // A null from the module method is stopped here with a NullPointerException carrying this
    // message, so it never reaches an injection site. The static form can also be called directly
    // with a module and a client.
    return Preconditions.checkNotNull(instance.userService(httpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
