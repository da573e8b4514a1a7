package com.miretor.wingdriver.data;

import com.miretor.wingdriver.db.model.ReceiveChargeItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the loosely typed "data" field of API responses and for request bodies.
 */
public class JSON {

    /**
     * The value as text; null and JSON null give null.
     */
    public static String toString(Object dataObject) {
        // JSONObject.NULL is checked apart from Java null because its toString gives the text
        // "null".
        if (dataObject == null || JSONObject.NULL.equals(dataObject)) {
            return null;
        }
        return dataObject.toString();
    }

    /**
     * A JSON boolean, or text "true"/"false"; anything else gives null.
     */
    public static Boolean toBoolean(Object dataObject) {
        if (dataObject instanceof Boolean) {
            return (Boolean) dataObject;
        }
        if (dataObject instanceof String) {
            String text = (String) dataObject;
            // Other text, such as "yes" or "1", gives null. Only the words "true" and "false" are
            // accepted, in any case, because Boolean.valueOf would read any other text as false.
            if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                return Boolean.valueOf(text);
            }
        }
        return null;
    }

    /**
     * One received payment for the receive_payment endpoints: {"order_id", "charge_type", "charge",
     * "paid", "payer"}, unset fields left out.
     */
    public static JSONObject chargeItemToJson(ReceiveChargeItem chargeItem) throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips null values, so a null order id or charge leaves its key out of the object.
        json.putOpt("order_id", chargeItem.getOrderId());
        if (chargeItem.getChargeType() != null) {
            json.putOpt("charge_type", chargeItem.getChargeType().getText());
        }
        json.putOpt("charge", chargeItem.getCharge());
        json.putOpt("paid", chargeItem.isPaid());
        if (chargeItem.getPayer() != null) {
            json.putOpt("payer", chargeItem.getPayer().getValue());
        }
        return json;
    }
}
