/*
 * register binds each path to a lambda on the StubServer, and the handlers read or change the
 * shared Store in place, so what one request writes is what the next one sees. Most handlers first
 * resolve the group through live, which fails once the group is gone, and then check the caller
 * with membership, role, managed or mine, throwing Fail before writing anything. A member's role
 * is the stored Role capped at 1, except that the member whose id matches the group's AdminUserId
 * counts as 2. After most membership or setting changes, team rebuilds the IM team from the
 * current member list and sends it whole to NimServer, so it has to run after that list is
 * updated. Applications and invitations live in their own store list, and enrolments and praise
 * live in the shared links list, keyed by GroupId, ActivityId or DynamicId rather than kept inside
 * the group record.
 */
package com.dortavel.stubserver;

/*
 * Part of the stand-in for the app's own server (see StubServer): Group, Activity, GroupFile and
 * Message paths. Groups with their members and roles (0 member, 1 manager, 2 owner), join
 * applications and invitations, notices, dynamics with comments and praise, activities
 * (promotions) with enrolment, and group files. Each group's IM team is told to the IM server stand-in (NimServer),
 * and a notice is posted into it as the app's notice card.
 */

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimserver.NimServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static com.dortavel.stubserver.StubServer.*;
import static com.dortavel.stubserver.StubServer.Store.num;
import static com.dortavel.stubserver.StubServer.Store.str;

final class Groups {
    /** The images of a group dynamic or activity as the app sends them: [img=w,h]url[/img]. */
    private static final Pattern IMG = Pattern.compile("\\[img=(\\d+),(\\d+)\\](.*?)\\[/img\\]");

    private Groups() {
    }

    static void register(StubServer s) {
        Store db = s.db;
        // ---- groups
        s.on("Group/GetGroupInfo", r -> {
            JsonObject g = live(db, r.i("GroupId"));
            int me = r.uid(), gid = num(g, "GroupId");
            JsonObject m = membership(db, gid, me);
            JsonObject apply = db.where("applies", a -> num(a, "GroupId") == gid && num(a, "UserId") == me && num(a, "Type") == 1)
                    .stream().reduce((a, b) -> b).orElse(null);
            List<JsonObject> notices = db.where("announcements", n -> num(n, "GroupId") == gid);
            return with(Social.group(db, g), "RoleType", Math.max(0, role(db, g, me)),
                    "JoinStatus", m != null ? 1 : apply == null ? 2 : num(apply, "Status") == 0 ? 3 : num(apply, "Status") == 2 ? 4 : 2,
                    "MessageSet", num(m, "MessageSet"), "NickName", nick(db, m), "IsShowNearby", !g.has("IsShowNearby") || g.get("IsShowNearby").getAsBoolean(),
                    "LastNoticeContent", notices.isEmpty() ? "" : str(notices.get(notices.size() - 1), "Content"),
                    "ShareUrl", h5(db) + "/group/" + gid, "Members", members(db, gid).stream()
                            .map(x -> obj("UserId", num(x, "UserId"), "UserFace", str(db.get("users", "UserId", num(x, "UserId")), "UserFace"), "RoleType", role(db, g, num(x, "UserId"))))
                            .collect(Collectors.toList()));
        });
        s.on("Group/GetGroupQRCode", r -> h5(db) + "/group/qrcode/" + num(live(db, r.i("GroupId")), "GroupId") + ".png");
        s.on("Group/CreateGroup", r -> {
            JsonObject me = r.me();
            if (r.s("GroupName").trim().isEmpty()) throw new Fail(500, "请输入群名称");
            if (db.get("groups", "GroupName", r.s("GroupName").trim()) != null) throw new Fail(500, "群名称已存在");
            JsonObject type = db.get("groupTypes", "TypeId", r.i("GroupTypeId"));
            JsonObject g = db.add("groups", obj("TeamId", 0, "ProjectId", 0, "GroupName", r.s("GroupName").trim(), "GroupImage", r.s("GroupHead"),
                    "GroupIntro", r.s("Remark"), "GroupType", r.i("GroupTypeId"), "GroupTypeName", str(type, "TypeName"), "LocationType", r.i("PositionType"),
                    "LocationName", r.s("Position"), "Lat", dbl(r, "Lat"), "Lng", dbl(r, "Lng"), "Grade", num(me, "Grade"), "Liveness", 0,
                    "CreateTime", String.valueOf(System.currentTimeMillis()), "GroupStatus", 1, "AdminUserId", num(me, "UserId"), "AdminSourceType", 1,
                    "MemberLimit", limit(me), "isRecommandGroup", false, "IsMainUser", false), "GroupId");
            g.addProperty("TribeId", "t" + num(g, "GroupId"));
            db.all("members").add(obj("GroupId", num(g, "GroupId"), "UserId", num(me, "UserId"), "Role", 2));
            team(db, g);
            return new Reply(obj("GroupId", num(g, "GroupId"), "TribeId", str(g, "TribeId")), null, "创建成功");
        });
        s.on("Group/EditGroup", r -> {
            JsonObject g = managed(db, r, 1);
            JsonObject type = db.get("groupTypes", "TypeId", r.i("GroupTypeId"));
            fill(g, r, "GroupName");
            g.addProperty("Lat", dbl(r, "Lat"));
            g.addProperty("Lng", dbl(r, "Lng"));
            g.addProperty("GroupImage", r.has("GroupHead") ? r.s("GroupHead") : str(g, "GroupImage"));
            g.addProperty("GroupIntro", r.s("Remark"));
            g.addProperty("LocationName", r.s("Position"));
            g.addProperty("LocationType", r.i("PositionType"));
            if (type != null) {
                g.addProperty("GroupType", num(type, "TypeId"));
                g.addProperty("GroupTypeName", str(type, "TypeName"));
            }
            team(db, g);
            return new Reply(null, null, "修改成功");
        });
        s.on("Group/UploadGroupHead", r -> obj("Url", Circles.imageUrl(db, r)));
        s.on("Group/DismissGroup", r -> {
            JsonObject g = managed(db, r, 2);
            db.all("groups").remove(g);
            db.remove("members", m -> num(m, "GroupId") == num(g, "GroupId"));
            NimServer.removeTeam(str(g, "TribeId"));
            return new Reply(null, null, "群已解散");
        });
        s.on("Group/SetShowNearby", r -> {
            managed(db, r, 1).addProperty("IsShowNearby", "true".equalsIgnoreCase(r.s("IsShowNearby")) || "1".equals(r.s("IsShowNearby")));
            return new Reply(null, null, "设置成功");
        });
        s.on("Group/SetMessageSet", r -> {
            mine(db, r).addProperty("MessageSet", r.i("MessageSet"));
            return new Reply(null, null, "设置成功");
        });
        s.on("Group/UpdateGroupNickName", r -> {
            mine(db, r).addProperty("NickName", r.s("NickName").trim());
            team(db, live(db, r.i("GroupId")));
            return new Reply(null, null, "修改成功");
        });
        s.on("Group/OperateManager", r -> {
            JsonObject g = managed(db, r, 2);
            List<JsonObject> picked = picked(db, g, r.s("UserIds"));
            long managers = members(db, num(g, "GroupId")).stream().filter(m -> num(m, "Role") == 1).count();
            if (r.i("OperateType") == 1 && managers + picked.size() > maxManagers(g)) throw new Fail(500, "管理员人数已达上限");
            picked.stream().filter(m -> num(m, "Role") != 2).forEach(m -> m.addProperty("Role", r.i("OperateType") == 1 ? 1 : 0));
            team(db, g);
            return new Reply(null, null, r.i("OperateType") == 1 ? "已设为管理员" : "已取消管理员");
        });
        s.on("Group/ChangeOwner", r -> {
            JsonObject g = managed(db, r, 2);
            JsonObject to = membership(db, num(g, "GroupId"), r.i("UserId"));
            if (to == null) throw new Fail(500, "该用户不在群中");
            mine(db, r).addProperty("Role", 0);
            to.addProperty("Role", 2);
            g.addProperty("AdminUserId", r.i("UserId"));
            team(db, g);
            return new Reply(null, null, "转让成功");
        });
        s.on("Group/GetGroupTypeList", r -> obj("CategoryList", db.all("groupTypes").stream().map(t -> str(t, "Category")).distinct()
                .map(c -> obj("TypeName", c, "ChildTypeList", db.where("groupTypes", t -> str(t, "Category").equals(c)).stream()
                        .map(t -> obj("TypeId", num(t, "TypeId"), "TypeName", str(t, "TypeName"))).collect(Collectors.toList()))).collect(Collectors.toList())));
        s.on("Group/GetUserCreateGroupInfo", r -> obj("CreateGroupGrade", num(r.me(), "Grade"), "GroupMemberLimit", limit(r.me())));
        s.on("Group/GetMyGroupList", r -> {
            int me = num(r.me(), "UserId");
            List<JsonObject> mine = db.where("members", m -> num(m, "UserId") == me).stream().map(m -> db.get("groups", "GroupId", num(m, "GroupId")))
                    .filter(g -> g != null).map(g -> Social.group(db, g)).collect(Collectors.toList());
            return obj("CreatedList", mine.stream().filter(g -> num(g, "AdminUserId") == me).collect(Collectors.toList()),
                    "JoinedList", mine.stream().filter(g -> num(g, "AdminUserId") != me).collect(Collectors.toList()));
        });
        s.on("Group/GetHotGroupList", r -> db.where("groups", g -> num(g, "GroupStatus") == 1 && membership(db, num(g, "GroupId"), r.uid()) == null).stream()
                .map(g -> Social.group(db, g)).sorted(Comparator.comparingInt(g -> -(num(g, "MemberCount") + num(g, "Liveness")))).limit(10).collect(Collectors.toList()));
        s.on("Group/GetGroupListByAreaPrice", r -> obj("TipText", "附近的业主群", "List", db.where("groups", g -> num(g, "GroupStatus") == 1
                && Houses.inArea(project(db, g), r.i("AreaId"))).stream().map(g -> Social.group(db, g)).collect(Collectors.toList())));
        s.on("Group/SearchGroup", r -> r.page(db.where("groups", g -> num(g, "GroupStatus") == 1 && (r.i("TypeId") == 0 || num(g, "GroupType") == r.i("TypeId"))
                && (r.s("Key").trim().isEmpty() || (str(g, "GroupName") + str(g, "GroupIntro") + str(g, "LocationName")).contains(r.s("Key").trim()))
                && (r.i("AreaId") == 0 || Houses.inArea(project(db, g), r.i("AreaId")))).stream().map(g -> with(Social.group(db, g), "GroupStatus",
                membership(db, num(g, "GroupId"), r.uid()) != null ? 1 : members(db, num(g, "GroupId")).size() >= num(g, "MemberLimit") ? 3 : 2)).collect(Collectors.toList()), 0));

        // ---- joining: applications (Type 1, decided by managers) and invitations (Type 2, decided by the invitee)
        s.on("Group/ApplyJoinGroup", r -> {
            JsonObject g = live(db, r.i("GroupId"));
            int me = num(r.me(), "UserId");
            if (membership(db, num(g, "GroupId"), me) != null) throw new Fail(500, "你已在群中");
            if (members(db, num(g, "GroupId")).size() >= num(g, "MemberLimit")) throw new Fail(500, "该群人数已满");
            JsonObject a = r.i("ApplyId") > 0 ? db.get("applies", "ApplyId", r.i("ApplyId")) : null;
            if (a == null) a = db.add("applies", obj("GroupId", num(g, "GroupId"), "UserId", me, "Type", 1), "ApplyId");
            a.addProperty("Status", 0);
            a.addProperty("Content", r.s("Content"));
            a.addProperty("Date", now());
            return new Reply(obj("ApplyId", num(a, "ApplyId")), null, "申请已发送，请等待群管理员审核");
        });
        s.on("Group/InviteMembers", r -> {
            JsonObject g = live(db, r.i("GroupId"));
            int me = num(r.me(), "UserId");
            if (membership(db, num(g, "GroupId"), me) == null) throw new Fail(500, "你不在该群中");
            for (String id : r.s("UserIds").replaceAll("\\|[^,]*", "").split(",")) // entries are "id|type"
                if (id.trim().matches("\\d+") && membership(db, num(g, "GroupId"), Integer.parseInt(id.trim())) == null) {
                    db.add("applies", obj("GroupId", num(g, "GroupId"), "UserId", Integer.parseInt(id.trim()), "InviteUserId", me, "Type", 2, "Status", 0, "Date", now()), "ApplyId");
                    Accounts.notify(db, r.me(), Integer.parseInt(id.trim()), 11, "邀请你加入" + str(g, "GroupName"), "GroupId", num(g, "GroupId"));
                }
            return new Reply(null, null, "邀请已发送");
        });
        s.on("Group/OperateApply", r -> {
            JsonObject a = db.need("applies", "ApplyId", r.i("ApplyId"));
            JsonObject g = db.get("groups", "GroupId", num(a, "GroupId"));
            int me = num(r.me(), "UserId");
            if (num(a, "Type") == 2 ? num(a, "UserId") != me : g == null || role(db, g, me) < 1) throw new Fail(500, "无权处理该申请");
            if (num(a, "Status") != 0) return new Reply(obj("Status", num(a, "Status") == 1 ? 3 : 4), null, num(a, "Status") == 1 ? "已同意过该申请" : "已拒绝过该申请");
            if (g == null || num(g, "GroupStatus") != 1 || r.i("Status") == 1 && members(db, num(g, "GroupId")).size() >= num(g, "MemberLimit"))
                return new Reply(obj("Status", 2), null, g == null ? "该群已解散" : "该群人数已满");
            a.addProperty("Status", r.i("Status") == 1 ? 1 : 2);
            a.addProperty("Reason", r.s("Reason"));
            if (r.i("Status") == 1 && membership(db, num(g, "GroupId"), num(a, "UserId")) == null)
                db.all("members").add(obj("GroupId", num(g, "GroupId"), "UserId", num(a, "UserId"), "Role", 0));
            team(db, g);
            return new Reply(obj("Status", 1), null, r.i("Status") == 1 ? "已同意" : "已拒绝");
        });
        s.on("Group/GetUserJoinGroups", r -> {
            int who = r.i("UserId");
            List<JsonObject> l = db.where("members", m -> num(m, "UserId") == who).stream().map(m -> db.get("groups", "GroupId", num(m, "GroupId")))
                    .filter(g -> g != null).map(g -> obj("GroupId", num(g, "GroupId"), "GroupName", str(g, "GroupName"), "JoinStatus", 1)).collect(Collectors.toList());
            db.where("applies", a -> num(a, "UserId") == who && num(a, "Status") == 0).forEach(a -> l.add(obj("GroupId", num(a, "GroupId"),
                    "GroupName", str(db.get("groups", "GroupId", num(a, "GroupId")), "GroupName"), "JoinStatus", 3)));
            return l;
        });
        s.on("Group/GetUserIsWhiteList", r -> r.me().has("IsVip") && r.me().get("IsVip").getAsBoolean() || num(r.me(), "UserType") == 9);
        s.on("Group/QuitGroup", r -> {
            JsonObject m = mine(db, r);
            if (num(m, "Role") == 2) throw new Fail(500, "群主不能退群，请先转让群主或解散该群");
            db.all("members").remove(m);
            team(db, live(db, r.i("GroupId")));
            return new Reply(null, null, "已退出该群");
        });
        s.on("Group/KickUsers", r -> {
            JsonObject g = managed(db, r, 1);
            int myRole = role(db, g, r.uid());
            for (JsonObject m : picked(db, g, r.s("UserIds")))
                if (num(m, "Role") >= myRole) throw new Fail(500, "不能移出群主或管理员");
            picked(db, g, r.s("UserIds")).forEach(m -> db.all("members").remove(m));
            team(db, g);
            return new Reply(null, null, "已移出");
        });
        s.on("Group/GetGroupMemberList", r -> {
            JsonObject g = live(db, r.i("GroupId"));
            List<JsonObject> l = members(db, num(g, "GroupId"));
            return obj("RoleType", Math.max(0, role(db, g, r.uid())), "MaxManagerCount", maxManagers(g),
                    "MaxSetManagerCount", maxManagers(g) - l.stream().filter(m -> num(m, "Role") == 1).count(),
                    "List", l.stream().sorted(Comparator.comparingInt(m -> -num(m, "Role"))).map(m -> {
                        JsonObject u = db.get("users", "UserId", num(m, "UserId"));
                        return with(Circles.userCard(db, u, r.uid()), "GroupUserType", num(u, "UserType"), "NickName", nick(db, m), "RoleType", num(m, "Role"));
                    }).collect(Collectors.toList()));
        });
        s.on("Group/GetInviteUserList", r -> obj("FriendList", db.targets("links", num(r.me(), "UserId"), "follow").stream()
                .map(id -> db.get("users", "UserId", id)).filter(u -> u != null).map(u -> obj("FriendId", num(u, "UserId"), "FriendName", str(u, "NickName"),
                        "UserFace", str(u, "UserFace"), "GroupUserId", num(u, "UserId"), "GroupUserType", num(u, "UserType"),
                        "IsJoinedGroup", membership(db, r.i("GroupId"), num(u, "UserId")) != null)).collect(Collectors.toList())));

        // ---- notices
        s.on("Group/AddAnnouncement", r -> {
            JsonObject g = managed(db, r, 1);
            if (r.s("Content").trim().isEmpty()) throw new Fail(500, "请输入公告内容");
            JsonObject n = db.add("announcements", obj("GroupId", num(g, "GroupId"), "UserId", r.uid(), "Content", r.s("Content"), "PublishTime", System.currentTimeMillis()), "AnnouncementId");
            // the card the app reads (AnnouncementMessage, type 14), posted into the team as the poster
            NimServer.post(str(r.me(), "NeteaseId"), str(g, "TribeId"), obj("type", 14, "data", obj("announcementId", num(n, "AnnouncementId"), "content", r.s("Content"))).toString());
            return new Reply(null, null, "发布成功");
        });
        s.on("Group/GetAnnouncementList", r -> {
            List<JsonObject> l = db.where("announcements", n -> num(n, "GroupId") == r.i("GroupId"));
            java.util.Collections.reverse(l);
            return r.page(l, 0);
        });
        s.on("Group/DeleteAnnouncement", r -> {
            JsonObject n = db.need("announcements", "AnnouncementId", r.i("AnnouncementId"));
            JsonObject g = db.get("groups", "GroupId", num(n, "GroupId"));
            if (g == null || role(db, g, r.uid()) < 1) throw new Fail(500, "只有群主和管理员可以删除公告");
            db.all("announcements").remove(n);
            return new Reply(null, null, "已删除");
        });

        // ---- dynamics
        s.on("Group/PublishDynamic", r -> {
            JsonObject g = live(db, r.i("GroupId"));
            if (membership(db, num(g, "GroupId"), num(r.me(), "UserId")) == null) throw new Fail(500, "加入该群后才能发布动态");
            JsonObject link = new JsonObject();
            try {
                link = JsonParser.parseString(r.s("ExtraData")).getAsJsonObject();
            } catch (Exception ignored) {
            }
            JsonObject d = db.add("dynamics", obj("GroupId", num(g, "GroupId"), "GroupUserId", r.uid(), "UserId", r.uid(), "Detail", r.s("Content"),
                    "PublishTime", System.currentTimeMillis(), "Images", pics(r.s("ImageStr")).stream().map(p -> str(p, "ImageUrl")).collect(Collectors.toList()),
                    "ActionType", r.i("DynamicType"), "State", 1, "LinkTitle", str(link, "LinkTitle") + str(link, "Title"),
                    "LinkUrl", str(link, "LinkUrl") + str(link, "Url"), "LinkImageUrl", str(link, "LinkImageUrl") + str(link, "ImageUrl")), "DynamicId");
            return new Reply(obj("DynamicId", num(d, "DynamicId")), null, "发布成功");
        });
        s.on("Group/UploadDynamicImage", r -> {
            String url = (String) Circles.imageUrl(db, r);
            int[] wh = size(db, url);
            return obj("ImageUrl", url, "Width", wh[0], "Height", wh[1]);
        });
        s.on("Group/GetDynamicDetail", r -> Social.dynamic(db, dynamic(db, r), r.uid()));
        s.on("Group/DeleteDynamic", r -> {
            JsonObject d = dynamic(db, r);
            JsonObject g = db.get("groups", "GroupId", num(d, "GroupId"));
            if (num(d, "UserId") != num(r.me(), "UserId") && (g == null || role(db, g, r.uid()) < 1)) throw new Fail(500, "无权删除该动态");
            db.all("dynamics").remove(d);
            return new Reply(null, null, "已删除");
        });
        s.on("Group/PraiseDynamic", r -> praise(db, r, true));
        s.on("Group/CancelPraiseDynamic", r -> praise(db, r, false));
        s.on("Group/AddDynamicComment", r -> {
            JsonObject d = dynamic(db, r);
            if (r.s("Content").trim().isEmpty()) throw new Fail(500, "请输入评论内容");
            JsonObject to = r.i("CommentId") > 0 ? db.need("replies", "CommentId", r.i("CommentId")) : null;
            JsonObject c = db.add("replies", obj("Target", "dynamic", "TargetId", num(d, "DynamicId"), "ReplyCommentId", r.i("CommentId"),
                    "UserId", num(r.me(), "UserId"), "Detail", r.s("Content"), "PostTime", now()), "CommentId");
            Accounts.notify(db, r.me(), to != null ? num(to, "UserId") : num(d, "UserId"), 1, r.s("Content"), "DynamicId", num(d, "DynamicId"));
            return new Reply(obj("CommentId", num(c, "CommentId")), null, "评论成功");
        });
        s.on("Group/DeleteDynamicComment", r -> {
            JsonObject c = db.need("replies", "CommentId", r.i("CommentId"));
            JsonObject d = db.get("dynamics", "DynamicId", num(c, "TargetId"));
            JsonObject g = d == null ? null : db.get("groups", "GroupId", num(d, "GroupId"));
            int me = num(r.me(), "UserId");
            if (num(c, "UserId") != me && num(d, "UserId") != me && (g == null || role(db, g, me) < 1)) throw new Fail(500, "无权删除该评论");
            db.all("replies").remove(c);
            return new Reply(null, null, "已删除");
        });
        s.on("Group/GetDynamicCommentList", r -> r.page(db.where("replies", c -> str(c, "Target").equals("dynamic") && num(c, "TargetId") == r.i("DynamicId"))
                .stream().map(c -> {
                    JsonObject u = db.get("users", "UserId", num(c, "UserId"));
                    JsonObject to = db.get("replies", "CommentId", num(c, "ReplyCommentId"));
                    return obj("CommentId", num(c, "CommentId"), "GroupUserId", num(c, "UserId"), "UserName", str(u, "NickName"), "UserFace", str(u, "UserFace"),
                            "CommentDetail", str(c, "Detail"), "CommentTime", str(c, "PostTime"),
                            "ReplyUserName", to == null ? "" : str(db.get("users", "UserId", num(to, "UserId")), "NickName"));
                }).collect(Collectors.toList()), 0));
        s.on("Group/GetDynamicPraiseList", r -> r.page(db.where("links", l -> str(l, "Type").equals("praise:dynamic") && num(l, "TargetId") == r.i("DynamicId"))
                .stream().map(l -> {
                    JsonObject u = db.get("users", "UserId", num(l, "UserId"));
                    java.util.Date t = Demands.date(str(l, "Date"));
                    return obj("GroupUserId", num(l, "UserId"), "UserName", str(u, "NickName"), "UserFace", str(u, "UserFace"), "PraiseTime", t == null ? 0 : t.getTime());
                }).collect(Collectors.toList()), 0));

        // ---- activities (promotions)
        s.on("Activity/UploadPosterImage", r -> upload(db, r));
        s.on("Activity/UploadDetailImage", r -> upload(db, r));
        s.on("Activity/PublishActivity", r -> {
            JsonObject g = live(db, r.i("GroupId"));
            int me = num(r.me(), "UserId");
            if (membership(db, num(g, "GroupId"), me) == null) throw new Fail(500, "加入该群后才能发布活动");
            if (r.s("Title").trim().isEmpty()) throw new Fail(500, "请输入活动标题");
            JsonObject a = r.i("ActivityId") > 0 ? db.need("activities", "ActivityId", r.i("ActivityId"))
                    : db.add("activities", obj("GroupId", num(g, "GroupId"), "UserId", me, "ActivityStatus", 1), "ActivityId");
            if (num(a, "UserId") != me) throw new Fail(500, "只能修改自己发布的活动");
            fill(a, r, "Title", "BeginTime", "EndTime", "Address", "Detail");
            a.addProperty("IsNeedPhone", "true".equalsIgnoreCase(r.s("IsNeedPhone")));
            a.addProperty("ImageUrl", r.s("Poster"));
            a.add("DetailImageList", arr(pics(r.s("ImageStr"))));
            return new Reply(activity(db, a, me), null, r.i("ActivityId") > 0 ? "修改成功" : "发布成功");
        });
        s.on("Activity/GetActivityDetail", r -> activity(db, db.need("activities", "ActivityId", r.i("ActivityId")), r.uid()));
        s.on("Activity/GetEnrollUserList", r -> r.page(enrolled(db, r.i("ActivityId")), 0));
        s.on("Activity/EnrollActivity", r -> {
            JsonObject a = db.need("activities", "ActivityId", r.i("ActivityId"));
            if (num(a, "ActivityStatus") != 1) throw new Fail(500, "该活动已停止报名");
            if (a.has("IsNeedPhone") && a.get("IsNeedPhone").getAsBoolean() && !r.s("Phone").matches("1\\d{10}")) throw new Fail(500, "请输入正确的手机号码");
            db.toggle("links", num(r.me(), "UserId"), "enroll", num(a, "ActivityId"), true);
            db.where("links", l -> num(l, "UserId") == r.uid() && str(l, "Type").equals("enroll") && num(l, "TargetId") == num(a, "ActivityId"))
                    .forEach(l -> l.addProperty("Phone", r.s("Phone")));
            return new Reply(null, null, "报名成功");
        });
        s.on("Activity/CancelEnroll", r -> {
            db.toggle("links", num(r.me(), "UserId"), "enroll", num(db.need("activities", "ActivityId", r.i("ActivityId")), "ActivityId"), false);
            return new Reply(null, null, "已取消报名");
        });
        s.on("Activity/DeleteActivity", r -> {
            JsonObject a = db.need("activities", "ActivityId", r.i("ActivityId"));
            JsonObject g = db.get("groups", "GroupId", num(a, "GroupId"));
            if (num(a, "UserId") != num(r.me(), "UserId") && (g == null || role(db, g, r.uid()) < 1)) throw new Fail(500, "无权删除该活动");
            db.all("activities").remove(a);
            db.remove("links", l -> str(l, "Type").equals("enroll") && num(l, "TargetId") == num(a, "ActivityId"));
            return new Reply(null, null, "已删除");
        });

        // ---- group files (served back under /files/) and @ in group chat
        s.on("GroupFile/GetFileList", r -> {
            List<JsonObject> l = db.where("groupFiles", f -> num(f, "GroupId") == r.i("GroupId") && (r.i("FileId") == 0 || num(f, "FileId") == r.i("FileId"))
                    && (r.i("UserId") == 0 || num(f, "UserId") == r.i("UserId")) && str(f, "FileName").contains(r.s("Key").trim()));
            java.util.Collections.reverse(l);
            JsonObject g = db.get("groups", "GroupId", r.i("GroupId"));
            return r.page(l.stream().map(f -> obj("FileId", num(f, "FileId"), "FileName", str(f, "FileName"), "FileSize", f.get("FileSize").getAsLong(),
                    "DownloadUrl", r.server.baseUrl().replace("/api/", "/files/") + num(f, "FileId"), "UploadTime", f.get("UploadTime").getAsLong(),
                    "UserName", str(db.get("users", "UserId", num(f, "UserId")), "NickName"),
                    "DeletePermissions", num(f, "UserId") == r.uid() || g != null && role(db, g, r.uid()) >= 1)).collect(Collectors.toList()), 0);
        });
        s.on("GroupFile/UploadFile", r -> {
            JsonObject g = live(db, r.i("GroupId"));
            if (membership(db, num(g, "GroupId"), num(r.me(), "UserId")) == null) throw new Fail(500, "加入该群后才能上传文件");
            if (r.s("FileName").trim().isEmpty()) throw new Fail(500, "文件名不能为空");
            byte[] bytes = base64(r.s("FileData"));
            JsonObject f = db.add("groupFiles", obj("GroupId", num(g, "GroupId"), "UserId", r.uid(), "FileName", r.s("FileName").trim(), "FileSize", bytes.length,
                    "UploadTime", System.currentTimeMillis(), "Data", java.util.Base64.getEncoder().encodeToString(bytes)), "FileId");
            return new Reply(obj("FileId", num(f, "FileId")), null, "上传成功");
        });
        s.on("GroupFile/DeleteFile", r -> {
            JsonObject f = db.need("groupFiles", "FileId", r.i("FileId"));
            JsonObject g = db.get("groups", "GroupId", num(f, "GroupId"));
            if (num(f, "UserId") != num(r.me(), "UserId") && (g == null || role(db, g, r.uid()) < 1)) throw new Fail(500, "无权删除该文件");
            db.all("groupFiles").remove(f);
            return new Reply(null, null, "删除成功");
        });
        s.on("Message/UploadAtUsers", r -> {
            JsonObject g = live(db, r.i("GroupId"));
            for (String id : r.s("AtUserIds").split(","))
                if (id.trim().matches("\\d+") && membership(db, num(g, "GroupId"), Integer.parseInt(id.trim())) != null)
                    Accounts.notify(db, r.me(), Integer.parseInt(id.trim()), 10, "在" + str(g, "GroupName") + "里@了你", "GroupId", num(g, "GroupId"), "Title", str(g, "GroupName"));
            return null;
        });
    }

    static JsonObject live(Store db, int groupId) {
        JsonObject g = db.get("groups", "GroupId", groupId);
        if (g == null) throw new Fail(500, "该群已解散");
        return g;
    }

    /**
     * Tells the IM server (NimServer) the group's team as it now stands, as the app's server does on each change:
     * its name, the members' IM accounts with their roles and group nicknames, and the extension the app reads
     * (GroupId, GroupImage, IsShowHouse: whether the group's project has houses).
     */
    static void team(Store db, JsonObject g) {
        Map<String, Integer> accounts = new LinkedHashMap<>();
        Map<String, String> nicks = new LinkedHashMap<>();
        for (JsonObject m : members(db, num(g, "GroupId"))) {
            String account = str(db.get("users", "UserId", num(m, "UserId")), "NeteaseId");
            accounts.put(account, role(db, g, num(m, "UserId")));
            nicks.put(account, str(m, "NickName"));
        }
        NimServer.putTeam(str(g, "TribeId"), str(g, "GroupName"), obj("GroupId", num(g, "GroupId"), "GroupImage", str(g, "GroupImage"),
                "IsShowHouse", db.get("houses", "ProjectId", num(g, "ProjectId")) != null).toString(), accounts, nicks);
    }

    static JsonObject project(Store db, JsonObject g) {
        JsonObject p = db.get("projects", "ProjectId", num(g, "ProjectId"));
        return p == null ? new JsonObject() : p;
    }

    static List<JsonObject> members(Store db, int groupId) {
        return db.where("members", m -> num(m, "GroupId") == groupId);
    }

    static JsonObject membership(Store db, int groupId, int userId) {
        return db.all("members").stream().filter(m -> num(m, "GroupId") == groupId && num(m, "UserId") == userId).findFirst().orElse(null);
    }

    /** 2 owner, 1 manager, 0 member, -1 not in the group. */
    static int role(Store db, JsonObject g, int userId) {
        JsonObject m = membership(db, num(g, "GroupId"), userId);
        return m == null ? -1 : num(g, "AdminUserId") == userId ? 2 : Math.min(1, num(m, "Role"));
    }

    /** The request's group, when the user holds at least the given role in it. */
    static JsonObject managed(Store db, Req r, int least) {
        JsonObject g = live(db, r.i("GroupId"));
        if (role(db, g, num(r.me(), "UserId")) < least) throw new Fail(500, least == 2 ? "只有群主可以进行此操作" : "只有群主和管理员可以进行此操作");
        return g;
    }

    /** The user's own membership of the request's group. */
    static JsonObject mine(Store db, Req r) {
        JsonObject m = membership(db, num(live(db, r.i("GroupId")), "GroupId"), num(r.me(), "UserId"));
        if (m == null) throw new Fail(500, "你不在该群中");
        return m;
    }

    static List<JsonObject> picked(Store db, JsonObject g, String ids) {
        // each id comes as "UserId|GroupUserType"
        List<String> l = Arrays.stream(ids.split(",")).map(x -> x.split("\\|")[0].trim()).collect(Collectors.toList());
        return members(db, num(g, "GroupId")).stream().filter(m -> l.contains(str(m, "UserId"))).collect(Collectors.toList());
    }

    static String nick(Store db, JsonObject m) {
        return m == null ? "" : str(m, "NickName").isEmpty() ? str(db.get("users", "UserId", num(m, "UserId")), "NickName") : str(m, "NickName");
    }

    static double dbl(Req r, String k) {
        try {
            return Double.parseDouble(r.s(k));
        } catch (Exception e) {
            return 0;
        }
    }

    static int limit(JsonObject u) {
        return u.has("IsVip") && u.get("IsVip").getAsBoolean() ? 500 : 200;
    }

    static int maxManagers(JsonObject g) {
        return Math.max(1, num(g, "MemberLimit") / 100);
    }

    static String h5(Store db) {
        return str(db.state.getAsJsonObject("app"), "H5Base");
    }

    static JsonObject dynamic(Store db, Req r) {
        JsonObject d = db.get("dynamics", "DynamicId", r.i("DynamicId"));
        if (d == null) throw new Fail(500, "该动态已删除");
        return d;
    }

    static Object praise(Store db, Req r, boolean on) {
        JsonObject d = dynamic(db, r);
        if (on && !db.linked("links", r.uid(), "praise:dynamic", num(d, "DynamicId")))
            Accounts.notify(db, r.me(), num(d, "UserId"), 2, "赞了你的动态", "DynamicId", num(d, "DynamicId"));
        db.toggle("links", num(r.me(), "UserId"), "praise:dynamic", num(d, "DynamicId"), on);
        return new Reply(obj("PraiseCount", db.count("links", "praise:dynamic", num(d, "DynamicId"))), null, on ? "点赞成功" : "已取消点赞");
    }

    /** The [img=w,h]url[/img] pieces as PromotionPic / image entries. */
    static List<JsonObject> pics(String imageStr) {
        List<JsonObject> l = new ArrayList<>();
        Matcher m = IMG.matcher(imageStr);
        while (m.find())
            l.add(obj("ImageUrl", m.group(3), "ThumbImageUrl", m.group(3), "Width", Integer.parseInt(m.group(1)), "Height", Integer.parseInt(m.group(2)),
                    "ThumbWidth", Integer.parseInt(m.group(1)), "ThumbHeight", Integer.parseInt(m.group(2))));
        return l;
    }

    /** Width and height of an image this server holds (0, 0 when it can't be read). */
    static int[] size(Store db, String url) {
        try {
            JsonObject img = db.get("images", "Id", url.replaceAll(".*/(\\d+)\\.jpg$", "$1"));
            java.awt.image.BufferedImage b = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(str(img, "Data"))));
            return new int[]{b.getWidth(), b.getHeight()};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    static JsonObject upload(Store db, Req r) {
        String url = (String) Circles.imageUrl(db, r);
        int[] wh = size(db, url);
        return obj("Url", url, "Width", wh[0], "Height", wh[1]);
    }

    static List<JsonObject> enrolled(Store db, int activityId) {
        return db.where("links", l -> str(l, "Type").equals("enroll") && num(l, "TargetId") == activityId).stream()
                .map(l -> with(Circles.userCard(db, db.get("users", "UserId", num(l, "UserId")), 0), "PhoneNumber", str(l, "Phone")))
                .collect(Collectors.toList());
    }

    static JsonObject activity(Store db, JsonObject a, int me) {
        int id = num(a, "ActivityId");
        JsonObject g = db.get("groups", "GroupId", num(a, "GroupId"));
        List<JsonObject> people = enrolled(db, id);
        return with(a, "GroupName", str(g, "GroupName"), "GroupUserId", num(a, "UserId"), "GroupAdminUserId", num(g, "AdminUserId"),
                "UserName", str(db.get("users", "UserId", num(a, "UserId")), "NickName"), "IsNeedPhone", a.has("IsNeedPhone") && a.get("IsNeedPhone").getAsBoolean(),
                "IsEnrolled", db.linked("links", me, "enroll", id), "EnrollCount", people.size(),
                "DetailImageList", a.has("DetailImageList") ? a.get("DetailImageList") : arr(new ArrayList<>()), "EncrollUserList", people);
    }
}
