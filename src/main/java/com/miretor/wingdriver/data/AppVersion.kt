/*
 * Builds an app version record from a JSON object; optString and optInt turn missing keys into an
 * empty string or 0, never null.
 */
package com.miretor.wingdriver.data

import org.json.JSONException
import org.json.JSONObject

class AppVersion @Throws(JSONException::class)
constructor(j: JSONObject) {

    var message: String? = null
    var versionName: String? = null
    var versionCode: Int? = null
    var deviceType: String? = null
    private val id: Long? = null


    init {
        message = j.optString("message")
        versionName = j.optString("version_name")
        versionCode = j.optInt("version_code")
        deviceType = j.optString("device_type")
    }

}
