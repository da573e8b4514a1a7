/*
 * Feeds a group's orders into the nested list: every holder is built with the child toggle
 * callback and the root layout, and is bound to the order at its position. Item clicks go to the
 * listener given to the constructor, which is the group row that owns the list.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.ViewGroup;

import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.callback.OnChildToggleView;
import com.miretor.wingdriver.utility.recyclerview.BaseRecyclerAdapter;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;

import java.util.List;

public class OrderItemAdapter extends BaseRecyclerAdapter<OrderItem, OrderItemsViewHolder,
        BaseViewHolder.OnItemClickListener<OrderItem>> {

    /**
     * Passed unchanged to every child holder, so all rows in the list share one toggle callback.
     */
    OnChildToggleView onChildToggleView;
    private ViewGroup rootLayout;

    public OrderItemAdapter(List<OrderItem> items, BaseViewHolder.OnItemClickListener<OrderItem> listener,
                            OnChildToggleView onChildToggleView, ViewGroup rootLayout ) {
        super(items, listener);
        this.onChildToggleView = onChildToggleView;
        this.rootLayout = rootLayout;
    }

    @Override
    protected OrderItemsViewHolder viewHolder(ViewGroup parent, int viewType) {
        // This adapter is passed to each holder along with the shared callback and root layout.
        return OrderItemsViewHolder.newInstance(parent, this, onChildToggleView, rootLayout);
    }

    @Override
    protected void onBindView(OrderItemsViewHolder holder, int position) {
        // Binds by position from the list given to the constructor, so changes to that list show
        // up on the next bind.
        holder.bind(getItem(position));

    }


}
