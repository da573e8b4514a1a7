/*
 * Stand-in for it.sephiroth.android.library.bottomnavigation.BottomNavigation (the served 2.0.2 is built on
 * the old support library): a row with one entry per item of a menu resource. Tapping an entry, or
 * setSelectedIndex, selects it and tells the listener; a tap on the selected entry is a reselect.
 */
package it.sephiroth.android.library.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomNavigation extends LinearLayout {

    public interface OnMenuItemSelectionListener {
        void onMenuItemSelect(int itemId, int position, boolean fromUser);

        void onMenuItemReselect(int itemId, int position, boolean fromUser);
    }

    private Menu menu;
    private OnMenuItemSelectionListener listener;
    private int selectedIndex = -1;

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows the items of the menu resource, the first one selected. */
    public void inflateMenu(int menuResId) {
        PopupMenu popup = new PopupMenu(getContext(), this);
        popup.inflate(menuResId);
        menu = popup.getMenu();
        removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView entry = new TextView(getContext());
            entry.setText(item.getTitle());
            entry.setGravity(Gravity.CENTER);
            entry.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            final int position = i;
            entry.setOnClickListener(v -> select(position, true));
            addView(entry, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectedIndex = menu.size() > 0 ? 0 : -1;
        showSelection();
    }

    public void setMenuItemSelectionListener(OnMenuItemSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The animate argument is ignored here and the entry switches at once, while the library's
     * BottomNavigation animates the change when animate is true.
     */
    public void setSelectedIndex(int index, boolean animate) {
        select(index, false);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void select(int index, boolean fromUser) {
        int itemId = menu.getItem(index).getItemId();
        if (index == selectedIndex) {
            if (listener != null) {
                listener.onMenuItemReselect(itemId, index, fromUser);
            }
            return;
        }
        selectedIndex = index;
        showSelection();
        if (listener != null) {
            listener.onMenuItemSelect(itemId, index, fromUser);
        }
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selectedIndex);
            getChildAt(i).setAlpha(i == selectedIndex ? 1f : 0.6f);
        }
    }
}
