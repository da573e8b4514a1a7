/*
 * Recycler adapter for completed orders. The base adapter keeps the item list and click listener.
 * Each new row gets a CompletedOrderItemsViewHolder built with this adapter, and binding hands the
 * holder the item at its position.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.ViewGroup;

import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.recyclerview.BaseRecyclerAdapter;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;

import java.util.List;

public class CompletedOrderItemAdapter extends BaseRecyclerAdapter<OrderItem, CompletedOrderItemsViewHolder, BaseViewHolder.OnItemClickListener<OrderItem>> {

    public CompletedOrderItemAdapter(List<OrderItem> items, BaseViewHolder.OnItemClickListener<OrderItem> listener) {
        super(items, listener);
    }

    @Override
    protected CompletedOrderItemsViewHolder viewHolder(ViewGroup parent, int viewType) {
        return CompletedOrderItemsViewHolder.newInstance(parent, this);
    }

    @Override
    protected void onBindView(CompletedOrderItemsViewHolder holder, int position) {
        holder.bind(getItem(position));
    }
}
