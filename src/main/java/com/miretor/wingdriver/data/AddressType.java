/*
 * Lists the two address kinds, and each Gson name equals its text, so JSON mapping and fromString
 * use the same strings.
 */
package com.miretor.wingdriver.data;

import com.google.gson.annotations.SerializedName;

public enum AddressType {
    @SerializedName("residential")
    RESIDENTIAL("residential"),
    @SerializedName("business")
    BUSINESS("business");
    private String text;

    AddressType(String text) {
        this.text = text;
    }

    /**
     * Matching ignores case, so "Business" gives BUSINESS; null or unknown text returns null,
     * which callers must handle.
     */
    public static AddressType fromString(String text) {
        if (text != null) {
            for (AddressType b : AddressType.values()) {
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
