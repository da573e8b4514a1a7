/*
 * Typed response wrapper whose data field holds a ListWrapper of ChargeItem.
 */
package com.miretor.wingdriver.data

import com.miretor.wingdriver.db.model.ChargeItem

class ChargeItemsWrapper: ResponseItem() {
    var data: ListWrapper<ChargeItem>? = null
}
