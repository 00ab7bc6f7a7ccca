/*
 * Stand-in for play-services-location's LocationCallback: a plain stand-in, called by the
 * FusedLocationProviderClient stand-in with each fix.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
