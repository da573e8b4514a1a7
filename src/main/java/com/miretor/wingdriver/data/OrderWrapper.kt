/*
 * Response body whose data holds one OrderItem, which is null until set.
 */
package com.miretor.wingdriver.data

import com.miretor.wingdriver.db.model.OrderItem

class OrderWrapper : ResponseItem() {
    var data: OrderItem? = null
}
