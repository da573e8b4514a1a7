/*
 * Shows one order and sends the status changes the driver makes, storing them for later when
 * offline. onCreate wires the buttons and registers on EventBus and a "FetchStatus" receiver. It
 * then takes the order from the intent, the local database or the server, in that order, before
 * showOrder draws it. showOrder picks the visible actions from the status and either adds the
 * details fragment or sends it the refreshed order. Every status change goes through
 * updateOrderStatus and ends in saveOrder, which refreshes this screen and the lists, or removes a
 * rejected order and closes the screen.
 */
package com.miretor.wingdriver.ui.order.v2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.ActivityOrdersStatus;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderUpdateNotification;
import com.miretor.wingdriver.data.RefreshEvent;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.HistoryItem;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.ui.order.OrderAcceptTask;
import com.miretor.wingdriver.ui.order.OrderGetTask;
import com.miretor.wingdriver.ui.order.OrderUpdateStatusTask;
import com.miretor.wingdriver.ui.order.RequestRecipientLocationTask;
import com.miretor.wingdriver.ui.order.details.OpenOrderDetailsFragment;
import com.miretor.wingdriver.utility.ActivityHelper;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.Constants;
import com.miretor.wingdriver.utility.MyRoboAsyncTask;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.RxHelper;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.works.OrderSyncWorker;
import com.miretor.wingdriver.works.SyncDatabaseWorker2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * One order (extra "order", or "order_id" from a push notification): the contact and address of
 * the current leg on top, OpenOrderDetailsFragment below, and the actions its status allows:
 * accept or reject a new order, pickup or delivery failed (the reason chosen on ReasonListActivity
 * becomes the status), to be returned, request the recipient's location, navigate, call and
 * WhatsApp. A refreshed copy of the order is passed to the fragment as "order-event-update".
 */
public class OrderDetailsActivity extends DialogFragmentActivity {

    @BindView(R.id.btnReject)
    Button btnReject;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.btnToBeReturn)
    Button btnToBeReturn;
    @BindView(R.id.pickUpFailed)
    Button btnPickupFailed;
    @BindView(R.id.deliveryFailed)
    Button btnDeliverFailed;
    @BindView(R.id.btn_request_recipient_location)
    Button btnRequestRecipientLocation;
    @BindView(R.id.fragment_container)
    FrameLayout frameLayout;
    @BindView(info.androidhive.barcode.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    @BindView(R.id.collapse_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.iconCompany)
    TextView iconCompany;
    @BindView(R.id.tvClientName)
    TextView tvClientName;
    @BindView(R.id.tvAddressName1)
    TextView tvAddressName1;
    @BindView(R.id.tvAddressName2)
    TextView tvAddressName2;
    @BindView(R.id.fab)
    FloatingActionButton navigationBtn;
    @BindView(R.id.fabCall)
    FloatingActionButton callBtn;
    @BindView(R.id.fabWhatsapp)
    FloatingActionButton fabWhatsapp;

    /**
     * Null while an order opened by id is still being fetched from the server. The event and
     * broadcast handlers check for this.
     */
    private OrderItem order;

    public static void startActivity(Context context, OrderItem order) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        // The cast picks the Parcelable overload of putExtra, which getParcelableExtra in onCreate
        // reads back.
        intent.putExtra("order", (Parcelable) order);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_white_icon);
        }
        changeStatusBarColor(false);

        btnAccept.setOnClickListener(v -> acceptOrder());
        btnReject.setOnClickListener(v -> rejectOrder());
        // To be returned needs no reason, so it goes straight to the status update with an empty
        // note.
        btnToBeReturn.setOnClickListener(v -> updateOrderStatus(OrderStatus.TO_BE_RETURNED, ""));
        // The reason screen's answer comes back through onActivityResult; true marks the pickup
        // case, false the delivery case.
        btnPickupFailed.setOnClickListener(v -> ActivityHelper.startFailReasonActivity(this, order, true));
        btnDeliverFailed.setOnClickListener(v -> ActivityHelper.startFailReasonActivity(this, order, false));
        btnRequestRecipientLocation.setOnClickListener(v -> requestRecipientLocation());
        navigationBtn.setOnClickListener(v -> {
            Location location = currentLocation();
            // Without an address for the current leg there is nothing to navigate to.
            if (location == null) {
                ToastUtils.show(this, R.string.error);
                return;
            }
            ActivityHelper.startGoogleMaps(this, location.getLat(), location.getLon(), location.getAddress());
        });
        // The fragment's phone icons run the whole call flow (choice of number, call record).
        callBtn.setOnClickListener(v -> findViewById(isPickup() ? R.id.image_phone : R.id.image_phone_to).performClick());
        fabWhatsapp.setOnClickListener(v -> startWhatsApp());

        EventBus.getDefault().register(this);
        // Registered before the order is looked up, so the early return further down still leaves
        // it registered for onDestroy to remove.
        IntentFilter filter = new IntentFilter("FetchStatus");
        // The flag exists from API 33. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(fetchStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(fetchStatusReceiver, filter);
        }

        order = getIntent().getParcelableExtra("order");
        if (order == null) {
            // A missing extra gives 0, which is still looked up locally and then fetched.
            long orderId = getIntent().getLongExtra("order_id", 0);
            order = OrderItem.getById(orderId);
            if (order == null) {
                // The header and fragment stay empty until loadOrder's callback calls
                // showOrder(true).
                loadOrder(orderId);
                return;
            }
        }
        // After recreation the fragment manager restores the existing fragment, so it is only
        // updated by broadcast rather than added again.
        showOrder(savedInstanceState == null);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Both registrations in onCreate run on every path, so both are undone here.
        unregisterReceiver(fetchStatusReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** An order pushed to the driver that is not stored yet comes from the server. */
    private void loadOrder(long orderId) {
        new OrderGetTask(this, userService, orderId) {
            @Override
            protected void onSuccess(OrderItem orderItem) throws Exception {
                super.onSuccess(orderItem);
                // The server has no such order, so there is nothing to show.
                if (orderItem == null) {
                    finish();
                    return;
                }
                order = orderItem;
                showOrder(true);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Any failure closes the screen, since no order is available to draw.
                ToastUtils.show(OrderDetailsActivity.this, R.string.error);
                finish();
            }
        }.get();
    }

    private void showOrder(boolean addFragment) {
        Location location = currentLocation();
        // Same fallback as the job screen: the contact name, then the customer's name, then an
        // empty string.
        String client = location != null && !TextUtils.isEmpty(location.getContactName())
                ? location.getContactName() : order.getCustomer() != null ? order.getCustomer().getName() : "";
        iconCompany.setText(TextUtils.isEmpty(client) ? "" : client.substring(0, 1).toUpperCase());
        tvClientName.setText(client);
        tvAddressName1.setText(location != null ? location.getAddress() : "");
        tvAddressName2.setText(location != null ? location.getDetails() : "");
        setTitle(order.getOrderNumber());

        OrderStatus status = order.getStatus();
        // Example: OUT_FOR_RETURN counts as a return, so even if it is among the delivery
        // statuses, isDelivery is false. Delivery failed, to be returned and the location request
        // then stay hidden.
        boolean isNew = OrderStatus.getNewStatuses().contains(status);
        boolean isReturn = Arrays.asList(OrderStatus.TO_BE_RETURNED, OrderStatus.OUT_FOR_RETURN).contains(status);
        boolean isDelivery = OrderStatus.getDeliveryStatuses().contains(status) && !isReturn;
        ViewUtils.setGone(btnAccept, !isNew);
        ViewUtils.setGone(btnReject, !isNew);
        // Pickup failed is offered for any pickup status, independent of the delivery buttons.
        ViewUtils.setGone(btnPickupFailed, !OrderStatus.getPickupsStatuses().contains(status));
        ViewUtils.setGone(btnDeliverFailed, !isDelivery);
        ViewUtils.setGone(btnToBeReturn, !isDelivery);
        ViewUtils.setGone(btnRequestRecipientLocation, !isDelivery);
        // As the fragment's phone icons: no calls for a new or a completed order.
        boolean noContact = status == OrderStatus.UNASSIGNED || status == OrderStatus.COMPLETED;
        ViewUtils.setGone(callBtn, noContact);
        ViewUtils.setGone(fabWhatsapp, noContact);

        // The first draw adds the fragment. Later draws send the order on the local
        // "order-event-update" broadcast, so the fragment keeps its state.
        if (addFragment) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,
                            OpenOrderDetailsFragment.newInstance(order, PreferenceUtils.getMarketplaceSettings()))
                    .commit();
        } else {
            Intent intent = new Intent("order-event-update");
            intent.putExtra("order", (Parcelable) order);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private boolean isPickup() {
        // Chosen by the order's status, unlike the job screen, which goes by job type. The same
        // order switches legs as its status moves on.
        return OrderStatus.isPickup(order.getStatus());
    }

    /** The sender's location while the order is picked up, the recipient's after. */
    private Location currentLocation() {
        return order.getLocation(isPickup());
    }

    private void startWhatsApp() {
        Location location = currentLocation();
        String phone = location != null ? location.getValidPhone() : null;
        // The toast names the sender or the recipient, depending on the current leg.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, isPickup() ? R.string.sender_phone_not_valid : R.string.recipient_phone_not_valid);
            return;
        }
        ActivityHelper.startWhatsAppChat(this, phone);
    }

    private void requestRecipientLocation() {
        new RequestRecipientLocationTask(this, userService, order.getId(), false) {
            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                ToastUtils.show(OrderDetailsActivity.this, getString(R.string.success_requestted));
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtils.show(OrderDetailsActivity.this, R.string.error);
            }
        }.get();
    }

    private void acceptOrder() {
        // Accepting needs a connection; unlike status updates, it has no offline fallback.
        if (!ApiUtils.connectionAllowed()) {
            ToastUtils.show(this, R.string.no_internet_con);
            return;
        }
        new OrderAcceptTask(this, order.getId()) {
            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                // A false answer changes nothing on screen.
                if (aBoolean) {
                    // On success, the order is synced and location updates are started. Its status
                    // is set locally to ACCEPTED and the screen redraws, so accept and reject
                    // disappear.
                    OrderSyncWorker.sync(OrderDetailsActivity.this, order.getId());
                    ActivityHelper.runLocationUpdate(OrderDetailsActivity.this);
                    order.setStatus(OrderStatus.ACCEPTED);
                    showOrder(false);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                showError(e);
            }
        }.update();
    }

    /** The driver picks one of the server's reasons for rejecting; it goes with the status. */
    private void rejectOrder() {
        new MyRoboAsyncTask<String>(this) {
            @Override
            public String call() throws Exception {
                // The reasons arrive as one comma-separated string.
                return userService.cancelReasonList(OrderStatus.REJECTED);
            }

            @Override
            protected void onSuccess(String reasons) throws Exception {
                super.onSuccess(reasons);
                // With no reasons offered, the order is rejected with no note. Otherwise "Too
                // far,Busy" lists two choices, and the chosen text becomes the note.
                if (TextUtils.isEmpty(reasons)) {
                    updateOrderStatus(OrderStatus.REJECTED, "");
                    return;
                }
                new MaterialDialog.Builder(OrderDetailsActivity.this)
                        .title(R.string.pls_select_reason)
                        .items(Arrays.asList(reasons.split(",")))
                        .itemsCallback((dialog, itemView, position, text) ->
                                updateOrderStatus(OrderStatus.REJECTED, text.toString()))
                        .negativeText(R.string.cancel)
                        .show();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                showError(e);
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests, and a cancelled reason screen, are ignored.
        if (resultCode != Activity.RESULT_OK || (requestCode != Constants.PICK_FAILED && requestCode != Constants.DELIVERY_FAILED)) {
            return;
        }
        OrderStatus status = OrderStatus.getStatusByOrdinal(data.getIntExtra("ordinal_id", 0));
        // UNASSIGNED means no reason was picked, so nothing is sent.
        if (OrderStatus.UNASSIGNED.equals(status)) {
            ToastUtils.show(this, R.string.pls_select_reason);
            return;
        }
        // As on the orders list: only these two reasons carry the driver's text.
        String cancellationReason = "";
        if (OrderStatus.DELIVERY_REJECTED.equals(status) || OrderStatus.FUTURE_DELIVERY_REQUESTED.equals(status)) {
            // A null extra acts as an empty reason, because updateOrderStatus checks it with
            // TextUtils.isEmpty.
            cancellationReason = data.getStringExtra("rejectReason");
        }
        updateOrderStatus(status, cancellationReason);
    }

    /**
     * Sent at once when online, else stored with the order and sent by the next sync, as on the
     * orders list.
     */
    private void updateOrderStatus(OrderStatus status, String cancellationReason) {
        // The change is recorded as an unsynced HistoryItem, which either path below reuses.
        final HistoryItem historyItem = new HistoryItem();
        historyItem.setOrderId(order.getId());
        historyItem.setStatus(status);
        if (!TextUtils.isEmpty(cancellationReason)) {
            historyItem.setDriverCancellationNote(cancellationReason);
        }
        historyItem.setActualDeliveryOption(order.getActualDeliveryOption());
        historyItem.setSynced(false);

        // The offline mode preference forces local storage even when a connection exists.
        if (!ApiUtils.connectionAllowed() || PreferenceUtils.isOffline()) {
            saveOffline(historyItem);
            return;
        }
        new OrderUpdateStatusTask(this, historyItem) {
            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                // A false answer from the server is treated like being offline, and the change is
                // queued.
                if (!aBoolean) {
                    saveOffline(historyItem);
                    return;
                }
                // Marked synced only after the server confirmed it, and then saved with the order.
                historyItem.setSynced(true);
                order.setStatus(historyItem.getStatus());
                order.getHistoryItems().add(historyItem);
                saveOrder();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // A plain network IOException, such as a timeout, queues the change. A
                // RequestException carries a server answer and is shown instead, so the change is
                // not queued.
                if (e instanceof IOException && !(e instanceof RequestException)) {
                    saveOffline(historyItem);
                } else {
                    showError(e);
                }
            }
        }.update();
    }

    private void saveOffline(HistoryItem historyItem) {
        // The date is stamped when stored, not when the change was first attempted.
        historyItem.setDate(new Date());
        order.setStatus(historyItem.getStatus());
        order.getHistoryItems().add(historyItem);
        // The history row is saved in the background, and the database sync worker starts only
        // once it is written. saveOrder runs without waiting for it.
        RxHelper.getSingle(historyItem.save(historyItem)).subscribe(new SingleObserver<HistoryItem>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(HistoryItem item) {
                SyncDatabaseWorker2.performSync(OrderDetailsActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "error orderHistorySaved id:%s", order.getId());
            }
        });
        saveOrder();
    }

    private void saveOrder() {
        RxHelper.getSingle(OrderItem.save(order)).subscribe(new SingleObserver<OrderItem>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(OrderItem o) {
                // A rejected order is removed from local storage and the screen closes. The steps
                // below still run, so the list refresh and toast happen for a rejection too.
                if (OrderStatus.REJECTED.equals(order.getStatus())) {
                    // A rejected order goes back to the other drivers: off this phone and screen.
                    OrderItem.deleteById(order.getId());
                    finish();
                }
                // Marks the active-order state for recheck and posts RefreshEvent, so the order
                // lists reload.
                PreferenceUtils.saveActivityOrderStatusActive(ActivityOrdersStatus.NEED_CHECK);
                EventBus.getDefault().post(new RefreshEvent());
                ActivityHelper.runLocationUpdate(OrderDetailsActivity.this);
                ToastUtils.show(OrderDetailsActivity.this, R.string.success);
                // Redraws the buttons and sends the new status to the fragment.
                showOrder(false);
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "error orderSaved id:%s", order.getId());
            }
        });
    }

    /** 401 ends the session, 100 means another driver took the order first. */
    private void showError(Exception e) {
        // Other server errors show their own message, a network IOException shows the no-internet
        // text, and anything else a generic error.
        if (e instanceof RequestException) {
            RequestException ex = (RequestException) e;
            if (ex.getStatus() == 401) {
                showYouAlreadyLoggedDialog(this);
            } else if (ex.getStatus() == 100) {
                ToastUtils.show(this, R.string.message_order_already_accepted);
            } else {
                ToastUtils.show(this, ex.getMessage());
            }
        } else if (e instanceof IOException) {
            ToastUtils.show(this, R.string.no_internet_con);
        } else {
            ToastUtils.show(this, R.string.error);
        }
    }

    /** Stored orders were refreshed (push sync); an order that is not stored stays as shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderUpdateNotification notification) {
        // The order is re-read from the database by id; a null order (still loading) is skipped.
        OrderItem stored = order != null ? OrderItem.getById(order.getId()) : null;
        if (stored != null) {
            order = stored;
            showOrder(false);
        }
    }

    /** Push message about this order (confirmed, rejected, accepted). */
    private final BroadcastReceiver fetchStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a non-empty message about the order on screen is shown; others are ignored.
            long orderId = intent.getLongExtra("order_id", 0);
            String message = intent.getStringExtra("message");
            if (order != null && order.getId() == orderId && !TextUtils.isEmpty(message)) {
                ToastUtils.show(OrderDetailsActivity.this, message);
            }
        }
    };
}
