/*
 * Response body whose data holds a ListWrapper of OrderItem together with its total.
 */
package com.miretor.wingdriver.data

import com.miretor.wingdriver.db.model.OrderItem

class OrdersWrapper : ResponseItem() {
    var data: ListWrapper<OrderItem>? = null
}
