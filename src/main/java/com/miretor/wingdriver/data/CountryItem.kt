/*
 * Country entry read from JSON, plus a separately supplied short name; getString throws
 * JSONException when "name" or "phoneCode" is missing.
 */
package com.miretor.wingdriver.data

import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

class CountryItem @Throws(JSONException::class)
constructor(
    val countryShortName: String,
    jObject: JSONObject
) :
    Serializable, Comparable<CountryItem> {
    var name: String? = jObject.getString("name")
    val phoneCode: String = jObject.getString("phoneCode")

    override fun toString(): String {
        return "CountryItem(" +
                "countryShortName='" + countryShortName + "'" +
                ", name=" + name +
                ", phoneCode='" + phoneCode + "'" +
                ")"
    }

    /**
     * Sorts by name using case-sensitive String ordering, and throws NullPointerException if
     * either name was set to null.
     */
    override fun compareTo(other: CountryItem): Int {
        return name!!.compareTo(other.name!!)
    }

}
