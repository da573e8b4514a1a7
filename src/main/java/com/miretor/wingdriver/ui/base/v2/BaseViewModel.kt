package com.miretor.wingdriver.ui.base.v2

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import com.miretor.wingdriver.utility.LiveEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * View model base: progress and error events for the screen, and the subscriptions to end when
 * the view model is cleared.
 */
open class BaseViewModel : ViewModel() {

    /** String resource of the running operation, 0 when none runs. */
    val progressEvent = LiveEvent<Int>()
    val errorEvent = LiveEvent<Throwable>()

    private val disposables = CompositeDisposable()

    fun showProgress(@StringRes resId: Int) {
        // hideProgress posts 0, which the fragment treats as no operation running.
        progressEvent.postValue(resId)
    }

    fun hideProgress() {
        progressEvent.postValue(0)
    }

    open fun onError(throwable: Throwable) {
        // Progress is stopped before the error is posted, so the screen is not left loading.
        hideProgress()
        errorEvent.postValue(throwable)
    }

    fun manageDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        // Ends every subscription added through manageDisposable once the view model's owner is
        // gone for good.
        disposables.clear()
        super.onCleared()
    }
}
