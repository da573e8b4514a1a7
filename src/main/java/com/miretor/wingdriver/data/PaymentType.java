/*
 * Lists payment methods with JSON values and localized labels. CREDIT_CARD's JSON value differs
 * from its constant name, so server text must use that value.
 */
package com.miretor.wingdriver.data;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wingdriver.R;
import com.google.gson.annotations.SerializedName;

public enum PaymentType {
    @SerializedName("paypal")
    PAYPAL("paypal"),
    @SerializedName("cash")
    CASH("cash"),
    @SerializedName("credit_balance")
    CREDIT_BALANCE("credit_balance"),
    @SerializedName("pay_fort")
    CREDIT_CARD("pay_fort");
    String value;

    PaymentType(String value) {
        this.value = value;
    }

    /**
     * Matching is case-sensitive on the JSON value, with CASH as the fallback for null, empty or
     * unknown text. For example, "credit_card" gives CASH, because CREDIT_CARD only matches its
     * own differing value.
     */
    public static PaymentType get(String value) {
        if (TextUtils.isEmpty(value)) {
            return CASH;
        }
        for (PaymentType paymentType : PaymentType.values()) {
            if (value.equals(paymentType.value)) {
                return paymentType;
            }
        }
        return CASH;
    }

    public String getValue() {
        return value;
    }

    /**
     * Any constant without a case would fall through to the cash label.
     */
    public String getName(Context context) {
        switch (this) {
            case PAYPAL:
                return context.getString(R.string.paypal);
            case CASH:
                return context.getString(R.string.cash);
            case CREDIT_BALANCE:
                return context.getString(R.string.credit_balance);
            case CREDIT_CARD:
                return context.getString(R.string.payfort);
        }
        return context.getString(R.string.cash);
    }
}
