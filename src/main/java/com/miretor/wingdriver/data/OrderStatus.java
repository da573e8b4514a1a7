/*
 * Maps the order status strings exchanged with a server onto enum constants, turns each constant
 * into a localized label, and groups constants into cached collections used to filter orders. Each
 * constant carries its wire name twice: the Gson @SerializedName annotation drives JSON
 * conversion, and the value field lets get() parse the same text by hand, ignoring case. The two
 * getName overloads repeat one switch table of string resources; only the first tolerates a null
 * Context or status. The grouping getters build their lists lazily on first call, store them in
 * static fields and hand the same instance to every later caller.
 */
package com.miretor.wingdriver.data;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Constant order matters because getStatusByOrdinal resolves an int by position. Inserting or
 * reordering constants changes which status a stored ordinal maps to, while appending after
 * DAMAGED keeps existing ordinals intact. A new constant also needs a case in both getName
 * switches, or it gets the unassigned label. It must also be added to whichever grouping lists
 * should contain it.
 */
public enum OrderStatus {

    /**
     * Fallback for lookups in this enum: get() returns it for empty or unknown text,
     * getStatusByOrdinal for an out-of-range number, and both getName switches use its label as
     * their default. It holds ordinal 0, so getStatusByOrdinal(0) also returns it, and a caller
     * cannot tell a real 0 from a miss by the result alone.
     */
    @SerializedName("unassigned")
    UNASSIGNED("unassigned"),
    @SerializedName("accepted")
    ACCEPTED("accepted"),
    /**
     * The wire name differs from the constant name, so get("on_his_way") yields ON_PICK_UP while
     * get("on_pick_up") matches nothing and returns UNASSIGNED. Enum.valueOf works on the constant
     * name and behaves the opposite way.
     */
    @SerializedName("on_his_way")
    ON_PICK_UP("on_his_way"),
    /**
     * Labelled with the btn_arrived string. It is in the pickups, transfer and in-progress lists,
     * but not in the in-progress list for settings.
     */
    @SerializedName("arrived")
    ARRIVED("arrived"),
    @SerializedName("picked_up")
    PICKED_UP("picked_up"),
    @SerializedName("in_sorting_facility")
    IN_SORTING_FACILITY("in_sorting_facility"),
    @SerializedName("out_for_delivery")
    OUT_FOR_DELIVERY("out_for_delivery"),
    /**
     * Shown with the status_delivered string. It belongs to both the closed list and the completed
     * list.
     */
    @SerializedName("completed")
    COMPLETED("completed"),


    /**
     * Parsed from "driver_rejected", not "rejected". It sits in the new-orders list with
     * UNASSIGNED, so isPickup returns true for it, and it is also in the transfer list.
     */
    @SerializedName("driver_rejected")
    REJECTED("driver_rejected"),
    @SerializedName("driver_cancelled")
    DRIVER_CANCELLED("driver_cancelled"),

    /**
     * Neither getName switch has a case for this constant, so it is shown with the unassigned
     * label. No grouping list contains it.
     */
    @SerializedName("late_cancellation")
    LATE_CANCELLATION("late_cancellation"),
    /**
     * Has its own label, but none of the four tab lists (new, pickups, delivery, completed) and
     * not the closed list contains it. A filter built from getStatusesByTabPageNumber never
     * matches it.
     */
    @SerializedName("cancelled")
    CANCELLED("cancelled"),

    /**
     * Constant name and wire name diverge: the server text is "delivery_failed", and get() must be
     * given that spelling.
     */
    @SerializedName("delivery_failed")
    DELIVER_FAILED("delivery_failed"),
    @SerializedName("in_transit")
    IN_TRANSIT("in_transit"),
    /**
     * Has a label but appears in no grouping list; the delivery list holds TO_BE_RETURNED and
     * OUT_FOR_RETURN, not this one.
     */
    @SerializedName("returned_to_origin")
    RETURNED_TO_ORIGIN("returned_to_origin"),
    @SerializedName("pick_up_failed")
    PICKUP_FAILED("pick_up_failed"),
    @SerializedName("to_be_returned")
    TO_BE_RETURNED("to_be_returned"),
    /**
     * Heads the pickups list and is in the transfer list, but unlike the numbered and other pickup
     * attempts it is not in the closed list.
     */
    @SerializedName("pick_up_attempt")
    PICK_UP_ATTEMPT("pick_up_attempt"),
    @SerializedName("delivery_attempt")
    DELIVERY_ATTEMPT("delivery_attempt"),
    @SerializedName("out_for_return")
    OUT_FOR_RETURN("out_for_return"),
    /**
     * Like LATE_CANCELLATION, it has no case in either getName switch and falls through to the
     * unassigned label. It appears in no grouping list.
     */
    @SerializedName("driver_unassigned")
    DRIVER_UNASSIGNED("driver_unassigned"),
    /**
     * Labelled through the assigned_courier string, but absent from every grouping list.
     * PENDING_ASSIGN_TO_COURIER, by contrast, is in the new-orders list.
     */
    @SerializedName("assigned_to_courier")
    ASSIGNED_TO_COURIER("assigned_to_courier"),

    /**
     * The grouping lists overlap: this constant is in both the closed list and the pickups list,
     * so membership in one group does not exclude another. The same holds for the second, third
     * and other pickup attempts, and for the delivery attempts with the delivery list.
     */
    @SerializedName("first_pickup_attempt")
    FIRST_PICKUP_ATTEMPT("first_pickup_attempt"),
    @SerializedName("second_pickup_attempt")
    SECOND_PICKUP_ATTEMPT("second_pickup_attempt"),
    @SerializedName("third_pickup_attempt")
    THIRD_PICKUP_ATTEMPT("third_pickup_attempt"),
    @SerializedName("first_delivery_attempt")
    FIRST_DELIVERY_ATTEMPT("first_delivery_attempt"),
    @SerializedName("second_delivery_attempt")
    SECOND_DELIVERY_ATTEMPT("second_delivery_attempt"),
    @SerializedName("third_delivery_attempt")
    THIRD_DELIVERY_ATTEMPT("third_delivery_attempt"),
    @SerializedName("bad_sender_address")
    BAD_SENDER_ADDRESS("bad_sender_address"),
    @SerializedName("bad_recipient_address")
    BAD_RECIPIENT_ADDRESS("bad_recipient_address"),
    @SerializedName("pickup_confirmed")
    PICKUP_CONFIRMED("pickup_confirmed"),
    @SerializedName("delivery_scheduled")
    DELIVERY_SCHEDULED("delivery_scheduled"),
    @SerializedName("pickup_on_hold")
    PICKUP_ON_HOLD("pickup_on_hold"),


    /**
     * Appears in the closed, pickups and transfer lists and in both in-progress lists at once.
     */
    @SerializedName("sender_not_available")
    SENDER_NOT_AVAILABLE("sender_not_available"),
    @SerializedName("parcel_not_ready")
    PARCEL_NOT_READY("parcel_not_ready"),
    @SerializedName("sender_mobile_switched_off")
    SENDER_MOBILE_SWITCHED_OFF("sender_mobile_switched_off"),
    @SerializedName("sender_mobile_wrong")
    SENDER_MOBILE_WRONG("sender_mobile_wrong"),
    @SerializedName("sender_address_change_requested")
    SENDER_ADDRESS_CHANGE_REQUESTED("sender_address_change_requested"),
    @SerializedName("pickup_rejected")
    PICKUP_REJECTED("pickup_rejected"),
    @SerializedName("recipient_not_available")
    RECIPIENT_NOT_AVAILABLE("recipient_not_available"),
    @SerializedName("recipient_mobile_switched_off")
    RECIPIENT_MOBILE_SWITCHED_OFF("recipient_mobile_switched_off"),
    @SerializedName("recipient_mobile_wrong")
    RECIPIENT_MOBILE_WRONG("recipient_mobile_wrong"),
    @SerializedName("recipient_address_change_requested")
    RECIPIENT_ADDRESS_CHANGE_REQUESTED("recipient_address_change_requested"),
    @SerializedName("cod_not_ready")
    COD_NOT_READY("cod_not_ready"),
    @SerializedName("no_capacity")
    NO_CAPACITY("no_capacity"),
    @SerializedName("delivery_rejected")
    DELIVERY_REJECTED("delivery_rejected"),
    /**
     * Unlike the other sender-side reasons, it is not in the closed list; it is in the pickups,
     * transfer and both in-progress lists. Its label comes from the sender_phone_response string.
     */
    @SerializedName("sender_mobile_no_response")
    SENDER_MOBILE_NO_RESPONSE("sender_mobile_no_response"),
    @SerializedName("out_of_pickup_area")
    OUT_OF_PICKUP_AREA("out_of_pickup_area"),
    @SerializedName("future_pickup_requested")
    FUTURE_PICKUP_REQUESTED("future_pickup_requested"),
    /**
     * The recipient counterpart of SENDER_MOBILE_NO_RESPONSE. It is likewise absent from the
     * closed list while present in the delivery, transfer and both in-progress lists.
     */
    @SerializedName("recipient_mobile_no_response")
    RECIPIENT_MOBILE_NO_RESPONSE("recipient_mobile_no_response"),
    @SerializedName("future_delivery_requested")
    FUTURE_DELIVERY_REQUESTED("future_delivery_requested"),
    @SerializedName("out_of_delivery_area")
    OUT_OF_DELIVERY_AREA("out_of_delivery_area"),
    @SerializedName("unable_to_access_recipient_premises")
    UNABLE_TO_ACCESS_RECIPIENT_PREMISES("unable_to_access_recipient_premises"),
    @SerializedName("wrong_shipment")
    WRONG_SHIPMENT("wrong_shipment"),
    @SerializedName("incomplete_parcel")
    INCOMPLETE_PARCEL("incomplete_parcel"),
    @SerializedName("delivery_delay_due_to_late_booking")
    DELIVERY_DELAY_DUE_TO_LATE_BOOKING("delivery_delay_due_to_late_booking"),
    @SerializedName("no_time_for_delivery")
    NO_TIME_FOR_DELIVERY("no_time_for_delivery"),
    @SerializedName("unable_to_access_sender_premises")
    UNABLE_TO_ACCESS_SENDER_PREMISES("unable_to_access_sender_premises"),
    @SerializedName("prohibited_items")
    PROHIBITED_ITEMS("prohibited_items"),
    @SerializedName("incorrect_packing")
    INCORRECT_PACKING("incorrect_packing"),


    @SerializedName("no_awb_printed")
    NO_AWB_PRINTED("no_awb_printed"),
    @SerializedName("pickup_delay_due_to_late_booking")
    PICKUP_DELAY_DUE_TO_LATE_BOOKING("pickup_delay_due_to_late_booking"),
    @SerializedName("bad_weather_during_pickup")
    BAD_WEATHER_DURING_PICKUP("bad_weather_during_pickup"),
    @SerializedName("sender_name_missing")
    SENDER_NAME_MISSING("sender_name_missing"),
    @SerializedName("no_capacity_for_delivery")
    NO_CAPACITY_FOR_DELIVERY("no_capacity_for_delivery"),
    @SerializedName("id_or_document_required_missing")
    ID_OR_DOCUMENT_REQUIRED_MISSING("id_or_document_required_missing"),
    @SerializedName("bad_weather_during_delivery")
    BAD_WEATHER_DURING_DELIVERY("bad_weather_during_delivery"),
    @SerializedName("RECIPIENT_NAME_MISSING")
    RECIPIENT_NAME_MISSING("RECIPIENT_NAME_MISSING"),
    @SerializedName("collection_arranged_or_requested")
    COLLECTION_ARRANGED_OR_REQUESTED("collection_arranged_or_requested"),
    @SerializedName("destroyed_on_customer_request")
    DESTROYED_ON_CUSTOMER_REQUEST("destroyed_on_customer_request"),
    @SerializedName("lost_or_damaged")
    LOST_OR_DAMAGED("lost_or_damaged"),
    /**
     * This constant, TRANSITED_TO_SUPPLIER and CANCELLED_DUE_TO_OUT_OF_DELIVERY_AREA have labels
     * but belong to no grouping list.
     */
    @SerializedName("in_transit_to_supplier")
    IN_TRANSIT_TO_SUPPLIER("in_transit_to_supplier"),
    @SerializedName("transited_to_supplier")
    TRANSITED_TO_SUPPLIER("transited_to_supplier"),
    @SerializedName("cancelled_due_to_out_of_delivery_area")
    CANCELLED_DUE_TO_OUT_OF_DELIVERY_AREA("cancelled_due_to_out_of_delivery_area"),
    /**
     * In the active, delivery, transfer and in-progress lists. It is one of the two entries the
     * in-progress list for settings leaves out.
     */
    @SerializedName("arrived_to_delivery_address")
    ARRIVED_TO_DELIVERY_ADDRESS("arrived_to_delivery_address"),
    @SerializedName("dispatched")
    DISPATCHED("dispatched"),
    @SerializedName("other_pickup_attempt")
    OTHER_PICKUP_ATTEMPT("other_pickup_attempt"),
    @SerializedName("other_delivery_attempt")
    OTHER_DELIVERY_ATTEMPT("other_delivery_attempt"),

    /**
     * Counted both as closed (getCloseStatuses) and as completed (getCompletedStatuses), as are
     * COMPLETED, ALL_FAILED, LOST and DAMAGED.
     */
    @SerializedName("partial_complete")
    PARTIAL_COMPLETE("partial_complete"),
    @SerializedName("all_failed")
    ALL_FAILED("all_failed"),
    /**
     * Only in the new-orders list. The transfer list takes UNASSIGNED and REJECTED from that list
     * but not this one.
     */
    @SerializedName("pending_assign_to_courier")
    PENDING_ASSIGN_TO_COURIER("pending_assign_to_courier"),
    @SerializedName("prepared_for_transit")
    PREPARED_FOR_TRANSIT("prepared_for_transit"),
    /**
     * Not in the closed list despite its name, nor in any tab list. The closed and completed lists
     * use LOST and DAMAGED, and the completed list also has LOST_OR_DAMAGED.
     */
    @SerializedName("lost_or_damaged_closed")
    LOST_OR_DAMAGED_CLOSED("lost_or_damaged_closed"),
    /**
     * One of the few reasons present in every one of the closed, delivery, transfer and both
     * in-progress lists.
     */
    @SerializedName("office_closed")
    OFFICE_CLOSED("office_closed"),
    /**
     * This constant and RECIPIENT_WANTS_INSPECT_ITEM are in the closed list but in none of the
     * four tab lists.
     */
    @SerializedName("other_reason")
    OTHER_REASON("other_reason"),
    @SerializedName("recipient_wants_inspect_item")
    RECIPIENT_WANTS_INSPECT_ITEM("recipient_wants_inspect_item"),
    @SerializedName("lost")
    LOST("lost"),
    /**
     * Last constant, so it has the highest ordinal. Statuses appended after it leave every
     * existing ordinal unchanged.
     */
    @SerializedName("damaged")
    DAMAGED("damaged");

    private String value;
    /**
     * Caches for the grouping getters. Each starts null and is filled on the first call to its
     * getter. CollectionUtils.isEmpty counts null as empty, so one check covers both the first
     * call and a list that has since been emptied.
     */
    private static Collection<OrderStatus> CLOSED_STATUSES = null;
    private static Collection<OrderStatus> DELIVERY_STATUSES = null;
    private static Collection<OrderStatus> TRANSFER_STATUSES = null;
    private static Collection<OrderStatus> COMPLETED_STATUSES = null;
    /**
     * Unlike the Arrays.asList caches, this is a growable ArrayList returned as is. A caller that
     * adds to or removes from the returned collection changes what every later getActiveStatuses
     * call returns. If it is emptied, the next call rebuilds it with the four defaults.
     */
    private static List<OrderStatus> ACTIVE_STATUSES = null;
    private static Collection<OrderStatus> PICKUP_STATUSES = null;
    private static Collection<OrderStatus> NEW_STATUSES = null;
    /**
     * Both in-progress caches are typed List, but their getters expose them only as Collection.
     */
    private static List<OrderStatus> IN_PROGRESS_STATUSES = null;
    private static List<OrderStatus> IN_PROGRESS_STATUSES_SETTINGS = null;

    OrderStatus(String value) {
        this.value = value;
    }

    /**
     * Parses server text into a constant by scanning all constants for a value equal to the input,
     * ignoring case. It never returns null: null, empty and unmatched input all yield UNASSIGNED.
     * Callers therefore cannot tell a missing or unknown status from a real unassigned one.
     */
    public static OrderStatus get(String value) {
        // TextUtils.isEmpty is true for both null and "". This also keeps the equalsIgnoreCase
        // call below from running on a null receiver.
        if (TextUtils.isEmpty(value)) {
            return UNASSIGNED;
        } else {
            // values() returns a fresh array on each call, and the scan is linear over all
            // constants. The first match wins, which is unambiguous because no two values are
            // equal ignoring case.
            for (OrderStatus status : values()) {
                // Example: "Picked_Up" equals "picked_up" ignoring case, so the loop returns
                // PICKED_UP on that iteration.
                if (value.equalsIgnoreCase(status.value)) {
                    return status;
                }
            }
            // Reached for any non-empty text that matches no value, for instance "on_pick_up" or
            // "delivered".
            return UNASSIGNED;
        }
    }

    /**
     * Returns the localized label for a status. A null Context is replaced by the one App.getCtx()
     * returns, and a null status gets the unassigned label instead of failing in the switch. The
     * case table is repeated in getName(OrderStatus), and the two must be kept in step.
     */
    public static String getName(Context ctx, OrderStatus status) {
        if (ctx == null) {
            // From here on, strings are resolved through the context App.getCtx() supplies rather
            // than the caller's.
            ctx = App.getCtx();
        }

        // Checked before the switch because switching on a null enum reference throws
        // NullPointerException.
        if (status == null) {
            return ctx.getString(R.string.status_unassigned);
        } else {
            // Several labels come from resources whose keys differ from the constant. COMPLETED
            // reads status_delivered, ARRIVED reads btn_arrived, and OTHER_PICKUP_ATTEMPT reads
            // pickup_attempt, while PICK_UP_ATTEMPT reads status_pickup_attempt.
            switch (status) {
                case UNASSIGNED:
                    return ctx.getString(R.string.status_unassigned);

                case ACCEPTED:
                    return ctx.getString(R.string.status_accept);

                case ON_PICK_UP:
                    return ctx.getString(R.string.status_on_his_way);

                case PICKED_UP:
                    return ctx.getString(R.string.status_picked_up);

                case ASSIGNED_TO_COURIER:
                    return ctx.getString(R.string.assigned_courier);

                case COMPLETED:
                    return ctx.getString(R.string.status_delivered);

                case CANCELLED:
                    return ctx.getString(R.string.status_cancelled);

                case ARRIVED:
                    return ctx.getString(R.string.btn_arrived);

                case DRIVER_CANCELLED:
                    return ctx.getString(R.string.btn_driver_cancelled);


                case IN_SORTING_FACILITY:
                    return ctx.getString(R.string.btn_item_sorting_facility_bring);

                case OUT_FOR_DELIVERY:
                    return ctx.getString(R.string.btn_item_out_for_delivery);

                case DELIVER_FAILED:
                    return ctx.getString(R.string.btn_item_delivery_failed);

                case REJECTED:
                    return ctx.getString(R.string.btn_driver_rejected);

                case IN_TRANSIT:
                    return ctx.getString(R.string.status_in_transit);

                case RETURNED_TO_ORIGIN:
                    return ctx.getString(R.string.status_returned_to_origin);

                case PICKUP_FAILED:
                    return ctx.getString(R.string.btn_picked_up_failed);

                case TO_BE_RETURNED:
                    return ctx.getString(R.string.status_to_be_returned);

                case PICK_UP_ATTEMPT:
                    return ctx.getString(R.string.status_pickup_attempt);

                case DELIVERY_ATTEMPT:
                    return ctx.getString(R.string.status_delivery_attempt);

                case OUT_FOR_RETURN:
                    return ctx.getString(R.string.status_out_for_return);
                case FIRST_PICKUP_ATTEMPT:
                    return ctx.getString(R.string.status_first_pickup_attempt);
                case SECOND_PICKUP_ATTEMPT:
                    return ctx.getString(R.string.status_second_pickup_attempt);
                case THIRD_PICKUP_ATTEMPT:
                    return ctx.getString(R.string.status_third_pickup_attempt);
                case FIRST_DELIVERY_ATTEMPT:
                    return ctx.getString(R.string.status_first_delivery_attempt);
                case SECOND_DELIVERY_ATTEMPT:
                    return ctx.getString(R.string.status_second_delivery_attempt);
                case THIRD_DELIVERY_ATTEMPT:
                    return ctx.getString(R.string.status_third_delivery_attempt);
                case BAD_SENDER_ADDRESS:
                    return ctx.getString(R.string.status_bad_sender_address);
                case BAD_RECIPIENT_ADDRESS:
                    return ctx.getString(R.string.status_bad_recipient_address);
                case PICKUP_CONFIRMED:
                    return ctx.getString(R.string.status_pickup_confirmed);
                case DELIVERY_SCHEDULED:
                    return ctx.getString(R.string.status_delivery_scheduled);
                case PICKUP_ON_HOLD:
                    return ctx.getString(R.string.status_pickup_on_hold);
                case SENDER_NOT_AVAILABLE:
                    return ctx.getString(R.string.status_sender_not_available);
                case PARCEL_NOT_READY:
                    return ctx.getString(R.string.status_parcel_not_ready);
                case SENDER_MOBILE_SWITCHED_OFF:
                    return ctx.getString(R.string.status_sender_mobile_switched_off);
                case SENDER_MOBILE_WRONG:
                    return ctx.getString(R.string.status_sender_mobile_wrong);
                case SENDER_ADDRESS_CHANGE_REQUESTED:
                    return ctx.getString(R.string.status_sender_address_change_requested);
                case PICKUP_REJECTED:
                    return ctx.getString(R.string.status_pickup_rejected);
                case RECIPIENT_NOT_AVAILABLE:
                    return ctx.getString(R.string.status_recipient_not_available);
                case RECIPIENT_MOBILE_SWITCHED_OFF:
                    return ctx.getString(R.string.status_recipient_mobile_switched_off);
                case RECIPIENT_MOBILE_WRONG:
                    return ctx.getString(R.string.status_recipient_mobile_wrong);
                case RECIPIENT_ADDRESS_CHANGE_REQUESTED:
                    return ctx.getString(R.string.status_recipient_address_change_requested);
                case COD_NOT_READY:
                    return ctx.getString(R.string.status_cod_not_ready);
                case DELIVERY_REJECTED:
                    return ctx.getString(R.string.status_delivery_rejected);
                case NO_CAPACITY:
                    return ctx.getString(R.string.status_no_capacity);

                case SENDER_MOBILE_NO_RESPONSE:
                    return ctx.getString(R.string.sender_phone_response);
                case OUT_OF_PICKUP_AREA:
                    return ctx.getString(R.string.out_pickup_area);
                case FUTURE_PICKUP_REQUESTED:
                    return ctx.getString(R.string.future_pickup_request);
                case RECIPIENT_MOBILE_NO_RESPONSE:
                    return ctx.getString(R.string.recipient_phone_response);
                case FUTURE_DELIVERY_REQUESTED:
                    return ctx.getString(R.string.future_deliver_request);
                case OUT_OF_DELIVERY_AREA:
                    return ctx.getString(R.string.out_deliver_area);
                case UNABLE_TO_ACCESS_RECIPIENT_PREMISES:
                    return ctx.getString(R.string.unable_access_recipient);
                case WRONG_SHIPMENT:
                    return ctx.getString(R.string.wrong_shipment);
                case INCOMPLETE_PARCEL:
                    return ctx.getString(R.string.incomplete_parcel);
                case DELIVERY_DELAY_DUE_TO_LATE_BOOKING:
                    return ctx.getString(R.string.delivery_delay);
                case NO_TIME_FOR_DELIVERY:
                    return ctx.getString(R.string.no_time_delivery);
                case UNABLE_TO_ACCESS_SENDER_PREMISES:
                    return ctx.getString(R.string.unable_access_sender_premises);
                case PROHIBITED_ITEMS:
                    return ctx.getString(R.string.prohibeted_items);
                case INCORRECT_PACKING:
                    return ctx.getString(R.string.incorrect_packing);


                case NO_AWB_PRINTED:
                    return ctx.getString(R.string.no_awb_printed);
                case PICKUP_DELAY_DUE_TO_LATE_BOOKING:
                    return ctx.getString(R.string.pickup_delay_late);
                case BAD_WEATHER_DURING_PICKUP:
                    return ctx.getString(R.string.bad_weather_pickup);
                case SENDER_NAME_MISSING:
                    return ctx.getString(R.string.sender_name_missing);
                case NO_CAPACITY_FOR_DELIVERY:
                    return ctx.getString(R.string.no_capacity_delivery);
                case ID_OR_DOCUMENT_REQUIRED_MISSING:
                    return ctx.getString(R.string.id_document_required_missing);
                case BAD_WEATHER_DURING_DELIVERY:
                    return ctx.getString(R.string.bad_weather_delivery);
                case RECIPIENT_NAME_MISSING:
                    return ctx.getString(R.string.recipient_name_missing);
                case COLLECTION_ARRANGED_OR_REQUESTED:
                    return ctx.getString(R.string.collection_arranged);
                case DESTROYED_ON_CUSTOMER_REQUEST:
                    return ctx.getString(R.string.destroyed_customer);
                case LOST_OR_DAMAGED:
                    return ctx.getString(R.string.lost_or_damaged);
                case IN_TRANSIT_TO_SUPPLIER:
                    return ctx.getString(R.string.in_transit_supplier);
                case TRANSITED_TO_SUPPLIER:
                    return ctx.getString(R.string.transited_to_supplier);
                case CANCELLED_DUE_TO_OUT_OF_DELIVERY_AREA:
                    return ctx.getString(R.string.cancelled_out_delivery_area);
                case ARRIVED_TO_DELIVERY_ADDRESS:
                    return ctx.getString(R.string.arrived_delivery_address);
                case DISPATCHED:
                    return ctx.getString(R.string.dispatched);
                case OTHER_PICKUP_ATTEMPT:
                    return ctx.getString(R.string.pickup_attempt);
                case OTHER_DELIVERY_ATTEMPT:
                    return ctx.getString(R.string.delivery_attempt);
                case PARTIAL_COMPLETE:
                    return ctx.getString(R.string.status_partial_complete);
                case ALL_FAILED:
                    return ctx.getString(R.string.status_all_failed);
                case PENDING_ASSIGN_TO_COURIER:
                    return ctx.getString(R.string.status_pending_assign_to_courier);
                case PREPARED_FOR_TRANSIT:
                    return ctx.getString(R.string.status_prepared_for_transit);
                case OFFICE_CLOSED:
                    return ctx.getString(R.string.status_office_closed);
                case LOST_OR_DAMAGED_CLOSED:
                    return ctx.getString(R.string.status_lost_damaged_closed);
                case LOST:
                    return ctx.getString(R.string.status_lost);
                case DAMAGED:
                    return ctx.getString(R.string.status_damaged);
                case RECIPIENT_WANTS_INSPECT_ITEM:
                    return ctx.getString(R.string.status_recipient_wants_inspect_item);
                case OTHER_REASON:
                    return ctx.getString(R.string.status_other_reason);
                // Reached by LATE_CANCELLATION and DRIVER_UNASSIGNED, the two constants without a
                // case here, and by any constant added without one.
                default:
                    return ctx.getString(R.string.status_unassigned);
            }
        }
    }

    /**
     * Same table as getName(Context, OrderStatus), but always resolved through App.getCtx() and
     * with no null guard: a null status makes the switch throw NullPointerException. A label
     * change has to be made in both switches.
     */
    public static String getName(OrderStatus status) {
        Context ctx = App.getCtx();
        // Every case returns directly, so no break statements are needed and nothing falls
        // through.
        switch (status) {
            case UNASSIGNED:
                return ctx.getString(R.string.status_unassigned);

            case ACCEPTED:
                return ctx.getString(R.string.status_accept);

            case ON_PICK_UP:
                return ctx.getString(R.string.status_on_his_way);

            case PICKED_UP:
                return ctx.getString(R.string.status_picked_up);

            case ASSIGNED_TO_COURIER:
                return ctx.getString(R.string.assigned_courier);

            case COMPLETED:
                return ctx.getString(R.string.status_delivered);

            case CANCELLED:
                return ctx.getString(R.string.status_cancelled);

            case ARRIVED:
                return ctx.getString(R.string.btn_arrived);

            case DRIVER_CANCELLED:
                return ctx.getString(R.string.btn_driver_cancelled);


            case IN_SORTING_FACILITY:
                return ctx.getString(R.string.btn_item_sorting_facility_bring);

            case OUT_FOR_DELIVERY:
                return ctx.getString(R.string.btn_item_out_for_delivery);

            case DELIVER_FAILED:
                return ctx.getString(R.string.btn_item_delivery_failed);

            case REJECTED:
                return ctx.getString(R.string.btn_driver_rejected);

            case IN_TRANSIT:
                return ctx.getString(R.string.status_in_transit);

            case RETURNED_TO_ORIGIN:
                return ctx.getString(R.string.status_returned_to_origin);

            case PICKUP_FAILED:
                return ctx.getString(R.string.btn_picked_up_failed);

            case TO_BE_RETURNED:
                return ctx.getString(R.string.status_to_be_returned);

            case PICK_UP_ATTEMPT:
                return ctx.getString(R.string.status_pickup_attempt);

            case DELIVERY_ATTEMPT:
                return ctx.getString(R.string.status_delivery_attempt);

            case OUT_FOR_RETURN:
                return ctx.getString(R.string.status_out_for_return);
            case FIRST_PICKUP_ATTEMPT:
                return ctx.getString(R.string.status_first_pickup_attempt);
            case SECOND_PICKUP_ATTEMPT:
                return ctx.getString(R.string.status_second_pickup_attempt);
            case THIRD_PICKUP_ATTEMPT:
                return ctx.getString(R.string.status_third_pickup_attempt);
            case FIRST_DELIVERY_ATTEMPT:
                return ctx.getString(R.string.status_first_delivery_attempt);
            case SECOND_DELIVERY_ATTEMPT:
                return ctx.getString(R.string.status_second_delivery_attempt);
            case THIRD_DELIVERY_ATTEMPT:
                return ctx.getString(R.string.status_third_delivery_attempt);
            case BAD_SENDER_ADDRESS:
                return ctx.getString(R.string.status_bad_sender_address);
            case BAD_RECIPIENT_ADDRESS:
                return ctx.getString(R.string.status_bad_recipient_address);
            case PICKUP_CONFIRMED:
                return ctx.getString(R.string.status_pickup_confirmed);
            case DELIVERY_SCHEDULED:
                return ctx.getString(R.string.status_delivery_scheduled);
            case PICKUP_ON_HOLD:
                return ctx.getString(R.string.status_pickup_on_hold);
            case SENDER_NOT_AVAILABLE:
                return ctx.getString(R.string.status_sender_not_available);
            case PARCEL_NOT_READY:
                return ctx.getString(R.string.status_parcel_not_ready);
            case SENDER_MOBILE_SWITCHED_OFF:
                return ctx.getString(R.string.status_sender_mobile_switched_off);
            case SENDER_MOBILE_WRONG:
                return ctx.getString(R.string.status_sender_mobile_wrong);
            case SENDER_ADDRESS_CHANGE_REQUESTED:
                return ctx.getString(R.string.status_sender_address_change_requested);
            case PICKUP_REJECTED:
                return ctx.getString(R.string.status_pickup_rejected);
            case RECIPIENT_NOT_AVAILABLE:
                return ctx.getString(R.string.status_recipient_not_available);
            case RECIPIENT_MOBILE_SWITCHED_OFF:
                return ctx.getString(R.string.status_recipient_mobile_switched_off);
            case RECIPIENT_MOBILE_WRONG:
                return ctx.getString(R.string.status_recipient_mobile_wrong);
            case RECIPIENT_ADDRESS_CHANGE_REQUESTED:
                return ctx.getString(R.string.status_recipient_address_change_requested);
            case COD_NOT_READY:
                return ctx.getString(R.string.status_cod_not_ready);
            case DELIVERY_REJECTED:
                return ctx.getString(R.string.status_delivery_rejected);
            case NO_CAPACITY:
                return ctx.getString(R.string.status_no_capacity);

            case SENDER_MOBILE_NO_RESPONSE:
                return ctx.getString(R.string.sender_phone_response);
            case OUT_OF_PICKUP_AREA:
                return ctx.getString(R.string.out_pickup_area);
            case FUTURE_PICKUP_REQUESTED:
                return ctx.getString(R.string.future_pickup_request);
            case RECIPIENT_MOBILE_NO_RESPONSE:
                return ctx.getString(R.string.recipient_phone_response);
            case FUTURE_DELIVERY_REQUESTED:
                return ctx.getString(R.string.future_deliver_request);
            case OUT_OF_DELIVERY_AREA:
                return ctx.getString(R.string.out_deliver_area);
            case UNABLE_TO_ACCESS_RECIPIENT_PREMISES:
                return ctx.getString(R.string.unable_access_recipient);
            case WRONG_SHIPMENT:
                return ctx.getString(R.string.wrong_shipment);
            case INCOMPLETE_PARCEL:
                return ctx.getString(R.string.incomplete_parcel);
            case DELIVERY_DELAY_DUE_TO_LATE_BOOKING:
                return ctx.getString(R.string.delivery_delay);
            case NO_TIME_FOR_DELIVERY:
                return ctx.getString(R.string.no_time_delivery);
            case UNABLE_TO_ACCESS_SENDER_PREMISES:
                return ctx.getString(R.string.unable_access_sender_premises);
            case PROHIBITED_ITEMS:
                return ctx.getString(R.string.prohibeted_items);
            case INCORRECT_PACKING:
                return ctx.getString(R.string.incorrect_packing);


            case NO_AWB_PRINTED:
                return ctx.getString(R.string.no_awb_printed);
            case PICKUP_DELAY_DUE_TO_LATE_BOOKING:
                return ctx.getString(R.string.pickup_delay_late);
            case BAD_WEATHER_DURING_PICKUP:
                return ctx.getString(R.string.bad_weather_pickup);
            case SENDER_NAME_MISSING:
                return ctx.getString(R.string.sender_name_missing);
            case NO_CAPACITY_FOR_DELIVERY:
                return ctx.getString(R.string.no_capacity_delivery);
            case ID_OR_DOCUMENT_REQUIRED_MISSING:
                return ctx.getString(R.string.id_document_required_missing);
            case BAD_WEATHER_DURING_DELIVERY:
                return ctx.getString(R.string.bad_weather_delivery);
            case RECIPIENT_NAME_MISSING:
                return ctx.getString(R.string.recipient_name_missing);
            case COLLECTION_ARRANGED_OR_REQUESTED:
                return ctx.getString(R.string.collection_arranged);
            case DESTROYED_ON_CUSTOMER_REQUEST:
                return ctx.getString(R.string.destroyed_customer);
            case LOST_OR_DAMAGED:
                return ctx.getString(R.string.lost_or_damaged);
            case IN_TRANSIT_TO_SUPPLIER:
                return ctx.getString(R.string.in_transit_supplier);
            case TRANSITED_TO_SUPPLIER:
                return ctx.getString(R.string.transited_to_supplier);
            case CANCELLED_DUE_TO_OUT_OF_DELIVERY_AREA:
                return ctx.getString(R.string.cancelled_out_delivery_area);
            case ARRIVED_TO_DELIVERY_ADDRESS:
                return ctx.getString(R.string.arrived_delivery_address);
            case DISPATCHED:
                return ctx.getString(R.string.dispatched);
            case OTHER_PICKUP_ATTEMPT:
                return ctx.getString(R.string.pickup_attempt);
            case OTHER_DELIVERY_ATTEMPT:
                return ctx.getString(R.string.delivery_attempt);
            case PARTIAL_COMPLETE:
                return ctx.getString(R.string.status_partial_complete);
            case ALL_FAILED:
                return ctx.getString(R.string.status_all_failed);
            case PENDING_ASSIGN_TO_COURIER:
                return ctx.getString(R.string.status_pending_assign_to_courier);
            case PREPARED_FOR_TRANSIT:
                return ctx.getString(R.string.status_prepared_for_transit);
            case OFFICE_CLOSED:
                return ctx.getString(R.string.status_office_closed);
            case LOST_OR_DAMAGED_CLOSED:
                return ctx.getString(R.string.status_lost_damaged_closed);
            case LOST:
                return ctx.getString(R.string.status_lost);
            case DAMAGED:
                return ctx.getString(R.string.status_damaged);
            case RECIPIENT_WANTS_INSPECT_ITEM:
                return ctx.getString(R.string.status_recipient_wants_inspect_item);
            case OTHER_REASON:
                return ctx.getString(R.string.status_other_reason);
            // Same default as the other overload: LATE_CANCELLATION and DRIVER_UNASSIGNED land
            // here.
            default:
                return ctx.getString(R.string.status_unassigned);
        }
    }

    /**
     * Turns a position in declaration order back into a constant: 0 gives UNASSIGNED, 1 gives
     * ACCEPTED and 2 gives ON_PICK_UP. Any number outside the range of ordinals, including
     * negatives, gives UNASSIGNED. Stored ordinals keep their meaning only while the constants
     * keep their order.
     */
    public static OrderStatus getStatusByOrdinal(int status) {
        for (OrderStatus s : OrderStatus.values()) {
            // A linear search over values(). It gives the same result as indexing values() when
            // status is in range, and cannot throw ArrayIndexOutOfBoundsException when it is not.
            if (s.ordinal() == status) {
                return s;
            }
        }
        return UNASSIGNED;
    }

    /**
     * Lazily builds and caches the statuses treated as closed. The list holds COMPLETED, the
     * first, second, third and other pickup and delivery attempts, and most pickup and delivery
     * reasons. It also holds ALL_FAILED, PARTIAL_COMPLETE, LOST, DAMAGED, OTHER_REASON and
     * RECIPIENT_WANTS_INSPECT_ITEM. It omits the two mobile-no-response reasons, PICK_UP_ATTEMPT,
     * DELIVERY_ATTEMPT, LOST_OR_DAMAGED, LOST_OR_DAMAGED_CLOSED and DESTROYED_ON_CUSTOMER_REQUEST.
     */
    public static Collection<OrderStatus> getCloseStatuses() {
        // CollectionUtils.isEmpty is true for null, so the list is built on the first call and
        // reused afterwards.
        if (CollectionUtils.isEmpty(CLOSED_STATUSES)) {
            // Arrays.asList gives a fixed-size list. Adding or removing through the returned
            // Collection throws UnsupportedOperationException, so once built this cache cannot
            // become empty again.
            CLOSED_STATUSES = Arrays.asList(
                COMPLETED,
                FIRST_PICKUP_ATTEMPT,
                SECOND_PICKUP_ATTEMPT,
                THIRD_PICKUP_ATTEMPT,
                OTHER_PICKUP_ATTEMPT,
                FIRST_DELIVERY_ATTEMPT,
                SECOND_DELIVERY_ATTEMPT,
                THIRD_DELIVERY_ATTEMPT,
                OTHER_DELIVERY_ATTEMPT,
                BAD_SENDER_ADDRESS,
                BAD_RECIPIENT_ADDRESS,
                PICKUP_CONFIRMED,
                DELIVERY_SCHEDULED,
                PICKUP_ON_HOLD,
                SENDER_NOT_AVAILABLE,
                PARCEL_NOT_READY,
                SENDER_MOBILE_SWITCHED_OFF,
                SENDER_MOBILE_WRONG,
                SENDER_ADDRESS_CHANGE_REQUESTED,
                PICKUP_REJECTED,
                RECIPIENT_NOT_AVAILABLE,
                RECIPIENT_MOBILE_SWITCHED_OFF,
                RECIPIENT_MOBILE_WRONG,
                RECIPIENT_ADDRESS_CHANGE_REQUESTED,
                COD_NOT_READY,
                PROHIBITED_ITEMS,
                INCORRECT_PACKING,
                INCOMPLETE_PARCEL,
                WRONG_SHIPMENT,
                SENDER_NAME_MISSING,
                RECIPIENT_NAME_MISSING,
                OUT_OF_PICKUP_AREA,
                OUT_OF_DELIVERY_AREA,
                NO_AWB_PRINTED,
                NO_CAPACITY,
                NO_CAPACITY_FOR_DELIVERY,
                NO_TIME_FOR_DELIVERY,
                PICKUP_DELAY_DUE_TO_LATE_BOOKING,
                DELIVERY_DELAY_DUE_TO_LATE_BOOKING,
                ID_OR_DOCUMENT_REQUIRED_MISSING,
                UNABLE_TO_ACCESS_SENDER_PREMISES,
                UNABLE_TO_ACCESS_RECIPIENT_PREMISES,
                BAD_WEATHER_DURING_PICKUP,
                BAD_WEATHER_DURING_DELIVERY,
                COLLECTION_ARRANGED_OR_REQUESTED,
                FUTURE_PICKUP_REQUESTED,
                FUTURE_DELIVERY_REQUESTED,
                DELIVERY_REJECTED,
                ALL_FAILED,
                PARTIAL_COMPLETE,
                OFFICE_CLOSED,
                LOST,
                DAMAGED,
                OTHER_REASON,
                RECIPIENT_WANTS_INSPECT_ITEM);
        }
        return CLOSED_STATUSES;
    }

    /**
     * Maps a 1-based tab index to its status list: 1 new, 2 pickups, 3 delivery, 4 completed. None
     * of the four lists holds CANCELLED, LATE_CANCELLATION, RETURNED_TO_ORIGIN, DRIVER_UNASSIGNED,
     * ASSIGNED_TO_COURIER, the two supplier transit statuses,
     * CANCELLED_DUE_TO_OUT_OF_DELIVERY_AREA, LOST_OR_DAMAGED_CLOSED, OTHER_REASON or
     * RECIPIENT_WANTS_INSPECT_ITEM.
     */
    public static Collection<OrderStatus> getStatusesByTabPageNumber(int pageNumber) {
        if (pageNumber == 1) {
            return getNewStatuses();
        }
        if (pageNumber == 2) {
            return getPickupsStatuses();
        }
        if (pageNumber == 3) {
            return getDeliveryStatuses();
        }
        if (pageNumber == 4) {
            return getCompletedStatuses();
        }
        // Any other number, including 0 and negatives, lands here. For example, pageNumber 5
        // passes every check above and returns the same instance as page 1.
        return getNewStatuses();
    }

    /**
     * Returns the same cached instance as getTransferStatuses(), with nothing added.
     */
    public static Collection<OrderStatus> getStatusesForTransfer() {
        return getTransferStatuses();
    }

    /**
     * Holds UNASSIGNED, REJECTED and PENDING_ASSIGN_TO_COURIER. Tab 1 uses it, and it is the first
     * of the two lists isPickup checks. The transfer list repeats the first two entries but not
     * PENDING_ASSIGN_TO_COURIER.
     */
    public static Collection<OrderStatus> getNewStatuses() {
        if (CollectionUtils.isEmpty(NEW_STATUSES)) {
            NEW_STATUSES = Arrays.asList(
                UNASSIGNED,
                REJECTED,
                PENDING_ASSIGN_TO_COURIER);
        }
        return NEW_STATUSES;
    }

    /**
     * List for tab 2. It holds ACCEPTED, ON_PICK_UP and ARRIVED; PICK_UP_ATTEMPT with the numbered
     * and other pickup attempts; sender-side reasons such as SENDER_NOT_AVAILABLE; and
     * PICKUP_FAILED and DRIVER_CANCELLED. Several entries, such as FIRST_PICKUP_ATTEMPT and
     * PICKUP_CONFIRMED, are also in the closed list. The transfer list copies these entries in its
     * own literal, so edits here are not reflected there.
     */
    public static Collection<OrderStatus> getPickupsStatuses() {
        if (CollectionUtils.isEmpty(PICKUP_STATUSES)) {
            PICKUP_STATUSES = Arrays.asList(
                PICK_UP_ATTEMPT,
                ACCEPTED,
                ON_PICK_UP,
                ARRIVED,
                FIRST_PICKUP_ATTEMPT,
                SECOND_PICKUP_ATTEMPT,
                THIRD_PICKUP_ATTEMPT,
                OTHER_PICKUP_ATTEMPT,
                BAD_SENDER_ADDRESS,
                SENDER_NOT_AVAILABLE,
                PARCEL_NOT_READY,
                SENDER_MOBILE_SWITCHED_OFF,
                SENDER_MOBILE_WRONG,
                SENDER_MOBILE_NO_RESPONSE,
                OUT_OF_PICKUP_AREA,
                FUTURE_PICKUP_REQUESTED,
                SENDER_ADDRESS_CHANGE_REQUESTED,
                UNABLE_TO_ACCESS_SENDER_PREMISES,
                PROHIBITED_ITEMS,
                INCORRECT_PACKING,
                NO_AWB_PRINTED,
                PICKUP_DELAY_DUE_TO_LATE_BOOKING,
                BAD_WEATHER_DURING_PICKUP,
                SENDER_NAME_MISSING,
                PICKUP_REJECTED,
                NO_CAPACITY,
                PICKUP_ON_HOLD,
                PICKUP_CONFIRMED,
                PICKUP_FAILED,
                DRIVER_CANCELLED);
        }
        return PICKUP_STATUSES;
    }

    /**
     * List for tab 3. It holds PICKED_UP; sorting, transit and dispatch; OUT_FOR_DELIVERY and
     * ARRIVED_TO_DELIVERY_ADDRESS; the delivery attempts; the recipient-side reasons;
     * DELIVER_FAILED; and TO_BE_RETURNED and OUT_FOR_RETURN. RETURNED_TO_ORIGIN is not included.
     * As with the pickups list, the transfer list holds its own copy of these entries.
     */
    public static Collection<OrderStatus> getDeliveryStatuses() {
        if (CollectionUtils.isEmpty(DELIVERY_STATUSES)) {
            DELIVERY_STATUSES = Arrays.asList(
                    DELIVERY_ATTEMPT,
                    PICKED_UP,
                    IN_SORTING_FACILITY,
                    IN_TRANSIT,
                    DISPATCHED,
                    OUT_FOR_DELIVERY,
                    FIRST_DELIVERY_ATTEMPT,
                    OTHER_DELIVERY_ATTEMPT,
                    SECOND_DELIVERY_ATTEMPT,
                    THIRD_DELIVERY_ATTEMPT,
                    BAD_RECIPIENT_ADDRESS,
                    RECIPIENT_NOT_AVAILABLE,
                    RECIPIENT_MOBILE_SWITCHED_OFF,
                    RECIPIENT_MOBILE_WRONG,
                    RECIPIENT_MOBILE_NO_RESPONSE,
                    RECIPIENT_ADDRESS_CHANGE_REQUESTED,
                    COD_NOT_READY,
                    FUTURE_DELIVERY_REQUESTED,
                    OUT_OF_DELIVERY_AREA,
                    UNABLE_TO_ACCESS_RECIPIENT_PREMISES,
                    NO_CAPACITY_FOR_DELIVERY,
                    ID_OR_DOCUMENT_REQUIRED_MISSING,
                    BAD_WEATHER_DURING_DELIVERY,
                    RECIPIENT_NAME_MISSING,
                    COLLECTION_ARRANGED_OR_REQUESTED,
                    WRONG_SHIPMENT,
                    INCOMPLETE_PARCEL,
                    DELIVERY_DELAY_DUE_TO_LATE_BOOKING,
                    NO_TIME_FOR_DELIVERY,
                    DELIVERY_REJECTED,
                    DELIVERY_SCHEDULED,
                    DELIVER_FAILED,
                    TO_BE_RETURNED,
                    OUT_FOR_RETURN,
                    ARRIVED_TO_DELIVERY_ADDRESS,
                    PREPARED_FOR_TRANSIT,
                    OFFICE_CLOSED);
        }
        return DELIVERY_STATUSES;
    }

    /**
     * As a set, equal to the pickups list plus the delivery list plus UNASSIGNED and REJECTED.
     * PENDING_ASSIGN_TO_COURIER and all completed-list statuses are left out. It is written as a
     * separate literal, so a status added to the pickups or delivery list must be added here by
     * hand to stay in the union. The order also differs: the two other-attempt statuses come
     * first.
     */
    public static Collection<OrderStatus> getTransferStatuses() {
        if (CollectionUtils.isEmpty(TRANSFER_STATUSES)) {
            TRANSFER_STATUSES = Arrays.asList(
                OTHER_DELIVERY_ATTEMPT,
                OTHER_PICKUP_ATTEMPT,
                UNASSIGNED,
                REJECTED,
                PICK_UP_ATTEMPT,
                ACCEPTED,
                ON_PICK_UP,
                ARRIVED,
                FIRST_PICKUP_ATTEMPT,
                SECOND_PICKUP_ATTEMPT,
                THIRD_PICKUP_ATTEMPT,
                BAD_SENDER_ADDRESS,
                SENDER_NOT_AVAILABLE,
                PARCEL_NOT_READY,
                SENDER_MOBILE_SWITCHED_OFF,
                SENDER_MOBILE_WRONG,
                SENDER_MOBILE_NO_RESPONSE,
                OUT_OF_PICKUP_AREA,
                FUTURE_PICKUP_REQUESTED,
                SENDER_ADDRESS_CHANGE_REQUESTED,
                UNABLE_TO_ACCESS_SENDER_PREMISES,
                PROHIBITED_ITEMS,
                INCORRECT_PACKING,
                NO_AWB_PRINTED,
                PICKUP_DELAY_DUE_TO_LATE_BOOKING,
                BAD_WEATHER_DURING_PICKUP,
                SENDER_NAME_MISSING,
                PICKUP_REJECTED,
                NO_CAPACITY,
                PICKUP_ON_HOLD,
                PICKUP_CONFIRMED,
                PICKUP_FAILED,
                DRIVER_CANCELLED,
                DELIVERY_ATTEMPT,
                PICKED_UP,
                IN_SORTING_FACILITY,
                IN_TRANSIT,
                DISPATCHED,
                OUT_FOR_DELIVERY,
                FIRST_DELIVERY_ATTEMPT,
                SECOND_DELIVERY_ATTEMPT,
                THIRD_DELIVERY_ATTEMPT,
                BAD_RECIPIENT_ADDRESS,
                RECIPIENT_NOT_AVAILABLE,
                RECIPIENT_MOBILE_SWITCHED_OFF,
                RECIPIENT_MOBILE_WRONG,
                RECIPIENT_MOBILE_NO_RESPONSE,
                RECIPIENT_ADDRESS_CHANGE_REQUESTED,
                COD_NOT_READY,
                FUTURE_DELIVERY_REQUESTED,
                OUT_OF_DELIVERY_AREA,
                UNABLE_TO_ACCESS_RECIPIENT_PREMISES,
                NO_CAPACITY_FOR_DELIVERY,
                ID_OR_DOCUMENT_REQUIRED_MISSING,
                BAD_WEATHER_DURING_DELIVERY,
                RECIPIENT_NAME_MISSING,
                COLLECTION_ARRANGED_OR_REQUESTED,
                WRONG_SHIPMENT,
                INCOMPLETE_PARCEL,
                DELIVERY_DELAY_DUE_TO_LATE_BOOKING,
                NO_TIME_FOR_DELIVERY,
                DELIVERY_REJECTED,
                DELIVERY_SCHEDULED,
                DELIVER_FAILED,
                TO_BE_RETURNED,
                OUT_FOR_RETURN,
                ARRIVED_TO_DELIVERY_ADDRESS,
                PREPARED_FOR_TRANSIT,
                OFFICE_CLOSED);
        }
        return TRANSFER_STATUSES;
    }

    /**
     * Outcomes for tab 4: COMPLETED, DESTROYED_ON_CUSTOMER_REQUEST, LOST_OR_DAMAGED, ALL_FAILED,
     * PARTIAL_COMPLETE, LOST and DAMAGED. Five of these are also in the closed list;
     * DESTROYED_ON_CUSTOMER_REQUEST and LOST_OR_DAMAGED are not.
     */
    public static Collection<OrderStatus> getCompletedStatuses() {
        if (CollectionUtils.isEmpty(COMPLETED_STATUSES)) {
            COMPLETED_STATUSES = Arrays.asList(
                COMPLETED,
                DESTROYED_ON_CUSTOMER_REQUEST,
                LOST_OR_DAMAGED,
                ALL_FAILED,
                PARTIAL_COMPLETE,
                LOST,
                DAMAGED);
        }
        return COMPLETED_STATUSES;
    }

    /**
     * Returns four statuses: ON_PICK_UP, DISPATCHED, ARRIVED_TO_DELIVERY_ADDRESS and
     * OUT_FOR_DELIVERY. They are added one by one to an ArrayList instead of Arrays.asList, so the
     * collection every caller receives is shared and mutable.
     */
    public static Collection<OrderStatus> getActiveStatuses() {
        if (CollectionUtils.isEmpty(ACTIVE_STATUSES)) {
            ACTIVE_STATUSES = new ArrayList<>();

            ACTIVE_STATUSES.add(ON_PICK_UP);
            ACTIVE_STATUSES.add(DISPATCHED);
            ACTIVE_STATUSES.add(ARRIVED_TO_DELIVERY_ADDRESS);
            ACTIVE_STATUSES.add(OUT_FOR_DELIVERY);
        }
        return ACTIVE_STATUSES;
    }

    /**
     * True when the status is in the new-orders list or the pickups list, checked in that order.
     * Example: REJECTED is found in the new list and ON_PICK_UP in the pickups list, so both
     * return true. PICKED_UP is in neither (it belongs to the delivery list), so it returns false.
     * A call also builds both caches if they are still null.
     */
    public static boolean isPickup(OrderStatus status) {
        return getNewStatuses().contains(status) || getPickupsStatuses().contains(status);
    }

    /**
     * Holds ON_PICK_UP, ARRIVED, OUT_FOR_DELIVERY and ARRIVED_TO_DELIVERY_ADDRESS, together with
     * the sender-side and recipient-side reasons, DELIVERY_REJECTED and OFFICE_CLOSED. It contains
     * no numbered or other attempt, no new-orders status and no completed status.
     */
    public static Collection<OrderStatus> getInProgressStatuses() {
        if (CollectionUtils.isEmpty(IN_PROGRESS_STATUSES)) {
            IN_PROGRESS_STATUSES = Arrays.asList(
                BAD_SENDER_ADDRESS,
                SENDER_NOT_AVAILABLE,
                PARCEL_NOT_READY,
                SENDER_MOBILE_SWITCHED_OFF,
                SENDER_MOBILE_WRONG,
                SENDER_MOBILE_NO_RESPONSE,
                OUT_OF_PICKUP_AREA,
                FUTURE_PICKUP_REQUESTED,
                SENDER_ADDRESS_CHANGE_REQUESTED,
                UNABLE_TO_ACCESS_SENDER_PREMISES,
                PROHIBITED_ITEMS,
                INCORRECT_PACKING,
                NO_AWB_PRINTED,
                PICKUP_DELAY_DUE_TO_LATE_BOOKING,
                BAD_WEATHER_DURING_PICKUP,
                SENDER_NAME_MISSING,
                PICKUP_REJECTED,
                NO_CAPACITY,
                ON_PICK_UP,
                ARRIVED,
                OUT_FOR_DELIVERY,
                BAD_RECIPIENT_ADDRESS,
                RECIPIENT_NOT_AVAILABLE,
                RECIPIENT_MOBILE_SWITCHED_OFF,
                RECIPIENT_MOBILE_WRONG,
                RECIPIENT_MOBILE_NO_RESPONSE,
                RECIPIENT_ADDRESS_CHANGE_REQUESTED,
                COD_NOT_READY,
                FUTURE_DELIVERY_REQUESTED,
                OUT_OF_DELIVERY_AREA,
                UNABLE_TO_ACCESS_RECIPIENT_PREMISES,
                NO_CAPACITY_FOR_DELIVERY,
                ID_OR_DOCUMENT_REQUIRED_MISSING,
                BAD_WEATHER_DURING_DELIVERY,
                RECIPIENT_NAME_MISSING,
                COLLECTION_ARRANGED_OR_REQUESTED,
                WRONG_SHIPMENT,
                INCOMPLETE_PARCEL,
                DELIVERY_DELAY_DUE_TO_LATE_BOOKING,
                NO_TIME_FOR_DELIVERY,
                ARRIVED_TO_DELIVERY_ADDRESS,
                DELIVERY_REJECTED,
                OFFICE_CLOSED);
        }
        return IN_PROGRESS_STATUSES;
    }

    /**
     * The same list as getInProgressStatuses minus ARRIVED and ARRIVED_TO_DELIVERY_ADDRESS, in the
     * same order. It is a separate literal, so a status added to one in-progress list is not added
     * to the other.
     */
    public static Collection<OrderStatus> getInProgressStatusesForSettings() {
        if (CollectionUtils.isEmpty(IN_PROGRESS_STATUSES_SETTINGS)) {
            IN_PROGRESS_STATUSES_SETTINGS = Arrays.asList(
                BAD_SENDER_ADDRESS,
                SENDER_NOT_AVAILABLE,
                PARCEL_NOT_READY,
                SENDER_MOBILE_SWITCHED_OFF,
                SENDER_MOBILE_WRONG,
                SENDER_MOBILE_NO_RESPONSE,
                OUT_OF_PICKUP_AREA,
                FUTURE_PICKUP_REQUESTED,
                SENDER_ADDRESS_CHANGE_REQUESTED,
                UNABLE_TO_ACCESS_SENDER_PREMISES,
                PROHIBITED_ITEMS,
                INCORRECT_PACKING,
                NO_AWB_PRINTED,
                PICKUP_DELAY_DUE_TO_LATE_BOOKING,
                BAD_WEATHER_DURING_PICKUP,
                SENDER_NAME_MISSING,
                PICKUP_REJECTED,
                NO_CAPACITY,
                ON_PICK_UP,
                OUT_FOR_DELIVERY,
                BAD_RECIPIENT_ADDRESS,
                RECIPIENT_NOT_AVAILABLE,
                RECIPIENT_MOBILE_SWITCHED_OFF,
                RECIPIENT_MOBILE_WRONG,
                RECIPIENT_MOBILE_NO_RESPONSE,
                RECIPIENT_ADDRESS_CHANGE_REQUESTED,
                COD_NOT_READY,
                FUTURE_DELIVERY_REQUESTED,
                OUT_OF_DELIVERY_AREA,
                UNABLE_TO_ACCESS_RECIPIENT_PREMISES,
                NO_CAPACITY_FOR_DELIVERY,
                ID_OR_DOCUMENT_REQUIRED_MISSING,
                BAD_WEATHER_DURING_DELIVERY,
                RECIPIENT_NAME_MISSING,
                COLLECTION_ARRANGED_OR_REQUESTED,
                WRONG_SHIPMENT,
                INCOMPLETE_PARCEL,
                DELIVERY_DELAY_DUE_TO_LATE_BOOKING,
                NO_TIME_FOR_DELIVERY,
                DELIVERY_REJECTED,
                OFFICE_CLOSED);
        }
        return IN_PROGRESS_STATUSES_SETTINGS;
    }

    /**
     * Returns the wire text, e.g. "on_his_way" for ON_PICK_UP. Passing it back to get() returns
     * the same constant, because values are unique ignoring case.
     */
    public String getValue() {
        return value;
    }
}
