// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: keeps state, draws no map, searches find nothing.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private String address;

    ReverseGeoCodeResult(LatLng location) {
        this.location = location;
    }

    /** The point that was asked about. */
    public LatLng getLocation() {
        return location;
    }

    /** The address found there, or null when nothing was found. */
    public String getAddress() {
        return address;
    }
}
