/*
 * Concrete list type for BarcodeItem entries; BarcodeItemsConverter returns its class.
 */
package com.miretor.wingdriver.db;

import com.miretor.wingdriver.db.model.BarcodeItem;

import java.util.ArrayList;

public class BarcodeItemsListModel extends ArrayList<BarcodeItem> {
}
