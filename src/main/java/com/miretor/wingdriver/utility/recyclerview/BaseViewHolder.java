/*
 * Base for RecyclerView holders: binds annotated views with ButterKnife, registers itself for
 * click and long-click on the item view, and forwards both to the adapter's listener with the
 * item's current position and model. Subclasses supply bind to fill the views from a model.
 */
package com.miretor.wingdriver.utility.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    protected final BaseRecyclerAdapter adapter;

    public static View getView(ViewGroup parent, int resId) {
        // attachToRoot false leaves attaching the view to RecyclerView when it lays out the
        // holder.
        return LayoutInflater.from(parent.getContext())
                .inflate(resId, parent, false);
    }

    protected BaseViewHolder(View v) {
        this(v, null);
    }

    public BaseViewHolder(View v, BaseRecyclerAdapter adapter) {
        super(v);

        ButterKnife.bind(this, v);

        this.adapter = adapter;

        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    public abstract void bind(T model);

    @Override
    public void onClick(View view) {
        if (adapter == null || adapter.getListener() == null) return;

        int position = getAdapterPosition();

        // NO_POSITION appears while an item is being removed or before layout; the count check
        // skips a position past the adapter's current data.
        if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount()) {
            adapter.getListener().onItemClick(position, view, adapter.getItem(position));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter == null || adapter.getListener() == null) return true;

        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount()) {
            adapter.getListener().onItemLongClick(position, view, adapter.getItem(position));
        }

        // Returning true consumes the long press, even when no listener is set, so no click
        // follows it.
        return true;
    }

    protected void onViewIsDetaching() {
    }

    public interface OnItemClickListener<T> {
        /**
         * On click callback
         *
         * @param position The position of the item which is clicked
         * @param view     The Item View
         * @param model    The model of the item
         */
        void onItemClick(int position, View view, T model);

        void onItemLongClick(int position, View view, T model);
    }
}
