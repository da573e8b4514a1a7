package com.miretor.wingdriver.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Country of a marketplace, read from the "country" object of the supported-countries list.
 */
public class CountryMarketPlace implements Serializable {

    private String countryName;
    private String shortName;

    public CountryMarketPlace(JSONObject country) {
        // isNull is true for a missing key as well as for JSON null. This leaves the field null
        // instead of holding the text "null" that optString would give.
        if (!country.isNull("name")) {
            countryName = country.optString("name");
        }
        // the same key the driver profile takes its country short name from
        if (!country.isNull("description")) {
            shortName = country.optString("description");
        }
    }

    public String getCountryName() {
        return countryName;
    }

    public String getShortName() {
        return shortName;
    }
}
