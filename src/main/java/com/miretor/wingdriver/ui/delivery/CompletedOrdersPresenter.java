/*
 * Loads completed orders page by page from UserService, saves the first page locally, and shows
 * locally stored completed orders when a request fails. onFragmentCreated must run first, because
 * it injects userService, which every remote fetch uses; it then requests page 0 when orderItems
 * is empty. Each fetch runs inside an Observable handed to makeRestCall. Its result updates
 * lastPage, which gates later page requests, and is sent to the view with the page number.
 */
package com.miretor.wingdriver.ui.delivery;

import android.os.Bundle;
import android.view.View;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.client.PageIterator;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.base.mvp.BaseMvp;
import com.miretor.wingdriver.ui.base.mvp.presenter.BasePresenter;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.utility.Pageable;
import com.miretor.wingdriver.utility.RxHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.IOException;
import java.util.ArrayList;

import javax.inject.Inject;

public class CompletedOrdersPresenter extends BasePresenter<CompletedOrdersMvp.View> implements CompletedOrdersMvp.Presenter {
    /**
     * page is the last requested page. lastPage is the page count the server last reported, and
     * stays MAX_VALUE until a response arrives.
     */
    private int page, previousTotal, lastPage;
    @Inject
    UserService userService;
    private ArrayList<OrderItem> orderItems = new ArrayList<>();

    public CompletedOrdersPresenter() {
        lastPage = Integer.MAX_VALUE;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        injectComponents();

        if (orderItems.isEmpty()) {
            onCallApi(0);
        }
    }

    private void injectComponents() {
        App.getApplication().getApplicationComponent().inject(this);
    }

    @Override
    public boolean onCallApi(final int page) {
        // Page 0 is a fresh start: lastPage goes back to MAX_VALUE and the view's load-more state
        // is reset, so page 0 always passes the check below.
        if (page == 0) {
            lastPage = Integer.MAX_VALUE;
            sendToView((mvpView) -> mvpView.getLoadMore().reset());
        }

        // Pages past lastPage are refused, and a reported count of 0 blocks every page until the
        // next page-0 call. Example: with lastPage 3, page 3 is fetched, while page 4 only hides
        // the progress and returns false.
        if (page <= lastPage && lastPage != 0) {
            setCurrentPage(page);

            makeRestCall(RxHelper.getObserver(new Observable<Pageable<OrderItem>>() {
                @Override
                protected void subscribeActual(Observer<? super Pageable<OrderItem>> observer) {
                    try {
                        // Runs when the observable is subscribed, with the literal arguments
                        // passed through unchanged. An IOException is reported through
                        // observer.onError.
                        PageIterator<OrderItem> iterator = userService.getOrders(page, 4, OrderStatus.getStatusesByTabPageNumber(4), 20);
                        Pageable<OrderItem>  pageable = new Pageable<>();
                        pageable.setItems(iterator.getItems());
                        pageable.totalCount = iterator.getTotal();
                        // last is the page count that Pageable.calculatePages derives from the
                        // total.
                        pageable.last = Pageable.calculatePages(pageable.totalCount);
                        observer.onNext(pageable);
                        observer.onComplete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        observer.onError(e);
                    }
                }
            }), (items) -> {
                // Stored before the view is notified, so the next onCallApi checks against the new
                // count.
                lastPage = items.getLast();

                // Only the first page is written to the database. The check reads the presenter's
                // current page when the result arrives, not the captured page argument.
                if(getCurrentPage() == 0) {
                    manageDisposable(OrderItem.saveAll(items.getItems()));
                }
                sendToView((mvpView -> mvpView.onNotifyAdapter(items.getItems(), page)));
            });
            return true;
        }
        sendToView(BaseMvp.FAView::hideProgress);
        return false;
    }

    @Override
    public int getCurrentPage() {
        return page;
    }

    @Override
    public int getPreviousTotal() {
        return previousTotal;
    }

    @Override
    public void setCurrentPage(int page) {
        this.page = page;
    }

    @Override
    public void setPreviousTotal(int previousTotal) {
        this.previousTotal = previousTotal;
    }

    @Override
    public boolean onCallApi(int page, Object data) {
        return onCallApi(page);
    }

    @Override
    public void onSubscribed(boolean hotObservable) {
        sendToView(view -> view.showProgress(0));
    }

    @Override
    public void onError(Throwable throwable) {
        // Shows stored orders before the base class handles the error.
        onWorkOffline();
        super.onError(throwable);
    }

    @Override
    public ArrayList<OrderItem> getOrders() {
        return orderItems;
    }

    @Override
    public void onWorkOffline() {
        // Stored completed orders are loaded only when the in-memory list is empty, and they are
        // sent as page 1. Otherwise only the progress is hidden. A null result from the database
        // is ignored.
        if(orderItems.isEmpty()) {
            manageDisposable(RxHelper.getObserver(OrderItem.getOrders(OrderStatus.getCompletedStatuses()).toObservable())
                    .subscribe(items -> {
                                if (items != null) {
                                    sendToView(mvpView -> mvpView.onNotifyAdapter(items, 1));
                                }
                            },
                            Throwable::printStackTrace));
        } else {
            sendToView(BaseMvp.FAView::hideProgress);
        }
    }

    @Override
    public void onItemClick(int position, View view, OrderItem item) {
        // Tapping a row opens the order details screen for that item.
        OrderDetailsActivity.startActivity(view.getContext(), item);
    }

    @Override
    public void onItemLongClick(int position, View view, OrderItem item) {

    }
}
