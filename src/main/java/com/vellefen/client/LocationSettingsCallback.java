/*
 * Receives a successful location settings check and reads whether location is present, but
 * discards that answer, so success changes no state.
 */
package com.vellefen.client;

import com.google.android.gms.location.LocationSettingsResponse;

final class LocationSettingsCallback {
    public static final LocationSettingsCallback INSTANCE = new LocationSettingsCallback();

    LocationSettingsCallback() {
    }

    public final void invoke(LocationSettingsResponse response) {
        response.getLocationSettingsStates().isLocationPresent();
    }
}
