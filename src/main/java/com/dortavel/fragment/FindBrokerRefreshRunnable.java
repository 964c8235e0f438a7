package com.dortavel.fragment;

/**
 * 延迟触发的刷新：还没定位过就开始定位（定位结果会请求附近经纪人），已定位则直接按当前地图范围请求
 */
class FindBrokerRefreshRunnable implements Runnable {
    private final FindBrokerFragment fragment;

    FindBrokerRefreshRunnable(FindBrokerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Because it runs after a delay, it skips a paused fragment or a map view that has been
        // destroyed.
        if (fragment.isPaused || fragment.mapView == null) {
            return;
        }
        if (fragment.hasLocated) {
            fragment.requestNearbyBrokers();
        } else {
            // start is called here without the isStarted check that the location button uses.
            fragment.locationClient.start();
        }
    }
}
