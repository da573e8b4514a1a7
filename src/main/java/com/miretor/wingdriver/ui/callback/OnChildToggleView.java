/*
 * Callbacks for one order item row: a tap, a status or fail-status tap that also passes the row's
 * adapter, and a navigation tap.
 */
package com.miretor.wingdriver.ui.callback;

import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.delivery.OrderItemAdapter;

public interface OnChildToggleView {
    void onItemClick(OrderItem orderItem);
    void onItemStatusClick(OrderItem orderItem, OrderItemAdapter adapter);
    void onItemFailStatusClick(OrderItem orderItem, OrderItemAdapter adapter);

    void onNavigationClicked(OrderItem item);
}
