/*
 * Specializes BaseConverter for HistoryItemsListModel, a list of history entries, by returning
 * that class from getTypeClass.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.HistoryItemsListModel;

public class HistoryItemsConverter extends BaseConverter<HistoryItemsListModel> {

    @Override
    protected Class<? extends HistoryItemsListModel> getTypeClass() {
        return HistoryItemsListModel.class;
    }

}
