/*
 * Shows one completed order as a row: its order number, an address from the location that fits the
 * order, the status name, a position badge tinted by deadline, and a pickup or delivery label.
 * Colours are resolved once in the constructor and reused on every bind, so binding does no
 * resource lookups. The static factory inflates completed_order_item, and
 * CompletedOrderItemsViewHolder_ViewBinding assigns the annotated view fields.
 */
package com.miretor.wingdriver.ui.delivery;

import android.content.Context;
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
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class CompletedOrderItemsViewHolder extends BaseViewHolder<OrderItem> {

    @BindView(R.id.tv_index)
    public CircularTextView tvIndex;
    @BindView(R.id.tvAddressName)
    public TextView tvAddressName;
    @BindView(R.id.tvOrderStatus)
    public TextView tvOrderStatus;
    @BindView(R.id.tvOrderNumber2)
    public TextView tvOrderNumber2;
    @BindView(R.id.layoutNumber2)
    public LinearLayout layoutNumber2;
    @BindView(R.id.tv_address_type)
    public TextView tvAddressType;
    @BindView(R.id.tv_order_type)
    public TextView tvOrderType;

    private final int businessAddressTypeColor, residentialAddressTypeColor;

    /**
     * Badge colours chosen in bind: urgent for a past deadline, active for a deadline later today,
     * default otherwise.
     */
    private final int indexDefaultColor, indexActiveColor, indexUrgentColor;
    /**
     * Set once when the holder is built and never refreshed in bind, so a row rebound later still
     * compares deadlines with the holder's creation time.
     */
    private Date today = new Date();

    /**
     * Looks up all five colours from the row view's context once, so each bind only applies stored
     * ints.
     */
    public CompletedOrderItemsViewHolder(View itemView, CompletedOrderItemAdapter adapter) {
        super(itemView, adapter);
        Context context = itemView.getContext();
        businessAddressTypeColor = ContextCompat.getColor(context, R.color.material_amber_800);
        residentialAddressTypeColor = ContextCompat.getColor(context, R.color.material_green_600);

        indexDefaultColor = ContextCompat.getColor(context, R.color.index_default);
        indexActiveColor = ContextCompat.getColor(context, R.color.index_active);
        indexUrgentColor = ContextCompat.getColor(context, R.color.material_red_500);
    }

    public static CompletedOrderItemsViewHolder newInstance(ViewGroup parent, CompletedOrderItemAdapter adapter) {
        return new CompletedOrderItemsViewHolder(getView(parent, R.layout.completed_order_item), adapter);
    }

    /**
     * Inflates the same row layout without building a holder.
     */
    public static View getView(ViewGroup parent) {
        return getView(parent, R.layout.completed_order_item);
    }

    @Override
    public void bind(OrderItem item) {
        tvOrderNumber2.setText(item.getOrderNumber());
        // Orders of PICKUP type and orders whose status counts as pickup both read
        // getLocation(true); all others read getLocation(false).
        if(OrderType.PICKUP.equals(item.getOrderType())) {
            Location location = item.getLocation(true);
            tvAddressName.setText(location.getAddress());
            // Pickup rows set the address type text and colour the same way as other rows.
            setAddressType(location.getAddressType());
        } else if(OrderStatus.isPickup(item.getStatus())) {
            Location location = item.getLocation(true);
            tvAddressName.setText(location.getAddress());
            setAddressType(location.getAddressType());
        } else {
            Location location = item.getLocation(false);
            tvAddressName.setText(location.getAddress());
            setAddressType(location.getAddressType());
        }

        tvOrderStatus.setText(OrderStatus.getName(tvOrderStatus.getContext(), item.getStatus()));
        // The badge shows the adapter position plus one, so the first row reads 1.
        tvIndex.setText(String.valueOf(getAdapterPosition() + 1));

        // Checks run in order. A deadline before the stored instant, including one earlier the
        // same day, is urgent. Otherwise a deadline on the same calendar day is active, and a null
        // or later-day deadline gets the default colour. Example: with a holder built at 10:00, a
        // deadline of 09:00 that day gives urgent, 18:00 gives active, and tomorrow gives default.
        if(item.getDeadlineTime() != null && item.getDeadlineTime().before(today)) {
            tvIndex.setSolidColor(indexUrgentColor);
        } else if(item.getDeadlineTime() != null && DateUtils.isSameDay(item.getDeadlineTime(), today)) {
            tvIndex.setSolidColor(indexActiveColor);
        } else {
            tvIndex.setSolidColor(indexDefaultColor);
        }

        // The label follows the status, not the order type. A pickup status shows the pickup text
        // in the residential colour, and anything else shows the delivery text in the business
        // colour, so a PICKUP-type order with a non-pickup status reads as delivery.
        if(OrderStatus.isPickup(item.getStatus())) {
            tvOrderType.setTextColor(residentialAddressTypeColor);
            tvOrderType.setText(R.string.nav_pickup);
        } else {
            tvOrderType.setTextColor(businessAddressTypeColor);
            tvOrderType.setText(R.string.nav_delivery);
        }
    }

    /**
     * A null type clears the view's text.
     */
    private void setAddressType(AddressType addressType) {
        if (addressType != null) {
            tvAddressType.setText(addressType.getText());
            // Only BUSINESS gets the business colour; every other non-null type uses the
            // residential colour.
            if (addressType.equals(AddressType.BUSINESS)) {
                tvAddressType.setTextColor(businessAddressTypeColor);
            } else {
                tvAddressType.setTextColor(residentialAddressTypeColor);
            }
        } else {
            // Only the text is cleared here, so the text colour from the previously bound row
            // stays.
            tvAddressType.setText("");
        }
    }
}
