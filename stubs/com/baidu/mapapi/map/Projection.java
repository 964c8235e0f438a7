// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: keeps state, draws no map, searches find nothing.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts between screen pixels and coordinates for the map's current centre, zoom and view size,
 * on a Mercator projection where one pixel is 2^(18 - zoom) metres at the equator.
 */
public final class Projection {
    private static final double R = 6378137.0;
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    private double metresPerPixel() {
        return Math.pow(2, 18 - status.zoom);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return R * Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    public Point toScreenLocation(LatLng latLng) {
        double mpp = metresPerPixel();
        double dx = R * Math.toRadians(latLng.longitude - status.target.longitude) / mpp;
        double dy = (mercatorY(latLng.latitude) - mercatorY(status.target.latitude)) / mpp;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 - dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double mpp = metresPerPixel();
        double longitude = status.target.longitude + Math.toDegrees((point.x - width / 2.0) * mpp / R);
        double y = mercatorY(status.target.latitude) + (height / 2.0 - point.y) * mpp;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }
}
