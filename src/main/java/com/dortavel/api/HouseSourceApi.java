/*
 * Wraps the HouseSource server endpoints as static calls. Each call builds an ApiRequest for one
 * path and hands its observable, with the caller's StringObserver, to RequestScheduler.schedule.
 * Callers either pass a ready parameter map, which goes through as given, or pass typed values
 * that are copied into a fresh map under the key names the endpoints read. The two search methods
 * read a request entity and leave optional filters out of the map when they are unset. No state is
 * kept between calls, so the methods can be used in any order.
 */
package com.dortavel.api;

import android.support.v4.util.ArrayMap;

import com.dortavel.entity.house.DongOfficeAndCommercialSourceSearchListRequestEntity;
import com.dortavel.entity.house.DongSourceSearchListRequestEntity;
import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;
import java.util.Map;

public class HouseSourceApi {

    /**
     * 查询房源库总数
     * @param param
     * @param observer
     */
    public static void getSourceLibraryCount(Map<String, Object> param, StringObserver observer) {
        // Every method in this class repeats this pattern: the path string selects the endpoint,
        // param is passed through untouched, and execute() produces the ApiRequest whose
        // observable is scheduled on the next line.
        ApiRequest request = ApiRequest.builder("HouseSource/GetSourceLibraryCount", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 获取全部房源
     * @param param
     * @param observer
     */
    public static void getAllSource(Map<String, Object> param, StringObserver observer) {
        ApiRequest request = ApiRequest.builder("HouseSource/GetAllSource", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 获取推荐房源列表
     * @param param
     * @param observer
     */
    public static void getRecommendSourceV2(Map<String, Object> param, StringObserver observer) {
        ApiRequest request = ApiRequest.builder("HouseSource/GetRecommendSourceV2", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 推荐房源
     * @param param
     * @param observer
     */
    public static void recommendSource(Map<String, Object> param, StringObserver observer) {
        ApiRequest request = ApiRequest.builder("HouseSource/RecommendSource", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 取消推荐房源
     * @param param
     * @param observer
     */
    public static void cancelRecommendSource(Map<String, Object> param, StringObserver observer) {
        ApiRequest request = ApiRequest.builder("HouseSource/CancelRecommendSource", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 房源操作
     * @param param
     * @param observer
     */
    public static void operateHouseSource(Map<String, Object> param, StringObserver observer) {
        ApiRequest request = ApiRequest.builder("HouseSource/HouseSourceOperateV2", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 获取房源列表
     * @param param
     * @param observer
     */
    public static void getHouseSourceV4(Map<String, Object> param, StringObserver observer) {
        ApiRequest request = ApiRequest.builder("HouseSource/GetHouseSourceV4", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 获取房源详细
     * @param param
     * @param observer
     */
    public static void getSourceById(Map<String, Object> param, StringObserver observer) {
        // The path targets the V3 variant of GetSourceById even though the method name carries no
        // version, so renaming the method must leave this string alone.
        ApiRequest request = ApiRequest.builder("HouseSource/GetSourceByIdV3", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 获取房源列表
     * @param param
     * @param observer
     */
    public static void getHouseSourceList(Map<String, Object> param, StringObserver observer) {
        // Shares its Javadoc title with getHouseSourceV4 and getHouseSourceV5, yet each of the
        // three posts to its own path; choose between them by endpoint, not by description.
        ApiRequest request = ApiRequest.builder("HouseSource/GetHouseSourceList", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 根据房源id获取用户信息
     *
     * @param HouseSourceId
     * @param observer
     */
    public static void getUserInfoByHouseSourceId(int HouseSourceId, int DemandType, StringObserver observer) {
        // ArrayMap is sized for the two keys added below, and these key spellings are the
        // parameter names given to the request builder.
        Map<String, Object> param = new ArrayMap<>(2);
        param.put("HouseSourceId", HouseSourceId);
        param.put("DemandType", DemandType);

        ApiRequest request = ApiRequest.builder("HouseSource/GetUserInfoByHouseSourceId", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 检查备案证书
     * @param userId
     * @param observer
     */
    public static void checkRecordCert(int userId, StringObserver observer) {
        // Capacity 2 is only an initial size hint; a single key is stored, spelled lower-case
        // userId, unlike the capitalised keys elsewhere in this class.
        Map<String, Object> param = new ArrayMap<>(2);
        param.put("userId", userId);
        ApiRequest request = ApiRequest.builder("HouseSource/CheckRecordCert", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 获取房源列表
     * @param pageIndex
     * @param observer
     */
    public static void getHouseSourceV5(int pageIndex, int houseType, StringObserver observer) {
        Map<String, Object> param = new ArrayMap<>(2);
        param.put("PageIndex", pageIndex);
        param.put("HouseType", houseType);
        ApiRequest request = ApiRequest.builder("HouseSource/GetHouseSourceV5", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 获取推荐房源列表
     *
     * @param isClearCache
     * @param observer
     */
    public static void getRecommendSourceList(boolean isClearCache, StringObserver observer) {
        // No parameter map is built here, so null is given to the builder, and the caller's
        // isClearCache value goes straight into setCacheEnabled with no inversion.
        ApiRequest request = ApiRequest.builder("HouseSource/GetRecommendSourceList", null)
                .setCacheEnabled(isClearCache)
                .execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * Paged form of getRecommendSourceList: it sends only PageIndex to the 4Page path and passes
     * isClearCache to setCacheEnabled in the same way.
     */
    public static void getRecommendSourceListForPage(int page, boolean isClearCache, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("PageIndex", page);
        ApiRequest request = ApiRequest.builder("HouseSource/GetRecommendSourceList4Page", param)
                .setCacheEnabled(isClearCache)
                .execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 搜索地产房源
     * @param requestdata
     * @param observer
     */
    public static void searchDongSources(DongSourceSearchListRequestEntity requestdata, StringObserver observer) {
        // Filters are added only when set, so an unset filter reaches the builder as an absent key
        // rather than as an empty value.
        Map<String, Object> param = new ArrayMap();
        // SourceType and PageIndex are always added, whatever their values.
        param.put("SourceType", requestdata.SourceType);
        param.put("PageIndex", requestdata.PageIndex);
        // Each string-like filter is skipped when it is null or equal to the empty string; for
        // example, Key "", AreaId null, Order -1 and every other filter unset leave a map holding
        // just SourceType, PageIndex and UnitTypeStr.
        if (requestdata.Key != null && !"".equals(requestdata.Key)) {
            param.put("Key", requestdata.Key);
        }
        if (requestdata.AreaId != null && !"".equals(requestdata.AreaId)) {
            param.put("AreaId", requestdata.AreaId);
        }
        if (requestdata.PriceFrom != null && !"".equals(requestdata.PriceFrom)) {
            param.put("PriceFrom", requestdata.PriceFrom);
        }
        if (requestdata.PriceTo != null && !"".equals(requestdata.PriceTo)) {
            param.put("PriceTo", requestdata.PriceTo);
        }
        if (requestdata.Feature != null && !"".equals(requestdata.Feature)) {
            param.put("Feature", requestdata.Feature);
        }
        // Order uses -1 as its unset marker instead of null; 0 or any other value is sent.
        if (requestdata.Order != -1) {
            param.put("Order", requestdata.Order);
        }
        if (requestdata.Decoration != null && !"".equals(requestdata.Decoration)) {
            param.put("Decoration", requestdata.Decoration);
        }
        if (requestdata.Direct != null && !"".equals(requestdata.Direct)) {
            param.put("Direct", requestdata.Direct);
        }
        if (requestdata.HouseType != null && !"".equals(requestdata.HouseType)) {
            param.put("HouseType", requestdata.HouseType);
        }
        if (requestdata.RentType != null && !"".equals(requestdata.RentType)) {
            param.put("RentType", requestdata.RentType);
        }
        // UnitTypeStr is put with no check, so a null or empty value still appears under its key;
        // ArrayMap accepts null values.
        param.put("UnitTypeStr", requestdata.UnitTypeStr);

        ApiRequest request = ApiRequest.builder("HouseSource/GetDongSourceSearchList", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 搜索商办房源
     * @param requestdata
     * @param observer
     */
    public static void searchBusinessSources(DongOfficeAndCommercialSourceSearchListRequestEntity requestdata, StringObserver observer) {
        // Follows searchDongSources, but the unset marker differs per field: 0 for HouseType and
        // BusinessStatus, -1 for Order, and null or the empty string for the rest.
        Map<String, Object> param = new ArrayMap();
        param.put("SourceType", requestdata.SourceType);
        // A HouseType of 0 leaves the key out, so 0 can never be sent as a house type.
        if (requestdata.HouseType != 0) {
            param.put("HouseType", requestdata.HouseType);
        }

        if (requestdata.Key != null && !"".equals(requestdata.Key)) {
            param.put("Key", requestdata.Key);
        }
        if (requestdata.AreaId != null && !"".equals(requestdata.AreaId)) {
            param.put("AreaId", requestdata.AreaId);
        }
        if (requestdata.PriceFrom != null && !"".equals(requestdata.PriceFrom)) {
            param.put("PriceFrom", requestdata.PriceFrom);
        }
        if (requestdata.PriceTo != null && !"".equals(requestdata.PriceTo)) {
            param.put("PriceTo", requestdata.PriceTo);
        }
        if (requestdata.BusinessStatus != 0) {
            param.put("BusinessStatus", requestdata.BusinessStatus);
        }
        if (requestdata.Decoration != null && !"".equals(requestdata.Decoration)) {
            param.put("Decoration", requestdata.Decoration);
        }
        if (requestdata.Level != null && !"".equals(requestdata.Level)) {
            param.put("Level", requestdata.Level);
        }
        if (requestdata.Attr != null && !"".equals(requestdata.Attr)) {
            param.put("Attr", requestdata.Attr);
        }

        // PageIndex is always added, whatever its value.
        param.put("PageIndex", requestdata.PageIndex);

        if (requestdata.Order != -1) {
            param.put("Order", requestdata.Order);
        }
        ApiRequest request = ApiRequest.builder("HouseSource/GetBusinessSearchList", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 找房-根据需求搜索地产房源
     *
     * @param sourceType
     * @param areaId
     * @param priceFrom
     * @param priceTo
     * @param unitTypeStr
     * @param observer
     */
    public static void getDongSourceSearchListByDemand(int sourceType, int areaId, int priceFrom, int priceTo, String unitTypeStr, StringObserver observer) {
        // Unlike the entity-based search, every value here is sent unconditionally, including 0
        // for areaId or the prices and a null unitTypeStr.
        HashMap<String, Object> param = new HashMap<>();
        param.put("SourceType", sourceType);
        param.put("AreaId", areaId);
        param.put("PriceFrom", priceFrom);
        param.put("PriceTo", priceTo);
        param.put("UnitTypeStr", unitTypeStr);

        ApiRequest request = ApiRequest.builder("HouseSource/GetDongSourceSearchListByDemand", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    /**
     * 找房-地产经纪人房源列表
     *
     * @param sourceType
     * @param userId
     * @param page
     * @param order
     * @param observer
     */
    public static void getDongSourceListByAgent(int sourceType, Integer userId, int page, int order, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        // A null userId omits AgentUserId entirely; any non-null value, 0 included, is sent.
        if (userId != null) {
            param.put("AgentUserId", userId);
        }
        param.put("SourceType", sourceType);
        param.put("PageIndex", page);
        // Order is always sent here, with none of the -1 skip used by the search methods.
        param.put("Order", order);

        ApiRequest request = ApiRequest.builder("HouseSource/GetDongSourceListByAgent", param).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }
}
