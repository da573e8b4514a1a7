/*
 * Loads grouped orders for the current filter type and search text through
 * OrderItem.getOrderGroupItems and hands the result to the view, which clears its list and shows
 * the new groups, then hides its progress indicator. onFragmentCreated reads the starting filter
 * type from the bundle, injects dependencies and runs the first load. onOrderFilterChanged stores
 * a new filter and search text and loads again. A click that arrives with the patch list view asks
 * the view to open a result screen for that group, and onSaveOrder saves one order and only logs
 * what happened.
 */
package com.miretor.wingdriver.ui.delivery;

import android.os.Bundle;
import android.view.View;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.base.mvp.BaseMvp;
import com.miretor.wingdriver.ui.base.mvp.presenter.BasePresenter;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem;
import com.miretor.wingdriver.utility.RxHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import timber.log.Timber;

public class OrderGroupPresenter extends BasePresenter<OrderGroupMvp.View>
        implements OrderGroupMvp.Presenter {

    ArrayList<OrderGroupItem> changes = new ArrayList<>();

    /**
     * Stays 0 until onFragmentCreated reads the bundle key "id" or onOrderFilterChanged replaces
     * it.
     */
    private int orderFilterType = 0;
    /**
     * Null until onOrderFilterChanged sets it, and passed to the query as it is.
     */
    private String searchText;
    @Inject
    UserService userService;

    @Override
    public void onItemClick(int position, View view, OrderGroupItem item) {
        // Only clicks carrying the patch list view act here, which is the view the group row
        // passes when a group is too large to expand inline.
        if (view.getId() == R.id.patchList) {
            sendToView(view1 -> view1.onOpenForResult(position, item));
        }

    }

    @Override
    public void onItemLongClick(int position, View view, OrderGroupItem item) {
        //do nothing
    }

    @Override
    public void onReload() {

        manageObservable(
                Observable.create((ObservableEmitter<List<OrderGroupItem>> e) -> {
                    e.onNext(OrderItem.getOrderGroupItems(orderFilterType, searchText));
                    e.onComplete();
                })
                .doOnNext(orderGroups -> {
                    sendToView(view -> {
                        // Clearing first makes the view show only this result.
                        view.clearAdapter();
                        view.onNotifyAdapter(orderGroups);
                    });

                })
                .doOnComplete(() -> {
                    sendToView(BaseMvp.FAView::hideProgress);
                })

        );
    }

    @Override
    public void onOrderFilterChanged(int type, String searchText) {

        this.orderFilterType = type;
        this.searchText = searchText;
        onReload();


    }

    @Override
    public void onFragmentCreated(Bundle bundle) {
        // Fails at once with a NullPointerException and this message instead of failing later on a
        // null bundle.
        Objects.requireNonNull(bundle, "Bundle is null?");

        // order filter type
        orderFilterType = bundle.getInt("id");

        // Injection runs before the first reload.
        injectComponents();

        onReload();
    }

    private void injectComponents() {
        App.getApplication().getApplicationComponent().inject(this);
    }

    @Override
    public void onSaveOrder(OrderItem orderItem) {
        // The save result never reaches the view; success and failure are only logged.
        RxHelper.getSingle(OrderItem.save(orderItem))
                .subscribe(new SingleObserver<OrderItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(OrderItem orderItem) {
                        // This orderItem is the saved instance emitted by the Single, which
                        // shadows the method parameter.
                        Timber.d("orderSaved id:%s", orderItem.getId());

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Here orderItem is the parameter passed to onSaveOrder, because no saved
                        // instance exists on failure.
                        Timber.e(e, "error orderSaved id:%s", orderItem.getId());
                    }


                });


    }
}
