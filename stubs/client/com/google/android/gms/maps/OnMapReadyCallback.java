/*
 * Stand-in for play-services-maps' OnMapReadyCallback: a plain stand-in.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
