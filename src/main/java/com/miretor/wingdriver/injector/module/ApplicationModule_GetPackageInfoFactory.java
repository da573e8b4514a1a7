/*
 * Supplies PackageInfo by calling ApplicationModule.getPackageInfo with the Context from its
 * provider on every get(). An IllegalStateException thrown by the module passes through unchanged.
 */
package com.miretor.wingdriver.injector.module;

import android.content.Context;
import android.content.pm.PackageInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_GetPackageInfoFactory implements Factory<PackageInfo> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_GetPackageInfoFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageInfo get() {
    return getPackageInfo(module, contextProvider.get());
  }

  public static ApplicationModule_GetPackageInfoFactory create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_GetPackageInfoFactory(module, contextProvider);
  }

  public static PackageInfo getPackageInfo(ApplicationModule instance, Context context) {
    // Also usable without a factory object. A null result throws a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.getPackageInfo(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
