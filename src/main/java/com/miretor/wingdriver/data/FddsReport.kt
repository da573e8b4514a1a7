/*
 * Holds delivery performance figures parsed from a JSON report. Each key is read only when
 * present, so a missing one keeps 0, and the pending count is derived from the other counts.
 */
package com.miretor.wingdriver.data

import java.io.Serializable
import kotlin.math.roundToInt
import org.json.JSONObject

/**
 * Fdds report class
 */
class FddsReport : Serializable {
    var successRate: Int = 0
    var fddsRate: Int = 0
    var hours: Double = 0.toDouble()
    var deaTotal: Int = 0
    var deaAttempt: Int = 0
    var deaDelivered: Int = 0
    var deaFails: Int = 0
    var deaPending: Int = 0
    var pendingCOD: Int = 0

    constructor() {}

    constructor(json: JSONObject) {
        if (json.has("dea_percentage"))
            // roundToInt rounds halves up, so 87.5 becomes 88 and 87.4 becomes 87.
            successRate = json.getDouble("dea_percentage").roundToInt()
        if (json.has("fdds_percentage"))
            fddsRate = json.getDouble("fdds_percentage").roundToInt()
        if (json.has("dea_count"))
            deaTotal = json.getInt("dea_count")
        if (json.has("dea_success"))
            deaAttempt = json.getInt("dea_success")
        if (json.has("delivery_count"))
            deaDelivered = json.getInt("delivery_count")
        if (json.has("delivery_failed_count"))
            deaFails = json.getInt("delivery_failed_count")
        // This runs after the counts are read, so it uses the parsed values: 10 total, 6 delivered
        // and 3 failed give 1 pending.
        deaPending = deaTotal - deaDelivered - deaFails
    }
}
