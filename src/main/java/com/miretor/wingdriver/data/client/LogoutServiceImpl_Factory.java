/*
 * Dagger factory that builds LogoutServiceImpl from a Context provider and an AccountManager
 * provider. get asks both providers on every call and constructs a new instance each time.
 * newInstance builds one directly from values already in hand.
 */
package com.miretor.wingdriver.data.client;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogoutServiceImpl_Factory implements Factory<LogoutServiceImpl> {
  private final Provider<Context> contextProvider;
  private final Provider<AccountManager> accountManagerProvider;

  public LogoutServiceImpl_Factory(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public LogoutServiceImpl get() {
    return newInstance(contextProvider.get(), accountManagerProvider.get());
  }

  public static LogoutServiceImpl_Factory create(Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new LogoutServiceImpl_Factory(contextProvider, accountManagerProvider);
  }

  public static LogoutServiceImpl newInstance(Context context, AccountManager accountManager) {
    return new LogoutServiceImpl(context, accountManager);
  }
}
