/*
 * Fills list rows for completed orders with the order number, an address and its type label, the
 * status name, a 1-based index and a pickup or delivery tag. getView inflates a row only when no
 * recycled view is passed and keeps the looked-up views in a ViewHolder stored as the view's tag.
 * Colours are read once in the constructor, and today is fixed at construction, so the index
 * colour for deadlines is judged against that moment, not the time the row is drawn.
 */
package com.miretor.wingdriver.ui.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.AddressType;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderType;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.CircularTextView;
import com.miretor.wingdriver.utility.SingleTypeAdapter;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class CompletedOrderListAdapter extends SingleTypeAdapter<OrderItem> {

    /**
     * Used for BUSINESS address labels and for the delivery tag.
     */
    private final int businessAddressTypeColor;
    /**
     * Used for non-BUSINESS address labels and for the pickup tag.
     */
    private final int residentialAddressTypeColor;

    /**
     * Index circle colours: urgent when the deadline is before today, active when it falls on the
     * same calendar day but not before, default otherwise or when there is no deadline.
     */
    private final int indexDefaultColor, indexActiveColor, indexUrgentColor;
    private LayoutInflater layoutInflater;
    /**
     * Set once here; an adapter kept alive past midnight still compares deadlines with its
     * creation time.
     */
    private Date today;

    public CompletedOrderListAdapter(Activity activity, List<OrderItem> items, LayoutInflater inflater) {
        super(inflater, R.layout.completed_order_item);
        this.layoutInflater = inflater;

        // Items are set before the colour fields, but no row is drawn until getView runs, by which
        // time every colour is assigned.
        setItems(items);
        today = new Date();

        businessAddressTypeColor = ContextCompat.getColor(activity, R.color.material_amber_800);
        residentialAddressTypeColor = ContextCompat.getColor(activity, R.color.material_green_600);

        indexDefaultColor = ContextCompat.getColor(activity, R.color.index_default);
        indexActiveColor = ContextCompat.getColor(activity, R.color.index_active);
        indexUrgentColor = ContextCompat.getColor(activity, R.color.material_red_500);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[] { R.id.image_status };
    }

    @Override
    protected void update(int position, OrderItem item) {

    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            // No recycled view, inflate a new one
            v = layoutInflater.inflate(R.layout.completed_order_item, parent, false);
            holder = new ViewHolder();
            holder.tvIndex = v.findViewById(R.id.tv_index);
            holder.tvOrderStatus = v.findViewById(R.id.tvOrderStatus);
            holder.tvOrderNumber2 = v.findViewById(R.id.tvOrderNumber2);
            holder.layoutNumber2 = v.findViewById(R.id.layoutNumber2);
            holder.tvAddressName = v.findViewById(R.id.tvAddressName);
            holder.tvAddressType = v.findViewById(R.id.tv_address_type);
            holder.tvOrderType = v.findViewById(R.id.tv_order_type);
            // The holder rides on the view's tag, so a recycled view skips the findViewById calls.
            v.setTag(holder);
        } else {
            // A recycled view is taken to come from the branch above, so its tag must be a
            // ViewHolder or the cast fails.
            holder = (ViewHolder) v.getTag();
        }
        OrderItem item = getItem(position);
        holder.tvOrderNumber2.setText(item.getOrderNumber());

        // Display pickup information when the order is PICKUP or its status is a pickup status,
        // Display the delivery information otherwise.
        if(OrderType.PICKUP.equals(item.getOrderType())){
            // getLocation(true) gives the pickup location and getLocation(false) the delivery one.
            Location pickupLocation = item.getLocation(true);
            holder.tvAddressName.setText(pickupLocation.getAddress());
            // Sets or clears the address type text and colour, so recycled rows show no old value.
            setAddressType(holder, pickupLocation.getAddressType());

        } else if(OrderStatus.isPickup((item.getStatus()))) {
            Location pickupLocation = item.getLocation(true);
            holder.tvAddressName.setText(pickupLocation.getAddress());
            setAddressType(holder, pickupLocation.getAddressType());

        } else{
            Location deliveryLocation = item.getLocation(false);
            holder.tvAddressName.setText(deliveryLocation.getAddress());
            // Colours the address type, by business or other.
            setAddressType(holder, deliveryLocation.getAddressType());
        }
        holder.tvOrderStatus.setText(OrderStatus.getName(holder.tvOrderStatus.getContext(), item.getStatus()));
        // Shown index is position plus one, so the first row reads "1".
        holder.tvIndex.setText(String.valueOf(position + 1));

        // The before() test comes first: with today at 09:00, a deadline at 08:00 the same day is
        // urgent, one at 17:00 the same day is active, and one tomorrow or a null deadline gets
        // the default colour.
        if (item.getDeadlineTime() != null && item.getDeadlineTime().before(today)) {
            holder.tvIndex.setSolidColor(indexUrgentColor);
        } else if (item.getDeadlineTime() != null && DateUtils.isSameDay(item.getDeadlineTime(), today)) {
            holder.tvIndex.setSolidColor(indexActiveColor);
        } else {
            holder.tvIndex.setSolidColor(indexDefaultColor);
        }

        // The tag follows only the status, so a PICKUP order whose status is not a pickup status
        // shows its pickup address but the delivery tag.
        if(OrderStatus.isPickup(item.getStatus())){
            holder.tvOrderType.setTextColor(residentialAddressTypeColor);
            holder.tvOrderType.setText(R.string.nav_pickup);
        } else{
            holder.tvOrderType.setTextColor(businessAddressTypeColor);
            holder.tvOrderType.setText(R.string.nav_delivery);
        }

        return v;
    }

    /**
     * Null address type clears the text, so recycled rows keep no old text.
     */
    private void setAddressType(ViewHolder holder, AddressType addressType){
        if(addressType != null){
            holder.tvAddressType.setText(addressType.getText());
            if(addressType.equals(AddressType.BUSINESS)){
                holder.tvAddressType.setTextColor(businessAddressTypeColor);
            } else {
                holder.tvAddressType.setTextColor(residentialAddressTypeColor);
            }
        } else {
            // Text colour is left unchanged here; with empty text it shows nothing.
            holder.tvAddressType.setText("");
        }
    }

    static class ViewHolder {
        @BindView(R.id.tv_index) public CircularTextView tvIndex;
        @BindView(R.id.tvAddressName) public TextView tvAddressName;
        @BindView(R.id.tvOrderStatus) public TextView tvOrderStatus;
        @BindView(R.id.tvOrderNumber2) public TextView tvOrderNumber2;
        @BindView(R.id.layoutNumber2) public LinearLayout layoutNumber2;
        @BindView(R.id.tv_address_type) public TextView tvAddressType;
        @BindView(R.id.tv_order_type) public TextView tvOrderType;
    }
}
