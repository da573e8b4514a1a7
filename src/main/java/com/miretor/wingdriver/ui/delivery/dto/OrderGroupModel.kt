/*
 * Holds a group header's name, item count and expanded flag, and flattens them into a Parcel that
 * CREATOR turns back into a model through the protected parcel constructor.
 */
package com.miretor.wingdriver.ui.delivery.dto

import android.os.Parcel
import android.os.Parcelable

class OrderGroupModel : Parcelable {
    var isExpanded: Boolean
    var name: String?
    var count: Int

    /**
     * The value passed as patch is stored as name.
     */
    constructor(patch: String, count: Int, expanded: Boolean) {
        isExpanded = expanded
        this.name = patch
        this.count = count
    }

    protected constructor(`in`: Parcel) {
        // The flag travels as a byte: writeToParcel writes 1 for true and 0 for false, and any
        // nonzero byte reads back as true. Fields are read in the order flag, name, count, which
        // matches the write order.
        this.isExpanded = `in`.readByte().toInt() != 0
        this.name = `in`.readString()
        this.count = `in`.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte((if (isExpanded) 1 else 0).toByte())
        dest.writeString(this.name)
        dest.writeInt(this.count)
    }

    /**
     * Only name is reported; count and the expanded flag are left out.
     */
    override fun toString(): String {
        return "OrderGroupModel{" +
                "name='" + name + '}'
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderGroupModel> = object : Parcelable.Creator<OrderGroupModel> {
            override fun createFromParcel(source: Parcel): OrderGroupModel {
                return OrderGroupModel(source)
            }

            override fun newArray(size: Int): Array<OrderGroupModel?> {
                return arrayOfNulls<OrderGroupModel>(size)
            }
        }
    }
}
