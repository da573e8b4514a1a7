/*
 * Concrete list type for Location entries; LocationsConverter returns its class.
 */
package com.miretor.wingdriver.db;

import com.miretor.wingdriver.db.model.Location;

import java.util.ArrayList;

public class LocationsListModel extends ArrayList<Location> {
}
