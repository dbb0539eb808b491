// Stand-in for Play services location's SettingsClient: checks the LocationManager's providers
// against what the location requests need.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * Succeeds when every request has one of the providers it needs turned on. Otherwise fails
     * with a ResolvableApiException (RESOLUTION_REQUIRED) whose resolution opens the location
     * settings, or with an ApiException (SETTINGS_CHANGE_UNAVAILABLE) when the device has none of
     * the needed providers.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean satisfied = true;
        boolean changeable = manager != null;
        for (LocationRequest locationRequest : request.getLocationRequests()) {
            String[] needed = Providers.forSettings(locationRequest.getPriority());
            if (needed.length == 0) {
                continue;
            }
            boolean enabled = false;
            boolean present = false;
            if (manager != null) {
                List<String> all = manager.getAllProviders();
                for (String provider : needed) {
                    present |= all.contains(provider);
                    enabled |= Providers.isEnabled(manager, provider);
                }
            }
            satisfied &= enabled;
            changeable &= present;
        }
        if (satisfied) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        if (!changeable) {
            return Tasks.forException(new ApiException(new Status(
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE,
                    "This device has no location provider that could serve the request.")));
        }
        PendingIntent settings = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(new Status(
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                "Location settings do not satisfy the request.", settings)));
    }
}
