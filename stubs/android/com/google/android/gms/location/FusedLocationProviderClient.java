// Stand-in for Play services location's FusedLocationProviderClient, backed by Android's
// LocationManager instead of Google Play services.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers last-location and update requests through the platform LocationManager, choosing
 * providers from the request priority. Registrations live in a static map keyed by callback, so
 * removing them through any client instance ends them.
 */
public class FusedLocationProviderClient {
    /** Active update requests of all clients, by callback. */
    private static final Map<LocationCallback, Registration> registrations =
            Collections.synchronizedMap(new HashMap<>());

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /**
     * The newest last known fix of the enabled gps, network and fused providers; null when there
     * is none. Fails with a SecurityException without a location permission.
     */
    public Task<Location> getLastLocation() {
        try {
            checkPermission();
            LocationManager manager = locationManager();
            Location newest = null;
            if (manager != null) {
                for (String provider : new String[] {Providers.GPS, Providers.NETWORK,
                        Providers.FUSED}) {
                    if (!Providers.isEnabled(manager, provider)) {
                        continue;
                    }
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || isNewer(location, newest))) {
                        newest = location;
                    }
                }
            }
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Registers callback with the best enabled provider for the request's priority; each fix is
     * delivered as a LocationResult on looper, and the registration ends by itself after the
     * request's maximum number of updates. A callback already registered is moved to this request.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback,
            Looper looper) {
        try {
            checkPermission();
            LocationManager manager = locationManager();
            String provider = null;
            if (manager != null) {
                for (String candidate : Providers.forUpdates(request.getPriority())) {
                    if (Providers.isEnabled(manager, candidate)) {
                        provider = candidate;
                        break;
                    }
                }
            }
            if (provider == null) {
                return Tasks.forException(new IllegalStateException(
                        "No enabled location provider for priority " + request.getPriority()));
            }
            Looper target = looper != null ? looper : Looper.myLooper();
            if (target == null) {
                throw new IllegalStateException("No looper given and none on this thread");
            }
            removeLocationUpdates(callback);
            Registration registration = new Registration(manager, callback, request.getMaxUpdates());
            registrations.put(callback, registration);
            // The request's minimum update interval is passed as LocationManager's minimum time,
            // with zero minimum distance; the plain interval is not used here.
            manager.requestLocationUpdates(provider, request.getMinUpdateIntervalMillis(), 0f,
                    registration, target);
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Registration registration = registrations.remove(callback);
        if (registration != null) {
            registration.manager.removeUpdates(registration);
        }
        return Tasks.forResult(null);
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void checkPermission() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("No location permission granted");
        }
    }

    private static boolean isNewer(Location a, Location b) {
        // Orders fixes by elapsed realtime first and falls back to wall-clock time only when both
        // elapsed values are equal, for example both zero.
        if (a.getElapsedRealtimeNanos() != b.getElapsedRealtimeNanos()) {
            return a.getElapsedRealtimeNanos() > b.getElapsedRealtimeNanos();
        }
        return a.getTime() > b.getTime();
    }

    /** One callback's listener on the LocationManager. */
    private static final class Registration implements LocationListener {
        final LocationManager manager;
        final LocationCallback callback;
        private int remaining;

        Registration(LocationManager manager, LocationCallback callback, int maxUpdates) {
            this.manager = manager;
            this.callback = callback;
            this.remaining = maxUpdates;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (remaining <= 0) {
                return;
            }
            // The registration removes itself before it delivers the last fix, so re-registering
            // the callback inside onLocationResult is not undone.
            remaining--;
            if (remaining == 0) {
                manager.removeUpdates(this);
                registrations.remove(callback, this);
            }
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }
    }
}
