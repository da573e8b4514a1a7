/*
 * Loads grouped order items on a background thread and publishes each resulting list to observers
 * through one shared LiveEvent. Both fetch methods build a Single that calls
 * OrderItem.getOrderGroupItems with a filter value and an empty string, run it on a new thread,
 * and switch to the main thread before posting.
 */
package com.miretor.wingdriver.ui.track_orders.vm

import com.miretor.wingdriver.data.client.RxUserService
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.ui.base.v2.BaseViewModel
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem
import com.miretor.wingdriver.utility.LiveEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrackOrdersFragmentViewModel(val rxUserService: RxUserService) : BaseViewModel() {

    /**
     * Both fetch methods post here, so an observer cannot tell which call produced a given list.
     */
    val orderEvent = LiveEvent<List<OrderGroupItem>>()

    /**
     * Requests the list with filter value 0.
     */
    fun getOrders() {

        Single.create<List<OrderGroupItem>> { emitter ->
            emitter.onSuccess(OrderItem.getOrderGroupItems(0,""))
        }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The failure callback that follows is empty, so a failed load posts nothing
                    // and observers keep their last list.
                    orderEvent.postValue(it)
                }, {
                }
            )
    }

    /**
     * The filter value is passed unchanged as the first argument of getOrderGroupItems.
     */
    fun getOrdersByFilterType(filterType: Int) {

        Single.create<List<OrderGroupItem>> { emitter ->
            emitter.onSuccess(OrderItem.getOrderGroupItems(filterType,""))
        }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    orderEvent.postValue(it)
                }, {
                }
            )
    }
}
