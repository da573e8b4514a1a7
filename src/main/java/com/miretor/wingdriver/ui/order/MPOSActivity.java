/*
 * Shows a card-payment screen built from four panels: a prompt with an image, an animated
 * insert-card prompt, a failure panel and a success panel. onCreate sets the layout, binds the
 * views, adjusts window flags and the toolbar, applies fonts, hooks the three buttons to this
 * activity and starts the insert-card animation. onClick then calls ViewUtils.setGone on all four
 * panels, passing false for exactly one and true for the other three, depending on the button
 * pressed.
 */
package com.miretor.wingdriver.ui.order;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.ui.DialogFragmentActivity;
import com.miretor.wingdriver.utility.TypefaceUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.animatedgif.GifImageView;

public class MPOSActivity extends DialogFragmentActivity implements View.OnClickListener {

    @BindView(R.id.rl_process_stat)
    RelativeLayout rl_process_stat;
    @BindView(R.id.tv_please_insert)
    TextView tv_please_insert;
    @BindView(R.id.iv_mpos_stat)
    ImageView iv_mpos_stat;
    @BindView(R.id.rl_process_gif)
    RelativeLayout rl_process_gif;
    @BindView(R.id.tv_please_insert_gif)
    TextView tv_please_insert_gif;
    @BindView(R.id.mpos_gif)
    GifImageView mpos_gif;
    @BindView(R.id.tv_processing)
    TextView tv_processing;
    @BindView(R.id.rl_failed)
    RelativeLayout rl_failed;
    @BindView(R.id.tv_failed_tile)
    TextView tv_failed_tile;
    @BindView(R.id.iv_failed)
    ImageView iv_failed;
    @BindView(R.id.tv_failed_message)
    TextView tv_failed_message;
    @BindView(R.id.btn_try_again)
    Button btn_try_again;
    @BindView(R.id.btn_collect_cash)
    Button btn_collect_cash;
    @BindView(R.id.rl_success)
    RelativeLayout rl_success;
    @BindView(R.id.tv_success_tile)
    TextView tv_success_tile;
    @BindView(R.id.iv_success)
    ImageView iv_success;
    @BindView(R.id.tv_success_message)
    TextView tv_success_message;
    @BindView(R.id.tv_success_money)
    TextView tv_success_money;
    @BindView(R.id.btn_mpos_done)
    Button btn_mpos_done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpos_view);
        // Binding has to follow setContentView, since the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);

        // FLAG_DIM_BEHIND dims whatever is behind this window; both flags are added only on
        // Lollipop and later.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // Set Toolbar
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is checked because it can return null; the title and back icon are
        // set only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.mpos_title_toolbar);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }

        // The regular face goes on every text view and the medium face on the three buttons; the
        // paths are asset font files.
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tv_please_insert, tv_please_insert_gif, tv_processing, tv_failed_tile, tv_failed_message, tv_success_tile, tv_success_message, tv_success_money);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", btn_try_again, btn_collect_cash, btn_mpos_done);

        // One listener serves all three buttons, and onClick tells them apart by view id.
        btn_try_again.setOnClickListener(this);
        btn_collect_cash.setOnClickListener(this);
        btn_mpos_done.setOnClickListener(this);

        // The animated insert-card image is set after binding, so mpos_gif is already assigned.
        mpos_gif.setGifImageResource(R.drawable.insert_card);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow just closes this screen with finish().
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {
        // Any other id falls through the switch and changes nothing.
        switch (view.getId()){
            // Try again passes false only for the success panel.
            case R.id.btn_try_again:
                ViewUtils.setGone(rl_success, false);
                ViewUtils.setGone(rl_process_gif, true);
                ViewUtils.setGone(rl_failed, true);
                ViewUtils.setGone(rl_process_stat, true);
                break;
            // Collect cash passes false only for the rl_process_stat panel.
            case R.id.btn_collect_cash:
                ViewUtils.setGone(rl_success, true);
                ViewUtils.setGone(rl_process_gif, true);
                ViewUtils.setGone(rl_failed, true);
                ViewUtils.setGone(rl_process_stat, false);
                break;
            // Done passes false only for the animated insert-card panel.
            case R.id.btn_mpos_done:
                ViewUtils.setGone(rl_success, true);
                ViewUtils.setGone(rl_process_gif, false);
                ViewUtils.setGone(rl_failed, true);
                ViewUtils.setGone(rl_process_stat, true);
                break;
        }
    }
}
