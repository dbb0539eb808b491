// Stand-in for Play services location's LocationSettingsStatusCodes: why a settings check failed.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {
    /** The user can turn on what is needed (the exception is a ResolvableApiException). */
    public static final int RESOLUTION_REQUIRED = 6;
    /** The device has no provider that could serve the requests. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
