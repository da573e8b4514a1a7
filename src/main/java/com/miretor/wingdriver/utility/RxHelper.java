package com.miretor.wingdriver.utility;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the work on the IO scheduler and delivers the results on the main thread.
 */
public class RxHelper {

    /**
     * subscribeOn puts the subscription, and so the source's work, on io. observeOn moves
     * emissions to the main thread.
     */
    public static <T> Observable<T> getObserver(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same scheduling as for Observable, for a single result.
     */
    public static <T> Single<T> getSingle(Single<T> single) {
        return single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
