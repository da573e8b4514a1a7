/*
 * Lists delivery speed tiers whose Gson names match their codes, with lookup by code and a
 * localized label for each tier.
 */
package com.miretor.wingdriver.data

import android.content.Context
import com.miretor.wingdriver.App
import com.miretor.wingdriver.R
import com.google.gson.annotations.SerializedName
import org.apache.commons.lang3.StringUtils

enum class CourierType(private val code: String) {

    @SerializedName("IN_5_DAYS")
    IN_5_DAYS("IN_5_DAYS"),

    @SerializedName("NEXT_DAY")
    NEXT_DAY("NEXT_DAY"),

    @SerializedName("SAME_DAY")
    SAME_DAY("SAME_DAY"),

    @SerializedName("BULLET")
    BULLET("BULLET"),

    @SerializedName("FBS")
    FBS("FBS");

    fun getText(context: Context): String {
        return getSubjectMessage(this, context)
    }

    companion object {
        /**
         * Matching ignores case, so "same_day" returns SAME_DAY; an empty string or an unknown
         * code returns null.
         */
        operator fun get(code: String): CourierType? {
            if (StringUtils.isEmpty(code)) {
                return null
            }
            for (courierType in values()) {
                if (courierType.code.equals(code, ignoreCase = true)) {
                    return courierType
                }
            }
            return null
        }

        fun getSubjectMessage(courierType: CourierType,context: Context?): String {
            // With a null context, the string resources are read through App.getCtx() instead.
            val ctx: Context = context ?: App.getCtx()
            return when (courierType) {
                BULLET -> ctx.getString(R.string.urgent)
                SAME_DAY -> ctx.getString(R.string.same_day)
                NEXT_DAY -> ctx.getString(R.string.next_day)
                // IN_5_DAYS is labeled with the saver string, not a name taken from its code.
                IN_5_DAYS -> ctx.getString(R.string.saver)
                FBS -> ctx.getString(R.string.fbs)

                else -> "Saver"
            }
        }
    }
}
