package com.miretor.wingdriver.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.ActivityOrdersStatus;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.MarketplaceSettings;

import java.math.BigDecimal;

/**
 * Working with Shared Preferences
 */
public class PreferenceUtils implements Constants {
    // number of decimal places (0 - integers, 1 - 0.0, 2 - 0.00); 0 also means not loaded yet
    public static int DECIMAL_POINT;

    private static final String _APP_PROFILE_NUMBER = "app_profile_number";
    private static final String _COUNTRY_SHORT_NAME = "countryShortName";
    private static final String _MARKETPLACE_IDS = "marketplace_ids";
    private static final String _M_ID = "m_id";
    private static final String _NEW_GCM_ID_SAVED = "newGcmIdSaved2";
    private static final String _OLD_MARKETPLACE_ID = "marketplace_id";

    /**
     * All values in this class live in one private preferences file named "code", so every key
     * below shares a single namespace.
     */
    public static SharedPreferences getCodePreferences() {
        return App.getCtx().getSharedPreferences("code", Context.MODE_PRIVATE);
    }

    /**
     * Saves user data
     *
     * @param driver driver data
     */
    public static void saveUser(Driver driver) {
        final SharedPreferences.Editor editor = getCodePreferences().edit();
        if (driver == null) {
            editor.remove("user_id");
            editor.remove("driver_id");
            editor.remove("first_name");
            editor.remove("last_name");
            editor.remove("phone");
            editor.remove("email");
            editor.remove("bonus");
            editor.remove("photo");
            editor.remove("dispatchable");
            editor.remove("decimal_point");
            editor.remove("barcode_scan_required");
            editor.remove("signature_required");
            editor.remove("id_card_required");
            editor.remove("currency");
            DECIMAL_POINT = 0;
            editor.apply();
            // Logging out also empties the stored registration id, written by a separate apply.
            saveGcmRegId("");
        } else {
            editor.putInt("user_id", driver.getId());
            // "decimal_point" is also written by saveMarketPlaceSettings; whichever of the two
            // runs last decides the stored value and DECIMAL_POINT.
            editor.putInt("decimal_point", driver.getDecimalPoint());
            editor.putString("user_login", driver.getLogin());
            // Stored as int, so a driver id above Integer.MAX_VALUE is truncated here.
            editor.putInt("driver_id", driver.getDriverId().intValue());
            editor.putString("first_name", driver.getFirstName());
            editor.putString("last_name", driver.getLastName());
            editor.putString("phone", driver.getPhone());
            editor.putString("photo", driver.getPhoto());
            editor.putString("email", driver.getEmail());
            editor.putBoolean("dispatchable", driver.isDispatchable());
            editor.putBoolean("pref_active", driver.isPushStatus());
            editor.putBoolean("barcode_scan_required", driver.getBarcodeScanRequired());
            editor.putBoolean("signature_required", driver.getSignatureRequired());
            editor.putBoolean("id_card_required", driver.getIdCardRequired());
            editor.putFloat("bonus", driver.getBonus().floatValue());
            editor.putString("currency", driver.getCurrency());
            DECIMAL_POINT = driver.getDecimalPoint();
            editor.apply();
        }
    }

    /**
     * Receives user data
     *
     * @return user data
     */
    public static Driver getUser() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        Driver driver = new Driver();
        driver.setLogin(prefs.getString("user_login", null));
        driver.setId(prefs.getInt("user_id", 0));
        driver.setDriverId((long) prefs.getInt("driver_id", 0));
        driver.setFirstName(prefs.getString("first_name", ""));
        driver.setLastName(prefs.getString("last_name", ""));
        driver.setPhone(prefs.getString("phone", ""));
        driver.setPhoto(prefs.getString("photo", ""));
        driver.setPushStatus(prefs.getBoolean("pref_active", true));
        driver.setDispatchable(prefs.getBoolean("dispatchable", false));
        // new BigDecimal(float) keeps the exact binary value, e.g. a stored 0.1f reads back as
        // 0.100000001490116...
        driver.setBonus(new BigDecimal(prefs.getFloat("bonus", 0)));
        // Missing key defaults to 2 decimal places; this also refreshes the shared DECIMAL_POINT
        // cache.
        driver.setDecimalPoint(prefs.getInt("decimal_point", 2));
        driver.setBarcodeScanRequired(prefs.getBoolean("barcode_scan_required", true));
        driver.setSignatureRequired(prefs.getBoolean("signature_required", true));
        driver.setIdCardRequired(prefs.getBoolean("id_card_required", true));
        driver.setCurrency(prefs.getString("currency", null));
        DECIMAL_POINT = driver.getDecimalPoint();
        return driver;
    }

    /**
     * Receives the number of characters after the decimal point
     *
     * @return the number of characters
     */
    public static int getDecimalPoint() {
        // Zero is the "not loaded" marker, so a stored value of 0 is re-read from preferences on
        // every call; the result is still 0. When nothing is stored the default is 2.
        if (DECIMAL_POINT == 0) {
            final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
            DECIMAL_POINT = prefs.getInt("decimal_point", 2);
        }
        return DECIMAL_POINT;
    }

    /**
     * Saves data on last location
     *
     * @param location last location
     */
    public static void saveGpsLocation(Location location) {
        final SharedPreferences.Editor editor = PreferenceUtils.getCodePreferences().edit();
        // Coordinates are kept as strings to preserve full double precision, which putFloat would
        // lose.
        editor.putString("gps_latitude", String.valueOf(location.getLatitude()));
        editor.putString("gps_longitude", String.valueOf(location.getLongitude()));
        editor.putString("gps_accuracy", String.valueOf(location.getAccuracy()));
        editor.putString("gps_provider", location.getProvider());
        editor.putLong("gps_time", location.getTime());
        editor.apply();
    }

    /**
     * Gets data about the last location
     *
     * @return last location
     */
    public static Location getGpsLocation() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        Location location = new Location("gps");
        // With nothing saved this yields latitude/longitude 0 and time 0; callers can use time 0
        // to tell no fix was stored.
        location.setLatitude(Double.valueOf(prefs.getString("gps_latitude", "0")));
        location.setLongitude(Double.valueOf(prefs.getString("gps_longitude", "0")));
        location.setAccuracy(Float.valueOf(prefs.getString("gps_accuracy", "0")));
        location.setProvider(prefs.getString("gps_provider", LocationManager.GPS_PROVIDER));
        location.setTime(prefs.getLong("gps_time", 0));
        return location;
    }

    /**
     * Obtain the registration identifier
     *
     * @return registration identifier
     */
    public static String getGcmRegId() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        return prefs.getString("regId1", "");
    }

    /**
     * Stores registration identifier
     *
     * @param regId registration identifier
     */
    public static void saveGcmRegId(String regId) {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("regId1", regId);
        editor.apply();
    }

    /**
     * Stores whether offline mode is enabled or disabled
     *
     * @param offline offline mode is enabled or disabled
     */
    public static void saveOffline(boolean offline) {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("offline", offline);
        editor.apply();
    }

    /**
     * Check offline mode
     *
     * @return true - when offline;  false otherwise
     */
    public static boolean isOffline() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        return prefs.getBoolean("offline", false);
    }

    /**
     * Check include vibration
     *
     * @return true - when active;  false when disabled
     */
    public static boolean isEnabledVibration() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        return prefs.getBoolean("pref_vibration", true);
    }

    /**
     * Flag sets the vibration
     *
     * @param isEnabled true to enable and false to disable
     */
    public static void setEnabledVibration(Boolean isEnabled) {
        final SharedPreferences.Editor editor = PreferenceUtils.getCodePreferences().edit();
        // Boolean is unboxed, so passing null throws NullPointerException.
        editor.putBoolean("pref_vibration", isEnabled);
        editor.apply();
    }

    /**
     * Check include sound
     *
     * @return true - when active;  false when disabled
     */
    public static boolean isEnabledSound() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        return prefs.getBoolean("pref_sound", true);
    }

    /**
     * Flag sets the sound
     *
     * @param isEnabled true to enable and false to disable
     */
    public static void setEnabledSound(Boolean isEnabled) {
        final SharedPreferences.Editor editor = PreferenceUtils.getCodePreferences().edit();
        editor.putBoolean("pref_sound", isEnabled);
        editor.apply();
    }

    /**
     * Check include Call record
     *
     * @return true - when active;  false when disabled
     */
    public static boolean isEnabledCallRecord() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        return prefs.getBoolean("pref_record", true);
    }

    /**
     * Flag sets the call recording
     *
     * @param isEnabled true to enable and false to disable
     */
    public static void setEnabledCallRecord(Boolean isEnabled) {
        final SharedPreferences.Editor editor = PreferenceUtils.getCodePreferences().edit();
        editor.putBoolean("pref_record", isEnabled);
        editor.apply();
    }

    /**
     * Check the call is complete
     *
     * @return true - made a call;  false - not call
     */
    public static boolean isCalled() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        return prefs.getBoolean("is_called", false);
    }

    /**
     * Flag sets the call
     *
     * @param isCalled true is set, false - waiting
     */
    public static void setCalled(Boolean isCalled) {
        final SharedPreferences.Editor editor = PreferenceUtils.getCodePreferences().edit();
        editor.putBoolean("is_called", isCalled);
        editor.apply();
    }

    /**
     * Get the value of the order status during activity
     *
     * @return status order
     */
    public static ActivityOrdersStatus getActivityOrderStatus() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        return ActivityOrdersStatus.get(prefs.getString("activity_order_status", null));
    }

    /**
     * Stores the status code of the work during activity
     *
     * @param activityOrderStatus status order
     */
    public static void saveActivityOrderStatusActive(ActivityOrdersStatus activityOrderStatus) {
        final SharedPreferences.Editor editor = PreferenceUtils.getCodePreferences().edit();
        // A null status throws here; get() below receives null when nothing was saved.
        editor.putString("activity_order_status", activityOrderStatus.getValue());
        editor.apply();
    }

    /**
     * The installation identifier is saved GCM
     *
     * @param flag = true is set, flag = false, no installed
     */
    public static void gcmIdSaved(boolean flag) {
        final SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean(_NEW_GCM_ID_SAVED, flag);
        editor.apply();
    }

    /**
     * Received information about the ID holder GCM
     *
     * @return true - GCM stored on the server, false - not
     */
    public static boolean isGcmIdSaved() {
        final SharedPreferences prefs = getCodePreferences();
        return prefs.getBoolean(_NEW_GCM_ID_SAVED, false);
    }

    /**
     * Check include SMS receiving
     *
     * @return true - when active;  false when disabled
     */
    public static boolean isSMSReceive() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        return prefs.getBoolean("pref_sms_receive", true);
    }

    /**
     * Flag sets the SMS receiving
     *
     * @param isEnabled true to enable and false to disable
     */
    public static void setSMSReceive(Boolean isEnabled) {
        final SharedPreferences.Editor editor = PreferenceUtils.getCodePreferences().edit();
        editor.putBoolean("pref_sms_receive", isEnabled);
        editor.apply();
    }

    /**
     * Saves account number
     *
     * @param numberProfile account number
     */
    public static void setProfileNumber(Integer numberProfile) {
        final SharedPreferences.Editor editor = PreferenceUtils.getCodePreferences().edit();
        editor.putInt(_APP_PROFILE_NUMBER, numberProfile);
        editor.apply();
    }

    /**
     * Get Account #, 1 by default
     *
     * @return no. account
     */
    public static Integer numberProfile() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        return prefs.getInt(_APP_PROFILE_NUMBER, 1);
    }

    /**
     * Stores the current marketplace id
     *
     * @param marketplaceId marketplace id
     */
    public static void setMarketPlaceId(Long marketplaceId) {
        final SharedPreferences.Editor editor = PreferenceUtils.getCodePreferences().edit();
        editor.putLong(_M_ID, marketplaceId);
        editor.apply();
    }

    /**
     * Gets the current marketplace id, migrating the old stored id if no current one is set
     *
     * @return marketplace id
     */
    public static Long marketPlaceID() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        // 0 means no current id was ever stored; it is then migrated from the old key if that
        // holds a positive id.
        Long id = prefs.getLong(_M_ID, 0L);
        if (Long.valueOf(0).equals(id)) {
            Long oldId = getOldMarketPlaceID();
            if (oldId > 0) {
                setMarketPlaceId(oldId);
                id = oldId;
            }
        }
        // Falls back to 1 when neither key holds an id. Example: "m_id" absent and old
        // "marketplace_id" holds int 5, so 5 is copied to "m_id" and returned; with both absent
        // this returns 1.
        return Long.valueOf(0).equals(id) ? 1L : id;
    }

    /**
     * Gets the old marketplace id
     *
     * @return marketplace id
     */
    public static Long getOldMarketPlaceID() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        Integer id = 1;
        try {
            // the old id may have been stored either as int or as long
            try {
                // SharedPreferences.getInt throws ClassCastException when the key holds a long, as
                // it does after cleanup writes 1L, so that case is read with getLong below.
                id = prefs.getInt(_OLD_MARKETPLACE_ID, 0);
            } catch (ClassCastException cce) {
                return prefs.getLong(_OLD_MARKETPLACE_ID, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 when the old key is absent, which marketPlaceID treats as "nothing to
        // migrate".
        return id.longValue();
    }

    /**
     * The time of the last update of data
     *
     * @return time in ms
     */
    public static long getLastSyncTime() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        // -1 means data has never been synced.
        return prefs.getLong("last_sync_time", -1);
    }

    /**
     * Last update time of the data set
     */
    public static void updateLastSyncTime() {
        final SharedPreferences.Editor editor = PreferenceUtils.getCodePreferences().edit();
        editor.putLong("last_sync_time", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Saved language
     *
     * @param language language
     */
    public static void saveLanguage(String language) {
        final SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("language", language);
        editor.apply();
    }

    /**
     * Received saved language
     *
     * @return language
     */
    public static String getLanguage() {
        final SharedPreferences prefs = getCodePreferences();
        return prefs.getString("language", "English");
    }

    /**
     * Saved shortcut language (en, ru ...)
     *
     * @param language language
     */
    public static void saveLocale(String language) {
        final SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putString("locale", language);
        editor.apply();
    }

    /**
     * Saved shortcut language (en, ru ...)
     *
     * @return shortcut language (en, ru ...)
     */
    public static String getLocale() {
        return getCodePreferences().getString("locale", "en");
    }

    /**
     * Stores the current marketplace ids
     *
     * @param marketplaceIds marketplace id
     */
    public static void setMarketPlaceIds(String marketplaceIds) {
        final SharedPreferences.Editor editor = PreferenceUtils.getCodePreferences().edit();
        editor.putString(_MARKETPLACE_IDS, marketplaceIds);
        editor.apply();
    }

    /**
     * Gets the current marketplace ids
     *
     * @return marketplace id
     */
    public static String marketPlaceIDs() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        // "0" is returned when no id list has been stored; cleanup writes the same value.
        return prefs.getString(_MARKETPLACE_IDS, "0");
    }

    /**
     * Saves current country short name (location-driven)
     *
     * @param countryShortName  country short name
     */
    public static void setCountryShortName(String countryShortName) {
        final SharedPreferences.Editor editor = PreferenceUtils.getCodePreferences().edit();
        editor.putString(_COUNTRY_SHORT_NAME, countryShortName);
        editor.apply();
    }

    /**
     * Gets the current country short name
     *
     * @return country short name
     */
    public static String getCountryShortName() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        return prefs.getString(_COUNTRY_SHORT_NAME, "");
    }

    /**
     * Set location priority_hight_accuracy or  priority_balanced_power_accuracy
     * @param isHighAccuracy true for high accuracy priority
     */
    public static void setLocationUpdatePriority(boolean isHighAccuracy) {
        final SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("LocationUpdatePriority", isHighAccuracy);
        editor.apply();
    }

    /**
     * Get location priority_hight_accuracy or  priority_balanced_power_accuracy
     * @return priority setting
     */
    public static boolean getLocationUpdatePriority() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        return prefs.getBoolean("LocationUpdatePriority", false);
    }

        /**
         * Clear the saved data
         */
    public static void cleanup() {
        final SharedPreferences.Editor editor = PreferenceUtils.getCodePreferences().edit();
        // Resets marketplace and profile keys to defaults rather than removing them, so later
        // reads see 1 / "0" / "" explicitly.
        editor.putInt(_APP_PROFILE_NUMBER, 1);
        editor.putLong(_M_ID, 1L);
        // Written as a long, so getOldMarketPlaceID takes its getLong path from now on.
        editor.putLong(_OLD_MARKETPLACE_ID, 1L);
        editor.putString(_MARKETPLACE_IDS, "0");
        editor.putBoolean(_NEW_GCM_ID_SAVED, false);
        editor.putString(_COUNTRY_SHORT_NAME, "");
        editor.apply();

        // These run after the apply above and commit separately, so the reset is not one atomic
        // write.
        saveUser(null);
        saveMarketPlaceSettings(null);
        // Cleared so hasMarketplaceSettings reports false until settings are loaded again.
        setMarketplaceSettingsLoad(false);
    }

    // settings section

    public static MarketplaceSettings settings;

    /**
     * Saves the settings of the selected marketplace
     *
     * @param settings settings
     */
    public static void saveMarketPlaceSettings(MarketplaceSettings settings) {
        final SharedPreferences.Editor editor = getCodePreferences().edit();
        if (settings == null) {
            editor.remove("decimal_point");
            editor.remove("arrived_status_enabled");
            editor.remove("alert_tone_enabled");
            editor.remove("deadline_time_show");
            editor.remove("push_notification_off");
            editor.remove("driver_routing_menu_visibility");
            editor.remove("geo_api_context_key");
            editor.remove("new_orders_menu_visibility");
            DECIMAL_POINT = 0;
            editor.apply();
        } else {
            editor.putInt("decimal_point", settings.getDecimalPoint());
            editor.putBoolean("arrived_status_enabled", settings.getArrivedStatusEnabled());
            editor.putBoolean("alert_tone_enabled", settings.getAlertToneEnabled());
            editor.putBoolean("deadline_time_show", settings.getDeadlineTimeShow());
            editor.putBoolean("push_notification_off", settings.getPushNotificationOff());
            editor.putBoolean("driver_routing_menu_visibility", settings.getDriverRoutingMenuVisibility());
            editor.putString("geo_api_context_key", settings.getGeoApiContextKey());
            editor.putBoolean("new_orders_menu_visibility", settings.getNewOrdersMenuVisibility());
            DECIMAL_POINT = settings.getDecimalPoint();
            editor.apply();
        }
        // Drops the cached object so the next getMarketplaceSettings call rebuilds it from what
        // was just written.
        PreferenceUtils.settings = null;
    }

    /**
     * Gives the parameters of the settings
     *
     * @return settings
     */
    public static MarketplaceSettings getMarketplaceSettings() {
        // Built once from preferences and then reused; saveMarketPlaceSettings is the only place
        // that invalidates it.
        if (settings == null) {
            final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
            settings = new MarketplaceSettings();
            settings.setDecimalPoint(prefs.getInt("decimal_point", 2));
            settings.setArrivedStatusEnabled(prefs.getBoolean("arrived_status_enabled", false));
            settings.setAlertToneEnabled(prefs.getBoolean("alert_tone_enabled", false));
            settings.setDeadlineTimeShow(prefs.getBoolean("deadline_time_show", true));
            settings.setPushNotificationOff(prefs.getBoolean("push_notification_off", false));
            settings.setDriverRoutingMenuVisibility(prefs.getBoolean("driver_routing_menu_visibility", false));
            settings.setGeoApiContextKey(prefs.getString("geo_api_context_key", null));
            settings.setNewOrdersMenuVisibility(prefs.getBoolean("new_orders_menu_visibility", false));
            // Keeps the decimal cache in step with the settings just read.
            DECIMAL_POINT = settings.getDecimalPoint();
        }
        return settings;
    }

    /**
     * Marks the receipt of settings
     *
     * @param isLoad flag when the settings have been downloaded
     */
    public static void setMarketplaceSettingsLoad(boolean isLoad) {
        final SharedPreferences.Editor editor = getCodePreferences().edit();
        editor.putBoolean("isLoad", isLoad);
        editor.apply();
    }

    /**
     * Check the installation settings
     *
     * @return flag when the settings have been downloaded
     */
    public static boolean hasMarketplaceSettings() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences();
        return prefs.getBoolean("isLoad", false);
    }

    /**
     * Store the driver status
     *
     * @param status  driver's status
     */
    public static void setDutyStatus(String status) {
        final SharedPreferences.Editor editor = PreferenceUtils.getCodePreferences().edit();
        editor.putString("statusDuty", status);
        editor.apply();
    }

    /**
     * Gets the driver status
     *
     * @return driver's status
     */
    public static String getDutyStatus() {
        // Defaults to "off_duty" when no status has been stored.
        return PreferenceUtils.getCodePreferences().getString("statusDuty", "off_duty");
    }
}
