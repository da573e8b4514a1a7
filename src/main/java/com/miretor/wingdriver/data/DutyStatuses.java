/*
 * Lists driver duty states whose Gson names match their values. get falls back to OFF_DUTY for
 * null, empty or unrecognised text, so it never returns null.
 */
package com.miretor.wingdriver.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public enum DutyStatuses {
    @SerializedName("on_duty")
    ON_DUTY("on_duty"),
    @SerializedName("off_duty")
    OFF_DUTY("off_duty"),
    @SerializedName("on_break")
    ON_BREAK("on_break");

    String value;

    DutyStatuses(String value) {
        this.value = value;
    }

    /**
     * Matching is case-sensitive, so "ON_DUTY" resolves to OFF_DUTY.
     */
    public static DutyStatuses get(String value) {
        if (TextUtils.isEmpty(value)) {
            return OFF_DUTY;
        }
        for (DutyStatuses status : DutyStatuses.values()) {
            if (value.equals(status.value)) {
                return status;
            }
        }
        return OFF_DUTY;
    }

    public String getValue() {
        return value;
    }
}
