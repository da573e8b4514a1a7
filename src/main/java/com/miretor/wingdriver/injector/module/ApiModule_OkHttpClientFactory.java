/*
 * Dagger factory that builds the HTTP client from ApiModule.okHttpClient. get() pulls a fresh
 * value from each of its three providers and passes them, with the module, to the static helper.
 * The helper rejects a null result with a NullPointerException carrying the message shown. Nothing
 * here caches the result, so each get() builds a new client, and the @Singleton scope has to be
 * applied by whatever wraps this factory.
 */
package com.miretor.wingdriver.injector.module;

import android.accounts.AccountManager;
import android.content.Context;

import com.miretor.wingdriver.data.client.UserAgentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;
  private final Provider<Context> contextProvider;
  private final Provider<UserAgentProvider> userAgentProviderProvider;
  private final Provider<AccountManager> accountManagerProvider;

  public ApiModule_OkHttpClientFactory(ApiModule module, Provider<Context> contextProvider, Provider<UserAgentProvider> userAgentProviderProvider, Provider<AccountManager> accountManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.userAgentProviderProvider = userAgentProviderProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public OkHttpClient get() {
    return okHttpClient(module, contextProvider.get(), userAgentProviderProvider.get(), accountManagerProvider.get());
  }

  public static ApiModule_OkHttpClientFactory create(ApiModule module, Provider<Context> contextProvider, Provider<UserAgentProvider> userAgentProviderProvider, Provider<AccountManager> accountManagerProvider) {
    return new ApiModule_OkHttpClientFactory(module, contextProvider, userAgentProviderProvider, accountManagerProvider);
  }

  public static OkHttpClient okHttpClient(ApiModule instance, Context context, UserAgentProvider userAgentProvider, AccountManager accountManager) {
    return Preconditions.checkNotNull(instance.okHttpClient(context, userAgentProvider, accountManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
