/*
 * Static helpers for device state and small formatting jobs. Network, permission and location
 * checks ask system services and reduce the answer to a boolean. Photo destinations are made as
 * uris for the camera, and device ids are either read from system settings or generated once and
 * kept in PreferenceUtils' code preferences. Currency and marketplace helpers read the stored
 * decimal count and marketplace id from PreferenceUtils, so they follow whatever marketplace the
 * app has saved.
 */
package com.miretor.wingdriver.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.miretor.wingdriver.App;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

/**
 * Device checks (network, permissions, location), device ids and display helpers.
 */
public class ApiUtils {

    /**
     * Preference key for the UUID made by getGenerateDeviceId; if this key changed, every device
     * would make and keep a new id on its next call.
     */
    private static final String GENERATED_DEVICE_ID = "generated_device_id";

    /**
     * True when the device has a connected network.
     */
    public static boolean connectionAllowed() {
        ConnectivityManager cm = (ConnectivityManager) App.getCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, for example in
        // airplane mode, so a missing service and a missing network both end as false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A new entry in the shared pictures for the camera to write its photo into.
     */
    public static Uri createImageUri(Context context) {
        ContentValues values = new ContentValues();
        // The name carries the current epoch milliseconds, so photos taken in different
        // milliseconds get different names; MediaStore picks the folder.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // ContentResolver.insert can return null when no row is created, and that null is passed
        // straight to the caller.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * A new file in the public pictures folder (for devices before Android 7, where file uris may
     * be passed to the camera).
     */
    public static Uri getImageUri() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Only the folder is made here; the photo file itself is not created, only its uri, which
        // the camera then writes to.
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * True when the app may read and write the shared storage.
     */
    public static boolean enableSdcard(Context context) {
        // Both permissions must be granted; if either one is missing, the result is false.
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean enabledCamera(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    /**
     * True when the app may read the location and a location provider (GPS or network) is on.
     */
    public static boolean enabledLocation(Context context) {
        // Fine or coarse permission is enough on its own; only when both are missing does this
        // return early without asking the LocationManager.
        if (!granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Provider state is checked even when permission is granted, because with both providers
        // switched off no fix can arrive.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean equals(Long first, Long second) {
        // Compares by value rather than with ==, since boxed Longs outside the small cached range
        // are separate objects: with ==, 1000L against another 1000L may be false, while here it
        // is true.
        return first == null ? second == null : first.equals(second);
    }

    /**
     * The amount with the marketplace's number of decimals, e.g. "12.50" for 2; null shows as 0.
     */
    public static String getCurrencyFormat(BigDecimal value) {
        BigDecimal amount = value == null ? BigDecimal.ZERO : value;
        // With 2 decimals, 12.5 gives "12.50" and 1.005 gives "1.01" (HALF_UP); with 0 decimals,
        // 12.5 gives "13". toPlainString never falls back to exponent notation.
        return amount.setScale(PreferenceUtils.getDecimalPoint(), RoundingMode.HALF_UP).toPlainString();
    }

    public static String getCurrencyFormat(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays exactly 0.1 instead of the
        // long binary expansion that new BigDecimal(0.1) would give.
        return getCurrencyFormat(BigDecimal.valueOf(value));
    }

    /**
     * Now, cut to the start of the current minute, in epoch milliseconds.
     */
    public static long getCurrentMinute() {
        // Integer division drops the part of the minute already gone: 125_000 / 60_000 = 2, and 2
        // * 60_000 = 120_000.
        return System.currentTimeMillis() / 60_000 * 60_000;
    }

    /**
     * The device's Android id, or null when it has none.
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A random id made on first use and kept in the preferences, so it stays the same afterwards.
     */
    public static String getGenerateDeviceId(Context context) {
        // The id lives only in these preferences, so clearing that store makes the next call
        // create a different id.
        SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        String id = prefs.getString(GENERATED_DEVICE_ID, null);
        // On first use a fresh UUID is stored. apply writes to disk in the background, but the
        // in-memory preferences already return the new value to the next call.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(GENERATED_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * The most accurate last known location of the enabled providers (null if none is known);
     * the listener then gets each new fix. Needs the location permission.
     */
    @SuppressLint("MissingPermission")
    public static Location getDeviceLocation(Context context, LocationListener listener) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only enabled providers; if none is enabled, nothing is
        // requested and null is returned.
        for (String provider : lm.getProviders(true)) {
            // Each enabled provider sends the listener at most one update per 10 seconds and 10
            // metres. This method never removes these requests.
            lm.requestLocationUpdates(provider, 10_000, 10, listener);
            Location location = lm.getLastKnownLocation(provider);
            // A lower accuracy value is a smaller error radius in metres, so a 5 m GPS fix
            // replaces a 40 m network fix, but not the other way round.
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * The display size in pixels.
     */
    public static Point getPoint(Activity activity) {
        Point size = new Point();
        // getSize leaves out system decorations such as the navigation bar, so the result can be
        // smaller than the physical screen.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token tells the input method whose keyboard to hide; flag 0 hides it
            // without extra conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isFoodKartMarketplace() {
        Long marketPlaceId = PreferenceUtils.marketPlaceID();
        // equals is called on the constants, so a null stored marketplace id gives false instead
        // of throwing.
        return Constants.FOOD_KART_OMAN_M_ID.equals(marketPlaceId) || Constants.FOOD_KART_UAE_M_ID.equals(marketPlaceId);
    }

    public static boolean isUzbekistanMarketplace() {
        return Constants.UZBEKISTAN_M_ID.equals(PreferenceUtils.marketPlaceID());
    }

    /**
     * True when a service of this class runs in the app.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. Matching uses the full class name, so
        // two classes with the same simple name are not mixed up.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
