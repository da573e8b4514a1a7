/*
 * Drives a fragment's presenter through its lifecycle: onCreate builds it once per fragment
 * instance, onCreateView inflates and binds the layout, onViewCreated attaches the fragment as the
 * view before the subclass's setup runs, onDestroyView detaches and unbinds, and onDestroy ends
 * the presenter. The view methods forward to the activity, so dialogs come from one place; they do
 * nothing when the activity is absent or not a view.
 */
package com.miretor.wingdriver.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.miretor.wingdriver.ui.base.mvp.BaseMvp;
import com.miretor.wingdriver.ui.base.mvp.presenter.BasePresenter;

/**
 * MVP fragment: inflates and binds its layout, keeps its presenter attached while the view exists,
 * and hands progress, messages and login requests to the host activity when that is a view too.
 */
public abstract class BaseFragment<V extends BaseMvp.FAView, P extends BasePresenter<V>> extends Fragment
        implements BaseMvp.FAView {

    /**
     * Kept across view recreation: a fragment whose view is destroyed and rebuilt reuses the same
     * presenter.
     */
    private P presenter;
    private Unbinder unbinder;

    @LayoutRes
    protected abstract int fragmentLayout();

    protected abstract void onFragmentCreated(@NonNull View view, @Nullable Bundle savedInstanceState);

    public abstract P providePresenter();

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = providePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(fragmentLayout(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast holds only when the subclass implements V; attaching runs actions queued while
        // no view was attached, before onFragmentCreated.
        presenter.attachView((V) this);
        onFragmentCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Detaching before unbinding makes later presenter actions wait in its queue instead of
        // reaching views whose fields are being cleared.
        presenter.detachView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the presenter's subscriptions and queued actions.
        presenter.destroy();
        super.onDestroy();
    }

    /**
     * True while the fragment has its view and an activity that is not finishing.
     */
    public boolean isSafe() {
        return getView() != null && getActivity() != null && !getActivity().isFinishing();
    }

    @Nullable
    private BaseMvp.FAView callback() {
        // Null while the fragment has no activity, since instanceof is false for null.
        return getActivity() instanceof BaseMvp.FAView ? (BaseMvp.FAView) getActivity() : null;
    }

    @Override
    public void showProgress(@StringRes int resId) {
        // Each forward checks the activity afresh, so a call after detaching is dropped.
        if (callback() != null) callback().showProgress(resId);
    }

    @Override
    public void hideProgress() {
        if (callback() != null) callback().hideProgress();
    }

    @Override
    public void showMessage(@StringRes int titleRes, @StringRes int msgRes) {
        if (callback() != null) callback().showMessage(titleRes, msgRes);
    }

    @Override
    public void showMessage(String titleRes, String msgRes) {
        if (callback() != null) callback().showMessage(titleRes, msgRes);
    }

    @Override
    public void showErrorMessage(String msgRes) {
        if (callback() != null) callback().showErrorMessage(msgRes);
    }

    @Override
    public void onRequireLogin() {
        if (callback() != null) callback().onRequireLogin();
    }

    @Override
    public void onLogoutPressed() {
        if (callback() != null) callback().onLogoutPressed();
    }

    @Override
    public void onScrollTop(int index) {
    }
}
