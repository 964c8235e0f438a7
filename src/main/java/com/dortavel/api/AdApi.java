/*
 * Wraps the ad endpoints. Each static method packs its arguments into a parameter map, builds an
 * ApiRequest for an endpoint path and executes it. It then hands the result to
 * RequestScheduler.send with the caller's StringObserver, so replies reach the caller only through
 * that observer.
 */
package com.dortavel.api;

import java.util.HashMap;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

public class AdApi {

    public static void loadAd(int adType, StringObserver observer) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("AdType", adType);

        ApiRequest request = ApiRequest.builder("Ad/GetAD", parameters).cacheable(true).build();
        RequestScheduler.send(request.execute(), observer);
    }
    /**
     * Unlike loadAd and addAdClick, which fix cacheable to true, this method lets the caller
     * choose, and it sends null instead of a parameter map.
     */
    public static void loadIndexAd(boolean cacheable, StringObserver observer) {
        ApiRequest request = ApiRequest.builder("Ad/GetIndexAd",null).cacheable(cacheable).build();
        RequestScheduler.send(request.execute(), observer);
    }

    public static void addAdClick(int adId, StringObserver observer) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("AdId", adId);

        ApiRequest request = ApiRequest.builder("Ad/AddAdClick", parameters).cacheable(true).build();
        RequestScheduler.send(request.execute(), observer);
    }
}
