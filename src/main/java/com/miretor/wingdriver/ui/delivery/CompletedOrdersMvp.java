/*
 * Contract between the completed-orders screen and its presenter. The view receives loaded pages
 * and exposes its load-more helper. The presenter fetches pages by number and can fall back to
 * stored orders.
 */
package com.miretor.wingdriver.ui.delivery;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.base.dialog.ListDialogView;
import com.miretor.wingdriver.ui.base.mvp.BaseMvp;
import com.miretor.wingdriver.utility.OnLoadMore;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public interface CompletedOrdersMvp {

    interface View extends BaseMvp.FAView, SwipeRefreshLayout.OnRefreshListener, ListDialogView.onSimpleItemSelection<Parcelable>, android.view.View.OnClickListener {

        /**
         * page is the page that was requested; the offline path passes 1.
         */
        void onNotifyAdapter(List<OrderItem> items, int page);
        OnLoadMore<String> getLoadMore();
    }

    interface Presenter extends BaseMvp.FAPresenter, BaseViewHolder.OnItemClickListener<OrderItem>, BaseMvp.PaginationListener {

        void onFragmentCreated(Bundle savedInstanceState);

        /**
         * Returns true when a request was started, and false when page is past the known last
         * page.
         */
        boolean onCallApi(int page);

        void onWorkOffline();

        ArrayList<OrderItem> getOrders();
    }
}
