/*
 * Binds each DriverInfo in the caller's list to a row inflated from driver_list_item_view. Each
 * row's holder looks up its two text views once, and onBindViewHolder fills them from the driver
 * at that position. The list is kept by reference, so the caller owns it.
 */
package com.miretor.wingdriver.ui.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.DriverInfo;

import java.util.List;

/**
 * Rows of the driver list: the driver's name and courier company. It draws the list it is given,
 * so changes to that list show after notifyDataSetChanged.
 */
public class DriverListAdapter extends RecyclerView.Adapter<DriverListAdapter.DriverViewHolder> {

    private final LayoutInflater inflater;
    private final List<DriverInfo> drivers;

    public DriverListAdapter(Context context, List<DriverInfo> drivers) {
        this.inflater = LayoutInflater.from(context);
        this.drivers = drivers;
    }

    @Override
    public DriverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row's layout params are built for it.
        return new DriverViewHolder(inflater.inflate(R.layout.driver_list_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(DriverViewHolder holder, int position) {
        // position runs from 0 to size minus 1 because getItemCount returns the list size.
        DriverInfo driver = drivers.get(position);
        holder.tvDriverName.setText(driver.getDrivername());
        holder.tvCompanyName.setText(driver.getCourierCompanyName());
    }

    @Override
    public int getItemCount() {
        return drivers.size();
    }

    /**
     * Caches the two TextViews, so rebinding a reused row skips findViewById.
     */
    static class DriverViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDriverName;
        final TextView tvCompanyName;

        DriverViewHolder(View itemView) {
            super(itemView);
            tvDriverName = itemView.findViewById(R.id.tvDriverName);
            tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
        }
    }
}
