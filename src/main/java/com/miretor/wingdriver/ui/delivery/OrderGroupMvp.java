/*
 * Contract for the order group screen. Besides list updates, the view handles group expand state,
 * order item row actions and patch clicks. The presenter handles group taps, saving one order,
 * reloading and filter changes.
 */
package com.miretor.wingdriver.ui.delivery;

import android.os.Bundle;

import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.base.mvp.BaseMvp;
import com.miretor.wingdriver.ui.callback.OnChildToggleView;
import com.miretor.wingdriver.ui.callback.OnToggleView;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;

import java.util.List;

public interface OrderGroupMvp {

    /**
     * The view itself implements the toggle, child-row and patch callbacks, so it can be handed to
     * OrderGroupAdapter as all three listeners.
     */
    interface View extends BaseMvp.FAView, OnToggleView, OnChildToggleView, PullRequestFilesMvp.OnPatchClickListener {

        void clearAdapter();

        void onNotifyAdapter(List<OrderGroupItem> items);
        void onOpenForResult(int position, OrderGroupItem group);
    }

    interface Presenter extends BaseMvp.FAPresenter, BaseViewHolder.OnItemClickListener<OrderGroupItem> {

        void onFragmentCreated(Bundle savedInstanceState);

        public void onSaveOrder(OrderItem order);

        void onReload();

        void onOrderFilterChanged(int resultCode, String filter);
    }
}
