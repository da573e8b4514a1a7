/*
 * Maps the fetch-item status strings sent by the server to enum constants and to localised display
 * labels. The SerializedName tags give Gson the same wire strings that get matches against.
 */
package com.miretor.wingdriver.ui.order.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wingdriver.R;
import com.google.gson.annotations.SerializedName;

public enum FetchItemStatus {
    @SerializedName("created")
    CREATED("created"),
    @SerializedName("awaiting_confirmation")
    AWAITING_CONFIRMATION("awaiting_confirmation"),
    @SerializedName("rejected")
    REJECTED("rejected"),
    @SerializedName("confirmed")
    CONFIRMED("confirmed"),
    ;

    FetchItemStatus(String value) {
        this.value = value;
    }

    private String value;

    public String getValue() {
        return value;
    }

    /**
     * Null or empty input, and any text that matches no constant, return CREATED. The comparison
     * ignores case, so "Confirmed" gives CONFIRMED and "shipped" gives CREATED.
     */
    public static FetchItemStatus get(String status) {
        if (TextUtils.isEmpty(status))
            return FetchItemStatus.CREATED;

        for (FetchItemStatus fetchItemStatus : FetchItemStatus.values()) {
            if (status.equalsIgnoreCase(fetchItemStatus.value)) {
                return fetchItemStatus;
            }
        }
        return FetchItemStatus.CREATED;
    }

    /**
     * status must not be null, because a switch on a null enum throws NullPointerException.
     */
    public static String getName(Context context, FetchItemStatus status) {
        switch (status) {
            case CREATED:
                return context.getString(R.string.fetch_status_created);
            case AWAITING_CONFIRMATION:
                return context.getString(R.string.fetch_status_awaiting);
            case CONFIRMED:
                return context.getString(R.string.fetch_status_confirmed);
            case REJECTED:
                return context.getString(R.string.fetch_status_rejected);
            // Reached only if a constant is added without its own case.
            default:
                return context.getString(R.string.fetch_status_created);
        }
    }
}
