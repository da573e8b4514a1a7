/*
 * Lists charge kinds whose Gson names equal their text, so the same strings serve JSON mapping and
 * fromString lookup.
 */
package com.miretor.wingdriver.data;

import com.google.gson.annotations.SerializedName;

public enum ChargeType {
    @SerializedName("cod")
    COD("cod"),
    @SerializedName("cod_fee")
    COD_FEE("cod_fee"),
    @SerializedName("weight")
    WEIGHT("weight"),
    @SerializedName("service")
    SERVICE("service"),
    @SerializedName("duration")
    DURATION("duration"),
    @SerializedName("total")
    TOTAL("total"),
    @SerializedName("service_custom")
    SERVICE_CUSTOM("service_custom"),
    @SerializedName("discount")
    DISCOUNT("discount"),
    @SerializedName("fetch_item")
    FETCH_ITEM("fetch_item");

    private String text;

    ChargeType(String text) {
        this.text = text;
    }

    /**
     * Lookup ignores case, so "COD_FEE" and "cod_fee" both give COD_FEE. Null or unknown text
     * returns null rather than a default constant, so callers must check the result.
     */
    public static ChargeType fromString(String text) {
        if (text != null) {
            for (ChargeType b : ChargeType.values()) {
                if (text.equalsIgnoreCase(b.text)) {
                    return b;
                }
            }
        }
        return null;
    }

    public String getText() {
        return text;
    }
}
