/*
 * Turns the running Application into Android service objects for injection. The Context binding is
 * the Application itself and is the only @Singleton. Every other provider takes that Context and
 * runs again on each request, so those objects are fetched fresh from the system each time.
 */
package com.miretor.wingdriver.injector.module;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Android system objects of the running application.
 */
@Module
public class ApplicationModule {

    /**
     * Held for the module's lifetime; it is the only source of every value provided here.
     */
    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context providesApplicationContext() {
        return application;
    }

    @Provides
    AccountManager provideAccountManager(Context context) {
        return AccountManager.get(context);
    }

    @Provides
    ApplicationInfo provideApplicationInfo(Context context) {
        return context.getApplicationInfo();
    }

    @Provides
    PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up the running app's own package, with flags 0 for the basic record.
            // NameNotFoundException is checked, so it is rewrapped as an unchecked
            // IllegalStateException; a provider method can then fail without declaring it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Provides
    TelephonyManager provideTelephonyManager(Context context) {
        // If getSystemService returns null, the matching factory's null check throws instead of
        // injecting null.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Provides
    ClassLoader provideClassLoader(Context context) {
        return context.getClassLoader();
    }
}
