/*
 * Supplies ApplicationInfo: each get() takes the Context from its provider and returns
 * ApplicationModule.provideApplicationInfo for it. No result is kept between calls, so every
 * injection asks the Context again.
 */
package com.miretor.wingdriver.injector.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideApplicationInfoFactory implements Factory<ApplicationInfo> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideApplicationInfoFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationInfo get() {
    return provideApplicationInfo(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideApplicationInfoFactory create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideApplicationInfoFactory(module, contextProvider);
  }

  public static ApplicationInfo provideApplicationInfo(ApplicationModule instance, Context context) {
    // Throws a NullPointerException with this message if the module returns null. The static form
    // lets code with a module and Context at hand build the value without creating a factory.
    return Preconditions.checkNotNull(instance.provideApplicationInfo(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
