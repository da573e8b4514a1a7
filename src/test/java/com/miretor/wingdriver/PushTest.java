/*
 * Each test logs a driver into the stub server, builds the real messaging service under
 * Robolectric and feeds it push payloads made by push. The assertions then read what the service
 * left behind: notifications, broadcasts, background work and the local order table. Sync jobs are
 * awaited by their work name through DeviceWork.await, which blocks until the job reaches a final
 * state, so later checks see its result.
 */
package com.miretor.wingdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.WorkInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.works.DeviceWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubserver.ServerState;

/** Push messages as the messaging service receives them, and the push token's registration. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private LoggedInDriver driver;
    private MyGcmListenerService service;

    @Before
    public void logIn() throws Exception {
        DeviceWork.online();
        driver = new LoggedInDriver("driver1@courier.example", "secret1");
        // create() runs the service's onCreate, so the test can call its callbacks directly
        // without binding to it.
        service = Robolectric.buildService(MyGcmListenerService.class).create().get();
    }

    @After
    public void stop() {
        // Runs after every test, even one that failed.
        driver.stop();
    }

    @Test
    public void aNewTokenIsRegisteredWithTheBackEnd() throws Exception {
        service.onNewToken("token-42");

        // The work name is the prefix followed by the token itself, so each token gets its own job
        // to wait on.
        assertEquals(WorkInfo.State.SUCCEEDED, DeviceWork.await("token_sync_database" + "token-42"));
        // Reads the device record stored on the stub server, which shows the token really reached
        // the back end and was not only saved on the phone.
        JsonObject device = ServerState.user(driver.server, "driver1@courier.example").getAsJsonObject("_device");
        assertEquals("token-42", device.get("reg_id").getAsString());
    }

    @Test
    public void anOrderUpdateRefreshesThatOrderFromTheBackEnd() throws Exception {
        // The server's copy is stored locally with an older status, so the status can only become
        // OUT_FOR_DELIVERY again through a fresh fetch triggered by the push.
        OrderItem stale = LoggedInDriver.userService().getOrder(1004L);
        stale.setStatus(OrderStatus.ACCEPTED);
        OrderItem.saveItems(Collections.singletonList(stale));

        service.onMessageReceived(push("type", "order_update", "updated_order_id", "1004"));

        assertEquals(WorkInfo.State.SUCCEEDED, DeviceWork.await("order_sync_database1004"));
        assertEquals(OrderStatus.OUT_FOR_DELIVERY, OrderItem.getById(1004L).getStatus());
    }

    @Test
    public void anUnassignedOrderIsRemovedLocally() throws Exception {
        // The order has to exist locally first, so a count of zero afterwards shows that the push
        // deleted it.
        OrderItem.saveItems(Collections.singletonList(LoggedInDriver.userService().getOrder(1004L)));

        service.onMessageReceived(push("type", "unassigned", "updated_order_id", "1004"));

        // Checked right away with no await, so the removal must happen inside onMessageReceived
        // itself.
        assertEquals(0, OrderItem.getOrderCount().intValue());
    }

    @Test
    public void aConfirmedOrderIsNotifiedAndOpensItsDetails() throws Exception {
        service.onMessageReceived(push("type", "confirmed", "order_id", "1004", "message", "Order 1004 confirmed"));

        // The confirmed notification is looked up under id 0, while the new-order notification
        // below uses the order id.
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals("Order 1004 confirmed", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OrderDetailsActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(1004L, opens.getLongExtra("order_id", 0));
        NotificationChannel channel = notifications().getNotificationChannel(notification.getChannelId());
        // The channel's sound uri ends with the alert resource id, which shows the channel plays
        // the app's own raw sound.
        assertTrue(channel.getSound().toString().endsWith("/" + R.raw.alert));
        assertEquals(WorkInfo.State.SUCCEEDED, DeviceWork.await("order_sync_database1004"));
        assertNotNull(OrderItem.getById(1004L));
    }

    @Test
    public void aNewOrderIsNotifiedAndOpensTheHomeScreen() throws Exception {
        service.onMessageReceived(push("type", "new_order", "order_id", "1010", "code", "AWB0001010",
                "message", "New order AWB0001010"));

        // Here the notification id is the order id, 1010.
        Intent opens = shadowOf(shadowOf(notifications()).getNotification(1010).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("AWB0001010", opens.getStringExtra("orderCode"));
        // The first broadcast the app sends must be the new-order action carrying the same order
        // id.
        Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.miretor.wingdriver.NewOrder", told.getAction());
        assertEquals(1010L, told.getLongExtra("order_id", 0));
    }

    @Test
    public void aPaymentPushIsNotifiedOnceAndRefreshesItsOrder() throws Exception {
        service.onMessageReceived(push("type", "payment", "order_id", "1004", "message", "Payment received"));

        // Exactly one notification and no broadcast, unlike a new order, while the order is still
        // synced.
        assertEquals(1, shadowOf(notifications()).size());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertEquals(WorkInfo.State.SUCCEEDED, DeviceWork.await("order_sync_database1004"));
    }

    private static RemoteMessage push(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("driver@push");
        // Arguments are read as key and value pairs; an odd count throws on the last key, which
        // has no value.
        for (int i = 0; i < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        return message.build();
    }

    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }
}
