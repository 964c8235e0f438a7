// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: the device's position is the platform's last known location (android.location.LocationManager, GPS else network), in the coordinate type the option asks for.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Starts and stops location requests and hands each result to the registered listeners on the
 * main thread. A result is the platform's last known location (GPS, else network), converted from
 * WGS84 to the option's coordinate type (gcj02, the default, or bd09ll), with the address from the
 * platform's Geocoder when the option asks for it; TypeGpsLocation only for a GPS fix with openGps
 * on, else TypeNetWorkLocation. With no location (or no permission) the result is "no fix":
 * TypeCriteriaException, latitude and longitude Double.MIN_VALUE. While started, a scan span of
 * 1000 ms or more repeats the request at that interval.
 */
public class LocationClient {
    /** How long an attempt to get a fix takes before it reports (a real one takes a while too). */
    private static final long ATTEMPT_MS = 300;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // The Geocoder may go to the network: locate off the main thread, report on it
            final LocationClientOption asked = option;
            new Thread(() -> {
                BDLocation location = locate(asked);
                handler.post(() -> {
                    if (!started) {
                        return;
                    }
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                    if (started && option.scanSpan >= 1000) {
                        handler.postDelayed(report, option.scanSpan);
                    }
                });
            }).start();
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private BDLocation locate(LocationClientOption asked) {
        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeCriteriaException);
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            boolean gps = fix != null;
            if (!gps) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (fix == null) {
                return location;
            }
            location.setLocType(gps && asked.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
            double[] ll = convert(fix.getLatitude(), fix.getLongitude(), asked.coorType);
            location.setLatitude(ll[0]);
            location.setLongitude(ll[1]);
            if (asked.isNeedAddress && Geocoder.isPresent()) {
                List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    location.addrStr = found.get(0).getAddressLine(0);
                    location.city = found.get(0).getLocality();
                }
            }
        } catch (SecurityException | java.io.IOException e) {
            // no location permission, or the Geocoder could not answer: what was found stays
        }
        return location;
    }

    /**
     * WGS84 to GCJ-02 (the published offset on the Krasovsky ellipsoid, inside China only), and
     * GCJ-02 to BD-09 for "bd09ll"; any other type ("wgs84") stays as it is.
     */
    static double[] convert(double lat, double lng, String coorType) {
        if (!"gcj02".equalsIgnoreCase(coorType) && !"bd09ll".equalsIgnoreCase(coorType)) {
            return new double[]{lat, lng};
        }
        if (lng >= 72.004 && lng <= 137.8347 && lat >= 0.8293 && lat <= 55.8271) {
            double a = 6378245.0, ee = 0.00669342162296594323, x = lng - 105.0, y = lat - 35.0;
            double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                    + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                    + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
            double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                    + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                    + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
            double radLat = lat / 180.0 * Math.PI, magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat), sqrtMagic = Math.sqrt(magic);
            lat += dLat * 180.0 / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
            lng += dLng * 180.0 / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        }
        if ("bd09ll".equalsIgnoreCase(coorType)) {
            double xPi = Math.PI * 3000.0 / 180.0;
            double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
            double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
            return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
        }
        return new double[]{lat, lng};
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.postDelayed(report, ATTEMPT_MS);
        }
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.removeCallbacks(report);
        handler.postDelayed(report, ATTEMPT_MS);
        return 0;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
