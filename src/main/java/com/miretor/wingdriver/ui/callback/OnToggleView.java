/*
 * Lets a list record and query whether a parent row, keyed by its id, is expanded.
 */
package com.miretor.wingdriver.ui.callback;

public interface OnToggleView {

    void onToggle(long parentId, boolean isExpanded);
    boolean isExpanded(long parentId);
}
