/*
 * Robolectric tests reach an order's details as a driver does and check what they show, the
 * failed-delivery reason flow and the photo viewer. open first runs the sync adapter so the order
 * is stored on the phone, then opens the home screen. It scrolls the orders list until the area's
 * group appears, expands the group and taps the order card twice, which starts
 * OrderDetailsActivity. The failed-delivery tests chain screens by hand: details starts
 * ReasonListActivity for result, which starts ReasonMessageActivity, and each result is handed
 * back with receiveResult, innermost first. failDelivery stores the reason request's intent in
 * reasonRequest so that a test can later return the reason list's result to the details screen.
 */
package com.miretor.wingdriver.ui.order.v2;

import static com.miretor.wingdriver.ui.LoggedInDriver.await;
import static com.miretor.wingdriver.ui.LoggedInDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SyncResult;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.sync.OrderSyncAdapter;
import com.miretor.wingdriver.ui.ImageViewActivity;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.reason.ReasonListActivity;
import com.miretor.wingdriver.ui.reason.ReasonMessageActivity;
import com.miretor.wingdriver.utility.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stubserver.ServerState;

/**
 * Order details as the driver reaches them: the orders list, then a tap on the order. Order
 * AWB0001004 is out for delivery to Lena Fischer with two parcel photos on the stand-in back end.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

    /**
     * Session for the current test, replaced in logIn and stopped in stop.
     */
    private LoggedInDriver driver;
    /**
     * Filled by failDelivery; receiveResult uses this intent to find the details screen's request,
     * so failDelivery must run before it is read.
     */
    private Intent reasonRequest;

    @Before
    public void logIn() throws Exception {
        driver = new LoggedInDriver("driver1@courier.example", "secret1");
    }

    @After
    public void stop() {
        driver.stop();
    }

    /**
     * Depth-first search in child index order for the first TextView whose whole text equals the
     * given string; null when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The page whose left edge equals the pager's scroll offset is the one in view; its R.id.image
     * is returned, and when no child lines up an AssertionError is thrown.
     */
    private static ImageView onScreen(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i).findViewById(R.id.image);
        }
        throw new AssertionError("no page on screen");
    }

    /**
     * The view must be a TextView, or the cast throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The driver's orders on the phone, as the app's sync brings them from the back end. */
    private static void syncOrders() {
        // EXTRA_SYNC_ALL is passed as the string true, not as a boolean.
        Bundle extras = new Bundle();
        extras.putString(OrderSyncAdapter.EXTRA_SYNC_ALL, "true");
        // onPerformSync is called directly with a null account and provider client and a fresh
        // SyncResult, not through the system's sync manager.
        new OrderSyncAdapter(RuntimeEnvironment.getApplication(), true)
                .onPerformSync(null, extras, "com.miretor.wingdriver.sync", null, new SyncResult());
    }

    /**
     * The driver scrolls to the order's area in the list and opens its group; the first tap on
     * the order's card expands it, the second opens it.
     */
    private OrderDetailsActivity open(String area, String orderNumber) throws Exception {
        // Sync runs before the home screen opens, so the orders are already stored when the list
        // is built.
        syncOrders();
        MainActivity home = driver.home();
        View root = home.getWindow().getDecorView();
        RecyclerView list = home.findViewById(R.id.recycler);
        // Waits until the list has an adapter with at least one row before scrolling.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Scrolls one position at a time, advancing 50 ms each step so the list can lay out new
        // rows, until the area's text is on screen or the adapter is exhausted; if it never
        // appears, group is null and the climb below throws.
        for (int i = 0; withText(root, area) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View group = withText(root, area);
        while (group.getParent() != list) group = (View) group.getParent();
        group.performClick();
        idle();
        // The card is looked up again before each tap, because the first tap expands it and can
        // rebind the views.
        for (int tap = 0; tap < 2; tap++) {
            View card = withText(root, orderNumber);
            while (card.getId() != R.id.job_card_item) card = (View) card.getParent();
            card.performClick();
            idle();
        }
        // The intent from the second tap is the only one taken; the assertion checks that it opens
        // the details screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        idle();
        return details;
    }

    /** The reason screen the failed button opens, with the back end's reason texts loaded. */
    private ReasonListActivity failDelivery(OrderDetailsActivity details) throws Exception {
        // The failed button starts the reason list for result; request code 2002 ties its answer
        // back to the details screen.
        details.findViewById(R.id.deliveryFailed).performClick();
        ShadowActivity.IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(2002, request.requestCode);
        reasonRequest = request.intent;
        ReasonListActivity reasons = Robolectric.buildActivity(ReasonListActivity.class, request.intent).setup().get();
        ListView list = reasons.findViewById(R.id.mobile_list);
        // The adapter appears once the reason list has loaded its items.
        await(() -> list.getAdapter() != null);
        // The reason is found by the display name OrderStatus gives it; if no row matches, the
        // loop runs off the adapter and getItem throws.
        String name = OrderStatus.getName(reasons, OrderStatus.RECIPIENT_NOT_AVAILABLE);
        int position = 0;
        while (!name.equals(((SelectItem) list.getAdapter().getItem(position)).getName())) position++;
        // The click uses a fresh row view from the adapter and passes the position as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return reasons;
    }

    /** The reason's explanation, answered with yes or no; its answer goes back to the reason list. */
    private static void answer(ReasonListActivity reasons, int button) {
        // The reason list has started the explanation for result, and that request is taken here.
        ShadowActivity.IntentForResult explain = shadowOf(reasons).getNextStartedActivityForResult();
        assertEquals(ReasonMessageActivity.class.getName(), explain.intent.getComponent().getClassName());
        ReasonMessageActivity message = Robolectric.buildActivity(ReasonMessageActivity.class, explain.intent).setup().get();
        idle();
        message.findViewById(button).performClick();
        // The message screen's shadow holds the result code and intent it set when the button was
        // clicked.
        ShadowActivity answered = shadowOf(message);
        // Returns that answer to the reason list with the explanation's intent, the way the system
        // would on finish.
        shadowOf(reasons).receiveResult(explain.intent, answered.getResultCode(), answered.getResultIntent());
        idle();
    }

    @Test
    public void openingAnOrderShowsSenderRecipientParcelAndPayment() throws Exception {
        OrderDetailsActivity details = open("Dubai Marina", "AWB0001004");
        // The screen fills in asynchronously, so the recipient name is awaited before any field is
        // read.
        await(() -> "Lena Fischer".equals(text(details, R.id.receiverName)));

        assertEquals("Lena Fischer", text(details, R.id.tvClientName));
        assertEquals("Gadget Hub LLC", text(details, R.id.senderName));
        assertEquals("Bay Square, Building 4", text(details, R.id.senderAddres1));
        assertEquals("Marina Heights Tower, Dubai Marina", text(details, R.id.receiverAddres1));
        assertEquals("Same day", text(details, R.id.nameServiceType));
        assertEquals("MEDIUM", text(details, R.id.itemTypeData));
        // service 25 already paid, so of the total 120.50 the driver collects the 95.50 COD
        assertEquals("25.00 AED", text(details, R.id.transportData));
        assertEquals(details.getString(R.string.payment_paid), text(details, R.id.paymentStatusServiceButton));
        assertEquals("95.50 AED", text(details, R.id.collectCashData));
        assertEquals("95.50 AED", text(details, R.id.tv_total_collect));
        // The order is out for delivery, so the failed button shows and the accept button is
        // hidden.
        assertTrue(details.findViewById(R.id.deliveryFailed).isShown());
        assertFalse(details.findViewById(R.id.btnAccept).isShown());
    }

    @Test
    public void deliveryFailedWithAChosenReasonUpdatesTheOrderOnTheBackEnd() throws Exception {
        OrderDetailsActivity details = open("Dubai Marina", "AWB0001004");
        ReasonListActivity reasons = failDelivery(details);
        answer(reasons, R.id.btnYes);
        // Once the yes answer finishes the reason list, its shadow holds the chosen reason as its
        // result.
        ShadowActivity chosen = shadowOf(reasons);
        assertTrue(reasons.isFinishing());
        // Hands the reason list's result back to details under the saved request, which makes
        // details update the order.
        shadowOf(details).receiveResult(reasonRequest, chosen.getResultCode(), chosen.getResultIntent());

        // Polls the back end's copy of order 1004 until its status is the chosen reason.
        await(() -> "recipient_not_available".equals(driver.get("/api/v2/driver/order/1004").get("status").getAsString()));
        // The status field shows the reason's display name in upper case.
        String shown = OrderStatus.getName(details, OrderStatus.RECIPIENT_NOT_AVAILABLE).toUpperCase();
        await(() -> shown.equals(text(details, R.id.orderStatusNameIdDa)));
    }

    @Test
    public void withNoReasonTextsOnTheBackEndTheReasonsStillShow() throws Exception {
        // Empties reason_messages on the server before the screen opens, so no reason has an
        // explanation text.
        ServerState.data(driver.server, "reason_messages", new JsonArray());
        // failDelivery still finds and clicks the reason, so the list must load even with no
        // texts.
        ReasonListActivity reasons = failDelivery(open("Dubai Marina", "AWB0001004"));
        // no explanation to confirm: the chosen reason is returned at once
        assertTrue(reasons.isFinishing());
    }

    @Test
    public void answeringNoToTheReasonExplanationLeavesTheOrderAsItWas() throws Exception {
        OrderDetailsActivity details = open("Dubai Marina", "AWB0001004");
        ReasonListActivity reasons = failDelivery(details);
        answer(reasons, R.id.btnNo);
        ShadowActivity chosen = shadowOf(reasons);
        assertTrue(reasons.isFinishing());
        // A no answer ends the reason list with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, chosen.getResultCode());
        shadowOf(details).receiveResult(reasonRequest, chosen.getResultCode(), chosen.getResultIntent());
        idle();

        // Read straight after idle: the cancelled result must not have sent any update, so the
        // status is still out_for_delivery.
        assertEquals("out_for_delivery", driver.get("/api/v2/driver/order/1004").get("status").getAsString());
        assertTrue(details.findViewById(R.id.deliveryFailed).isShown());
    }

    @Test
    public void photoViewerPagesThroughTheOrderPhotos() throws Exception {
        OrderDetailsActivity details = open("Dubai Marina", "AWB0001004");
        LinearLayout photos = details.findViewById(R.id.llPhotos);
        // Waits for both photo thumbnails before tapping the first.
        await(() -> photos.getChildCount() == 2);
        photos.getChildAt(0).performClick();

        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        assertEquals(details.getString(R.string.parcel_details_photos), viewer.getSupportActionBar().getTitle());
        ViewPager pager = viewer.findViewById(R.id.advertImage);
        // The viewer gets both photos, not only the tapped one.
        assertEquals(2, pager.getAdapter().getCount());

        // Without smooth scrolling the pager's scroll offset moves to page 1 at once, which
        // onScreen relies on.
        pager.setCurrentItem(1, false);
        idle();
        assertEquals(1, pager.getCurrentItem());
        // the page on screen shows the second photo, loaded from the back end (blue, the first is orange)
        await(() -> onScreen(pager).getDrawable() instanceof BitmapDrawable);
        // The top-left pixel of the shown bitmap is compared as an ARGB int.
        assertEquals(0xFF3949AB, ((BitmapDrawable) onScreen(pager).getDrawable()).getBitmap().getPixel(0, 0));
    }
}
