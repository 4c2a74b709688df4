// Stand-in for Google Play services' GCM network manager (com.google.android.gms.gcm), not served:
// a task that GcmNetworkManager runs every period seconds.
package com.google.android.gms.gcm;

public class PeriodicTask {

    final Class<? extends GcmTaskService> service;

    final long period;

    final String tag;

    private PeriodicTask(Builder builder) {
        this.service = builder.service;
        this.period = builder.period;
        this.tag = builder.tag;
    }

    public static class Builder {

        private Class<? extends GcmTaskService> service;

        private long period;

        private String tag;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        /** The period in seconds. */
        public Builder setPeriod(long period) {
            this.period = period;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Accepted; the stand-in runs tasks whatever the network state. */
        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        /** Accepted; the stand-in runs tasks whatever the charging state. */
        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
