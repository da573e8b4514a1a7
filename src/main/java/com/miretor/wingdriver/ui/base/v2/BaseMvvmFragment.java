package com.miretor.wingdriver.ui.base.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.ui.BaseFragment;
import com.miretor.wingdriver.utility.ToastUtils;

/**
 * Fragment on a view model: inflates its layout, shows the view model's progress in the layout's
 * R.id.pb_loading (when it has one) and its errors as messages, then lets the subclass set up
 * its views in initUI.
 */
public abstract class BaseMvvmFragment extends BaseFragment {

    @Nullable
    protected ProgressBar progressBar;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initUI();

    public abstract BaseViewModel getMViewModel();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Runs after the subclass's onViewCreated, so its views are ready for initUI.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays null when the layout has no R.id.pb_loading, and progress is then not shown.
        progressBar = requireView().findViewById(R.id.pb_loading);
        BaseViewModel viewModel = getMViewModel();
        // Tied to the view's lifecycle, so observers go with each view and do not pile up when it
        // is recreated.
        viewModel.getProgressEvent().observe(getViewLifecycleOwner(), resId -> {
            if (progressBar != null) {
                // Null or 0 hides the bar, and any other resource id shows it.
                progressBar.setVisibility(resId != null && resId != 0 ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getErrorEvent().observe(getViewLifecycleOwner(), throwable ->
                showMessage(throwable.getMessage() != null ? throwable.getMessage() : getString(R.string.error)));
        initUI();
    }

    protected void showMessage(String message) {
        ToastUtils.show(getActivity(), message);
    }
}
