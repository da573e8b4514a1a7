/*
 * Response item whose data field holds a list wrapper of reason message items for Gson to fill.
 */
package com.miretor.wingdriver.data;

import com.miretor.wingdriver.db.model.ReasonMessageItem;

public class ReasonMessagesWrapper
        extends ResponseItem {
    public ListWrapper<ReasonMessageItem> data;
}
