/*
 * Registers the account, system, ad, upload, payment, log and loan handlers on the StubServer.
 * Each handler turns a request into a JSON object, a list, a Reply or null, or throws Fail, and
 * fail() wraps an ErrorStatus and a message into a Reply. Records live in the shared Store
 * collections (users, credentials, notices, ads, orders and others), while sessions and SMS codes
 * live in the server's maps. sendCode keeps a six-digit code per phone and prints it to the
 * console, and checkCode and some handlers compare against it. CheckValidate and
 * GetMobileBindUserList leave a verified:<phone> flag that registration consumes and password
 * reset accepts. login maps a fresh UUID session to the user id and returns the LoginEntity built
 * from that user.
 */
package com.dortavel.stubserver;

/*
 * Part of the stand-in for the app's own server (see StubServer): System, User, Ad, Pay,
 * Photo, OperateLog and loan paths. Users, their passwords and OAuth bindings, sessions,
 * SMS codes and notices.
 */

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import static com.dortavel.stubserver.StubServer.*;
import static com.dortavel.stubserver.StubServer.Store.num;
import static com.dortavel.stubserver.StubServer.Store.str;

final class Accounts {
    private static final Random RANDOM = new Random();

    private Accounts() {
    }

    static void register(StubServer s) {
        Store db = s.db;
        // ---- System
        s.on("System/GetToken", r -> {
            JsonObject t = with(appInfo(r, db.state.getAsJsonObject("app")), "TokenName", "tk" + (db.all("tokens").size() + 1),
                    "TokenValue", UUID.randomUUID().toString().replace("-", ""), "Time", now());
            db.all("tokens").add(obj("TokenName", str(t, "TokenName"), "TokenValue", str(t, "TokenValue"), "Time", str(t, "Time")));
            t.add("ImageList", arr(db.where("ads", a -> num(a, "AdType") == 0).stream().map(a -> served(r, a)).collect(Collectors.toList())));
            return t;
        });
        s.on("System/GetUpdate", r -> appInfo(r, db.state.getAsJsonObject("app")));
        s.on("System/GetPackInfo", r -> db.where("patches", p -> str(p, "BugId").equals(r.s("BugId"))
                && num(p, "PackVersion") > r.i("PackVersion")).stream().findFirst().orElse(null));
        s.on("System/GetLoginTokenKey", r -> tokenKey(db));
        s.on("System/GetOperateTokenKey", r -> tokenKey(db));
        s.on("System/SendValid", r -> sendCode(s, r));
        s.on("System/SendVoiceValid", r -> sendCode(s, r));
        s.on("System/CheckValidate", r -> {
            checkCode(s, r.s("Phone"), r.s("Validate"));
            db.state.addProperty("verified:" + r.s("Phone"), true);
            // The reset-password screen reads Data as text.
            return null;
        });
        s.on("System/PushOperate", r -> {
            r.me().addProperty("IsPush", r.i("IsOpen"));
            return null;
        });
        s.on("System/UpdatePushToken", r -> {
            r.me().addProperty("PushToken", r.s("PushToken"));
            return null;
        });
        s.on("System/ErrorLog", r -> {
            db.add("errorLogs", fill(obj("Date", now()), r, "FeedbackContent", "Manufacturer", "System"), "Id");
            return null;
        });
        s.on("System/getoauthservers", r -> db.all("oauthServers"));

        // ---- login and registration
        s.on("User/LoginByUserNameV2", r -> {
            JsonObject u = db.all("users").stream().filter(x -> str(x, "UserName").equals(r.s("UserName"))
                    || str(x, "Phone").equals(r.s("UserName"))).findFirst().orElse(null);
            if (u == null) return fail(1, "账号不存在");
            String stored = str(credentials(db, u), "Password");
            if (!r.s("Password").equals(stored) && !r.s("Password").equals(s.passwordForm.apply(stored)))
                return fail(2, "密码错误");
            return login(s, u);
        });
        s.on("User/GetMobileBindUserList", r -> {
            if (!r.s("Mobile").matches("1\\d{10}")) return fail(2, "手机号码格式不正确");
            if (!r.s("ValidateCode").equals(s.smsCodes.get(r.s("Mobile")))) return fail(3, "验证码错误");
            // The code proves the phone: an unregistered one may now register (RegisterByVerificationCodeV2).
            db.state.addProperty("verified:" + r.s("Mobile"), true);
            List<JsonObject> accounts = db.where("users", u -> str(u, "Phone").equals(r.s("Mobile")));
            if (accounts.isEmpty()) return fail(1, "该手机号还未注册");
            return obj("ErrorStatus", 0, "Data", accounts.stream().map(u -> obj("UserId", num(u, "UserId"),
                    "UserName", str(u, "UserName"), "NickName", str(u, "NickName"), "UserFace", str(u, "UserFace"))).collect(Collectors.toList()));
        });
        s.on("User/MobileLoginV2", r -> {
            if (!r.s("ValidateCode").equals(s.smsCodes.get(r.s("Mobile")))) return fail(3, "验证码错误");
            JsonObject u = db.get("users", "UserId", r.i("UserId"));
            if (u == null || !str(u, "Phone").equals(r.s("Mobile"))) return fail(1, "账号不存在");
            s.smsCodes.remove(r.s("Mobile"));
            return login(s, u);
        });
        s.on("User/RegisterByVerificationCodeV2", r -> {
            if (!db.state.has("verified:" + r.s("Phone"))) return fail(3, "请先验证手机号码");
            if (db.get("users", "Phone", r.s("Phone")) != null) return fail(1, "该手机号已注册");
            db.state.remove("verified:" + r.s("Phone"));
            return login(s, newUser(db, r.s("Nickname"), r.s("Phone"), ""));
        });
        s.on("User/ForgetPasswordV2", r -> {
            JsonObject u = db.get("users", "Phone", r.s("Phone"));
            if (u == null) throw new Fail(500, "该手机号还未注册");
            if (!db.state.has("verified:" + r.s("Phone")) && r.user == null) throw new Fail(500, "请先验证手机号码");
            credentials(db, u).addProperty("Password", r.s("Password"));
            return null;
        });
        s.on("User/IsLogin", r -> obj("IsLogin", r.user != null, "UserInfo", r.user == null ? null : loginEntity(r.user, r.session)));
        s.on("User/LogOut", r -> {
            s.sessions.values().removeIf(id -> id == r.uid());
            return null;
        });
        s.on("User/OAuthLoginV2", r -> {
            JsonObject c = db.all("credentials").stream().filter(x -> hasOAuth(x, r)).findFirst().orElse(null);
            return c == null ? fail(1, "请绑定手机号") : login(s, db.get("users", "UserId", num(c, "UserId")));
        });
        s.on("User/OAuthRegister", r -> {
            checkCode(s, r.s("Phone"), r.s("ValidateCode"));
            if (db.get("users", "Phone", r.s("Phone")) != null) return fail(2, "该手机号已注册，请绑定已有账号");
            if (!r.has("Nickname") || db.get("users", "NickName", r.s("Nickname")) != null) return fail(1, "该昵称已被使用，请换一个");
            JsonObject u = newUser(db, r.s("Nickname"), r.s("Phone"), r.s("UserHead"));
            credentials(db, u).getAsJsonArray("OAuth").add(r.s("OAuthType") + ":" + r.s("OpenId") + ":" + r.s("UnionId"));
            return login(s, u);
        });
        s.on("User/BindPhoneByOAuth", r -> {
            checkCode(s, r.s("Phone"), r.s("Validate"));
            JsonObject u = db.get("users", "Phone", r.s("Phone"));
            if (u == null) return fail(1, "该手机号还未注册");
            credentials(db, u).getAsJsonArray("OAuth").add(r.s("OAuthType") + ":" + r.s("OpenId") + ":" + r.s("UnionId"));
            return login(s, u);
        });
        s.on("User/BindPhone", r -> {
            checkCode(s, r.s("Phone"), r.s("Validate"));
            JsonObject u = db.get("users", "UserName", r.s("UserName"));
            String stored = u == null ? null : str(credentials(db, u), "Password");
            if (u == null || !r.s("Password").equals(stored) && !r.s("Password").equals(s.passwordForm.apply(stored)))
                return fail(1, "账号或密码错误");
            if (db.get("users", "Phone", r.s("Phone")) != null) return fail(4, "该手机号已绑定其他账号");
            u.addProperty("Phone", r.s("Phone"));
            return login(s, u);
        });
        s.on("User/ChangePhone", r -> {
            JsonObject u = r.me();
            checkCode(s, r.s("Phone"), r.s("VerificationCode"));
            if (db.get("users", "Phone", r.s("Phone")) != null) return fail(2, "该手机号已绑定其他账号");
            u.addProperty("Phone", r.s("Phone"));
            return obj("ErrorStatus", 0, "Data", loginEntity(u, sessionOf(s, u)));
        });

        // ---- profile
        s.on("User/GetHomePageV4", r -> {
            JsonObject u = r.i("UserId") == 0 ? r.me() : db.need("users", "UserId", r.i("UserId"));
            return homePage(db, u, r.uid());
        });
        s.on("User/GetUserType", r -> obj("UserType", num(db.need("users", "UserId", r.i("UserId")), "UserType")));
        s.on("User/EditInfoV2", r -> {
            JsonObject u = r.me();
            u.addProperty("NickName", r.s("Nickname"));
            u.addProperty("Gender", r.i("Sex"));
            u.addProperty("UserSex", r.i("Sex"));
            if (r.has("UserPhoto")) {
                u.addProperty("UserFace", r.s("UserPhoto"));
                u.addProperty("UserPhoto", r.s("UserPhoto"));
            }
            return new Reply(null, null, "修改成功");
        });
        s.on("User/UpdateNickName", r -> {
            r.me().addProperty("NickName", r.s("Nickname"));
            return new Reply(null, null, "修改成功");
        });
        s.on("User/UpdateUserDesc", r -> {
            r.me().addProperty("Sign", r.s("UserDesc"));
            r.me().addProperty("UserDesc", r.s("UserDesc"));
            return null;
        });
        s.on("Circle/UpdateHomeImage", r -> {
            r.me().addProperty("BackgroundUrl", r.s("PhotoUrl"));
            return null;
        });
        s.on("User/GetMainExtendInfo", r -> with(db.state.getAsJsonObject("extendInfo"),
                "CollectCommunityCount", db.targets("links", r.uid(), "community").size()));
        s.on("User/GetBusinessBtnInfo", r -> db.state.get("businessBtn"));
        s.on("User/GetAgentUserCard", r -> {
            JsonObject u = db.need("users", "UserId", r.i("UserId"));
            return with(u, "IsConcert", db.linked("links", r.uid(), "follow", num(u, "UserId")),
                    "FansCount", db.count("links", "follow", num(u, "UserId")),
                    "PublishCount", db.where("posts", p -> num(p, "UserId") == num(u, "UserId")).size(),
                    "ShareInfo", obj("Title", str(u, "NickName") + "的东东店铺", "Desc", str(u, "Sign"), "ImgUrl", str(u, "UserFace"), "Link", str(u, "ShareUrl")));
        });
        s.on("User/GetTopPublishList", r -> db.where("posts", p -> num(p, "UserId") == r.i("UserId")).stream().limit(3)
                .map(p -> obj("Id", num(p, "CommentId"), "Subject", str(p, "Title"), "SubjectType", num(p, "SubjectType"), "TagName", str(p, "TagName"),
                        "AddTime", str(p, "PostTime"), "ClickCount", num(p, "ViewCount"), "ReplyCount", num(p, "ReplyNum"), "LinkUrl", str(p, "LinkUrl")))
                .collect(Collectors.toList()));
        s.on("User/SearchByNickName", r -> { // the one user of that nickname (UserId 0: none)
            JsonObject u = db.get("users", "NickName", r.s("KeyWord").trim());
            return u == null ? obj("UserId", 0) : obj("UserId", num(u, "UserId"), "UserName", str(u, "NickName"), "UserFace", str(u, "UserFace"),
                    "NeteaseId", str(u, "NeteaseId"), "JobsText", str(u, "JobsText"));
        });

        // ---- feedback, complaints, services
        s.on("User/FeedBack", r -> {
            db.add("feedback", fill(obj("UserId", r.uid(), "Date", now()), r, "Content", "PhotoUrl"), "Id");
            return new Reply(null, null, "感谢您的反馈");
        });
        s.on("User/Complain", r -> {
            if (!r.has("Content") && r.i("ReportType") == 0) throw new Fail(500, "请填写举报内容");
            db.add("feedback", fill(obj("UserId", r.me().get("UserId"), "Type", "complain", "Date", now()), r,
                    "Content", "BrokerId", "ReportType", "SourceID", "ComplainType"), "Id");
            if (r.i("ComplainType") == 2) {
                JsonObject b = db.get("bookings", "BookingHouseId", r.i("SourceID"));
                if (b != null) b.addProperty("IsComplain", true);
            }
            return null;
        });
        s.on("User/ZSZZComplain", r -> {
            db.add("feedback", fill(obj("UserId", r.me().get("UserId"), "Type", "ownerComplain", "Date", now()), r,
                    "Content", "ComplainUserId", "ComplainType", "SourceID", "SourceType"), "Id");
            return new Reply(null, null, "举报成功");
        });
        s.on("User/NeedService", r -> {
            db.add("feedback", obj("UserId", r.uid(), "Type", "service", "CSID", r.i("CSID"), "Date", now()), "Id");
            return null;
        });

        // ---- notices (praise, @, replies)
        s.on("User/GetMyCommunityStatus", r -> {
            int me = num(r.me(), "UserId");
            List<JsonObject> l = new ArrayList<>();
            for (int type : new int[]{1, 2, 10, 3}) {
                List<JsonObject> n = db.where("notices", x -> num(x, "ToUserId") == me && num(x, "Statictype") == type);
                JsonObject last = n.isEmpty() ? null : n.get(n.size() - 1);
                l.add(obj("Statictype", type, "UnReadCount", n.stream().filter(x -> !x.get("IsRead").getAsBoolean()).count(),
                        "Message", last == null ? "" : str(last, "Text"), "SendDate", last == null ? "" : str(last, "Date")));
            }
            return l;
        });
        s.on("User/GetPraiseMeList", r -> notices(db, r, 2));
        s.on("User/GetAtMeList", r -> notices(db, r, 10));
        s.on("User/GetMyReplyList", r -> {
            int me = num(r.me(), "UserId");
            if (r.i("ReplyType") == 1)
                return r.page(db.where("notices", x -> num(x, "Statictype") == 1 && num(x, "UserId") == me), 1);
            return notices(db, r, 1);
        });
        s.on("User/GetMySpecialArticleFavorite", r -> {
            List<JsonObject> l = db.targets("links", num(r.me(), "UserId"), "collect:article").stream()
                    .map(id -> db.get("articles", "ArticleId", id)).filter(a -> a != null).map(Circles::wenz).collect(Collectors.toList());
            JsonObject page = r.page(l, 0);
            page.add("ResultList", page.remove("List"));
            return page;
        });

        // ---- ads
        s.on("Ad/GetAD", r -> db.where("ads", a -> num(a, "AdType") == r.i("AdType")).stream().map(a -> served(r, a)).collect(Collectors.toList()));
        s.on("Ad/GetIndexAd", r -> {
            JsonObject m = new JsonObject();
            for (int i = 1; i <= 3; i++) {
                int t = 100 + i;
                m.add("AdList" + i, arr(db.where("ads", a -> num(a, "AdType") == t)));
            }
            return m;
        });
        s.on("Ad/AddAdClick", r -> {
            JsonObject a = db.need("ads", "AdId", r.i("AdId"));
            a.addProperty("ClickCount", num(a, "ClickCount") + 1);
            return null;
        });

        // ---- images: kept in memory and served back under /images/
        Handler upload = r -> {
            byte[] bytes = base64(r.has("EncodeData") ? r.s("EncodeData") : r.s("ImageData"));
            JsonObject img = db.add("images", obj("Size", bytes.length, "Data", Base64.getEncoder().encodeToString(bytes)), "Id");
            String url = r.server.baseUrl().replace("/api/", "/images/") + num(img, "Id") + ".jpg";
            return obj("Url", url, "ImageUrl", url, "ReplyId", num(img, "Id"));
        };
        s.on("Photo/UploadImage", upload);
        s.on("Photo/UploadArticleCommentImage", upload);

        // ---- payment: the stand-in hands out orders but never reports them paid
        s.on("Pay/WxPayOrder", r -> wxOrder(db, r));
        s.on("Pay/WxPayOrderNeedLogin", r -> {
            r.me();
            return wxOrder(db, r);
        });
        s.on("Pay/AliPayOrder", r -> aliOrder(db, r));
        s.on("Pay/AliPayOrderNeedLogin", r -> {
            r.me();
            return aliOrder(db, r);
        });
        s.on("Pay/GetWxPayIsSuccess", r -> {
            throw new Fail(500, "订单未支付");
        });

        s.on("OperateLog/InsertOperateLog", r -> {
            db.add("operateLogs", obj("UserId", r.uid(), "OperateType", r.s("OperateType"), "Date", now()), "Id");
            return null;
        });
        s.on("jinfu/LoanV2", r -> {
            JsonObject u = r.me();
            db.add("loans", fill(obj("UserId", u.get("UserId"), "Phone", str(u, "Phone"), "Date", now()), r,
                    "LoanDay", "LoanAmount", "LoanType", "IsSendPhone"), "Id");
            // the loan customer service (LoanEntity) whom the app then chats with
            JsonObject cs = db.where("users", c -> num(c, "UserType") == 8).stream().findFirst().orElseThrow(() -> new Fail(500, "暂无客服"));
            boolean online = cs.has("IsOnline") && cs.get("IsOnline").getAsBoolean();
            return new Reply(obj("NeteaseId", str(cs, "NeteaseId"), "CSName", str(cs, "NickName"), "CSAccid", num(cs, "UserId"), "CSIsOnline", online,
                    "IsAllOffline", !online, "Tips", online ? "" : "客服不在线，请留言", "Color", "#3C8CE7"), null, "申请已提交");
        });
    }

    // ---------------------------------------------------------------- helpers

    static Object fail(int status, String message) {
        return new Reply(obj("ErrorStatus", status), null, message);
    }

    /** The app's version info, with the install package this server keeps ("/apps/...") given by its full URL. */
    static JsonObject appInfo(Req r, JsonObject app) {
        String url = str(app, "DownloadUrl");
        return url.startsWith("/") ? with(app, "DownloadUrl", r.server.baseUrl().replaceAll("/api/$", "") + url) : app;
    }

    /** The ad with an image this server keeps (ImagePath "/images/N.jpg") given by its full URL. */
    static JsonObject served(Req r, JsonObject ad) {
        String path = str(ad, "ImagePath");
        return path.startsWith("/") ? with(ad, "ImagePath", r.server.baseUrl().replaceAll("/api/$", "") + path) : ad;
    }

    static JsonObject tokenKey(Store db) {
        JsonObject k = obj("EncryptKey", UUID.randomUUID().toString().replace("-", "").substring(0, 16),
                "LongNumber", String.valueOf(1000000000L + (long) (RANDOM.nextDouble() * 9000000000L)), "Time", now(),
                "PublicKey", str(db.state.getAsJsonObject("app"), "PublicKey"), "CombineType", 1 + RANDOM.nextInt(3));
        db.all("tokenKeys").add(k);
        return k;
    }

    static Object sendCode(StubServer s, Req r) {
        String phone = r.s("Phone");
        if (!phone.matches("1\\d{10}")) throw new Fail(500, "手机号码格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.smsCodes.put(phone, code);
        System.out.println("stub server: SMS code for " + phone + ": " + code);
        // Only the bind-phone screen reads Data (ErrorStatus); the others read Data as text.
        return new Reply(r.i("OperateType") == 3 ? obj("ErrorStatus", 0) : null, null, "验证码已发送至" + phone);
    }

    static void checkCode(StubServer s, String phone, String code) {
        if (code.isEmpty() || !code.equals(s.smsCodes.get(phone))) throw new Fail(500, "验证码错误");
    }

    static JsonObject credentials(Store db, JsonObject u) {
        JsonObject c = db.get("credentials", "UserId", num(u, "UserId"));
        if (c == null) db.all("credentials").add(c = obj("UserId", num(u, "UserId"), "Password", "", "OAuth", new ArrayList<>()));
        return c;
    }

    static boolean hasOAuth(JsonObject c, Req r) {
        for (com.google.gson.JsonElement e : c.getAsJsonArray("OAuth")) {
            String[] p = e.getAsString().split(":", -1);
            if (p[0].equals(r.s("OAuthType")) && (p[1].equals(r.s("OpenId")) || !r.s("UnionId").isEmpty() && p[2].equals(r.s("UnionId"))))
                return true;
        }
        return false;
    }

    static JsonObject newUser(Store db, String nick, String phone, String face) {
        JsonObject u = db.add("users", obj("NickName", nick.isEmpty() ? "东东" + phone.substring(phone.length() - 4) : nick,
                "UserName", phone, "Phone", phone, "UserType", 1, "UserFace", face, "UserPhoto", face, "Gender", 0, "UserSex", 0,
                "Sign", "", "RegisterTime", System.currentTimeMillis(), "TalentNameList", new ArrayList<>()), "UserId", "CUid");
        u.addProperty("UID", "u" + num(u, "UserId"));
        u.addProperty("NeteaseId", "dd" + num(u, "UserId"));
        u.addProperty("NeteaseToken", UUID.randomUUID().toString());
        credentials(db, u);
        return u;
    }

    /** Logs the user in: a new session, and LoginResult {ErrorStatus 0, Data: LoginEntity}. */
    static Object login(StubServer s, JsonObject u) {
        String session = UUID.randomUUID().toString();
        s.sessions.put(session, num(u, "UserId"));
        return new Reply(obj("ErrorStatus", 0, "Data", loginEntity(u, session)), null, "登录成功");
    }

    static String sessionOf(StubServer s, JsonObject u) {
        return s.sessions.entrySet().stream().filter(e -> e.getValue() == num(u, "UserId")).map(e -> e.getKey()).findFirst().orElse("");
    }

    static JsonObject loginEntity(JsonObject u, String session) {
        return obj("UserId", num(u, "UserId"), "UID", str(u, "UID"), "CUid", num(u, "CUid"), "Sid", session, "Phone", str(u, "Phone"),
                "NickName", str(u, "NickName"), "UserType", num(u, "UserType"), "UserPhoto", str(u, "UserFace"),
                "NeteaseId", str(u, "NeteaseId"), "NeteaseToken", str(u, "NeteaseToken"), "SessionId", session,
                "UserSex", num(u, "Gender"), "IsPush", num(u, "IsPush"), "IsNeedChangePassword", false,
                "IsNeedChangeNickName", str(u, "NickName").isEmpty());
    }

    /** The user's home page (entity UserInfo) with the counts taken from the data. */
    static JsonObject homePage(Store db, JsonObject u, int viewer) {
        int id = num(u, "UserId");
        return with(u, "AttentionCount", db.targets("links", id, "follow").size(),
                "FansCount", db.count("links", "follow", id),
                "PublishCount", db.where("posts", p -> num(p, "UserId") == id).size(),
                "ReplyCount", db.where("replies", p -> num(p, "UserId") == id).size(),
                "SourceCount", db.where("houses", h -> num(h, "BrokerId") == id).size(),
                "BookingHouseCount", db.where("bookings", b -> num(b, "BrokerId") == id || num(b, "CustomId") == id).size(),
                "GroupCount", db.where("members", m -> num(m, "UserId") == id).size(),
                "ExchangeCount", db.where("orders", o -> num(o, "UserId") == id).size(),
                "IsConcert", db.linked("links", viewer, "follow", id), "IsSign", str(u, "Sign").length() > 0, "IsExpert", db.get("experts", "UserId", id) != null,
                "ShareInfo", obj("Title", str(u, "NickName") + "的主页", "Desc", str(u, "Sign"), "ImgUrl", str(u, "UserFace"), "Link", str(u, "ShareUrl")));
    }

    static JsonObject notices(Store db, Req r, int type) {
        int me = num(r.me(), "UserId");
        List<JsonObject> l = db.where("notices", x -> num(x, "ToUserId") == me && num(x, "Statictype") == type);
        l.forEach(x -> x.addProperty("IsRead", true));
        java.util.Collections.reverse(l);
        return r.page(l, 1);
    }

    /** Adds a notice for the target user (not for one's own actions). */
    static void notify(Store db, JsonObject from, int toUserId, int type, String text, Object... fields) {
        if (from == null || num(from, "UserId") == toUserId || toUserId == 0) return;
        JsonObject n = obj("ToUserId", toUserId, "Statictype", type, "IsRead", false, "Text", text, "Date", now(),
                "UserId", num(from, "UserId"), "UserName", str(from, "NickName"), "UserFace", str(from, "UserFace"),
                "TalentName", str(from, "TalentType"), "PraiseDate", now(), "AtTime", now(), "ActionDate", now(), "ActionContent", text);
        for (int i = 0; i + 1 < fields.length; i += 2) n.add((String) fields[i], GSON.toJsonTree(fields[i + 1]));
        db.add("notices", n, "Id");
    }

    static JsonObject order(Store db, Req r) {
        JsonObject o = db.need("orders", "OrderId", r.s("OrderId"));
        if (num(o, "OrderStatus") != 1) throw new Fail(500, "订单状态已变更");
        return o;
    }

    static JsonObject wxOrder(Store db, Req r) {
        JsonObject o = order(db, r);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        return obj("Appid", str(db.state.getAsJsonObject("app"), "WxAppId"), "PartnerId", 1000001, "PrepayId", "wx" + str(o, "OrderId") + nonce.substring(0, 8),
                "Package", "Sign=WXPay", "NonceStr", nonce, "Timestamp", (int) (System.currentTimeMillis() / 1000), "Sign", nonce.toUpperCase(),
                "OutTradeNo", str(o, "OrderId"), "TotalFee", str(o, "PayPrice"), "Subject", str(o, "Title"), "Body", str(o, "Title"));
    }

    static JsonObject aliOrder(Store db, Req r) {
        JsonObject o = order(db, r);
        return obj("OutTradeNo", str(o, "OrderId"), "Subject", str(o, "Title"), "Body", str(o, "Title"),
                "TotalFee", str(o, "PayPrice"), "Sign", UUID.randomUUID().toString().replace("-", ""));
    }
}
