/*
 * Lists order kinds whose Gson names equal their text. fromString matches ignoring case and
 * returns null for null or unknown input.
 */
package com.miretor.wingdriver.data;

import com.google.gson.annotations.SerializedName;

public enum OrderType {
    @SerializedName("order")
    ORDER("order"),
    @SerializedName("pickup")
    PICKUP("pickup"),
    @SerializedName("delivery")
    DELIVERY("delivery");

    private String text;

    OrderType(String text) {
        this.text = text;
    }

    public static OrderType fromString(String text) {
        if (text != null) {
            for (OrderType b : OrderType.values()) {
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

    /**
     * Returns the same string as getText.
     */
    public String getValue() {
        return text;
    }
}
