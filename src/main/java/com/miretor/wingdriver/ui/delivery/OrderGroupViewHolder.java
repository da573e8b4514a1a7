/*
 * Renders one order group row with its name, a count label picked by count, and an expandable
 * nested list of the group's orders. Expansion state lives in the shared OnToggleView, keyed by
 * adapter position: a click flips it, bind applies it again, and onToggle shows or hides the
 * nested list to match. Groups of up to 150 orders get an inline OrderItemAdapter with the first
 * order expanded. Larger groups stay hidden inline and are forwarded to the outer adapter's
 * listener as a click on the patch list. Clicks on child orders are passed on with the parent
 * position and group model.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import butterknife.BindView;

import com.miretor.wingdriver.R;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.callback.OnChildToggleView;
import com.miretor.wingdriver.ui.callback.OnToggleView;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupModel;
import com.miretor.wingdriver.utility.FontTextView;
import com.miretor.wingdriver.utility.recyclerview.BaseRecyclerAdapter;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;
import com.miretor.wingdriver.utility.recyclerview.DynamicRecyclerView;

public class OrderGroupViewHolder extends BaseViewHolder<OrderGroupItem> implements BaseViewHolder.OnItemClickListener<OrderItem> {
    @BindView(R.id.patchList)
    DynamicRecyclerView orderItemsList;
    @BindView(R.id.toggle)
    View toggle;
    @BindView(R.id.name)
    FontTextView name;
    @BindView(R.id.tv_order_count)
    FontTextView tvOrderCount;
    /**
     * Shared by all rows and holds the expanded state for each position, so it outlives this
     * recycled holder.
     */
    private OnToggleView onToggleView;
    private OnChildToggleView onChildToggleView;
    private ViewGroup rootLayout;


    /**
     * The parent RecyclerView from newInstance, used as the root for fade transitions.
     */
    private ViewGroup viewGroup;
    /**
     * May be null, in which case child clicks are dropped.
     */
    private PullRequestFilesMvp.OnPatchClickListener onPatchClickListener;

    @Override
    public void onClick(View v) {
        // Ignores clicks with no adapter, with NO_POSITION during layout changes, or with a
        // position past the item count. Otherwise it flips the stored state and applies the new
        // value without animation.
        if (adapter != null) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount()) {
                onToggleView.onToggle(position, !onToggleView.isExpanded(position));
                onToggle(onToggleView.isExpanded(position), false, position);
            }
        }
    }

    private OrderGroupViewHolder(View itemView, ViewGroup viewGroup, BaseRecyclerAdapter adapter,
                                 OnToggleView onToggleView, OnChildToggleView onChildToggleView,
                                 PullRequestFilesMvp.OnPatchClickListener onPatchClickListener, ViewGroup rootLayout) {
        super(itemView, adapter);
        this.rootLayout = rootLayout;
        this.viewGroup = viewGroup;
        this.onToggleView = onToggleView;
        this.onChildToggleView = onChildToggleView;
        this.onPatchClickListener = onPatchClickListener;
        // Turns off nested scrolling so the inner list moves with the outer one instead of
        // scrolling on its own.
        orderItemsList.setNestedScrollingEnabled(false);
    }

    public static OrderGroupViewHolder newInstance(ViewGroup parent, BaseRecyclerAdapter adapter, OnToggleView onToggleView, OnChildToggleView onChildToggleView,
                                                   PullRequestFilesMvp.OnPatchClickListener onPatchClickListener, ViewGroup rootLayout) {
        // The parent is used both to inflate order_group_row_item and as the transition root.
        return new OrderGroupViewHolder(getView(parent, R.layout.order_group_row_item), parent, adapter,
                onToggleView, onChildToggleView, onPatchClickListener, rootLayout);
    }


    @Override
    public void bind(OrderGroupItem value) {

        OrderGroupModel model = value.getOrderGroupModel();
        // The toggle arrow is hidden for a group with no name.
        toggle.setVisibility(model.getName() == null ? View.GONE : View.VISIBLE);
        name.setText(model.getName());
        // Counts of 1 and 2 have their own strings, and every other count, zero included, uses
        // order_count; for example a count of 5 formats order_count with 5.
        if (model.getCount() == 1) {
            tvOrderCount.setText(name.getContext().getString(R.string.order_single_count, model.getCount()));
        } else if (model.getCount() == 2) {
            tvOrderCount.setText(name.getContext().getString(R.string.order_two_count, model.getCount()));
        } else {
            tvOrderCount.setText(name.getContext().getString(R.string.order_count, model.getCount()));
        }

        int position = getAdapterPosition();
        // Either source can force the row open. A model with isExpanded true and stored state
        // false comes out expanded, and onToggle then stores true for this position.
        boolean isExpanded = model.isExpanded() || onToggleView.isExpanded(position);
        onToggle(isExpanded, false, position);

    }

    /**
     * Writes the state for pos into onToggleView before changing views. Every call in this class
     * passes animate as false.
     */
    private void onToggle(boolean isExpanded, boolean animate, int pos) {
        if (!isExpanded) {
            onToggleView.onToggle(pos, false);

            if (animate) TransitionManager.beginDelayedTransition(viewGroup, new Fade(Fade.OUT));
            // Detaching the inner adapter with removal lets its child holders be recycled while
            // the row is collapsed.
            orderItemsList.swapAdapter(null, true);
            orderItemsList.setVisibility(View.GONE);
            // A collapsed row clips the name to 2 lines and points the arrow at 0 degrees; an
            // expanded row allows 5 lines and turns the arrow to 180.
            name.setMaxLines(2);
            toggle.setRotation(0);
        } else {
            onToggleView.onToggle(pos, true);
            if (animate) TransitionManager.beginDelayedTransition(viewGroup, new Fade(Fade.IN));


            if (adapter != null) {

                // Reads the group from the outer adapter at pos rather than from the value given
                // to bind, and the cast expects that adapter to hold OrderGroupItem entries.
                OrderGroupItem groupItem = (OrderGroupItem) adapter.getItem(pos);
                if (groupItem.getOrderItems() != null && !groupItem.getOrderItems().isEmpty()) {

                    // check the size
                    if (groupItem.getOrderItems().size() <= 150) {
                        int index = 0;
                        for (OrderItem orderItem : groupItem.getOrderItems()) {
                            // Every expansion resets the children so that only the first is
                            // expanded, overwriting any earlier child state.
                            orderItem.setExpanded(index == 0);

                            index++;

                        }

                        // A new adapter is built on each expansion, and this holder receives its
                        // child clicks.
                        OrderItemAdapter itemAdapter = new OrderItemAdapter(groupItem.getOrderItems(), this,
                                onChildToggleView, rootLayout);

                        itemAdapter.setEnableAnimation(false);
                        orderItemsList.setAnimation(null);
                        // The nested list's height follows its contents, because its size is not
                        // fixed.
                        orderItemsList.setHasFixedSize(false);

                        orderItemsList.setAdapter(itemAdapter);
                        orderItemsList.setVisibility(View.VISIBLE);
                    } else {
                        // The inline list stays hidden and the listener is called only if
                        // canAttachToBundle accepts the group. Returning early also skips the name
                        // and arrow updates below.
                        orderItemsList.swapAdapter(null, true);
                        orderItemsList.setVisibility(View.GONE);
                        if (!OrderGroupItem.Companion.canAttachToBundle(groupItem)) return;
                        if (adapter.getListener() != null) {
                            // orderItemsList is passed as the view so the presenter's id check on
                            // R.id.patchList matches.
                            adapter.getListener().onItemClick(pos, orderItemsList, groupItem);

                        }

                    }
                }else{
                    // A null or empty order list leaves the nested list hidden while the header
                    // still shows as expanded.
                    orderItemsList.swapAdapter(null, true);
                    orderItemsList.setVisibility(View.GONE);
                }
            }

            name.setMaxLines(5);
            toggle.setRotation(180);
        }

    }

    @Override
    public void onItemClick(int position, View view, OrderItem childModel) {

        if (onPatchClickListener != null && adapter != null) {
            // The parent is found from this holder's current position, and position stays the
            // child's index in the nested list.
            int parentPosition = getAdapterPosition();
            OrderGroupItem groupItem = (OrderGroupItem) adapter.getItem(parentPosition);
            onPatchClickListener.onPatchClicked(parentPosition, position, view, groupItem.getOrderGroupModel(), childModel);
        }
    }

    @Override
    public void onItemLongClick(int position, View view, OrderItem childModel) {

    }


}
