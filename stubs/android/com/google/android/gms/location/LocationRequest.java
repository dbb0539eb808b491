// Stand-in for Play services location's LocationRequest: priority, interval and update count of
// a location request.
package com.google.android.gms.location;

/**
 * Holds immutable request values made by Builder, which rejects unknown priorities and negative
 * intervals, sets the minimum update interval to the interval when unset and caps it at the
 * interval.
 */
public final class LocationRequest {
    private final int priority;
    private final long intervalMillis;
    private final long minUpdateIntervalMillis;
    private final int maxUpdates;

    private LocationRequest(int priority, long intervalMillis, long minUpdateIntervalMillis,
            int maxUpdates) {
        this.priority = priority;
        this.intervalMillis = intervalMillis;
        this.minUpdateIntervalMillis = minUpdateIntervalMillis;
        this.maxUpdates = maxUpdates;
    }

    /** Balanced power accuracy, one update an hour. */
    @Deprecated
    public static LocationRequest create() {
        return new Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 60 * 60 * 1000L).build();
    }

    public int getPriority() {
        return priority;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public long getMinUpdateIntervalMillis() {
        return minUpdateIntervalMillis;
    }

    public int getMaxUpdates() {
        return maxUpdates;
    }

    @Override
    public String toString() {
        return "LocationRequest(priority=" + priority + ", interval=" + intervalMillis
                + "ms, minUpdateInterval=" + minUpdateIntervalMillis + "ms, maxUpdates="
                + maxUpdates + ")";
    }

    public static final class Builder {
        private final int priority;
        private final long intervalMillis;
        private long minUpdateIntervalMillis = -1;
        private int maxUpdates = Integer.MAX_VALUE;

        public Builder(int priority, long intervalMillis) {
            if (!Priority.isValid(priority)) {
                throw new IllegalArgumentException("unknown priority " + priority);
            }
            if (intervalMillis < 0) {
                throw new IllegalArgumentException("negative interval " + intervalMillis);
            }
            this.priority = priority;
            this.intervalMillis = intervalMillis;
        }

        /** The shortest time between updates; by default the interval itself. */
        public Builder setMinUpdateIntervalMillis(long minUpdateIntervalMillis) {
            if (minUpdateIntervalMillis < 0) {
                throw new IllegalArgumentException("negative interval " + minUpdateIntervalMillis);
            }
            this.minUpdateIntervalMillis = minUpdateIntervalMillis;
            return this;
        }

        /** How many updates to deliver before the request ends; by default no limit. */
        public Builder setMaxUpdates(int maxUpdates) {
            if (maxUpdates <= 0) {
                throw new IllegalArgumentException("maxUpdates must be positive: " + maxUpdates);
            }
            this.maxUpdates = maxUpdates;
            return this;
        }

        public LocationRequest build() {
            // With an interval of 5000, a minimum of 8000 gives 5000 and an unset minimum (-1)
            // also gives 5000.
            long min = minUpdateIntervalMillis < 0 ? intervalMillis
                    : Math.min(minUpdateIntervalMillis, intervalMillis);
            return new LocationRequest(priority, intervalMillis, min, maxUpdates);
        }
    }
}
