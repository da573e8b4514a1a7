/*
 * Wraps one Bundle: start creates it, each put adds a value and returns the same Bundler, and end
 * returns that Bundle.
 */
package com.miretor.wingdriver.utility;

import android.os.Bundle;

/**
 * Builds a Bundle in one chained expression.
 */
public class Bundler {

    private final Bundle bundle = new Bundle();

    public static Bundler start() {
        return new Bundler();
    }

    public Bundler put(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public Bundler put(String key, Bundle value) {
        bundle.putBundle(key, value);
        return this;
    }

    public Bundle end() {
        return bundle;
    }
}
