/*
 * Renders one courier order as a details dialog. newInstance packs the order and marketplace
 * settings into the arguments; onViewCreated unpacks them, binds the views, registers a local
 * broadcast receiver and calls populateOrder. populateOrder fills the status, address, service,
 * timing, parcel, payment and proof-of-delivery sections from the order's status, charge items and
 * locations. It also starts background tasks that add photo views once image URLs come back. The
 * receiver swaps in a newer copy of the same order and runs populateOrder again on the same views,
 * while taps on the phone icons go through a confirmation dialog, an optional number picker and a
 * saved call record before the dialer opens.
 */
package com.miretor.wingdriver.ui.order.details;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.DeliveredEnum;
import com.miretor.wingdriver.data.MarketplaceSettings;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.PaymentDoneByType;
import com.miretor.wingdriver.data.PaymentType;
import com.miretor.wingdriver.db.model.ChargeItem;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.PackageItem;
import com.miretor.wingdriver.db.model.TempPhoneRecord;
import com.miretor.wingdriver.ui.DialogFragment;
import com.miretor.wingdriver.ui.ImageViewActivity;
import com.miretor.wingdriver.ui.order.PhoneNumbersDialog;
import com.miretor.wingdriver.ui.order.RequestRecipientLocationTask;
import com.miretor.wingdriver.utility.ApiUtils;
import com.miretor.wingdriver.utility.ColorGenerator;
import com.miretor.wingdriver.utility.Constants;
import com.miretor.wingdriver.utility.ForegroundImageView;
import com.miretor.wingdriver.utility.ImageUtils;
import com.miretor.wingdriver.utility.MyPhotoView;
import com.miretor.wingdriver.utility.MyRoboAsyncTask;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.RxHelper;
import com.miretor.wingdriver.utility.TextDrawable;
import com.miretor.wingdriver.utility.TimeUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.google.android.material.button.MaterialButton;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

/**
 * The fragment is its own click listener, so one onClick handles the phone icons, the location
 * button and the details toggle by switching on the view id.
 */
public class OpenOrderDetailsFragment extends DialogFragment implements View.OnClickListener, Constants {
    /**
     * ButterKnife binds every view below in onViewCreated against the hosting activity, so each id
     * must be reachable in the activity's view hierarchy once this layout is in place.
     */
    @BindView(R.id.senderAddres1)
    TextView senderAddress1;
    @BindView(R.id.senderAddres2)
    TextView senderAddress2;
    @BindView(R.id.vehicleTypeImage)
    ImageView vehicleTypeImage;
    @BindView(R.id.nameServiceType)
    TextView nameServiceType;
    @BindView(R.id.priceId)
    TextView priceService;
    @BindView(R.id.deliveryId)
    TextView deliveryService;
    @BindView(R.id.fullPriceService)
    TextView fullPriceService;
    @BindView(R.id.receiverAddres1)
    TextView receiverAddress1;
    @BindView(R.id.receiverAddres2)
    TextView receiverAddress2;
    @BindView(R.id.receiverName)
    TextView receiverName;
    @BindView(R.id.senderName)
    TextView senderName;
    /**
     * fillPaymentData hides this row, its divider and the delivery fee rows when the order is paid
     * from credit balance, and shows them for any other payment type.
     */
    @BindView(R.id.payerDoneRow)
    TableRow payerDoneRow;
    @BindView(R.id.transportData)
    TextView transportData;
    @BindView(R.id.totalData)
    TextView totalData;
    @BindView(R.id.collectCashData)
    TextView collectCashData;
    /**
     * fillPaymentData hides this row and its divider line on every run.
     */
    @BindView(R.id.promoCodeRow)
    TableRow promoCodRow;
    @BindView(R.id.promoData)
    TextView promoCod;
    @BindView(R.id.paymentDoneText)
    TextView doneBy;
    @BindView(R.id.imageReciver)
    ImageView imageReciver;
    @BindView(R.id.imageSender)
    ImageView imageSender;
    @BindView(R.id.imageServiceType)
    ImageView imageServiceType;
    @BindView(R.id.senderCountryFlag)
    ImageView senderCountryFlag;
    @BindView(R.id.receiverCountryFlag)
    ImageView receiverCountryFlag;
    @BindView(R.id.datePlacedTitle)
    TextView datePlacedTitle;
    @BindView(R.id.datePlacedData)
    TextView datePlacedData;
    @BindView(R.id.pickupTimeTitle)
    TextView pickupTimeTitle;
    @BindView(R.id.pickUpTimeData)
    TextView pickUpTimeData;
    /**
     * Shown for unassigned and courier-assigned orders, then decided again by the pickup-time
     * branch later in populateOrder.
     */
    @BindView(R.id.pickUpTimeId)
    TableRow pickUpTimeRow;
    @BindView(R.id.pickUpTimeLineRow)
    TableRow pickUpTimeLineRow;

    /**
     * Visible only when the order has more than one piece, with the piece count in its label.
     */
    @BindView(R.id.btn_multi_box)
    MaterialButton btnMultiBox;
    /**
     * Its label and visibility depend on the order status; a tap relabels it and asks for either
     * the sender's or the recipient's location.
     */
    @BindView(R.id.requestLocationButton)
    MaterialButton requestLocationButton;
    /**
     * Shows the upper-cased status name on a background color chosen from the status group in
     * populateOrder.
     */
    @BindView(R.id.orderStatusNameIdDa)
    TextView orderStatusNameId;

    @BindView(R.id.tv_delivered_to)
    TextView deliveredTo;
    @BindView(R.id.paymentStatusCODButton)
    TextView paymentStatusCODButton;
    @BindView(R.id.paymentStatusServiceButton)
    TextView paymentStatusServiceButton;
    /**
     * Shows the TOTAL charge minus any SERVICE charge already marked paid, computed at the end of
     * populateOrder.
     */
    @BindView(R.id.tv_total_collect)
    TextView tvTotalCollect;
    @BindView(R.id.itemTypeData)
    TextView itemTypeData;
    @BindView(R.id.pickupAttemptTitle)
    TextView pickupAttemptTitle;
    @BindView(R.id.pickAttemptData)
    TextView pickUpAttemptCount;
    @BindView(R.id.deliveryAttemptTitle)
    TextView dropAttemptTitle;
    @BindView(R.id.dropAttemptData)
    TextView dropAttemptCount;

    @BindView(R.id.paymentDoneTitle)
    TextView paymentDoneTitle;
    @BindView(R.id.dropLayout)
    TableRow dropLayout;
    @BindView(R.id.dropLayoutLine)
    TableRow dropLayoutLine;
    @BindView(R.id.pickLayout)
    TableRow pickLayout;
    @BindView(R.id.pickLayoutLine)
    TableRow pickLayoutLine;

    @BindView(R.id.layoutPhotos)
    LinearLayout layoutPhotos;
    /**
     * Receives one photo view per attachment URL; populateOrder clears it before each reload, so a
     * repeat run does not stack duplicate photos.
     */
    @BindView(R.id.llPhotos)
    LinearLayout llPhotos;
    @BindView(R.id.parcelPhotosLayout)
    LinearLayout parcelPhotosLayout;
    @BindView(R.id.parcelPhotoTitle)
    TextView parcelPhotoTitle;
    @BindView(R.id.recipientInfoTitle)
    TextView recipientInfoTitle;
    @BindView(R.id.recipientNameTitle)
    TextView recipientNameTitle;
    @BindView(R.id.recipientNameData)
    TextView recipientNameData;
    @BindView(R.id.noCustomerId)
    TextView noCustomerId;
    @BindView(R.id.noSignatureId)
    TextView noSignatureId;

    @BindView(R.id.dropOffTimeData)
    TextView dropOffTimeData;
    @BindView(R.id.dropTimeTitle)
    TextView dropTimeTitle;

    @BindView(R.id.codRow)
    TableRow codRow;
    @BindView(R.id.codLine)
    TableRow codLine;
    @BindView(R.id.deliveryFeeRow)
    TableRow deliveryFeeRow;
    @BindView(R.id.deliveryFeeLine)
    TableRow deliveryFeeLine;
    @BindView(R.id.promoCodLine)
    TableRow promoCodLine;
    @BindView(R.id.referenceLine)
    TableRow referenceLine;
    @BindView(R.id.referenceLayout)
    TableRow referenceLayout;
    @BindView(R.id.dropoffTimeLine)
    TableRow dropoffTimeLine;
    @BindView(R.id.fragileRow)
    TableRow fragileRow;
    @BindView(R.id.fragileLine)
    TableRow fragileLine;
    @BindView(R.id.ifNotRecip_paymentTabRow)
    TableRow ifNotRecip_paymentTabRow;
    @BindView(R.id.ifNotRecip_paymentTabRowLine)
    TableRow ifNotRecip_paymentTabRowLine;

    @BindView(R.id.parcelInfoTitle)
    TextView parcelInfoTitle;
    @BindView(R.id.parcelTypeTitle)
    TextView parcelTypeTitle;
    @BindView(R.id.serviceTypeTitle)
    TextView serviceTypeTitle;
    @BindView(R.id.cashStatus)
    TextView cashStatus;
    @BindView(R.id.deliveryStatusTitle)
    TextView deliveryStatusTitle;
    @BindView(R.id.paymentInfoTitle)
    TextView paymentInfoTitle;
    @BindView(R.id.tripInfoTitle)
    TextView tripInfoTitle;
    @BindView(R.id.paymentTypeTitle)
    TextView paymentTypeTitle;
    @BindView(R.id.serviceChargeTitle)
    TextView serviceChargeTitle;
    @BindView(R.id.totalTitle)
    TextView totalTitle;
    @BindView(R.id.codTitle)
    TextView codTitle;
    @BindView(R.id.promoTitle)
    TextView promoTitle;
    @BindView(R.id.ifNotTitle)
    TextView ifNotTitle;
    @BindView(R.id.recipientSignTitle)
    TextView recipientSignTitle;
    @BindView(R.id.customerIdTitle)
    TextView customerIdTitle;
    @BindView(R.id.toTitle)
    TextView toTitle;
    @BindView(R.id.fromTitle)
    TextView fromTitle;

    @BindView(R.id.ifNotRecipMessage_payment)
    TextView ifNotRecipMessage_payment;
    @BindView(R.id.descriptionData)
    TextView descriptionData;
    @BindView(R.id.descriptionTitle)
    TextView descriptionTitle;
    @BindView(R.id.titleOrderStatusId)
    LinearLayout titleOrderStatusId;
    /**
     * Each tap flips llDetails between shown and gone, and the collapsed field records which state
     * is current.
     */
    @BindView(R.id.toggle)
    ForegroundImageView toggleView;
    @BindView(R.id.ll_details)
    LinearLayout llDetails;
    @BindView(R.id.fragileTitle)
    TextView fragileTitle;
    @BindView(R.id.image_phone)
    ImageView imagePhone;
    @BindView(R.id.image_phone_to)
    ImageView imagePhoneTo;
    @BindView(R.id.recip_switch_payment)
    SwitchCompat recip_switch_payment;
    /**
     * Shown only when the marketplace settings enable deadlines and the order has a deadline time.
     */
    @BindView(R.id.tab_row_drop_time)
    TableRow tab_row_drop_time;
    /**
     * Holds the customer ID photo added by a background task; the noCustomerId text is the
     * fallback when no photo is available.
     */
    @BindView(R.id.tv_recipients_id)
    LinearLayout recipientIdImage;
    @BindView(R.id.tv_recipients_signature)
    LinearLayout recipientSignatureImage;
    @BindView(R.id.paymentDoneLine)
    TableRow payerDoneLine;
    @BindView(R.id.tvReferenceNumber)
    TextView tvReferenceNumber;

    /**
     * True while llDetails is hidden; onViewCreated resets it to true and only the toggle tap
     * flips it.
     */
    boolean collapsed = true;
    private OrderItem order;
    /**
     * Read from the arguments; its deadline flag decides whether the drop-off deadline row appears
     * at all.
     */
    private MarketplaceSettings settings;
    /**
     * Cached by populateOrder from getLocation(true) and getLocation(false) just before the two
     * address-filling methods read them.
     */
    private Location senderLocation, dropoffLocation;
    /**
     * URLs from the last attachment lookup, kept so that a tap on any parcel photo opens the whole
     * set.
     */
    private ArrayList<String> photos;

    /**
     * Number for the pending call, shared across several steps: confirmCalling fills it, the
     * picker callback may replace it, and startCalling and its save callback dial it.
     */
    private String number;
    /**
     * Persists across populateOrder runs: once an out-for-delivery, in-sorting or picked-up status
     * sets it, later updates never show a pickup time again, whatever the new status is.
     */
    private Boolean hasPickupTime = false;
    /**
     * Set by whichever phone icon was tapped before the confirmation dialog opens; confirmCalling
     * unboxes it to choose the sender or the recipient location.
     */
    private Boolean isSender;

    /**
     * Stores the order as a Parcelable and the settings as a Serializable under the keys that
     * onViewCreated reads back, so both sides must use the same key strings.
     */
    public static OpenOrderDetailsFragment newInstance(OrderItem order,
                                                       MarketplaceSettings settings) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("order", order);
        bundle.putSerializable("marketplace_settings", settings);
        OpenOrderDetailsFragment fragment = new OpenOrderDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment machinery attaches the
        // returned view.
        return inflater.inflate(R.layout.order_details_view_v2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the listener setup below, because every bound field is null
        // until now; requireNonNull throws if the fragment has no activity.
        ButterKnife.bind(this, Objects.requireNonNull(getActivity()));
        // Reset so the details panel starts collapsed each time the view is recreated.
        collapsed = true;
        requestLocationButton.setOnClickListener(this);
        imagePhone.setOnClickListener(this);
        imagePhoneTo.setOnClickListener(this);

        toggleView.setOnClickListener(this);

        // Both values come from newInstance. A null order finishes the hosting activity, and
        // populateOrder then renders nothing because of its own null check.
        order = getArguments().getParcelable("order");
        settings = (MarketplaceSettings) getArguments().getSerializable("marketplace_settings");
        if (order == null) {
            getActivity().finish();
        }
        // Applies one font asset to the titles and values of the trip, timing, parcel, recipient
        // and delivery sections in a single call.
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",
                orderStatusNameId,
                tripInfoTitle,
                senderName,
                fromTitle,
                senderAddress1,
                senderAddress2,
                receiverName,
                toTitle,
                receiverAddress1,
                receiverAddress2,
                nameServiceType,
                serviceTypeTitle,
                priceService,
                deliveryService,
                fullPriceService,
                datePlacedTitle,
                datePlacedData,
                pickupTimeTitle,
                pickUpTimeData,
                dropOffTimeData,
                dropTimeTitle,
                pickupAttemptTitle,
                pickUpAttemptCount,
                dropAttemptTitle,
                dropAttemptCount,
                parcelInfoTitle,
                parcelTypeTitle,
                itemTypeData,
                descriptionTitle,
                descriptionData,
                parcelPhotoTitle,
                fragileTitle,
                recipientInfoTitle,
                recipientNameTitle,
                recipientNameData,
                customerIdTitle,
                noCustomerId,
                recipientSignTitle,
                noSignatureId,
                deliveryStatusTitle,
                deliveredTo
        );

        // Registered here and unregistered in onDestroy, so order updates broadcast under this
        // action reach mMessageReceiver for as long as the fragment exists.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).registerReceiver(mMessageReceiver,
                new IntentFilter("order-event-update"));
        // Runs last so that the order, the settings and all bound views are ready before any
        // section is filled.
        populateOrder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_phone:
                // The flag must be set before the dialog opens, because confirmCalling reads it
                // only after the user confirms.
                isSender = true;
                confirmToCallDialog();
                break;
            case R.id.image_phone_to:
                // Marks the recipient side; confirmCalling then uses getLocation(false) for the
                // numbers and the call labels.
                isSender = false;
                confirmToCallDialog();
                break;
            case R.id.requestLocationButton:
                // The label changes at once, before the request result arrives.
                requestLocationButton.setText(getString(R.string.update_location));
                // Statuses in OrderStatus.getPickupsStatuses() request the sender's location with
                // true; any other status requests the recipient's with false.
                if (OrderStatus.getPickupsStatuses().contains(order.getStatus())) {
                    sendRequestLocation(true);
                } else {
                    sendRequestLocation(false);
                }
                break;
            case R.id.toggle:
                // Gone and visible are swapped here while collapsed tracks the new state, so the
                // next tap reverses it.
                if (collapsed) {
                    ViewUtils.setGone(llDetails, false);
                    collapsed = false;
                } else {
                    collapsed = true;
                    ViewUtils.setGone(llDetails, true);
                }
                break;
            default:
                break;
        }
    }
    private void populateOrder() {
        // The broadcast receiver calls this too, so it can run after the view is gone; the guard
        // skips all rendering unless an order is held, isUsable holds and the fragment is added.
        if ((order != null) && isUsable() && isAdded()) {
            // AED is the fallback when the order has no currency; the code is appended after each
            // formatted amount below.
            String currency = "AED";
            if (order.getCurrency() != null) {
                currency = order.getCurrency().getCode();
            }
            // Payment rows are filled first. fillPaymentData reads the locations straight from the
            // order, because the cached location fields are set only further down.
            fillPaymentData();
            // For example, a piece count of 3 shows the button with the multi_box string formatted
            // with 3, while 1 or 0 hides it.
            if (order.getPiece_count() > 1) {
                ViewUtils.setGone(btnMultiBox, false);
                btnMultiBox.setText(getString(R.string.multi_box, order.getPiece_count()));
            } else {
                ViewUtils.setGone(btnMultiBox, true);
            }

            // Completed orders lose the phone icons here, but the visibility block further down
            // sets the icons again and its result is the one that remains.
            if (order.getStatus() == OrderStatus.COMPLETED) {
                ViewUtils.setGone(imagePhone, true);
                ViewUtils.setGone(imagePhoneTo, true);
            }
            // These two statuses show the pickup-time rows; the pickup-time branch below may hide
            // them again.
            if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER)
                    .contains(order.getStatus())) {
                pickUpTimeRow.setVisibility(View.VISIBLE);
                pickUpTimeLineRow.setVisibility(View.VISIBLE);
            }
            // Colors the drop-off time text by how much time is left before the deadline.
            getDeadlineTime();
            // Pickup-phase statuses, including pickup attempts, pickup problems and failures. For
            // these, the button label follows whether the sender location (getLocation(true))
            // reports isConfirmedByRecipient.
            if (Arrays.asList(OrderStatus.BAD_SENDER_ADDRESS,
                    OrderStatus.SENDER_NOT_AVAILABLE,
                    OrderStatus.PARCEL_NOT_READY,
                    OrderStatus.SENDER_MOBILE_SWITCHED_OFF,
                    OrderStatus.SENDER_MOBILE_WRONG,
                    OrderStatus.SENDER_MOBILE_NO_RESPONSE,
                    OrderStatus.OUT_OF_PICKUP_AREA,
                    OrderStatus.FUTURE_PICKUP_REQUESTED,
                    OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED,
                    OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES,
                    OrderStatus.PROHIBITED_ITEMS,
                    OrderStatus.INCORRECT_PACKING,
                    OrderStatus.NO_AWB_PRINTED,
                    OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING,
                    OrderStatus.BAD_WEATHER_DURING_PICKUP,
                    OrderStatus.SENDER_NAME_MISSING,
                    OrderStatus.PICKUP_REJECTED,
                    OrderStatus.NO_CAPACITY,
                    OrderStatus.ARRIVED,
                    OrderStatus.FIRST_PICKUP_ATTEMPT,
                    OrderStatus.SECOND_PICKUP_ATTEMPT,
                    OrderStatus.THIRD_PICKUP_ATTEMPT,
                    OrderStatus.ON_PICK_UP,
                    OrderStatus.ACCEPTED,
                    OrderStatus.PICK_UP_ATTEMPT,
                    OrderStatus.PICKUP_FAILED
            ).contains(order.getStatus())) {
                if (order.getLocation(true).isConfirmedByRecipient()) {
                    requestLocationButton.setText(getResources().getString(R.string.update_location));
                } else {
                    requestLocationButton.setText(getResources().getString(R.string.request_location_update));
                }
                // ARRIVED and ON_PICK_UP hide the button even though the label was just set.
                if ((order.getStatus() == OrderStatus.ARRIVED) ||
                        (order.getStatus() == OrderStatus.ON_PICK_UP)) {
                    requestLocationButton.setVisibility(View.GONE);
                }
            } else if (!(Arrays.asList(OrderStatus.COMPLETED, OrderStatus.UNASSIGNED, OrderStatus.REJECTED).contains(order.getStatus()))) {
                if (ApiUtils.connectionAllowed()) {
                    if (order.getLocation(false).isConfirmedByRecipient()) {
                        requestLocationButton.setText(getResources().getString(R.string.update_location));
                    } else {
                        requestLocationButton.setText(getResources().getString(R.string.request_location_update));
                    }
                }
            }
            // This block decides the final visibility of both phone icons: gone for unassigned and
            // completed orders, visible for every other status.
            if ((order.getStatus() == OrderStatus.UNASSIGNED) ||
                    (order.getStatus() == OrderStatus.COMPLETED)) {
                imagePhone.setVisibility(View.GONE);
                imagePhoneTo.setVisibility(View.GONE);
            } else {
                imagePhone.setVisibility(View.VISIBLE);
                imagePhoneTo.setVisibility(View.VISIBLE);
            }

            // The localized status name is upper-cased and drawn in the background color resource
            // on top of the banner color chosen next.
            this.orderStatusNameId.setText(OrderStatus.getName(getActivity(),
                    order.getStatus()).toUpperCase());
            this.orderStatusNameId.setTextColor(ContextCompat.getColor(getActivity(), R.color.background));

            // Attempts, holds, problem reports, failures, cancellations and losses paint the
            // banner material_red_400. COMPLETED gets price_color, and any status not listed, such
            // as OUT_FOR_DELIVERY, gets button_red_enabled_start.
            if (Arrays.asList(
                    OrderStatus.FIRST_PICKUP_ATTEMPT,
                    OrderStatus.SECOND_PICKUP_ATTEMPT,
                    OrderStatus.THIRD_PICKUP_ATTEMPT,
                    OrderStatus.FIRST_DELIVERY_ATTEMPT,
                    OrderStatus.SECOND_DELIVERY_ATTEMPT,
                    OrderStatus.THIRD_DELIVERY_ATTEMPT,
                    OrderStatus.BAD_SENDER_ADDRESS,
                    OrderStatus.BAD_RECIPIENT_ADDRESS,
                    OrderStatus.DELIVERY_SCHEDULED,
                    OrderStatus.PICKUP_ON_HOLD,
                    OrderStatus.SENDER_NOT_AVAILABLE,
                    OrderStatus.PARCEL_NOT_READY,
                    OrderStatus.SENDER_MOBILE_SWITCHED_OFF,
                    OrderStatus.SENDER_MOBILE_WRONG,
                    OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED,
                    OrderStatus.PICKUP_REJECTED,
                    OrderStatus.RECIPIENT_NOT_AVAILABLE,
                    OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF,
                    OrderStatus.RECIPIENT_MOBILE_WRONG,
                    OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED,
                    OrderStatus.COD_NOT_READY,
                    OrderStatus.NO_CAPACITY,
                    OrderStatus.DELIVERY_REJECTED,
                    OrderStatus.SENDER_MOBILE_NO_RESPONSE,
                    OrderStatus.OUT_OF_PICKUP_AREA,
                    OrderStatus.FUTURE_PICKUP_REQUESTED,
                    OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE,
                    OrderStatus.FUTURE_DELIVERY_REQUESTED,
                    OrderStatus.OUT_OF_DELIVERY_AREA,
                    OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES,
                    OrderStatus.WRONG_SHIPMENT,
                    OrderStatus.INCOMPLETE_PARCEL,
                    OrderStatus.DELIVERY_DELAY_DUE_TO_LATE_BOOKING,
                    OrderStatus.NO_TIME_FOR_DELIVERY,
                    OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES,
                    OrderStatus.PROHIBITED_ITEMS,
                    OrderStatus.INCORRECT_PACKING,
                    OrderStatus.NO_AWB_PRINTED,
                    OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING,
                    OrderStatus.BAD_WEATHER_DURING_PICKUP,
                    OrderStatus.SENDER_NAME_MISSING,
                    OrderStatus.NO_CAPACITY_FOR_DELIVERY,
                    OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING,
                    OrderStatus.BAD_WEATHER_DURING_DELIVERY,
                    OrderStatus.RECIPIENT_NAME_MISSING,
                    OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED,
                    OrderStatus.DESTROYED_ON_CUSTOMER_REQUEST,
                    OrderStatus.LOST_OR_DAMAGED,
                    OrderStatus.CANCELLED_DUE_TO_OUT_OF_DELIVERY_AREA,
                    OrderStatus.OFFICE_CLOSED,
                    OrderStatus.LOST,
                    OrderStatus.DAMAGED,
                    OrderStatus.RECIPIENT_WANTS_INSPECT_ITEM,
                    OrderStatus.OTHER_REASON,
                    OrderStatus.DELIVER_FAILED,
                    OrderStatus.DRIVER_CANCELLED,
                    OrderStatus.CANCELLED,
                    OrderStatus.PICKUP_FAILED
            ).contains(order.getStatus())) {
                this.orderStatusNameId.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.material_red_400));
            } else if (OrderStatus.COMPLETED.equals(order.getStatus())) {
                this.orderStatusNameId.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.price_color));
            } else {
                this.orderStatusNameId.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.button_red_enabled_start));
            }
            // Cached here because the two address-filling methods read these fields rather than
            // the order.
            senderLocation = order.getLocation(true);
            dropoffLocation = order.getLocation(false);

            // The address and contact sections are filled only when the order has a customer;
            // otherwise those views keep whatever they showed before.
            if ((this.order.getCustomer() != null)) {
                fillSouqSenderAddres();
                fillSouqDropAddress();
            }
            populateServiceType();
            // The creation date uses the same full date format as the pickup and deadline times.
            datePlacedData.setText(TimeUtils.fullDateFormat(order.getCreatedDate()));
            // Trace: PICKED_UP hides the rows and sets hasPickupTime. A later update with any
            // status then skips the "now" and scheduled branches and reaches the last one, which
            // hides the rows. Before that flag is set, a pickup-now order shows the "now" text and
            // leaves row visibility as set earlier, and a scheduled order shows both rows with its
            // formatted time.
            if ((order.getStatus() == OrderStatus.OUT_FOR_DELIVERY) ||
                    (order.getStatus() == OrderStatus.IN_SORTING_FACILITY) ||
                    (order.getStatus() == OrderStatus.PICKED_UP)) {
                pickUpTimeRow.setVisibility(View.GONE);
                pickUpTimeLineRow.setVisibility(View.GONE);
                hasPickupTime = true;
            } else if (!hasPickupTime && order.isPickupTimeNow()) {
                pickUpTimeData.setText(R.string.now);
            } else if (!hasPickupTime && order.getPickupTime() != null) {
                pickUpTimeRow.setVisibility(View.VISIBLE);
                pickUpTimeLineRow.setVisibility(View.VISIBLE);
                pickUpTimeData.setText(TimeUtils.fullDateFormat(order.getPickupTime()));
            } else {
                pickUpTimeRow.setVisibility(View.GONE);
                pickUpTimeLineRow.setVisibility(View.GONE);
            }

            // deadline
            if (settings.getDeadlineTimeShow()) {
                // Deadlines appear only when the settings allow them and the order has one; in
                // every hidden case the text is cleared as well.
                if (order.getDeadlineTime() != null) {
                    ViewUtils.setGone(tab_row_drop_time,false);
                    dropOffTimeData.setText(TimeUtils.fullDateFormat(order.getDeadlineTime()));
                } else {
                    ViewUtils.setGone(tab_row_drop_time,true);
                    dropOffTimeData.setText("");
                }
            } else {
                ViewUtils.setGone(tab_row_drop_time,true);
                dropOffTimeData.setText("");
            }

            // The pickup attempt count also controls dropoffTimeLine. For example, a count of 2
            // shows the row, its divider and that line with the text "2", and 0 hides all three.
            if (order.getPickUpAttemptCount() > 0) {
                pickLayout.setVisibility(View.VISIBLE);
                pickLayoutLine.setVisibility(View.VISIBLE);
                dropoffTimeLine.setVisibility(View.VISIBLE);
                pickUpAttemptCount.setText(String.valueOf(order.getPickUpAttemptCount()));
            } else {
                dropoffTimeLine.setVisibility(View.GONE);
                pickLayout.setVisibility(View.GONE);
                pickLayoutLine.setVisibility(View.GONE);
            }

            // The delivery attempt row follows the same rule: a positive count shows it with the
            // number, and zero hides it.
            if (order.getDeliveryAttemptCount() > 0) {
                dropLayout.setVisibility(View.VISIBLE);
                dropLayoutLine.setVisibility(View.VISIBLE);
                dropAttemptCount.setText(String.valueOf(order.getDeliveryAttemptCount()));
            } else {
                dropLayout.setVisibility(View.GONE);
                dropLayoutLine.setVisibility(View.GONE);
            }

            // dropLayoutLine is set again here after the attempt block, so its final visibility
            // follows whether a reference number exists. For example, reference "A1" shows "#A1".
            if (!TextUtils.isEmpty(order.getReferenceNumber())) {
                dropLayoutLine.setVisibility(View.VISIBLE);
                ViewUtils.setGone(referenceLayout, false);
                ViewUtils.setGone(referenceLine, false);
                tvReferenceNumber.setText(String.format("#%s", order.getReferenceNumber()));
            } else {
                dropLayoutLine.setVisibility(View.GONE);
                ViewUtils.setGone(referenceLayout, true);
                ViewUtils.setGone(referenceLine, true);
            }

            // The package's menu name is preferred and the order size is the fallback; with
            // neither, the previous text stays.
            if (order.getPackage() != null && order.getPackage().getMenuName() != null) {
                itemTypeData.setText(order.getPackage().getMenuName());
            } else if (order.getSize() != null){
                itemTypeData.setText(String.valueOf(order.getSize()));
            }

            // The description value is hidden when the note is null or empty, while its title
            // stays.
            if (!TextUtils.isEmpty(order.getNote())) {
                descriptionData.setText(order.getNote());
                ViewUtils.setGone(descriptionData, false);
            } else {
                ViewUtils.setGone(descriptionData, true);
            }

            // Attachment photos load only when there is at least one attachment and connections
            // are allowed; the old photo views are removed first because this method can run
            // again.
            if (order.getAttachments() != null && order.getAttachments().size() > 0 && ApiUtils.connectionAllowed()) {
                llPhotos.removeAllViews();
                getImageUrls(order.getAttachments());
                ViewUtils.setGone(parcelPhotosLayout, false);
            } else {
                ViewUtils.setGone(parcelPhotosLayout, true);
            }

            // The fragile row and its divider are shown or hidden together.
            if (order.isFragile()) {
                ViewUtils.setGone(fragileRow, false);
                ViewUtils.setGone(fragileLine, false);
            } else {
                ViewUtils.setGone(fragileRow, true);
                ViewUtils.setGone(fragileLine, true);
            }

            // Shows the name the parcel was handed to if one is recorded, otherwise the drop-off
            // contact name.
            recipientNameData.setText(getRecipientsName());

            // The customer ID photo is fetched only when an ID photo exists, the order is not
            // completed and connections are allowed; in every other case the "no customer ID" text
            // is shown.
            if (order.getDeliveredToPhotoId() != null && order.getStatus() != OrderStatus.COMPLETED
                    && ApiUtils.connectionAllowed()) {
                // call() fetches the URL for the photo id, and onSuccess builds the view from it.
                new MyRoboAsyncTask<String>(getContext()) {
                    @Override
                    public String call() throws Exception {
                        return
                                userService.getImageUrl(order.getDeliveredToPhotoId());
                    }

                    @Override
                    protected void onSuccess(final String url) throws Exception {
                        super.onSuccess(url);
                        // A null or empty URL adds nothing and leaves the placeholder visibility
                        // as it was.
                        if (url != null && !TextUtils.isEmpty(url)) {
                            noCustomerId.setVisibility(View.GONE);
                            View.OnClickListener onClickListener
                                    = v -> {
                                ArrayList<String> list = new ArrayList<>();
                                list.add(url);
                                startImageView(list, getString(R.string.customer_id));
                            };
                            // Inflating with the parent but attachToRoot false applies the
                            // parent's layout params, and addView then attaches the view.
                            MyPhotoView photoView = (MyPhotoView) LayoutInflater.from(getContext()).inflate(
                                    R.layout.signature_image_view, recipientIdImage, false
                            );
                            photoView.init(null, false);
                            photoView.setOnClickListener(onClickListener);
                            recipientIdImage.addView(photoView);
                            photoView.setImageUrl(url);
                        }
                    }
                }.execute();
            } else {
                noCustomerId.setVisibility(View.VISIBLE);
            }

            // The signature photo follows the same rule as the ID photo: it needs a signature id,
            // a status other than completed, and allowed connections.
            if (order.getDeliverySignatureId() != null && order.getStatus() != OrderStatus.COMPLETED
                    && ApiUtils.connectionAllowed()) {
                new MyRoboAsyncTask<String>(getContext()) {
                    @Override
                    public String call() throws Exception {
                        return
                                userService.getImageUrl(order.getDeliverySignatureId());
                    }

                    @Override
                    protected void onSuccess(final String url) throws Exception {
                        super.onSuccess(url);
                        if (url != null && !TextUtils.isEmpty(url)) {
                            // A valid URL replaces the "no signature" text with a tappable photo
                            // that opens full-screen under the recipient_signature title.
                            noSignatureId.setVisibility(View.GONE);
                            View.OnClickListener onClickListener
                                    = v -> {
                                ArrayList<String> list = new ArrayList<>();
                                list.add(url);
                                startImageView(list, getString(R.string.recipient_signature));
                            };
                            MyPhotoView photoView = (MyPhotoView) LayoutInflater.from(getContext()).inflate(
                                    R.layout.signature_image_view, recipientSignatureImage, false
                            );
                            photoView.init(null, false);
                            photoView.setOnClickListener(onClickListener);
                            recipientSignatureImage.addView(photoView);
                            photoView.setImageUrl(url);
                        }
                    }
                }.execute();
            } else {
                noSignatureId.setVisibility(View.VISIBLE);
            }

            //set Delivered to if driver filled out
            if (getDeliveredToName().isEmpty()) {
                // An empty delivered-to label hides the row; otherwise the same computed label is
                // shown.
                deliveredTo.setVisibility(View.GONE);
            } else {
                deliveredTo.setVisibility(View.VISIBLE);
                deliveredTo.setText(getDeliveredToName());
            }

            // Fallback text when the order has no TOTAL charge item: a formatted zero followed by
            // the currency code.
            String defaultTotal = String.format("%s %s",
                    ApiUtils.getCurrencyFormat(0.0),
                    currency);

            // an already paid service charge is not collected again
            BigDecimal serviceAmount = BigDecimal.ZERO;
            // Only a SERVICE charge marked paid is subtracted below; an unpaid or missing one
            // leaves serviceAmount at zero.
            ChargeItem service = order.getChargeItem(ChargeType.SERVICE);
            if (service != null) {
                if (service.isPaid()) {
                    serviceAmount = service.getCharge();
                }
            }

            // For example, a TOTAL of 100 with a paid SERVICE of 20 shows 80 plus the currency; if
            // the service is unpaid, it shows 100.
            ChargeItem total = order.getChargeItem(ChargeType.TOTAL);
            String totalText = total != null
                    ? String.format("%s " + currency, ApiUtils.getCurrencyFormat(total.getCharge().subtract(serviceAmount)))
                    : defaultTotal;

            tvTotalCollect.setText(totalText);
        }
    }

    /**
     * Fills the sender section from the cached senderLocation. The flag comes from the stored
     * country short name rather than the location, so both sides show the same flag; for example,
     * "AE" loads the drawable "ic_ae".
     */
    private void fillSouqSenderAddres() {
        String countryShortName = PreferenceUtils.getCountryShortName();
        senderCountryFlag.setImageDrawable(ImageUtils.getDrawable("ic_" + countryShortName.toLowerCase()));
        senderCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Address text is rendered as HTML; a missing location or address clears the line.
        if (senderLocation != null && senderLocation.getAddress() != null) {
            senderAddress1.setText(Html.fromHtml(senderLocation.getAddress()));
        } else {
            senderAddress1.setText("");
        }
        // The second line is hidden when there are no details, unlike the recipient side, which
        // only clears it.
        if (senderLocation != null && senderLocation.getDetails() != null) {
            senderAddress2.setText(Html.fromHtml(senderLocation.getDetails()));
            ViewUtils.setGone(senderAddress2, false);
        } else {
            senderAddress2.setText("");
            ViewUtils.setGone(senderAddress2, true);
        }

        // The avatar letter is the upper-cased first character of the contact name, for example
        // "maria" gives "M"; with no name, it falls back to "O".
        String target = "O";
        if (!TextUtils.isEmpty(senderLocation.getContactName())) {
            senderName.setText(senderLocation.getContactName());
            target = senderLocation.getContactName().substring(0, 1).toUpperCase();
        } else {
            senderName.setText("");
        }
        // The avatar is a rounded rectangle with radius 70, holding that letter on a color taken
        // from the MATERIAL generator.
        ColorGenerator generator = ColorGenerator.MATERIAL;
        TextDrawable drawable = TextDrawable.builder()
                .buildRoundRect(target, generator.getRandomColor(), 70);

        imageSender.setImageDrawable(drawable);

    }
    /**
     * Fills the recipient section in the same way as the sender section, using dropoffLocation; an
     * empty details line here is cleared but stays visible.
     */
    private void fillSouqDropAddress() {
        String countryShortName = PreferenceUtils.getCountryShortName();
        receiverCountryFlag.setImageDrawable(ImageUtils.getDrawable("ic_" + countryShortName.toLowerCase()));
        receiverCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (dropoffLocation != null && dropoffLocation.getAddress() != null) {
            receiverAddress1.setText(Html.fromHtml(dropoffLocation.getAddress()));
            } else {
            receiverAddress1.setText("");
        }
        if (dropoffLocation != null && dropoffLocation.getDetails() != null) {
            receiverAddress2.setText(Html.fromHtml(dropoffLocation.getDetails()));
        } else {
            receiverAddress2.setText("");
        }

        // Same avatar rule as the sender: the first letter of the contact name upper-cased, or "O"
        // when the name is empty.
        String target = "O";
        if (!TextUtils.isEmpty(dropoffLocation.getContactName())) {
            receiverName.setText(dropoffLocation.getContactName());
            target = dropoffLocation.getContactName().substring(0, 1).toUpperCase();
        } else {
            receiverName.setText("");
        }
        ColorGenerator generator = ColorGenerator.MATERIAL;
        TextDrawable drawable = TextDrawable.builder()
                .buildRoundRect(target, generator.getRandomColor(), 70);

        imageReciver.setImageDrawable(drawable);

    }

    /**
     * Opens ImageViewActivity with the URL list under "order_photos" and the screen title under
     * "title".
     */
    private void startImageView(ArrayList<String> imageUrl, String title) {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order_photos", imageUrl);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Confirm-before-call dialog: the positive button goes on to confirmCalling, the negative one
     * only dismisses it, and both buttons use the same parsed color.
     */
    private void confirmToCallDialog() {
        View v = getLayoutInflater().inflate(R.layout.confirm_call_dialog, null);
        new MaterialDialog.Builder(
                Objects.requireNonNull(getActivity()))
                .customView(v, false)
                .positiveText(R.string.call)
                .negativeText(R.string.confirm_to_call_back_btn)
                .onPositive((dialog, which) -> confirmCalling())
                .onNegative((dialog, which) -> dialog.dismiss())
                .positiveColor(Color.parseColor("#2e3359"))
                .negativeColor(Color.parseColor("#2e3359"))
                .build().show();
    }

    /**
     * Collects up to three valid numbers for the chosen party, and the first one is required. For
     * example, a primary and a third number give a two-entry list, so the picker appears; a lone
     * primary number is dialed directly, since number still holds it.
     */
    private void confirmCalling() {
        List<String> phoneList = new ArrayList<>();
        if (isSender) {
            number = "";
            Location senderLocation = order.getLocation(true);
            // Without a valid primary number, a toast is shown and nothing is recorded or dialed,
            // even if a second or third number exists.
            if (TextUtils.isEmpty(senderLocation.getValidPhone())) {
                ToastUtils.show(getActivity(), R.string.sender_phone_not_valid);
                return;
            } else {
                number = senderLocation.getValidPhone();
                // These labels are stored on the order, and startCalling copies them into the call
                // record.
                order.setCallerName("Sender(" + senderLocation.getContactName() + ")");
                order.setCalledName("Sender: ");
                phoneList.add(number);
                if (!TextUtils.isEmpty(senderLocation.getValidSecondPhone())) {
                    number = senderLocation.getValidSecondPhone();
                    phoneList.add(number);
                }
                if (!TextUtils.isEmpty(senderLocation.getValidThirdPhone())) {
                    number = senderLocation.getValidThirdPhone();
                    phoneList.add(number);
                }
            }
        } else {
            number = "";
            Location dropoffLocation = order.getLocation(false);
            if (TextUtils.isEmpty(dropoffLocation.getValidPhone())) {
                ToastUtils.show(getActivity(), R.string.recipient_phone_not_valid);
                return;
            } else {
                number = dropoffLocation.getValidPhone();

                order.setCallerName("Recipient (" + dropoffLocation.getContactName() + ")");
                order.setCalledName("Recipient: ");
                phoneList.add(number);
                if (!TextUtils.isEmpty(dropoffLocation.getValidSecondPhone())) {
                    number = dropoffLocation.getValidSecondPhone();
                    phoneList.add(number);
                }
                if (!TextUtils.isEmpty(dropoffLocation.getValidThirdPhone())) {
                    number = dropoffLocation.getValidThirdPhone();
                    phoneList.add(number);
                }
            }
        }
        // The picker is built every time but shown only for more than one number; its callback
        // replaces number with the choice before dialing.
        PhoneNumbersDialog dialogPhones = new PhoneNumbersDialog(getContext(), phoneList, selectedNumber -> {
            number = selectedNumber;
            startCalling();
        });
        if (phoneList.size() > 1) {
            dialogPhones.show();
        } else {
            startCalling();
        }
    }

    /**
     * Records the call and then opens the dialer. This needs number to have been set by
     * confirmCalling or the picker, and the order's caller and called names to be set as well.
     */
    private void startCalling() {
        // On Android M and later, location permissions are requested when location is disabled;
        // the request does not wait for an answer and the method goes on.
        if (!ApiUtils.enabledLocation(getActivity()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1001);
        }
        // An empty number stops here, after the permission request but before anything is written
        // to the order or the database.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // The order is marked as called with the chosen number before the record is saved.
        order.setCall(true);
        order.setCalledPhoneNumber(number);
        // The record links the number, both labels, the order id and the current time in
        // milliseconds.
        TempPhoneRecord tmpPhoneRecord = new TempPhoneRecord();
        tmpPhoneRecord.setCalledName(order.getCalledName());
        tmpPhoneRecord.setCallerName(order.getCallerName());
        tmpPhoneRecord.setOrderId(order.getId());
        tmpPhoneRecord.setNumber(number);
        tmpPhoneRecord.setTime(System.currentTimeMillis());

        // The dialer opens only after the record saves successfully, so a failed save never
        // reaches the dialer.
        RxHelper.getSingle(tmpPhoneRecord.save(tmpPhoneRecord))
                .subscribe(new SingleObserver<TempPhoneRecord>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onSuccess(TempPhoneRecord value) {
                        Timber.d("tempPhoneRecord id:%s", value.getId());
                        try {
                            // ACTION_DIAL only opens the dialer with the number filled in and does
                            // not place the call; NEW_TASK lets it start as its own task.
                            String uri = "tel:" + number;
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                            intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            // If the dialer cannot be started, the saved record is deleted so that
                            // no record remains for a call that never opened.
                            e.printStackTrace();
                            // remove phoneRecord if call failed
                            TempPhoneRecord.delete(tmpPhoneRecord);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed save is only logged, and no dialer is opened.
                        Timber.e(e, "error orderBarcodeSaved id:%s", order.getId());
                    }
                });
    }

    /**
     * Writes the remaining time to the deadline into the drop-off text and colors it by the value
     * that TimeUtils computes from the creation and deadline times; it does nothing without a
     * deadline.
     */
    private void getDeadlineTime() {
        if (isAdded() && order.getDeadlineTime() != null) {

            dropOffTimeData.setText(TimeUtils.getDiffTimeDeadline(order.getDeadlineTime()));
            double diff = TimeUtils.getDiffTimeColorDeadline(order.getCreatedDate(), order.getDeadlineTime());
            // Below 25 gives red, from 25 up to just under 45 gives the pressed-button color, and
            // 45 or more gives price_color. For example, 24.5 is red and 30 is the middle color.
            if (diff < 25d) {
                dropOffTimeData.setTextColor(ContextCompat.getColor(getActivity(), R.color.material_red_400));
            } else if (diff > 24d && diff < 45d) {
                dropOffTimeData.setTextColor(ContextCompat.getColor(getActivity(), R.color.button_background_pressed_start));
            } else {
                dropOffTimeData.setTextColor(ContextCompat.getColor(getActivity(), R.color.price_color));
            }

        }
    }

    private void populateServiceType() {
        PackageItem packageItem = order.getPackage();
        String packageName = packageItem != null ? packageItem.getName() : null;

        // The icon is picked by matching the package name without case. Any other name, including
        // null, falls through to the next-business-day icon. A missing package counts as a null
        // name.
        if ("urgent".equalsIgnoreCase(packageName)) {
            imageServiceType.setImageResource(R.drawable.new_urgent_icon);
        } else if ("same day".equalsIgnoreCase(packageName)){
            imageServiceType.setImageResource(R.drawable.same_day_icon) ;
        } else if ("saver".equalsIgnoreCase(packageName)) {
            imageServiceType.setImageResource(R.drawable.new_saver_icon);
        } else if ("fbs".equalsIgnoreCase(packageName)) {
            imageServiceType.setImageResource(R.drawable.ic_fbs);
        } else {
            imageServiceType.setImageResource(R.drawable.next_business_day);
        }

        // The displayed name prefers the courier type's localized text, then the raw package name,
        // and otherwise shows an empty string.
        if (packageItem != null && packageItem.getCourierType() != null) {
            this.nameServiceType.setText(packageItem.getCourierType().getText(Objects.requireNonNull(getActivity())));
        } else if (packageName != null) {
            this.nameServiceType.setText(packageName);
        } else {
            this.nameServiceType.setText("");
        }
        // Delivery, vehicle and full-price views are always hidden, so only the service price
        // remains in this row.
        deliveryService.setVisibility(View.GONE);
        vehicleTypeImage.setVisibility(View.GONE);
        fullPriceService.setVisibility(View.GONE);
        // An order with no SERVICE charge item shows a zero price.
        ChargeItem serviceItem = order.getChargeItem(ChargeType.SERVICE);
        // For example, a SERVICE charge of 15 in USD shows the formatted 15 followed by "USD"; an
        // order without a currency falls back to AED.
        BigDecimal charge = serviceItem != null ? serviceItem.getCharge() : BigDecimal.ZERO;
        String currencyCode = order.getCurrency() != null ? order.getCurrency().getCode() : "AED";
        priceService.setText(String.format("%s " + currencyCode, ApiUtils.getCurrencyFormat(charge)));
    }

    /**
     * Fills the payment section from the payment type, the payer and the SERVICE, TOTAL and COD
     * charge items.
     */
    private void fillPaymentData() {
        // These delivery-stage statuses show what to do if the recipient is unavailable;
        // getRecipientNotAvailable() is dereferenced directly, so for these statuses it must be
        // set.
        if (order.getStatus() == OrderStatus.OUT_FOR_DELIVERY ||
                order.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS ||
                order.getStatus() == OrderStatus.RECIPIENT_NOT_AVAILABLE ||
                order.getStatus() == OrderStatus.DELIVER_FAILED) {
            ifNotRecip_paymentTabRow.setVisibility(View.VISIBLE);
            ifNotRecip_paymentTabRowLine.setVisibility(View.VISIBLE);
            ifNotRecipMessage_payment.setText(order.getRecipientNotAvailable().getName(getActivity()));
        } else {
            ifNotRecip_paymentTabRow.setVisibility(View.GONE);
            ifNotRecip_paymentTabRowLine.setVisibility(View.GONE);
        }
        // Credit-balance orders hide the payer rows and the delivery fee rows; every other payment
        // type shows them.
        if (PaymentType.CREDIT_BALANCE.equals(order.getPaymentType())) {
            ViewUtils.setGone(this.payerDoneRow, true);
            ViewUtils.setGone(this.payerDoneLine, true);
            ViewUtils.setGone(this.deliveryFeeLine, true);
            ViewUtils.setGone(this.deliveryFeeRow, true);
        } else {
            ViewUtils.setGone(this.payerDoneRow, false);
            ViewUtils.setGone(this.payerDoneLine, false);
            ViewUtils.setGone(this.deliveryFeeLine, false);
            ViewUtils.setGone(this.deliveryFeeRow, false);
        }

        // The payment type is dereferenced without a null check, so every order reaching this
        // point must carry one.
        cashStatus.setText(order.getPaymentType().getName(getActivity()));

        // Read straight from the order, because on the first run the cached location fields have
        // not been set yet.
        final Location dropoffLocation = order.getLocation(false);
        final Location senderLocation = order.getLocation(true);

        String sender = "";
        // Only cash orders prefix the payer label with a contact name: the sender's name for
        // sender payers and the recipient's for recipient payers. For example, contact "X" and
        // payer name "Y" give "X (Y)"; without a name, just "Y" is shown.
        if (order.getPaymentType() == PaymentType.CASH && order.getPayer() == PaymentDoneByType.SENDER) {
            if (senderLocation != null && senderLocation.getContactName() != null && !TextUtils.isEmpty(senderLocation.getContactName())) {
                sender = senderLocation.getContactName();
            }
        } else if (order.getPaymentType() == PaymentType.CASH && order.getPayer() == PaymentDoneByType.RECIPIENT) {
            if (dropoffLocation != null && dropoffLocation.getContactName() != null && !TextUtils.isEmpty(dropoffLocation.getContactName())) {
                sender = dropoffLocation.getContactName();
            }
        }
        if (!sender.equals("")) {
            doneBy.setText(sender + " (" + order.getPayer().getName() + ")");
        } else {
            doneBy.setText(order.getPayer().getName());
        }

        promoCodRow.setVisibility(View.GONE);
        promoCodLine.setVisibility(View.GONE);

        // Same AED fallback as in populateOrder, recomputed here because this method runs first.
        String currency = "AED";
        if (order.getCurrency() != null) {
            currency = order.getCurrency().getCode();
        }

        // Shown when there is no TOTAL item; its format is the plain "0 " plus the code, not the
        // formatted zero used in populateOrder.
        String defaultTotal = "0 " + currency;
        BigDecimal serviceAmount = BigDecimal.ZERO;
        // The variable holds the SERVICE item; its paid flag sets the status text and color and
        // decides whether its charge is subtracted from the total.
        ChargeItem totalAmount = order.getChargeItem(ChargeType.SERVICE);
        if (totalAmount != null) {
            BigDecimal charge = totalAmount.getCharge();

            if (totalAmount.isPaid()) {
                paymentStatusServiceButton.setText(R.string.payment_paid);
                paymentStatusServiceButton.setTextColor(Color.parseColor("#5bb407"));
                serviceAmount = charge;
            } else {
                paymentStatusServiceButton.setText(R.string.payment_not_paid);
                paymentStatusServiceButton.setTextColor(Color.parseColor("#ff1212"));
            }
            // The transport line always shows the full service charge, paid or not.
            transportData.setText(String.format("%s " + currency, ApiUtils.getCurrencyFormat(charge)));
        }
        // Same subtraction as the collect total: with TOTAL 50 and a paid SERVICE of 15 this shows
        // 35, and with an unpaid SERVICE it shows 50.
        ChargeItem total = order.getChargeItem(ChargeType.TOTAL);
        String totalText = total != null
                ? String.format("%s " + currency, ApiUtils.getCurrencyFormat(total.getCharge().subtract(serviceAmount)))
                : defaultTotal;

        totalData.setText(totalText);

        // A COD item with a charge sets the cash-on-delivery amount and its paid or not-paid
        // label; without one, amount stays zero and those texts are left unchanged.
        ChargeItem codAmount = order.getChargeItem(ChargeType.COD);
        BigDecimal amount = BigDecimal.ZERO;
        if (codAmount != null && codAmount.getCharge() != null) {
            amount = codAmount.getCharge();
            collectCashData.setText(String.format("%s " + currency, ApiUtils.getCurrencyFormat(amount)));
            if (codAmount.isPaid()) {
                paymentStatusCODButton.setText(R.string.payment_paid);
                paymentStatusCODButton.setTextColor(Color.parseColor("#5bb407"));
            } else {
                paymentStatusCODButton.setText(R.string.payment_not_paid);
                paymentStatusCODButton.setTextColor(Color.parseColor("#ff1212"));
            }
        }
        // compareTo ignores scale, so 0.00 counts as zero; the COD row and divider appear only for
        // a positive amount.
        if(amount.compareTo(BigDecimal.ZERO) > 0) {
            codRow.setVisibility(View.VISIBLE);
            codLine.setVisibility(View.VISIBLE);
        } else {
            codRow.setVisibility(View.GONE);
            codLine.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the recorded delivered-to name and falls back to the drop-off contact name, which
     * may itself be null.
     */
    private String getRecipientsName() {
        String rec = "";
        if (order.getDeliveredTo() != null) {
            rec = order.getDeliveredTo();
        } else {
            rec = order.getLocation(false).getContactName();
        }
        return rec;
    }

    /**
     * Failed and cancelled statuses give the could_not_deliver text. A recorded delivered-to name
     * with the DELIVERED option gives the recipient text. Any other non-null option gives that
     * option's localized name, and otherwise an empty string is returned, which hides the row.
     */
    private String getDeliveredToName() {
        String recipientName = "";
        if (order.getStatus() == OrderStatus.DELIVER_FAILED ||
                order.getStatus() == OrderStatus.CANCELLED ||
                order.getStatus() == OrderStatus.DRIVER_CANCELLED ||
                order.getStatus() == OrderStatus.PICKUP_FAILED) {

            recipientName = getString(R.string.could_not_deliver);
                } else if (order.getDeliveredTo() != null && order.getActualDeliveryOption() == DeliveredEnum.DELIVERED) {
            recipientName = getString(R.string.recipient);
        } else if (order.getActualDeliveryOption() != null) {
            recipientName = order.getActualDeliveryOption().getName(getActivity());
        }
        return recipientName;
    }

    /**
     * Runs a RequestRecipientLocationTask for this order id, where true targets the sender and
     * false the recipient, and shows a success or error toast.
     */
    private void sendRequestLocation(boolean senderLocation) {
        new RequestRecipientLocationTask(getActivity(), userService, order.getId(), senderLocation) {
            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                ToastUtils.show(getActivity(), getString(R.string.success_requestted));
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtils.show(getActivity(), R.string.error);
            }
        }.get();
    }

    /**
     * Looks up URLs for the attachment ids in the background, then adds one tappable photo per URL
     * to llPhotos.
     */
    private void getImageUrls(ArrayList<Long> attachments) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        new MyRoboAsyncTask<ArrayList<String>>(getContext()) {
            @Override
            public ArrayList<String> call() throws Exception {
                return userService.getImageUrls(attachments);
            }

            @Override
            protected void onSuccess(ArrayList<String> urls) throws Exception {
                super.onSuccess(urls);
                photos = urls;
                // The result can arrive after the fragment is detached, so views are added only
                // while the fragment is still added and usable.
                if (isAdded() && isUsable()) {
                    // One listener is shared by all photos, so tapping any of them opens the full
                    // photo list rather than just that image.
                    View.OnClickListener onClickListener = v ->
                            startImageView(photos, getString(R.string.parcel_details_photos));
                    for (String url : photos) {
                        // Inflated without a parent, so the view takes its layout params from
                        // llPhotos when added.
                        MyPhotoView photoView = (MyPhotoView) inflater.inflate(R.layout.photo_view, null);
                        photoView.init(null, false);
                        llPhotos.addView(photoView);
                        photoView.setOnClickListener(onClickListener);
                        photoView.setImageUrl(url);
                    }
                }
            }
        }.execute();
    }

    /**
     * Accepts only updates for the order already shown: the broadcast copy replaces the held order
     * and the whole view is rendered again, while updates for other ids or null extras are
     * ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OrderItem newOrderItem = intent.getParcelableExtra("order");
            if ((order != null) && (newOrderItem != null) && (order.getId() == newOrderItem.getId())) {
                order = newOrderItem;
                populateOrder();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Matches the registration in onViewCreated; without it the receiver would keep getting
        // broadcasts after the fragment is destroyed.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
