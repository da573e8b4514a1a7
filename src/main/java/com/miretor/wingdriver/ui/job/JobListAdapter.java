/*
 * Turns a list of OrderItem objects into rows of a job list. getView reuses recycled rows through
 * a ViewHolder kept in each row's tag, then fills in the customer, status, number, service,
 * address, dates and size from the item. When the first DataSetObserver registers, a one-minute
 * refresh starts that calls notifyDataSetChanged and reposts itself; when the last observer
 * unregisters, the refresh is cancelled. The register and unregister methods share observerCount
 * and the handler for this. All binding happens in getView, so update is left empty.
 */
package com.miretor.wingdriver.ui.job;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.CourierType;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderType;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.SingleTypeAdapter;
import com.miretor.wingdriver.utility.TimeUtils;
import com.miretor.wingdriver.utility.TypefaceUtils;

import java.util.List;

/**
 * Adapter class for order items.
 */
public class JobListAdapter extends SingleTypeAdapter<OrderItem> {
    /**
     * Kept apart from the inflater given to the superclass because getView inflates rows itself.
     */
    private LayoutInflater layoutInflater;
    /**
     * Gives the context for the status, service and size names.
     */
    private Activity activity;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so it
     * must be built on a thread with a Looper, normally the main thread, and the refresh runs
     * there.
     */
    private final Handler handler = new Handler();
    /**
     * Counts registered observers; the refresh loop runs only while this is above zero.
     */
    private int observerCount;

    // Refresh the list every minute so deadline countdowns stay current
    // The loop reposts itself on the handler of the thread that built the adapter while at least
    // one observer (a list view) is registered, and stops when the last one unregisters.
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
            handler.postDelayed(this, 60 * 1000);
        }
    };

    /**
     * Create a job list adapter
     *
     * @param activity
     * @param items
     * @param inflater
     */

    public JobListAdapter(Activity activity, List<OrderItem> items, LayoutInflater inflater) {
        // Gives the row layout to SingleTypeAdapter, but getView below inflates it again through
        // layoutInflater for its own holder.
        super(inflater, R.layout.job_list_item_view);
        this.layoutInflater = inflater;
        this.activity = activity;
        setItems(items);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // Post-increment tests the count before it rises. Going from 0 to 1 schedules the first
        // refresh a minute ahead, while a second observer (1 to 2) schedules nothing, so only one
        // refresh is ever pending.
        if (observerCount++ == 0) {
            handler.postDelayed(refreshRunnable, 60 * 1000);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        // The count is checked first so an extra unregister cannot push it below zero. Going from
        // 1 to 0 removes the pending refresh, and since run reposts only when it runs, the loop
        // stops.
        if (observerCount > 0 && --observerCount == 0) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void setItems(List<OrderItem> items) {
        // Passes straight through to SingleTypeAdapter.
        super.setItems(items);
    }

    /**
     * A null convertView means a fresh row: it is inflated and its views are looked up once and
     * cached in a ViewHolder tag. Otherwise the cached holder is reused, and each item's values
     * are written over the previous row's values.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.job_list_item_view, parent, false);
            holder = new ViewHolder();
            holder.companyLogoImage = convertView.findViewById(R.id.company_logo_image);
            holder.tvAddressName = convertView.findViewById(R.id.tvAddressName);
            holder.tvCustomerName = convertView.findViewById(R.id.tvCustomerName);
            holder.tvJobStatus = convertView.findViewById(R.id.tvJobStatus);
            holder.service_image = convertView.findViewById(R.id.service_image);
            holder.tvJobNumberTitle = convertView.findViewById(R.id.tvJobNumberTitle);
            holder.tvJobNumber = convertView.findViewById(R.id.tvJobNumber);
            holder.tvService = convertView.findViewById(R.id.tvService);
            holder.tvCountOrders = convertView.findViewById(R.id.tvCountOrders);
            holder.tvDatePlacedTitle = convertView.findViewById(R.id.tvDatePlacedTitle1);
            holder.tvDatePlaced = convertView.findViewById(R.id.tvDatePlaced1);
            holder.tvDeadlineTitle = convertView.findViewById(R.id.tvDeadlineTitle1);
            holder.tvDeadline = convertView.findViewById(R.id.tvDeadline1);
            holder.tvWeightTitle = convertView.findViewById(R.id.tvWeightTitle1);
            holder.tvWeight = convertView.findViewById(R.id.tvWeight);
            holder.jobTypeIcon = convertView.findViewById(R.id.strelkaImage);
            // Saves the layout's own deadline colors before any binding, so completed rows and
            // rows without a deadline can get them back after a recycled row was tinted red,
            // orange or green.
            holder.deadlineColors = holder.tvDeadline.getTextColors();

            // Fonts are set only when a row is inflated; recycled rows keep them.
            TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf",
                    holder.tvAddressName, holder.tvCustomerName, holder.tvJobStatus, holder.tvJobNumberTitle,
                    holder.tvJobNumber, holder.tvService, holder.tvCountOrders, holder.tvDatePlacedTitle,
                    holder.tvDatePlaced, holder.tvDeadlineTitle, holder.tvDeadline, holder.tvWeightTitle, holder.tvWeight);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderItem item = getItem(position);

        // The location fetched with true gives the contact name for every order and the address
        // for pickup orders; delivery orders read a second location with false below.
        Location location = item.getLocation(true);
        String checkLocation = null;
        if (location != null) {
            checkLocation = location.getContactName();
        }

        // если из формы checkLocation пустой то берем из клиента поле name
        if (TextUtils.isEmpty(checkLocation)) {
            holder.tvCustomerName.setText(item.getCustomer().getName());
        } else {
            holder.tvCustomerName.setText(checkLocation);
        }

        //Установка статуса
        holder.tvJobStatus.setText(OrderStatus.getName(activity, item.getStatus()));


        holder.tvJobNumber.setText(item.getOrderNumber());

        //конвертируем service из enum в текст
        if (item.getPackageItem() != null && item.getPackageItem().getCourierType() != null) {
            String serviceName = item.getPackageItem().getCourierType().getText(activity);
            //загружаем в текст
            holder.tvService.setText(serviceName);
        }

        //Set icon of delivery type(same, prime,business..)
        if (item.getPackageItem() != null && item.getPackageItem().getCourierType() != null) {
            // Courier type is checked before the package name. A package named fbs, in any letter
            // case, gets the fbs icon only when its type is none of BULLET, SAME_DAY or IN_5_DAYS;
            // every other case falls back to the next-business-day icon. For example, SAME_DAY
            // with the name FBS shows the same-day icon.
            if (CourierType.BULLET.equals(item.getPackageItem().getCourierType()))
                holder.service_image.setImageResource(R.drawable.urgent_icon);
            else if (CourierType.SAME_DAY.equals(item.getPackageItem().getCourierType()))
                holder.service_image.setImageResource(R.drawable.same_day_icon);
            else if (CourierType.IN_5_DAYS.equals(item.getPackageItem().getCourierType()))
                holder.service_image.setImageResource(R.drawable.saver_icon);
            else if ("fbs".equalsIgnoreCase(item.getPackageItem().getName())) {
                holder.service_image.setImageResource(R.drawable.ic_fbs);
            } else
                holder.service_image.setImageResource(R.drawable.next_business_day);
        }

        // Any order type other than PICKUP is treated as a delivery.
        if (OrderType.PICKUP.equals(item.getOrderType())) {
            holder.tvAddressName.setText(location != null ? location.getAddress() : "");
            holder.jobTypeIcon.setImageResource(R.drawable.pickup_icon);
        } else {
            Location deliveryLocation = item.getLocation(false);
            // As in the pickup branch, a missing location shows an empty address.
            holder.tvAddressName.setText(deliveryLocation != null ? deliveryLocation.getAddress() : "");
            holder.jobTypeIcon.setImageResource(R.drawable.delivery_icon);
        }

        // Completed orders show the completion date. Orders with neither completion nor a deadline
        // show empty deadline views.
        if (item.getStatus() == OrderStatus.COMPLETED) {
            holder.tvDeadlineTitle.setText(R.string.title_Delivered);
            // Restores the saved colors, because a recycled row may still carry a countdown tint.
            holder.tvDeadline.setTextColor(holder.deadlineColors);
            if (item.getCompleted() != null) {
                String dateStringEnd = TimeUtils.getDateFormat(item.getCompleted());
                holder.tvDeadline.setText(dateStringEnd);
            } else {
                holder.tvDeadline.setText("");
            }
        } else if(item.getDeadlineTime() != null){
            holder.tvDeadlineTitle.setText(R.string.deadline_in);
            String deadlineTimeString = TimeUtils.getDiffTimeDeadline(item.getDeadlineTime());
            holder.tvDeadline.setText(deadlineTimeString);

            // The color follows the returned value: below 25 is red, 25 up to but not including 45
            // is orange, and 45 or more is green. For example, 24.9 gives red, 30 gives orange and
            // 45 gives green.
            double percent = TimeUtils.getDiffTimeColorDeadline(item.getCreatedDate(), item.getDeadlineTime());
            if (percent < 25) {
                holder.tvDeadline.setTextColor(Color.parseColor("#EF5350"));
            } else if (percent > 24 && percent < 45) {
                holder.tvDeadline.setTextColor(Color.parseColor("#e98c00"));
            } else {
                holder.tvDeadline.setTextColor(Color.parseColor("#4ea800"));
            }
        } else {
            holder.tvDeadlineTitle.setText("");
            holder.tvDeadline.setText("");
            holder.tvDeadline.setTextColor(holder.deadlineColors);
        }

        holder.tvDatePlaced.setText(TimeUtils.getDateFormat(item.getCreatedDate()));


        holder.tvWeight.setText(item.getParcelSize().getName(activity));

        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; it is stored as the row's
     * tag.
     */
    static class ViewHolder {
        public ImageView companyLogoImage;
        public TextView tvAddressName;
        public TextView tvCustomerName;
        public TextView tvJobStatus;
        public ImageView service_image;
        public TextView tvJobNumberTitle;
        public TextView tvJobNumber;
        public TextView tvService;
        public TextView tvCountOrders;
        public TextView tvDatePlacedTitle;
        public TextView tvDatePlaced;
        public TextView tvDeadlineTitle;
        public TextView tvDeadline;
        public TextView tvWeightTitle;
        public TextView tvWeight;
        public ImageView jobTypeIcon;
        public ColorStateList deadlineColors;
    }

    /**
     * Left empty because getView in this class binds the rows itself.
     */
    @Override
    protected void update(int position, OrderItem item) {

    }

    /**
     * Reports one child id, R.id.image_status, to SingleTypeAdapter.
     */
    @Override
    protected int[] getChildViewIds() {
        int[] ids = new int[1];
        ids[0] = R.id.image_status;
        return ids;
    }
}
