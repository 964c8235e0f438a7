// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: keeps state, draws no map, searches find nothing.
package com.baidu.mapapi.map;

import android.os.Bundle;

/** Something added to the map; kept by the map until removed or cleared. */
public abstract class Overlay {
    BaiduMap map;
    Bundle extraInfo;
    int zIndex;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
