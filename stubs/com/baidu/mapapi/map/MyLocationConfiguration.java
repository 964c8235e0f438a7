// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: keeps state, draws no map, searches find nothing.
package com.baidu.mapapi.map;

/** How the user's own position is shown (the stand-in shows none, but keeps the setting). */
public class MyLocationConfiguration {
    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }
}
