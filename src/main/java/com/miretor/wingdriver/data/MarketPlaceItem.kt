/*
 * Reads a marketplace entry from JSON once, at construction. The setters are private, so
 * marketPlaceId and country can't change afterwards. A missing or null marketplace_id gives 0, and
 * a missing country leaves it null.
 */
package com.miretor.wingdriver.data

import java.io.Serializable
import org.json.JSONObject

class MarketPlaceItem(obj: JSONObject) : Serializable {
    var marketPlaceId: Long = 0
        private set
    var country: CountryMarketPlace? = null
        private set

    init {
        if (!obj.isNull("marketplace_id")) {
            marketPlaceId = obj.optLong("marketplace_id")
        } else {
            marketPlaceId = 0
        }
        if (!obj.isNull("country")) {
            val countryObject = obj.getJSONObject("country");
            country = CountryMarketPlace(countryObject)
        }
    }
}
