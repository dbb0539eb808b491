// Stand-in for Play services location's LocationSettingsResponse: the answer of a passed
// settings check.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
