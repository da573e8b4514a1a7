/*
 * Supplies AccountManager: each get() reads the current Context from its provider and calls
 * ApplicationModule.provideAccountManager. The returned value is not cached, so each injection
 * runs the module method again.
 */
package com.miretor.wingdriver.injector.module;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideAccountManagerFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    return provideAccountManager(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideAccountManagerFactory create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideAccountManagerFactory(module, contextProvider);
  }

  public static AccountManager provideAccountManager(ApplicationModule instance, Context context) {
    // The null check turns a missing AccountManager into an immediate NullPointerException with
    // this message, rather than a null field found later. Callers holding a module and Context can
    // use this static form directly.
    return Preconditions.checkNotNull(instance.provideAccountManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
