/*
 * Stand-in for play-services-location's LocationSettingsStates: a plain stand-in, which providers
 * are on.
 */
package com.google.android.gms.location;

public final class LocationSettingsStates {
    private final boolean gps;
    private final boolean network;

    LocationSettingsStates(boolean gps, boolean network) {
        this.gps = gps;
        this.network = network;
    }

    public boolean isLocationPresent() {
        return gps || network;
    }
}
