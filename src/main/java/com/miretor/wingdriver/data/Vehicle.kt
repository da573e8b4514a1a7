/*
 * Builds a serializable vehicle record, either empty or from a JSON object. Scalar fields are
 * copied directly, and the nested make, model, body type and color objects are each wrapped in a
 * SelectItem. Keys are read in two passes. Plain keys come first, then "vehicle_"-prefixed keys
 * replace those values when present; for example, "plate_number":"A" with
 * "vehicle_plate_number":"B" leaves plateNumber as "B".
 */
package com.miretor.wingdriver.data

import java.io.Serializable

import org.json.JSONObject

class Vehicle : Serializable {

    var id: Int? = null
    var plateNumber: String? = null
    var regYear: Int? = null
    var make: SelectItem? = null
    var model: SelectItem? = null
    var bodyType: SelectItem? = null
    var color: SelectItem? = null
    var seatsAvailable: Int? = null
    var cargoCapacity: String? = null
    var carImage: String? = null
    var numberOfBags: Int? = null
    var carRegistrationCardImage: String? = null

    constructor()

    /**
     * optInt yields 0 for a missing key, so id, regYear, seatsAvailable and numberOfBags end up 0
     * rather than null when their keys are absent.
     */
    constructor(vehicle: JSONObject) {
        id = vehicle.optInt("id")
        plateNumber = vehicle.optString("plate_number")
        regYear = vehicle.optInt("reg_year")
        // isNull is true for both a missing key and a JSON null, so getJSONObject is reached only
        // when a value exists; it still throws if that value is not an object.
        if (!vehicle.isNull("make")) {
            val jsonObject = vehicle.getJSONObject("make")
            make = SelectItem(jsonObject)
        }

        if (!vehicle.isNull("model")) {
            val jsonObject = vehicle.getJSONObject("model")
            model = SelectItem(jsonObject)
        }

        if (!vehicle.isNull("body_type")) {
            val jsonObject = vehicle.getJSONObject("body_type")
            bodyType = SelectItem(jsonObject)
        }

        if (!vehicle.isNull("color")) {
            val jsonObject = vehicle.getJSONObject("color")
            color = SelectItem(jsonObject)
        }

        seatsAvailable = vehicle.optInt("seats_available")
        if (!vehicle.isNull("cargo_capacity")) {
            cargoCapacity = vehicle.optString("cargo_capacity")
        }

        // The "vehicle_"-prefixed keys override the plain ones when present
        id = vehicle.optInt("vehicle_id", id ?: 0)
        // The plate number is replaced only when the prefixed key holds a non-null value;
        // otherwise the plain plate_number result stays.
        if (!vehicle.isNull("vehicle_plate_number")) {
            plateNumber = vehicle.optString("vehicle_plate_number")
        }

        if (!vehicle.isNull("vehicle_reg_year")) {
            regYear = vehicle.optInt("vehicle_reg_year")
        }

        seatsAvailable = vehicle.optInt("seats_available")
        if (!vehicle.isNull("cargo_capacity")) {
            cargoCapacity = vehicle.optString("cargo_capacity")
        }
        // Image fields stay null unless their keys carry non-null values, unlike the optInt fields
        // above.
        if (!vehicle.isNull("car_image")) {
            carImage = vehicle.optString("car_image")
        }

        numberOfBags = vehicle.optInt("number_of_bags")
        if (!vehicle.isNull("car_registration_card_image")) {
            carRegistrationCardImage = vehicle.optString("car_registration_card_image")

        }

    }
}
