/*
 * Recycler adapter for order groups. Each new OrderGroupViewHolder receives this adapter, the
 * toggle, child-row and patch listeners, and the root layout, all fixed at construction. Binding
 * passes the group at the row's position.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.ViewGroup;

import com.miretor.wingdriver.ui.callback.OnChildToggleView;
import com.miretor.wingdriver.ui.callback.OnToggleView;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem;
import com.miretor.wingdriver.utility.recyclerview.BaseRecyclerAdapter;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;

import java.util.ArrayList;

public class OrderGroupAdapter extends BaseRecyclerAdapter<OrderGroupItem, OrderGroupViewHolder, BaseViewHolder.OnItemClickListener<OrderGroupItem>> {

    private ViewGroup rootLayout;
    private OnToggleView onToggleView;
    private OnChildToggleView onChildToggleView;
    private PullRequestFilesMvp.OnPatchClickListener onPatchClickListener;

    public OrderGroupAdapter(ArrayList<OrderGroupItem> orders, OnToggleView onToggleView, OnChildToggleView onChildToggleView, PullRequestFilesMvp.OnPatchClickListener onPatchClickListener, ViewGroup viewGroup) {
        // Only the list goes to the base adapter; row events reach the caller through the three
        // listeners handed to each holder.
        super(orders);
        this.rootLayout = viewGroup;
        this.onToggleView = onToggleView;
        this.onChildToggleView = onChildToggleView;
        this.onPatchClickListener = onPatchClickListener;
    }

    @Override
    protected OrderGroupViewHolder viewHolder(ViewGroup parent, int viewType) {

        return OrderGroupViewHolder.newInstance(parent, this, onToggleView, onChildToggleView, onPatchClickListener, rootLayout);
    }

    @Override
    protected void onBindView(OrderGroupViewHolder holder, int position) {

        holder.bind(getItem(position));
    }
}
