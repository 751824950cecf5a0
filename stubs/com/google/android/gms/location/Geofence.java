// Stand-in for Google Play services location (com.google.android.gms.location.Geofence): a circular region whose
// entry or exit is reported.
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    int getTransitionTypes();

    double getLatitude();

    double getLongitude();

    float getRadius();

    /** Expiry as an elapsedRealtime in ms, or NEVER_EXPIRE. */
    long getExpirationTime();

    final class Builder {

        private String requestId;
        private int transitionTypes;
        private boolean regionSet;
        private double latitude;
        private double longitude;
        private float radius;
        private Long expirationDuration;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.regionSet = true;
            return this;
        }

        /** How long the geofence lives, in ms, or NEVER_EXPIRE. */
        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis;
            return this;
        }

        public Geofence build() {
            if (requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (transitionTypes == 0) {
                throw new IllegalArgumentException("Transitions types not set.");
            }
            if (!regionSet) {
                throw new IllegalArgumentException("Geofence region not set.");
            }
            if (expirationDuration == null) {
                throw new IllegalArgumentException("Expiration not set.");
            }
            // Unlike Play services, this stub accepts GEOFENCE_TRANSITION_DWELL without a
            // loitering delay: it has no setLoiteringDelay, while the real build() throws for a
            // dwell geofence lacking a non-negative one.
            final long expirationTime = expirationDuration < 0 ? NEVER_EXPIRE
                    : android.os.SystemClock.elapsedRealtime() + expirationDuration;
            final String id = requestId;
            final int types = transitionTypes;
            final double lat = latitude;
            final double lng = longitude;
            final float r = radius;
            return new Geofence() {
                @Override
                public String getRequestId() {
                    return id;
                }

                @Override
                public int getTransitionTypes() {
                    return types;
                }

                @Override
                public double getLatitude() {
                    return lat;
                }

                @Override
                public double getLongitude() {
                    return lng;
                }

                @Override
                public float getRadius() {
                    return r;
                }

                @Override
                public long getExpirationTime() {
                    return expirationTime;
                }

                @Override
                public String toString() {
                    return "Geofence[" + id + " (" + lat + "," + lng + ") r=" + r + "m transitions=" + types + "]";
                }
            };
        }
    }
}
