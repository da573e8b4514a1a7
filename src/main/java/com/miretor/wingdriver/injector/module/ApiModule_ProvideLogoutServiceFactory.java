/*
 * Dagger factory for LogoutService: get() fetches a Context and an AccountManager from its
 * providers and calls ApiModule.provideLogoutService through the static helper. The helper turns a
 * null result into a NullPointerException, since the module method is not marked @Nullable. No
 * instance is kept here, so each get() yields a new LogoutServiceImpl unless something outside
 * caches it.
 */
package com.miretor.wingdriver.injector.module;

import android.accounts.AccountManager;
import android.content.Context;

import com.miretor.wingdriver.accounts.LogoutService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideLogoutServiceFactory implements Factory<LogoutService> {
  private final ApiModule module;
  private final Provider<Context> contextProvider;
  private final Provider<AccountManager> accountManagerProvider;

  public ApiModule_ProvideLogoutServiceFactory(ApiModule module, Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public LogoutService get() {
    return provideLogoutService(module, contextProvider.get(), accountManagerProvider.get());
  }

  /**
   * create only wraps the constructor; both take the module and the providers in the same order.
   */
  public static ApiModule_ProvideLogoutServiceFactory create(ApiModule module, Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    return new ApiModule_ProvideLogoutServiceFactory(module, contextProvider, accountManagerProvider);
  }

  public static LogoutService provideLogoutService(ApiModule instance, Context context, AccountManager accountManager) {
    return Preconditions.checkNotNull(instance.provideLogoutService(context, accountManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
