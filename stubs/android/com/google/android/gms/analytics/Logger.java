/*
 * Stand-in for Google Analytics v4's Logger (see GoogleAnalytics): the stand-in logs nothing.
 */
package com.google.android.gms.analytics;

public class Logger {

    public static class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;
    }

    public void setLogLevel(int level) {
    }
}
