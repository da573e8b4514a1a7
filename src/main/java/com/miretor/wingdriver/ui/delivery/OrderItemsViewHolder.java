/*
 * Binds one order into a card in a delivery list, and turns taps on the card and its two action
 * buttons into calls on an OnChildToggleView listener. Three static fields are shared by every
 * holder of this class and remember the single expanded order, so tapping a new card collapses the
 * previous one through the adapter. The click handler flips an order's expanded flag and asks the
 * adapter to swap the item back in. That leads to bind(), which lays out the expanded or collapsed
 * rows, button labels, address, deadline and index badge from the order's status and the
 * marketplace settings.
 */
package com.miretor.wingdriver.ui.delivery;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import butterknife.BindView;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.data.AddressType;
import com.miretor.wingdriver.data.CourierType;
import com.miretor.wingdriver.data.MarketplaceSettings;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderType;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.callback.OnChildToggleView;
import com.miretor.wingdriver.utility.CircularTextView;
import com.miretor.wingdriver.utility.PreferenceUtils;
import com.miretor.wingdriver.utility.TimeUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;
import com.google.android.material.card.MaterialCardView;
import com.transitionseverywhere.extra.Translation;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class OrderItemsViewHolder extends BaseViewHolder<OrderItem> {

    /**
     * Adapter position of the expanded card, or -1 when there is none. It is static, so every
     * holder reads and writes the same value; a tap on another card uses it to find the card to
     * collapse.
     */
    static int tmpPosition = -1;
    /**
     * Id of the order treated as expanded, or -1 before any card has been expanded. bind() also
     * refreshes it whenever it lays out an expanded order.
     */
    static Long tmpExpandedOrderId = -1L;
    /**
     * Open state of the order held in tmpExpandedOrderId, flipped when that same order is tapped
     * again.
     */
    static boolean expanded = false;

    @BindView(R.id.tv_order_type)
    public TextView tvOrderType;
    @BindView(R.id.tv_index)
    public CircularTextView tvIndex;
    @BindView(R.id.tvAddressName)
    public TextView tvAddressName;
    @BindView(R.id.tvOrderStatus)
    public TextView tvOrderStatus;
    @BindView(R.id.tvOrderNumberTitle)
    public TextView tvOrderNumberTitle;
    @BindView(R.id.tvOrderNumber)
    public TextView tvOrderNumber;
    @BindView(R.id.tvOrderNumber2)
    public TextView tvOrderNumber2;

    @BindView(R.id.rl_promise_date)
    RelativeLayout rl_promise_date;
    @BindView(R.id.tvDeadlineTitle1)
    public TextView tvDeadlineTitle;
    @BindView(R.id.tvDeadline1)
    public TextView tvDeadline;

    @BindView(R.id.ll_buttons)
    public LinearLayout llButtons;

    @BindView(R.id.job_card_item)
    public MaterialCardView cardView;
    @BindView(R.id.btn_navigate)
    public FrameLayout btnNavigateOrFail;
    @BindView(R.id.btn_status)
    public FrameLayout btnStatus;


    @BindView(R.id.ll_order_number)
    public LinearLayout llOrderNumber;
    @BindView(R.id.layoutNumber)
    public LinearLayout layoutNumber;
    @BindView(R.id.layoutNumber2)
    public LinearLayout layoutNumber2;
    @BindView(R.id.tv_address_type)
    public TextView tvAddressType;
    @BindView(R.id.ll_btn_navigate)
    public LinearLayout llBtnNavigate;
    @BindView(R.id.ftv_navigate)
    public TextView leftActionBtn;
    @BindView(R.id.ll_right_btn_navigate)
    public LinearLayout llRightBtnNavigate;
    @BindView(R.id.ftv_status)
    public TextView rightActionBtn;
    @BindView(R.id.tv_bring)
    public TextView tvBring;

    /**
     * Colors are resolved once per holder from the item's context, so bind() does not look them up
     * on each call.
     */
    private final int businessAddressTypeColor;
    private final int residentialAddressTypeColor;
    private final int indexDefaultColor;
    private final int indexActiveColor;
    private final int indexUrgentColor;

    private OnChildToggleView onChildToggleView;

    /**
     * Loaded once per holder, so an existing holder does not see settings that change later.
     */
    private MarketplaceSettings settings;

    private ViewGroup rootLayout;
    /**
     * Captured when the holder is created, not at each bind, so the overdue and same-day checks
     * for the index badge compare against that moment.
     */
    private Date today;

    public OrderItemsViewHolder(View itemView, OrderItemAdapter adapter, OnChildToggleView onChildToggleView, ViewGroup rootLayout) {
        super(itemView, adapter);
        this.onChildToggleView = onChildToggleView;
        this.rootLayout = rootLayout;
        this.today = new Date();
        this.settings = PreferenceUtils.getMarketplaceSettings();
        Context context = itemView.getContext();
        businessAddressTypeColor = ContextCompat.getColor(context, R.color.material_amber_800);
        residentialAddressTypeColor = ContextCompat.getColor(context, R.color.material_green_600);
        indexDefaultColor = ContextCompat.getColor(context, R.color.index_default);
        indexActiveColor = ContextCompat.getColor(context, R.color.index_active);
        indexUrgentColor = ContextCompat.getColor(context, R.color.material_red_500);

        // cardView is used right after super(), so the views must already be bound when the base
        // constructor returns.
        cardView.setOnClickListener(v -> {
            // getAdapterPosition() is negative while the holder has no valid position, for example
            // during a removal, so the tap is dropped instead of reading the wrong item.
            int position = getAdapterPosition();
            if(position < 0){
                return;
            }

            OrderItem order = adapter.getItem(position);
            // A tap on an order already flagged expanded opens it through the listener. Only
            // orders not flagged expanded, or any order when no listener is set, reach the expand
            // and collapse logic.
            if (order.isExpanded() != null && order.isExpanded() && onChildToggleView != null) {
                onChildToggleView.onItemClick(order);
            } else {
                // Trace: with no order expanded, tapping order 5 at position 2 takes the second
                // branch and stores id 5 and position 2. Tapping order 7 at position 4 then
                // collapses the item at position 2 and stores id 7 and position 4.
                if (order.getId() == tmpExpandedOrderId.longValue()) {
                    order.setExpanded(expanded = !expanded);
                    adapter.swapItem(order);
                } else if (tmpExpandedOrderId < 0) {
                    expanded = true;
                    order.setExpanded(true);
                    tmpExpandedOrderId = order.getId();
                    adapter.swapItem(order);
                } else {
                    // collapse the previously expanded item
                    if (adapter.getData().size() > tmpPosition && tmpPosition > -1) {
                        OrderItem item = adapter.getItem(tmpPosition);
                        item.setExpanded(false);
                        adapter.swapItem(item);
                    }

                    expanded = true;
                    order.setExpanded(true);
                    tmpExpandedOrderId = order.getId();
                    adapter.swapItem(order);

                }

                // Keeps the shared position in step with the open state. After a collapse it is
                // cleared, so a later tap on another card finds nothing to collapse by position.
                if (!expanded) {
                    tmpPosition = -1;
                } else {
                    tmpPosition = position;
                    tmpExpandedOrderId = order.getId();
                }
            }
        });

        btnNavigateOrFail.setOnClickListener(v->{
            int position = getAdapterPosition();
            if(position < 0){
                return;
            }

            OrderItem order = adapter.getItem(position);
            // The left button fails an in-progress order and starts navigation otherwise, matching
            // the labels bind() gives it. Without a listener the tap does nothing.
            if(onChildToggleView != null){
                if(OrderStatus.getInProgressStatuses().contains(order.getStatus())){
                    onChildToggleView.onItemFailStatusClick(order, adapter);
                } else {
                    onChildToggleView.onNavigationClicked(order);
                }
            }
        });

        btnStatus.setOnClickListener(v->{
            int position = getAdapterPosition();
            if(position < 0){
                return;
            }

            OrderItem order = adapter.getItem(position);
            if(onChildToggleView != null){
                // The right button always goes to onItemStatusClick. Its meaning follows the label
                // bind() set: accept, start, arrived or complete.
                onChildToggleView.onItemStatusClick(order, adapter);
            }
        });

    }

    /**
     * Creates a holder around the order_group_child layout inside parent, wired to the adapter,
     * the listener and the root layout used for transitions.
     */
    public static OrderItemsViewHolder newInstance(ViewGroup parent, OrderItemAdapter adapter, OnChildToggleView onChildToggleView, ViewGroup rootLayout) {

        return new OrderItemsViewHolder(getView(parent,
                R.layout.order_group_child),
                adapter,
                onChildToggleView,
                rootLayout);
    }

    /**
     * Returns the same order_group_child view without wrapping it in a holder.
     */
    public static View getView(ViewGroup parent) {
        return getView(parent, R.layout.order_group_child);
    }

    @Override
    public void bind(OrderItem order) {
        // A missing package gives a null courier type, which never equals BULLET, so such orders
        // count as non-BULLET below.
        CourierType courierType = order.getPackage() != null ? order.getPackage().getCourierType() : null;
        // When the expanded flag is null, the number rows, bring text and buttons are left as the
        // view already had them.
        if (order.isExpanded() != null) {
            // The collapsed layout applies only when the order is not the one remembered as
            // expanded. An order flagged false whose id matches tmpExpandedOrderId takes the
            // expanded branch instead.
            if (!order.isExpanded() && order.getId() != tmpExpandedOrderId.longValue()) {
                // beginDelayedTransition must run before the visibility changes so the Translation
                // transition animates them inside rootLayout.
                TransitionManager.beginDelayedTransition(rootLayout, new Translation());
                ViewUtils.setGone(tvBring, true);
                ViewUtils.setGone(llButtons, true);
                ViewUtils.setGone(layoutNumber, true);
                ViewUtils.setGone(layoutNumber2, false);

                order.expanded = null;

            } else {

                // Binding an expanded order also makes it the remembered one, so the shared
                // position and id follow the adapter even without a tap.
                order.setExpanded(true);
                tmpPosition = getAdapterPosition();
                tmpExpandedOrderId = order.getId();

                TransitionManager.beginDelayedTransition(rootLayout, new Translation());
                ViewUtils.setGone(layoutNumber, false);
                ViewUtils.setGone(layoutNumber2, true);

                // A picked-up order on any courier type other than BULLET shows the bring text in
                // place of the action buttons. Every other expanded order shows the buttons.
                if (OrderStatus.PICKED_UP.equals(order.getStatus()) && (!CourierType.BULLET.equals(courierType))) {
                    ViewUtils.setGone(tvBring, false);
                    ViewUtils.setGone(llButtons, true);
                } else {
                    ViewUtils.setGone(llButtons, false);
                    ViewUtils.setGone(tvBring, true);
                }
            }
        }

        // The left button is made visible first because a recycled view may still have it gone
        // from an earlier unassigned order.
        ViewUtils.setGone(llBtnNavigate, false);
        // Unassigned orders get accept and no left button. In-progress orders get fail on the left
        // and arrived or complete on the right, chosen by the arrived-status setting and the
        // sub-status. All other statuses get navigate and start.
        if (order.getStatus() == OrderStatus.UNASSIGNED) {
            rightActionBtn.setText(R.string.accept);
            ViewUtils.setGone(llBtnNavigate, true);
        } else if (OrderStatus.getInProgressStatuses().contains(order.getStatus())) {
            if (settings.getArrivedStatusEnabled()) {
                if (OrderStatus.getInProgressStatusesForSettings().contains(order.getStatus())) {
                    leftActionBtn.setText(R.string.fail_button);
                    llBtnNavigate.setBackgroundResource(R.color.material_red_700);
                    llRightBtnNavigate.setBackgroundResource(R.color.main_bg);
                    rightActionBtn.setText(R.string.arrived);
                } else if (order.getStatus() == OrderStatus.ARRIVED ||
                        order.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {
                    leftActionBtn.setText(R.string.fail_button);
                    llBtnNavigate.setBackgroundResource(R.color.material_red_700);
                    llRightBtnNavigate.setBackgroundResource(R.color.price_color);
                    rightActionBtn.setText(R.string.complete);
                }
            } else {
                leftActionBtn.setText(R.string.fail_button);
                llBtnNavigate.setBackgroundResource(R.color.material_red_700);
                rightActionBtn.setText(R.string.complete);
            }
        } else {
            llBtnNavigate.setBackgroundResource(R.color.btn_navigation);
            leftActionBtn.setText(R.string.navigate);
            rightActionBtn.setText(R.string.start);
        }

        tvOrderNumber.setText(order.getOrderNumber());
        tvOrderNumber2.setText(order.getOrderNumber());

        // Pickup orders and pickup-phase statuses show the pickup location (getLocation(true)).
        // Everything else shows the delivery location. Both color the address type.
        if (OrderType.PICKUP.equals(order.getOrderType())) {
            Location location = order.getLocation(true);
            tvAddressName.setText(location.getAddress());
            setAddressType(location.getAddressType());
        } else if (OrderStatus.isPickup(order.getStatus())) {
            Location location = order.getLocation(true);
            tvAddressName.setText(location.getAddress());
            setAddressType(location.getAddressType());
        } else {
            Location location = order.getLocation(false);
            tvAddressName.setText(location.getAddress());
            setAddressType(location.getAddressType());
        }



        // Completed orders show the completion date under the delivered title. If getCompleted()
        // is null, the deadline text keeps whatever it held before.
        if (order.getStatus() == OrderStatus.COMPLETED) {
            ViewUtils.setGone(rl_promise_date, false);

            tvDeadlineTitle.setText(R.string.title_Delivered);
            if (order.getCompleted() != null) {
                tvDeadline.setText(TimeUtils.getDateFormat(order.getCompleted()));
            }

        } else if (settings.getDeadlineTimeShow() && order.getDeadlineTime() != null) {
            ViewUtils.setGone(rl_promise_date, false);

            tvDeadlineTitle.setText(R.string.deadline_in);
            tvDeadline.setText(TimeUtils.getDiffTimeDeadline(order.getDeadlineTime()));
            // Three color bands: below 25 gives the first color, 25 up to but not including 45 the
            // second, and 45 or more the third. For example 30 gives the second and 45 the third;
            // values between 24 and 25 are caught by the first test.
            double diffTime = TimeUtils.getDiffTimeColorDeadline(order.getCreatedDate(), order.getDeadlineTime());

            if (diffTime < 25) {
                tvDeadline.setTextColor(Color.parseColor("#EF5350"));
            } else if (diffTime > 24 && diffTime < 45) {
                tvDeadline.setTextColor(Color.parseColor("#e98c00"));
            } else {
                tvDeadline.setTextColor(Color.parseColor("#4ea800"));
            }
        } else {
            ViewUtils.setGone(rl_promise_date, true);
        }

        tvOrderStatus.setText(OrderStatus.getName(tvOrderStatus.getContext(), order.getStatus()));
        // Adapter positions start at zero, so the first card shows 1.
        tvIndex.setText(String.valueOf(getAdapterPosition() + 1));

        // before(today) compares full timestamps, so a deadline earlier on the same day counts as
        // overdue. With today fixed at 15:00, a deadline at 09:00 that day gets the urgent color
        // and one at 18:00 gets the active color.
        if(order.getDeadlineTime() != null && order.getDeadlineTime().before(today)) {
            tvIndex.setSolidColor(indexUrgentColor);
        } else if(order.getDeadlineTime() != null && DateUtils.isSameDay(order.getDeadlineTime(), today)) {
            tvIndex.setSolidColor(indexActiveColor);
        } else {
            tvIndex.setSolidColor(indexDefaultColor);
        }

        // Unlike the address, this label follows only the status, so a pickup-type order in a
        // non-pickup status is labelled as a delivery.
        if (OrderStatus.isPickup(order.getStatus())) {
            tvOrderType.setTextColor(residentialAddressTypeColor);
            tvOrderType.setText(R.string.nav_pickup);
        } else {
            tvOrderType.setTextColor(businessAddressTypeColor);
            tvOrderType.setText(R.string.nav_delivery);
        }
    }

    /**
     * A null type shows N/A and keeps the text color from the previous bind. BUSINESS gets the
     * business color, and any other type gets the residential color.
     */
    private void setAddressType(AddressType addressType) {
        if (addressType != null) {
            tvAddressType.setText(addressType.getText());
            if(addressType.equals(AddressType.BUSINESS)) {
                tvAddressType.setTextColor(businessAddressTypeColor);
            } else {
                tvAddressType.setTextColor(residentialAddressTypeColor);

            }
        } else {
            tvAddressType.setText("N/A");
        }
    }


}
