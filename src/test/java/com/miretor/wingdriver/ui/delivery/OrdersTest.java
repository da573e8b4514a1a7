/*
 * Robolectric tests that drive the home screen's order lists as a logged-in driver and check each
 * outcome both on screen and in the back end's order record. Every test builds its own
 * OrdersSession, passing a lambda that edits the seeded server data before the home screen opens;
 * the session stays in the field s so stop() can tear it down after each test. The static helpers
 * move an order through its statuses by tapping its row's status button and answering the dialogs
 * this opens. The waitFor and LoggedInDriver.idle calls hold the test until asynchronous saves,
 * syncs and layout passes have landed.
 */
package com.miretor.wingdriver.ui.delivery;

import static com.miretor.wingdriver.ui.delivery.OrdersSession.choose;
import static com.miretor.wingdriver.ui.delivery.OrdersSession.confirm;
import static com.miretor.wingdriver.ui.delivery.OrdersSession.dialog;
import static com.miretor.wingdriver.ui.delivery.OrdersSession.orders;
import static com.miretor.wingdriver.ui.delivery.OrdersSession.row;
import static com.miretor.wingdriver.ui.delivery.OrdersSession.shown;
import static com.miretor.wingdriver.ui.delivery.OrdersSession.step;
import static com.miretor.wingdriver.ui.delivery.OrdersSession.tapStatus;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.chooseGallery;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.pickedImage;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.scan;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.sign;
import static com.miretor.wingdriver.ui.job.JobsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.db.model.HistoryItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.ui.CodabarScannerActivity;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.job.TextToastShadow;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.order.ScanMultiItemOrderActivity;
import com.miretor.wingdriver.utility.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The orders screen of the home screen, driven as driver1 (see stubs/server/data.json). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class OrdersTest {

    /**
     * Null until a test builds a session, which is why stop() checks it.
     */
    private OrdersSession s;

    @After
    public void stop() {
        // A test that throws before assigning s leaves it null; stop() then has nothing to shut
        // down.
        if (s != null) {
            s.stop();
        }
    }

    @Test
    public void listShowsTheSyncedOrdersGroupedByArea() throws Exception {
        // The empty lambda keeps the seeded data exactly as it is.
        s = new OrdersSession(data -> { });
        MainActivity home = s.driver.home();
        RecyclerView groups = orders(home, OrderGroupFragment.TAG);
        List<String> shown = new ArrayList<>();
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // each group row is scrolled to and the layout is run before it is read.
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            groups.scrollToPosition(i);
            LoggedInDriver.idle();
            View row = groups.findViewHolderForAdapterPosition(i).itemView;
            shown.add(((TextView) row.findViewById(R.id.name)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tv_order_count)).getText());
        }
        // the driver's open orders by the area of their next stop: pickup area until picked up,
        // then the delivery area (1004 and 1005 both deliver to Dubai Marina)
        assertEquals(Arrays.asList("Business Bay: 1 order", "Deira: 1 order", "Downtown: 1 order",
                "Dubai Marina: 2 orders", "Karama: 1 order", "Mirdif: 1 order"), shown);

        // every group open, the last order's row expanded and the list at its end: its status
        // button lies wholly above the dashboard strip
        OrderGroupAdapter adapter = (OrderGroupAdapter) groups.getAdapter();
        // Walking the groups in adapter order and expanding each group's last order leaves the
        // last group's last order as the bottom row of the whole list.
        for (int g = 0; g < adapter.getItemCount(); g++) {
            List<OrderItem> group = adapter.getItem(g).getOrderItems();
            row(groups, group.get(group.size() - 1).getOrderNumber());
        }
        // Scrolling by far more than the content's height stops at the end of the list, so the
        // last group's holder is laid out.
        groups.scrollBy(0, 100_000);
        LoggedInDriver.idle();
        // The nested list of the last group; its last child is the row of that group's last order.
        RecyclerView patch = groups.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView
                .findViewById(R.id.patchList);
        View status = patch.getChildAt(patch.getChildCount() - 1).findViewById(R.id.btn_status);
        int[] button = new int[2];
        int[] strip = new int[2];
        status.getLocationOnScreen(button);
        home.findViewById(R.id.bottomDashboard).getLocationOnScreen(strip);
        // getLocationOnScreen writes x into [0] and y into [1]; the button's bottom edge (top y
        // plus height) must not pass the strip's top y, so a button at y 1700 and 120 high passes
        // only if the strip starts at 1820 or lower.
        assertTrue(button[1] + status.getHeight() <= strip[1]);
    }

    @Test
    public void acceptingAnUnassignedOrderGivesItToTheDriver() throws Exception {
        s = new OrdersSession(data -> { });
        MainActivity home = s.driver.home();
        // The new-orders tab lists orders not yet assigned to anyone.
        choose(home, R.id.menu_new_orders);
        RecyclerView groups = orders(home, NewOrderGroupFragment.TAG);
        assertEquals("Accept", ((TextView) row(groups, "AWB0001010").findViewById(R.id.ftv_status)).getText().toString());
        tapStatus(groups, "AWB0001010");
        // The status is read from the back end, so the test waits until the accept call has
        // reached it.
        waitFor("the acceptance", () -> "accepted".equals(s.status(1010)));
        assertEquals(101, s.driver.get("/api/v2/driver/order/1010").getAsJsonObject("driver").get("id").getAsInt());
    }

    @Test
    public void anOrderGoesFromPickupToDeliveryWithPaymentsAndSignatures() throws Exception {
        // 1001: accepted, cash paid by the sender (service 25 due), COD 150 due from the recipient;
        // as an express (bullet) parcel the driver takes it straight on to the recipient
        s = new OrdersSession(data -> OrdersSession.order(data, 1001).getAsJsonObject("package").addProperty("courier_type", "BULLET"));
        MainActivity home = s.driver.home();
        RecyclerView groups = orders(home, OrderGroupFragment.TAG);
        // Two steps take the order from accepted to arrived at the sender, the only state in which
        // the pickup dialogs open.
        step(groups, "AWB0001001", OrderStatus.ON_PICK_UP);
        step(groups, "AWB0001001", OrderStatus.ARRIVED);

        // the sender pays the service fee, then signs; the AWB is scanned
        tapStatus(groups, "AWB0001001");
        // Accepts the payment prompt opened by the tap; the signature dialog appears only after
        // it.
        confirm();
        View sender = dialog(home, "signature_dialog");
        // The sender's name field comes filled in from the order.
        assertEquals("Gadget Hub LLC", ((EditText) sender.findViewById(R.id.etNameSender)).getText().toString());
        sender.findViewById(R.id.tvBarcodeReader).performClick();
        // The reader is started for a result, and getNextStartedActivityForResult consumes the
        // recorded start, so it can be read only once.
        Intent scanner = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CodabarScannerActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner's answer is fed back as if a scan had happened, with the code and its format
        // as extras.
        shadowOf(home).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "AWB0001001").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        EditText waybill = sender.findViewById(R.id.tvWaybill);
        // The waybill field is filled asynchronously after the result comes in.
        waitFor("the AWB", () -> "AWB0001001".equals(waybill.getText().toString()));
        // a photo from the chooser's gallery row
        sender.findViewById(R.id.btnPhotoSender).performClick();
        // chooseGallery picks the gallery entry from the chooser and returns the intent to answer,
        // here with a picked image.
        shadowOf(home).receiveResult(chooseGallery(home), Activity.RESULT_OK, pickedImage("parcel.png"));
        // The photo thumbnail only becomes visible once the image has been taken in.
        waitFor("the photo", () -> sender.findViewById(R.id.iBtnPhoto).getVisibility() == View.VISIBLE);
        sign(sender.findViewById(R.id.signature_pad));
        sender.findViewById(R.id.btnSaveSender).performClick();
        // Saving the sender dialog moves the row's shown status to PICKED_UP.
        waitFor("the pickup", () -> shown(groups, "AWB0001001") == OrderStatus.PICKED_UP);

        // The BULLET courier type set in the seed lets the picked-up order go straight out for
        // delivery.
        step(groups, "AWB0001001", OrderStatus.OUT_FOR_DELIVERY);
        step(groups, "AWB0001001", OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS);

        // the recipient pays the COD, then signs
        tapStatus(groups, "AWB0001001");
        confirm();
        View recipient = dialog(home, "re_signature_dialog");
        // an AWB the back end does not know: refused locally, then by the back end, as invalid
        ShadowToast.reset();
        ((EditText) recipient.findViewById(R.id.tvRecipWaybill)).setText("AWB000999999");
        // Exactly two toasts are expected after the reset, so any other toast shown in between
        // would keep this wait from ending.
        waitFor("the back end's answer", () -> ShadowToast.shownToastCount() == 2);
        // The latest toast is the back end's answer: the no-result message.
        assertEquals(home.getString(R.string.message_text_barcode_result_no), ShadowToast.getTextOfLatestToast());
        ((EditText) recipient.findViewById(R.id.tvRecipWaybill)).setText("AWB0001001");
        sign(recipient.findViewById(R.id.signature_pad));
        // With the known AWB and a signature, saving completes the delivery.
        recipient.findViewById(R.id.btnSave).performClick();
        waitFor("the delivery", () -> "completed".equals(s.status(1001)));

        JsonObject order = s.driver.get("/api/v2/driver/order/1001");
        List<String> paid = new ArrayList<>();
        // Only charges flagged paid are collected, in the back end's array order, so the list must
        // read service first and then cod.
        for (JsonElement charge : order.getAsJsonArray("charge_items")) {
            if (charge.getAsJsonObject().get("paid").getAsBoolean()) {
                paid.add(charge.getAsJsonObject().get("charge_type").getAsString());
            }
        }
        assertEquals(Arrays.asList("service", "cod"), paid);
        // The first stored barcode is the AWB scanned at pickup.
        assertEquals("AWB0001001", order.getAsJsonArray("barcodes").get(0).getAsJsonObject().get("barcode").getAsString());
        // Non-null ids show that the sender's signature, the sender's photo and the recipient's
        // signature were uploaded and linked to the order.
        assertFalse(order.get("sender_signature_id").isJsonNull());
        assertFalse(order.get("sender_photo_id").isJsonNull());
        assertFalse(order.get("delivery_signature_id").isJsonNull());
    }

    @Test
    public void aMultiBoxOrderRefusesABarcodeNotItsOwn() throws Exception {
        // 1002: at the sender, two boxes, its service fee already paid
        s = new OrdersSession(data -> {
            JsonObject order = arrived(data);
            // Two pieces make the sender dialog count boxes in the multi-item scanner.
            order.addProperty("piece_count", 2);
        });
        MainActivity home = s.driver.home();
        RecyclerView groups = orders(home, OrderGroupFragment.TAG);
        tapStatus(groups, "AWB0001002");
        View sender = dialog(home, "signature_dialog");
        // The button starts ScanMultiItemOrderActivity for a result; the test builds that activity
        // itself from the recorded intent.
        sender.findViewById(R.id.multiScanButton).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        // setup runs the activity through create, start and resume; the finally block below takes
        // it down again even when an assertion fails.
        ActivityController<ScanMultiItemOrderActivity> controller = Robolectric.buildActivity(ScanMultiItemOrderActivity.class, intent).setup();
        try {
            ScanMultiItemOrderActivity scanner = controller.get();
            TextView count = scanner.findViewById(R.id.tvOrderCount);
            // The label reads scanned boxes against the order's piece count.
            assertEquals("Scanned 0 of 2", count.getText().toString());

            // the AWB of another of the driver's orders
            ShadowToast.reset();
            // scan feeds the barcode to the running scanner as if it had been read.
            scan("AWB0001003");
            waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
            assertEquals(scanner.getString(R.string.message_text_barcode_result_no), ShadowToast.getTextOfLatestToast());
            assertEquals("Scanned 0 of 2", count.getText().toString());
            // The driver button stays hidden while not every box has been scanned.
            assertFalse(scanner.findViewById(R.id.fab_driver).isShown());

            // then its own: one box of two, the refused code did not count
            ShadowToast.reset();
            scan("AWB0001002");
            waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
            // The order's own code counts once, giving one of two; the refused code added nothing.
            assertEquals("Scanned 1 of 2", count.getText().toString());
            assertFalse(scanner.findViewById(R.id.fab_driver).isShown());
        } finally {
            // Lifecycle calls in the order Android makes them, so the activity does not outlive
            // the test.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theCompletedListLoadsTheNextPageAtItsEnd() throws Exception {
        // 25 more completed orders of driver1 (27 in all: pages of 20)
        s = new OrdersSession(data -> {
            // Twenty-five copies of order 1006: i = 1 gives id 5001, number AWB0005001 and
            // created_date now-31h, and i = 25 gives id 5025, AWB0005025 and now-55h.
            for (int i = 1; i <= 25; i++) {
                // deepCopy keeps the edits off order 1006 itself and off the other copies.
                JsonObject order = OrdersSession.order(data, 1006).deepCopy();
                order.addProperty("id", 5000 + i);
                order.addProperty("order_number", "AWB000" + (5000 + i));
                order.addProperty("created_date", "now-" + (30 + i) + "h");
                data.getAsJsonArray("orders").add(order);
            }
        });
        MainActivity home = s.driver.home();
        choose(home, R.id.menu_completed);
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag(CompletedOrdersFragment.TAG).getView().findViewById(R.id.recycler);
        // The first page holds 20 of the 27 completed orders.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        // Scrolling past the end is what asks for the next page.
        list.scrollBy(0, 100_000);
        // 20 from the first page plus the remaining 7.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 27);
        Set<String> numbers = new HashSet<>();
        for (OrderItem order : ((CompletedOrderItemAdapter) list.getAdapter()).getData()) {
            numbers.add(order.getOrderNumber());
        }
        // A set drops repeated numbers, so a page loaded twice would leave fewer than 27 entries.
        assertEquals(27, numbers.size());
    }

    /** 1002 with the driver at the sender, its service fee paid. */
    private static JsonObject arrived(JsonObject data) {
        // order returns the object held in data, so the edits below change the seeded order
        // itself.
        JsonObject order = OrdersSession.order(data, 1002);
        order.addProperty("status", "arrived");
        // Marks the order's service charge paid.
        OrdersSession.paid(order, "service");
        return order;
    }

    /**
     * The text of the status button on the order's row.
     */
    private static String label(RecyclerView groups, String orderNumber) {
        return ((TextView) row(groups, orderNumber).findViewById(R.id.ftv_status)).getText().toString();
    }

    @Test
    public void withTheArrivedStepTheButtonMarksArrivalFirstAndOfflineTheChangeWaitsForTheSync() throws Exception {
        s = new OrdersSession(data -> { });
        // Offline is set before the screen opens, so the steps below are only queued locally.
        PreferenceUtils.saveOffline(true);
        RecyclerView groups = orders(s.driver.home(), OrderGroupFragment.TAG);
        // With the arrived step enabled by default, the first tap marks arrival.
        assertEquals("Arrived", label(groups, "AWB0001002"));
        step(groups, "AWB0001002", OrderStatus.ARRIVED);
        // After arrival the same button offers completion.
        assertEquals("Complete", label(groups, "AWB0001002"));
        step(groups, "AWB0001004", OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS);

        List<String> queued = new ArrayList<>();
        // The local queue of status changes not yet synced, in the order they were made.
        for (HistoryItem item : HistoryItem.getHistoryItemForSync()) {
            queued.add(item.getOrderId() + " " + item.getStatus());
        }
        assertEquals(Arrays.asList("1002 ARRIVED", "1004 ARRIVED_TO_DELIVERY_ADDRESS"), queued);
        // The back end still has the earlier status because nothing was sent while offline.
        assertEquals("on_his_way", s.status(1002));
    }

    @Test
    public void withoutTheArrivedStepTheButtonGoesStraightToPayment() throws Exception {
        // Turns the arrived step off in the first marketplace's settings.
        s = new OrdersSession(data -> data.getAsJsonArray("marketplaces").get(0).getAsJsonObject()
                .getAsJsonObject("settings").addProperty("arrivedStatusEnabled", false));
        RecyclerView groups = orders(s.driver.home(), OrderGroupFragment.TAG);
        // Without the arrived step the button offers completion from the start.
        assertEquals("Complete", label(groups, "AWB0001002"));

        // on the way to the sender: the sender's service fee (cash, unpaid) is asked for
        tapStatus(groups, "AWB0001002");
        // The tap opened the payment prompt as the most recent dialog.
        MaterialDialog payment = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(groups.getContext().getString(R.string.confirm_payment_receive), payment.getTitleView().getText().toString());
        // Declines the payment prompt.
        payment.getActionButton(DialogAction.NEGATIVE).performClick();

        // out for delivery, the fees received and the sender's choice for an absent recipient
        // "do not deliver": the delivery fails, with no arrival step
        step(groups, "AWB0001004", OrderStatus.DELIVER_FAILED);
        assertEquals("delivery_failed", s.status(1004));
        // With the payment declined, 1002 stays where it was.
        assertEquals(OrderStatus.ON_PICK_UP, shown(groups, "AWB0001002"));
    }

    @Test
    public void theSenderSignatureIsRefusedWithoutAName() throws Exception {
        // The seed puts 1002 at the sender with its service fee paid.
        s = new OrdersSession(OrdersTest::arrived);
        MainActivity home = s.driver.home();
        RecyclerView groups = orders(home, OrderGroupFragment.TAG);
        tapStatus(groups, "AWB0001002");
        View sender = dialog(home, "signature_dialog");
        ((EditText) sender.findViewById(R.id.etNameSender)).setText("");
        ((EditText) sender.findViewById(R.id.tvWaybill)).setText("AWB0001002");
        sign(sender.findViewById(R.id.signature_pad));
        // Saves with a signature and an AWB but an empty name.
        sender.findViewById(R.id.btnSaveSender).performClick();
        // Lets the dialog's field check run before the outcome is read.
        LoggedInDriver.idle();

        assertEquals(home.getString(R.string.message_please_fill_all_fields), ShadowToast.getTextOfLatestToast());
        // The dialog stays open, nothing is queued for sync and the status is unchanged.
        assertTrue(sender.isShown());
        assertTrue(SignatureItem.getSignatureItemForSync().isEmpty());
        assertEquals(OrderStatus.ARRIVED, shown(groups, "AWB0001002"));

        // with the name given, the AWB typed (the field never left) is saved with the pickup
        ((EditText) sender.findViewById(R.id.etNameSender)).setText("Bloom Flowers");
        // The same dialog, with the earlier AWB and signature, is saved again.
        sender.findViewById(R.id.btnSaveSender).performClick();
        waitFor("the pickup", () -> "picked_up".equals(s.status(1002)));
        JsonObject order = s.driver.get("/api/v2/driver/order/1002");
        // The back end stores the AWB typed into the field.
        assertEquals("AWB0001002", order.getAsJsonArray("barcodes").get(0).getAsJsonObject().get("barcode").getAsString());
    }

    @Test
    public void leftWithTheConciergeAfterTheCodIsReceived() throws Exception {
        // 1003 at the recipient's address, its COD unpaid; an absent recipient's parcel is left
        // with the concierge. The order asks for an ID card, which driver1 is not required to take.
        s = new OrdersSession(data -> {
            // The seed puts 1003 at the recipient with the concierge as the absent-recipient
            // choice and an ID card asked for.
            JsonObject order = OrdersSession.order(data, 1003);
            order.addProperty("status", "arrived_to_delivery_address");
            order.addProperty("recipient_not_available", "leave_with_concierge");
            order.addProperty("id_card_required", true);
        });
        MainActivity home = s.driver.home();
        RecyclerView groups = orders(home, OrderGroupFragment.TAG);
        tapStatus(groups, "AWB0001003");
        // Accepts the payment prompt for the COD.
        confirm();
        View recipient = dialog(home, "re_signature_dialog");
        assertEquals(View.GONE, recipient.findViewById(R.id.titleIdRequired).getVisibility());
        ((EditText) recipient.findViewById(R.id.tvRecipWaybill)).setText("AWB0001003");
        sign(recipient.findViewById(R.id.signature_pad));
        recipient.findViewById(R.id.btnSave).performClick();
        waitFor("the delivery", () -> "completed".equals(s.status(1003)));
        // The back end records the concierge as the way the parcel was handed over.
        assertEquals("left_with_concierge", s.driver.get("/api/v2/driver/order/1003").get("actual_delivery_option").getAsString());
    }
}
