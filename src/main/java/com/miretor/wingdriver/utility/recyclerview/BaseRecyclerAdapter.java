package com.miretor.wingdriver.utility.recyclerview;

import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a caller's list (kept, not copied) that hands item taps to a listener through its
 * BaseViewHolder. With animation on, rows fade in the first time they are shown.
 */
public abstract class BaseRecyclerAdapter<M, VH extends BaseViewHolder<M>, P extends BaseViewHolder.OnItemClickListener<M>>
        extends RecyclerView.Adapter<VH> {

    private final List<M> data;
    private P listener;
    private boolean enableAnimation = true;
    /**
     * The highest position that has faded in so far. Rows scrolled back into view do not fade
     * again.
     */
    private int lastAnimatedPosition = -1;

    protected BaseRecyclerAdapter(List<M> data) {
        this(data, null);
    }

    protected BaseRecyclerAdapter(List<M> data, P listener) {
        this.data = data;
        this.listener = listener;
    }

    protected abstract VH viewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindView(VH holder, int position);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindView(holder, position);
        // Only rows past the furthest one shown fade in, so scrolling back up stays still.
        if (enableAnimation && position > lastAnimatedPosition) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(), android.R.anim.fade_in));
            lastAnimatedPosition = position;
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        // A recycled row must not carry a half-finished fade into its next position.
        holder.itemView.clearAnimation();
        // Gives the holder a chance to release what it holds before the row is reused.
        holder.onViewIsDetaching();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public M getItem(int position) {
        return data.get(position);
    }

    public List<M> getData() {
        return data;
    }

    public P getListener() {
        return listener;
    }

    public void setListener(P listener) {
        this.listener = listener;
    }

    public void setEnableAnimation(boolean enableAnimation) {
        this.enableAnimation = enableAnimation;
    }

    /** Appends the items after the current ones. */
    public void insertItems(List<M> items) {
        int start = data.size();
        // This changes the caller's list, so that list must be modifiable. The same applies to
        // clear and swapItem.
        data.addAll(items);
        // Example: with 10 items, adding 5 inserts positions 10 to 14.
        notifyItemRangeInserted(start, items.size());
    }

    public void clear() {
        data.clear();
        // Reset so the rows of a reloaded list fade in again.
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    /** Replaces the item equal to the given one and redraws its row; nothing if none is equal. */
    public void swapItem(M item) {
        // indexOf uses equals, so M's equals decides which row is replaced. Only the first equal
        // item is replaced.
        int position = data.indexOf(item);
        if (position != -1) {
            data.set(position, item);
            notifyItemChanged(position);
        }
    }
}
