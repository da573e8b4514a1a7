/*
 * Supplies the app's ClassLoader: each get() passes the provided Context to
 * ApplicationModule.provideClassLoader. Nothing is cached between calls.
 */
package com.miretor.wingdriver.injector.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideClassLoaderFactory implements Factory<ClassLoader> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideClassLoaderFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ClassLoader get() {
    return provideClassLoader(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideClassLoaderFactory create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideClassLoaderFactory(module, contextProvider);
  }

  public static ClassLoader provideClassLoader(ApplicationModule instance, Context context) {
    // A null class loader fails here with a NullPointerException carrying this message. This
    // static form can be used without a factory instance.
    return Preconditions.checkNotNull(instance.provideClassLoader(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
