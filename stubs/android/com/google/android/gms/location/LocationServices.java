/*
 * Stand-in for Play services' LocationServices (play-services-location needs the Play services app, which
 * this host lacks): only the API token a GoogleApiClient is built with.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    private LocationServices() {
    }
}
