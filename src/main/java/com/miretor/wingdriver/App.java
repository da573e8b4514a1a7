/*
 * Sets up process-wide state when the app starts and exposes it through static and instance
 * getters. onCreate first stores the static instance, so getApplication and getCtx work for every
 * later step. It then applies the saved locale, builds the requery data store and registers the
 * URL and device-ID providers as lambdas. Last, it builds the Dagger component and installs a
 * lifecycle listener that toggles FLAG_SECURE on activity windows. Analytics trackers are created
 * lazily per TrackerName and cached in a map, and the phone-number utility is held in a static
 * field.
 */
package com.miretor.wingdriver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.miretor.wingdriver.db.Models;
import com.miretor.wingdriver.injector.component.ApplicationComponent;
import com.miretor.wingdriver.injector.component.DaggerApplicationComponent;
import com.miretor.wingdriver.injector.module.ApiModule;
import com.miretor.wingdriver.injector.module.ApplicationModule;
import com.miretor.wingdriver.location.MyLocationReceiver;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.requery.Persistable;
import io.requery.android.sqlite.DatabaseSource;
import io.requery.reactivex.ReactiveEntityStore;
import io.requery.reactivex.ReactiveSupport;
import io.requery.sql.Configuration;
import io.requery.sql.EntityDataStore;
import io.requery.sql.TableCreationMode;

import java.util.HashMap;
import java.util.Locale;

public class App extends Application {

    /**
     * PROPERTY_ID configures the APP_TRACKER in getTracker, while the global and ecommerce
     * trackers take their settings from XML resources instead.
     */
    private static final String PROPERTY_ID = "UA-00000000-0";
    private static final String PROPERTY_ID_LIVE = "UA-00000000-0";

    /**
     * Set in onCreate. Before that, getApplication returns null and getCtx throws
     * NullPointerException.
     */
    private static App application;
    /**
     * Created in onCreate, and created again by getPhoneNumberUtil if it is still null when asked
     * for.
     */
    private static PhoneNumberUtil phoneNumberUtil;

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     * <p>
     * A single tracker is usually enough for most purposes. In case you do need multiple trackers,
     * storing them all in Application object helps ensure that they are created only once per
     * application instance.
     */
    public enum TrackerName {
        APP_TRACKER,           // Tracker used only in this app.
        GLOBAL_TRACKER,        // Tracker used by all the apps from a company. eg: google
        ECOMMERCE_TRACKER,     // Tracker used by all ecommerce transactions from a company.
    }

    private ApplicationComponent applicationComponent;

    private ReactiveEntityStore<Persistable> dataStore;

    /**
     * Holds at most one Tracker per TrackerName, filled only inside the synchronized getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so code reached from the steps below can already use the
        // static getters.
        application = this;
        // The stored language, applied as SettingsNewFragment.goToUploadPage applies it.
        Locale locale = new Locale(PreferenceUtils.getLocale());
        Locale.setDefault(locale);
        android.content.res.Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        phoneNumberUtil = PhoneNumberUtil.createInstance(this);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // Removes the file named wing-db.db on every start. The store built next uses the name
        // wing-db-driver, so it is not the file deleted here.
        deleteDatabase("wing-db.db");
        // Called for its side effect: dataStore is built and cached at startup rather than on
        // first use.
        getDataStore();

        // The location receiver is invoked directly with an empty Intent, without waiting for a
        // real broadcast.
        new MyLocationReceiver().onReceive(this, new Intent());

        // The lambda calls getBaseUrl on every getUrl call, so a changed profile preference is
        // picked up without a restart.
        UrlProvider.setUrlProviderInstance(() -> getBaseUrl());

        // Likewise, each getDeviceId call runs getDeviceUUID again instead of returning a stored
        // value.
        DeviceIdProvider.setDeviceIdProviderInterface(() -> {
            return getDeviceUUID();
        });

        initializeInjector();
        setupActivityListener();

    }

    /**
     * Builds the Dagger graph from ApplicationModule, given this Application, and ApiModule. It
     * keeps the graph for getApplicationComponent and then injects this instance.
     */
    private void initializeInjector() {
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .apiModule(new ApiModule())
                .build();

        applicationComponent.inject(this);
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public static App getApplication() {
        return application;
    }

    public static Context getCtx() {
        return application.getApplicationContext();
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        // The first request for a name creates, configures and caches a tracker, and later
        // requests return that same object. For example, two APP_TRACKER calls give one instance.
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Dry-run mode, in which hits are not sent, follows the enable_g_analytics boolean
            // resource.
            analytics.setDryRun(getResources().getBoolean(R.bool.enable_g_analytics));
            analytics.getLogger().setLogLevel(Logger.LogLevel.ERROR);
            Tracker t;
            // APP_TRACKER uses the property ID constant, GLOBAL_TRACKER uses its XML config, and
            // the remaining name, ECOMMERCE_TRACKER, uses the ecommerce XML.
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            t.enableAdvertisingIdCollection(true);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    /**
     * Returns ApiUtils.getDeviceID, or getGenerateDeviceId when that is null or empty, since
     * TextUtils.isEmpty treats both alike.
     */
    public String getDeviceUUID() {
        String userHash = ApiUtils.getDeviceID(this);
        if (TextUtils.isEmpty(userHash))
            userHash = ApiUtils.getGenerateDeviceId(this);
        return userHash;
    }

    private String getBaseUrl() {
        String base_url = "https://prod-mobile.courier-app.example";
        // Profile 2 selects the QA host and 3 the staging host. Profile 1, and any other value
        // such as 0 or 4, keeps the production host set above.
        switch (PreferenceUtils.numberProfile()) {
            case 1:
                base_url = "https://prod-mobile.courier-app.example";
                break;
            case 2:
                base_url = "https://qa-mobile.courier-app.example";
                break;
            case 3:
                base_url = "https://stagingapi.courier-app.example";
                break;
        }

        return base_url;
    }

    /**
     * Builds the store once and then reuses it. The database is wing-db-driver at schema version
     * 26, and with DROP_CREATE the tables are dropped and recreated instead of migrated, so local
     * rows do not survive a schema change.
     */
    public ReactiveEntityStore<Persistable> getDataStore() {
        if (dataStore == null) {
            DatabaseSource source = new DatabaseSource(this, Models.DEFAULT, "wing-db-driver", 26);
            Configuration configuration = source.getConfiguration();
            source.setTableCreationMode(TableCreationMode.DROP_CREATE);
            dataStore = ReactiveSupport.toReactiveStore(
                    new EntityDataStore<Persistable>(configuration));
        }
        return dataStore;
    }

    /**
     * The lazy path depends on application already being set, because getCtx reads it.
     */
    public static PhoneNumberUtil getPhoneNumberUtil() {
        if (phoneNumberUtil == null) {
            phoneNumberUtil = PhoneNumberUtil.createInstance(getCtx());
        }
        return phoneNumberUtil;
    }

    /**
     * Every activity window gets FLAG_SECURE when created and when paused, and has it cleared when
     * resumed. The flag, which blocks screenshots and blanks the recent-apps preview, is therefore
     * on only while the activity is not resumed.
     */
    private void setupActivityListener() {

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }
}
