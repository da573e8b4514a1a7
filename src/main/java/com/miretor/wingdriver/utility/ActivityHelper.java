/*
 * Static helpers that start other screens or apps through intents and send broadcasts inside this
 * app. getActivity walks ContextWrapper chains to find an Activity, and getVisibleFragment picks
 * the visible content fragment. The start methods build view, send or mail intents, and several of
 * them first check that some activity can handle the intent. The failure-reason screen is started
 * for a result, with a request code that depends on whether a pickup failed. The methods share no
 * state and need no call order.
 */
package com.miretor.wingdriver.utility;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.location.MyLocationReceiver;
import com.miretor.wingdriver.ui.dashboard.BottomDashboardFragment;
import com.miretor.wingdriver.ui.dashboard.DashboardFragment;
import com.miretor.wingdriver.ui.drawer.AccountDrawerFragment;
import com.miretor.wingdriver.ui.drawer.MainDrawerFragment;
import com.miretor.wingdriver.ui.reason.ReasonListActivity;

import java.util.List;

import timber.log.Timber;

public class ActivityHelper {

    /**
     * Gets activity from context.
     *
     * @param context context
     * @return the activity or null if it is not found.
     */
    @Nullable
    public static Activity getActivity(@Nullable Context context) {
        // Each ContextWrapper layer is removed through recursion until an Activity turns up; a
        // null context, or a plain Context that is neither, gives null, so callers must handle a
        // missing activity.
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // A ContextWrapper may wrap a Context, if so get the base context and look again
            return getActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * Returns the first visible fragment, in FragmentManager order, that is not a drawer or
     * dashboard fragment; an empty list or no match gives null.
     */
    @Nullable
    public static Fragment getVisibleFragment(@NonNull FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return null;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                if (!(fragment instanceof MainDrawerFragment)
                        && !(fragment instanceof AccountDrawerFragment)
                        && !(fragment instanceof BottomDashboardFragment)
                        && !(fragment instanceof DashboardFragment)) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Opens a fixed support web page in whatever app handles ACTION_VIEW for it.
     */
    public static void startLegacy(@NonNull Activity activity) {
        Intent browserIntent
                = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://support.company.example/android-driver-open-source-software/"));
        activity.startActivity(browserIntent);
    }

    /**
     * Builds a mailto intent to the support address; the subject is the localized prefix with the
     * version text appended, and a chooser lets the user pick the mail app.
     */
    public static void startSendFeedback(@NonNull Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@company.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_android_app_version) + "4.0.4");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)));
    }

    public static void startShareApp(@NonNull Activity activity) {
        String shareText = activity.getString(R.string.share_app_message);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");

        // Verify that the intent will resolve to an activity
        if (sendIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(sendIntent, "Share..."));
        }
    }

    /**
     * Example: latitude 1.5, longitude 2.25 and name Cafe give the query geo:0,0?q=1.5,2.25(Cafe),
     * which asks the map app for a pin at those coordinates labelled with the name.
     */
    public static void startGoogleMaps(@NonNull Activity activity, double latitude, double longitude, String restaurantName) {
        // Create a Uri from an intent string. Use the result to create an Intent.
        String uriString = "geo:0,0?q=" + Double.toString(latitude) + "," + Double.toString(longitude) + "(" + restaurantName + ")";
        Uri gmmIntentUri = Uri.parse(uriString);

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of the target in
        // its task.
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Attempt to start an activity that can handle the Intent
        if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(mapIntent);
        }
    }

    /**
     * The destination goes into daddr and the start into saddr; destination 1.0,2.0 from start
     * 3.0,4.0 gives daddr=1.0,2.0&saddr=3.0,4.0, with doubles written in Double.toString form.
     */
    public static void startGoogleMapsWithDirection(@NonNull Activity activity, double latitude, double longitude, double startLatitude, double startLongitude) {
        // Create a Uri from an intent string. Use the result to create an Intent.
        String uriString = "http://maps.google.com/maps?" +
                "daddr=" + latitude + "," + longitude +
                "&saddr=" + startLatitude+","+startLongitude;
        Uri gmmIntentUri = Uri.parse(uriString);

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

        mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Attempt to start an activity that can handle the Intent
        if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(mapIntent);
        }
    }

    /**
     * Sends the location-service action with status end; setPackage limits delivery to receivers
     * in this app, and a null context is only logged.
     */
    public static void runLocationUpdate(Context context) {
        if (context == null) {
            Timber.e("Can't run location update");
            return;
        }
        final Intent intent = new Intent();
        intent.setAction("com.miretor.wingdriver.LOCATION_SERVICE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", "end");
        context.sendBroadcast(intent);
    }

    /**
     * Uses the same broadcast pattern for the check action, then requests a broadcast
     * PendingIntent for MyLocationReceiver under its request code, where FLAG_UPDATE_CURRENT
     * replaces the extras of a matching existing one.
     */
    public static void checkLocationUpdate(Context context) {
        if (context == null) {
            Timber.e("Can't run check location update");
            return;
        }
        final Intent intent = new Intent();
        intent.setAction("com.miretor.wingdriver.CHECK_LOCATION_SERVICE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("status", "end");
        context.sendBroadcast(intent);

        Intent i = new Intent(context, MyLocationReceiver.class);
        PendingIntent.getBroadcast(context, MyLocationReceiver.REQUEST_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * A non-null isPickedFailed decides the case directly; null falls back to the order status,
     * where a pickup status counts as a pickup failure. The boolean extra and the request code
     * (PICK_FAILED or DELIVERY_FAILED) always match, so the result can be told apart by request
     * code. The cast requires OrderItem to be Parcelable, or it throws ClassCastException.
     */
    public static void startFailReasonActivity(@NonNull FragmentActivity activity, @NonNull OrderItem orderItem, Boolean isPickedFailed) {
        Intent failTrip = new Intent(activity, ReasonListActivity.class);
        failTrip.putExtra("order_id", orderItem.getId());
        failTrip.putExtra("order", (Parcelable) orderItem);
        if (isPickedFailed == null) {
            if (OrderStatus.isPickup(orderItem.getStatus())) {
                failTrip.putExtra("is_picked_failed", true);
                activity.startActivityForResult(failTrip, Constants.PICK_FAILED);
            } else {
                failTrip.putExtra("is_picked_failed", false);
                activity.startActivityForResult(failTrip, Constants.DELIVERY_FAILED);
            }
        } else {
            // Auto-unboxing is safe here because the null case was handled above.
            if (isPickedFailed) {
                failTrip.putExtra("is_picked_failed", true);
                activity.startActivityForResult(failTrip, Constants.PICK_FAILED);
            } else {
                failTrip.putExtra("is_picked_failed", false);
                activity.startActivityForResult(failTrip, Constants.DELIVERY_FAILED);
            }
        }
    }

    /**
     * Only one leading plus is removed, so +123 becomes 123 in the chat link; spaces or dashes in
     * the phone number are kept as given.
     */
    public static void startWhatsAppChat(@NonNull Activity activity, @NonNull String phone) {
        String url = "https://wa.me/";
        if (phone.startsWith("+")) {
            phone = phone.substring(1);
        }
        url = url + phone;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        if (i.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(i);
        }
    }
}
