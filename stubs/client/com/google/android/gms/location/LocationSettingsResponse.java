/*
 * Stand-in for play-services-location's LocationSettingsResponse: a plain stand-in carrying the
 * provider states the SettingsClient stand-in found.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {
    private final LocationSettingsStates states;

    LocationSettingsResponse(LocationSettingsStates states) {
        this.states = states;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return states;
    }
}
