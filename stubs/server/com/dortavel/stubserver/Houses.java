/*
 * Registers request handlers on the StubServer for routes on brokers' house listings, second-hand
 * and new-house projects, districts and owners' own listings, each answering from records in the
 * shared Store such as houses, projects, users, links, demands and ownerHouses. Lookups such as
 * house and mine throw Fail with a message when a record is absent or, in mine, not the caller's,
 * and the handlers build JSON shaped for the app from what they find. Filters (inArea, inPrice,
 * inRooms, coded, features) and sorted narrow and order records before r.page or r.pageList slices
 * them into pages, and view adds price units, specials, images, broker fields and flags to a deep
 * copy of a house. Collect, follow and recommend calls toggle entries in links, which view,
 * project and the collected, followed and recommended lists read back. Owner-listing handlers
 * change ownerHouses records in place: adding, repricing, changing status and deleting.
 */
package com.dortavel.stubserver;

/*
 * Part of the stand-in for the app's own server (see StubServer): HouseSource,
 * SecondHouseSource, EsfProject, Bol and YZZZZS paths. Houses for sale and rent (brokers'
 * listings), projects (second-hand communities and new-house projects), districts and the
 * owners' own listings.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.dortavel.stubserver.StubServer.*;
import static com.dortavel.stubserver.StubServer.Store.num;
import static com.dortavel.stubserver.StubServer.Store.str;

final class Houses {
    private Houses() {
    }

    static void register(StubServer s) {
        Store db = s.db;
        // ---- brokers' listings
        s.on("HouseSource/GetSourceByIdV3", r -> view(db, house(db, r.i("SourceId")), r.uid(), false, 0));
        s.on("HouseSource/GetUserInfoByHouseSourceId", r -> {
            JsonObject u = db.need("users", "UserId", num(house(db, r.i("HouseSourceId")), "BrokerId"));
            return obj("UserId", num(u, "UserId"), "NeteaseId", str(u, "NeteaseId"), "Company", str(u, "Company"), "UserName", str(u, "NickName"),
                    "UserPhone", str(u, "Phone"), "IsVip", u.has("IsVip") && u.get("IsVip").getAsBoolean(), "UserFace", str(u, "UserFace"),
                    "IsCollectSource", db.linked("links", r.uid(), "house", r.i("HouseSourceId")));
        });
        s.on("HouseSource/CheckRecordCert", r -> {
            JsonObject u = db.need("users", "UserId", r.i("userId"));
            if (str(u, "RecordCertUrl").isEmpty()) throw new Fail(500, "该经纪人暂无备案证明");
            String url = str(u, "RecordCertUrl"); // "/certs/...": kept by this server
            return url.startsWith("/") ? r.server.baseUrl().replaceAll("/api/$", "") + url : url;
        });
        s.on("HouseSource/HouseSourceOperateV2", r -> {
            house(db, r.i("HouseId"));
            boolean on = db.toggle("links", num(r.me(), "UserId"), "house", r.i("HouseId"), r.i("OperateType") == 1);
            return new Reply(null, null, on ? "收藏成功" : "已取消收藏");
        });
        s.on("HouseSource/GetHouseSourceV4", r -> r.pageList(collected(db, r), 0).stream()
                .map(h -> view(db, h, r.uid(), false, 1)).collect(Collectors.toList()));
        s.on("HouseSource/GetHouseSourceV5", r -> r.page(collected(db, r).stream()
                .map(h -> view(db, h, r.uid(), true, -1)).collect(Collectors.toList()), 0));
        s.on("HouseSource/GetSourceLibraryCount", r -> {
            int me = num(r.me(), "UserId");
            return List.of(obj("AllSourceCount", db.all("houses").size(), "RecommendSourceCount", db.targets("links", me, "recommend").size()));
        });
        s.on("HouseSource/GetAllSource", r -> r.pageList(db.where("houses", h -> (r.i("AreaId") == 0 || num(h, "AreaId") == r.i("AreaId"))
                && (r.i("HouseType") == 0 || kindOf(r.i("HouseType")) == num(h, "SourceType"))), 0)
                .stream().map(h -> view(db, h, r.uid(), false, 0)).collect(Collectors.toList()));
        s.on("HouseSource/GetRecommendSourceV2", r -> r.pageList(db.targets("links", num(r.me(), "UserId"), "recommend").stream()
                .map(id -> db.get("houses", "SourceId", id)).filter(h -> h != null).collect(Collectors.toList()), 0)
                .stream().map(h -> view(db, h, r.uid(), false, 0)).collect(Collectors.toList()));
        s.on("HouseSource/RecommendSource", r -> {
            JsonObject h = house(db, r.i("SourceId"));
            db.toggle("links", num(r.me(), "UserId"), "recommend", num(h, "SourceId"), true);
            db.add("recommendations", obj("UserId", r.uid(), "SourceId", num(h, "SourceId"), "Content", r.s("Content"), "Date", now()), "Id");
            return new Reply(null, null, "推荐成功");
        });
        s.on("HouseSource/CancelRecommendSource", r -> {
            db.toggle("links", num(r.me(), "UserId"), "recommend", r.i("SourceId"), false);
            return new Reply(null, null, "已取消推荐");
        });
        s.on("HouseSource/GetRecommendSourceList", r -> recommended(db).stream().limit(6).map(h -> view(db, h, r.uid(), true, -1)).collect(Collectors.toList()));
        s.on("HouseSource/GetRecommendSourceList4Page", r -> r.page(recommended(db).stream().map(h -> view(db, h, r.uid(), true, -1)).collect(Collectors.toList()), 0));
        s.on("HouseSource/GetHouseSourceList", r -> projectSources(db, r, r.has("ProjectId") ? r.i("ProjectId") : r.i("UserId"), 0));
        s.on("SecondHouseSource/GetProjectSourceList", r -> projectSources(db, r, r.i("ProjectId"), 0));
        s.on("HouseSource/GetDongSourceSearchList", r -> search(db, r, h -> num(h, "HouseKind") == 0 && coded(r.s("Direct"), DIRECTS.indexOf(str(h, "Orientation")))
                && coded(r.s("HouseType"), code(str(h, "HouseType"), "多层", 1, "电梯", 2, "别墅", 3))
                && (features(h) & r.i("Feature")) == r.i("Feature"), 0));
        s.on("HouseSource/GetBusinessSearchList", r -> search(db, r, h -> num(h, "HouseKind") == (r.i("HouseType") == 2 ? 2 : 1)
                && coded(r.s("BusinessStatus"), num(h, "BusinessStatus")) && coded(r.s("Level"), num(h, "Level")) && coded(r.s("Attr"), num(h, "Attr")), 1));
        s.on("HouseSource/GetDongSourceSearchListByDemand", r -> {
            List<JsonObject> l = db.where("houses", h -> num(h, "SourceType") == r.i("SourceType", 1) && num(h, "HouseKind") == 0
                    && inArea(h, r.i("AreaId")) && inPrice(h, r.i("PriceFrom"), r.i("PriceTo")) && inRooms(h, r.s("UnitTypeStr")));
            return obj("List", l.stream().map(h -> view(db, h, r.uid(), true, -1)).collect(Collectors.toList()), "IsPopup", l.isEmpty());
        });
        s.on("HouseSource/GetDongSourceListByAgent", r -> r.page(sorted(db.where("houses", h -> num(h, "BrokerId") == r.i("AgentUserId")
                && (r.i("SourceType") == 0 || num(h, "SourceType") == r.i("SourceType"))), r.i("Order"))
                .stream().map(h -> view(db, h, r.uid(), true, -1)).collect(Collectors.toList()), 0));

        // ---- second-hand communities
        s.on("SecondHouseSource/HouseAutoComplete", r -> db.where("projects", p -> (str(p, "ProjectName") + str(p, "Pinyin")).contains(r.s("KeyWord"))).stream()
                .map(p -> obj("GlobalId", num(p, "ProjectId"), "WYMC", str(p, "ProjectName"), "QPY", str(p, "Pinyin"),
                        "SPY", str(p, "Pinyin").replaceAll("[a-z]", ""), "TopicId", num(p, "TopicId"))).collect(Collectors.toList()));
        s.on("SecondHouseSource/GetSearchProjectData", r -> {
            List<JsonObject> l = esfSearch(db, r).stream().map(p -> project(db, p, r.uid())).collect(Collectors.toList());
            JsonObject page = r.page(l, 0);
            return obj("ProjectList", page.get("List"), "PageSize", num(page, "PageSize"), "TotalCount", l.size());
        });
        s.on("SecondHouseSource/GetProjectInfo", r -> projectInfo(db, r.i("ProjectId"), r.uid()));
        // a district's parts start with its "全部" row; the areas start with "不限" (Tag is the label shown instead of Key when set)
        s.on("SecondHouseSource/GetAreaData", r -> {
            List<JsonObject> l = new ArrayList<>(db.where("districts", d -> num(d, "ParentId") == r.i("AreaId")));
            l.add(0, obj("AreaId", r.i("AreaId"), "AreaName", "全部", "ParentId", r.i("AreaId")));
            return l;
        });
        s.on("SecondHouseSource/GetSearchData", r -> {
            List<JsonObject> areas = db.where("districts", d -> num(d, "ParentId") == 0).stream()
                    .map(d -> obj("Key", str(d, "AreaName"), "Value", num(d, "AreaId"), "Tag", "")).collect(Collectors.toList());
            areas.add(0, obj("Key", "不限", "Value", 0, "Tag", "区域"));
            return obj("AreaData", areas, "PriceData", db.state.get("priceOptions"), "OrderData", db.state.get("orderOptions"));
        });
        s.on("SecondHouseSource/GetConcernStatusList", r -> news(db, db.targets("links", num(r.me(), "UserId"), "esf"), false));
        s.on("EsfProject/GetProjectSearchList", r -> r.page(communities(db, r).stream().map(p -> project(db, p, r.uid())).collect(Collectors.toList()), 0));
        s.on("EsfProject/GetEsfProjectCollectList", r -> r.page(db.targets("links", num(r.me(), "UserId"), "esf").stream()
                .map(id -> db.get("projects", "ProjectId", id)).filter(p -> p != null).map(p -> project(db, p, r.uid())).collect(Collectors.toList()), 0));
        s.on("EsfProject/CollectEsfProject", r -> {
            JsonObject p = db.need("projects", "ProjectId", r.i("ProjectId"));
            boolean on = db.toggle("links", num(r.me(), "UserId"), "esf", num(p, "ProjectId"), !"false".equalsIgnoreCase(r.s("IsCollect")));
            return new Reply(obj("DemandId", 0, "IsRepetition", 0, "LastReadDate", now()), null, on ? "关注成功" : "已取消关注");
        });
        s.on("EsfProject/GetCollectEsfSource", r -> {
            List<String> ids = db.targets("links", num(r.me(), "UserId"), "esf");
            return r.page(db.where("houses", h -> ids.contains(str(h, "ProjectId"))).stream().map(h -> view(db, h, r.uid(), true, -1)).collect(Collectors.toList()), 0);
        });
        s.on("EsfProject/GetCollectEsfSubject", r -> {
            List<String> ids = db.targets("links", num(r.me(), "UserId"), "esf");
            return r.page(db.where("posts", p -> ids.contains(str(p, "ProjectId"))).stream().map(p -> Circles.subject(db, p, r.uid())).collect(Collectors.toList()), 0);
        });
        s.on("EsfProject/GetHuxingTab", r -> {
            JsonObject p = db.need("projects", "ProjectId", r.i("XmId"));
            List<JsonObject> tabs = new ArrayList<>();
            for (JsonObject e : objs(p.get("Layouts"))) {
                int hx = num(e, "Hx");
                if (tabs.stream().noneMatch(t -> num(t, "Hx") == hx))
                    tabs.add(obj("Hx", hx, "HxName", hx + "室", "HxCount", objs(p.get("Layouts")).stream().filter(x -> num(x, "Hx") == hx).count()));
            }
            return tabs;
        });
        s.on("EsfProject/GetHuxingList", r -> {
            JsonObject p = db.need("projects", "ProjectId", r.i("XmId"));
            return obj("UpdateTime", System.currentTimeMillis(), "List", objs(p.get("Layouts")).stream()
                    .filter(x -> r.i("Type") == 0 || num(x, "Hx") == r.i("Type")).collect(Collectors.toList()));
        });

        // ---- new-house projects (Bol)
        s.on("Bol/GetProjectInfoV3", r -> projectInfo(db, r.i("ProjectId"), r.uid()));
        s.on("Bol/BolConcert", r -> {
            JsonObject p = db.need("projects", "ProjectId", r.i("BolId"));
            boolean on = db.toggle("links", num(r.me(), "UserId"), "bol", num(p, "ProjectId"), r.i("ContentType") == 1);
            return new Reply(obj("AttentionStatus", on ? 1 : 0), null, on ? "关注成功" : "已取消关注");
        });
        s.on("Bol/MyConcertBolList", r -> {
            int who = r.i("OtherUserId") > 0 ? r.i("OtherUserId") : num(r.me(), "UserId");
            return r.pageList(db.targets("links", who, "bol").stream().map(id -> db.get("projects", "ProjectId", id)).filter(p -> p != null)
                    .map(p -> obj("BolId", num(p, "ProjectId"), "ProjectName", str(p, "ProjectName"), "Img", str(p, "ImageUrl"),
                            "ConcertStatus", db.linked("links", r.uid(), "bol", num(p, "ProjectId")) ? 2 : 1)).collect(Collectors.toList()), 0);
        });
        s.on("Bol/GetConcernStatusList", r -> news(db, db.targets("links", num(r.me(), "UserId"), "bol"), true));
        s.on("Bol/GetRecommendBolList", r -> obj("BolList", db.where("projects", p -> p.get("IsNew").getAsBoolean()).stream()
                .map(Houses::newHouse).collect(Collectors.toList()), "DealInfo", db.state.get("dealInfo")));
        s.on("Bol/GetBolListByArea", r -> obj("TipText", "为您推荐附近的新楼盘", "BolList", db.where("projects", p -> p.get("IsNew").getAsBoolean()
                && inArea(p, r.i("AreaId"))).stream().map(Houses::newHouse).collect(Collectors.toList())));

        // ---- owners' own listings (业主)
        s.on("YZZZZS/GetMyHouseList", r -> {
            int me = num(r.me(), "UserId");
            List<JsonObject> mine = db.where("ownerHouses", o -> num(o, "UserId") == me);
            return obj("IsCanSaleNew", mine.stream().filter(o -> num(o, "SourceType") == 1 && num(o, "RStatus") == 1).count() < 3,
                    "IsCanRentNew", mine.stream().filter(o -> num(o, "SourceType") == 2 && num(o, "RStatus") == 1).count() < 3,
                    "HouseList", mine.stream().map(o -> obj("Id", num(o, "SourceId"), "CheckStatus", num(o, "CheckStatus"), "RStatus", num(o, "RStatus"),
                            "Price", num(o, "Price"), "Unit", num(o, "SourceType") == 1 ? "万" : "元/月", "HouseInfo", ownerInfo(o),
                            "strRentType", num(o, "SourceType") == 2 ? (num(o, "RentType") == 2 ? "合租" : "整租") : "", "SourceType", num(o, "SourceType"),
                            "CountDown", 30, "ViewCount", num(o, "ViewCount"), "ProjectName", str(o, "ProjectName"), "SourceUrl", str(o, "SourceUrl")))
                            .collect(Collectors.toList()));
        });
        s.on("YZZZZS/GetSourceDetail", r -> mine(db, r));
        s.on("YZZZZS/AdjustPrice", r -> {
            JsonObject o = mine(db, r);
            o.addProperty("AdPrice", num(o, "Price"));
            o.addProperty("Price", r.i("Price"));
            return obj("SourceId", num(o, "SourceId"), "SourceType", num(o, "SourceType"), "Price", r.i("Price"));
        });
        s.on("YZZZZS/CancelSource", r -> ownerStatus(mine(db, r), 3));
        s.on("YZZZZS/CompleteSource", r -> {
            JsonObject o = mine(db, r);
            if (r.i("Price") > 0) o.addProperty("DealPrice", r.i("Price"));
            return ownerStatus(o, 2);
        });
        s.on("YZZZZS/DeleteSource", r -> {
            JsonObject o = mine(db, r);
            db.all("ownerHouses").remove(o);
            return obj("SourceId", num(o, "SourceId"), "SourceType", num(o, "SourceType"), "Price", num(o, "Price"));
        });
        s.on("YZZZZS/AddSellSource", r -> addOwnerHouse(db, r, 1));
        s.on("YZZZZS/AddRentSource", r -> addOwnerHouse(db, r, 2));
        s.on("Demand/GetSaleHouse", r -> obj("HouseInfo", ownerHouseInfo(db, db.need("ownerHouses", "SourceId", r.has("HouseId") ? r.i("HouseId") : r.i("SourceId")))));
        s.on("RentDemand/GetRentHouse", r -> obj("HouseInfo", ownerHouseInfo(db, db.need("ownerHouses", "SourceId", r.i("HouseId")))));
        s.on("Demand/GetUserSaleHouseList", r -> ownerMatches(db, r, 1, r.i("DemandId")));
        s.on("RentDemand/GetUserRentHouseList", r -> ownerMatches(db, r, 2, r.i("DemandId")));
        s.on("Demand/GetMatchDemandHouseList4ZSZZ", r -> ownerMatches(db, r, 1, 0));
        s.on("RentDemand/GetMatchRentDemandHouseList4ZSZZ", r -> ownerMatches(db, r, 2, 0));
    }

    // ---------------------------------------------------------------- houses

    static JsonObject house(Store db, int id) {
        JsonObject h = db.get("houses", "SourceId", id);
        if (h == null) throw new Fail(500, "该房源已下架");
        return h;
    }

    /** Sale is 1 and rent 2; the collect and booking calls send rent as 3. */
    static int kindOf(int houseType) {
        return houseType == 2 || houseType == 3 ? 2 : 1;
    }

    /**
     * The house as the app's entities read it: HouseSpecial is text ("a|b") or a list of
     * {Special, BackColor, WordColor}; ProjectImg is one URL (0), a list of URLs (1), a list of
     * {ThumbImage, BigImage} (2) or left out (-1).
     */
    static JsonObject view(Store db, JsonObject h, int me, boolean specialBeans, int img) {
        int id = num(h, "SourceId");
        JsonObject v = h.deepCopy();
        // the lists show Price with PriceText as its unit
        v.addProperty("PriceText", num(h, "SourceType") == 2 ? "元/月" : "万");
        List<String> special = strs(h.get("Specials"));
        if (specialBeans)
            v.add("HouseSpecial", arr(special.stream().map(t -> obj("Special", t, "BackColor", "#EAF4FF", "WordColor", "#3C8CE7")).collect(Collectors.toList())));
        else v.addProperty("HouseSpecial", String.join("|", special));
        List<String> images = strs(h.get("Images"));
        v.remove("ProjectImg");
        if (img == 0) v.addProperty("ProjectImg", images.isEmpty() ? "" : images.get(0));
        if (img == 1) v.add("ProjectImg", arr(images));
        if (img == 2) v.add("ProjectImg", arr(images.stream().map(u -> obj("ThumbImage", u, "BigImage", u)).collect(Collectors.toList())));
        v.addProperty("HouseImages", GSON.toJson(images.stream().map(u -> obj("ThumbImage", u, "BigImage", u)).collect(Collectors.toList())));
        boolean collected = db.linked("links", me, "house", id);
        v.addProperty("IsCollect", collected);
        v.addProperty("IsFavorite", collected ? 1 : 0);
        v.addProperty("IsRecommend", db.linked("links", me, "recommend", id));
        v.addProperty("RecommendCount", db.count("links", "recommend", id));
        JsonObject b = db.get("users", "UserId", num(h, "BrokerId"));
        if (b != null) {
            v.addProperty("BrokerName", str(b, "NickName"));
            v.addProperty("BrokerPhoto", str(b, "UserFace"));
            v.addProperty("NeteaseId", str(b, "NeteaseId"));
            v.addProperty("BrokerUserType", num(b, "UserType"));
            v.addProperty("TelePhoneNum", str(b, "Phone"));
            v.addProperty("BranchName", str(b, "Company"));
        }
        return v;
    }

    static List<JsonObject> collected(Store db, Req r) {
        int kind = kindOf(r.i("HouseType"));
        return db.targets("links", num(r.me(), "UserId"), "house").stream().map(id -> db.get("houses", "SourceId", id))
                .filter(h -> h != null && (r.i("HouseType") == 0 || num(h, "SourceType") == kind)).collect(Collectors.toList());
    }

    static List<JsonObject> recommended(Store db) {
        return db.all("houses").stream().filter(h -> db.count("links", "recommend", num(h, "SourceId")) > 0 || h.get("IsGood").getAsBoolean())
                .collect(Collectors.toList());
    }

    static boolean inArea(JsonObject o, int areaId) {
        return areaId == 0 || num(o, "AreaId") == areaId || num(o, "XZQId") == areaId;
    }

    static boolean inPrice(JsonObject o, int from, int to) {
        int p = num(o, "Price");
        return (from == 0 || p >= from) && (to == 0 || p <= to);
    }

    /** UnitTypeStr lists room counts ("2,3"); 5 stands for five and more. */
    static boolean inRooms(JsonObject o, String rooms) {
        if (rooms.trim().isEmpty() || "0".equals(rooms.trim())) return true;
        int n = num(o, "Huxing");
        return Arrays.stream(rooms.split(",")).map(String::trim).anyMatch(x -> x.equals(String.valueOf(n)) || "5".equals(x) && n >= 5);
    }

    /** Order: 1 price up, 2 price down, 3 area up, 4 area down, otherwise newest first. */
    static List<JsonObject> sorted(List<JsonObject> l, int order) {
        Comparator<JsonObject> c = order == 1 || order == 2 ? Comparator.comparingInt(h -> num(h, "Price"))
                : order == 3 || order == 4 ? Comparator.comparingInt(h -> num(h, "BuildingArea"))
                : Comparator.comparingLong(h -> -h.get("CheckDate").getAsLong());
        l.sort(order == 2 || order == 4 ? c.reversed() : c);
        return l;
    }

    /** The orientation codes of the list filters (东 1, 西 2, 南 3 ... 东西 10). */
    static final List<String> DIRECTS = Arrays.asList("", "东", "西", "南", "北", "东南", "西南", "东北", "西北", "南北", "东西");

    /** A filter of comma-separated codes: empty or "0" lets every record pass, else the record's code must be listed. */
    static boolean coded(String codes, int code) {
        String c = codes.trim();
        return c.isEmpty() || "0".equals(c) || Arrays.asList(c.split("\\s*,\\s*")).contains(String.valueOf(code));
    }

    /** The code of the first name (followed by its code) that the text contains, else 0. */
    static int code(String text, Object... nameCode) {
        for (int i = 0; i + 1 < nameCode.length; i += 2)
            if (text.contains((String) nameCode[i])) return (Integer) nameCode[i + 1];
        return 0;
    }

    /** The feature bits of a house's specials, as the lists' Feature filter sums them. */
    static int features(JsonObject h) {
        int bits = 0;
        for (String sp : strs(h.get("Specials")))
            bits |= code(sp, "近地铁", 1) | code(sp, "学位", 2) | code(sp, "随时看", 4) | code(sp, "满两年", 8) | code(sp, "红本", 16)
                    | code(sp, "唯一", 32768) | code(sp, "满五", 65536);
        return bits;
    }

    static JsonObject search(Store db, Req r, Predicate<JsonObject> kind, int base) {
        String key = r.s("Key").trim();
        List<JsonObject> l = sorted(db.where("houses", h -> kind.test(h) && num(h, "SourceType") == r.i("SourceType", 1)
                && (key.isEmpty() || (str(h, "Title") + str(h, "ProjectName") + str(h, "Area")).contains(key))
                && inArea(h, r.i("AreaId")) && inPrice(h, r.i("PriceFrom"), r.i("PriceTo")) && inRooms(h, r.s("UnitTypeStr"))
                && coded(r.s("Decoration"), code(str(h, "Decoration"), "普通", 1, "毛坯", 4, "精装", 5))
                && coded(r.s("RentType"), num(h, "RentTypeId"))), r.i("Order"));
        JsonObject page = r.page(l.stream().map(h -> view(db, h, r.uid(), true, -1)).collect(Collectors.toList()), base);
        JsonObject p = key.isEmpty() ? null : db.all("projects").stream().filter(x -> str(x, "ProjectName").contains(key)).findFirst().orElse(null);
        if (p != null) {
            boolean on = db.linked("links", r.uid(), "esf", num(p, "ProjectId"));
            page.add("CollectInfo", obj("ProjectId", num(p, "ProjectId"), "ProjectName", str(p, "ProjectName"), "PriceText", str(p, "Price") + str(p, "Unit"),
                    "PricePer", p.get("PricePer").getAsFloat(), "XZQ", str(p, "XZQ"), "PQ", str(p, "PQ"), "LinkUrl", str(p, "DetailUrl"),
                    "CollectText", on ? "已关注" : "关注小区", "IsCollect", on));
            page.add("DealInfo", obj("ProjectId", str(p, "ProjectId"), "ProjectName", str(p, "ProjectName"), "PriceText", str(p, "Price") + str(p, "Unit"),
                    "PricePer", p.get("PricePer").getAsFloat(), "XZQ", str(p, "XZQ"), "PQ", str(p, "PQ"), "LinkUrl", str(p, "DetailUrl")));
        }
        int beds = Arrays.stream(r.s("UnitTypeStr").split(",")).map(String::trim).filter(x -> x.matches("[1-9]"))
                .mapToInt(x -> 1 << Math.min(Integer.parseInt(x), 4) - 1).reduce(0, (x, y) -> x | y);
        // sent already: the user has this filter (kind, area, price range, rooms) as an active demand
        boolean sent = db.all("demands").stream().anyMatch(d -> num(d, "UserId") == r.uid() && r.uid() > 0 && num(d, "DemandType") == r.i("SourceType", 1)
                && d.get("IsActive").getAsBoolean() && num(d, "AreaId") == r.i("AreaId") && num(d, "PriceFrom") == r.i("PriceFrom")
                && num(d, "PriceTo") == r.i("PriceTo") && num(d, "Huxing") == beds);
        if (r.i("PriceFrom") > 0 || r.i("PriceTo") > 0 || r.has("UnitTypeStr"))
            page.add("DemandInfo", obj("PriceFrom", r.i("PriceFrom"), "PriceTo", r.i("PriceTo"), "Area", r.i("AreaId"), "Beds", beds,
                    "Price", r.i("PriceTo"), "IsSend", sent,
                    "SendText", l.isEmpty() ? "没有找到合适的房源？发布需求让经纪人帮您找" : "发布需求，有新房源时通知您"));
        return page;
    }

    static JsonObject projectSources(Store db, Req r, int projectId, int base) {
        if (r.i("IsYzSource") == 1) {
            // the owners' own listings of the project (IsYzSource 1), as the same list items
            JsonObject page = r.page(db.where("ownerHouses", o -> num(o, "ProjectId") == projectId && o.get("IsActive").getAsBoolean()
                    && num(o, "SourceType") == (r.i("IsSell") == 1 ? 1 : 2)).stream().map(o -> obj("Id", num(o, "SourceId"), "ProjectId", projectId,
                    "ProjectName", str(o, "ProjectName"), "BuildingArea", str(o, "BuildingArea"), "UnitType", num(o, "UnitType") + "室",
                    "RentType", num(o, "SourceType") == 2 ? (num(o, "RentType") == 2 ? "合租" : "整租") : "", "Price", str(o, "Price"),
                    "HouseSpecial", str(o, "FeatureText"), "ImageUrl", objs(o.get("ImageList")).stream().map(i -> str(i, "ImageUrl")).findFirst().orElse(""),
                    "Orientation", new String[]{"", "东", "南", "西", "北", "南北"}[Math.min(5, num(o, "Direct"))], "UnitPrice", "",
                    "SourceUrl", str(o, "SourceUrl"), "ImageCount", objs(o.get("ImageList")).size(), "YzSource", 1)).collect(Collectors.toList()), base);
            page.add("SourceList", page.remove("List"));
            return page;
        }
        List<JsonObject> l = db.where("houses", h -> num(h, "ProjectId") == projectId
                && (r.i("SourceType") == 0 || num(h, "SourceType") == r.i("SourceType"))
                && (!r.has("IsSell") || num(h, "SourceType") == (r.i("IsSell") == 1 ? 1 : 2)));
        JsonObject page = r.page(l.stream().map(h -> with(view(db, h, r.uid(), false, -1), "YzSource", 0, "RentType", str(h, "RentType")))
                .collect(Collectors.toList()), base);
        page.add("SourceList", page.remove("List"));
        return page;
    }

    // ---------------------------------------------------------------- projects

    static List<JsonObject> projects(Store db, Req r, boolean newHouses) {
        String key = (r.has("Key") ? r.s("Key") : r.s("Keyword")).trim();
        return db.where("projects", p -> p.get("IsNew").getAsBoolean() == newHouses && (key.isEmpty() || str(p, "ProjectName").contains(key))
                && inArea(p, r.i("AreaId")) && inPrice(p, r.i("PriceFrom"), r.i("PriceTo")));
    }

    /**
     * The project search of the second-hand screen: by ProjectName (or Key) and area; Price is the Value of a
     * GetSearchData price option, the band of total prices (万) from the option before it up to it (the last
     * one open) that one of the project's homes for sale must fall in; OrderType 1/2 unit price up/down,
     * 3/4 the project's largest home up/down.
     */
    static List<JsonObject> esfSearch(Store db, Req r) {
        String name = r.s("ProjectName").trim();
        List<JsonObject> l = projects(db, r, false).stream().filter(p -> str(p, "ProjectName").contains(name)).collect(Collectors.toList());
        List<JsonObject> options = objs(db.state.get("priceOptions"));
        for (int i = 1; i < options.size(); i++) {
            if (r.i("Price") == 0 || num(options.get(i), "Value") != r.i("Price")) continue;
            int from = num(options.get(i - 1), "Value"), to = i == options.size() - 1 ? 0 : r.i("Price");
            l.removeIf(p -> db.where("houses", h -> num(h, "ProjectId") == num(p, "ProjectId") && num(h, "SourceType") == 1
                    && num(h, "HouseKind") == 0 && inPrice(h, from, to)).isEmpty());
        }
        int order = r.i("OrderType");
        Comparator<JsonObject> c = order == 1 || order == 2 ? Comparator.comparingInt(p -> num(p, "Price"))
                : Comparator.comparingInt(p -> db.where("houses", h -> num(h, "ProjectId") == num(p, "ProjectId")).stream()
                .mapToInt(h -> num(h, "BuildingArea")).max().orElse(0));
        if (order >= 1 && order <= 4) l.sort(order % 2 == 0 ? c.reversed() : c);
        return l;
    }

    /**
     * Communities (second-hand projects) by keyword and area, their average price (元/㎡) within
     * PriceFrom-PriceTo given in 万 (0 leaves a side open); Order 1 dearer first, 2 cheaper first,
     * 3 most houses for sale first.
     */
    static List<JsonObject> communities(Store db, Req r) {
        String key = r.s("Key").trim();
        List<JsonObject> l = db.where("projects", p -> !p.get("IsNew").getAsBoolean() && (key.isEmpty() || str(p, "ProjectName").contains(key))
                && inArea(p, r.i("AreaId")) && num(p, "Price") >= r.i("PriceFrom") * 10000 && (r.i("PriceTo") == 0 || num(p, "Price") <= r.i("PriceTo") * 10000));
        Comparator<JsonObject> byPrice = Comparator.comparingInt(p -> num(p, "Price"));
        if (r.i("Order") == 1 || r.i("Order") == 2) l.sort(r.i("Order") == 1 ? byPrice.reversed() : byPrice);
        if (r.i("Order") == 3) l.sort(Comparator.comparingLong(p -> -db.where("houses", h -> num(h, "ProjectId") == num(p, "ProjectId") && num(h, "SourceType") == 1).size()));
        return l;
    }

    /** A project with its counts of houses for sale and rent and the user's follow flag. */
    static JsonObject project(Store db, JsonObject p, int me) {
        int id = num(p, "ProjectId");
        return with(p, "SellAmount", db.where("houses", h -> num(h, "ProjectId") == id && num(h, "SourceType") == 1).size(),
                "RentAmount", db.where("houses", h -> num(h, "ProjectId") == id && num(h, "SourceType") == 2).size(),
                "IsFavorite", db.linked("links", me, p.get("IsNew").getAsBoolean() ? "bol" : "esf", id), "Layouts", null);
    }

    static JsonObject projectInfo(Store db, int projectId, int me) {
        JsonObject p = project(db, db.need("projects", "ProjectId", projectId), me);
        JsonObject u = db.get("users", "UserId", num(p, "ConsultantId"));
        p.addProperty("SellZt", str(p, "SellStatus"));
        p.add("TeamList", arr(db.where("groups", g -> num(g, "ProjectId") == projectId).stream()
                .map(g -> obj("TeamId", num(g, "GroupId"), "TeamName", str(g, "GroupName"), "Summary", str(g, "GroupIntro"), "ImageUrl", str(g, "GroupImage")))
                .collect(Collectors.toList())));
        if (u != null) {
            p.addProperty("UserId", num(u, "UserId"));
            p.addProperty("UserName", str(u, "NickName"));
            p.addProperty("UserPhoto", str(u, "UserFace"));
            p.addProperty("UserType", num(u, "UserType"));
            p.addProperty("NeteaseId", str(u, "NeteaseId"));
            p.addProperty("UID", str(u, "UID"));
            p.addProperty("PhoneNumber", str(u, "Phone"));
            p.addProperty("RejectionEnum", db.linked("links", num(u, "UserId"), "block", me) ? 1 : 2);
        }
        return p;
    }

    static JsonObject newHouse(JsonObject p) {
        return obj("ProjectId", num(p, "ProjectId"), "ProjectName", str(p, "ProjectName"), "Img", str(p, "ImageUrl"), "SellZt", num(p, "SellZt"),
                "HuXing", str(p, "HuXing"), "Area", str(p, "Area"), "Price", str(p, "Price"), "Unit", str(p, "Unit"), "Address", str(p, "Addr"),
                "DetailUrl", str(p, "DetailUrl"), "CommonText", str(p, "CommonText"));
    }

    /** The news of the followed projects (price changes, openings, new listings). */
    static List<JsonObject> news(Store db, List<String> projectIds, boolean newHouses) {
        return db.where("projectNews", n -> projectIds.contains(str(n, "ProjectId"))).stream().map(n -> {
            JsonObject p = db.get("projects", "ProjectId", num(n, "ProjectId"));
            return with(n, "ProjectName", str(p, "ProjectName"), "HouseSource", db.where("houses", h -> num(h, "ProjectId") == num(n, "ProjectId")).size());
        }).filter(n -> db.get("projects", "ProjectId", num(n, "ProjectId")).get("IsNew").getAsBoolean() == newHouses).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- owners' listings

    static JsonObject mine(Store db, Req r) {
        JsonObject o = db.need("ownerHouses", "SourceId", r.i("SourceId"));
        if (num(o, "UserId") != num(r.me(), "UserId")) throw new Fail(500, "只能操作自己发布的房源");
        return o;
    }

    /** RStatus 1: on show (CheckStatus 1 waiting for review, 2 passed, 3 refused); 2 sold or rented, 3 withdrawn. */
    static JsonObject ownerStatus(JsonObject o, int status) {
        o.addProperty("RStatus", status);
        o.addProperty("IsActive", false);
        return obj("SourceId", num(o, "SourceId"), "SourceType", num(o, "SourceType"), "Price", num(o, "Price"));
    }

    static String ownerInfo(JsonObject o) {
        return num(o, "UnitType") + "室/" + num(o, "BuildingArea") + "㎡/" + str(o, "AreaName");
    }

    static JsonObject addOwnerHouse(Store db, Req r, int sourceType) {
        JsonObject me = r.me();
        JsonObject p = db.need("projects", "ProjectId", r.i("ProjectId"));
        JsonArray images = new JsonArray();
        try {
            if (r.has("ImageList")) images = JsonParser.parseString(r.s("ImageList")).getAsJsonArray();
        } catch (Exception ignored) {
        }
        JsonObject o = r.i("SourceId") > 0 ? mine(db, r) : db.add("ownerHouses", obj("UserId", num(me, "UserId"), "SourceType", sourceType,
                "CheckStatus", 1, "RStatus", 1, "ViewCount", 0, "IsActive", true, "CreateDate", System.currentTimeMillis()), "SourceId", "Id", "SourceID");
        o.addProperty("RStatus", 1);
        o.addProperty("CheckStatus", 1);
        for (String f : new String[]{"Price", "UnitType", "HouseType", "BuildingArea", "FloorNum", "TotalFloor", "Direct", "Feature", "Support", "RentType", "PayType"})
            if (r.has(f)) o.addProperty(f, r.i(f));
        fill(o, r, "RoomNum", "Desc");
        o.addProperty("ProjectId", num(p, "ProjectId"));
        o.addProperty("ProjectName", str(p, "ProjectName"));
        o.addProperty("AreaName", str(p, "Area"));
        o.addProperty("AreaId", num(p, "AreaId"));
        o.addProperty("PqName", str(p, "PQ"));
        o.add("ImageList", images);
        o.addProperty("SourceUrl", str(db.state.getAsJsonObject("app"), "H5Base") + "/owner/" + num(o, "SourceId"));
        return obj("SourceId", num(o, "SourceId"));
    }

    /** The owner's listing as the brokers' screens read it (OwnerHouseInfoEntity). */
    static JsonObject ownerHouseInfo(Store db, JsonObject o) {
        JsonObject u = db.get("users", "UserId", num(o, "UserId"));
        List<JsonObject> imgs = objs(o.get("ImageList")).stream().map(i -> {
            String url = str(i, "ImageUrl").isEmpty() ? str(i, "BigUrl") : str(i, "ImageUrl");
            return obj("ThumbImage", str(i, "ThumbUrl").isEmpty() ? url : str(i, "ThumbUrl"), "BigImage", url);
        }).collect(Collectors.toList());
        return obj("UserUId", num(u, "CUid"), "UserId", num(o, "UserId"), "UserType", num(u, "UserType"), "NeteaseId", str(u, "NeteaseId"),
                "UserName", str(u, "NickName"), "UserPhoto", str(u, "UserFace"), "SourceType", num(o, "SourceType"), "Source", 2,
                "SourceID", num(o, "SourceId"), "SourceUrl", str(o, "SourceUrl"), "ProjectName", str(o, "ProjectName"),
                "HouseType", num(o, "HouseType") == 2 ? "公寓" : "住宅", "Price", num(o, "Price"), "AdPrice", num(o, "AdPrice"), "Area", str(o, "AreaName"),
                "Huxing", num(o, "UnitType") + "室", "Orientations", new String[]{"", "东", "南", "西", "北", "南北"}[Math.min(5, num(o, "Direct"))],
                "Floor", num(o, "FloorNum") + "/" + num(o, "TotalFloor") + "层", "BuildingArea", String.valueOf(num(o, "BuildingArea")),
                "HouseSpecial", str(o, "FeatureText"), "Describe", str(o, "Desc"), "IsActive", num(o, "RStatus") == 1 && num(o, "CheckStatus") == 2,
                "CreateDate", o.get("CreateDate").getAsLong(), "MatchDate", o.get("CreateDate").getAsLong(),
                "RentType", num(o, "SourceType") == 2 ? (num(o, "RentType") == 2 ? "合租" : "整租") : "", "ProjectImg", imgs,
                "NewMatchCount", 0, "NewAdjustCount", num(o, "AdPrice") > 0 ? 1 : 0);
    }

    /** Owners' listings that match the user's demand (or all the user's demands): {HouseList, PageSize}. */
    static JsonObject ownerMatches(Store db, Req r, int sourceType, int demandId) {
        int me = num(r.me(), "UserId");
        List<JsonObject> demands = db.where("demands", d -> num(d, "UserId") == me && num(d, "DemandType") == sourceType
                && (demandId == 0 || num(d, "DemandId") == demandId));
        List<JsonObject> l = db.where("ownerHouses", o -> num(o, "SourceType") == sourceType && num(o, "RStatus") == 1 && num(o, "CheckStatus") == 2
                && demands.stream().anyMatch(d -> Demands.matches(d, o, "UnitType")));
        l = sorted(l.stream().map(o -> with(o, "CheckDate", o.get("CreateDate").getAsLong())).collect(Collectors.toList()), Demands.sortOrder(r));
        JsonObject page = r.page(l.stream().map(o -> with(ownerHouseInfo(db, o), "BuildingArea", num(o, "BuildingArea"),
                "DemandInfo", demands.isEmpty() ? "" : Demands.describe(demands.get(0)))).collect(Collectors.toList()), 0);
        page.add("HouseList", page.remove("List"));
        return page;
    }
}
