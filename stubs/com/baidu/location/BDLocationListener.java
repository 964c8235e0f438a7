// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: LocationClient reports the platform's last known location.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
