/*
 * Groups the contracts of a delivery screen. View merges the base MVP view with swipe-to-refresh,
 * click and toggle callbacks and OnPatchClickListener, so an implementing screen must supply all
 * of their methods.
 */
package com.miretor.wingdriver.ui.delivery;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.base.mvp.BaseMvp;
import com.miretor.wingdriver.ui.callback.OnToggleView;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupModel;

public interface PullRequestFilesMvp {

    interface View extends BaseMvp.FAView, SwipeRefreshLayout.OnRefreshListener, android.view.View.OnClickListener, OnToggleView, OnPatchClickListener {

    }

    interface OnPatchClickListener {
        /**
         * Receives an action code together with the clicked position, view, group and item.
         */
        void onPatchClicked(int action, int position, android.view.View view, OrderGroupModel orderGroupModel, OrderItem orderItem);
    }

}
