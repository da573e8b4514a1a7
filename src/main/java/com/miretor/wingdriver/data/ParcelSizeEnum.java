/*
 * Lists parcel size choices, each with a JSON value matching its Gson name and a localized label
 * from string resources. get maps server text to a constant and uses NO_SIZE for null, empty or
 * unknown values, so it never returns null.
 */
package com.miretor.wingdriver.data;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wingdriver.R;
import com.google.gson.annotations.SerializedName;

public enum ParcelSizeEnum {
    @SerializedName("no_size")
    NO_SIZE("no_size"),
    @SerializedName("small")
    SMALL("small"),
    @SerializedName("medium")
    MEDIUM("medium"),
    @SerializedName("large")
    LARGE("large"),
    @SerializedName("extra_large")
    EXTRA_LARGE("extra_large");
    String value;

    ParcelSizeEnum(String value) {
        this.value = value;
    }

    /**
     * Matching is case-sensitive, so "Small" gives NO_SIZE, not SMALL.
     */
    public static ParcelSizeEnum get(String value) {
        if (TextUtils.isEmpty(value)) {
            return NO_SIZE;
        }
        for (ParcelSizeEnum parcelSizeEnum : ParcelSizeEnum.values()) {
            if (value.equals(parcelSizeEnum.value)) {
                return parcelSizeEnum;
            }
        }
        return NO_SIZE;
    }

    public String getValue() {
        return value;
    }

    /**
     * Each constant has its own case. The final return, which shows the no-size label, is reached
     * only for a constant added without a case.
     */
    public String getName(Context context) {
        switch (this) {
            case NO_SIZE:
                return context.getString(R.string.parcel_size_no_size);
            case SMALL:
                return context.getString(R.string.parcel_size_small);
            case MEDIUM:
                return context.getString(R.string.parcel_size_medium);
            case LARGE:
                return context.getString(R.string.parcel_size_large);
            case EXTRA_LARGE:
                return context.getString(R.string.parcel_size_xlarge);
        }
        return context.getString(R.string.parcel_size_no_size);
    }
}
