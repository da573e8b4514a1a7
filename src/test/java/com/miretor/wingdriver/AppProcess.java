package com.miretor.wingdriver;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test glue: the part of starting the app's process that the system does and Robolectric leaves
 * out, creating the content providers the manifest declares (WorkManager's initializer among them).
 * Their state is static, so in later tests of the same run they keep the first test's context.
 */
public final class AppProcess {

    private AppProcess() {
    }

    /**
     * Call after App exists and after the URL is set. GET_META_DATA fills each ProviderInfo's
     * meta-data. An undeclared class throws ClassNotFoundException; one that is not a
     * ContentProvider throws ClassCastException.
     */
    public static void createProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        for (ProviderInfo provider : providers) {
            Class<? extends ContentProvider> type = Class.forName(provider.name).asSubclass(ContentProvider.class);
            Robolectric.buildContentProvider(type).create(provider);
        }
    }
}
