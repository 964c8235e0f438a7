// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: there is no positioning service, every request reports no fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
