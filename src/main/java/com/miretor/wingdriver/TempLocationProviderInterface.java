/*
 * Returns a Location on demand for TempLocationProvider.
 */
package com.miretor.wingdriver;

import android.location.Location;

public interface TempLocationProviderInterface {
    Location getLocation();
}
