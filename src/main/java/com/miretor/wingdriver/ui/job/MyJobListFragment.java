/*
 * Hosts the job screen. A tab bar and ViewPager are filled by JobFragmentPagerAdapter, and the
 * fragment reacts to three outside signals. A "com.miretor.wingdriver.sync" broadcast shows or
 * hides a sync snackbar with a spinner. NetworkStateChanged events show or hide a no-connection
 * snackbar. TransferEvent events reveal a coloured banner with the transfer result. Both receivers
 * and the EventBus subscription are registered in onViewCreated. onDestroyView removes them and
 * then removes the fragments behind adapter positions 0 to 4 from the fragment manager.
 */
package com.miretor.wingdriver.ui.job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.miretor.wingdriver.NetworkStateReceiver;
import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.NetworkStateChanged;
import com.miretor.wingdriver.data.TransferEvent;
import com.miretor.wingdriver.ui.DialogFragment;
import com.miretor.wingdriver.ui.transfer.TransferOrdersActivity;
import com.miretor.wingdriver.utility.TabLayoutHelper;
import com.miretor.wingdriver.utility.ViewUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyJobListFragment extends DialogFragment {

    private ViewPager pager;
    private TabLayout tabs;

    private TextView dismissButton;

    private LinearLayout transferLayout;
    private TextView transferSuccess;

    private JobFragmentPagerAdapter adapter;

    private NetworkStateReceiver networkStateReceiver;
    private CoordinatorLayout coordinatorLayout;
    private Snackbar snackbar;
    /**
     * Created once per fragment instance and registered with the activity, so it must be
     * unregistered in onDestroyView.
     */
    private final BroadcastReceiver mSyncHandleMessageReceiver = new BroadcastReceiver() {
        public Snackbar syncSnackbar;
        @Override
        public void onReceive(Context context, Intent intent) {

            // A "start" status shows the sync snackbar. Any other status, or none, hides it if it
            // exists.
            String extra = intent.getExtras().getString("status");
            if ("start".equals(extra)) {
                // The snackbar and its spinner are built only on the first "start". Later starts
                // reuse it, so no extra progress bars pile up in the snackbar layout.
                if (syncSnackbar == null) {
                    syncSnackbar = Snackbar.make(coordinatorLayout, R.string.sync, Snackbar.LENGTH_INDEFINITE);
                    // The ProgressBar is added to the parent of the snackbar's text view, so it
                    // sits beside the "sync" text.
                    ViewGroup contentLay = (ViewGroup) syncSnackbar.getView().findViewById(R.id.snackbar_text).getParent();
                    ProgressBar item = new ProgressBar(context);
                    contentLay.addView(item);
                }
                syncSnackbar.show();

            } else if (syncSnackbar != null) {
                syncSnackbar.dismiss();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_job_list_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        coordinatorLayout = view.findViewById(R.id.coordinator_layout);

        // Registers without a try/catch, unlike onDestroyView. A second registration of the same
        // object would throw here.
        EventBus.getDefault().register(this);

        // The pages live in the activity's support fragment manager, which is why onDestroyView
        // later removes them by tag.
        adapter = new JobFragmentPagerAdapter(getActivity(), getActivity().getSupportFragmentManager());

        pager = view.findViewById(R.id.fragment_home_view_pager);
        pager.setAdapter(adapter);
        tabs = view.findViewById(R.id.fragment_home_pager_sliding_tab);
        tabs.setupWithViewPager(pager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        transferLayout = view.findViewById(R.id.transferLayout);
        transferSuccess = view.findViewById(R.id.transferOrders);
        dismissButton = view.findViewById(R.id.dismissButton);

        dismissButton.setOnClickListener(t-> {
            ViewUtils.setGone(transferLayout, true);
        });
        // The transfer banner starts hidden. Only a TransferEvent shows it, and only the dismiss
        // button hides it again.
        ViewUtils.setGone(transferLayout, true);

        new TabLayoutHelper(tabs, pager).setAutoAdjustTabModeEnabled(true);

        IntentFilter mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkStateReceiver = new NetworkStateReceiver();
        // The connectivity receiver is kept in a field so onDestroyView can unregister it and
        // clear it.
        getActivity().registerReceiver(networkStateReceiver, mIntentFilter);

        getActivity().registerReceiver(mSyncHandleMessageReceiver, new IntentFilter("com.miretor.wingdriver.sync"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.jobs_list_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When isUsable() is false the menu event is reported as unhandled.
        if (!isUsable())
            return false;
        if (item.getItemId() == R.id.action_transfer) {

            Intent intent = new Intent(getActivity(), TransferOrdersActivity.class);
            getActivity().startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // Each teardown step has its own try, so a failure to unregister one listener does not
        // skip the others or the page cleanup.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getActivity().unregisterReceiver(mSyncHandleMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the field after unregistering means a repeated onDestroyView skips the second
        // unregister.
        if (networkStateReceiver != null) {
            try {
                getActivity().unregisterReceiver(networkStateReceiver); // unregister the network receiver
                networkStateReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // If the activity is already destroyed, no fragment transaction is built. Only the
        // superclass teardown runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
            super.onDestroyView();
            return;
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // For each adapter position 0 to 4, the fragment holding that item's tag is looked up and
        // removed. This keeps old pages from lingering in the fragment manager once this view is
        // gone.
        Fragment page0 = adapter.getItem(0);
        if (page0 != null) {
            Fragment fragment = fm.findFragmentByTag(page0.getTag());
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }

        Fragment page1 = adapter.getItem(1);
        if (page1 != null) {
            Fragment fragment = fm.findFragmentByTag(page1.getTag());
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }

        Fragment page2 = adapter.getItem(2);
        if (page2 != null) {
            Fragment fragment = fm.findFragmentByTag(page2.getTag());
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }

        Fragment page3 = adapter.getItem(3);
        if (page3 != null) {
            Fragment fragment = fm.findFragmentByTag(page3.getTag());
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }

        Fragment page4 = adapter.getItem(4);
        if (page4 != null) {
            Fragment fragment = fm.findFragmentByTag(page4.getTag());
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }

        try {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Runs on the main thread. Losing the connection shows a single no-connection snackbar that
     * stays until a connected event dismisses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkStateChanged netEvent) {
        if (netEvent.isInternetConnected()) {
            if (snackbar != null) {
                snackbar.dismiss();
            }

        } else {
            if (snackbar == null) {
                snackbar = Snackbar.make(coordinatorLayout, R.string.no_internet_con, Snackbar.LENGTH_INDEFINITE);
            }
            snackbar.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TransferEvent transferEvent) {
        // The banner is revealed before the result is read, so it shows whether the transfer
        // succeeded or failed.
        if(transferEvent != null) {
            ViewUtils.setGone(transferLayout, false);

            Integer id = transferEvent.getId();
            Boolean result = transferEvent.getResult();
            String driverName = transferEvent.getName();

            // Success fills the format string with the id and the driver name on a price_color
            // background. Failure shows fixed text on red.
            if(result) {
                transferSuccess.setText(String.format(getString(R.string.transferred_orders_succes), String.valueOf(id), driverName));
                transferLayout.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.price_color));
            }else {
                transferSuccess.setText("Selected orders don`t transferred");
                transferLayout.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.material_red_400));
            }
        }
    }



    /**
     * Maps tab ids 1 to 5 to pager positions 0 to 4. For example, tabId 3 selects position 2. Any
     * other id leaves the selection unchanged.
     */
    private void getTabPage(long tabId){
        if(tabId == 1){
            pager.setCurrentItem(0);
        }else if(tabId == 2){
            pager.setCurrentItem(1);
        }else if(tabId == 3){
            pager.setCurrentItem(2);
        }else if(tabId == 4){
            pager.setCurrentItem(3);
        }else if(tabId == 5){
            pager.setCurrentItem(4);
        }
    }


}
