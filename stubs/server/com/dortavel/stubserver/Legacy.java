package com.dortavel.stubserver;

/*
 * Part of the stand-in for the app's own server (see StubServer): the paths of the older screens
 * that call by numeric request id (net.ApiPaths). The old circle (咚圈) with its posts, comments,
 * praise, favourites, follows and topics; contacts, branches, brokers and 淘房哥; the old chat
 * (messages kept for the receiver until read); friends' remarks and invitations; old login and
 * registration; demand responses. Some of these screens read Code or Status beside the envelope,
 * or a bare JSON array: those replies carry what the screen reads.
 */

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.dortavel.stubserver.StubServer.*;
import static com.dortavel.stubserver.StubServer.Store.num;
import static com.dortavel.stubserver.StubServer.Store.str;

final class Legacy {
    private Legacy() {
    }

    static void register(StubServer s) {
        Store db = s.db;
        // ---- old login and registration
        s.on("User/Login", r -> {
            JsonObject u = db.get("users", "Phone", r.s("Phone"));
            String stored = u == null ? null : str(Accounts.credentials(db, u), "Password");
            if (u == null || !r.s("Password").equals(stored) && !r.s("Password").equals(s.passwordForm.apply(stored))) throw new Fail(500, "手机号或密码错误");
            String session = java.util.UUID.randomUUID().toString();
            s.sessions.put(session, num(u, "UserId"));
            JsonObject ext = db.state.getAsJsonObject("extendInfo");
            return new Reply(with(Accounts.loginEntity(u, session), "IsGetOfflineMsgByServer", true, "IsAllowCircle", ext.get("IsAllowCircle").getAsBoolean() ? 1 : 0,
                    "IsAllowCircleSource", ext.get("IsAllowCircleSource").getAsBoolean() ? 1 : 0, "CircleBackground", str(u, "BackgroundUrl"),
                    "CircleContentMaxLength", num(ext, "CircleContentMaxLength"), "UpdateMsgTime", 30, "SynchroMsgTime", 60), null, "登录成功");
        });
        s.on("User/Register", r -> register(db, r));
        s.on("User/RegisterV2", r -> {
            Accounts.checkCode(s, r.s("Phone"), r.s("Validate"));
            return register(db, r);
        });
        s.on("User/GetUserInfo", r -> {
            JsonObject u = db.get("users", "UserId", r.i("UserId"));
            if (u == null) return legacy(null, "Code", 0, "Data", "用户不存在");
            int id = num(u, "UserId");
            return legacy(obj("UserName", str(u, "NickName"), "UserPhoto", str(u, "UserFace"), "PhotoUrl", str(u, "BackgroundUrl"), "UserDesc", str(u, "Sign"),
                    "UserPhone", str(u, "Phone"), "JobsText", str(u, "JobsText"), "DutyText", str(u, "JobsText"), "Company", str(u, "Company"),
                    "Branch", str(db.get("branches", "BranchId", num(u, "BranchId")), "BranchName"), "StarLevel", num(u, "StarLevel"), "WorkYear", num(u, "WorkYear"),
                    "BookingHouseCount", db.where("bookings", b -> num(b, "BrokerId") == id).size(), "MyConcertCount", db.targets("links", id, "follow").size(),
                    "IsConcert", db.linked("links", r.uid(), "follow", id), "IsBlack", db.linked("links", r.uid(), "block", id),
                    "ConcertMeCount", db.count("links", "follow", id), "RegisterTime", str(u, "RegisterTime"), "VType", u.has("IsVip") && u.get("IsVip").getAsBoolean() ? 1 : 0,
                    "VTypeStr", u.has("IsVip") && u.get("IsVip").getAsBoolean() ? "认证用户" : "", "ShareUrl", str(u, "ShareUrl")), "Code", 1);
        });
        s.on("User/GetIndexInfo", r -> index(db, r.me()));
        s.on("User/GetPersonalInfo", r -> with(index(db, r.me()), "UserId", num(r.me(), "UserId"), "NickName", str(r.me(), "NickName"),
                "UserPhoto", str(r.me(), "UserFace"), "Phone", str(r.me(), "Phone"), "UserType", num(r.me(), "UserType")));

        // ---- contacts, branches, brokers
        s.on("Contact/GetContactList", r -> {
            int me = num(r.me(), "UserId");
            return obj("DongList", db.where("users", u -> num(u, "UserType") == 9).stream().map(u -> obj("DongId", num(u, "UserId"), "DongPhoto", str(u, "UserFace"),
                    "DongName", str(u, "NickName"), "DongPhone", str(u, "Phone"), "IsCommunicate", 1, "DongType", num(u, "UserType"))).collect(Collectors.toList()),
                    "BrokerList", db.targets("links", me, "contact").stream().map(id -> db.get("users", "UserId", id)).filter(u -> u != null)
                            .map(u -> obj("BrokerId", num(u, "UserId"), "BrokerName", str(u, "NickName"), "BrokerPhoto", str(u, "UserFace"), "BrokerPhone", str(u, "Phone"),
                                    "BrokerFirstName", str(u, "Pinyin").isEmpty() ? "#" : str(u, "Pinyin").substring(0, 1).toUpperCase())).collect(Collectors.toList()),
                    "FreeExpertCount", db.all("experts").size());
        });
        s.on("Contact/OperateContact", r -> {
            JsonObject b = broker(db, r.i("BrokerId"));
            boolean on = db.toggle("links", num(r.me(), "UserId"), "contact", num(b, "UserId"), r.i("OperateType") != 2);
            return new Reply(null, null, on ? "添加成功" : "已从通讯录删除");
        });
        s.on("Broker/BlackListOperate", r -> {
            JsonObject b = broker(db, r.i("BrokerId"));
            boolean on = db.toggle("links", num(r.me(), "UserId"), "block", num(b, "UserId"), r.i("OperateType") != 2);
            if (on) db.toggle("links", num(r.me(), "UserId"), "contact", num(b, "UserId"), false);
            return new Reply(null, null, on ? "已加入黑名单" : "已移出黑名单");
        });
        s.on("Broker/GetBrokerDetail", r -> {
            JsonObject b = broker(db, r.i("BrokerId"));
            JsonObject br = db.get("branches", "BranchId", num(b, "BranchId"));
            return obj("BrokerId", num(b, "UserId"), "BrokerName", str(b, "NickName"), "BrokerPhoto", str(b, "UserFace"), "BrokerPhone", str(b, "Phone"),
                    "BrokerRegisterTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(b.get("RegisterTime").getAsLong())),
                    "BrokerBranch", str(br, "BranchName"), "BranchName", str(br, "BranchName"), "AgentName", str(br, "AgentName"), "Intro", str(b, "Sign"),
                    "IsFriend", db.linked("links", r.uid(), "contact", num(b, "UserId")), "ImageList", new ArrayList<>());
        });
        s.on("Broker/GetBranchDetail", r -> with(db.need("branches", "BranchId", r.i("BranchId")), "BranchCount",
                Demands.brokers(db).stream().filter(b -> num(b, "BranchId") == r.i("BranchId")).count()));
        s.on("Broker/GetMapBrokerList", r -> mapList(db, r));
        s.on("HouseSource/GetMapHouseList", r -> mapList(db, r));
        s.on("Tfg/GetTfgList", r -> db.all("expertTypes").stream().map(t -> obj("Type", num(t, "Type"), "TypeName", str(t, "Name"), "Name", str(t, "Name"),
                "TFGList", db.where("experts", e -> num(e, "Type") == num(t, "Type")).stream().map(e -> tfg(db, e)).collect(Collectors.toList())))
                .collect(Collectors.toList()));
        s.on("Tfg/GetTfgDetail", r -> tfg(db, db.need("experts", "UserId", r.i("TFGId"))));

        // ---- houses and new projects
        s.on("HouseSource/GetCollectHouseList", r -> r.pageList(Houses.collected(db, r), 0).stream().map(h -> {
            JsonObject v = Houses.view(db, h, r.uid(), false, 0);
            JsonObject link = db.where("links", l -> num(l, "UserId") == r.uid() && str(l, "Type").equals("house") && num(l, "TargetId") == num(h, "SourceId")).get(0);
            JsonObject br = db.get("branches", "BranchId", num(db.get("users", "UserId", num(h, "BrokerId")), "BranchId"));
            return with(v, "AgentName", str(br, "AgentName"), "BranchName", str(br, "BranchName"), "BrokerPhone", str(v, "TelePhoneNum"),
                    "CollectCount", db.count("links", "house", num(h, "SourceId")), "CollectDate", str(link, "Date"), "SourceUrl", str(h, "ImageUrl"),
                    "ProjectFirstName", str(db.get("projects", "ProjectId", num(h, "ProjectId")), "Pinyin").replaceAll("^(.).*", "$1").toUpperCase());
        }).collect(Collectors.toList()));
        s.on("Bol/GetPreferentialBolList", r -> db.where("projects", p -> p.get("IsNew").getAsBoolean() && !str(p, "CommonText").isEmpty()).stream().map(p -> {
            JsonObject c = db.get("users", "UserId", num(p, "ConsultantId"));
            return obj("BolId", num(p, "ProjectId"), "HouseName", str(p, "ProjectName"), "Image", str(p, "ImageUrl"), "Price", str(p, "Price") + str(p, "Unit"),
                    "Message", str(p, "CommonText"), "GzCount", db.count("links", "bol", num(p, "ProjectId")), "Phone", str(p, "Phone"), "Url", str(p, "DetailUrl"),
                    "JoinCount", db.count("links", "bol", num(p, "ProjectId")), "BolCsId", num(c, "UserId"), "BolCsName", str(c, "NickName"),
                    "BolCsHeadImg", str(c, "UserFace"), "BolCsPhone", str(c, "Phone"), "BolCsType", num(c, "UserType"));
        }).collect(Collectors.toList()));
        s.on("Bol/HouseAutoComplete", r -> db.where("projects", p -> p.get("IsNew").getAsBoolean() && (str(p, "ProjectName") + str(p, "Pinyin")).contains(r.s("KeyWord")))
                .stream().limit(Math.max(1, r.i("PageSize", 10))).map(p -> obj("ProjectName", str(p, "ProjectName"), "ProjectId", num(p, "ProjectId"))).collect(Collectors.toList()));
        s.on("Bol/SearchBolList", r -> r.pageList(bolOrder(db, db.where("projects", p -> p.get("IsNew").getAsBoolean() && str(p, "ProjectName").contains(r.s("ProjectName"))
                && Houses.inArea(p, r.i("AreaId")) && (r.i("SaleState") == 0 || num(p, "SellZt") == r.i("SaleState")) && inBolPrice(p, r.i("Price"))
                && (r.i("HouseType") == 0 || objs(p.get("Layouts")).stream().anyMatch(x -> Math.min(num(x, "Hx"), 4) == r.i("HouseType")))), r.i("OrderBy")), 0).stream().map(p -> {
            JsonObject c = db.get("users", "UserId", num(p, "ConsultantId"));
            return with(Houses.newHouse(p), "UserId", num(c, "UserId"), "UserName", str(c, "NickName"), "UserPhoto", str(c, "UserFace"), "UserType", num(c, "UserType"),
                    "ChatUser", str(c, "NeteaseId"), "ContentText", str(p, "CommonText"), "FocusCount", db.count("links", "bol", num(p, "ProjectId")), "CircleBolUserType", BOL_USER_TYPE,
                    "IsConcert", db.linked("links", r.uid(), "bol", num(p, "ProjectId")), "IsCommunicate", c != null, "ImageList", images(List.of(str(p, "ImageUrl"))));
        }).collect(Collectors.toList()));
        s.on("SecondHouseSource/GetTopicList", r -> db.where("projects", p -> !p.get("IsNew").getAsBoolean() && num(p, "TopicId") > r.i("MaxTopicId")).stream()
                .map(p -> topic(db, projectTopic(p), r.uid())).collect(Collectors.toList()));

        // ---- the old circle (咚圈)
        s.on("Circle/PostCircle", r -> {
            JsonObject me = r.me();
            if (r.s("ContentText").trim().isEmpty() && r.s("ImageStr").trim().isEmpty() && r.i("SourceId") == 0) throw new Fail(500, "内容不能为空");
            JsonObject c = db.add("circles", obj("UserId", num(me, "UserId"), "ContentType", r.i("ContentType"), "ContentText", r.s("ContentText"),
                    "Images", Arrays.stream(r.s("ImageStr").split(",")).map(x -> x.split("\\|")[0].trim()).filter(x -> !x.isEmpty()).collect(Collectors.toList()),
                    "PostTime", now(), "Location", r.s("Address"), "Lat", r.s("Lat"), "Lng", r.s("Lng"), "Link", r.s("Link"), "SourceId", r.i("SourceId"),
                    "SourceType", r.i("SourceType"), "ShowInSquare", r.i("ShowInSquare", 1), "Invisible", r.s("Invisible"),
                    "TopicIds", Arrays.stream(r.s("TopicIdStr").split(",")).map(String::trim).filter(x -> x.matches("\\d+")).collect(Collectors.toList()),
                    "IsActive", true), "CircleId");
            return new Reply(circle(db, c, num(me, "UserId")), null, "发布成功");
        });
        s.on("Circle/GetCircleDetail", r -> circle(db, circleOf(db, r.i("CircleId")), r.uid()));
        s.on("Circle/GetCircleListByIds", r -> Arrays.stream(r.s("CircleIdStr").split(",")).map(String::trim).map(id -> db.get("circles", "CircleId", id))
                .filter(c -> c != null).map(c -> circle(db, c, r.uid())).collect(Collectors.toList()));
        s.on("Circle/GetSquareList", r -> circles(db, r, c -> (c.get("ShowInSquare") == null || num(c, "ShowInSquare") != 0)
                && (r.i("CircleType") == 0 || num(db.get("users", "UserId", num(c, "UserId")), "UserType") == r.i("CircleType")), r.i("OrderType") == 1));
        s.on("Circle/GetUserCircleList", r -> {
            int who = r.i("UserId") > 0 && r.i("CircleType") != 2 ? r.i("UserId") : num(r.me(), "UserId");
            return legacy(circleList(db, r, c -> num(c, "UserId") == who, false), "Code", 1);
        });
        s.on("Circle/GetAttentionCircleList", r -> {
            List<String> follows = db.targets("links", num(r.me(), "UserId"), "follow");
            return circles(db, r, c -> follows.contains(str(c, "UserId")) && (r.i("CategoryId") == 0
                    || num(db.get("users", "UserId", num(c, "UserId")), "UserType") == r.i("CategoryId")), false);
        });
        s.on("Circle/GetCollectCircleList", r -> {
            List<String> ids = db.targets("links", num(r.me(), "UserId"), "collect:circle");
            return circles(db, r, c -> ids.contains(str(c, "CircleId")), false);
        });
        s.on("Circle/SearchCircle", r -> circles(db, r, c -> !r.s("KeyWord").trim().isEmpty() && str(c, "ContentText").contains(r.s("KeyWord").trim()), false));
        s.on("Circle/CollectCircle", r -> collect(db, r, r.i("IsAdd", 1) == 1));
        s.on("Circle/DeleteCollectCircle", r -> collect(db, r, false));
        s.on("Circle/PraiseCircle", r -> {
            JsonObject c = circleOf(db, r.i("CircleId"));
            boolean on = db.toggle("links", num(r.me(), "UserId"), "praise:circle", num(c, "CircleId"), r.i("AddType", 1) == 1);
            if (on) Accounts.notify(db, r.me(), num(c, "UserId"), 2, "赞了你的咚圈", "CircleId", num(c, "CircleId"));
            return new Reply(null, null, on ? "点赞成功" : "已取消点赞");
        });
        s.on("Circle/AddComment", r -> {
            JsonObject c = circleOf(db, r.i("CircleId"));
            if (r.s("ReplyText").trim().isEmpty()) throw new Fail(500, "评论内容不能为空");
            JsonObject to = r.i("ReplyId") > 0 ? db.need("replies", "CommentId", r.i("ReplyId")) : null;
            db.add("replies", obj("Target", "circle", "TargetId", num(c, "CircleId"), "ReplyCommentId", r.i("ReplyId"), "UserId", num(r.me(), "UserId"),
                    "ToUserId", to == null ? 0 : num(to, "UserId"), "Detail", r.s("ReplyText"), "PostTime", now(), "IsRead", false), "CommentId");
            return new Reply(circle(db, c, r.uid()), null, "评论成功");
        });
        s.on("Circle/DeleteComment", r -> {
            JsonObject x = db.need("replies", "CommentId", r.i("ReplyId"));
            JsonObject c = db.get("circles", "CircleId", num(x, "TargetId"));
            if (num(x, "UserId") != num(r.me(), "UserId") && num(c, "UserId") != num(r.me(), "UserId")) throw new Fail(500, "无权删除该评论");
            db.all("replies").remove(x);
            return new Reply(null, null, "已删除");
        });
        s.on("Circle/GetCircleCommentList", r -> r.pageList(db.where("replies", x -> str(x, "Target").equals("circle") && num(x, "TargetId") == r.i("CircleId")), 0)
                .stream().map(x -> comment(db, x)).collect(Collectors.toList()));
        s.on("Circle/GetCircleReplyList", r -> {
            int me = num(r.me(), "UserId");
            List<JsonObject> l = db.where("replies", x -> str(x, "Target").equals("circle") && num(x, "UserId") != me
                    && (num(x, "ToUserId") == me || num(db.get("circles", "CircleId", num(x, "TargetId")), "UserId") == me)
                    && (r.i("IsRead") != 0 || !x.has("IsRead") || !x.get("IsRead").getAsBoolean()));
            java.util.Collections.reverse(l);
            List<JsonObject> page = r.pageList(l, 0);
            page.forEach(x -> x.addProperty("IsRead", true));
            return page.stream().map(x -> {
                JsonObject c = db.get("circles", "CircleId", num(x, "TargetId"));
                List<String> imgs = strs(c == null ? null : c.get("Images"));
                return with(comment(db, x), "CircleId", num(x, "TargetId"), "IsActive", c != null, "ContentText", str(c, "ContentText"),
                        "ImgUrl", imgs.isEmpty() ? "" : imgs.get(0));
            }).collect(Collectors.toList());
        });
        s.on("Circle/GetUserCircleInfo", r -> {
            JsonObject u = db.need("users", "UserId", r.i("UserId") > 0 ? r.i("UserId") : num(r.me(), "UserId"));
            int id = num(u, "UserId");
            return obj("UserId", id, "UserType", num(u, "UserType"), "Nickname", str(u, "NickName"), "UserPhoto", str(u, "UserFace"), "PhotoUrl", str(u, "BackgroundUrl"),
                    "UserPhone", str(u, "Phone"), "Signature", str(u, "Sign"), "ConcertMeCount", db.count("links", "follow", id),
                    "MyConcertCount", db.targets("links", id, "follow").size(), "IsConcert", db.linked("links", r.uid(), "follow", id),
                    "IsChat", !db.linked("links", id, "block", r.uid()));
        });
        s.on("Circle/AddConcern", r -> concern(db, r, true));
        s.on("Circle/CancelConcern", r -> concern(db, r, false));
        s.on("Circle/GetConcernList", r -> people(db, r, db.targets("links", who(r), "follow")));
        s.on("Circle/GetFansList", r -> people(db, r, db.where("links", l -> str(l, "Type").equals("follow") && num(l, "TargetId") == who(r))
                .stream().map(l -> str(l, "UserId")).collect(Collectors.toList())));
        s.on("Circle/GetRecommendUserList", r -> {
            int me = num(r.me(), "UserId");
            return r.pageList(db.where("users", u -> num(u, "UserId") != me && !db.linked("links", me, "follow", num(u, "UserId")) && num(u, "UserType") < 8)
                    .stream().sorted(Comparator.comparingLong(u -> -db.count("links", "follow", num(u, "UserId")))).map(u -> circleUser(db, u, me)).collect(Collectors.toList()), 0);
        });
        s.on("Circle/GetCircleUserTypeList", r -> db.all("userTypes"));
        s.on("Circle/GetSquareTopicList", r -> db.all("topics").stream().map(t -> topic(db, t, r.uid()))
                .sorted(Comparator.comparingInt(t -> -num(t, "CircleCount"))).limit(4).collect(Collectors.toList()));

        // ---- topics
        s.on("Topic/GetTopicList", r -> r.pageList(db.where("topics", t -> r.i("CategoryId") == 0 || num(t, "CategoryId") == r.i("CategoryId")).stream()
                .map(t -> topic(db, t, r.uid())).collect(Collectors.toList()), 0));
        s.on("Topic/SearchTopic", r -> r.pageList(allTopics(db).stream().filter(t -> (str(t, "Topic") + str(t, "TopicDesc")).contains(r.s("KeyWord").trim()))
                .map(t -> topic(db, t, r.uid())).collect(Collectors.toList()), 0));
        s.on("Topic/GetCollectTopicList", r -> {
            List<String> ids = db.targets("links", num(r.me(), "UserId"), "topic");
            return r.pageList(allTopics(db).stream().filter(t -> ids.contains(str(t, "TopicId"))).map(t -> topic(db, t, r.uid())).collect(Collectors.toList()), 0);
        });
        s.on("Topic/AddTopic", r -> {
            String name = r.s("Topic").trim().replaceAll("^#|#$", "");
            if (name.isEmpty()) throw new Fail(500, "请输入话题");
            JsonObject t = allTopics(db).stream().filter(x -> str(x, "Topic").equals(name)).findFirst().orElse(null);
            if (t == null) t = db.add("topics", obj("Topic", name, "TopicDesc", r.s("TopicDesc"), "CategoryId", 2, "UserId", num(r.me(), "UserId"), "ViewCount", 0), "TopicId");
            return topic(db, t, r.uid());
        });
        s.on("Topic/GetTopicInfo", r -> {
            JsonObject t = allTopics(db).stream().filter(x -> num(x, "TopicId") == r.i("TopicId")).findFirst().orElseThrow(() -> new Fail(500, "话题不存在"));
            JsonObject stored = db.get("topics", "TopicId", r.i("TopicId"));
            if (stored != null) stored.addProperty("ViewCount", num(stored, "ViewCount") + 1);
            return List.of(topic(db, t, r.uid()));
        });
        s.on("Topic/GetTopicCircleList", r -> circles(db, r, c -> strs(c.get("TopicIds")).contains(r.s("TopicId"))
                || r.i("TopicId") > 0 && num(c, "SourceId") > 0 && num(db.get("houses", "SourceId", num(c, "SourceId")), "ProjectId") == r.i("TopicId"), false));

        // ---- the old chat: messages wait for the receiver until read
        s.on("Chat/SendMessage", r -> chat(db, r, db.need("users", "UserId", r.i("ToUserId"))));
        s.on("Chat/SendCustomerMessage", r -> chat(db, r, db.where("users", u -> num(u, "UserType") == 8).stream().findFirst().orElseThrow(() -> new Fail(500, "暂无客服"))));
        s.on("Chat/SendProjectMessage", r -> {
            JsonObject to = db.need("users", "UserId", r.i("ToUserId"));
            db.add("chats", obj("FromUserId", num(r.me(), "UserId"), "ToUserId", num(to, "UserId"), "MessageType", 1, "Message", "我想咨询" + r.s("ProjectName"),
                    "SendDate", now(), "IsRead", false), "Id");
            return new Reply(null, null, "发送成功");
        });
        s.on("Chat/UploadImage", r -> {
            byte[] bytes = base64(r.s("encodeData"));
            JsonObject img = db.add("images", obj("Size", bytes.length, "Data", java.util.Base64.getEncoder().encodeToString(bytes)), "Id");
            return legacy(r.server.baseUrl().replace("/api/", "/images/") + num(img, "Id") + ".jpg", "Status", 1);
        });
        s.on("Chat/GetSystemMessage", r -> {
            Reply raw = new Reply(null, null, "");
            raw.body = arr(db.where("messages", m -> num(m, "ToUserId") == num(r.me(), "UserId")));
            return raw;
        });
        s.on("Chat/GetOfflineMessage", r -> {
            int me = num(r.me(), "UserId");
            return db.where("chats", c -> num(c, "ToUserId") == me && !c.get("IsRead").getAsBoolean()
                    && (!r.has("Timestamps") || str(c, "SendDate").compareTo(r.s("Timestamps")) > 0)).stream().map(c -> {
                JsonObject u = db.get("users", "UserId", num(c, "FromUserId"));
                // UserYou and Body as the chat server hands a message over XMPP (a text goes as {"text": ...})
                String content = num(c, "MessageType") == 0 ? obj("text", str(c, "Message")).toString() : str(c, "Message");
                return with(c, "MessageId", num(c, "Id"), "FromUserName", str(u, "NickName"), "FromUserPhoto", str(u, "UserFace"), "FromUserPhone", str(u, "Phone"),
                        "FromUserType", num(u, "UserType"), "UserYou", str(u, "Phone"), "Body", obj("type", num(c, "MessageType"), "content", content,
                                "time", str(c, "SendDate"), "timestamp", str(c, "SendDate"), "yourName", str(u, "NickName"), "yourHead", str(u, "UserFace"),
                                "userType", num(u, "UserType"), "toUserId", num(u, "UserId")).toString());
            }).collect(Collectors.toList());
        });
        s.on("Chat/SetMessageRead", r -> {
            JsonObject c = db.need("chats", "Id", r.i("MessageId"));
            if (num(c, "ToUserId") == num(r.me(), "UserId")) c.addProperty("IsRead", true);
            return null;
        });
        s.on("Chat/GetVoice", r -> {
            JsonObject c = db.need("chats", "Id", r.i("VoiceId"));
            if (num(c, "ToUserId") != num(r.me(), "UserId") && num(c, "FromUserId") != num(r.me(), "UserId")) throw new Fail(500, "语音不存在");
            return str(c, "Message");
        });
        s.on("Chat/UpdateChatSetting", r -> {
            r.me().addProperty("ChatSetting", r.i("ChatSetting"));
            return new Reply(null, null, "设置成功");
        });
        s.on("Chat/IsCanChat", r -> {
            JsonObject u = db.need("users", "UserId", r.i("ReceiverUserId"));
            JsonObject can = Social.canChat(db, num(r.me(), "UserId"), u);
            int st = num(can, "BlockStatus") == 2 ? 0 : num(can, "BlockStatus");
            boolean refused = st == 0 && num(u, "ChatSetting") == 1 && !Social.isFriend(db, num(u, "UserId"), num(r.me(), "UserId"));
            String msg = refused ? "对方只接收好友的消息" : str(can, "BlockText");
            return legacy(obj("ErrorStatus", refused ? 1 : st, "RejectionEnum", num(can, "RejectionEnum"), "ErrorMsg", msg, "Tips", msg, "ClientMessage", msg,
                    "DemandInfo", "", "PushContent", ""), "Code", st == 0 && !refused ? 0 : -2);
        });
        s.on("Chat/ShareSource", r -> {
            JsonObject h = Houses.house(db, r.i("SourceId"));
            JsonObject b = db.get("users", "UserId", num(h, "BrokerId"));
            String card = GSON.toJson(obj("name", str(h, "Title"), "sourceType", num(h, "SourceType"), "sourceId", num(h, "SourceId"), "image", str(h, "ImageUrl"),
                    "brokerId", num(h, "BrokerId"), "brokerPhone", str(b, "Phone"), "address", str(h, "Address"), "price", str(h, "PriceText"),
                    "sourceUrl", str(h, "SourceUrl"), "isFavorite", db.linked("links", r.uid(), "house", num(h, "SourceId")) ? 1 : 0, "Url", str(h, "SourceUrl")));
            String stamp = now();
            for (String to : r.s("Receive").split(",")) {
                String[] p = to.split("\\|");
                if (p[p.length - 1].trim().matches("\\d+"))
                    db.add("chats", obj("FromUserId", num(r.me(), "UserId"), "ToUserId", Integer.parseInt(p[p.length - 1].trim()), "MessageType", 7,
                            "Message", card, "SendDate", stamp, "IsRead", false), "Id");
            }
            return new Reply(r.has("SourceType") ? obj("HouseMessage", card, "Timestamp", stamp) : null, null, "分享成功");
        });

        // ---- friends: remarks and invitations (two users who invite each other become friends)
        s.on("Friend/GetRemark", r -> {
            JsonObject x = remark(db, r.uid(), r.i("RemarkUserId"));
            return legacy(obj("RemarkUserId", r.i("RemarkUserId"), "RemarkName", str(x, "RemarkName"), "RemarkDesc", str(x, "RemarkDesc")), "Code", 1);
        });
        s.on("Friend/AddRemark", r -> {
            db.need("users", "UserId", r.i("FriendUserId"));
            JsonObject x = remark(db, num(r.me(), "UserId"), r.i("FriendUserId"));
            if (x == null) db.all("remarks").add(x = obj("UserId", r.uid(), "FriendUserId", r.i("FriendUserId")));
            fill(x, r, "RemarkName", "RemarkDesc");
            return new Reply(null, null, "备注已保存");
        });
        s.on("Friend/GetFriendInfo", r -> with(Social.friend(db, db.need("users", "UserId", r.i("FriendUserId"))),
                "RemarkName", str(remark(db, r.uid(), r.i("FriendUserId")), "RemarkName"), "IsFriend", Social.isFriend(db, r.uid(), r.i("FriendUserId"))));
        s.on("Friend/AddFriend", r -> {
            int me = num(r.me(), "UserId");
            JsonObject to = db.need("users", "UserId", r.i("InviteUserId"));
            if (num(to, "UserId") == me) throw new Fail(500, "不能添加自己为好友");
            if (Social.isFriend(db, me, num(to, "UserId"))) throw new Fail(500, "你们已经是好友了");
            JsonObject back = db.all("invites").stream().filter(i -> num(i, "UserId") == num(to, "UserId") && num(i, "ToUserId") == me).findFirst().orElse(null);
            if (back != null) {
                back.addProperty("IsAgree", true);
                db.toggle("links", me, "friend", num(to, "UserId"), true);
                db.toggle("links", num(to, "UserId"), "friend", me, true);
                return new Reply(null, null, "你们已成为好友");
            }
            JsonObject i = db.all("invites").stream().filter(x -> num(x, "UserId") == me && num(x, "ToUserId") == num(to, "UserId")).findFirst().orElse(null);
            if (i == null) i = db.add("invites", obj("UserId", me, "ToUserId", num(to, "UserId"), "IsAgree", false, "InviteCount", 0), "InviteId");
            i.addProperty("Message", r.s("Message"));
            i.addProperty("Date", System.currentTimeMillis());
            i.addProperty("InviteCount", num(i, "InviteCount") + 1);
            return new Reply(null, null, "好友请求已发送");
        });
        s.on("Friend/GetInviteList", r -> obj("FriendList", r.pageList(db.where("invites", i -> num(i, "ToUserId") == num(r.me(), "UserId")), 0).stream().map(i -> {
            JsonObject u = db.get("users", "UserId", num(i, "UserId"));
            return obj("InviteId", num(i, "InviteId"), "IsAgree", i.get("IsAgree").getAsBoolean(), "InviteName", str(u, "NickName"), "InviteUserPhone", str(u, "Phone"),
                    "InviteUserPhoto", str(u, "UserFace"), "InviteUserId", num(u, "UserId"), "InviteUserType", num(u, "UserType"), "LeaveMsg", str(i, "Message"),
                    "LastInviteDate", i.get("Date").getAsLong(), "InviteCount", num(i, "InviteCount"));
        }).collect(Collectors.toList())));

        // ---- demands: the brokers who answered (knocked on) a demand
        s.on("Demand/GetDemandBrokerList", r -> r.pageList(responders(db, Demands.demand(db, r)), 0).stream()
                .map(b -> obj("BrokerId", num(b, "UserId"), "BrokerName", str(b, "NickName"), "BrokerPhoto", str(b, "UserFace"))).collect(Collectors.toList()));
        s.on("Demand/GetResponseBrokerList", r -> {
            JsonObject d = Demands.demand(db, r);
            List<JsonObject> l = responders(db, d);
            return obj("BrokerCount", l.size(), "PushBrokerCount", Demands.brokers(db).size(), "Second", 0, "List", r.pageList(l, 0).stream().map(b -> {
                JsonObject br = db.get("branches", "BranchId", num(b, "BranchId"));
                JsonObject k = db.where("knocks", x -> num(x, "DemandId") == num(d, "DemandId") && num(x, "BrokerId") == num(b, "UserId")).get(0);
                return obj("BrokerId", num(b, "UserId"), "NeteaseId", str(b, "NeteaseId"), "BrokerPhoto", str(b, "UserFace"), "BrokerName", str(b, "NickName"),
                        "BrokerPhone", str(b, "Phone"), "AgentName", str(br, "AgentName"), "BranchName", str(br, "BranchName"),
                        "ResponseDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(k.get("KnockDate").getAsLong())),
                        "Lat", br == null ? 0 : br.get("BranchLat").getAsDouble(), "Lng", br == null ? 0 : br.get("BranchLng").getAsDouble(),
                        "DemandPushId", num(k, "DemandPushId"), "UID", str(b, "UID"), "IsCatch", num(d, "BrokerId") == num(b, "UserId"));
            }).collect(Collectors.toList()));
        });
        s.on("Demand/ChooseBroker", r -> {
            JsonObject d = Demands.demand(db, r);
            JsonObject b = broker(db, r.i("BrokerID"));
            d.addProperty("BrokerId", num(b, "UserId"));
            return obj("ErrorStatus", 0, "ErrorMsg", "", "Tips", "已选择" + str(b, "NickName") + "为您服务", "RejectionEnum", 2, "DemandInfo", Demands.describe(d), "PushContent", "");
        });
        s.on("Demand/UpdateDemandLocation", r -> {
            JsonObject d = Demands.demand(db, r);
            fill(d, r, "Lat", "Lng", "Location");
            return new Reply(num(d, "DemandId"), null, "位置已更新");
        });
        s.on("Demand/GetDemandVoice", r -> str(Demands.demand(db, r), "Voice"));
        s.on("Demand/GetDemandTip", r -> {
            int me = num(r.me(), "UserId");
            List<JsonObject> mine = db.where("demands", d -> num(d, "UserId") == me && d.get("IsActive").getAsBoolean());
            long unread = db.where("knocks", k -> num(k, "IsRead") == 0 && mine.stream().anyMatch(d -> num(d, "DemandId") == num(k, "DemandId"))).size();
            return obj("DemandCount", mine.size(), "KnockCount", unread, "DemandId", mine.isEmpty() ? 0 : num(mine.get(0), "DemandId"),
                    "TipText", mine.isEmpty() ? "发布看房需求，经纪人为您找房" : unread > 0 ? "有" + unread + "位经纪人响应了您的需求" : "经纪人正在为您找房");
        });
    }

    /** A 200 reply with fields beside the envelope that an older screen reads (Code, Status). */
    static Reply legacy(Object data, Object... top) {
        Reply r = new Reply(data, null, "操作成功");
        r.top = obj(top);
        return r;
    }

    static Object register(Store db, Req r) {
        if (!r.s("Phone").matches("1\\d{10}")) throw new Fail(500, "手机号码格式不正确");
        if (r.s("Password").length() < 6) throw new Fail(500, "密码至少6位");
        if (db.get("users", "Phone", r.s("Phone")) != null) throw new Fail(500, "该手机号已注册");
        JsonObject u = Accounts.newUser(db, r.s("Nickname"), r.s("Phone"), "");
        u.addProperty("Gender", r.i("Sex"));
        u.addProperty("UserSex", r.i("Sex"));
        Accounts.credentials(db, u).addProperty("Password", r.s("Password"));
        return new Reply(null, null, "注册成功");
    }

    static JsonObject index(Store db, JsonObject u) {
        int id = num(u, "UserId");
        List<JsonObject> demands = db.where("demands", d -> num(d, "UserId") == id && d.get("IsActive").getAsBoolean());
        return obj("UserDesc", str(u, "Sign"), "BlackCount", db.targets("links", id, "block").size(), "ConcertMeCount", db.count("links", "follow", id),
                "IsHaveNewCircle", false, "DemandsCount", demands.size(), "BookingHouseCount", db.where("bookings", b -> num(b, "CustomId") == id).size(),
                "BookingHouseWatchingCount", db.where("bookings", b -> num(b, "CustomId") == id && num(b, "BookingStatus") < 5 && num(b, "CancelStatus") == 0).size(),
                "FavoriteHouseSourcesCount", db.targets("links", id, "house").size(), "FavoriteDongCount", db.targets("links", id, "collect:circle").size(),
                "ImmediateCount", 0, "MatchingHouseSourcesCount", demands.stream().mapToLong(d -> db.where("houses", h -> Demands.matches(d, h, "Huxing")).size()).sum(),
                "MyCircleCount", db.where("circles", c -> num(c, "UserId") == id).size(), "MyConcertCount", db.targets("links", id, "follow").size(),
                "BrokerCount", db.where("knocks", k -> demands.stream().anyMatch(d -> num(d, "DemandId") == num(k, "DemandId"))).stream().map(k -> num(k, "BrokerId")).distinct().count(),
                "FriendCount", db.where("users", x -> Social.isFriend(db, id, num(x, "UserId"))).size());
    }

    static JsonObject broker(Store db, int id) {
        JsonObject b = db.get("users", "UserId", id);
        if (b == null || num(b, "UserType") != 2) throw new Fail(500, "经纪人不存在");
        return b;
    }

    /** The branches and brokers inside the map's bounds (MapListEntity). */
    static JsonObject mapList(Store db, Req r) {
        Predicate<JsonObject> inside = br -> !r.has("MinLat") || br.get("BranchLat").getAsDouble() >= Double.parseDouble(r.s("MinLat"))
                && br.get("BranchLat").getAsDouble() <= Double.parseDouble(r.s("MaxLat")) && br.get("BranchLng").getAsDouble() >= Double.parseDouble(r.s("MinLng"))
                && br.get("BranchLng").getAsDouble() <= Double.parseDouble(r.s("MaxLng"));
        List<JsonObject> branches = db.where("branches", inside);
        return obj("BranchList", branches.stream().map(br -> with(br, "BranchCount", Demands.brokers(db).stream().filter(b -> num(b, "BranchId") == num(br, "BranchId")).count(),
                "Distance", 0)).collect(Collectors.toList()),
                "BrokerList", Demands.brokers(db).stream().filter(b -> branches.stream().anyMatch(br -> num(br, "BranchId") == num(b, "BranchId"))).map(b -> {
                    JsonObject br = db.get("branches", "BranchId", num(b, "BranchId"));
                    return obj("BrokerId", num(b, "UserId"), "BrokerName", str(b, "NickName"), "BrokerPhoto", str(b, "UserFace"), "BrokerBranch", str(br, "BranchName"),
                            "BrokerLat", br.get("BranchLat").getAsDouble(), "BrokerLng", br.get("BranchLng").getAsDouble(), "Distance", 0,
                            "IsFriend", String.valueOf(r.user != null && db.linked("links", r.uid(), "contact", num(b, "UserId"))));
                }).collect(Collectors.toList()));
    }

    static JsonObject tfg(Store db, JsonObject e) {
        JsonObject u = db.get("users", "UserId", num(e, "UserId"));
        return obj("TFGId", num(u, "UserId"), "TFGName", str(u, "NickName"), "TFGArea", str(db.get("districts", "AreaId", num(e, "AreaId")), "AreaName"),
                "TFGPhone", str(u, "Phone"), "TFGPhoto", str(u, "UserFace"), "TFGIntroduction", str(e, "UserDesc"), "TFGType", num(e, "Type"), "ImageList", new ArrayList<>());
    }

    static List<JsonObject> images(List<String> urls) {
        List<JsonObject> l = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) l.add(obj("ImgId", i + 1, "ImgBigUrl", urls.get(i), "ImgSmallUrl", urls.get(i), "HasLable", 0));
        return l;
    }

    static JsonObject circleOf(Store db, int id) {
        JsonObject c = db.get("circles", "CircleId", id);
        if (c == null) throw new Fail(500, "该咚圈已删除");
        return c;
    }

    /** A post of the old circle as DongDongCircleEntity (a shared house fills the house fields). */
    static JsonObject circle(Store db, JsonObject c, int me) {
        int id = num(c, "CircleId");
        JsonObject u = db.get("users", "UserId", num(c, "UserId"));
        JsonObject h = db.get("houses", "SourceId", num(c, "SourceId"));
        JsonObject b = h == null ? null : db.get("users", "UserId", num(h, "BrokerId"));
        return obj("CircleId", id, "UserId", num(u, "UserId"), "Nickname", str(u, "NickName"), "userPhoto", str(u, "UserFace"), "UserType", num(u, "UserType"),
                "ContentType", num(c, "ContentType"), "ContentText", str(c, "ContentText"), "ImageList", images(strs(c.get("Images"))),
                "ZanCount", db.count("links", "praise:circle", id), "IsZan", db.linked("links", me, "praise:circle", id), "PostTime", str(c, "PostTime"),
                "Location", str(c, "Location"), "IsActive", true, "CommentCount", db.where("replies", x -> str(x, "Target").equals("circle") && num(x, "TargetId") == id).size(),
                "CollectCount", db.count("links", "collect:circle", id), "IsCollect", db.linked("links", me, "collect:circle", id),
                "MyCollectCount", db.targets("links", me, "collect:circle").size(), "TopIndex", 0, "Link", str(c, "Link"),
                "ShareUrl", Groups.h5(db) + "/circle/" + id, "SourceId", num(h, "SourceId"), "SourceType", num(h, "SourceType"), "ProjectName", str(h, "ProjectName"),
                "ProjectPhotoUrl", str(h, "ImageUrl"), "ProjectDesc", h == null ? "" : str(h, "Area") + "/" + str(h, "HuXing") + "/" + str(h, "BuildingArea") + "㎡",
                "Price", h == null ? 0 : h.get("Price").getAsDouble(), "SourceUrl", str(h, "SourceUrl"), "BrokerId", num(h, "BrokerId"), "BrokerPhone", str(b, "Phone"),
                "IsRecommend", h != null && db.linked("links", me, "recommend", num(h, "SourceId")), "IsCollectSource", h != null && db.linked("links", me, "house", num(h, "SourceId")));
    }

    static List<JsonObject> circleList(Store db, Req r, Predicate<JsonObject> p, boolean hot) {
        List<JsonObject> l = db.where("circles", p);
        l.sort(hot ? Comparator.comparingLong(c -> -db.count("links", "praise:circle", num(c, "CircleId")))
                : Comparator.comparing((JsonObject c) -> str(c, "PostTime")).reversed());
        return r.pageList(l, 0).stream().map(c -> circle(db, c, r.uid())).collect(Collectors.toList());
    }

    static Reply circles(Store db, Req r, Predicate<JsonObject> p, boolean hot) {
        return new Reply(circleList(db, r, p, hot), null, "操作成功");
    }

    static Object collect(Store db, Req r, boolean on) {
        JsonObject c = circleOf(db, r.i("CircleId"));
        on = db.toggle("links", num(r.me(), "UserId"), "collect:circle", num(c, "CircleId"), on);
        return new Reply(null, null, on ? "收藏成功" : "已取消收藏");
    }

    static JsonObject comment(Store db, JsonObject x) {
        JsonObject u = db.get("users", "UserId", num(x, "UserId"));
        JsonObject to = db.get("users", "UserId", num(x, "ToUserId"));
        return obj("ReplyId", num(x, "CommentId"), "ReplyText", str(x, "Detail"), "ReplyTime", str(x, "PostTime"), "ReplyNickname", str(u, "NickName"),
                "PhotoUrl", str(u, "UserFace"), "ReplyUserId", num(u, "UserId"), "ReplyUserPhone", str(u, "Phone"), "ReplyUserType", num(u, "UserType"),
                "BeReplyNickname", str(to, "NickName"), "BeReplyUserId", num(to, "UserId"), "BeReplyUserType", num(to, "UserType"));
    }

    /** A user of the old circle (FansEntity, UserEntity, CircleRecommendEntity). */
    static JsonObject circleUser(Store db, JsonObject u, int me) {
        int id = num(u, "UserId");
        return obj("UserId", id, "UserType", num(u, "UserType"), "Nickname", str(u, "NickName"), "NickName", str(u, "NickName"), "PhotoUrl", str(u, "UserFace"),
                "UserPhoto", str(u, "UserFace"), "Desc", str(u, "Sign"), "UserDesc", str(u, "Sign"), "UserPhone", str(u, "Phone"),
                "IsConcert", db.linked("links", me, "follow", id), "ConcertStatus", Social.status(db, me, id));
    }

    static int who(Req r) {
        return r.i("OtherUserId") > 0 ? r.i("OtherUserId") : num(r.me(), "UserId");
    }

    static Object people(Store db, Req r, List<String> ids) {
        String key = r.s("NickNameKeyWord").trim();
        return r.pageList(ids.stream().map(id -> db.get("users", "UserId", id)).filter(u -> u != null && str(u, "NickName").contains(key))
                .map(u -> circleUser(db, u, r.uid())).collect(Collectors.toList()), 0);
    }

    /** ConcertUserString lists users as "type|id" (or "phone|type|id"), comma separated. */
    /** The old new-house list's price codes: 11000 under 1万/㎡, 12000 1-1.5万 ... 16000 over 4万 (0 any). */
    static boolean inBolPrice(JsonObject p, int code) {
        int[] from = {0, 10000, 15000, 20000, 30000, 40000}, to = {10000, 15000, 20000, 30000, 40000, 0};
        int i = code / 1000 - 11, price = num(p, "Price");
        return i < 0 || i > 5 || price >= from[i] && (to[i] == 0 || price < to[i]);
    }

    /** OrderBy of the old new-house list: 1/2 price up/down, 3/4 followers up/down, else as stored. */
    static List<JsonObject> bolOrder(Store db, List<JsonObject> l, int order) {
        Comparator<JsonObject> c = order == 1 || order == 2 ? Comparator.comparingInt(p -> num(p, "Price"))
                : Comparator.comparingLong(p -> db.count("links", "bol", num(p, "ProjectId")));
        if (order >= 1 && order <= 4) l.sort(order % 2 == 0 ? c.reversed() : c);
        return l;
    }

    /** The user type under which the old circle screens follow a new-house project. */
    static final int BOL_USER_TYPE = 4;

    static Object concern(Store db, Req r, boolean on) {
        int me = num(r.me(), "UserId");
        for (String x : r.s("ConcertUserString").split(",")) {
            String[] p = x.split("\\|");
            String id = p[p.length - 1].trim();
            // a new-house project follows as "BOL_USER_TYPE|ProjectId"
            if (p.length == 2 && String.valueOf(BOL_USER_TYPE).equals(p[0].trim()) && db.get("projects", "ProjectId", id) != null) {
                db.toggle("links", me, "bol", Integer.parseInt(id), on);
                continue;
            }
            if (!id.matches("\\d+") || Integer.parseInt(id) == me || db.get("users", "UserId", id) == null) continue;
            db.toggle("links", me, "follow", Integer.parseInt(id), on);
            if (on) Accounts.notify(db, r.me(), Integer.parseInt(id), 3, str(r.me(), "NickName") + "关注了你");
        }
        return new Reply(null, null, on ? "关注成功" : "已取消关注");
    }

    /** The second-hand community's own topic (a project's TopicId). */
    static JsonObject projectTopic(JsonObject p) {
        return obj("TopicId", num(p, "TopicId"), "Topic", str(p, "ProjectName"), "TopicDesc", str(p, "Address"), "CategoryId", 1, "ProjectId", num(p, "ProjectId"),
                "ImageUrl", str(p, "ImageUrl"), "Pinyin", str(p, "Pinyin"), "DetailUrl", str(p, "DetailUrl"));
    }

    static List<JsonObject> allTopics(Store db) {
        List<JsonObject> l = new ArrayList<>(db.all("topics"));
        db.where("projects", p -> !p.get("IsNew").getAsBoolean()).forEach(p -> l.add(projectTopic(p)));
        return l;
    }

    static JsonObject topic(Store db, JsonObject t, int me) {
        int id = num(t, "TopicId");
        String key = "#" + str(t, "Topic") + "#";
        return obj("TopicId", id, "Title", str(t, "Topic"), "TopicName", str(t, "Topic"), "Desc", str(t, "TopicDesc"), "TopicDesc", str(t, "TopicDesc"),
                "ViewCount", num(t, "ViewCount"), "FavoriteCount", db.count("links", "topic", id), "IsFavorite", db.linked("links", me, "topic", id),
                "CircleCount", db.where("circles", c -> strs(c.get("TopicIds")).contains(String.valueOf(id)) || str(c, "ContentText").contains(key)).size(),
                "TopicType", num(t, "ProjectId") > 0 ? 2 : 1, "TargetId", num(t, "ProjectId"), "TargetUrl", str(t, "DetailUrl"), "TargetImg", str(t, "ImageUrl"),
                "TargetInfo", str(t, "TopicDesc"), "ShareUrl", Groups.h5(db) + "/topic/" + id, "SPY", str(t, "Pinyin").replaceAll("[a-z]", ""));
    }

    /** Sends a message of the old chat; Status 1 sent, 0 refused (blocked). */
    static Object chat(Store db, Req r, JsonObject to) {
        int me = num(r.me(), "UserId");
        if (db.linked("links", num(to, "UserId"), "block", me)) return legacy(null, "Status", 0);
        JsonObject c = db.add("chats", obj("FromUserId", me, "ToUserId", num(to, "UserId"), "MessageType", r.i("MessageType"), "Message", r.s("Message"),
                "SendDate", now(), "IsRead", false), "Id");
        return legacy(obj("MessageId", num(c, "Id"), "SendDate", str(c, "SendDate")), "Status", 1);
    }

    static JsonObject remark(Store db, int me, int other) {
        return db.all("remarks").stream().filter(x -> num(x, "UserId") == me && num(x, "FriendUserId") == other).findFirst().orElse(null);
    }

    static List<JsonObject> responders(Store db, JsonObject d) {
        return db.where("knocks", k -> num(k, "DemandId") == num(d, "DemandId")).stream().map(k -> num(k, "BrokerId")).distinct()
                .map(id -> db.get("users", "UserId", id)).filter(b -> b != null).collect(Collectors.toList());
    }
}
