/*
 * Both methods go through runOnUiThread, so any thread may call them. Unlike ToastUtils, a null
 * activity is not checked.
 */
package com.miretor.wingdriver.utility;

import android.app.Activity;
import android.widget.Toast;

/**
 * Long toasts shown on the activity's UI thread.
 */
public class Toaster {

    public static void showLong(final Activity activity, final String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }

    public static void showLong(final Activity activity, final int resId) {
        showLong(activity, activity.getString(resId));
    }
}
