/*
 * Every overload ends in show(Context, String). For an Activity the toast goes through
 * runOnUiThread, so background threads may call it; any other context shows it on the calling
 * thread.
 */
package com.miretor.wingdriver.utility;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.miretor.wingdriver.data.client.RequestException;

/**
 * Long toasts; a null context (a fragment already detached) shows nothing.
 */
public class ToastUtils {

    public static void show(final Context context, final String message) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void show(final Context context, final int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    /**
     * Shows the server's message for a RequestException, else the default message.
     */
    public static void show(final Activity activity, final Exception e, final int defaultMessage) {
        if (activity == null) {
            return;
        }
        // Any other exception type, or a RequestException with an empty message, falls back to
        // defaultMessage.
        String message = e instanceof RequestException ? e.getMessage() : null;
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(defaultMessage);
        }
        // activity is passed as a Context here, so this call resolves to the String overload.
        show(activity, message);
    }
}
