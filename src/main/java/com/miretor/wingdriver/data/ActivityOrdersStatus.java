/*
 * Maps activity-order status text to enum constants. get falls back to NEED_CHECK for null, empty
 * or unmatched input, so it never returns null.
 */
package com.miretor.wingdriver.data;

import android.text.TextUtils;

public enum ActivityOrdersStatus {
    ACTIVE("active"),
    DISABLED("disabled"),
    NEED_CHECK("need_check");

    String value;

    ActivityOrdersStatus(String value) {
        this.value = value;
    }

    /**
     * Matching is case-sensitive, so "Active" resolves to NEED_CHECK rather than ACTIVE.
     */
    public static ActivityOrdersStatus get(String value) {
        if (TextUtils.isEmpty(value)) {
            return NEED_CHECK;
        }
        for (ActivityOrdersStatus status : ActivityOrdersStatus.values()) {
            if (value.equals(status.value)) {
                return status;
            }
        }
        return NEED_CHECK;
    }

    public String getValue() {
        return value;
    }
}
