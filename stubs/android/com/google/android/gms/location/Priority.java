// Stand-in for Play services location's Priority: how accurate (and power-hungry) a request is.
package com.google.android.gms.location;

public final class Priority {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_PASSIVE = 105;

    private Priority() {
    }

    static boolean isValid(int priority) {
        return priority == PRIORITY_HIGH_ACCURACY || priority == PRIORITY_BALANCED_POWER_ACCURACY
                || priority == PRIORITY_LOW_POWER || priority == PRIORITY_PASSIVE;
    }
}
