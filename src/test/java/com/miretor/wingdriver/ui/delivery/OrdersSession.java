package com.miretor.wingdriver.ui.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.sync.OrderSyncAdapter;
import com.miretor.wingdriver.ui.BaseFragment;
import com.miretor.wingdriver.ui.LoggedInDriver;
import com.miretor.wingdriver.ui.drawer.MainDrawerFragment;
import com.miretor.wingdriver.ui.job.JobsTestSupport;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.works.SyncAdapter;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * driver1 logged in on the stand-in back end, whose data may be changed first, with the
 * marketplace settings and the orders the app keeps (its sync), and the camera allowed.
 */
final class OrdersSession {

    final LoggedInDriver driver;

    /**
     * The app's io work on one thread, in the order it starts. On a pool, a list reload that the
     * saved history item starts can read the order before its own save is written, and the store
     * then gives the in-memory order (the one being saved) its old status back.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    OrdersSession(Consumer<JsonObject> data) throws Exception {
        // Every Schedulers.io() user gets this single thread from here on; stop() restores the
        // default.
        Scheduler oneThread = Schedulers.from(io);
        RxJavaPlugins.setIoSchedulerHandler(pool -> oneThread);
        // Read relative to the working directory; the consumer then edits this copy in place.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")).getAsJsonObject();
        data.accept(seed);
        Path file = Files.createTempFile("orders-data", ".json");
        Files.write(file, seed.toString().getBytes("UTF-8"));
        // Read by StubServer.start inside the login below; cleared in finally, so later sessions
        // get the default data even if the login fails.
        System.setProperty("stubserver.data", file.toString());
        try {
            driver = new LoggedInDriver("driver1@courier.example", "secret1");
        } finally {
            System.clearProperty("stubserver.data");
        }
        // the marketplace settings as DriverGetTask stores them
        PreferenceUtils.saveMarketPlaceSettings(LoggedInDriver.userService().getMarketplaceSettings());
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the camera and gallery flows don't stop to ask.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle extras = new Bundle();
        // The extra is a string, not a boolean.
        extras.putString(OrderSyncAdapter.EXTRA_SYNC_ALL, "true");
        // Only a target for the injection, to reach the PublicService it holds.
        Services services = new Services();
        ((App) app).getApplicationComponent().inject(services);
        // Run directly here, so the local store holds the orders before a test opens the home
        // screen.
        new SyncAdapter().sync(app, extras, LoggedInDriver.userService(), services.publicService());
    }

    /** The stored order with this id. */
    static JsonObject order(JsonObject data, long id) {
        // Throws when the id is missing, so a wrong id in a test fails while seeding.
        for (JsonElement o : data.getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("id").getAsLong() == id) {
                return o.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no order " + id);
    }

    /** A charge of the stored order marked paid. */
    static void paid(JsonObject order, String type) {
        // Marks every charge of the type; none match, nothing changes.
        for (JsonElement c : order.getAsJsonArray("charge_items")) {
            if (type.equals(c.getAsJsonObject().get("charge_type").getAsString())) {
                c.getAsJsonObject().addProperty("paid", true);
            }
        }
    }

    String status(long id) {
        // Read from the server, not from the app's store.
        return driver.get("/api/v2/driver/order/" + id).get("status").getAsString();
    }

    /** The orders list of the home screen, once it shows rows. */
    static RecyclerView orders(MainActivity home, String tag) throws InterruptedException {
        View view = home.getSupportFragmentManager().findFragmentByTag(tag).getView();
        RecyclerView list = view.findViewById(R.id.recycler);
        // Waits until the first rows are laid out.
        JobsTestSupport.waitFor("the orders", () -> list.getChildCount() > 0);
        return list;
    }

    /** The row of the order in the orders list, its group opened and the row expanded as a tap does. */
    static View row(RecyclerView groups, String orderNumber) {
        View row = find(groups, orderNumber);
        // The buttons are hidden while the row is collapsed.
        if (row.findViewById(R.id.ll_buttons).getVisibility() != View.VISIBLE) {
            row.findViewById(R.id.job_card_item).performClick();
            LoggedInDriver.idle();
            // the expanded row is drawn anew
            row = find(groups, orderNumber);
        }
        return row;
    }

    private static View find(RecyclerView groups, String orderNumber) {
        OrderGroupAdapter adapter = (OrderGroupAdapter) groups.getAdapter();
        // Walks the adapter's data, not the views, so groups off screen are found too.
        for (int g = 0; g < adapter.getItemCount(); g++) {
            for (OrderItem order : adapter.getItem(g).getOrderItems()) {
                if (!orderNumber.equals(order.getOrderNumber())) {
                    continue;
                }
                // Scrolling, then a frame, gives the group a view holder; without them
                // findViewHolderForAdapterPosition can return null.
                groups.scrollToPosition(g);
                // a frame, so the rows show the list's data
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                View group = groups.findViewHolderForAdapterPosition(g).itemView;
                RecyclerView patch = group.findViewById(R.id.patchList);
                // A collapsed group opens its patch list on a tap.
                if (patch.getVisibility() != View.VISIBLE) {
                    group.performClick();
                    LoggedInDriver.idle();
                }
                // Only rows already laid out are searched.
                for (int i = 0; i < patch.getChildCount(); i++) {
                    View row = patch.getChildAt(i);
                    if (orderNumber.equals(((TextView) row.findViewById(R.id.tvOrderNumber)).getText().toString())) {
                        return row;
                    }
                }
            }
        }
        // Thrown as an AssertionError, which step() catches while the list reloads.
        throw new AssertionError("no row for " + orderNumber);
    }

    /** A tap on the order's status button; waits until the list shows the order in the status. */
    static void step(RecyclerView groups, String orderNumber, OrderStatus next) throws InterruptedException {
        tapStatus(groups, orderNumber);
        String name = OrderStatus.getName(groups.getContext(), next);
        // Both the adapter's data and the drawn label must show the new status.
        JobsTestSupport.waitFor(orderNumber + " " + next, () -> {
            try {
                return shown(groups, orderNumber) == next
                        && name.equals(((TextView) find(groups, orderNumber).findViewById(R.id.tvOrderStatus)).getText().toString());
            } catch (AssertionError | NullPointerException reloading) {
                return false;
            }
        });
    }

    /** The status of the order the list holds. */
    static OrderStatus shown(RecyclerView groups, String orderNumber) {
        OrderGroupAdapter adapter = (OrderGroupAdapter) groups.getAdapter();
        for (int g = 0; g < adapter.getItemCount(); g++) {
            for (OrderItem order : adapter.getItem(g).getOrderItems()) {
                if (orderNumber.equals(order.getOrderNumber())) {
                    return order.getStatus();
                }
            }
        }
        // null when the list lacks the order; comparisons with == are then false.
        return null;
    }

    /** The dialog of the orders list with this tag, once shown. */
    static View dialog(MainActivity home, String tag) throws InterruptedException {
        OrderGroupFragment orders = (OrderGroupFragment) home.getSupportFragmentManager().findFragmentByTag(OrderGroupFragment.TAG);
        // Both the fragment and its view are needed.
        JobsTestSupport.waitFor(tag, () -> orders.getChildFragmentManager().findFragmentByTag(tag) != null
                && orders.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return orders.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The yes of the confirmation dialog on top. */
    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        LoggedInDriver.idle();
    }

    /** A tap on the order's status button. */
    static void tapStatus(RecyclerView groups, String orderNumber) {
        row(groups, orderNumber).findViewById(R.id.btn_status).performClick();
        LoggedInDriver.idle();
    }

    /** The home screen's module chosen in the drawer. */
    static void choose(MainActivity home, int menuId) {
        MainDrawerFragment drawer = (MainDrawerFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MainDrawerFragment.class.getSimpleName());
        // Calls the drawer's listener directly, without opening the drawer.
        drawer.onNavigationItemSelected(drawer.getMenu().findItem(menuId));
        // Gives the module's fragment time to replace the old one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The app's injected services. */
    static class Services extends BaseFragment {
        PublicService publicService() {
            return publicService;
        }
    }

    void stop() {
        driver.stop();
        // A null handler brings back the default io scheduler.
        RxJavaPlugins.setIoSchedulerHandler(null);
        // Tasks already queued still run; no new ones are taken.
        io.shutdown();
    }
}
