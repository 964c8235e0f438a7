// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: keeps state, draws no map, searches find nothing.
package com.baidu.mapapi.map;

/** Gesture switches; the stand-in handles no rotate or overlook gestures, so there is nothing to switch. */
public final class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
