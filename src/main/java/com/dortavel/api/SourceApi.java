/*
 * Manages listings through the YZZZZS module. It can fetch the list and one listing's detail,
 * change a price, call CancelSource, DeleteSource and CompleteSource on one listing, and add rent
 * or sell listings from a caller-built map. Every method builds a "YZZZZS/..." request, executes
 * it and schedules it for the observer with RequestScheduler.schedule; none of them sets a refresh
 * flag. Each per-listing call addresses a listing by the SourceId and SourceType pair, so both
 * values must be given together.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;
import java.util.Map;

public class SourceApi {
    /**
     * 获取用户的房源列表
     *
     * @param observer
     */
    public static void getMyHouseList(StringObserver observer) {
        // Sends no parameters (a null map).
        ApiRequest request = ApiRequest.builder("YZZZZS/GetMyHouseList", null).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 修改房源价格
     *
     * @param sourceId   房源id
     * @param sourceType 房源类型
     * @param price      房源价格
     * @param observer
     */
    public static void adjustPrice(int sourceId, int sourceType, int price, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("SourceId", sourceId);
        params.put("SourceType", sourceType);
        // price is an int, so only whole amounts can be sent, in whatever unit the server expects.
        params.put("Price", price);

        ApiRequest request = ApiRequest.builder("YZZZZS/AdjustPrice", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 撤销房源
     *
     * @param sourceId   房源id
     * @param sourceType 房源类型
     * @param observer
     */
    public static void cancelSource(int sourceId, int sourceType, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("SourceId", sourceId);
        // Cancel, delete and detail all send only the SourceId and SourceType pair.
        params.put("SourceType", sourceType);

        ApiRequest request = ApiRequest.builder("YZZZZS/CancelSource", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 刪除房源
     *
     * @param sourceId   房源id
     * @param sourceType 房源类型
     * @param observer
     */
    public static void deleteSource(int sourceId, int sourceType, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("SourceId", sourceId);
        params.put("SourceType", sourceType);

        ApiRequest request = ApiRequest.builder("YZZZZS/DeleteSource", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 完成房源
     *
     * @param sourceId   房源id
     * @param sourceType 房源类型
     * @param price      价格
     * @param observer
     */
    public static void completeSource(int sourceId, int sourceType, int price, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("SourceId", sourceId);
        params.put("SourceType", sourceType);
        // CompleteSource also carries a final price, in the same int form as AdjustPrice.
        params.put("Price", price);

        ApiRequest request = ApiRequest.builder("YZZZZS/CompleteSource", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 房源明细
     *
     * @param sourceId sourceId
     * @param observer
     */
    public static void getSourceDetail(int sourceId, int sourceType, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("SourceId", sourceId);
        // The detail lookup needs sourceType as well as sourceId, even though the doc comment
        // names only the id.
        params.put("SourceType", sourceType);

        ApiRequest request = ApiRequest.builder("YZZZZS/GetSourceDetail", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 房源管理-上架房源
     * @param params
     * @param observer
     */
    public static void addRentSource(HashMap<String,Object> params, final StringObserver observer) {
        // The caller builds the whole parameter map; no keys are added or checked here.
        // addSellSource works the same way against AddSellSource.
        ApiRequest request = ApiRequest.builder("YZZZZS/AddRentSource", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 房源管理-上架房源
     * @param params
     * @param observer
     */
    public static void addSellSource(HashMap<String,Object> params, final StringObserver observer) {
        ApiRequest request = ApiRequest.builder("YZZZZS/AddSellSource", params).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }
}
