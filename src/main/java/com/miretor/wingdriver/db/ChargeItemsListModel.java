/*
 * Concrete list type for ChargeItem entries; ChargeItemsConverter returns its class.
 */
package com.miretor.wingdriver.db;

import com.miretor.wingdriver.db.model.ChargeItem;

import java.util.ArrayList;

public class ChargeItemsListModel extends ArrayList<ChargeItem> {
}
