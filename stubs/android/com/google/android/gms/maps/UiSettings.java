/*
 * Stand-in for Google Maps' UiSettings (see GoogleMap): the stand-in draws no map controls.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
