package com.miretor.wingdriver.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.WorkInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.PaymentDoneByType;
import com.miretor.wingdriver.db.model.HistoryItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.ui.LoggedInDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;

/** The background sync: what was done offline reaches the back end; a full sync fetches the orders anew. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private LoggedInDriver driver;

    @Before
    public void logIn() throws Exception {
        DeviceWork.online();
        driver = new LoggedInDriver("driver1@courier.example", "secret1");
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void anOfflineDeliveryReachesTheBackEndOnTheNextSync() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SyncDatabaseWorker2.performSyncAllItem(app);
        assertEquals(WorkInfo.State.SUCCEEDED, DeviceWork.await("sync_database"));
        // order 1004 (out for delivery, COD due from the recipient) delivered while offline, as the
        // order screens queue it: the COD received, the recipient's signature and photo, "completed"
        ReceiveChargeItem cod = new ReceiveChargeItem();
        cod.setOrderId(1004L);
        cod.setChargeType(ChargeType.COD);
        cod.setPaid(true);
        cod.setPayer(PaymentDoneByType.RECIPIENT);
        ReceiveChargeItem.saveItems(Collections.singletonList(cod));
        saveLocalSignature(app);
        HistoryItem completed = new HistoryItem();
        completed.setOrderId(1004L);
        completed.setStatus(OrderStatus.COMPLETED);
        completed.setDate(new Date());
        completed.setSynced(false);
        completed.save(completed).subscribe();
        LoggedInDriver.await(() -> HistoryItem.getHistoryItemForSync().size() == 1
                && SignatureItem.getSignatureItemForSync().size() == 1);

        SyncDatabaseWorker2.performSync(app);

        assertEquals(WorkInfo.State.SUCCEEDED, DeviceWork.await("sync_database"));
        JsonObject order = driver.get("/api/v2/driver/order/1004");
        assertEquals("completed", order.get("status").getAsString());
        assertTrue(order.get("cod_paid").getAsBoolean());
        assertFalse(order.get("delivery_signature_id").isJsonNull());
        assertFalse(order.get("delivered_to_photo_id").isJsonNull());
        assertTrue(HistoryItem.getHistoryItemForSync().isEmpty());
        assertTrue(ReceiveChargeItem.getItemsForSync().isEmpty());
        assertTrue(SignatureItem.getSignatureItemForSync().isEmpty());
        // a plain sync keeps the orders the app holds; a full one fetches them anew: the
        // completed one is no longer kept, the others are (1004 looked up by number: getById
        // reads the store's cache, which the bulk delete leaves as it was)
        assertNotNull(OrderItem.getByIdBarcode("AWB0001004"));
        SyncDatabaseWorker2.performSyncAllItem(app);
        assertEquals(WorkInfo.State.SUCCEEDED, DeviceWork.await("sync_database"));
        assertNull(OrderItem.getByIdBarcode("AWB0001004"));
        assertNotNull(OrderItem.getById(1005));
    }

    @Test
    public void aStatusChangeTheBackEndRefusesStaysQueuedForTheNextSync() throws Exception {
        // 1006 is completed: the back end refuses to take it back to the pickup
        HistoryItem refused = new HistoryItem();
        refused.setOrderId(1006L);
        refused.setStatus(OrderStatus.ON_PICK_UP);
        refused.setDate(new Date());
        refused.setSynced(false);
        refused.save(refused).subscribe();
        LoggedInDriver.await(() -> HistoryItem.getHistoryItemForSync().size() == 1);

        SyncDatabaseWorker2.performSync(RuntimeEnvironment.getApplication());

        assertEquals(WorkInfo.State.SUCCEEDED, DeviceWork.await("sync_database"));
        assertEquals("completed", driver.get("/api/v2/driver/order/1006").get("status").getAsString());
        assertEquals(1, HistoryItem.getHistoryItemForSync().size());
    }

    @Test
    public void aSignatureStillLocalWhenTheOrderIsCompletedOnlineGoesWithTheNextSync() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        saveLocalSignature(app);
        LoggedInDriver.await(() -> SignatureItem.getSignatureItemForSync().size() == 1);
        // completed online, as OrderUpdateStatusTask sends it: the local signature is not attached
        HistoryItem completed = new HistoryItem();
        completed.setOrderId(1004L);
        completed.setStatus(OrderStatus.COMPLETED);
        assertTrue(LoggedInDriver.userService().updateOrderStatus(completed));
        assertEquals(1, SignatureItem.getSignatureItemForSync().size());

        SyncDatabaseWorker2.performSync(app);

        assertEquals(WorkInfo.State.SUCCEEDED, DeviceWork.await("sync_database"));
        assertFalse(driver.get("/api/v2/driver/order/1004").get("delivery_signature_id").isJsonNull());
        assertTrue(SignatureItem.getSignatureItemForSync().isEmpty());
    }

    /** Order 1004's recipient signature and photo, kept as files when they could not be uploaded. */
    private static void saveLocalSignature(Context app) throws Exception {
        SignatureItem signature = new SignatureItem();
        signature.setOrderId(1004L);
        signature.setType("delivery_signature");
        signature.setName("Omar");
        signature.setSignature(file(app, "signature.png"));
        signature.setPhoto(file(app, "photo.jpg"));
        signature.setLocal(true);
        signature.setSynced(false);
        SignatureItem.save(signature).subscribe();
    }

    private static String file(Context app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file.getPath();
    }
}
