package com.vellefen.client;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The device's geocoder service, as the host gives it: every Geocoder the app creates answers with
 * the addresses set here. (Robolectric's own ShadowGeocoder keeps its answers per instance, and the
 * app makes a fresh instance for each look-up.) Registered for all tests in robolectric.properties.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    private static List<Address> addresses = new ArrayList<>();

    /** What every geocoder answers from now on for a point. */
    public static void answer(List<Address> list) {
        addresses = new ArrayList<>(list);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    @Resetter
    public static void reset() {
        addresses = new ArrayList<>();
    }
}
