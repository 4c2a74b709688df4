// Stand-in for Twitter's Android SDK (not served): a search area, sent as "lat,long,radius+unit".
package com.twitter.sdk.android.core.services.params;

public class Geocode {
    public final double latitude;
    public final double longitude;
    public final int radius;
    /** "km" or "mi". */
    public final String unit;

    public Geocode(double latitude, double longitude, int radius, String unit) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.unit = unit;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude + "," + radius + unit;
    }
}
