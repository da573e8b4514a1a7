/*
 * Adapts a list to rows of one layout with a view-holder scheme: getView inflates a row once,
 * looks up the ids from getChildViewIds and keeps those views in the row's tag. Before each update
 * it points childViews at the array of the row being bound. The index helpers therefore reach the
 * right row only while update runs for it.
 */
package com.miretor.wingdriver.utility;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * List adapter with one row layout. Subclasses name the row's child views in getChildViewIds and
 * fill them in update through the index-based helpers (index = position in that array).
 */
public abstract class SingleTypeAdapter<V> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int layout;
    private List<V> items = Collections.emptyList();
    /**
     * The child views of the row being updated.
     */
    private View[] childViews;

    public SingleTypeAdapter(final LayoutInflater inflater, final int layoutResourceId) {
        this.inflater = inflater;
        this.layout = layoutResourceId;
    }

    /**
     * Shows the given list (kept, not copied); null shows nothing.
     */
    public void setItems(final List<V> items) {
        this.items = items != null ? items : Collections.<V>emptyList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public V getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so ids do not stay with their items when the list
        // changes.
        return position;
    }

    /**
     * Read once per inflated row; the order of the ids fixes the index each helper uses, and an id
     * missing from the layout leaves a null entry that fails when a helper uses it.
     */
    protected abstract int[] getChildViewIds();

    protected abstract void update(int position, V item);

    protected TextView textView(final int childViewIndex) {
        return (TextView) childViews[childViewIndex];
    }

    protected ImageView imageView(final int childViewIndex) {
        return (ImageView) childViews[childViewIndex];
    }

    protected void setText(final int childViewIndex, final CharSequence text) {
        textView(childViewIndex).setText(text);
    }

    protected void setChecked(final int childViewIndex, final boolean checked) {
        ((Checkable) childViews[childViewIndex]).setChecked(checked);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list adds the row to itself.
            convertView = inflater.inflate(layout, parent, false);
            int[] ids = getChildViewIds();
            View[] views = new View[ids.length];
            for (int i = 0; i < ids.length; i++) {
                views[i] = convertView.findViewById(ids[i]);
            }
            convertView.setTag(views);
        }
        // A recycled row takes its views from the tag, so findViewById runs only for new rows.
        childViews = (View[]) convertView.getTag();
        update(position, getItem(position));
        return convertView;
    }
}
