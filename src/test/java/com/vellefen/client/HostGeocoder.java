package com.vellefen.client;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoding service, which a device reaches through Geocoder and Robolectric leaves
 * out: it knows the places a test tells it of, answers a point with the nearest of them and a
 * name with those whose address contains it. Every test shares it
 * (robolectric.properties names it).
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    private static final List<Address> PLACES = new ArrayList<>();
    private static boolean unreachable;

    /** A place the service knows: its address line and where it lies. */
    public static Address know(String addressLine, double latitude, double longitude) {
        Address address = new Address(new Locale("in", "ID"));
        address.setAddressLine(0, addressLine);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        PLACES.add(address);
        return address;
    }

    /** Forgets every place; a test that tells of places calls it first. */
    public static void reset() {
        PLACES.clear();
    }

    /** With true the service can't be reached, as without a network: a point's lookup fails as on a device. */
    public static void unreachable(boolean yes) {
        unreachable = yes;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (unreachable) {
            throw new IOException("Service not Available");
        }
        Address nearest = null;
        float best = Float.MAX_VALUE;
        float[] distance = new float[1];
        for (Address place : PLACES) {
            Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), distance);
            if (distance[0] <= best) {
                best = distance[0];
                nearest = place;
            }
        }
        List<Address> result = new ArrayList<>();
        if (nearest != null && maxResults > 0) {
            result.add(nearest);
        }
        return result;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> result = new ArrayList<>();
        for (Address place : PLACES) {
            if (result.size() < maxResults && place.getAddressLine(0).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                result.add(place);
            }
        }
        return result;
    }
}
