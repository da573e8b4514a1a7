/*
 * Lists the driver's orders as expandable groups and moves an order to its next delivery status
 * when the driver taps its status button. OrderGroupPresenter loads the groups into its changes
 * list, which backs OrderGroupAdapter, and this fragment is handed to the adapter as its click,
 * toggle and status callbacks. A status tap goes through changeStatusOrder, which either writes a
 * new status, opens a payment confirmation dialog, or opens a sender or recipient signature dialog
 * whose onSubmitSignature callback picks the following status. Status and charge changes go to the
 * server when a connection is allowed and offline mode is off; otherwise they are stored locally
 * as unsynced records. Saved orders are swapped into the last OrderItemAdapter that reported a
 * tap, and RefreshEvent or OrderUpdateNotification events make the presenter reload the list.
 */
package com.miretor.wingdriver.ui.delivery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.ActivityOrdersStatus;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.CourierType;
import com.miretor.wingdriver.data.DeliveredEnum;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.DutyStatuses;
import com.miretor.wingdriver.data.MarketplaceSettings;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderUpdateNotification;
import com.miretor.wingdriver.data.PaymentDoneByType;
import com.miretor.wingdriver.data.PaymentType;
import com.miretor.wingdriver.data.RecipientDropDownEnum;
import com.miretor.wingdriver.data.RefreshEvent;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.ChargeItemsListModel;
import com.miretor.wingdriver.db.model.ChargeItem;
import com.miretor.wingdriver.db.model.Currency;
import com.miretor.wingdriver.db.model.HistoryItem;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.ui.base.BaseFragment;
import com.miretor.wingdriver.ui.dashboard.BottomDashboardEvent;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupModel;
import com.miretor.wingdriver.ui.order.ChargeItemsUpdateTask;
import com.miretor.wingdriver.ui.order.OrderAcceptTask;
import com.miretor.wingdriver.ui.order.OrderUpdateStatusTask;
import com.miretor.wingdriver.ui.order.RecipientSignatureDialogFragment;
import com.miretor.wingdriver.ui.order.SenderSignatureDialogFragment;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.ui.reason.ReasonListActivity;
import com.miretor.wingdriver.ui.track_orders.TrackOrdersActivity;
import com.miretor.wingdriver.utility.ActivityHelper;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.AppbarRefreshLayout;
import com.miretor.wingdriver.utility.Bundler;
import com.miretor.wingdriver.utility.Constants;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.RxHelper;
import com.miretor.wingdriver.utility.StateLayout;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.recyclerview.DynamicRecyclerView;
import com.miretor.wingdriver.utility.recyclerview.scroll.RecyclerViewFastScroller;
import com.miretor.wingdriver.works.OrderSyncWorker;
import com.miretor.wingdriver.works.SyncDatabaseWorker2;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class OrderGroupFragment extends BaseFragment<OrderGroupMvp.View, OrderGroupPresenter> implements OrderGroupMvp.View, SignatureSubmitListener {
    public static final String TAG = "OrderGroupFragment";

    @BindView(R.id.recycler)
    DynamicRecyclerView recycler;
    @BindView(R.id.root_layout)
    FrameLayout rootLayout;
    @BindView(R.id.stateLayout)
    StateLayout stateLayout;
    @BindView(R.id.refresh)
    AppbarRefreshLayout refresh;

    /**
     * The logged-in driver, read from preferences in onFragmentCreated. Its driver id is compared
     * with the order's driver and pickup driver ids to decide whether an order can be opened and
     * whether an assigned order counts as this driver's pickup.
     */
    private Driver driver;
    @BindView(R.id.tv_dutyStatusName)
    TextView tv_dutyStatusName;
    @BindView(R.id.titleDutyStatusId)
    LinearLayout titleDutyStatusId;
    @BindView(R.id.fastScroller)
    RecyclerViewFastScroller fastScroller;
    private OrderGroupAdapter adapter;
    /**
     * Marketplace settings read once when the view is created. Only getArrivedStatusEnabled is
     * used here, and it selects which of the two status flows changeStatusOrder follows.
     */
    private MarketplaceSettings settings;
    /**
     * The nested order adapter passed in by the most recent onItemStatusClick or
     * onItemFailStatusClick. historySaved swaps the saved order into it so the row shows the new
     * status. It stays null until the first tap, and historySaved skips the swap in that case.
     */
    private OrderItemAdapter orderItemAdapter;
    /**
     * Expanded state of each group, keyed by its adapter position. onToggle writes it and
     * isExpanded reads it. It lives only as long as this fragment instance.
     */
    HashMap<Long, Boolean> toggleMap = new LinkedHashMap<>();

    @Override
    protected int fragmentLayout() {
        return R.layout.micro_grid_refresh_list;
    }

    /**
     * Stores the list type under "id". onFragmentCreated passes the whole arguments bundle to the
     * presenter, which reads it from there.
     */
    public static OrderGroupFragment newInstance(final int type) {
        final OrderGroupFragment fragment = new OrderGroupFragment();
        fragment.setArguments(Bundler.start().put("id", type).end());
        return fragment;
    }


    /**
     * Also stores a bundle under "extra". onFragmentCreated replays it as a TrackOrdersActivity
     * result once the views are bound, then removes it from the arguments.
     */
    public static OrderGroupFragment newInstance(final int type, Bundle bundle) {
        final OrderGroupFragment fragment = new OrderGroupFragment();
        fragment.setArguments(Bundler.start().put("id", type).put("extra", bundle).end());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Registering in onAttach and unregistering in onDetach means the @Subscribe methods
            // receive events only while the fragment is attached. An exception, such as the one
            // EventBus throws when the same instance is registered twice, is printed and ignored,
            // so attaching carries on.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyAdapter(List<OrderGroupItem> groups) {
        hideProgress();
        if (groups != null && adapter != null) {
            adapter.insertItems(groups);
        }

    }

    @Override
    public void clearAdapter() {
        if (refresh != null) {
            refresh.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void hideProgress() {
        if (refresh != null) {
            refresh.setRefreshing(false);
        }
    }

    @Override
    protected void onFragmentCreated(View view, @Nullable Bundle state) {
        EventBus.getDefault().post(new BottomDashboardEvent(true));
        setHasOptionsMenu(true);
        driver = PreferenceUtils.getUser();
        settings = PreferenceUtils.getMarketplaceSettings();
        populateDutyStatus();
        // Pull-to-refresh starts disabled. The empty-state view offers a reload button, wired
        // below, that goes to the same presenter reload.
        refresh.setEnabled(false);
        stateLayout.setEmptyText(R.string.no_data);
        recycler.setEmptyView(stateLayout, refresh);
        // The adapter gets the presenter's changes list itself, and the fragment is passed three
        // times as the different callback roles the adapter takes. setListener also connects the
        // presenter to adapter events.
        adapter = new OrderGroupAdapter(getPresenter().changes, this, this, this, rootLayout);
        adapter.setListener(getPresenter());

        recycler.setAdapter(adapter);
        recycler.setAnimation(null);
        recycler.addDivider();
        recycler.setHasFixedSize(false);
        refresh.setOnRefreshListener(() -> {
            getPresenter().onReload();
        });
        stateLayout.setOnReloadListener((v) -> getPresenter().onReload());
        // A load starts only when the presenter's list is empty. If it already holds items, they
        // are shown as they are and no request is made.
        if (getPresenter().changes.isEmpty()) {
            getPresenter().onFragmentCreated(getArguments());
        }
        fastScroller.attachRecyclerView(recycler);
        // A bundle passed to the second newInstance is handled as if TrackOrdersActivity had just
        // returned RESULT_OK with it. Removing it afterwards keeps a later recreation of the view
        // from replaying the same action a second time.
        if (getArguments().getBundle("extra") != null) {
            Intent intent = new Intent();
            intent.putExtra("extra", getArguments().getBundle("extra"));
            onActivityResult(TrackOrdersActivity.TRACK_ORDER_REQUEST, Activity.RESULT_OK, intent);
            getArguments().remove("extra");
        }
    }

    @NonNull
    @Override
    public OrderGroupPresenter providePresenter() {
        return new OrderGroupPresenter();
    }

    @Override
    public void onToggle(long id, boolean expand) {
        if (adapter.getData().size() > id) {
            if (adapter.getItem((int) id) == null) {
                return;
            }
            toggleMap.put(id, expand);
        }
    }

    @Override
    public boolean isExpanded(long position) {
        // A position with no entry counts as not expanded.
        Boolean expanded = toggleMap.get(position);
        return (expanded != null && expanded);
    }

    @Override
    public void onScrollTop(int listType) {
        super.onScrollTop(listType);
        if (recycler != null) {
            recycler.scrollToPosition(0);
        }
    }

    @Override
    public void onItemClick(OrderItem item) {
        openDetail(item);
    }

    /**
     * A null order is ignored. Otherwise the order's details screen opens, unless the order is
     * held by another driver.
     */
    private void openDetail(OrderItem orderItem) {
        if (orderItem == null) {
            return;
        }
        // Since && binds tighter than ||, this reads as two cases. For an order not in UNASSIGNED,
        // it is held by someone else when its driver is set and that driver's id differs from this
        // driver's. For an UNASSIGNED order, it is held by someone else when a pickup driver is
        // set with a different id. An order with no driver in the relevant field is never blocked.
        boolean accepted = !OrderStatus.UNASSIGNED.equals(orderItem.getStatus()) && orderItem.getDriver() != null && !ApiUtils.equals(orderItem.getDriver().getId(), driver.getDriverId()) ||
                OrderStatus.UNASSIGNED.equals(orderItem.getStatus()) && orderItem.getPickupDriver() != null && !ApiUtils.equals(orderItem.getPickupDriver().getId(), driver.getDriverId());
        if (accepted) {
            showMessage(R.string.app_name, R.string.message_order_already_accepted);
            return;
        }
        OrderDetailsActivity.startActivity(getContext(), orderItem);
    }

    @Override
    public void onNavigationClicked(OrderItem orderItem) {
        // Orders still in a pickup stage navigate to location(true) and all others to
        // location(false). Maps is only launched when isSafe allows it.
        final Location location = OrderStatus.isPickup(orderItem.getStatus()) ? orderItem.getLocation(true) : orderItem.getLocation(false);
        if (isSafe()) {
            ActivityHelper.startGoogleMaps(getActivity(), location.getLat(), location.getLon(), location.getAddress());
        }
    }

    @Override
    public void onItemStatusClick(OrderItem orderItem, OrderItemAdapter adapter) {
        // Remembers the nested adapter that sent the tap so historySaved can refresh that row once
        // the change is saved.
        orderItemAdapter = adapter;
        changeStatusOrder(orderItem);
    }

    private void changeStatusOrder(OrderItem orderItem) {
        // There are two flows. When the arrived status is enabled, a pickup-stage order first
        // moves to ARRIVED, and a second tap starts the payment or sender signature step. When it
        // is disabled, ARRIVED is one of the pickup statuses and the payment or signature step
        // starts directly from them. Delivery stages also differ: the enabled flow sets
        // ARRIVED_TO_DELIVERY_ADDRESS before collecting, while the disabled flow collects straight
        // away.
        if (settings.getArrivedStatusEnabled()) {
            // An unassigned order can only be accepted through the server; acceptOrder has no
            // offline path.
            if (orderItem.getStatus() == OrderStatus.UNASSIGNED) {
                acceptOrder(orderItem);
            } else if (orderItem.getStatus() == OrderStatus.ACCEPTED) {
                updateOrderStatus(orderItem, OrderStatus.ON_PICK_UP, "");
            } else if (!Arrays.asList(OrderStatus.ON_PICK_UP, OrderStatus.BAD_SENDER_ADDRESS, OrderStatus.PICKUP_FAILED,
                    OrderStatus.SENDER_NOT_AVAILABLE, OrderStatus.PARCEL_NOT_READY, OrderStatus.SENDER_MOBILE_SWITCHED_OFF,
                    OrderStatus.SENDER_MOBILE_WRONG, OrderStatus.SENDER_MOBILE_NO_RESPONSE, OrderStatus.OUT_OF_PICKUP_AREA,
                    OrderStatus.FUTURE_PICKUP_REQUESTED, OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED, OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES,
                    OrderStatus.PROHIBITED_ITEMS, OrderStatus.INCORRECT_PACKING, OrderStatus.NO_AWB_PRINTED, OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING,
                    OrderStatus.BAD_WEATHER_DURING_PICKUP, OrderStatus.SENDER_NAME_MISSING, OrderStatus.PICKUP_REJECTED, OrderStatus.NO_CAPACITY
            ).contains(orderItem.getStatus()) && !(OrderStatus.ASSIGNED_TO_COURIER.equals(orderItem.getStatus()) && orderItem.getPickupDriver() != null && orderItem.getPickupDriver().getId().equals(driver.getDriverId()))) {
                // This branch is reached when the status is none of the listed pickup statuses and
                // the order is not ASSIGNED_TO_COURIER with this driver as its pickup driver. The
                // driver has already arrived at the sender when the status is ARRIVED.
                if (orderItem.getStatus() == OrderStatus.ARRIVED) {
                    // When a cash order is paid by the sender and the service charge is unpaid,
                    // the SERVICE charge is collected before the signature. codPaid is set to
                    // false so that, after the charges are updated, updatePaymentDetailsService
                    // runs. That method then asks for the sender signature once the service charge
                    // shows as paid.
                    if (orderItem.getPaymentType() == PaymentType.CASH && PaymentDoneByType.SENDER.equals(orderItem.getPayer()) && !orderItem.isChargeItemPaid(ChargeType.SERVICE)) {
                        orderItem.setCodPaid(false);
                        List<ReceiveChargeItem> receiveChargeItems = new ArrayList<>();
                        ReceiveChargeItem data = new ReceiveChargeItem();
                        data.setOrderId(orderItem.getId());
                        data.setChargeType(ChargeType.SERVICE);
                        data.setPaid(true);
                        data.setPayer(PaymentDoneByType.SENDER);
                        receiveChargeItems.add(data);
                        showMessageReceivePayment(orderItem, getResources().getString(R.string.confirm_payment_receive), receiveChargeItems);
                    } else {
                        // The signature dialog's submit reaches onSubmitSignature, which decides
                        // the next status.
                        getSenderSignature(orderItem);
                    }
                } else if (orderItem.getStatus() == OrderStatus.PICKED_UP) {
                    if (!CourierType.BULLET.equals(orderItem.getPackage().getCourierType())) {
                        updateOrderStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
                    } else {
                        updateOrderStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
                    }
                } else if (Arrays.asList(OrderStatus.IN_SORTING_FACILITY, OrderStatus.IN_TRANSIT, OrderStatus.DISPATCHED,
                        OrderStatus.PREPARED_FOR_TRANSIT).contains(orderItem.getStatus())) {
                    // Orders sitting in a sorting, transit or dispatch stage are sent out for
                    // delivery.
                    updateOrderStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
                } else if (Arrays.asList(OrderStatus.OUT_FOR_DELIVERY, OrderStatus.BAD_RECIPIENT_ADDRESS, OrderStatus.RECIPIENT_NOT_AVAILABLE, OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF,
                        OrderStatus.RECIPIENT_MOBILE_WRONG, OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE, OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED,
                        OrderStatus.COD_NOT_READY, OrderStatus.FUTURE_DELIVERY_REQUESTED, OrderStatus.OUT_OF_DELIVERY_AREA,
                        OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES, OrderStatus.NO_CAPACITY_FOR_DELIVERY, OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING,
                        OrderStatus.BAD_WEATHER_DURING_DELIVERY,
                        OrderStatus.RECIPIENT_NAME_MISSING, OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED, OrderStatus.WRONG_SHIPMENT,
                        OrderStatus.INCOMPLETE_PARCEL, OrderStatus.DELIVERY_DELAY_DUE_TO_LATE_BOOKING, OrderStatus.NO_TIME_FOR_DELIVERY, OrderStatus.DELIVER_FAILED, OrderStatus.DELIVERY_REJECTED,
                        OrderStatus.OFFICE_CLOSED).contains(orderItem.getStatus())) {
                    // Any delivery-stage status, including the failed-attempt reasons, moves to
                    // ARRIVED_TO_DELIVERY_ADDRESS, so a failed delivery can be retried with one
                    // tap.
                    updateOrderStatus(orderItem, OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS, "");
                } else if (orderItem.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {
                    // Until payment is recorded as received, the recipient and COD payment flow
                    // runs, with DELIVERED as the delivery option.
                    if (!orderItem.isPaymentReceived()) {
                        recipientAndCODPayment(orderItem, DeliveredEnum.DELIVERED);
                    } else {
                        // Once payment is received, the recipientNotAvailable choice decides.
                        // DELIVER records DELIVER_FAILED, LEAVE_CONCIERGE runs the payment flow as
                        // LEFT_CONCIERGE, and LEAVE_DOOR completes the order. Any other value does
                        // nothing.
                        if (RecipientDropDownEnum.DELIVER == orderItem.getRecipientNotAvailable()) {
                            updateOrderStatus(orderItem, OrderStatus.DELIVER_FAILED, "");
                        } else if (RecipientDropDownEnum.LEAVE_CONCIERGE == orderItem.getRecipientNotAvailable()) {
                            recipientAndCODPayment(orderItem, DeliveredEnum.LEFT_CONCIERGE);
                        } else if (RecipientDropDownEnum.LEAVE_DOOR == orderItem.getRecipientNotAvailable()) {
                            // The order is completed in both cases, with LEFT_DOOR set first so
                            // the history item built in updateOrderStatus carries it. When a COD
                            // charge exists and is unpaid, or the service charge is unpaid, a
                            // reminder to collect payment is also shown.
                            if ((orderItem.hasChargeItem(ChargeType.COD) && !orderItem.isChargeItemPaid(ChargeType.COD)) || !orderItem.isChargeItemPaid(ChargeType.SERVICE)) {
                                orderItem.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                                updateOrderStatus(orderItem, OrderStatus.COMPLETED, "");
                                showMessageServicePayment(getString(R.string.pls_receive_payment));
                            } else {
                                orderItem.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                                updateOrderStatus(orderItem, OrderStatus.COMPLETED, "");
                            }
                        }
                    }
                } else if (orderItem.getStatus() == OrderStatus.TO_BE_RETURNED) {
                    // Return-stage orders need the recipient signature. onSubmitSignature then
                    // maps TO_BE_RETURNED and OUT_FOR_RETURN to RETURNED_TO_ORIGIN.
                    getRecipientSignature(orderItem);
                } else if (orderItem.getStatus() == OrderStatus.OUT_FOR_RETURN) {
                    getRecipientSignature(orderItem);
                } else if (orderItem.getStatus() == OrderStatus.OUT_FOR_DELIVERY) {
                    updateOrderStatus(orderItem, OrderStatus.TO_BE_RETURNED, "");
                }
            } else {
                // Pickup-stage statuses, or an assignment whose pickup driver is this driver,
                // become ARRIVED in the arrived-enabled flow.
                updateOrderStatus(orderItem, OrderStatus.ARRIVED, "");
            }
        } else {
            // Same first two steps as the arrived-enabled flow: accept an unassigned order and
            // start the pickup for an accepted one.
            if (orderItem.getStatus() == OrderStatus.UNASSIGNED) {
                acceptOrder(orderItem);
            } else if (orderItem.getStatus() == OrderStatus.ACCEPTED) {
                updateOrderStatus(orderItem, OrderStatus.ON_PICK_UP, "");
            } else if (!Arrays.asList(OrderStatus.ON_PICK_UP, OrderStatus.BAD_SENDER_ADDRESS, OrderStatus.PICKUP_FAILED,
                    OrderStatus.SENDER_NOT_AVAILABLE, OrderStatus.PARCEL_NOT_READY, OrderStatus.SENDER_MOBILE_SWITCHED_OFF,
                    OrderStatus.SENDER_MOBILE_WRONG, OrderStatus.SENDER_MOBILE_NO_RESPONSE, OrderStatus.OUT_OF_PICKUP_AREA,
                    OrderStatus.FUTURE_PICKUP_REQUESTED, OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED, OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES,
                    OrderStatus.PROHIBITED_ITEMS, OrderStatus.INCORRECT_PACKING, OrderStatus.NO_AWB_PRINTED, OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING,
                    OrderStatus.BAD_WEATHER_DURING_PICKUP, OrderStatus.SENDER_NAME_MISSING, OrderStatus.PICKUP_REJECTED, OrderStatus.NO_CAPACITY, OrderStatus.ARRIVED
            ).contains(orderItem.getStatus()) && !(OrderStatus.ASSIGNED_TO_COURIER.equals(orderItem.getStatus()) && orderItem.getPickupDriver() != null && orderItem.getPickupDriver().getId().equals(driver.getDriverId()))) {
                // This branch follows the same rules as the arrived-enabled flow, except that
                // ARRIVED now counts as a pickup status and is handled by the else branch below.
                if (orderItem.getStatus() == OrderStatus.PICKED_UP) {
                    if (!CourierType.BULLET.equals(orderItem.getPackage().getCourierType())) {
                        updateOrderStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
                    } else {
                        updateOrderStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
                    }
                } else if (Arrays.asList(OrderStatus.IN_SORTING_FACILITY, OrderStatus.IN_TRANSIT, OrderStatus.DISPATCHED,
                        OrderStatus.PREPARED_FOR_TRANSIT).contains(orderItem.getStatus())) {
                    updateOrderStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
                } else if (Arrays.asList(OrderStatus.OUT_FOR_DELIVERY, OrderStatus.BAD_RECIPIENT_ADDRESS, OrderStatus.RECIPIENT_NOT_AVAILABLE, OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF,
                        OrderStatus.RECIPIENT_MOBILE_WRONG, OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE, OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED,
                        OrderStatus.COD_NOT_READY, OrderStatus.FUTURE_DELIVERY_REQUESTED, OrderStatus.OUT_OF_DELIVERY_AREA,
                        OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES, OrderStatus.NO_CAPACITY_FOR_DELIVERY, OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING,
                        OrderStatus.BAD_WEATHER_DURING_DELIVERY,
                        OrderStatus.RECIPIENT_NAME_MISSING, OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED, OrderStatus.WRONG_SHIPMENT,
                        OrderStatus.INCOMPLETE_PARCEL, OrderStatus.DELIVERY_DELAY_DUE_TO_LATE_BOOKING, OrderStatus.NO_TIME_FOR_DELIVERY, OrderStatus.DELIVER_FAILED, OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS, OrderStatus.DELIVERY_REJECTED, OrderStatus.OFFICE_CLOSED).contains(orderItem.getStatus())) {
                    // This list also contains ARRIVED_TO_DELIVERY_ADDRESS, so payment collection
                    // or completion starts from any delivery-stage status without a separate
                    // arrival update.
                    if (!orderItem.isPaymentReceived()) {
                        recipientAndCODPayment(orderItem, DeliveredEnum.DELIVERED);
                    } else {
                        if (RecipientDropDownEnum.DELIVER == orderItem.getRecipientNotAvailable()) {
                            updateOrderStatus(orderItem, OrderStatus.DELIVER_FAILED, "");
                        } else if (RecipientDropDownEnum.LEAVE_CONCIERGE == orderItem.getRecipientNotAvailable()) {
                            recipientAndCODPayment(orderItem, DeliveredEnum.LEFT_CONCIERGE);
                        } else if (RecipientDropDownEnum.LEAVE_DOOR == orderItem.getRecipientNotAvailable()) {
                            if ((orderItem.hasChargeItem(ChargeType.COD) && !orderItem.isChargeItemPaid(ChargeType.COD)) || !orderItem.isChargeItemPaid(ChargeType.SERVICE)) {
                                orderItem.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                                updateOrderStatus(orderItem, OrderStatus.COMPLETED, "");
                                showMessageServicePayment(getString(R.string.pls_receive_payment));
                            } else {
                                orderItem.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                                updateOrderStatus(orderItem, OrderStatus.COMPLETED, "");
                            }
                        }
                    }
                } else if (orderItem.getStatus() == OrderStatus.TO_BE_RETURNED) {
                    getRecipientSignature(orderItem);
                } else if (orderItem.getStatus() == OrderStatus.OUT_FOR_RETURN) {
                    getRecipientSignature(orderItem);
                } else if (orderItem.getStatus() == OrderStatus.OUT_FOR_DELIVERY) {
                    updateOrderStatus(orderItem, OrderStatus.TO_BE_RETURNED, "");
                }
            } else {
                // From any pickup status, including ON_PICK_UP and ARRIVED, the sender's unpaid
                // cash service charge is collected first. Otherwise the sender signature is asked
                // for right away.
                if (orderItem.getPaymentType() == PaymentType.CASH && PaymentDoneByType.SENDER.equals(orderItem.getPayer()) && !orderItem.isChargeItemPaid(ChargeType.SERVICE)) {
                    orderItem.setCodPaid(false);
                    List<ReceiveChargeItem> receiveChargeItems = new ArrayList<>();
                    ReceiveChargeItem data = new ReceiveChargeItem();
                    data.setOrderId(orderItem.getId());
                    data.setChargeType(ChargeType.SERVICE);
                    data.setPaid(true);
                    data.setPayer(PaymentDoneByType.SENDER);
                    receiveChargeItems.add(data);
                    showMessageReceivePayment(orderItem, getResources().getString(R.string.confirm_payment_receive), receiveChargeItems);
                } else {
                    getSenderSignature(orderItem);
                }
            }
        }
    }

    private void acceptOrder(OrderItem orderItem) {
        // Without an allowed connection, a message is shown and nothing is queued; the order stays
        // unassigned.
        if (!ApiUtils.connectionAllowed()) {
            showMessage(R.string.app_name, R.string.no_internet_con);
            return;
        }
        // update() starts the task. Its callbacks run the follow-up steps and report errors.
        new OrderAcceptTask(getActivity(), orderItem.getId()) {
            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                // Only a true result changes anything. It requests a sync of this order, starts
                // location updates, marks the local copy ACCEPTED and reloads the list. A false
                // result leaves everything as it was.
                if (aBoolean) {
                    OrderSyncWorker.sync(OrderGroupFragment.this.getActivity(), orderItem.getId());
                    ActivityHelper.runLocationUpdate(getContext());
                    orderItem.setStatus(OrderStatus.ACCEPTED);
                    getPresenter().onReload();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                boolean handled = false;
                // A 401 status sends the driver to log in, and 100 shows the already-accepted
                // message. Any other request error shows the server's message, and an IOException
                // is reported as no connection. Any other exception gets the generic error.
                if (e instanceof RequestException) {
                    handled = true;
                    RequestException ex = (RequestException) e;
                    if (ex.getStatus() == 401) {
                        onRequireLogin();
                    } else if (ex.getStatus() == 100) {
                        showMessage(R.string.app_name, R.string.message_order_already_accepted);
                    } else {
                        showMessage(getString(R.string.app_name), ex.getMessage());
                    }
                } else if (e instanceof IOException) {
                    handled = true;
                    showMessage(R.string.app_name, R.string.no_internet_con);
                }
                if (!handled) {
                    showMessage(R.string.app_name, R.string.error);
                }
            }
        }.update();
    }

    /**
     * An order that is null or has an id of zero or below is ignored. Otherwise a history item is
     * built for the new status. Online, the server is tried first, and a true result saves the
     * order marked as synced. A false result or a network failure falls back to the local unsynced
     * save, while other request errors only show a message and leave the local order unchanged.
     */
    private void updateOrderStatus(final OrderItem order, final OrderStatus status, final String cancellationReason) {
        if (order == null || order.getId() <= 0) {
            return;
        }
        final HistoryItem historyItem = new HistoryItem();
        historyItem.setOrderId(order.getId());
        historyItem.setStatus(status);
        // Only the failure flows pass a reason; all other callers pass "", which leaves the note
        // unset.
        if (cancellationReason != null && !cancellationReason.isEmpty()) {
            historyItem.setDriverCancellationNote(cancellationReason);
        }
        // The delivery option is copied from the order at this point, so callers such as the
        // leave-at-door branch must set it before calling.
        historyItem.setActualDeliveryOption(order.getActualDeliveryOption());
        historyItem.setSynced(false);

        // The server is only tried when a connection is allowed and the driver has not switched
        // the app to offline mode.
        if (ApiUtils.connectionAllowed() && !PreferenceUtils.isOffline()) {
            new OrderUpdateStatusTask(getActivity(), historyItem) {
                @Override
                protected void onSuccess(Boolean aBoolean) throws Exception {
                    super.onSuccess(aBoolean);
                    if (aBoolean) {
                        // After a confirmed update, the order takes the new status and history
                        // item. saveOrder is told the server accepted it, which lets historySaved
                        // delete a completed order.
                        historyItem.setSynced(true);
                        order.setStatus(historyItem.getStatus());
                        order.getHistoryItems().add(historyItem);
                        saveOrder(order, aBoolean);
                    } else {
                        updateHistoryOffline(order, historyItem, aBoolean);
                    }
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    boolean handled = false;
                    if (e instanceof RequestException) {
                        handled = true;
                        RequestException exception = (RequestException) e;
                        if (exception.getStatus() == 401) {
                            onRequireLogin();
                        } else if (exception.getStatus() == 100) {
                            showMessage("", getString(R.string.message_order_already_accepted));
                        } else {
                            showMessage("", exception.getMessage());
                        }

                    } else if (e instanceof IOException) {
                        handled = true;
                        // A network failure during the request is not reported to the driver. The
                        // change is kept locally as unsynced instead.
                        updateHistoryOffline(order, historyItem, false);
                    }
                    if (!handled) {
                        showErrorMessage(getString(R.string.error));
                    }

                }
            }.update();
        } else {
            updateHistoryOffline(order, historyItem, false);
        }

    }

    /**
     * Stamps the item with the current time, applies the status to the order in memory, then saves
     * the history item and the order separately. Each successful save calls historySaved, so here
     * it can run twice for one change. The order in which the two saves finish is not fixed by
     * this code.
     */
    private void updateHistoryOffline(final OrderItem order, final HistoryItem historyItem, boolean isSuccessUpdate) {
        historyItem.setSynced(false);
        historyItem.setDate(new Date());
        order.setStatus(historyItem.getStatus());
        order.getHistoryItems().add(historyItem);

        RxHelper.getSingle(historyItem.save(historyItem)).subscribe(new SingleObserver<HistoryItem>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(HistoryItem historyItem) {
                Timber.d("orderHistorySaved id:%s", historyItem.getId());
                // The status passed on is the one stored on the saved history item, which is the
                // new status.
                historySaved(order, historyItem.getStatus(), isSuccessUpdate);
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "error orderHistorySaved id:%s", order.getId());
            }
        });
        // The order is saved without waiting for the history save above.
        saveOrder(order, isSuccessUpdate);
    }

    /**
     * Saves the order locally and, on success, runs historySaved with the saved order's status. A
     * failed save is only logged, so the list is not refreshed for it.
     */
    private void saveOrder(final OrderItem order, boolean isSuccessUpdate) {
        RxHelper.getSingle(OrderItem.save(order)).subscribe(new SingleObserver<OrderItem>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(OrderItem o) {
                Timber.d("orderSaved id:%s", o.getId());
                historySaved(order, o.getStatus(), isSuccessUpdate);
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "error orderSaved id:%s", order.getId());
            }
        });
    }

    /**
     * Removes the local copy of the order and reloads the list without it.
     */
    private void deleteOrder(OrderItem order) {
        OrderItem.deleteById(order.getId());
        getPresenter().onReload();
    }

    /**
     * Shared follow-up after any save. It refreshes the row in the remembered nested adapter,
     * requests a database sync and marks the activity order status as NEED_CHECK. It then sets the
     * status on the order object and broadcasts a RefreshEvent.
     */
    private void historySaved(OrderItem order, OrderStatus status, boolean isSuccessUpdate) {
        if (orderItemAdapter != null) {
            orderItemAdapter.swapItem(order);
        }
        SyncDatabaseWorker2.performSync(getActivity());
        PreferenceUtils.saveActivityOrderStatusActive(ActivityOrdersStatus.NEED_CHECK);
        order.setStatus(status);
        // This fragment subscribes to RefreshEvent too, so posting it also reloads this list
        // through the presenter.
        EventBus.getDefault().post(new RefreshEvent());
        // Close statuses start location updates and show a success toast. The local copy is
        // deleted only when the status is COMPLETED, a connection is allowed and the server
        // confirmed the update. For example, a COMPLETED status saved offline has isSuccessUpdate
        // false, so the order stays in the database for later sync.
        if (OrderStatus.getCloseStatuses().contains(status)) {
            ActivityHelper.runLocationUpdate(getActivity());
            ToastUtils.show(getActivity(), R.string.success);
            if (Arrays.asList(OrderStatus.COMPLETED, OrderStatus.DELIVERY_REJECTED, OrderStatus.PICKUP_REJECTED).contains(status) && order.getStatus() == OrderStatus.COMPLETED && ApiUtils.connectionAllowed() && isSuccessUpdate) {
                deleteOrder(order);
            }
        } else if (Arrays.asList(OrderStatus.CANCELLED, OrderStatus.ON_PICK_UP, OrderStatus.ARRIVED, OrderStatus.PICKED_UP, OrderStatus.DELIVER_FAILED, OrderStatus.PICKUP_FAILED, OrderStatus.RETURNED_TO_ORIGIN, OrderStatus.PICK_UP_ATTEMPT).contains(status)) {
            ActivityHelper.runLocationUpdate(getActivity());
        }
    }

    /**
     * Shows the sender's service charge and asks whether it was received. The first SERVICE charge
     * item sets the amount when the payer is SENDER; if none matches, the amount view keeps its
     * layout text. Yes sends the charge items to updateChargeItems, and No only closes the dialog,
     * leaving the order as it was.
     */
    private void showMessageReceivePayment(final OrderItem orderItem, String msg, final List<ReceiveChargeItem> chargeItems) {
        View viewDialog = getLayoutInflater().inflate(R.layout.sender_recieve_dialog, null);
        TextView totalAmount = viewDialog.findViewById(R.id.totalAmount);
        if (orderItem.getChargeItems() != null) {
            Currency currency = orderItem.getCurrency();
            for (ChargeItem item : orderItem.getChargeItems()) {
                if (orderItem.getPayer() == PaymentDoneByType.SENDER && ChargeType.SERVICE.equals(item.getChargeType())) {
                    // The amount is formatted by ApiUtils and followed by a space and the currency
                    // code. The code is appended to the format string, not passed as an argument.
                    totalAmount.setText(String.format("%s " + currency.getCode(), ApiUtils.getCurrencyFormat(item.getCharge())));
                    break;
                }
            }
        }

        // requireNonNull throws if the fragment is no longer attached when the dialog is built.
        // Tapping outside does not close it, so the driver must choose Yes or No.
        new MaterialDialog.Builder(Objects.requireNonNull(getActivity()))
                .title(msg)
                .customView(viewDialog, false)
                .positiveText(R.string.yes_receive)
                .negativeText(R.string.no_receive)
                .canceledOnTouchOutside(false)
                .titleColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_color))
                .titleGravity(GravityEnum.CENTER)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    updateChargeItems(orderItem, chargeItems);
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .positiveColor(Color.parseColor("#2e3359"))
                .negativeColor(Color.parseColor("#2e3359"))
                .build()
                .show();
    }

    /**
     * Passes the order as a Parcelable under "order" and shows the recipient signature dialog as a
     * child of this fragment. The result comes back through onSubmitSignature.
     */
    private void getRecipientSignature(OrderItem order) {
        final Bundle args = new Bundle();
        args.putParcelable("order", order);
        final RecipientSignatureDialogFragment dialog = new RecipientSignatureDialogFragment();
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), "re_signature_dialog");
    }

    /**
     * Same as getRecipientSignature but with the sender signature dialog and its own tag.
     */
    private void getSenderSignature(OrderItem order) {
        final Bundle args = new Bundle();
        args.putParcelable("order", order);
        final SenderSignatureDialogFragment dialog = new SenderSignatureDialogFragment();
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), "signature_dialog");
    }

    /**
     * Payment is collected when a cash order is paid by the recipient, or when a cash or
     * credit-balance order has a positive COD amount not yet paid. Otherwise the delivery option
     * is set and the recipient signature is asked for at once.
     */
    private void recipientAndCODPayment(OrderItem orderItem, DeliveredEnum deliveredEnum) {
        if (((orderItem.getPaymentType() == PaymentType.CASH) && (PaymentDoneByType.RECIPIENT.equals(orderItem.getPayer())))
                || (((orderItem.getPaymentType() == PaymentType.CASH) || (orderItem.getPaymentType() == PaymentType.CREDIT_BALANCE)) && orderItem.getCodAmount().compareTo(BigDecimal.ZERO) > 0 && (!orderItem.isChargeItemPaid(ChargeType.COD)))) {
            orderItem.setActualDeliveryOption(deliveredEnum);
            // A sender-paid order with unpaid COD only collects the COD charge, from the
            // recipient. A recipient-paid order collects whichever of SERVICE and COD is unpaid.
            // With any other payer, only the delivery option is set and nothing is shown.
            if (orderItem.getCodAmount() != null && orderItem.getCodAmount().compareTo(BigDecimal.ZERO) > 0 && orderItem.getPayer() == PaymentDoneByType.SENDER && (!orderItem.isChargeItemPaid(ChargeType.COD))) {
                List<ReceiveChargeItem> receiveChargeItems = new ArrayList<>();
                ReceiveChargeItem data = new ReceiveChargeItem();
                data.setOrderId(orderItem.getId());
                data.setChargeType(ChargeType.COD);
                data.setPaid(true);
                data.setPayer(PaymentDoneByType.RECIPIENT);
                receiveChargeItems.add(data);
                // Setting codPaid makes updateChargeItems finish through
                // updatePaymentDetailsServiceAndCOD, which ends with the recipient signature
                // rather than the sender one.
                orderItem.setCodPaid(true);
                showMessageReceivePaymentCOD(orderItem, getResources().getString(R.string.confirm_cod_payment_receive), receiveChargeItems);
            } else if (orderItem.getPayer() == PaymentDoneByType.RECIPIENT) {
                orderItem.setCodPaid(true);
                List<ReceiveChargeItem> receiveChargeItems = new ArrayList<>();
                if (!orderItem.isChargeItemPaid(ChargeType.SERVICE)) {
                    receiveChargeItems = new ArrayList<>();
                    ReceiveChargeItem data = new ReceiveChargeItem();
                    data.setOrderId(orderItem.getId());
                    data.setChargeType(ChargeType.SERVICE);
                    data.setPaid(true);
                    data.setPayer(PaymentDoneByType.RECIPIENT);
                    receiveChargeItems.add(data);
                }
                if (!orderItem.isChargeItemPaid(ChargeType.COD)) {
                    ReceiveChargeItem data = new ReceiveChargeItem();
                    data.setOrderId(orderItem.getId());
                    data.setChargeType(ChargeType.COD);
                    data.setPaid(true);
                    data.setPayer(PaymentDoneByType.RECIPIENT);
                    receiveChargeItems.add(data);
                }
                showRecipientReceiveDialog(orderItem, receiveChargeItems);

            }
        } else {
            orderItem.setActualDeliveryOption(deliveredEnum);
            getRecipientSignature(orderItem);
        }
    }

    /**
     * Shows the COD amount, the COD fee and their sum, and asks whether the COD was received. If
     * more than one item of a type exists, the last one found sets that row and its value. A
     * missing type counts as zero in the sum.
     */
    private void showMessageReceivePaymentCOD(final OrderItem orderItem, String msg, final List<ReceiveChargeItem> chargeItems) {
        View viewDialog = getLayoutInflater().inflate(R.layout.cod_receive_dialog, null);

        TextView codServiceFee = viewDialog.findViewById(R.id.codFee);
        TextView codAmount = viewDialog.findViewById(R.id.codAmount);
        TextView total = viewDialog.findViewById(R.id.total);
        TextView totalCod = viewDialog.findViewById(R.id.totalAmount);
        BigDecimal codCharges = BigDecimal.ZERO;
        BigDecimal codServiceFeeValue = BigDecimal.ZERO;

        if (orderItem.getChargeItems() != null) {
            Currency currency = orderItem.getCurrency();
            for (ChargeItem item : orderItem.getChargeItems()) {
                if (ChargeType.COD.equals(item.getChargeType())) {
                    codAmount.setText(String.format("%s " + currency.getCode(), ApiUtils.getCurrencyFormat(item.getCharge())));
                    codCharges = item.getCharge();
                }
                if (ChargeType.COD_FEE.equals(item.getChargeType())) {
                    codServiceFee.setText(String.format("%s " + currency.getCode(), ApiUtils.getCurrencyFormat(item.getCharge())));
                    codServiceFeeValue = item.getCharge();
                }
            }
        }

        // The sum is rounded half-up to the configured number of decimals. For example, COD
        // 100.005 plus a fee of 2 with 2 decimals gives 102.005, which shows as 102.01.
        BigDecimal totalValue = codCharges.add(codServiceFeeValue).setScale(PreferenceUtils.getDecimalPoint(), BigDecimal.ROUND_HALF_UP);
        Currency currency = orderItem.getCurrency();
        total.setText(String.format("%s " + currency.getCode(), ApiUtils.getCurrencyFormat(totalValue)));
        totalCod.setText(String.format("%s " + currency.getCode(), ApiUtils.getCurrencyFormat(totalValue)));

        new MaterialDialog.Builder(Objects.requireNonNull(getActivity()))
                .title(msg)
                .customView(viewDialog, false)
                .positiveText(R.string.yes_receive)
                .negativeText(R.string.no_receive)
                .canceledOnTouchOutside(false)
                .titleColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_color))
                .titleGravity(GravityEnum.CENTER)
                .onPositive((dialog, which) -> {
                    // Yes sends the COD receive item to updateChargeItems; No only closes the
                    // dialog.
                    dialog.dismiss();
                    updateChargeItems(orderItem, chargeItems);
                })
                .positiveColor(Color.parseColor("#2e3359"))
                .negativeColor(Color.parseColor("#2e3359"))
                .onNegative((dialog, which) -> dialog.dismiss())
                .build()
                .show();
    }

    /**
     * Shows the recipient's service charge, COD, COD fee and total. The total is taken from the
     * order's TOTAL charge item, not summed here. If several items share a type, the last one sets
     * the row.
     */
    private void showRecipientReceiveDialog(final OrderItem orderItem, final List<ReceiveChargeItem> chargeItems) {
        View viewDialog = getLayoutInflater().inflate(R.layout.recip_receive_dialog, null);
        TextView deliveryCharges = viewDialog.findViewById(R.id.delivCharge);
        TextView codServiceFee = viewDialog.findViewById(R.id.codFee);
        TextView codAmount = viewDialog.findViewById(R.id.codAmount);
        TextView total = viewDialog.findViewById(R.id.total);
        TextView totalAmount = viewDialog.findViewById(R.id.totalAmount);
        LinearLayout codline1 = viewDialog.findViewById(R.id.idLine1);
        LinearLayout codline = viewDialog.findViewById(R.id.codTitleLayout);

        if (orderItem.getChargeItems() != null) {
            Currency currency = orderItem.getCurrency();
            for (ChargeItem item : orderItem.getChargeItems()) {
                if (ChargeType.SERVICE.equals(item.getChargeType())) {
                    deliveryCharges.setText(String.format("%s " + currency.getCode(), ApiUtils.getCurrencyFormat(item.getCharge())));
                }
                if (ChargeType.TOTAL.equals(item.getChargeType())) {
                    total.setText(String.format("%s " + currency.getCode(), ApiUtils.getCurrencyFormat(item.getCharge())));
                    totalAmount.setText(String.format("%s " + currency.getCode(), ApiUtils.getCurrencyFormat(item.getCharge())));
                }
                if (ChargeType.COD.equals(item.getChargeType())) {
                    codAmount.setText(String.format("%s " + currency.getCode(), ApiUtils.getCurrencyFormat(item.getCharge())));
                }
                if (ChargeType.COD_FEE.equals(item.getChargeType())) {
                    codServiceFee.setText(String.format("%s " + currency.getCode(), ApiUtils.getCurrencyFormat(item.getCharge())));
                }

            }
        }

        // The COD rows are shown only when the order has a COD charge item at all, whether paid or
        // not.
        if (orderItem.hasChargeItem(ChargeType.COD)) {
            codline1.setVisibility(View.VISIBLE);
            codline.setVisibility(View.VISIBLE);

        } else {
            codline1.setVisibility(View.GONE);
            codline.setVisibility(View.GONE);
        }
        new MaterialDialog.Builder(Objects.requireNonNull(getActivity()))
                .customView(viewDialog, false)
                .positiveText(R.string.yes_receive)
                .negativeText(R.string.no_receive)
                .canceledOnTouchOutside(false)
                .titleColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_color))
                .titleGravity(GravityEnum.CENTER)
                .onPositive((dialog, which) -> {
                    // Yes sends the built list of service and COD receive items to
                    // updateChargeItems.
                    updateChargeItems(orderItem, chargeItems);
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .positiveColor(Color.parseColor("#2e3359"))
                .negativeColor(Color.parseColor("#2e3359"))
                .build()
                .show();
    }

    /**
     * Marks the given charges as received. Offline, or when no connection is allowed, the local
     * path runs at once. Online, a non-null server result is applied with the server list as the
     * source. A network failure falls back to the local path, a 401 asks for login and other
     * request errors show the server message. The codPaid flag, set before the dialog was shown,
     * chooses whether the sender or the recipient follow-up runs.
     */
    private void updateChargeItems(OrderItem order, List<ReceiveChargeItem> chargeItems) {
        if (!ApiUtils.connectionAllowed() || PreferenceUtils.isOffline()) {
            updateOfflineChargeItems(order, chargeItems);
            return;
        }
        new ChargeItemsUpdateTask(getActivity(), order.getId(), chargeItems) {
            @Override
            protected void onSuccess(List<ChargeItem> ordersHistory) throws Exception {
                super.onSuccess(ordersHistory);
                if (ordersHistory != null) {
                    if (order.isCodPaid()) {
                        updatePaymentDetailsServiceAndCOD(order, ordersHistory, true);
                    } else {
                        updatePaymentDetailsService(order, ordersHistory, true);
                    }

                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof RequestException) {
                    final RequestException exception = (RequestException) e;
                    if (exception.getStatus() == 401) {
                        onRequireLogin();
                    } else {
                        showMessage("", exception.getMessage());
                    }
                } else if (e instanceof IOException) {
                    updateOfflineChargeItems(order, chargeItems);
                } else {
                    showMessage(R.string.about_wing, R.string.error);
                }
            }
        }.update();
    }

    /**
     * Stores the receive items locally for later sync, then builds the matching charge items. Each
     * one is the order's existing charge of that type, or a new one with the type and date, set
     * paid from the receive item. They are applied with withUpdateServer false, so they are merged
     * into the order and saved.
     */
    private void updateOfflineChargeItems(OrderItem order, List<ReceiveChargeItem> chargeItems) {
        ReceiveChargeItem.saveItems(chargeItems);
        List<ChargeItem> items = new ArrayList<>();
        {
            for (ReceiveChargeItem item : chargeItems) {
                ChargeItem charge = order.getChargeItem(item.getChargeType());
                if (charge == null) {
                    charge = new ChargeItem();
                    charge.setChargeType(item.getChargeType());
                    charge.setDate(item.getDate());
                }
                charge.setPaid(item.isPaid());
                items.add(charge);
            }

            if (order.isCodPaid()) {
                updatePaymentDetailsServiceAndCOD(order, items, false);
            } else {
                updatePaymentDetailsService(order, items, false);
            }
        }
    }

    /**
     * A null list does nothing. With a server result, the order's whole charge list is replaced by
     * it. Without one, each given charge replaces the order's charge of the same type or is
     * appended, and the order is saved through the presenter. Then an unpaid service charge shows
     * the reminder, and a paid one moves on to the sender signature.
     */
    private void updatePaymentDetailsService(final OrderItem order, final List<ChargeItem> chargeItems, boolean withUpdateServer) {
        if (chargeItems == null) {
            return;
        }
        if (withUpdateServer) {
            final ChargeItemsListModel items = new ChargeItemsListModel();
            items.addAll(chargeItems);
            order.setChargeItems(items);
        } else {
            for (final ChargeItem charge : chargeItems) {
                final ChargeItem dbCharge = order.getChargeItem(charge.getChargeType());
                if (dbCharge != null) {
                    // Removing before adding keeps one charge per type and puts the updated one at
                    // the end of the list.
                    order.getChargeItems().remove(dbCharge);
                    order.getChargeItems().add(charge);
                } else {
                    order.getChargeItems().add(charge);
                }
            }
            getPresenter().onSaveOrder(order);
        }
        if (!order.isChargeItemPaid(ChargeType.SERVICE)) {
            showMessageServicePayment(getString(R.string.pls_receive_payment));
        } else {
            getSenderSignature(order);
        }
    }

    /**
     * Same merge rules as updatePaymentDetailsService. The delivery option defaults to DELIVERED
     * when none was recorded. The recipient signature is asked for only when the service charge,
     * and any COD, are paid.
     */
    private void updatePaymentDetailsServiceAndCOD(final OrderItem order, final List<ChargeItem> chargeItems, boolean withUpdateServer) {
        if (chargeItems == null) {
            return;
        }
        if (withUpdateServer) {
            final ChargeItemsListModel items = new ChargeItemsListModel();
            items.addAll(chargeItems);
            order.setChargeItems(items);
        } else {
            for (final ChargeItem charge : chargeItems) {
                final ChargeItem dbCharge = order.getChargeItem(charge.getChargeType());
                if (dbCharge != null) {
                    order.getChargeItems().remove(dbCharge);
                    order.getChargeItems().add(charge);
                } else {
                    order.getChargeItems().add(charge);
                }
            }
            // Only the local merge is saved here. After a server update the order in memory has
            // the server's charges, but nothing is stored in this method.
            getPresenter().onSaveOrder(order);
        }

        if (order.getActualDeliveryOption() == null) {
            order.setActualDeliveryOption(DeliveredEnum.DELIVERED);
        }
        // For example, an order whose COD is paid but whose service charge is not still shows the
        // reminder, and no signature is taken.
        if ((order.hasChargeItem(ChargeType.COD) && !order.isChargeItemPaid(ChargeType.COD)) || !order.isChargeItemPaid(ChargeType.SERVICE)) {
            showMessageServicePayment(getString(R.string.pls_receive_payment));
        } else {
            getRecipientSignature(order);
        }
    }

    /**
     * An information dialog with a single OK button. It changes no order state, so the driver taps
     * the status button again after collecting.
     */
    private void showMessageServicePayment(String msg) {
        new MaterialDialog.Builder(Objects.requireNonNull(getActivity()))
                .content(msg)
                .positiveText(android.R.string.ok)
                .titleColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_color))
                .onPositive((dialog, which) -> dialog.dismiss())
                .positiveColor(Color.parseColor("#2e3359"))
                .build()
                .show();
    }

    @Override
    public void onItemFailStatusClick(OrderItem orderItem, OrderItemAdapter adapter) {
        orderItemAdapter = adapter;
        Intent intent = new Intent(getActivity(), ReasonListActivity.class);
        intent.putExtra("is_picked_failed", true);
        intent.putExtra("order_id", orderItem.getId());
        intent.putExtra("order", (Parcelable) orderItem);
        if (OrderStatus.isPickup(orderItem.getStatus())) {
            intent.putExtra("is_picked_failed", true);
            startActivityForResult(intent, Constants.PICK_FAILED);
        } else {
            intent.putExtra("is_picked_failed", false);
            startActivityForResult(intent, Constants.DELIVERY_FAILED);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent refreshEvent) {
        getPresenter().onReload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderUpdateNotification notification) {
        getPresenter().onReload();
    }

    @Override
    public void onSubmitSignature(OrderItem order, boolean isPickedUp) {
        if (isPickedUp) {
            updateOrderStatus(order, OrderStatus.PICKED_UP, "");
        } else {
            if (order.getStatus().equals(OrderStatus.TO_BE_RETURNED) || order.getStatus().equals(OrderStatus.OUT_FOR_RETURN)) {
                updateOrderStatus(order, OrderStatus.RETURNED_TO_ORIGIN, "");
            } else {
                updateOrderStatus(order, OrderStatus.COMPLETED, "");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TrackOrdersActivity.TRACK_ORDER_REQUEST) {
                // The bundle comes from TrackOrdersActivity or from the arguments replayed in
                // onFragmentCreated. It carries the order and the driver's location.
                Bundle bundle = data.getBundleExtra("extra");
                OrderItem orderItem = bundle.getParcelable("order");
                LatLng latLng = bundle.getParcelable("driverLocation");
                // The left button is treated like a failed-status tap and opens the reason list.
                // Any other result runs the normal status change for the order.
                if (bundle.getBoolean("isLeftButtonClicked", false)) {
                    Intent intent = new Intent(getActivity(), ReasonListActivity.class);
                    intent.putExtra("is_picked_failed", true);
                    intent.putExtra("order_id", orderItem.getId());
                    intent.putExtra("order", (Parcelable) orderItem);
                    if (OrderStatus.isPickup(orderItem.getStatus())) {
                        intent.putExtra("is_picked_failed", true);
                        startActivityForResult(intent, Constants.PICK_FAILED);
                    } else {
                        intent.putExtra("is_picked_failed", false);
                        startActivityForResult(intent, Constants.DELIVERY_FAILED);
                    }

                } else {
                    changeStatusOrder(orderItem);
                    // For an order in ACCEPTED or PICKED_UP, directions open from the driver's
                    // location in the bundle to the order's pickup or drop location, chosen the
                    // same way as in onNavigationClicked.
                    if (orderItem.getStatus() == OrderStatus.ACCEPTED || orderItem.getStatus() == OrderStatus.PICKED_UP) {
                        Location location = OrderStatus.isPickup(orderItem.getStatus()) ? orderItem.getLocation(true) : orderItem.getLocation(false);
                        ActivityHelper.startGoogleMapsWithDirection(getActivity(), location.getLat(), location.getLon(), latLng.latitude, latLng.longitude);
                    }
                }
            } else {
                // A reason note is sent only for a delivery failure whose chosen reason is
                // DELIVERY_REJECTED or FUTURE_DELIVERY_REQUESTED. Pickup failures always pass "".
                String cancellationReason = "";
                if (requestCode == Constants.PICK_FAILED) {
                    // A result without ordinal_id gives 0, which deliveryFailedOrder converts like
                    // any other ordinal.
                    Integer selectedReason = data.getIntExtra("ordinal_id", 0);
                    OrderItem orderItem = data.getParcelableExtra("order");
                    deliveryFailedOrder(orderItem, selectedReason, cancellationReason);
                } else if (requestCode == Constants.DELIVERY_FAILED) {
                    Integer selectedReason = data.getIntExtra("ordinal_id", 0);
                    OrderItem orderItem = data.getParcelableExtra("order");
                    if (OrderStatus.DELIVERY_REJECTED.equals(OrderStatus.getStatusByOrdinal(selectedReason)) || OrderStatus.FUTURE_DELIVERY_REQUESTED.equals(OrderStatus.getStatusByOrdinal(selectedReason))) {
                        cancellationReason = data.getStringExtra("rejectReason");
                    }
                    deliveryFailedOrder(orderItem, selectedReason, cancellationReason);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Converts the chosen ordinal into a status and records it with the note. A result of
     * UNASSIGNED means no usable reason was chosen, so the driver is asked to pick one and nothing
     * is saved.
     */
    private void deliveryFailedOrder(OrderItem orderItem, Integer selectedReason, String cancellationReason) {
        final OrderStatus status = OrderStatus.getStatusByOrdinal(selectedReason);

        if (OrderStatus.UNASSIGNED.equals(status)) {
            showMessage("", getString(R.string.pls_select_reason));
            return;
        } else {
            updateOrderStatus(orderItem, status, cancellationReason);
        }
    }

    @Override
    public void onPatchClicked(int position, int subPosition, View view, OrderGroupModel item, OrderItem order) {

    }

    @Override
    public void onOpenForResult(int listType, OrderGroupItem groupItem) {

    }


    /**
     * Sets the banner text and a distinct background colour for on duty and on break. Any other
     * stored value, including one DutyStatuses.get cannot map, shows the off-duty text and colour.
     */
    private void populateDutyStatus() {
        DutyStatuses selectedStatus = DutyStatuses.get(PreferenceUtils.getDutyStatus());
        if (DutyStatuses.ON_DUTY.equals(selectedStatus)) {
            tv_dutyStatusName.setText(R.string.duty_on_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor("#43A047"));
        } else if (DutyStatuses.ON_BREAK.equals(selectedStatus)) {
            tv_dutyStatusName.setText(R.string.break_on_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor("#FF8F00"));
        } else {
            tv_dutyStatusName.setText(R.string.duty_off_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor("#D32F2F"));
        }

    }

}
