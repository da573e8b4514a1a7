/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics; only the 2015 build 8.4.0 is served
 * and it breaks beside Play services 17). No analytics service is rebuilt: trackers accept the app's hits
 * and drop them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setDryRun(boolean dryRun) {
    }

    /**
     * The id is ignored; the real tracker sends it.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /** A tracker configured by an XML resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
