/*
 * Contracts between views and presenters: a presenter drives an FAView through its progress,
 * message and login methods, and BasePresenter and BaseFragment implement these.
 */
package com.miretor.wingdriver.ui.base.mvp;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Contracts shared by the MVP screens.
 */
public interface BaseMvp {

    /**
     * Implemented by activities, which show the dialogs, and by fragments, which pass them on.
     */
    interface FAView {

        void showProgress(@StringRes int resId);

        void hideProgress();

        void showMessage(@StringRes int titleRes, @StringRes int msgRes);

        void showMessage(String titleRes, String msgRes);

        void showErrorMessage(String msgRes);

        void onRequireLogin();

        void onLogoutPressed();

        void onScrollTop(int index);
    }

    interface FAPresenter {

        void onSubscribed(boolean cancelable);

        void onError(Throwable throwable);

        void manageDisposable(@Nullable Disposable... disposables);

        <T> void manageObservable(@Nullable Observable<T> observable);

        <T> void makeRestCall(Observable<T> observable, Consumer<T> onNext);
    }

    /**
     * Page counters for a paged list; onCallApi gets the page to load and an optional parameter.
     */
    interface PaginationListener<P> {

        int getCurrentPage();

        int getPreviousTotal();

        void setCurrentPage(int page);

        void setPreviousTotal(int previousTotal);

        boolean onCallApi(int page, @Nullable P parameter);
    }
}
