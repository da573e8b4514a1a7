package com.miretor.wingdriver.ui.base.v2;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.miretor.wingdriver.R;

/**
 * Activity that shows the layout named by getLayoutId.
 */
public abstract class BaseMvvmActivity extends AppCompatActivity {

    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate, so subclasses can find their views once super returns.
        setContentView(getLayoutId());
    }

    /**
     * Transparent status bar when true, the theme's dark primary colour otherwise.
     */
    protected void changeStatusBarColor(boolean isTransparent) {
        // The colour shows only while the window draws the system bar backgrounds and the status
        // bar is not translucent.
        getWindow().setStatusBarColor(isTransparent ? Color.TRANSPARENT
                : ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }
}
