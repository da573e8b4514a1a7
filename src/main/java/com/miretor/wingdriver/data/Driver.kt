/*
 * Builds a driver profile from a JSON object on top of the User fields. The JSON constructor first
 * passes j to the User constructor, then sets id, email, names and phone again from their keys and
 * fills the driver-only fields. Parsing also writes to PreferenceUtils: the marketplace ids and
 * the country short name are stored there, so constructing a Driver from JSON changes saved
 * preferences. The no-arg constructor leaves the fields declared here at their declared defaults.
 */
package com.miretor.wingdriver.data

import com.miretor.wingdriver.injector.module.ApiModule
import com.miretor.wingdriver.utility.PreferenceUtils
import java.math.BigDecimal
import java.util.Date
import org.json.JSONObject

class Driver : User {

    /**
     * These three flags start true, and the JSON constructor also defaults them to true when their
     * keys are missing, so each check stays on unless the server sends false.
     */
    var signatureRequired: Boolean? = true
    var barcodeScanRequired: Boolean? = true;
    var idCardRequired: Boolean? = true;

    var driverId: Long? = null
    var vehicleId: Int? = null

    /**
     * This is 0 with the no-arg constructor but 2 when parsed from JSON that has no decimal_point
     * key.
     */
    var decimalPoint: Int = 0
    var isDispatchable: Boolean = false
    var isMale: Boolean = false
    var birthDate: Date? = null

    var rtaCard: String? = null

    var emiratesIdFront: String? = null


    var companyTradeLicense: String? = null
    var emiratesIdBack: String? = null;
    var licenseImage: String? = null
    var photo: String? = null

    var imageId: Long? = null
    var emiratesIdBackId: Long? = null
    var emiratesIdFrontId: Long? = null
    var licenseImageId: Long? = null

    var vehicle: Vehicle? = null
    var languages: List<String>? = null

    private var services: MutableList<TaxiType>? = null
    var countryName: String? = null
    var currency: String? = null

    constructor() : super() {}

    /**
     * optInt and optLong return 0 for missing keys, so id, driverId and vehicleId are 0 rather
     * than null after parsing. The other nullable fields stay null unless their key holds a
     * non-null value, because isNull is true both for an absent key and for JSON null.
     */
    constructor(j: JSONObject) : super(j) {
        id = j.optInt("user_id")
        driverId = j.optLong("driver_id")
        vehicleId = j.optInt("vehicle_id")
        decimalPoint = j.optInt("decimal_point", 2)

        barcodeScanRequired = j.optBoolean("barcode_scan_required", true)
        signatureRequired = j.optBoolean("signature_required", true)
        idCardRequired = j.optBoolean("id_card_required", true)


        if (!j.isNull("email")) {
            email = j.optString("email")
        }

        if (!j.isNull("first_name")) {
            firstName = j.optString("first_name")
        }
        if (!j.isNull("last_name")) {
            lastName = j.optString("last_name")
        }
        if (!j.isNull("phone")) {
            phone = j.optString("phone")
        }

        isDispatchable = j.optBoolean("dispatchable", false)


        // When is_male is absent this gives true, unlike the field default of false that the
        // no-arg constructor keeps.
        isMale = j.optBoolean("is_male", true)
        if (!j.isNull("birth_date")) {
            val date = j.optString("birth_date")
            // The raw string is wrapped as a JSON primitive and read back through the shared Gson
            // instance, so Gson's configured date handling does the parsing; a string it rejects
            // makes Gson throw out of the constructor.
            birthDate = ApiModule.provideGson.fromJson(ApiModule.provideGson.toJsonTree(date), Date::class.java)
        }
        if (!j.isNull("license_image")) {
            licenseImage = j.optString("license_image")
        }
        if (!j.isNull("rta_card")) {
            rtaCard = j.optString("rta_card")
        }

        if (!j.isNull("rta_card")) {
            rtaCard = j.optString("rta_card")
        }

        if (!j.isNull("emirates_id_front")) {
            emiratesIdFront = j.optString("emirates_id_front")
        }

        if (!j.isNull("company_trade_license")) {
            companyTradeLicense = j.optString("company_trade_license")
        }

        if (!j.isNull("emirates_id_back")) {
            emiratesIdBack = j.optString("emirates_id_back")
        }


        if (!j.isNull("photo")) {
            photo = j.optString("photo")
        }

        if (!j.isNull("image_id")) {
            imageId = j.optLong("image_id")
        }
        if (!j.isNull("emirates_id_back_id")) {
            emiratesIdBackId = j.optLong("emirates_id_back_id")
        }
        if (!j.isNull("emirates_id_front_id")) {
            emiratesIdFrontId = j.optLong("emirates_id_front_id")
        }
        if (!j.isNull("license_image_id")) {
            licenseImageId = j.optLong("license_image_id")
        }

        if (!j.isNull("vehicle")) {
            val vehicleObj = j.optJSONObject("vehicle")
            vehicle = Vehicle(vehicleObj)
        }

        if (!j.isNull("languages")) {
            // Languages arrive as a brace-wrapped comma list: "{english,arabic}" gives ["english",
            // "arabic"], while "{}" leaves one empty string that dropLastWhile removes, giving an
            // empty list. Spaces after commas are kept.
            val languagesText = j.getString("languages")
            languages =
                languagesText.replace("\\{".toRegex(), "")
                    .replace("\\}".toRegex(), "")
                    .split(",".toRegex()).dropLastWhile { it.isEmpty() }.toMutableList()
        }

        if (!j.isNull("bonus")) {
            bonus = BigDecimal(j.optDouble("bonus"))
        }

        // Services are found by substring search on the raw text, so the list order is always
        // DRIVER_ONLY, LOGISTICS, TAXI whatever order the text uses, and each type appears at most
        // once.
        if (!j.isNull("services")) {
            val servicesText = j.getString("services")
            services = ArrayList()
            if (servicesText.contains(TaxiType.DRIVER_ONLY.name)) {
                services!!.add(TaxiType.DRIVER_ONLY)
            }
            if (servicesText.contains(TaxiType.LOGISTICS.name)) {
                services!!.add(TaxiType.LOGISTICS)
            }
            if (servicesText.contains(TaxiType.TAXI.name)) {
                services!!.add(TaxiType.TAXI)
            }
        }


        if (!j.isNull("marketplace_id")) {
            PreferenceUtils.setMarketPlaceId(j.optLong("marketplace_id"))
        }
        // The ids are joined with commas and no spaces: [3, 7, 12] is stored as "3,7,12", and an
        // empty array stores an empty string.
        if (!j.isNull("marketplace_ids")) {
            val marketPlaceIdsJSONArray = j.optJSONArray("marketplace_ids")
            var marketplaceIds = ""
            for (i in 0 until marketPlaceIdsJSONArray.length()) {
                if (i == 0) {
                    marketplaceIds = marketPlaceIdsJSONArray.getLong(i).toString()
                } else {
                    marketplaceIds += "," + marketPlaceIdsJSONArray.getLong(i).toString()
                }

            }
            PreferenceUtils.setMarketPlaceIds(marketplaceIds)
        }
        // The country's description, not its name, is saved as the short name. getJSONObject and
        // getString throw JSONException when country or currency is not an object or currency has
        // no code, and that aborts the whole constructor.
        if (!j.isNull("country")) {
            val countryObj = j.getJSONObject("country")
            countryName = countryObj.optString("name")
            PreferenceUtils.setCountryShortName(countryObj.optString("description"))
        }
        if (!j.isNull("currency")) {
            val currencyObj = j.getJSONObject("currency")
            currency = currencyObj.getString("code")
        }
    }

    /**
     * This replaces the list as a whole; the JSON constructor is the only other place that fills
     * it.
     */
    fun setServices(services: MutableList<TaxiType>) {
        this.services = services
    }

    /**
     * Only id, names, phone and email are printed; the vehicle, documents and settings are left
     * out.
     */
    override fun toString(): String {
        return ("Driver{"
                + "id=" + id + ", first_name='" + firstName + '\''.toString() + ", last_name='" + lastName + '\''.toString() + ", phone='" + phone + '\''.toString() + ", email='" + email + '\''.toString() + '}'.toString())
    }
}
