/*
 * Dagger factory for UserAgentProvider: get() reads application info, package info, the telephony
 * manager and a class loader from four providers, in that order. It hands them, with the module,
 * to the static helper, which calls ApiModule.providesUserAgentProvider and throws
 * NullPointerException if that returns null. The module method is unscoped and nothing here
 * caches, so every get() produces a new provider and asks the four providers again.
 */
package com.miretor.wingdriver.injector.module;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.miretor.wingdriver.data.client.UserAgentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvidesUserAgentProviderFactory implements Factory<UserAgentProvider> {
  private final ApiModule module;
  private final Provider<ApplicationInfo> appInfoProvider;
  private final Provider<PackageInfo> infoProvider;
  private final Provider<TelephonyManager> telephonyManagerProvider;
  private final Provider<ClassLoader> classLoaderProvider;

  public ApiModule_ProvidesUserAgentProviderFactory(ApiModule module, Provider<ApplicationInfo> appInfoProvider, Provider<PackageInfo> infoProvider, Provider<TelephonyManager> telephonyManagerProvider, Provider<ClassLoader> classLoaderProvider) {
    this.module = module;
    this.appInfoProvider = appInfoProvider;
    this.infoProvider = infoProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.classLoaderProvider = classLoaderProvider;
  }

  @Override
  public UserAgentProvider get() {
    // Provider values are fetched at call time, not at construction, so whatever the providers
    // return at that moment goes into the new UserAgentProvider.
    return providesUserAgentProvider(module, appInfoProvider.get(), infoProvider.get(), telephonyManagerProvider.get(), classLoaderProvider.get());
  }

  public static ApiModule_ProvidesUserAgentProviderFactory create(ApiModule module, Provider<ApplicationInfo> appInfoProvider, Provider<PackageInfo> infoProvider, Provider<TelephonyManager> telephonyManagerProvider, Provider<ClassLoader> classLoaderProvider) {
    return new ApiModule_ProvidesUserAgentProviderFactory(module, appInfoProvider, infoProvider, telephonyManagerProvider, classLoaderProvider);
  }

  public static UserAgentProvider providesUserAgentProvider(ApiModule instance, ApplicationInfo appInfo, PackageInfo info, TelephonyManager telephonyManager, ClassLoader classLoader) {
    return Preconditions.checkNotNull(instance.providesUserAgentProvider(appInfo, info, telephonyManager, classLoader), "Cannot return null from a non-@Nullable @Provides method");
  }
}
