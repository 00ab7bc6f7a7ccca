/*
 * Stand-in for play-services-location's SettingsClient: a plain stand-in. The check succeeds when
 * the GPS or network provider is enabled; otherwise it fails with a ResolvableApiException whose
 * resolution opens the platform's location settings.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The request is ignored here: any enabled GPS or network provider passes, whereas the library
     * checks what each added LocationRequest needs, such as GPS for high accuracy.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        TaskCompletionSource<LocationSettingsResponse> source = new TaskCompletionSource<>();
        if (gps || network) {
            source.setResult(new LocationSettingsResponse(new LocationSettingsStates(gps, network)));
        } else {
            PendingIntent settings = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            source.setException(new ResolvableApiException(
                    new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings are off", settings)));
        }
        return source.getTask();
    }
}
