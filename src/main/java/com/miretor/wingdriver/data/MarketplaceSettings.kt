/*
 * Holds per-marketplace app switches read from a JSON object with camelCase keys. Each key
 * overwrites its field only when it is present and non-null, so absent keys keep the declared
 * defaults, such as 2 decimal places and deadline times shown.
 */
package com.miretor.wingdriver.data

import java.io.Serializable
import org.json.JSONObject

class MarketplaceSettings : Serializable {
    var decimalPoint: Int? = 2
    var arrivedStatusEnabled: Boolean? = false
    var alertToneEnabled: Boolean? = false
    var deadlineTimeShow: Boolean? = true
    var pushNotificationOff: Boolean? = false
    var driverRoutingMenuVisibility: Boolean? = false
    var newOrdersMenuVisibility: Boolean? = false
    var geoApiContextKey: String? = null

    constructor() {}

    constructor(jsonObject: JSONObject) {
        if (!jsonObject.isNull("decimalPoint")) {
            decimalPoint = jsonObject.optInt("decimalPoint")
        }
        // A present value that can't be read as a boolean gives false here, not the field's
        // default.
        if (!jsonObject.isNull("arrivedStatusEnabled")) {
            arrivedStatusEnabled = jsonObject.optBoolean("arrivedStatusEnabled")
        }
        // Several JSON keys differ from the field names: customAlertToneEnabled fills
        // alertToneEnabled, orderDeadlineTimeShow fills deadlineTimeShow, and
        // pushNotificationOffForOffDutyDriver fills pushNotificationOff.
        if (!jsonObject.isNull("customAlertToneEnabled")) {
            alertToneEnabled = jsonObject.optBoolean("customAlertToneEnabled")
        }
        if (!jsonObject.isNull("orderDeadlineTimeShow")) {
            deadlineTimeShow = jsonObject.optBoolean("orderDeadlineTimeShow")
        }
        if (!jsonObject.isNull("pushNotificationOffForOffDutyDriver")) {
            pushNotificationOff = jsonObject.optBoolean("pushNotificationOffForOffDutyDriver")
        }
        if (!jsonObject.isNull("driverRoutingMenuVisibility")) {
            driverRoutingMenuVisibility = jsonObject.optBoolean("driverRoutingMenuVisibility")
        }
        if (!jsonObject.isNull("geoApiContextKey")) {
            geoApiContextKey = jsonObject.optString("geoApiContextKey")
        }
        if (!jsonObject.isNull("newOrdersMenuVisibility")) {
            newOrdersMenuVisibility = jsonObject.optBoolean("newOrdersMenuVisibility")
        }
    }
}
