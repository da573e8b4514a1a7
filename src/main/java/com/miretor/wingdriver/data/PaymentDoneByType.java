/*
 * Lists who pays for an order, each with a numeric id, an English label and a JSON value. get and
 * getValue fall back to SENDER on missing or unknown input, so neither returns null. getList
 * builds selection items for sender and recipient only, so CLIENT, id 2, is not offered there.
 */
package com.miretor.wingdriver.data;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wingdriver.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public enum PaymentDoneByType {

    @SerializedName("client")
    CLIENT(2, "Client", "client"),
    @SerializedName("sender")
    SENDER(0, "Sender", "sender"),
    @SerializedName("recipient")
    RECIPIENT(1, "Recipient", "recipient");
    /**
     * These fields have setters, so changing them alters the shared enum constants for the whole
     * process.
     */
    Integer id;
    String name;
    String value;

    /**
     * No constant here uses this constructor, and it would leave id and name null.
     */
    PaymentDoneByType(String val) {
        this.value = val;
    }

    PaymentDoneByType(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public static PaymentDoneByType get(String value) {
        if (TextUtils.isEmpty(value)) {
            return SENDER;
        }
        for (PaymentDoneByType paymentDoneByType : PaymentDoneByType.values()) {
            if (value.equals(paymentDoneByType.value)) {
                return paymentDoneByType;
            }
        }
        return SENDER;
    }

    /**
     * The boxed ids are unboxed for the long cast, so SENDER becomes item 0 and RECIPIENT item 1,
     * in that order.
     */
    public static List<SelectItem> getList() {
        List<SelectItem> type = new ArrayList<>();
        type.add(new SelectItem((long) SENDER.getId(), SENDER.getName()));
        type.add(new SelectItem((long) RECIPIENT.getId(), RECIPIENT.getName()));
        return type;
    }

    /**
     * The value is cast to int and then matched: 1 gives RECIPIENT, while 2, CLIENT's id, and any
     * other value give SENDER.
     */
    public static PaymentDoneByType getValue(long paymentType) {
        switch ((int) paymentType) {
            case 0:
                return SENDER;
            case 1:
                return RECIPIENT;

        }
        return SENDER;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName(Context context) {
        switch (this) {
            case CLIENT:
                return context.getString(R.string.client);
            case SENDER:
                return context.getString(R.string.sender);
            case RECIPIENT:
                return context.getString(R.string.recipient);
        }
        return context.getString(R.string.sender);
    }
}
