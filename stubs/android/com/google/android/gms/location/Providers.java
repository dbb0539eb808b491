// Part of the stand-in for Play services location: which LocationManager providers serve a priority.
package com.google.android.gms.location;

import android.location.LocationManager;

final class Providers {
    static final String GPS = LocationManager.GPS_PROVIDER;
    static final String NETWORK = LocationManager.NETWORK_PROVIDER;
    static final String FUSED = "fused";
    static final String PASSIVE = LocationManager.PASSIVE_PROVIDER;

    private Providers() {
    }

    /** Providers that can deliver updates for the priority, best first. */
    static String[] forUpdates(int priority) {
        switch (priority) {
            case Priority.PRIORITY_HIGH_ACCURACY:
                return new String[] {GPS, FUSED, NETWORK};
            case Priority.PRIORITY_BALANCED_POWER_ACCURACY:
                return new String[] {NETWORK, FUSED, GPS};
            case Priority.PRIORITY_LOW_POWER:
                return new String[] {NETWORK, FUSED};
            default:
                return new String[] {PASSIVE};
        }
    }

    /**
     * Providers of which one must be on for the settings to suit the priority; none for passive
     * requests, which only receive fixes others asked for.
     */
    static String[] forSettings(int priority) {
        switch (priority) {
            case Priority.PRIORITY_HIGH_ACCURACY:
                return new String[] {GPS};
            case Priority.PRIORITY_BALANCED_POWER_ACCURACY:
                return new String[] {NETWORK, GPS};
            case Priority.PRIORITY_LOW_POWER:
                return new String[] {NETWORK};
            default:
                return new String[0];
        }
    }

    static boolean isEnabled(LocationManager manager, String provider) {
        try {
            return manager.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
