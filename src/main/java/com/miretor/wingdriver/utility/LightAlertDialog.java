package com.miretor.wingdriver.utility;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Empty alert dialog in the app's (light) theme; callers add message and buttons.
 */
public class LightAlertDialog {

    /**
     * No theme id is given, so the dialog takes its theme from context.
     */
    public static AlertDialog create(final Context context) {
        return new AlertDialog.Builder(context).create();
    }
}
