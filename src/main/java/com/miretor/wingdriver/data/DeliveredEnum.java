/*
 * Lists the delivery outcomes a driver can record, each with a numeric id for selection lists, an
 * English label and the JSON value sent to the server. PLEASE_SELECT has no JSON value and no Gson
 * name, so it serves only as a placeholder choice. Lookups by JSON text or by id return null when
 * nothing matches. getName resolves a localized label from string resources.
 */
package com.miretor.wingdriver.data;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wingdriver.R;
import com.google.gson.annotations.SerializedName;

public enum DeliveredEnum {

    PLEASE_SELECT(0, "Please select", null),
    @SerializedName("delivered")
    DELIVERED(1, "Delivered", "delivered"),
    @SerializedName("left_with_concierge")
    LEFT_CONCIERGE(2, "Left with Concierge", "left_with_concierge"),
    @SerializedName("left_at_door")
    LEFT_DOOR(3, "Left at door", "left_at_door");
    /**
     * id and jsonValue have setters, so these shared enum constants can be changed at run time for
     * the whole process.
     */
    Integer id;
    String name;
    /**
     * Null for PLEASE_SELECT.
     */
    String jsonValue;

    DeliveredEnum(int id, String name, String jsonValue) {
        this.id = id;
        this.name = name;
        this.jsonValue = jsonValue;
    }

    /**
     * Matching ignores case. PLEASE_SELECT is never returned, because its null JSON value never
     * equals a non-empty string.
     */
    public static DeliveredEnum get(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        for (DeliveredEnum status : DeliveredEnum.values()) {
            if (value.equalsIgnoreCase(status.getJsonValue())) {
                return status;
            }
        }
        return null;
    }

    /**
     * Casts to int before matching, so a long outside the int range wraps; for example 4294967297
     * becomes 1 and yields DELIVERED. Ids 0 to 3 map to constants and any other value gives null.
     */
    public static DeliveredEnum getValue(long deliverType) {
        switch ((int) deliverType) {
            case 0:
                return PLEASE_SELECT;
            case 1:
                return DELIVERED;
            case 2:
                return LEFT_CONCIERGE;
            case 3:
                return LEFT_DOOR;
            default:
                return null;
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The final return is reached only for a constant with no case of its own here.
     */
    public String getName(Context context) {
        switch (this) {
            case PLEASE_SELECT:
                return context.getString(R.string.please_select);
            case DELIVERED:
                return context.getString(R.string.delivered_enum);
            case LEFT_CONCIERGE:
                return context.getString(R.string.left_with_concierge_enum);
            case LEFT_DOOR:
                return context.getString(R.string.left_at_door_enum);

        }
        return context.getString(R.string.exact_item);
    }

    public String getJsonValue() {
        return jsonValue;
    }

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }

}
