/*
 * Parses a taxi type name without regard to case and falls back to TAXI for empty, null or unknown
 * input, so it never returns null.
 */
package com.miretor.wingdriver.data;

import android.text.TextUtils;

public enum TaxiType {
    TAXI, LOGISTICS, DRIVER_ONLY;

    public static TaxiType get(String taxiType){
        if(TextUtils.isEmpty(taxiType)) return TAXI;
        for(TaxiType value : values()){
            if(taxiType.equalsIgnoreCase(value.name())){
                return value;
            }
        }
        return TAXI;
    }
}
