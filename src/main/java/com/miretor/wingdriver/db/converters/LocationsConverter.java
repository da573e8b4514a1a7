/*
 * Specializes BaseConverter for LocationsListModel, a list of locations, by returning that class
 * from getTypeClass.
 */
package com.miretor.wingdriver.db.converters;

import com.miretor.wingdriver.db.LocationsListModel;

public class LocationsConverter extends BaseConverter<LocationsListModel> {

    @Override
    protected Class<? extends LocationsListModel> getTypeClass() {
        return LocationsListModel.class;
    }

}
