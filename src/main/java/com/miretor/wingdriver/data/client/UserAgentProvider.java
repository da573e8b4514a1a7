/*
 * Builds the app's User-Agent string from package, build, carrier and locale details. It computes
 * the string on the first get call and caches it in userAgent for later calls. The constructor
 * only stores its collaborators. All device queries, including a reflective read of a system
 * property, run inside get under a lock on the class object, so every instance shares one lock.
 */
package com.miretor.wingdriver.data.client;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.miretor.wingdriver.utility.Strings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Provider;

import timber.log.Timber;

public class UserAgentProvider implements Provider<String> {

    private static final String APP_NAME = "WingDriver";

    protected ApplicationInfo appInfo;
    protected PackageInfo info;
    protected TelephonyManager telephonyManager;
    protected ClassLoader classLoader;

    /**
     * Cached result; null until get first builds it.
     */
    protected String userAgent;

    public UserAgentProvider(final ApplicationInfo appInfo,
                             final PackageInfo info,
                             final TelephonyManager telephonyManager,
                             final ClassLoader classLoader) {
        this.appInfo = appInfo;
        this.info = info;
        this.telephonyManager = telephonyManager;
        this.classLoader = classLoader;
    }

    @Override
    public String get() {
        // Check again after taking the lock, so a thread that waited does not rebuild a value
        // another thread just set.
        if (userAgent == null) {
            synchronized (UserAgentProvider.class) {
                if (userAgent == null) {
                    userAgent = String.format("%s/%s (Android %s; %s %s / %s %s; %s)",
                            APP_NAME,
                            info.versionName,
                            Build.VERSION.RELEASE,
                            Strings.capitalize(Build.MANUFACTURER),
                            Strings.capitalize(Build.DEVICE),
                            Strings.capitalize(Build.BRAND),
                            Strings.capitalize(Build.MODEL),
                            Strings.capitalize(telephonyManager == null ? "not-found" : telephonyManager.getSimOperatorName()));

                    ArrayList<String> clientInfo = new ArrayList<>();
                    // True when the app is installed as a system app.
                    clientInfo.add("preload=" + ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM));
                    clientInfo.add("locale=" + Locale.getDefault());
                    try {
                        // SystemProperties is read through reflection; any failure is logged and
                        // only the clientidbase entry is left out.
                        Class<?> systemProperties = classLoader.loadClass("android.os.SystemProperties");
                        Method getMethod = systemProperties.getMethod("get", String.class);
                        clientInfo.add("clientidbase=" + getMethod.invoke(systemProperties, "ro.com.google.clientidbase"));
                    } catch (Exception exception) {
                        Timber.d(exception);
                    }

                    // Always true, because the preload and locale entries are added
                    // unconditionally, so the bracketed list is always appended.
                    if (clientInfo.size() > 0) {
                        userAgent += "[" + Strings.join(";", clientInfo) + "]";
                    }
                }
            }
        }

        return userAgent;
    }

    public PackageInfo getInfo() {
        return info;
    }
}
