package com.dortavel.stubserver;

/*
 * Part of the stand-in for the app's own server (see StubServer): Fans, Friend, Chat and Team
 * paths. Follows and fans, friends and blocks, the app's own message boxes and customer
 * service, teams (big groups) with their groups, dynamics and activities.
 */

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static com.dortavel.stubserver.StubServer.*;
import static com.dortavel.stubserver.StubServer.Store.num;
import static com.dortavel.stubserver.StubServer.Store.str;

final class Social {
    /** The notice list's message boxes (dd_local_temp_N) of the Chat/GetDongList types: 1 咚咚消息 7, 2 活动中心 11, 4 安居信息提醒 17. */
    static final java.util.Map<Integer, Integer> BOX = java.util.Map.of(1, 7, 2, 11, 4, 17);

    static long millis(String date) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (java.text.ParseException e) {
            throw new Fail(500, "日期格式不正确");
        }
    }

    private Social() {
    }

    static void register(StubServer s) {
        Store db = s.db;
        // ---- follows and fans
        s.on("Fans/Attention", r -> {
            int me = num(r.me(), "UserId"), other = r.i("UserId");
            db.need("users", "UserId", other);
            if (other == me) throw new Fail(500, "不能关注自己");
            boolean on = db.toggle("links", me, "follow", other, r.i("AttentionType", 1) != 2);
            if (on) Accounts.notify(db, r.me(), other, 3, str(r.me(), "NickName") + "关注了你");
            return new Reply(obj("AttentionStatus", attention(db, me, other)), null, on ? "关注成功" : "已取消关注");
        });
        s.on("Fans/AttentionList", r -> {
            int who = r.i("UserId") > 0 ? r.i("UserId") : num(r.me(), "UserId");
            JsonObject page = r.pageFromStart(db.targets("links", who, "follow").stream().map(id -> db.get("users", "UserId", id))
                    .filter(u -> u != null).map(u -> Circles.userCard(db, u, r.uid())).collect(Collectors.toList()));
            page.addProperty("NewHouseAmount", db.targets("links", who, "bol").size());
            return page;
        });
        s.on("Fans/AllAttentionList", r -> {
            int who = r.i("UserId") > 0 ? r.i("UserId") : num(r.me(), "UserId");
            return r.pageFromStart(db.targets("links", who, "follow").stream().map(id -> db.get("users", "UserId", id))
                    .filter(u -> u != null).map(u -> Circles.userCard(db, u, r.uid())).collect(Collectors.toList()));
        });
        s.on("Fans/FansList", r -> {
            int who = r.i("UserId") > 0 ? r.i("UserId") : num(r.me(), "UserId");
            // FansType 2 (新增粉丝): the fans whose follow notice is unread; reading them marks the notices read
            List<JsonObject> fresh = r.i("FansType") != 2 ? Collections.emptyList()
                    : db.where("notices", n -> num(n, "ToUserId") == who && num(n, "Statictype") == 3 && !n.get("IsRead").getAsBoolean());
            JsonObject page = r.pageFromStart(db.where("links", l -> str(l, "Type").equals("follow") && num(l, "TargetId") == who
                            && (r.i("FansType") != 2 || fresh.stream().anyMatch(n -> num(n, "UserId") == num(l, "UserId")))).stream()
                    .map(l -> db.get("users", "UserId", num(l, "UserId"))).filter(u -> u != null)
                    .map(u -> with(Circles.userCard(db, u, r.uid()), "ConcertStatus", status(db, who, num(u, "UserId")))).collect(Collectors.toList()));
            fresh.forEach(n -> n.addProperty("IsRead", true));
            return page;
        });

        // ---- friends and blocks
        s.on("Friend/GetFriendListV5", r -> {
            int me = num(r.me(), "UserId");
            return obj("FriendList", db.where("users", u -> num(u, "UserId") != me && num(u, "UserType") != 9 && isFriend(db, me, num(u, "UserId")))
                    .stream().map(u -> friend(db, u)).collect(Collectors.toList()),
                    "DongList", db.where("users", u -> num(u, "UserType") == 9).stream().map(u -> friend(db, u)).collect(Collectors.toList()));
        });
        s.on("Friend/DeleteFriendV2", r -> {
            int me = num(r.me(), "UserId"), other = r.i("FriendUserId");
            db.toggle("links", me, "friend", other, false);
            db.toggle("links", other, "friend", me, false);
            db.toggle("links", me, "follow", other, false);
            return new Reply(null, null, "已删除好友");
        });
        s.on("Friend/BlockedUser", r -> {
            // the old blacklist screen sends BlackUserId and BlackType (1 block, 0 unblock) and reads no Data
            boolean old = r.has("BlackUserId");
            int me = num(r.me(), "UserId"), other = old ? r.i("BlackUserId") : r.i("BlockUserId");
            JsonObject u = db.need("users", "UserId", other);
            boolean on = db.toggle("links", me, "block", other, old ? r.i("BlackType") == 1 : "true".equalsIgnoreCase(r.s("IsBlack")) || "1".equals(r.s("IsBlack")));
            return old ? new Reply(null, null, on ? "已加入黑名单" : "已移出黑名单") : canChat(db, me, u);
        });
        s.on("Friend/GetBlockedUserList", r -> db.targets("links", num(r.me(), "UserId"), "block").stream().map(id -> db.get("users", "UserId", id))
                .filter(u -> u != null).map(u -> with(Circles.userCard(db, u, r.uid()), "BlackUserId", num(u, "UserId"), "BlackUserType", num(u, "UserType")))
                .collect(Collectors.toList()));
        s.on("Friend/GetAreaExpertList", r -> obj("TipText", "本区域的房产专家", "List", db.where("experts", e -> Houses.inArea(e, r.i("AreaId"))).stream().map(e -> {
            JsonObject u = db.get("users", "UserId", num(e, "UserId"));
            return obj("UserId", num(u, "UserId"), "NickName", str(u, "NickName"), "UserFace", str(u, "UserFace"), "NeteaseId", str(u, "NeteaseId"));
        }).collect(Collectors.toList())));
        s.on("Friend/GetDongdongExpertListV4", r -> db.where("experts", e -> r.i("ExpertType") == 0 || num(e, "Type") == r.i("ExpertType")).stream()
                .map(e -> with(friend(db, db.get("users", "UserId", num(e, "UserId"))), "desc", str(e, "UserDesc"))).collect(Collectors.toList()));

        // ---- chat checks and the app's own message boxes
        s.on("Chat/IsCanChatV3", r -> {
            int me = num(r.me(), "UserId");
            return Arrays.stream(r.s("UserIdList").split(",")).map(String::trim).filter(x -> !x.isEmpty())
                    .map(x -> db.get("users", x.matches("\\d+") ? "UserId" : "NeteaseId", x))
                    .map(u -> u == null ? obj("BlockStatus", 404, "BlockText", "聊天对象不存在") : canChat(db, me, u)).collect(Collectors.toList());
        });
        s.on("Chat/GetDongList", r -> {
            int me = num(r.me(), "UserId");
            List<JsonObject> l = db.where("messages", m -> num(m, "ToUserId") == me && (r.i("AccIdType") == 0 || num(m, "MsgType") == r.i("AccIdType")));
            java.util.Collections.reverse(l);
            int size = r.i("PageSize", 20), from = Math.max(0, r.i("Page")) * size;
            // the list shows SendDate as milliseconds
            return l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())).stream()
                    .map(m -> with(m, "SendDate", String.valueOf(millis(str(m, "SendDate"))))).collect(Collectors.toList());
        });
        s.on("Chat/GetLocalAccidListV3", r -> {
            int me = num(r.me(), "UserId");
            return db.where("messages", m -> num(m, "ToUserId") == me && BOX.containsKey(num(m, "MsgType"))).stream()
                    .collect(Collectors.groupingBy(m -> num(m, "MsgType"))).entrySet().stream().map(e -> {
                        JsonObject last = e.getValue().get(e.getValue().size() - 1);
                        return obj("localAccid", "dd_local_temp_" + BOX.get(e.getKey()), "MsgType", e.getKey(), "text", str(last, "MsgContent"), "sendDate", millis(str(last, "SendDate")),
                                "unReadCount", e.getValue().stream().filter(m -> !m.has("IsRead") || !m.get("IsRead").getAsBoolean()).count());
                    }).collect(Collectors.toList());
        });
        s.on("Chat/ClearUnReadCount", r -> {
            int me = num(r.me(), "UserId");
            // MsgType here is the message box (see BOX)
            db.where("messages", m -> num(m, "ToUserId") == me && (r.i("MsgType") == 0 || BOX.getOrDefault(num(m, "MsgType"), -1) == r.i("MsgType")))
                    .forEach(m -> m.addProperty("IsRead", true));
            return null;
        });
        s.on("Chat/GetCSAccid", r -> {
            List<JsonObject> cs = db.where("users", u -> num(u, "UserType") == 8);
            JsonObject online = cs.stream().filter(u -> u.has("IsOnline") && u.get("IsOnline").getAsBoolean()).findFirst().orElse(null);
            JsonObject pick = online != null ? online : cs.isEmpty() ? null : cs.get(0);
            if (pick == null) throw new Fail(500, "暂无客服");
            return obj("CSAccid", num(pick, "UserId"), "NeteaseId", str(pick, "NeteaseId"), "CSIsOnline", online != null, "IsAllOffline", online == null,
                    "Tips", online == null ? "客服不在线，请留言" : "", "Color", "#3C8CE7");
        });

        // ---- teams (big groups)
        s.on("Team/GetTeamType", r -> obj("CategoryList", db.all("teamTypes").stream().map(t -> obj("TypeName", str(t, "TypeName"),
                "ChildTypeList", List.of(obj("TypeId", num(t, "TypeId"), "TypeName", str(t, "TypeName"))))).collect(Collectors.toList())));
        s.on("Team/GetTeamList", r -> {
            JsonObject page = r.page(db.where("teams", t -> r.i("TypeId") == 0 || num(t, "TypeId") == r.i("TypeId")).stream().map(t -> team(db, t)).collect(Collectors.toList()), 0);
            page.add("TeamList", page.get("List"));
            page.add("AdInfo", db.where("ads", a -> num(a, "AdType") == 40).stream().findFirst()
                    .map(a -> obj("AdType", 1, "ImgPath", str(a, "ImagePath"), "SearchTarget", 2, "TeamId", 0, "GroupId", 0, "UserId", 0)).orElse(null));
            return page;
        });
        s.on("Team/GetGroupListV2", r -> r.page(db.where("groups", g -> r.i("TeamId") == 0 || num(g, "TeamId") == r.i("TeamId")).stream()
                .map(g -> group(db, g)).collect(Collectors.toList()), 0));
        s.on("Team/GetTeamDynamicList", r -> {
            List<JsonObject> l = db.where("dynamics", d -> inTeam(db, d, r) && (r.i("GroupUserId") == 0 || num(d, "UserId") == r.i("GroupUserId")));
            java.util.Collections.reverse(l); // newest first
            JsonObject page = r.page(l.stream().map(d -> dynamic(db, d, r.uid())).collect(Collectors.toList()), 0);
            page.addProperty("ShowJoin", !member(db, r));
            page.addProperty("IsDelete", false);
            page.addProperty("MaxDynamicId", l.stream().mapToInt(d -> num(d, "DynamicId")).max().orElse(0));
            return page;
        });
        s.on("Team/GetTeamActivityList", r -> {
            List<JsonObject> l = db.where("activities", a -> inTeam(db, a, r));
            JsonObject page = r.page(l.stream().map(a -> {
                JsonObject g = db.get("groups", "GroupId", num(a, "GroupId"));
                return with(a, "GroupName", str(g, "GroupName"), "UserName", str(db.get("users", "UserId", num(a, "UserId")), "NickName"),
                        "EnrollCount", db.count("links", "enroll", num(a, "ActivityId")), "IsEnrolled", db.linked("links", r.uid(), "enroll", num(a, "ActivityId")));
            }).collect(Collectors.toList()), 0);
            page.addProperty("ShowJoin", !member(db, r));
            page.addProperty("MaxActivityId", l.stream().mapToInt(a -> num(a, "ActivityId")).max().orElse(0));
            return page;
        });
        s.on("Team/GetTeamContentMaxId", r -> obj("MaxDynamicId", db.where("dynamics", d -> inTeam(db, d, r)).stream().mapToInt(d -> num(d, "DynamicId")).max().orElse(0),
                "MaxActivityId", db.where("activities", a -> inTeam(db, a, r)).stream().mapToInt(a -> num(a, "ActivityId")).max().orElse(0),
                "CreateGroupGrade", 3, "GroupMemberLimit", 500));
    }

    /** 0 none, 1 I follow them, 2 they follow me, 3 both. */
    static int status(Store db, int me, int other) {
        return (db.linked("links", me, "follow", other) ? 1 : 0) + (db.linked("links", other, "follow", me) ? 2 : 0);
    }

    /** The app's AttentionStatus: 1 not followed, 2 followed, 3 following each other. */
    static int attention(Store db, int me, int other) {
        return !db.linked("links", me, "follow", other) ? 1 : db.linked("links", other, "follow", me) ? 3 : 2;
    }

    static boolean isFriend(Store db, int me, int other) {
        return db.linked("links", me, "friend", other) || status(db, me, other) == 3;
    }

    static JsonObject friend(Store db, JsonObject u) {
        String name = str(u, "NickName");
        return obj("UserId", num(u, "UserId"), "UserName", name, "UserFace", str(u, "UserFace"), "NeteaseId", str(u, "NeteaseId"),
                "UserType", num(u, "UserType"), "Pyszm", str(u, "Pinyin").isEmpty() ? "#" : str(u, "Pinyin").substring(0, 1).toUpperCase(),
                "UserDesc", str(u, "Sign"), "IsTalent", !str(u, "TalentType").isEmpty(), "TalentType", str(u, "TalentType"),
                "IsVip", u.has("IsVip") && u.get("IsVip").getAsBoolean(), "IsEstateTalent", u.has("IsEstateTalent") && u.get("IsEstateTalent").getAsBoolean(),
                "PublishCount", db.where("posts", p -> num(p, "UserId") == num(u, "UserId")).size(), "FansCount", db.count("links", "follow", num(u, "UserId")),
                "JumpType", num(u, "UserType") == 8 ? 3 : 1, "FriendId", num(u, "UserId"), "FriendName", name, "FriendUserType", num(u, "UserType"), "FriendUserDesc", str(u, "Sign"),
                "FriendPhone", str(u, "Phone"), "userFace", str(u, "UserFace"), "UID", str(u, "UID"), "DongId", num(u, "UserId"), "DongName", name,
                "DongPhoto", str(u, "UserFace"), "DongPhone", str(u, "Phone"), "DongType", num(u, "UserType"));
    }

    /** Whether the user may chat with the other (IsCanChat): 3 I blocked them, 4 they blocked me. */
    static JsonObject canChat(Store db, int me, JsonObject u) {
        int other = num(u, "UserId");
        // 2 may chat, 3 I refuse their messages, 4 they refuse mine
        int st = db.linked("links", me, "block", other) ? 3 : db.linked("links", other, "block", me) ? 4 : 2;
        return obj("UserId", other, "UserUId", num(u, "CUid"), "UserType", num(u, "UserType"), "NeteaseId", str(u, "NeteaseId"), "AppSource", 1,
                "BlockStatus", st, "RejectionEnum", st, "BlockText", st == 3 ? "您已拒收对方的消息" : st == 4 ? "对方已拒收您的消息" : "");
    }

    static JsonObject team(Store db, JsonObject t) {
        List<JsonObject> gs = db.where("groups", g -> num(g, "TeamId") == num(t, "TeamId"));
        return with(t, "GroupCount", gs.size(), "MemberCount", gs.stream().mapToLong(g -> db.where("members", m -> num(m, "GroupId") == num(g, "GroupId")).size()).sum(),
                "ActionCount", db.where("dynamics", d -> gs.stream().anyMatch(g -> num(g, "GroupId") == num(d, "GroupId"))).size(), "SearchTarget", 2);
    }

    static JsonObject group(Store db, JsonObject g) {
        JsonObject admin = db.get("users", "UserId", num(g, "AdminUserId"));
        return with(g, "MemberCount", db.where("members", m -> num(m, "GroupId") == num(g, "GroupId")).size(),
                "AdminUserName", str(admin, "NickName"), "AdminUserFace", str(admin, "UserFace"));
    }

    static boolean inTeam(Store db, JsonObject x, Req r) {
        if (r.i("GroupId") > 0) return num(x, "GroupId") == r.i("GroupId");
        JsonObject g = db.get("groups", "GroupId", num(x, "GroupId"));
        return r.i("TeamId") == 0 || g != null && num(g, "TeamId") == r.i("TeamId");
    }

    /** Whether the user is in the group (or in any group of the team) the request names. */
    static boolean member(Store db, Req r) {
        return db.all("members").stream().anyMatch(m -> num(m, "UserId") == r.uid() && (r.i("GroupId") > 0 ? num(m, "GroupId") == r.i("GroupId")
                : num(db.get("groups", "GroupId", num(m, "GroupId")), "TeamId") == r.i("TeamId")));
    }

    static JsonObject dynamic(Store db, JsonObject d, int me) {
        JsonObject u = db.get("users", "UserId", num(d, "UserId"));
        JsonObject g = db.get("groups", "GroupId", num(d, "GroupId"));
        List<String> imgs = strs(d.get("Images"));
        return with(d, "GroupName", str(g, "GroupName"), "UserName", str(u, "NickName"), "UserFace", str(u, "UserFace"), "UserType", num(u, "UserType"),
                "IsVip", u != null && u.has("IsVip") && u.get("IsVip").getAsBoolean(), "IsTalent", !str(u, "TalentType").isEmpty(),
                "ImageList", imgs.stream().map(i -> obj("ImageUrl", i, "ThumbImageUrl", i, "Width", 800, "Height", 600)).collect(Collectors.toList()), "IsHaveImage", !imgs.isEmpty(),
                "PraiseCount", db.count("links", "praise:dynamic", num(d, "DynamicId")), "IsPraise", db.linked("links", me, "praise:dynamic", num(d, "DynamicId")),
                "CommentCount", db.where("replies", x -> str(x, "Target").equals("dynamic") && num(x, "TargetId") == num(d, "DynamicId")).size(),
                "DeletePermissions", num(d, "UserId") == me || num(g, "AdminUserId") == me, "IsValidDynamic", true, "Images", null);
    }
}
