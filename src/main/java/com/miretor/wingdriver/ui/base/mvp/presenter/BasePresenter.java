package com.miretor.wingdriver.ui.base.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.base.mvp.BaseMvp;
import com.miretor.wingdriver.utility.RxHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the attached view and the subscriptions of a screen. Actions sent while no view is
 * attached wait for the next one; actions sent off the main thread run on it.
 */
public class BasePresenter<V extends BaseMvp.FAView> implements BaseMvp.FAPresenter {

    public interface ViewAction<V> {
        void call(V view);
    }

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<ViewAction<V>> pendingActions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private V view;

    public void attachView(V view) {
        this.view = view;
        // Copied and cleared before replay. A replayed action that detaches the view makes
        // sendToView queue again, which would change the list being walked.
        List<ViewAction<V>> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (ViewAction<V> action : actions) {
            sendToView(action);
        }
    }

    public void detachView() {
        // Actions sent from now on wait in pendingActions.
        view = null;
    }

    /**
     * Ends every managed subscription; the owner calls it when the screen is destroyed.
     */
    public void destroy() {
        disposables.clear();
        // Waiting actions are dropped too, so none reaches a view attached later.
        pendingActions.clear();
    }

    @Nullable
    public V getView() {
        return view;
    }

    public void sendToView(ViewAction<V> action) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters on the main thread, so within this method view and pendingActions are read
            // only there.
            mainHandler.post(() -> sendToView(action));
            return;
        }
        if (view != null) {
            action.call(view);
        } else {
            // Kept until the next attachView, or dropped by destroy.
            pendingActions.add(action);
        }
    }

    @Override
    public void manageDisposable(@Nullable Disposable... disposables) {
        if (disposables != null) {
            this.disposables.addAll(disposables);
        }
    }

    /**
     * Runs the observable off the main thread; its errors are only logged.
     */
    @Override
    public <T> void manageObservable(@Nullable Observable<T> observable) {
        if (observable != null) {
            manageDisposable(RxHelper.getObserver(observable).subscribe(t -> {
            }, Throwable::printStackTrace));
        }
    }

    /**
     * Runs the call off the main thread with onSubscribed before it; results go to onNext, a
     * failure to onError, and the progress is hidden when it completes.
     */
    @Override
    public <T> void makeRestCall(Observable<T> observable, Consumer<T> onNext) {
        manageDisposable(RxHelper.getObserver(observable)
                .doOnSubscribe(disposable -> onSubscribed(true))
                .subscribe(onNext, this::onError, () -> sendToView(BaseMvp.FAView::hideProgress)));
    }

    @Override
    public void onSubscribed(boolean cancelable) {
        sendToView(view -> view.showProgress(R.string.loading));
    }

    /**
     * A 401 asks the view for a new login; any other failure is shown with its message.
     */
    @Override
    public void onError(Throwable throwable) {
        if (throwable instanceof RequestException && ((RequestException) throwable).getStatus() == 401) {
            sendToView(BaseMvp.FAView::onRequireLogin);
        } else {
            sendToView(view -> view.showErrorMessage(throwable.getMessage()));
        }
        // Progress is hidden on both paths.
        sendToView(BaseMvp.FAView::hideProgress);
    }
}
