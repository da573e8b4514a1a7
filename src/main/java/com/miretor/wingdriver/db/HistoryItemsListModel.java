/*
 * Concrete list type for HistoryItem entries; HistoryItemsConverter returns its class.
 */
package com.miretor.wingdriver.db;

import com.miretor.wingdriver.db.model.HistoryItem;

import java.util.ArrayList;

public class HistoryItemsListModel extends ArrayList<HistoryItem> {
}
