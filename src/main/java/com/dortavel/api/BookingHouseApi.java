/*
 * Sends requests to the BookingHouse endpoints for listing, creating, confirming, cancelling and
 * evaluating bookings, and for the related checks. Each method copies its arguments into a map
 * under the server's key names, builds a "BookingHouse/..." request, executes it, and hands the
 * observable and the observer to RequestScheduler.schedule. Only GetBookingHouseList,
 * GetEvaluateInfo and GetEvaluationDetail set refresh to true; the other calls leave the builder's
 * default. The outcome reaches the caller only through the StringObserver.
 */
package com.dortavel.api;

import com.dortavel.net.ApiRequest;
import com.dortavel.net.StringObserver;
import com.dortavel.net.auth.RequestScheduler;

import java.util.HashMap;
import java.util.Map;

public class BookingHouseApi {
    public static void getBookingHouseList(int pageIndex, int pageSize, int status, StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("PageIndex", pageIndex);
        map.put("PageSize", pageSize);
        map.put("Status", status);
        // pageIndex and pageSize are passed through unchecked, together with the status filter,
        // and refresh is forced on.
        ApiRequest request = ApiRequest.builder("BookingHouse/GetBookingHouseList", map).setRefresh(true).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void evaluate(int bookingId, int star, int evaluateType, String evaluateText, final StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("BookingId", bookingId);
        map.put("Star", star);
        map.put("EvaluateType", evaluateType);
        // evaluateText is sent as plain text; unlike ArticleApi.replyArticle, nothing URL-encodes
        // it here.
        map.put("EvaluateText", evaluateText);
        ApiRequest request = ApiRequest.builder("BookingHouse/Evaluate", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void booking(int brokerId, int sourceId, int bookingSourceType, int projectId, String broekrName, String projectName, String touid, String bookingDate, final StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        // Several key names differ from the parameter names: broekrName goes under BrokerName,
        // bookingSourceType under SourceType, and touid under ToUID.
        map.put("BrokerId", brokerId);
        map.put("BrokerName", broekrName);
        map.put("SourceId", sourceId);
        map.put("SourceType", bookingSourceType);
        map.put("ProjectId", projectId);
        map.put("ProjectName", projectName);
        // bookingDate is a string sent exactly as the caller formatted it; it is not parsed or
        // checked here.
        map.put("BookingDate", bookingDate);
        map.put("ToUID", touid);

        ApiRequest request = ApiRequest.builder("BookingHouse/BookingV3", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void confirmBooking(int bookingId, String bookingDate, StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("BookingId", bookingId);
        map.put("BookingDate", bookingDate);
        ApiRequest request = ApiRequest.builder("BookingHouse/ConfirmBooking", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void cancelBooking(int bookingId, int cancelType, String cancelReason, StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("BookingId", bookingId);
        // cancelType goes out under CancelReasonType, next to the free-text CancelReason.
        map.put("CancelReasonType", cancelType);
        map.put("CancelReason", cancelReason);
        ApiRequest request = ApiRequest.builder("BookingHouse/CancelBooking", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void overBooking(int bookingId, StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("BookingId", bookingId);
        ApiRequest request = ApiRequest.builder("BookingHouse/OverBooking", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getEvaluateInfo(int brokerId, StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("BrokerId", brokerId);
        // Refresh is forced on, as it is for the evaluation detail list.
        ApiRequest request = ApiRequest.builder("BookingHouse/GetEvaluateInfo", map).setRefresh(true).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void isCanBooking(int userId, int sourceId, int sourceType, StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("BrokerId", userId);
        map.put("SourceId", sourceId);
        map.put("SourceType", sourceType);

        ApiRequest request = ApiRequest.builder("BookingHouse/IsCanBooking", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getEvaluationDetail(int brokerId, int pageIndex, int pageSize, StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("BrokerId", brokerId);
        map.put("PageIndex", pageIndex);
        map.put("PageSize", pageSize);
        // Paging values are sent unchecked, and refresh is forced on.
        ApiRequest request = ApiRequest.builder("BookingHouse/GetEvaluationDetail", map).setRefresh(true).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void sendSystemMsg(int bookingId, StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        // This endpoint takes the booking id under BookingHouseId, not the BookingId key used by
        // the other booking calls.
        map.put("BookingHouseId", bookingId);
        ApiRequest request = ApiRequest.builder("BookingHouse/SendSystemMsg", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void isCanOver(int bookingId, StringObserver observer) {
        Map<String, Object> map = new HashMap<>();
        map.put("BookingId", bookingId);
        ApiRequest request = ApiRequest.builder("BookingHouse/IsCanOver", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }

    public static void getBookingSource(Map<String, Object> map, StringObserver observer) {
        // The caller's map is sent unchanged, so its keys must match what GetBookingSourceV2
        // expects.
        ApiRequest request = ApiRequest.builder("BookingHouse/GetBookingSourceV2", map).execute();
        RequestScheduler.schedule(request.toObservable(), observer);
    }
}
