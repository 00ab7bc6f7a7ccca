/*
 * Stand-in for play-services-location's FusedLocationProviderClient: a plain stand-in over the
 * platform LocationManager (which Robolectric's ShadowLocationManager can feed). Results are real
 * Tasks; updates reach the callback on the given looper.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class FusedLocationProviderClient {
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        this.manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest fix any provider holds, or null when none is cached. */
    public Task<Location> getLastLocation() {
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        source.setResult(best);
        return source.getTask();
    }

    /** Listens on every enabled provider until the request's number of updates is reached. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (looper == null) looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        LocationListener listener = new LocationListener() {
            private int delivered;

            @Override
            public void onLocationChanged(Location location) {
                if (delivered >= request.numUpdates) return;
                if (++delivered >= request.numUpdates) manager.removeUpdates(this);
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }
        };
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, request.interval, 0f, listener, looper);
            }
        }
        return Tasks.forResult(null);
    }
}
