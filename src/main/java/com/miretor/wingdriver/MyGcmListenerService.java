/*
 * Handles Firebase Cloud Messaging pushes and token refreshes. onMessageReceived reads the type,
 * message and order fields from the data map and sends each push down one path. Order updates
 * queue a background order sync, and unassignments delete the local order and post an EventBus
 * event. Payments and plain messages show a notification. Other order pushes show a notification,
 * broadcast an in-app intent and then sync the order. The notification senders share getChannelId,
 * getSound and createNotificationChannel and read the sound and vibration preferences at send
 * time, while new tokens go to FCMTokenSyncWorker.
 */
package com.miretor.wingdriver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.miretor.wingdriver.accounts.AccountUtils;
import com.miretor.wingdriver.data.ActivityOrdersStatus;
import com.miretor.wingdriver.data.OrderUpdateNotification;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.works.FCMTokenSyncWorker;
import com.miretor.wingdriver.works.OrderSyncWorker;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MyGcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> messageData = remoteMessage.getData();
        /*
            Data format
            example:
            {"type":"confirmed","order_id":"7","message":"Order: 7 Confirmed"}

            Driver push:
            {"type":"messaging","message":"message"}
        */
        String message = messageData.get("message");
        // Either value is null when its key is absent. The checks below call equals on the
        // constant, so a null type matches none of them rather than throwing.
        String pushType = messageData.get("type");

        /*
        * Прерываем обработку событий новых заказов, если не авторизировались
        * */
        if (("order_update".equals(pushType) || "unassigned".equals(pushType)) && !AccountUtils.hasAccount()) {
            return;
        }

        // When this marketplace check is true, every push type, not just the two above, is ignored
        // while there is no account.
        if (ApiUtils.isFoodKartMarketplace()){
            if (!AccountUtils.hasAccount()){
                return;
            }
        }

        if ("order_update".equals(pushType)) {
            Long orderId = null;
            try {
                // Long.valueOf throws NumberFormatException for a missing (null) or non-numeric
                // updated_order_id, and the push is then dropped without a trace. For example,
                // "42" gives 42.
                orderId = Long.valueOf(messageData.get("updated_order_id"));
            } catch (Exception e) {
                return;
            }

            try {
                // This type only queues a sync and shows no notification.
                syncOrder(orderId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return;
        }

        if ("unassigned".equals(pushType)) {
            Long orderId = null;
            try {
                orderId = Long.valueOf(messageData.get("updated_order_id"));
            } catch (Exception e) {
                return;
            }
            // The order row is removed locally, then OrderUpdateNotification subscribers are told
            // to refresh. No notification is shown.
            OrderItem.deleteById(orderId);
            EventBus.getDefault().post(new OrderUpdateNotification());
            return;
        }

        // For the remaining types, code and image are optional, and absent keys leave them null.
        String orderCode = messageData.get("code");
        String imageUrl = null;

        if (messageData.containsKey("image")) {
            imageUrl = messageData.get("image");
        }

        Long orderId = null;
        // A non-numeric order_id is logged and leaves orderId null, so the push is then treated as
        // a plain message below.
        if (messageData.containsKey("order_id")) {
            try {
                orderId = Long.valueOf(messageData.get("order_id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // A payment push is shown here, and its order, if any, synced, without the order checks below.
        if ("payment".equals(pushType)) {
            sendPaymentNotification(message);
            if (orderId != null) {
                syncOrder(orderId);
            }
            return;
        } else if (orderId == null) {
            if (!TextUtils.isEmpty(message)) {
                sendNotificationForMessage(message, imageUrl);
            }
            return;
        }

        // confirmed and rejected must match exactly, while accepted ignores case. For example,
        // type confirmed with order_id "7" calls sendNotificationForOrder with 7, which opens the
        // order details screen.
        if ("confirmed".equals(pushType) || "rejected".equals(pushType) || "accepted".equalsIgnoreCase(pushType)) {
            sendNotificationForOrder(message, orderId, pushType, imageUrl);
        } else {
            if (orderId == null) {
                if (!TextUtils.isEmpty(message)) {
                    sendNotificationForMessage(message, imageUrl);
                }
                return;
            } else {
                // Без уведомления, если меню новых заказов скрыто
                if ("unassigned".equals(pushType) && !PreferenceUtils.getMarketplaceSettings().getNewOrdersMenuVisibility()) {
                    return;
                }

                // Any other type that has an order ID gets a notification that opens MainActivity
                // carrying that order.
                sendNotification(message, orderId, pushType, orderCode, imageUrl);
            }
        }

    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message The GCM message
     */
    private void sendNotification(String message, Long orderId, String pushType, String orderCode, String imageUrl) {
        // Marks the active-orders status as needing a check before the notification is built.
        PreferenceUtils.saveActivityOrderStatusActive(ActivityOrdersStatus.NEED_CHECK);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("order_id", orderId);
        intent.putExtra("orderCode", orderCode);
        intent.putExtra("push_type", pushType);
        // The order ID doubles as the request code, so each order gets its own PendingIntent, and
        // FLAG_ONE_SHOT lets it fire once. intValue keeps only the low 32 bits, so 4294967303
        // becomes 7.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, orderId.intValue(),
                intent, PendingIntent.FLAG_ONE_SHOT);

        boolean enabledSound = PreferenceUtils.isEnabledSound();
        boolean enabledVibration = PreferenceUtils.isEnabledVibration();

        String channelId = getChannelId();

        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .bigText(message);
        if (TextUtils.isEmpty(imageUrl)) {
            notificationBuilder.setStyle(style);
        } else {
            // Picasso's get() downloads the bitmap synchronously on the calling thread. On
            // IOException the big-text style is used instead.
            try {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                        .bigPicture(Picasso.get().load(imageUrl).get());
                notificationBuilder.setStyle(bigPictureStyle);
            } catch (IOException e) {
                e.printStackTrace();
                notificationBuilder.setStyle(style);
            }
        }

        // Builder priority is set on API 26 and lower, while newer versions rely on the channel's
        // IMPORTANCE_DEFAULT.
        if (Build.VERSION.SDK_INT <= 26) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        if (enabledSound) {
            notificationBuilder.setSound(getSound());
        }

        if (enabledVibration) {
            // The pattern is in milliseconds: wait 50, vibrate 100, pause 300, played once since
            // no repeat is set.
            notificationBuilder.setVibrate(new long[]{50, 100, 300});
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_stat_notification);

        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // The channel is created before notify so that it exists on API 26 and later. Here its
            // name is "Update order" rather than the app name used by the other senders.
            createNotificationChannel("Update order",  enabledSound);
            // The notification ID is the order ID, so a second push for order 7 replaces the first
            // notification for that order instead of adding another.
            notificationManager.notify(orderId.intValue(), notificationBuilder.build());
        }

        // The broadcast lets any registered in-app receiver react to the new order, with the same
        // extras as the tap intent plus the message text.
        Intent i = new Intent();
        i.setAction("com.miretor.wingdriver.NewOrder");
        i.putExtra("push_type", pushType);
        i.putExtra("order_id", orderId);
        i.putExtra("orderCode", orderCode);
        i.putExtra("push_message", message);
        sendBroadcast(i);

        // The sync comes after the notification, and syncOrder skips it when there is no account.
        syncOrder(orderId);
    }

    /**
     * Create and show a simple notification containing the payment information
     *
     * @param message The GCM message
     */
    private void sendPaymentNotification(String message) {
        // A tap opens MainActivity without extras, using the fixed request code 0.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, /* Request code */ 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        String channelId = getChannelId();

        //
        // Creating a notification builder using extended
        // compatibility
        //
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentTitle(getString(R.string.app_name))
                        //
                        // Setting the content
                        // text
                        //
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(PreferenceUtils.isEnabledSound() ? getSound() : null)
                        //
                        // We will need to
                        // set the pending
                        // intent
                        //
                        .setContentIntent(pendingIntent);

        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //
        // ...so we use notification builder
        // to notify the user.
        //
        createNotificationChannel(getString(R.string.app_name), PreferenceUtils.isEnabledSound());
        // Notification ID 0 is fixed, so a new payment push replaces the previous one and also
        // shares the ID with sendNotificationForOrder.
        notificationManager.notify(0, notificationBuilder.build());

    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message The GCM message
     */
    private void sendNotificationForMessage(String message, String imageUrl) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, /* Request code */ 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        boolean enabledSound = PreferenceUtils.isEnabledSound();
        boolean enabledVibration = PreferenceUtils.isEnabledVibration();

        String channelId = getChannelId();

        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .bigText(message);
        if (TextUtils.isEmpty(imageUrl)){
            notificationBuilder.setStyle(style);
        } else {
            try {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                        .bigPicture(Picasso.get().load(imageUrl).get());
                notificationBuilder.setStyle(bigPictureStyle);
            } catch (IOException e) {
                e.printStackTrace();
                notificationBuilder.setStyle(style);
            }
        }


        if (Build.VERSION.SDK_INT <= 26) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        if (enabledSound) {
            // The builder sound, used below API 26, plays on the alarm stream here, unlike the
            // other senders.
            notificationBuilder.setSound(getSound(), AudioManager.STREAM_ALARM);
        }

        if (enabledVibration) {
            notificationBuilder.setVibrate(new long[]{50, 100, 300});
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_stat_notification);

        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(getString(R.string.app_name), enabledSound);
        // A tag from the current time plus ID 0 forms a new key each time, so every message stays
        // as its own notification rather than replacing the last.
        notificationManager.notify("" + System.currentTimeMillis(), 0, notificationBuilder.build());
    }

    //
    // create new notification for order
    //
    private void sendNotificationForOrder(String message, Long orderId, String pushType, String imageUrl) {
        // Tapping opens the order details screen directly, carrying the push type and order ID,
        // with no vibration set on this notification.
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("push_type", pushType);
        intent.putExtra("order_id", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, orderId.intValue(), intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getChannelId();
        //
        // Creating a notification builder using extended
        // compatibility
        //
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        //
                        // Setting the title of the
                        // notification
                        //
                        .setContentTitle(getString(R.string.app_name))
                        //
                        // Setting the content
                        // text
                        //
                        .setContentText(message)
                        .setAutoCancel(true)
                        //
                        // Setting notification sound
                        //
                        .setSound(PreferenceUtils.isEnabledSound() ? getSound() : null)
                        //
                        // We will need to
                        // set the pending
                        // intent
                        //
                        .setContentIntent(pendingIntent);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .bigText(message);
        if (TextUtils.isEmpty(imageUrl)){
            notificationBuilder.setStyle(style);
        } else {
            try {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                        .bigPicture(Picasso.get().load(imageUrl).get());
                notificationBuilder.setStyle(bigPictureStyle);
            } catch (IOException e) {
                e.printStackTrace();
                notificationBuilder.setStyle(style);
            }
        }


        if (Build.VERSION.SDK_INT <= 26) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_stat_notification);

        // Gets an instance of the NotificationManager service
        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //
        // ...so we use notification builder
        // to notify the user.
        //
        if (notificationManager != null) {
            createNotificationChannel(getString(R.string.app_name), PreferenceUtils.isEnabledSound());
            // Fixed ID 0 again, so these order pushes replace one another and any payment
            // notification.
            notificationManager.notify(0, notificationBuilder.build());
        }
        //
        // Send direct message to current active
        // order details activity
        //
        Intent i = new Intent();
        i.setAction("FetchStatus");
        i.putExtra("message", message);
        i.putExtra("push_type", pushType);
        i.putExtra("order_id", orderId);
        sendBroadcast(i);

        syncOrder(orderId);
    }

    /**
     * Every sync path in this service passes through this account check, and nothing is queued
     * without an account.
     */
    private void syncOrder(Long orderId) {
        if(!AccountUtils.hasAccount()) {
            return;
        }
        OrderSyncWorker.sync(this, orderId);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Timber.d("NEW_TOKEN=%s", s);
        // Storing or sending the new token is left entirely to FCMTokenSyncWorker.updateToken.
        FCMTokenSyncWorker.updateToken(this, s);
    }

    private Uri getSound() {
        Uri resultSound = null;
        if (PreferenceUtils.getMarketplaceSettings() != null && PreferenceUtils.getMarketplaceSettings().getAlertToneEnabled()) {
            resultSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getPackageName() + "/" + R.raw.notification);
        } else {
            resultSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getPackageName() + "/" + R.raw.alert);
        }
        return resultSound;
    }

    /**
     * Does nothing below API 26, and the message argument becomes the channel's user-visible name.
     * Creating a channel whose ID already exists leaves its sound and importance unchanged, so a
     * new sound preference only applies after deleteNotificationChannel has removed the channel.
     */
    private void createNotificationChannel(String message, boolean enabledSound) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getChannelId();
            NotificationManager notificationManager = (NotificationManager) App.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, message, importance);
            if (enabledSound){
                notificationChannel.setSound(getSound(), new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                        .build());
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Each send calls this both for the builder and for channel creation, so the posted
     * notification and its channel use the same ID.
     */
    private String getChannelId() {
        if (ApiUtils.isFoodKartMarketplace()) {
            return getString(R.string.update_oman_notification_channel_id);
        }
        return getString(R.string.default_notification_channel_id);
    }

    /**
     * On API 26 and later, removes either channel ID that exists. Any exception is printed and
     * swallowed. It reads the static App instance, so App.onCreate must have run first.
     */
    public static void deleteNotificationChannel() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) App.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                String idDefault =  App.getApplication().getString(R.string.default_notification_channel_id);
                String idDirect = App.getApplication().getString(R.string.update_oman_notification_channel_id);
                if (notificationManager.getNotificationChannel(idDefault) != null) {
                    notificationManager.deleteNotificationChannel(idDefault);
                }
                if (notificationManager.getNotificationChannel(idDirect) != null) {
                    notificationManager.deleteNotificationChannel(idDirect);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
