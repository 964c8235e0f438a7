package com.dortavel.stubserver;

/*
 * Part of the stand-in for the app's own server (see StubServer): Demand, RentDemand,
 * Broker, BookingHouse and Expert paths. Buyers' and tenants' demands, the brokers who answer
 * them, viewing bookings and their evaluations, experts' schedules and consultation orders.
 */

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import static com.dortavel.stubserver.StubServer.*;
import static com.dortavel.stubserver.StubServer.Store.num;
import static com.dortavel.stubserver.StubServer.Store.str;

final class Demands {
    private static final String[] BOOKING_TEXT = {"", "待经纪人确认", "待您确认", "未开始", "待结束", "已结束"};
    private static final String[] AM = {"09:00", "10:00", "11:00"}, PM = {"14:00", "15:00", "16:00"};

    private Demands() {
    }

    static void register(StubServer s) {
        Store db = s.db;
        // ---- demands (1 buy, 2 rent)
        s.on("Demand/SendDemandV5", r -> {
            JsonObject d = send(db, r, 1);
            return new Reply(obj("DemandId", num(d, "DemandId"), "IsRepetition", num(d, "IsRepetition"), "LastReadDate", now()), null, "需求已发送");
        });
        s.on("RentDemand/SendRentDemandV2", r -> {
            JsonObject d = send(db, r, 2);
            return new Reply(obj("RentDemandId", num(d, "DemandId"), "IsRepetition", num(d, "IsRepetition"), "LastReadDate", now(),
                    "PushCount", brokers(db).size()), null, "需求已发送");
        });
        s.on("Demand/GetDemandListV3", r -> r.page(myDemands(db, r, 1), 0));
        s.on("RentDemand/GetRentDemandListV2", r -> obj("RentDemandList", r.pageList(myDemands(db, r, 2), 0)));
        s.on("Demand/GetDemandInfoByIdV2", r -> info(db, demand(db, r)));
        s.on("RentDemand/GetRentDemandInfoById", r -> info(db, demand(db, r)));
        s.on("Demand/RevocationDemand", r -> revoke(demand(db, r)));
        s.on("RentDemand/RevocationRentDemand", r -> revoke(demand(db, r)));
        s.on("Demand/DeleteDemandById", r -> remove(db, demand(db, r)));
        s.on("RentDemand/DeleteRentDemandById", r -> remove(db, demand(db, r)));
        s.on("Demand/GetDemandHouseV3", r -> obj("DemandHouseList", matchedHouses(db, r, demand(db, r))));
        s.on("RentDemand/GetRentDemandHouseV2", r -> obj("RentDemandHouseList", matchedHouses(db, r, demand(db, r))));
        s.on("Demand/GetAllDemandHouseListV2", r -> allMatched(db, r, 1));
        s.on("RentDemand/GetAllRentDemandHouseListV2", r -> allMatched(db, r, 2));
        s.on("Demand/GetProjectListByKey", r -> projectsByKey(db, r.s("Keyword")));
        s.on("Demand/GetProjectList", r -> projectsByKey(db, r.s("Keyword")));
        s.on("Demand/GetDemandKnockBrockerListV3", r -> knocks(db, r, 1));
        s.on("RentDemand/GetRentDemandKnockBrockerListV2", r -> knocks(db, r, 2));
        s.on("Demand/UpdateDemandSourceStatusV5", r -> {
            JsonObject k = db.need("knocks", "RecordId", r.i("RecordId"));
            if (num(db.need("demands", "DemandId", num(k, "DemandId")), "UserId") != num(r.me(), "UserId")) throw new Fail(500, "无权操作");
            k.addProperty("KnockStatus", 1);
            k.addProperty("IsRead", 1);
            JsonObject b = db.need("users", "UserId", num(k, "BrokerId"));
            boolean blocked = db.linked("links", num(b, "UserId"), "block", r.uid());
            return obj("RejectionEnum", blocked ? 4 : 2, "BlockStatus", blocked ? 4 : 2, "UserId", num(b, "UserId"), "UserType", num(b, "UserType"),
                    "NeteaseId", str(b, "NeteaseId"), "PushContent", "您好，我对这套房源感兴趣");
        });
        s.on("Demand/GetMatchHouseList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (String pair : r.s("AgentUserDemandIdList").split(",")) {
                String[] p = pair.split("[|_:]");
                if (p.length < 2) continue;
                int broker = Integer.parseInt(p[0].trim()), demandId = Integer.parseInt(p[1].trim());
                JsonObject d = db.get("demands", "DemandId", demandId);
                List<JsonObject> hs = d == null ? new ArrayList<>() : db.where("houses", h -> num(h, "BrokerId") == broker && matches(d, h, "Huxing"));
                l.add(obj("AgentUserId", broker, "DemandId", demandId, "Count", hs.size(), "DataList", hs.stream().limit(3)
                        .map(h -> obj("Title", str(h, "Title"), "Price", str(h, "PriceText"), "ImageUrl", str(h, "ImageUrl"), "UnitType", str(h, "HuXing"),
                                "SourceLink", str(h, "SourceUrl"), "BuildingArea", str(h, "BuildingArea"), "ProjectName", str(h, "ProjectName"),
                                "Orientation", str(h, "Orientation"))).collect(Collectors.toList())));
            }
            return l;
        });
        s.on("Demand/GetDemandMatchNewSourceList", r -> {
            List<JsonObject> l = newMatches(db, r, 0);
            JsonObject b = brokers(db).stream().findFirst().orElse(null);
            return obj("List", l.stream().limit(5).collect(Collectors.toList()), "NewServer", b == null ? null : obj("PhotoUrl", str(b, "UserFace"),
                    "NickName", str(b, "NickName"), "ServerText", "为您匹配了" + l.size() + "套新房源", "AgentInfo", str(b, "Company")));
        });
        s.on("Demand/GetDemandMatchNewSourceList4Page", r -> r.page(newMatches(db, r, r.i("SourceType")), 0));
        s.on("Demand/IgnoreAgentServer", r -> {
            db.toggle("links", num(r.me(), "UserId"), "ignore", r.i("BrokerId"), true);
            return null;
        });

        // ---- brokers and districts
        // each list starts with its "全部" row: AreaId 0 on the top level, the parent's id below it
        s.on("Broker/GetSearchDistrictList", r -> {
            List<JsonObject> l = new ArrayList<>(db.where("districts", d -> num(d, "ParentId") == r.i("AreaId")));
            if (!l.isEmpty()) l.add(0, obj("AreaId", r.i("AreaId"), "AreaName", "全部", "ParentId", r.i("AreaId"), "isSelect", false));
            return l;
        });
        s.on("Broker/GetAllSearchDistrictList", r -> db.where("districts", d -> num(d, "ParentId") == 0).stream()
                .map(d -> with(d, "AreaList", db.where("districts", c -> num(c, "ParentId") == num(d, "AreaId")))).collect(Collectors.toList()));
        s.on("Broker/GetAgentServerList", r -> r.page(agentServers(db, r, 0), 0));
        s.on("Broker/GetSimpleAgentServerList", r -> r.page(agentServers(db, r, r.i("AgentUserId")), 0));

        // ---- viewing bookings
        s.on("BookingHouse/GetBookingSourceV2", r -> {
            JsonObject h = Houses.view(db, Houses.house(db, r.i("SourceId")), r.uid(), false, 0);
            return with(h, "ServerTime", now(), "Pirce", num(h, "Price"));
        });
        s.on("BookingHouse/IsCanBooking", r -> {
            int me = num(r.me(), "UserId");
            if (me == r.i("BrokerId")) return obj("ErrorStatus", 1, "ErrorMsg", "不能预约自己的房源");
            boolean open = db.all("bookings").stream().anyMatch(b -> num(b, "CustomId") == me && num(b, "SourceId") == r.i("SourceId")
                    && num(b, "CancelStatus") == 0 && num(b, "BookingStatus") < 5);
            return open ? obj("ErrorStatus", 2, "ErrorMsg", "您已预约过该房源") : obj("ErrorStatus", 0, "ErrorMsg", "");
        });
        s.on("BookingHouse/BookingV3", r -> {
            JsonObject me = r.me();
            JsonObject h = Houses.house(db, r.i("SourceId"));
            JsonObject b = db.need("users", "UserId", r.i("BrokerId") > 0 ? r.i("BrokerId") : num(h, "BrokerId"));
            if (db.linked("links", num(b, "UserId"), "block", num(me, "UserId")))
                return answer(b, 4, 1, "对方已拒收您的消息", 0);
            if (clash(db, num(me, "UserId"), r.s("BookingDate"), 0)) return answer(b, 2, 7, "不能和已约的看房时间相差小于半小时!", 0);
            JsonObject bk = db.add("bookings", obj("CustomId", num(me, "UserId"), "BrokerId", num(b, "UserId"), "SourceId", num(h, "SourceId"),
                    "SourceType", num(h, "SourceType"), "ProjectId", num(h, "ProjectId"), "ProjectName", str(h, "ProjectName"),
                    "BookingDate", r.s("BookingDate"), "BookingStatus", 1, "CancelStatus", 0, "CreateDate", now(), "BookingPlace", str(h, "Address"),
                    "IsEvaluation", false, "IsComplain", false, "CustomMiss", false), "BookingHouseId");
            return answer(b, 2, 0, "预约成功", num(bk, "BookingHouseId"));
        });
        s.on("BookingHouse/SendSystemMsg", r -> {
            JsonObject bk = db.need("bookings", "BookingHouseId", r.i("BookingHouseId"));
            db.add("messages", obj("ToUserId", num(bk, "BrokerId"), "MsgType", 3, "Title", "看房预约", "MsgContent",
                    str(r.me(), "NickName") + "预约了" + str(bk, "BookingDate") + "看房", "SendDate", now()), "Id");
            return answer(db.need("users", "UserId", num(bk, "BrokerId")), 2, 0, "", num(bk, "BookingHouseId"));
        });
        s.on("BookingHouse/GetBookingHouseList", r -> {
            int me = num(r.me(), "UserId"), status = r.i("Status");
            boolean rent = status >= 10;
            return r.pageList(db.where("bookings", b -> (num(b, "CustomId") == me || num(b, "BrokerId") == me)
                    && (num(b, "SourceType") == 2) == rent && inTab(b, status % 10)), 0).stream().map(b -> booking(db, b, me)).collect(Collectors.toList());
        });
        s.on("BookingHouse/ConfirmBooking", r -> {
            JsonObject b = myBooking(db, r);
            if (num(b, "CancelStatus") != 0) return obj("RejectionEnum", 2, "ErrorStatus", 7, "ErrorMsg", "该预约已取消");
            if (r.has("BookingDate")) b.addProperty("BookingDate", r.s("BookingDate"));
            b.addProperty("BookingStatus", 3);
            return obj("RejectionEnum", 2, "ErrorStatus", 0, "ErrorMsg", "", "BookingHouseId", num(b, "BookingHouseId"));
        });
        s.on("BookingHouse/CancelBooking", r -> {
            JsonObject b = myBooking(db, r);
            if (num(b, "BookingStatus") == 5) return obj("ErrorStatus", 7, "ErrorMsg", "看房已结束，不能取消");
            boolean mine = num(b, "CustomId") == r.uid();
            b.addProperty("CancelStatus", mine ? 1 : 2);
            b.addProperty("CancelStatusText", mine ? "您已取消预约" : "对方已取消预约");
            b.addProperty("CancelReason", r.s("CancelReason"));
            b.addProperty("CancelReasonType", r.i("CancelReasonType"));
            return obj("ErrorStatus", 0, "ErrorMsg", "", "BookingHouseId", num(b, "BookingHouseId"));
        });
        s.on("BookingHouse/IsCanOver", r -> {
            JsonObject b = myBooking(db, r);
            return num(b, "BookingStatus") >= 3 && num(b, "CancelStatus") == 0 ? obj("ErrorStatus", 0, "ErrorMsg", "")
                    : obj("ErrorStatus", 7, "ErrorMsg", "预约尚未确认，不能结束");
        });
        s.on("BookingHouse/OverBooking", r -> {
            JsonObject b = myBooking(db, r);
            if (num(b, "BookingStatus") < 3 || num(b, "CancelStatus") != 0) return obj("ErrorStatus", 7, "ErrorMsg", "预约尚未确认，不能结束");
            b.addProperty("BookingStatus", 5);
            return obj("ErrorStatus", 0, "ErrorMsg", "", "BookingHouseId", num(b, "BookingHouseId"));
        });
        s.on("BookingHouse/Evaluate", r -> {
            JsonObject b = myBooking(db, r);
            if (num(b, "BookingStatus") != 5) throw new Fail(500, "看房结束后才能评价");
            if (b.get("IsEvaluation").getAsBoolean()) throw new Fail(500, "已评价过");
            b.addProperty("IsEvaluation", true);
            b.addProperty("Star", r.i("Star"));
            b.addProperty("EvaluateType", r.i("EvaluateType")); // a mask of the evaluateTypes ticked, bit Id - 1
            b.addProperty("EvalStr", r.s("EvaluateText"));
            b.addProperty("EvalDate", now());
            return new Reply(null, null, "评价成功");
        });
        s.on("BookingHouse/GetEvaluateInfo", r -> {
            JsonObject u = db.need("users", "UserId", r.i("BrokerId"));
            List<JsonObject> ev = evaluations(db, num(u, "UserId"));
            List<JsonObject> kinds = db.where("evaluateTypes", t -> true).stream().map(t -> with(t, "Count",
                    ev.stream().filter(e -> (num(e, "EvaluateType") & 1 << num(t, "Id") - 1) != 0).count())).collect(Collectors.toList());
            return obj("UserId", num(u, "UserId"), "UserType", num(u, "UserType"), "UserPhone", str(u, "Phone"), "NickName", str(u, "NickName"),
                    "UserFace", str(u, "UserFace"), "StarLevel", num(u, "StarLevel"), "EvaluationCount", ev.size(), "Evaluation", kinds,
                    "BookingHouseCount", db.where("bookings", b -> num(b, "BrokerId") == num(u, "UserId")).size());
        });
        s.on("BookingHouse/GetEvaluationDetail", r -> r.pageList(evaluations(db, r.i("BrokerId")), 0).stream().map(b -> {
            JsonObject c = db.get("users", "UserId", num(b, "CustomId"));
            return obj("RecordId", num(b, "BookingHouseId"), "BookingHouseId", num(b, "BookingHouseId"), "Star", num(b, "Star"), "UserId", num(c, "UserId"),
                    "NickName", str(c, "NickName"), "EvaluateDate", str(b, "EvalDate"), "EvaluateText", str(b, "EvalStr"),
                    "ReplyDate", str(b, "ReplyDate"), "ReplyText", str(b, "ReplyStr"));
        }).collect(Collectors.toList()));

        // ---- experts and consultation orders
        s.on("Expert/GetExpertTypeList", r -> obj("List", db.all("expertTypes"), "AdList", db.where("ads", a -> num(a, "AdType") == 20)));
        s.on("Expert/GetExpertUserList", r -> r.page(db.where("experts", e -> r.i("Type") == 0 || num(e, "Type") == r.i("Type")).stream().map(e -> expert(db, e))
                .filter(e -> (str(e, "NickName") + str(e, "UserDesc")).contains(r.s("Key"))).collect(Collectors.toList()), 0));
        s.on("Expert/GetExpertSetDayList", r -> {
            JsonObject e = db.need("experts", "UserId", r.i("ExpertUserId"));
            List<JsonObject> days = new ArrayList<>();
            for (int i = 1; i <= 7; i++) {
                String day = day(i);
                days.add(obj("SetDay", date(day).getTime(), "IsSubscribe", slots(db, num(e, "UserId"), day).stream().anyMatch(x -> x.get("IsCanSubscribe").getAsBoolean())));
            }
            return obj("List", days, "RulePageUrl", str(db.state.getAsJsonObject("app"), "H5Base") + "/expert/rule", "UserInfo", expert(db, e));
        });
        s.on("Expert/GetExpertSetTimePointList", r -> {
            String day = r.s("SetDay").length() >= 10 ? r.s("SetDay").substring(0, 10) : r.s("SetDay");
            List<JsonObject> l = slots(db, r.i("ExpertUserId"), day);
            return obj("SetDay", day, "AmList", l.subList(0, AM.length), "PmList", l.subList(AM.length, l.size()));
        });
        s.on("Expert/CreateOrder", r -> {
            JsonObject me = r.me();
            JsonObject e = db.need("experts", "UserId", r.i("ExpertUserId"));
            String day = r.s("SetDay").length() >= 10 ? r.s("SetDay").substring(0, 10) : r.s("SetDay");
            List<String> ids = Arrays.asList(r.s("SetIdStr").split(","));
            List<JsonObject> free = slots(db, num(e, "UserId"), day);
            List<String> points = free.stream().filter(x -> ids.contains(str(x, "SetId"))).map(x -> str(x, "TimePoint")).collect(Collectors.toList());
            if (points.isEmpty() || free.stream().anyMatch(x -> ids.contains(str(x, "SetId")) && !x.get("IsCanSubscribe").getAsBoolean()))
                throw new Fail(500, "所选时段已被预约");
            JsonObject o = db.add("orders", obj("UserId", num(me, "UserId"), "ExpertUserId", num(e, "UserId"), "SetDay", day, "SetIdStr", r.s("SetIdStr"),
                    "PointList", points, "PayPrice", points.size() * num(e, "Price"), "Title", r.s("Title"), "PayPhone", r.s("PayPhone"),
                    "OrderStatus", 1, "CreateTime", System.currentTimeMillis()), "OrderId");
            return obj("OrderId", num(o, "OrderId"));
        });
        s.on("Expert/GetMyOrderListToUser", r -> {
            int me = num(r.me(), "UserId");
            return r.page(db.where("orders", o -> num(o, "UserId") == me).stream().map(o -> order(db, o)).collect(Collectors.toList()), 0);
        });
        s.on("Expert/GetMyOrderListToExpert", r -> {
            int me = num(r.me(), "UserId");
            JsonObject page = r.page(db.where("orders", o -> num(o, "ExpertUserId") == me).stream().map(o -> order(db, o)).collect(Collectors.toList()), 0);
            page.addProperty("Remark", "用户支付后请按时为其解答");
            return page;
        });
        s.on("Expert/getorderinfo", r -> {
            JsonObject o = db.need("orders", "OrderId", r.i("OrderId"));
            long left = Math.max(0, num(o, "OrderStatus") == 1 ? o.get("CreateTime").getAsLong() + 30 * 60_000 - System.currentTimeMillis() : 0);
            return obj("PayPrice", num(o, "PayPrice"), "OverplusPayTime", left / 1000, "Desc", str(o, "Title"));
        });
        s.on("Expert/CheckIsNeedAlertBeforeChat", r -> obj("IsNeedAlert", needAlert(db, r.uid(), r.i("ChatUserId"))));
        s.on("Expert/GetSubscribeInfo", r -> obj("IsNeedAlert", needAlert(db, r.uid(), r.has("ExpertUserId") ? r.i("ExpertUserId") : r.i("UserId"))));
        s.on("Expert/SendMessageToExpertOrder", r -> {
            JsonObject o = db.need("orders", "OrderId", r.i("OrderId"));
            if (num(o, "UserId") != num(r.me(), "UserId")) throw new Fail(500, "无权操作");
            db.add("messages", obj("ToUserId", num(o, "ExpertUserId"), "MsgType", 4, "Title", "咨询预约", "MsgContent",
                    str(r.me(), "NickName") + "预约了您" + str(o, "SetDay") + "的咨询", "SendDate", now()), "Id");
            return null;
        });
    }

    // ---------------------------------------------------------------- demands

    static JsonObject demand(Store db, Req r) {
        JsonObject d = db.need("demands", "DemandId", r.i("DemandId"));
        if (num(d, "UserId") != num(r.me(), "UserId")) throw new Fail(500, "需求不存在");
        return d;
    }

    static JsonObject send(Store db, Req r, int type) {
        int me = num(r.me(), "UserId");
        int area = r.i("Area"), from = r.i("PriceFrom"), to = r.has("PriceTo") ? r.i("PriceTo") : r.i("Price"), beds = r.i("Beds");
        JsonObject same = db.all("demands").stream().filter(d -> num(d, "UserId") == me && num(d, "DemandType") == type && d.get("IsActive").getAsBoolean()
                && num(d, "AreaId") == area && num(d, "PriceFrom") == from && num(d, "PriceTo") == to && num(d, "Huxing") == beds).findFirst().orElse(null);
        if (same != null) return with(same, "IsRepetition", 1);
        JsonObject a = db.get("districts", "AreaId", area);
        JsonObject parent = a == null ? null : db.get("districts", "AreaId", num(a, "ParentId"));
        String unit = type == 1 ? "万" : "元";
        JsonObject d = db.add("demands", obj("UserId", me, "DemandType", type, "AreaId", area, "AreaName", a == null ? "不限" : str(a, "AreaName"),
                "XZQId", parent == null ? area : num(parent, "AreaId"), "XZQName", parent == null ? str(a, "AreaName") : str(parent, "AreaName"),
                "Price", to, "PriceFrom", from, "PriceTo", to, "PriceStr", (from > 0 ? from + "-" : "") + (to > 0 ? to + unit : "不限"),
                "Huxing", beds, "HuxingStr", rooms(beds), "HouseHuxing", rooms(beds),
                "Message", r.s("Message"), "Location", "", "Date", System.currentTimeMillis(), "LastReadDate", System.currentTimeMillis(),
                "LastMatchDate", System.currentTimeMillis(), "IsActive", true, "IsPushBroker", true), "DemandId");
        d.addProperty("IsRepetition", 0);
        return d;
    }

    /**
     * A house (or owner's listing, rooms under roomsField) fits the demand's kind, area, price and rooms.
     * A demand's Huxing (the Beds sent) is a mask of room counts: 1, 2, 4 and 8 for one to four and more rooms.
     */
    static boolean matches(JsonObject d, JsonObject h, String roomsField) {
        int to = num(d, "PriceTo"), from = num(d, "PriceFrom"), price = num(h, "Price"), rooms = num(h, roomsField);
        return num(h, "SourceType") == num(d, "DemandType") && (num(d, "AreaId") == 0 || num(h, "AreaId") == num(d, "AreaId") || num(h, "XZQId") == num(d, "AreaId"))
                && (to == 0 || price <= to) && price >= from && (num(d, "Huxing") == 0 || rooms > 0 && (num(d, "Huxing") & 1 << Math.min(rooms, 4) - 1) != 0);
    }

    /** The room counts of a Huxing mask as text ("2室,3室"), or 不限. */
    static String rooms(int mask) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < 4; i++) if ((mask & 1 << i) != 0) l.add(i == 3 ? "4室以上" : (i + 1) + "室");
        return l.isEmpty() ? "不限" : String.join(",", l);
    }

    static String describe(JsonObject d) {
        return str(d, "AreaName") + "/" + str(d, "HuxingStr") + "/" + str(d, "PriceStr");
    }

    static List<JsonObject> myDemands(Store db, Req r, int type) {
        int me = num(r.me(), "UserId");
        return db.where("demands", d -> num(d, "UserId") == me && num(d, "DemandType") == type).stream().map(d -> {
            List<JsonObject> hs = db.where("houses", h -> matches(d, h, "Huxing"));
            long read = d.get("LastReadDate").getAsLong();
            return with(d, "HouseSouceCount", hs.size(), "UnReadCount", hs.stream().filter(h -> h.get("CheckDate").getAsLong() > read).count(),
                    "NewHouseSourceIds", hs.stream().map(h -> str(h, "SourceId")).collect(Collectors.joining(",")),
                    "ResponseBrokerCount", db.where("knocks", k -> num(k, "DemandId") == num(d, "DemandId")).stream().map(k -> num(k, "BrokerId")).distinct().count());
        }).collect(Collectors.toList());
    }

    static JsonObject info(Store db, JsonObject d) {
        List<JsonObject> hs = db.where("houses", h -> matches(d, h, "Huxing"));
        long owners = db.where("ownerHouses", o -> num(o, "RStatus") == 1 && num(o, "CheckStatus") == 2 && matches(d, o, "UnitType")).size();
        return obj("DemandId", num(d, "DemandId"), "Price", num(d, "Price"), "PriceFrom", num(d, "PriceFrom"), "PriceTo", num(d, "PriceTo"),
                "AreaName", str(d, "AreaName"), "XZQ", str(d, "XZQName"), "Huxing", str(d, "HuxingStr"), "ProjectName", str(d, "ProjectName"),
                "IsMatch", hs.isEmpty() ? 0 : 1, "HouseCount", hs.size(), "IsPopup", hs.isEmpty(), "IsPushBroker", d.get("IsPushBroker").getAsBoolean(),
                "BrokerCount", hs.stream().map(h -> num(h, "BrokerId")).distinct().count(), "MatchOther", 0, "YZMatchCount", owners, "YZMatchOther", owners > 0);
    }

    static Object revoke(JsonObject d) {
        d.addProperty("IsActive", false);
        return new Reply(null, null, "需求已撤销");
    }

    static Object remove(Store db, JsonObject d) {
        db.all("demands").remove(d);
        db.remove("knocks", k -> num(k, "DemandId") == num(d, "DemandId"));
        return new Reply(null, null, "需求已删除");
    }

    /** The brokers' houses that fit the demand, newest first (MyDemandHouse); reading them marks them read. */
    static List<JsonObject> matchedHouses(Store db, Req r, JsonObject d) {
        List<JsonObject> l = Houses.sorted(db.where("houses", h -> matches(d, h, "Huxing")), sortOrder(r));
        d.addProperty("LastReadDate", System.currentTimeMillis());
        return r.pageList(l, 0).stream().map(h -> with(Houses.view(db, h, r.uid(), false, 1), "DemandId", num(d, "DemandId"),
                "MatchDate", h.get("CheckDate").getAsLong(), "CollectDate", 0, "LastReadDate", h.get("CheckDate").getAsLong(),
                "IsRead", 1, "Source", 1)).collect(Collectors.toList());
    }

    /** The match lists' sort menu (SortPopupWindow: 1 总价最高, 2 总价最低, 3 面积最大, 4 面积最小) as the house lists' Order (1 price up, 2 down, 3 area up, 4 down). */
    static int sortOrder(Req r) {
        int o = r.i("Order");
        return o >= 1 && o <= 4 ? o + (o % 2 == 1 ? 1 : -1) : o;
    }

    static JsonObject allMatched(Store db, Req r, int type) {
        int me = num(r.me(), "UserId");
        List<JsonObject> ds = db.where("demands", d -> num(d, "UserId") == me && num(d, "DemandType") == type && d.get("IsActive").getAsBoolean());
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : Houses.sorted(new ArrayList<>(db.all("houses")), sortOrder(r))) {
            JsonObject d = ds.stream().filter(x -> matches(x, h, "Huxing")).findFirst().orElse(null);
            if (d != null) l.add(with(Houses.view(db, h, r.uid(), false, 1), "DemandId", num(d, "DemandId"), "DemandAreaName", str(d, "AreaName"),
                    "DemandProjectName", str(d, "ProjectName"), "DemandHuxing", str(d, "HuxingStr"), "DemandPriceFrom", num(d, "PriceFrom"),
                    "DemandPriceTo", num(d, "PriceTo"), "MatchDate", h.get("CheckDate").getAsLong(), "LastReadDate", d.get("LastReadDate").getAsLong(), "Source", 1));
        }
        long read = ds.stream().mapToLong(d -> d.get("LastReadDate").getAsLong()).min().orElse(0);
        return obj("NewMatchCount", l.stream().filter(h -> h.get("MatchDate").getAsLong() > read).count(),
                "NewAdjustCount", l.stream().filter(h -> num(h, "AdPrice") > 0).count(), "HouseList", r.pageList(l, 0));
    }

    /** New houses that fit any of the user's demands (HomePageSource), for the home page. */
    static List<JsonObject> newMatches(Store db, Req r, int sourceType) {
        List<JsonObject> ds = r.user == null ? new ArrayList<>() : db.where("demands", d -> num(d, "UserId") == r.uid() && d.get("IsActive").getAsBoolean());
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : Houses.sorted(new ArrayList<>(db.all("houses")), 0)) {
            JsonObject d = ds.stream().filter(x -> matches(x, h, "Huxing") && (sourceType == 0 || num(h, "SourceType") == sourceType)).findFirst().orElse(null);
            if (d != null) l.add(with(Houses.view(db, h, r.uid(), true, -1), "DemandId", num(d, "DemandId"), "DemandInfo", describe(d),
                    "MatchDate", h.get("CheckDate").getAsLong()));
        }
        return l;
    }

    static List<JsonObject> projectsByKey(Store db, String key) {
        return db.where("projects", p -> str(p, "ProjectName").contains(key.trim())).stream()
                .map(p -> obj("ProjectId", num(p, "ProjectId"), "ProjectName", str(p, "ProjectName"), "ProjectFirstName", str(p, "Pinyin").isEmpty() ? "" : str(p, "Pinyin").substring(0, 1).toUpperCase(),
                        "AreaId", num(p, "AreaId"), "AreaName", str(p, "Area"), "PqId", num(p, "PqId"), "Pq", str(p, "PQ"))).collect(Collectors.toList());
    }

    /** The brokers who answered ("knocked on") the user's demands with a house. */
    static List<JsonObject> knocks(Store db, Req r, int type) {
        int me = num(r.me(), "UserId");
        return r.pageList(db.where("knocks", k -> {
            JsonObject d = db.get("demands", "DemandId", num(k, "DemandId"));
            return d != null && num(d, "UserId") == me && num(d, "DemandType") == type && (!r.has("DemandId") || num(d, "DemandId") == r.i("DemandId"));
        }), 0).stream().map(k -> {
            JsonObject d = db.get("demands", "DemandId", num(k, "DemandId"));
            JsonObject b = db.get("users", "UserId", num(k, "BrokerId"));
            JsonObject h = Houses.house(db, num(k, "SourceId"));
            return with(k, "BrokerName", str(b, "NickName"), "BrokerPhoto", str(b, "UserFace"), "BrokerPhone", str(b, "Phone"), "NeteaseId", str(b, "NeteaseId"),
                    "BrokerBranchName", str(b, "Company"), "BrokerAgentShortName", str(b, "Company"), "BrokerUserType", num(b, "UserType"),
                    "BrokerIntroduce", str(b, "Sign"), "BrokerAgentInfo", str(b, "Company"), "UID", str(h, "UID"), "SourceType", num(h, "SourceType"),
                    "Area", str(h, "Area"), "BuildingArea", str(h, "BuildingArea"), "ProjectName", str(h, "ProjectName"), "Huxing", str(h, "HuXing"),
                    "Price", str(h, "Price"), "SourceUrl", str(h, "SourceUrl"), "SourceImg", str(h, "ImageUrl"), "IsTrueText", str(h, "IsTrueText"),
                    "DemandArea", str(d, "AreaName"), "DemandHuxing", str(d, "HuxingStr"), "DemandPriceFrom", num(d, "PriceFrom"), "DemandPriceTo", num(d, "PriceTo"),
                    "DemandPrice", str(d, "PriceStr"), "DemandInfo", describe(d), "IsFavorite", db.linked("links", me, "house", num(h, "SourceId")) ? 1 : 0);
        }).collect(Collectors.toList());
    }

    static List<JsonObject> brokers(Store db) {
        return db.where("users", u -> num(u, "UserType") == 2);
    }

    /** Brokers serving the user's demands (AgentServerEntity), not ignored ones: the latest service of each, or all of one broker's. */
    static List<JsonObject> agentServers(Store db, Req r, int onlyBroker) {
        int me = num(r.me(), "UserId");
        List<JsonObject> mine = db.where("demands", d -> num(d, "UserId") == me);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : brokers(db)) {
            int id = num(b, "UserId");
            if (onlyBroker > 0 && id != onlyBroker || db.linked("links", me, "ignore", id)) continue;
            for (JsonObject d : mine) {
                long n = db.where("houses", h -> num(h, "BrokerId") == id && matches(d, h, "Huxing")).size();
                if (n == 0) continue;
                l.add(obj("UserId", id, "NeteaseId", str(b, "NeteaseId"), "UserFace", str(b, "UserFace"), "UserName", str(b, "NickName"),
                        "Company", str(b, "Company"), "ServerText", "为您的需求匹配了" + n + "套房源", "ServerCount", n,
                        "ServerDate", d.get("LastMatchDate").getAsLong(), "IsFriend", db.linked("links", me, "friend", id),
                        "DemandId", num(d, "DemandId"), "DemandInfo", describe(d)));
                if (onlyBroker == 0) break;
            }
        }
        return l;
    }

    // ---------------------------------------------------------------- bookings

    static JsonObject myBooking(Store db, Req r) {
        JsonObject b = db.need("bookings", "BookingHouseId", r.i("BookingId"));
        int me = num(r.me(), "UserId");
        if (num(b, "CustomId") != me && num(b, "BrokerId") != me) throw new Fail(500, "预约不存在");
        return b;
    }

    static JsonObject answer(JsonObject broker, int rejection, int error, String msg, int bookingId) {
        return obj("RejectionEnum", rejection, "ErrorStatus", error, "ErrorMsg", msg, "UserId", num(broker, "UserId"), "UserUId", num(broker, "CUid"),
                "UserType", num(broker, "UserType"), "AppSource", 1, "BookingHouseId", bookingId);
    }

    /** Another open booking of the user within half an hour of this time. */
    static boolean clash(Store db, int user, String date, int except) {
        Date when = date(date);
        return when != null && db.all("bookings").stream().anyMatch(b -> num(b, "CustomId") == user && num(b, "BookingHouseId") != except
                && num(b, "CancelStatus") == 0 && num(b, "BookingStatus") < 5 && date(str(b, "BookingDate")) != null
                && Math.abs(date(str(b, "BookingDate")).getTime() - when.getTime()) < 30 * 60_000);
    }

    /** List tabs: 0 all, 1 open, 2 waiting for me, 3 ended or cancelled. */
    static boolean inTab(JsonObject b, int tab) {
        boolean over = num(b, "BookingStatus") == 5 || num(b, "CancelStatus") != 0;
        return tab == 0 || tab == 1 && !over || tab == 2 && num(b, "BookingStatus") == 2 && !over || tab == 3 && over;
    }

    /** A booking as the user's list shows it (MyLookHouseEntity): CustomId and CustomName are the other side's (the broker for a customer). */
    static JsonObject booking(Store db, JsonObject b, int me) {
        JsonObject h = db.get("houses", "SourceId", num(b, "SourceId"));
        JsonObject other = db.get("users", "UserId", num(b, num(b, "CustomId") == me ? "BrokerId" : "CustomId"));
        int st = num(b, "BookingStatus");
        return obj("BookingHouseId", num(b, "BookingHouseId"), "SourceId", num(b, "SourceId"), "SourceType", num(b, "SourceType"),
                "ProjectId", num(b, "ProjectId"), "ProjectName", str(b, "ProjectName"), "SourceName", h == null ? "" : str(h, "Title"),
                "SourceUrl", str(h, "SourceUrl"), "SourceImg", str(h, "ImageUrl"), "Area", str(h, "Area"), "Huxing", str(h, "HuXing"),
                "Price", num(h, "Price"), "BuildingArea", num(h, "BuildingArea"), "GoodFlag", num(h, "GoodFlag") == 1,
                "IsCollectSource", db.linked("links", me, "house", num(b, "SourceId")), "BookingDate", str(b, "BookingDate"),
                "BookingPlace", str(b, "BookingPlace"), "CreateDate", str(b, "CreateDate"), "BookingStatus", st, "BookingStatusText", BOOKING_TEXT[st],
                "CancelStatus", num(b, "CancelStatus"), "CancelStatusText", str(b, "CancelStatusText"), "BrokerPhone", str(other, "Phone"),
                "CustomId", num(other, "UserId"), "CustomName", str(other, "NickName"), "CustomMiss", b.get("CustomMiss").getAsBoolean(),
                "CustomMissText", b.get("CustomMiss").getAsBoolean() ? "客户未到场" : "", "IsComplain", b.get("IsComplain").getAsBoolean(),
                "IsEvaluation", b.get("IsEvaluation").getAsBoolean(), "bViewEvaluation", b.get("IsEvaluation").getAsBoolean(), "Star", num(b, "Star"),
                "EvalStr", str(b, "EvalStr"), "EvalDate", str(b, "EvalDate"), "IsReply", !str(b, "ReplyStr").isEmpty(),
                "ReplyStr", str(b, "ReplyStr"), "ReplyDate", str(b, "ReplyDate"));
    }

    static List<JsonObject> evaluations(Store db, int brokerId) {
        return db.where("bookings", b -> num(b, "BrokerId") == brokerId && b.get("IsEvaluation").getAsBoolean());
    }

    // ---------------------------------------------------------------- experts

    static JsonObject expert(Store db, JsonObject e) {
        JsonObject u = db.get("users", "UserId", num(e, "UserId"));
        return with(e, "NickName", str(u, "NickName"), "UserFace", str(u, "UserFace"), "NeteaseId", str(u, "NeteaseId"),
                "FansCount", db.count("links", "follow", num(e, "UserId")), "PriceInfo", num(e, "Price") + "元/半小时");
    }

    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86_400_000L));
    }

    static Date date(String s) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"})
            try {
                return new SimpleDateFormat(f).parse(s);
            } catch (Exception ignored) {
            }
        return null;
    }

    /** The expert's half-hour slots of the day (BookingTimeEntity), free unless an order holds them. */
    static List<JsonObject> slots(Store db, int expert, String day) {
        List<String> taken = db.where("orders", o -> num(o, "ExpertUserId") == expert && str(o, "SetDay").equals(day) && num(o, "OrderStatus") != 3)
                .stream().flatMap(o -> Arrays.stream(str(o, "SetIdStr").split(","))).collect(Collectors.toList());
        List<JsonObject> l = new ArrayList<>();
        String[] all = new String[AM.length + PM.length];
        System.arraycopy(AM, 0, all, 0, AM.length);
        System.arraycopy(PM, 0, all, AM.length, PM.length);
        int dayNo = day.replace("-", "").hashCode() % 1000;
        for (int i = 0; i < all.length; i++) {
            String id = String.valueOf(Math.abs(dayNo) * 10 + i);
            l.add(obj("SetId", Integer.parseInt(id), "TimePoint", all[i], "IsCanSubscribe", !taken.contains(id), "isSelect", false));
        }
        return l;
    }

    /** A consultation order as the lists show it; OrderStatus 1 waiting for payment, 2 paid, 3 cancelled, 4 done. */
    static JsonObject order(Store db, JsonObject o) {
        JsonObject u = db.get("users", "UserId", num(o, "UserId")), e = db.get("users", "UserId", num(o, "ExpertUserId"));
        String[] text = {"", "待支付", "已支付", "已取消", "已完成"};
        return obj("OrderId", str(o, "OrderId"), "UserId", num(o, "UserId"), "NickName", str(u, "NickName"), "ExpertUserId", num(o, "ExpertUserId"),
                "ExpertNickName", str(e, "NickName"), "OrderStatus", num(o, "OrderStatus"), "OrderInfo", text[num(o, "OrderStatus")],
                "SetDay", str(o, "SetDay"), "PointList", o.get("PointList"));
    }

    /** Chatting with an expert needs a paid order (the app then warns before chatting). */
    static boolean needAlert(Store db, int user, int other) {
        return db.get("experts", "UserId", other) != null && db.where("orders", o -> num(o, "UserId") == user && num(o, "ExpertUserId") == other
                && num(o, "OrderStatus") == 2).isEmpty();
    }
}
