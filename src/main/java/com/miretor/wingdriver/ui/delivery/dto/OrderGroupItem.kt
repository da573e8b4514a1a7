/*
 * Pairs a group header (OrderGroupModel) with its order items so both can travel together in a
 * Parcel, for example inside a Bundle, and be sorted by group name. writeToParcel writes the list
 * and then the model. The private parcel constructor, reached through CREATOR, reads them back in
 * that same order. canAttachToBundle serializes an item first to check its size before it is
 * attached.
 */
package com.miretor.wingdriver.ui.delivery.dto

import android.os.Parcel
import android.os.Parcelable

import com.miretor.wingdriver.db.model.OrderItem

class OrderGroupItem : Parcelable, Comparable<OrderGroupItem> {
    /**
     * Both fields are nullable because reading them back from a Parcel can yield null.
     */
    var orderItems: List<OrderItem>?
    var orderGroupModel: OrderGroupModel?

    constructor(orderItems: List<OrderItem>, orderGroupModel: OrderGroupModel) {
        this.orderItems = orderItems
        this.orderGroupModel = orderGroupModel
    }

    /**
     * The read order must mirror writeToParcel, list first and model second; swapping either side
     * breaks decoding.
     */
    private constructor(parcel: Parcel) {
        orderItems = parcel.createTypedArrayList<OrderItem>(OrderItem.CREATOR)
        orderGroupModel = parcel.readParcelable<OrderGroupModel>(OrderItem::class.java.getClassLoader())
    }

    /**
     * Orders alphabetically by name with case-sensitive String.compareTo, so "B" sorts before "a".
     * It throws NullPointerException when either side's model or name is null.
     */
    override fun compareTo(other: OrderGroupItem): Int {
        return orderGroupModel?.name!!.compareTo(other.orderGroupModel?.name!!)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(this.orderItems)
        dest.writeParcelable(this.orderGroupModel, flags)
    }

    override fun toString(): String {
        return "OrderGroupItem{" +
                "orderItems=" + orderItems +
                ", orderGroupModel=" + orderGroupModel +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderGroupItem> = object : Parcelable.Creator<OrderGroupItem> {
            override fun createFromParcel(source: Parcel): OrderGroupItem {
                return OrderGroupItem(source)
            }

            override fun newArray(size: Int): Array<OrderGroupItem?> {
                return arrayOfNulls<OrderGroupItem>(size)
            }
        }

        /**
         * Checks whether a OrderGroupItem can be attached to a bundle
         * as a parcelable object
         * @param model OrderGroupItem
         * @return boolean
         */
        fun canAttachToBundle(model: OrderGroupItem): Boolean {
            // Writes the item into a pooled Parcel and returns true only when the result is under
            // 600000 bytes; exactly 600000 bytes returns false.
            val parcel = Parcel.obtain()
            model.writeToParcel(parcel, 0)
            return parcel.dataSize() < 600000
        }
    }
}
