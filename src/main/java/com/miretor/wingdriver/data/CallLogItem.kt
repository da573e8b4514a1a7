/*
 * Holds one call log entry, built either empty or from a server JSON object. The JSON constructor
 * turns each absent or JSON-null key into an empty string or zero, so those fields are never null
 * afterwards. The date, coordinate and driver fields are not read from JSON and keep their
 * defaults until set separately.
 */
package com.miretor.wingdriver.data

import org.json.JSONObject
import java.io.Serializable
import java.util.Date

class CallLogItem : Serializable {
    var id : Int? = null
    var calledNumber : String? = null
    var callerNumber: String? = null
    var duration : Int? = null
    var lastAction: String? = null
    var logDate : String? = null
    var memberName : String? = null
    var orderId : Long = 0
    var pin : String? = null
    var recordFileUrl : String? = null
    var sourceType : String? = null
    var status : String? = null
    var type : String? = null
    var uniqueId : String? = null
    var callLogDate: Date? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var driverId: Long? = null
    var driverName: String? = null
    var driverPhone: String? = null

    constructor()

    /**
     * Each isNull check is true both when the key is missing and when it holds JSON null; for
     * example, {"duration": null} gives a duration of 0 rather than null.
     */
    constructor(jsonObject : JSONObject) {
        // id has no null check, but optInt still yields 0 when the key is missing or null.
        id = jsonObject.optInt("id")
        if(!jsonObject.isNull("called_number")) {
            calledNumber = jsonObject.optString("called_number")
        }else {
            calledNumber = ""
        }
        if(!jsonObject.isNull("caller_number")) {
            callerNumber = jsonObject.optString("caller_number")
        }else {
            callerNumber = ""
        }
        if(!jsonObject.isNull("duration")) {
            // optInt also converts numeric strings, so "45" becomes 45, and a non-numeric value
            // gives 0.
            duration = jsonObject.optInt("duration")
        }else {
            duration = 0
        }
        if(!jsonObject.isNull("last_action")) {
            lastAction = jsonObject.optString("last_action")
        }else {lastAction = ""}
        if(!jsonObject.isNull("log_date")) {
            logDate = jsonObject.optString("log_date")
        }else {
            logDate = ""
        }
        if(!jsonObject.isNull("member_name")) {
            memberName = jsonObject.optString("member_name")
        }else {
            memberName = ""
        }
        if(!jsonObject.isNull("order_id")) {
            // orderId is a non-nullable Long, so a missing order id is stored as 0.
            orderId = jsonObject.optLong("order_id")
        }else {
            orderId = 0
        }
        if(!jsonObject.isNull("pin")) {
            pin = jsonObject.optString("pin")
        }else {
            pin = ""
        }
        // The JSON key is "recorded_file", while the field is named recordFileUrl.
        if(!jsonObject.isNull("recorded_file")) {
            recordFileUrl = jsonObject.optString("recorded_file")
        }else {
            recordFileUrl = ""
        }
        if(!jsonObject.isNull("source_type")) {
            sourceType = jsonObject.optString("source_type")
        }else {
            sourceType = ""
        }

        if(!jsonObject.isNull("status")) {
            status = jsonObject.optString("status")
        }else {
            status = ""
        }
        if(!jsonObject.isNull("type")) {
            type = jsonObject.optString("type")
        }else {
            type = ""
        }
        if(!jsonObject.isNull("unique_id")) {
            uniqueId = jsonObject.optString("unique_id")
        }else {
            uniqueId = ""
        }
    }
}
