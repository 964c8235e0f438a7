// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: there is no positioning service, every request reports no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Starts and stops location requests and hands each result to the registered listeners on the
 * main thread. With no positioning service behind it, each result is "no fix": TypeServerError,
 * latitude and longitude Double.MIN_VALUE. While started, a scan span of 1000 ms or more repeats
 * the request at that interval.
 */
public class LocationClient {
    /** How long an attempt to get a fix takes before it reports (a real one takes a while too). */
    private static final long ATTEMPT_MS = 300;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation();
            location.setLocType(BDLocation.TypeServerError);
            location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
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
