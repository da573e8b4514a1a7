/*
 * Pages OrderItem entries and keys each one by its getId value, while the rest of the paging
 * behaviour is left abstract.
 */
package com.miretor.wingdriver.data;

import com.miretor.wingdriver.db.model.OrderItem;

public abstract class OrdersPager extends ResourcePager<OrderItem> {

    @Override
    protected Object getId(OrderItem item) {
        return item.getId();
    }
}
