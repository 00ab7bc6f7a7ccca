/*
 * Stand-in for play-services-maps' GoogleMap: a plain stand-in that keeps the markers and the
 * camera, and shows them on its MapView stand-in as text.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;

    GoogleMap(MapView view) {
        this.view = view;
    }

    /**
     * No check that a position is set; the library's addMarker throws IllegalArgumentException for
     * options without a position.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        refresh();
        return marker;
    }

    public void clear() {
        markers.clear();
        refresh();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (update.zoom != null) zoom = update.zoom;
        refresh();
    }

    private void refresh() {
        StringBuilder text = new StringBuilder(String.format(java.util.Locale.US, "%.5f, %.5f (zoom %.0f)",
                target.latitude, target.longitude, zoom));
        for (Marker m : markers) {
            text.append("\n\u25BC ").append(m.getTitle() != null ? m.getTitle() : m.getPosition().toString());
        }
        view.show(text.toString());
    }
}
