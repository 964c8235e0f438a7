package com.dortavel.stubserver;

/*
 * Part of the stand-in for the app's own server (see StubServer): Community, Comment,
 * Article, Question, Topic and Search paths. Circles (communities) and their posts, replies,
 * headline articles, questions and answers, tags, praises and favourites.
 */

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static com.dortavel.stubserver.StubServer.*;
import static com.dortavel.stubserver.StubServer.Store.num;
import static com.dortavel.stubserver.StubServer.Store.str;

final class Circles {
    /** CollectContent's ContentType: 0 post, 1 question, 2 answer, 3 article. */
    private static final String[] CONTENT = {"post", "question", "answer", "article"};

    private Circles() {
    }

    static void register(StubServer s) {
        Store db = s.db;
        // ---- circles
        s.on("Community/GetCommunityHome", r -> obj("AttentionList", followed(db, r.uid()), "ChoiceList", choice(db, r.uid()),
                "AdList", db.where("ads", a -> num(a, "AdType") == 30), "CategoryPageSize", 3));
        s.on("Community/GetRecommendHome", r -> {
            List<String> cats = categories(db);
            int from = Math.max(0, r.i("CategoryStart"));
            return obj("ChoiceList", choice(db, r.uid()), "AdList", db.where("ads", a -> num(a, "AdType") == 30), "CategoryPageSize", 3,
                    "RecommendList", cats.subList(Math.min(from, cats.size()), Math.min(from + 3, cats.size())).stream().map(c -> obj("CategoryName", c,
                            "CommunityList", db.where("communities", m -> str(m, "CategoryName").equals(c)).stream().map(m -> community(db, m, r.uid())).collect(Collectors.toList()),
                            "UpdateCount", 0)).collect(Collectors.toList()));
        });
        s.on("Community/GetCommunityList", r -> categories(db).stream().map(c -> {
            List<JsonObject> top = db.where("communities", m -> str(m, "CategoryName").equals(c) && num(m, "ParentId") == 0);
            return obj("CategoryId", num(top.get(0), "CategoryId"), "CategoryName", c, "CommunityList", top.stream().map(m -> {
                List<JsonObject> kids = db.where("communities", k -> num(k, "ParentId") == num(m, "CommunityId"));
                return with(community(db, m, r.uid()), "HasChild", !kids.isEmpty(), "ChildList", kids.stream().map(k -> community(db, k, r.uid())).collect(Collectors.toList()));
            }).collect(Collectors.toList()));
        }).collect(Collectors.toList()));
        s.on("Community/GetCommunityInfo", r -> {
            JsonObject m = db.need("communities", "CommunityId", r.i("CommunityId"));
            int id = num(m, "CommunityId");
            String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
            return with(community(db, m, r.uid()), "ShareInfo", obj("Title", str(m, "CommunityName"), "Desc", str(m, "Description"),
                    "ImgUrl", str(m, "ImageUrl"), "Link", str(db.state.getAsJsonObject("app"), "H5Base") + "/circle/" + id),
                    "YesterdayTopicCount", db.where("posts", p -> num(p, "CommunityId") == id && str(p, "PostTime").startsWith(yesterday)).size(),
                    "IsCanCollection", true, "IsCollected", db.linked("links", r.uid(), "community", id), "IsCanPost", m.has("IsCanPostSelect") && m.get("IsCanPostSelect").getAsBoolean(),
                    "IsShowTalent", !db.where("users", u -> !str(u, "TalentType").isEmpty()).isEmpty(),
                    "HouseUrl", num(m, "ProjectId") > 0 ? str(db.state.getAsJsonObject("app"), "H5Base") + "/house/" + num(m, "ProjectId") : "",
                    "RelationCommunityList", db.where("communities", k -> num(k, "CommunityId") != id && (num(k, "ParentId") == id || num(m, "ParentId") == num(k, "CommunityId")))
                            .stream().map(k -> obj("ProjectId", num(k, "CommunityId"), "ProjectName", str(k, "CommunityName"), "ImageUrl", str(k, "ImageUrl"))).collect(Collectors.toList()));
        });
        s.on("Community/CollectCommunity", r -> followCommunity(db, r, r.i("CollectType", 1) != 2 && !"false".equalsIgnoreCase(r.s("IsCollect"))));
        s.on("Community/SetCommunityTop", r -> {
            JsonObject link = db.where("links", l -> num(l, "UserId") == num(r.me(), "UserId") && str(l, "Type").equals("community")
                    && str(l, "TargetId").equals(r.s("CommunityId"))).stream().findFirst().orElseThrow(() -> new Fail(500, "请先关注该圈子"));
            db.all("links").remove(link);
            db.all("links").add(0, link);
            return new Reply(null, null, "已置顶");
        });
        s.on("Community/GetCommunityUpdateCount", r -> followed(db, r.uid()));
        s.on("Community/CollectContent", r -> {
            if (r.has("CommunityId") && !r.has("TargetId")) return followCommunity(db, r, r.i("CollectType", 1) != 2);
            String kind = CONTENT[Math.max(0, Math.min(3, r.i("ContentType")))];
            target(db, kind, r.i("TargetId"));
            boolean on = db.toggle("links", num(r.me(), "UserId"), "collect:" + kind, r.i("TargetId"), r.i("CollectType", 1) != 2);
            return new Reply(null, null, on ? "收藏成功" : "已取消收藏");
        });
        s.on("Community/GetCollectList", r -> {
            int me = num(r.me(), "UserId");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject link : db.all("links"))
                if (num(link, "UserId") == me && str(link, "Type").startsWith("collect:")) {
                    JsonObject t = db.get(kinds(str(link, "Type").substring(8)), idField(str(link, "Type").substring(8)), str(link, "TargetId"));
                    if (t != null) l.add(0, subject(db, t, me));
                }
            return r.page(l, 0);
        });
        s.on("Community/GetUserTabList", r -> db.where("userTabs", t -> true).stream().map(t -> with(t, "UserCount",
                db.where("users", u -> str(u, "TalentType").equals(str(t, "TabName"))).size())).collect(Collectors.toList()));
        s.on("Community/GetCommunityUserPageV2", r -> {
            List<JsonObject> l = db.where("users", u -> r.i("TabId") == 0 || db.where("userTabs", t -> num(t, "TabId") == r.i("TabId")
                    && str(t, "TabName").equals(str(u, "TalentType"))).size() > 0).stream().filter(u -> !str(u, "TalentType").isEmpty())
                    .map(u -> userCard(db, u, r.uid())).collect(Collectors.toList());
            return r.pageFromStart(l);
        });
        s.on("Community/SearchCommunity", r -> r.pageFromStart(db.where("communities", r.matches("Keyword", "CommunityName", "Description"))
                .stream().map(m -> community(db, m, r.uid())).collect(Collectors.toList())));
        // an area column (AreaColumnActivity, Area = the column's CommunityId): its sub-circles and the other circles of its area,
        // as AreaCommunityEntity rows (ProjectType 0 a housing estate's circle, 1 another circle)
        s.on("Community/GetCommunityNav", r -> {
            JsonObject area = db.need("communities", "CommunityId", r.i("Area"));
            return db.where("communities", m -> num(m, "CommunityId") != r.i("Area") && (num(m, "ParentId") == r.i("Area")
                    || num(area, "AreaId") > 0 && num(m, "AreaId") == num(area, "AreaId"))).stream().map(m -> obj("ProjectId", str(m, "CommunityId"),
                    "ProjectName", str(m, "CommunityName"), "ProjectType", num(m, "ProjectId") > 0 ? 0 : 1, "ProjectFirstName", str(m, "Pinyin"))).collect(Collectors.toList());
        });
        s.on("Community/GetProjectListByArea", r -> obj("TipText", "附近的业主圈", "AdList1", db.where("ads", a -> num(a, "AdType") == 31),
                "AdList2", db.where("ads", a -> num(a, "AdType") == 32), "List", db.where("communities", m -> Houses.inArea(m, r.i("AreaId")))
                        .stream().map(m -> obj("Id", num(m, "CommunityId"), "Name", str(m, "CommunityName"), "ImageUrl", str(m, "ImageUrl"))).collect(Collectors.toList())));
        s.on("Community/GetCommunityContent", r -> {
            List<JsonObject> l = db.where("posts", p -> (r.i("CommunityId") == 0 || num(p, "CommunityId") == r.i("CommunityId"))
                    && (r.i("TagId") == 0 || (r.i("TagType") == 1 ? num(p, "ProjectId") == r.i("TagId") : strs(p.get("TagIds")).contains(r.s("TagId"))))
                    && (r.i("SortType") != 2 || p.has("IsEssence") && p.get("IsEssence").getAsBoolean())); // 2: 精华 only
            l.sort(r.i("SortType") == 1 ? Comparator.comparingInt(p -> -db.where("replies", x -> num(x, "TargetId") == num(p, "CommentId")).size())
                    : Comparator.comparing(p -> str((JsonObject) p, "PostTime")).reversed());
            JsonObject page = r.pageFromStart(l.stream().map(p -> subject(db, p, r.uid())).collect(Collectors.toList()));
            page.add("TopList", arr(l.stream().filter(p -> p.has("IsTop") && p.get("IsTop").getAsBoolean()).map(p -> subject(db, p, r.uid())).collect(Collectors.toList())));
            page.add("CommunityInfoList", arr(db.where("communities", m -> num(m, "CommunityId") == r.i("CommunityId"))));
            return page;
        });
        s.on("Community/GetCommunityChatInfoV2", r -> r.pageFromStart(db.where("posts", p -> num(p, "CommunityId") == r.i("CommunityId")).stream()
                .map(p -> subject(db, p, r.uid())).collect(Collectors.toList())));
        s.on("Comment/GetCommunityTagList", r -> db.where("tags", t -> r.i("CommunityId") == 0 || num(t, "CommunityId") == r.i("CommunityId") || num(t, "CommunityId") == 0));
        s.on("Question/GetQuestionTags", r -> db.where("tags", t -> num(t, "TagType") == 2));

        // ---- posts and replies
        s.on("Comment/CommentPostV2", r -> post(db, r, 0, obj()));
        s.on("Comment/AddSecondhandSubject", r -> post(db, r, 4, fill(obj(), r, "Price", "PhoneNumber", "AreaId", "TradeType", "Source", "TradeWay")));
        s.on("Comment/AddSecondhandSellSubject", r -> post(db, r, 5, fill(obj(), r, "SellType", "Publisher", "AreaId", "SellAddress", "AddProjectId",
                "ProjectName", "HouseType", "HouseArea", "Price", "Totalfloor", "Floor", "Direction", "SellContact", "SellPhone")));
        s.on("Comment/AddSecondhandRentSubject", r -> post(db, r, 6, fill(obj(), r, "RentType", "Rentway", "Publisher", "AreaId", "RentAddress",
                "AddProjectId", "ProjectName", "HouseType", "HouseArea", "Price", "CashPledge", "RentContact", "RentPhone")));
        s.on("Comment/CommentReplyV2", r -> reply(db, r, "post", r.i("CommentId"), r.i("ReplyCommentId")));
        s.on("Comment/PostImage", r -> imageUrl(db, r));
        s.on("Question/UploadImage", r -> imageUrl(db, r));
        s.on("Comment/GetCommentDetail", r -> {
            JsonObject p = db.get("posts", "CommentId", r.i("CommentId"));
            if (p == null) throw new Fail(1000, "该帖子已被删除");
            p.addProperty("ViewCount", num(p, "ViewCount") + 1);
            List<JsonObject> rs = db.where("replies", x -> str(x, "Target").equals("post") && num(x, "TargetId") == num(p, "CommentId")
                    && (r.i("UserId") == 0 || num(x, "UserId") == r.i("UserId")));
            if (r.i("OrderType") == 1) java.util.Collections.reverse(rs);
            List<JsonObject> hot = rs.stream().sorted(Comparator.comparingLong(x -> -db.count("links", "praise:reply", num(x, "CommentId"))))
                    .filter(x -> db.count("links", "praise:reply", num(x, "CommentId")) > 0).limit(3).collect(Collectors.toList());
            JsonObject u = db.get("users", "UserId", num(p, "UserId"));
            JsonObject c = db.get("communities", "CommunityId", num(p, "CommunityId"));
            return obj("Status", 1, "Message", "", "Topic", with(p, "UserName", str(u, "NickName"), "UserFace", str(u, "UserFace"), "IMAccount", str(u, "NeteaseId"),
                            "TalentName", str(u, "TalentType"), "IsCanReply", true, "ShareSummary", excerpt(str(p, "Detail"))),
                    "CommentList", Req.pageAt(rs.stream().map(x -> replyView(db, x, r.uid())).collect(Collectors.toList()), Math.max(0, r.i("Start")), 20).get("List"),
                    "HotCommentList", hot.stream().map(x -> replyView(db, x, r.uid())).collect(Collectors.toList()),
                    "ReplyNum", rs.size(), "PraiseNum", db.count("links", "praise:post", num(p, "CommentId")), "FeedBackNum", 0, "TotalPage", (rs.size() + 19) / 20,
                    "ShareInfo", share(db, str(p, "Subject"), str(p, "Detail"), "/post/" + num(p, "CommentId"), 0), "FromGroupId", 0, "FromGroupName", "",
                    "CommunityEntryTips", c == null ? "" : "来自" + str(c, "CommunityName"), "OtherInfo", obj("TopAdList", db.where("ads", a -> num(a, "AdType") == 33),
                            "DownAdList", db.where("ads", a -> num(a, "AdType") == 34)));
        });
        s.on("Comment/GetCommentRelation", r -> relation(db, r.uid(), "post", r.i("CommentId")));
        s.on("Comment/GetReplyPraiseStatus", r -> Arrays.stream(r.s("CommentIds").split(",")).map(String::trim)
                .map(id -> db.get("replies", "CommentId", id)).filter(x -> x != null).map(x -> obj("CommentId", num(x, "CommentId"),
                        "ReplyCommentId", num(x, "ReplyCommentId"), "IsPraise", db.linked("links", r.uid(), "praise:reply", num(x, "CommentId"))))
                .collect(Collectors.toList()));
        s.on("Comment/PraiseComment", r -> praise(db, r, "post", "posts", "CommentId", r.i("CommentId"), r.i("PraiseType") == 1));
        s.on("Comment/PraiseReplyComment", r -> praise(db, r, "reply", "replies", "CommentId", r.i("CommentId"), r.i("PraiseType") != 2));
        s.on("Comment/Proven", r -> {
            db.add("feedback", obj("UserId", num(r.me(), "UserId"), "Type", "report", "CommentId", r.i("CommentId"), "ProvenType", r.i("ProvenType"),
                    "Content", r.s("Content"), "ProvenFloor", r.i("ProvenFloor"), "Date", now()), "Id");
            return new Reply(null, null, "举报成功");
        });
        s.on("Comment/GetUserSubjectList", r -> r.page(db.where("posts", p -> num(p, "UserId") == r.i("UserId"))
                .stream().map(p -> subject(db, p, r.uid())).collect(Collectors.toList()), 0));
        s.on("Comment/GetUserBbsActionsList", r -> r.page(db.where("replies", x -> num(x, "UserId") == r.i("UserId")).stream().map(x -> replyView(db, x, r.uid()))
                .collect(Collectors.toList()), 0));

        // ---- headline articles
        s.on("Article/GetTouTiaoCategory", r -> db.all("articleCategories"));
        s.on("Article/GetArticleListV2", r -> {
            JsonObject page = r.page(db.where("articles", a -> r.i("CategoryId") == 0 || num(a, "CategoryId") == r.i("CategoryId"))
                    .stream().map(Circles::wenz).collect(Collectors.toList()), 0);
            page.addProperty("PageIndex", r.i("PageIndex"));
            return page;
        });
        s.on("SecondHouseSource/GetArticleList", r -> {
            JsonObject page = r.page(db.where("articles", a -> strs(a.get("ProjectIds")).contains(r.s("ProjectId"))).stream()
                    .map(Circles::wenz).collect(Collectors.toList()), 0);
            page.add("ArticleList", page.get("List"));
            page.add("TagList", arr(new ArrayList<>()));
            return page;
        });
        s.on("Article/GetArticleViewsCount", r -> obj("List", Arrays.stream(r.s("ArticleIds").split(",")).map(id -> db.get("articles", "ArticleId", id.trim()))
                .filter(a -> a != null).map(a -> obj("ArticleId", num(a, "ArticleId"), "ViewCount", num(a, "ViewCount"),
                        "Comments", db.where("replies", x -> str(x, "Target").equals("article") && num(x, "TargetId") == num(a, "ArticleId")).size())).collect(Collectors.toList())));
        s.on("Article/GetArticleDetailV3", r -> {
            JsonObject a = db.get("articles", "ArticleId", r.i("ArticleId"));
            if (a == null) throw new Fail(1000, "该文章已被删除");
            a.addProperty("ViewCount", num(a, "ViewCount") + 1);
            List<JsonObject> rs = db.where("replies", x -> str(x, "Target").equals("article") && num(x, "TargetId") == num(a, "ArticleId"));
            List<JsonObject> views = rs.stream().map(x -> replyView(db, x, r.uid())).collect(Collectors.toList());
            return obj("Topic", obj("CommentId", num(a, "ArticleId"), "Subject", str(a, "Title"), "Detail", str(a, "Detail"), "PostTime", str(a, "PostTime"),
                            "UserName", str(a, "ShowUsername"), "UserId", 0, "ShowType", 0, "ProjectId", num(a, "ProjectId"), "ProjectName", str(a, "ProjectName"),
                            "IsCanReply", true, "ShareSummary", excerpt(str(a, "Detail"))),
                    "CommentList", Req.pageAt(views, Math.max(0, r.i("Start")), 20).get("List"), "HotCommentList", new ArrayList<>(),
                    "ReplyNum", rs.size(), "PraiseNum", db.count("links", "praise:article", num(a, "ArticleId")), "TotalPage", (rs.size() + 19) / 20,
                    "ShareInfo", share(db, str(a, "Title"), str(a, "Detail"), "/article/" + num(a, "ArticleId"), 3), "FromGroupId", 0, "FromGroupName", "",
                    "TopAdList", db.where("ads", x -> num(x, "AdType") == 33).stream().map(x -> with(x, "Id", num(x, "AdId"))).collect(Collectors.toList()),
                    "DownAdList", db.where("ads", x -> num(x, "AdType") == 34).stream().map(x -> with(x, "Id", num(x, "AdId"))).collect(Collectors.toList()));
        });
        s.on("Article/GetArticleRelation", r -> relation(db, r.uid(), "article", r.i("ArticleId")));
        s.on("Article/GetProjectList", r -> strs(db.need("articles", "ArticleId", r.i("ArticleId")).get("ProjectIds")).stream()
                .map(id -> db.get("projects", "ProjectId", id)).filter(p -> p != null).map(p -> obj("Id", num(p, "ProjectId"), "ProjectName", str(p, "ProjectName"),
                        "ImageUrl", str(p, "ImageUrl"), "LinkUrl", str(p, "DetailUrl"), "PriceType", 1, "Price", str(p, "Price"), "ShowPrice", str(p, "Price") + str(p, "Unit"),
                        "Type", p.get("IsNew").getAsBoolean() ? "新房" : "二手房", "Phone", str(p, "Phone"), "Address", str(p, "Addr"))).collect(Collectors.toList()));
        s.on("Article/PraiseV2", r -> r.i("PraiseType") == 2
                ? praise(db, r, "reply", "replies", "CommentId", r.i("ReplyId"), r.i("OperateType") != 2)
                : praise(db, r, "article", "articles", "ArticleId", r.i("ArticleId"), r.i("OperateType") != 2));
        s.on("Article/ReplyV3", r -> reply(db, r, "article", r.i("ArticleId"), r.i("CommentId")));
        s.on("Article/AdsStatistics", r -> {
            JsonObject a = db.need("ads", "AdId", r.i("AdsId"));
            a.addProperty("ClickCount", num(a, "ClickCount") + 1);
            return null;
        });

        // ---- questions and answers
        s.on("Question/PostQuestionV2", r -> {
            JsonObject me = r.me();
            if (!r.has("Subject")) throw new Fail(500, "请填写问题");
            JsonObject q = db.add("questions", obj("UserId", num(me, "UserId"), "ProjectId", r.i("ProjectId"), "Subject", r.s("Subject"), "Detail", r.s("Detail"),
                    "PostTime", now(), "LocationName", r.s("LocationName"), "Lat", r.s("Lat"), "Lng", r.s("Lng"), "TagIds", Arrays.asList(r.s("TagIds").split(",")),
                    "ImageUrlList", images(r.s("Detail"))), "QuestionId", "Id");
            if (r.i("InviteUserId") > 0) Accounts.notify(db, me, r.i("InviteUserId"), 10, "邀请您回答：" + r.s("Subject"), "SubjectId", num(q, "QuestionId"), "SubjectType", 1, "Title", r.s("Subject"));
            mentions(db, me, r, num(q, "QuestionId"), r.s("Subject"));
            return new Reply(obj("ReplyId", num(q, "QuestionId")), null, "发布成功");
        });
        s.on("Question/ReplyQuestionV2", r -> {
            JsonObject me = r.me();
            JsonObject q = db.need("questions", "QuestionId", r.i("QuestionId"));
            JsonObject a = db.add("answers", obj("QuestionId", num(q, "QuestionId"), "UserId", num(me, "UserId"), "Detail", r.s("Detail"), "PostTime", now(),
                    "ImageUrlList", images(r.s("Detail"))), "AnswerId", "Id");
            Accounts.notify(db, me, num(q, "UserId"), 1, r.s("Detail"), "CommentId", num(q, "QuestionId"), "ReplyId", num(a, "AnswerId"), "ActionType", 104, "Title", str(q, "Subject"));
            return new Reply(obj("ReplyId", num(a, "AnswerId")), null, "回答成功");
        });
        s.on("Question/ReplyCommentQuestion", r -> reply(db, r, "answer", r.i("ReplyId"), 0));
        s.on("Question/GetQuestion", r -> {
            JsonObject q = db.get("questions", "QuestionId", r.i("QuestionId"));
            if (q == null) throw new Fail(1000, "该问题已被删除");
            List<JsonObject> as = db.where("answers", a -> num(a, "QuestionId") == num(q, "QuestionId"));
            if (r.i("OrderType") == 1) as.sort(Comparator.comparingLong(a -> -db.count("links", "praise:answer", num(a, "AnswerId"))));
            JsonObject u = db.get("users", "UserId", num(q, "UserId"));
            JsonObject p = db.get("projects", "ProjectId", num(q, "ProjectId"));
            return obj("QuestionInfo", obj("UserId", num(q, "UserId"), "PostTime", str(q, "PostTime")), "Subject", str(q, "Subject"), "Detail", str(q, "Detail"),
                    "UserId", num(q, "UserId"), "UserName", str(u, "NickName"), "UserFace", str(u, "UserFace"), "PostTime", str(q, "PostTime"),
                    "LocationName", str(q, "LocationName"), "ProjectId", num(q, "ProjectId"), "ProjectName", str(p, "ProjectName"), "AnswerCount", as.size(),
                    "PraiseCount", db.count("links", "praise:question", num(q, "QuestionId")), "RewardCount", 0, "PageSize", 20,
                    "PraiseUserList", praisers(db, "praise:question", num(q, "QuestionId")), "CommentList", new ArrayList<>(),
                    "AnswerList", as.subList(Math.min(Math.max(0, r.i("Start")), as.size()), Math.min(Math.max(0, r.i("Start")) + 20, as.size()))
                            .stream().map(a -> answer(db, a, r.uid())).collect(Collectors.toList()),
                    "ShareInfo", share(db, str(q, "Subject"), str(q, "Detail"), "/question/" + num(q, "QuestionId"), 1));
        });
        s.on("Question/GetQuestionExtention", r -> {
            JsonObject q = db.need("questions", "QuestionId", r.i("QuestionId"));
            return obj("IsCollected", db.linked("links", r.uid(), "collect:question", num(q, "QuestionId")), "IsPraised", db.linked("links", r.uid(), "praise:question", num(q, "QuestionId")),
                    "IsFollowed", db.linked("links", r.uid(), "follow", num(q, "UserId")), "IsReward", false,
                    "TagList", strs(q.get("TagIds")).stream().map(id -> db.get("tags", "TagId", id)).filter(t -> t != null).collect(Collectors.toList()));
        });
        s.on("Question/GetAnswer", r -> {
            JsonObject a = db.get("answers", "AnswerId", r.i("AnswerId"));
            if (a == null) throw new Fail(1000, "该回答已被删除");
            JsonObject q = db.need("questions", "QuestionId", num(a, "QuestionId"));
            List<JsonObject> cs = db.where("replies", x -> str(x, "Target").equals("answer") && num(x, "TargetId") == num(a, "AnswerId"));
            return with(answer(db, a, r.uid()), "Subject", str(q, "Subject"), "QuestionInfo", obj("UserId", num(q, "UserId"), "PostTime", str(q, "PostTime")),
                    "OpposeCount", db.count("links", "oppose:answer", num(a, "AnswerId")), "RewardCount", 0, "PageSize", 20, "AnswerList", new ArrayList<>(),
                    "CommentList", cs.subList(Math.min(r.i("Start"), cs.size()), Math.min(r.i("Start") + 20, cs.size())).stream().map(x -> {
                        JsonObject u = db.get("users", "UserId", num(x, "UserId"));
                        return obj("CommentId", num(x, "CommentId"), "AnswerId", num(a, "AnswerId"), "UserId", num(x, "UserId"), "UserName", str(u, "NickName"),
                                "UserFace", str(u, "UserFace"), "Detail", str(x, "Detail"), "PostTime", str(x, "PostTime"),
                                "PraiseCount", db.count("links", "praise:comment", num(x, "CommentId")), "IsPraised", db.linked("links", r.uid(), "praise:comment", num(x, "CommentId")));
                    }).collect(Collectors.toList()),
                    "ShareInfo", share(db, str(q, "Subject"), str(a, "Detail"), "/answer/" + num(a, "AnswerId"), 2));
        });
        s.on("Question/GetAnswerExtention", r -> {
            JsonObject a = db.need("answers", "AnswerId", r.i("AnswerId"));
            int id = num(a, "AnswerId");
            return obj("IsCollected", db.linked("links", r.uid(), "collect:answer", id), "IsPraise", db.linked("links", r.uid(), "praise:answer", id),
                    "IsOpposed", db.linked("links", r.uid(), "oppose:answer", id), "IsFollowed", db.linked("links", r.uid(), "follow", num(a, "UserId")), "IsReward", false);
        });
        s.on("Question/PraiseQuestion", r -> praise(db, r, "question", "questions", "QuestionId", r.i("QuestionId"), !"true".equalsIgnoreCase(r.s("IsCancel"))));
        s.on("Question/PraiseAnswer", r -> praise(db, r, "answer", "answers", "AnswerId", r.i("AnswerId"), !"true".equalsIgnoreCase(r.s("IsCancel"))));
        s.on("Question/PraiseAnswerComment", r -> praise(db, r, "comment", "replies", "CommentId", r.i("CommentId"), !"true".equalsIgnoreCase(r.s("IsCancel"))));
        s.on("Question/OpposeAnswer", r -> {
            db.need("answers", "AnswerId", r.i("AnswerId"));
            db.toggle("links", num(r.me(), "UserId"), "oppose:answer", r.i("AnswerId"), !"true".equalsIgnoreCase(r.s("IsCancel")));
            return null;
        });
        s.on("Question/SearchQuestion", r -> db.where("questions", q -> str(q, "Subject").contains(r.s("keyWord"))).stream()
                .map(q -> obj("Id", num(q, "QuestionId"), "Subject", str(q, "Subject"), "ProjectId", num(q, "ProjectId"),
                        "ReplyCount", db.where("answers", a -> num(a, "QuestionId") == num(q, "QuestionId")).size())).collect(Collectors.toList()));
        s.on("Question/GetYezhuProject", r -> {
            double lat = Double.parseDouble(r.has("Lat") ? r.s("Lat") : "0"), lng = Double.parseDouble(r.has("Lng") ? r.s("Lng") : "0");
            List<JsonObject> l = db.where("projects", p -> str(p, "ProjectName").contains(r.s("Keyword"))).stream().map(p -> {
                double d = Math.hypot(p.get("Lat").getAsDouble() - lat, p.get("Lng").getAsDouble() - lng) * 111;
                return obj("ProjectId", num(p, "ProjectId"), "ProjectName", str(p, "ProjectName"), "ImageUrl", str(p, "ImageUrl"), "Lat", p.get("Lat").getAsDouble(),
                        "Lng", p.get("Lng").getAsDouble(), "ProjectAddress", str(p, "Addr"), "distance", String.format("%.1fkm", d),
                        "TopicCount", db.where("questions", q -> num(q, "ProjectId") == num(p, "ProjectId")).size(),
                        "AttentionCount", db.count("links", "esf", num(p, "ProjectId")), "Dist", d);
            }).sorted(Comparator.comparingDouble(p -> p.get("Dist").getAsDouble())).collect(Collectors.toList());
            return l.subList(Math.min(r.i("Start"), l.size()), Math.min(r.i("Start") + 20, l.size()));
        });
        s.on("Question/InviteUserAnswerQuestion", r -> {
            JsonObject q = db.need("questions", "QuestionId", r.i("QuestionId"));
            Accounts.notify(db, r.me(), r.i("InviteUserId"), 10, "邀请您回答：" + str(q, "Subject"), "SubjectId", num(q, "QuestionId"), "SubjectType", 1, "Title", str(q, "Subject"));
            return new Reply(null, null, "邀请已发送");
        });
        s.on("Question/GetTalentList", r -> r.pageFromStart(db.where("users", u -> !str(u, "TalentType").isEmpty() && (r.i("TabType") == 0
                || db.where("userTabs", t -> num(t, "TabId") == r.i("TabType") && str(t, "TabName").equals(str(u, "TalentType"))).size() > 0)).stream()
                .map(u -> with(userCard(db, u, r.uid()), "FansAmount", db.count("links", "follow", num(u, "UserId")), "IsSpecially", true,
                        "ReplyCount", db.where("answers", a -> num(a, "UserId") == num(u, "UserId")).size(), "TagList", new JsonObject[]{obj("TagName", str(u, "TalentType"))}))
                .collect(Collectors.toList())));
        s.on("Question/GetQuestionPraiseUserList", r -> r.pageFromStart(praisers(db, "praise:question", r.i("QuestionId"))));
        s.on("Question/GetAnswerRewardUserList", r -> r.pageFromStart(new ArrayList<>()));

        // ---- topics and search
        s.on("Topic/CollectionTopic", r -> {
            db.toggle("links", num(r.me(), "UserId"), "topic", r.i("TopicId"), true);
            db.where("projects", p -> num(p, "TopicId") == r.i("TopicId")).forEach(p -> db.toggle("links", r.uid(), "esf", num(p, "ProjectId"), true));
            return new Reply(null, null, "收藏成功");
        });
        s.on("Topic/CancelTopic", r -> {
            db.toggle("links", num(r.me(), "UserId"), "topic", r.i("TopicId"), false);
            db.where("projects", p -> num(p, "TopicId") == r.i("TopicId")).forEach(p -> db.toggle("links", r.uid(), "esf", num(p, "ProjectId"), false));
            return new Reply(null, null, "已取消收藏");
        });
        s.on("Search/SearchSubject", r -> {
            String k = r.s("Keyword");
            List<JsonObject> users = db.where("users", u -> !k.isEmpty() && str(u, "NickName").contains(k)).stream()
                    .map(u -> with(userCard(db, u, r.uid()), "Id", num(u, "UserId"), "SubjectType", 9)).collect(Collectors.toList());
            List<JsonObject> subjects = new ArrayList<>();
            db.where("posts", p -> (str(p, "Subject") + str(p, "Detail")).contains(k)).forEach(p -> subjects.add(subject(db, p, r.uid())));
            db.where("questions", q -> (str(q, "Subject") + str(q, "Detail")).contains(k)).forEach(q -> subjects.add(subject(db, q, r.uid())));
            JsonObject page = r.pageFromStart(subjects);
            return obj("UserList", r.i("Start") == 0 ? users : new ArrayList<>(), "SubjectList", page.get("List"), "PageSize", 20);
        });
        s.on("Search/SearchProject", r -> {
            String k = r.s("Keyword");
            return obj("BolList", Houses.projects(db, r, true).stream().filter(p -> str(p, "ProjectName").contains(k)).map(p -> searchProject(db, p)).collect(Collectors.toList()),
                    "EsfList", Houses.projects(db, r, false).stream().filter(p -> str(p, "ProjectName").contains(k)).map(p -> searchProject(db, p)).collect(Collectors.toList()));
        });
        s.on("Search/GetSearchDataList", r -> obj("SearchWordList", db.all("hotKeys")));
        s.on("Search/GetFindUserJobs", r -> obj("CategoryList", db.all("userJobs")));
    }

    // ---------------------------------------------------------------- helpers

    static List<String> categories(Store db) {
        return db.all("communities").stream().map(m -> str(m, "CategoryName")).distinct().collect(Collectors.toList());
    }

    static JsonObject community(Store db, JsonObject m, int me) {
        int id = num(m, "CommunityId");
        return with(m, "AttentionCount", db.count("links", "community", id), "TopicCount", db.where("posts", p -> num(p, "CommunityId") == id).size(),
                "IsCollection", db.linked("links", me, "community", id), "isCollect", db.linked("links", me, "community", id));
    }

    /** The user's followed circles, pinned ones first, with the posts added since following. */
    static List<JsonObject> followed(Store db, int me) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject link : db.all("links"))
            if (num(link, "UserId") == me && str(link, "Type").equals("community")) {
                JsonObject m = db.get("communities", "CommunityId", str(link, "TargetId"));
                if (m != null) l.add(with(community(db, m, me), "UpdateCount",
                        db.where("posts", p -> num(p, "CommunityId") == num(m, "CommunityId") && str(p, "PostTime").compareTo(str(link, "Date")) > 0).size()));
            }
        return l;
    }

    static List<JsonObject> choice(Store db, int me) {
        return db.where("communities", m -> m.has("IsHot") && m.get("IsHot").getAsBoolean() && !db.linked("links", me, "community", num(m, "CommunityId")))
                .stream().map(m -> community(db, m, me)).collect(Collectors.toList());
    }

    static Object followCommunity(Store db, Req r, boolean on) {
        for (String id : r.s("CommunityId").split(",")) // the choose-circle mode sends "3,7"
            db.toggle("links", num(r.me(), "UserId"), "community", num(db.need("communities", "CommunityId", id.trim()), "CommunityId"), on);
        return new Reply(null, null, on ? "关注成功" : "已取消关注");
    }

    static String kinds(String kind) {
        return kind + "s";
    }

    static String idField(String kind) {
        return kind.equals("post") ? "CommentId" : kind.equals("article") ? "ArticleId" : kind.equals("question") ? "QuestionId" : "AnswerId";
    }

    static JsonObject target(Store db, String kind, int id) {
        return db.need(kinds(kind), idField(kind), id);
    }

    /** A post, question, answer or article as a list row (SubjectListEntity). */
    static JsonObject subject(Store db, JsonObject p, int me) {
        boolean q = p.has("QuestionId") && !p.has("AnswerId"), a = p.has("AnswerId"), art = p.has("ArticleId");
        int id = num(p, q ? "QuestionId" : a ? "AnswerId" : art ? "ArticleId" : "CommentId");
        JsonObject u = db.get("users", "UserId", num(p, "UserId"));
        JsonObject c = db.get("communities", "CommunityId", num(p, "CommunityId"));
        List<String> imgs = strs(p.get(art ? "PictureUrls" : q || a ? "ImageUrlList" : "ImageUrls"));
        String title = art ? str(p, "Title") : str(p, "Subject");
        return obj("Id", id, "SubjectType", q ? 1 : a ? 2 : art ? 5 : num(p, "SubjectType"), "Title", title, "Subject", title,
                "Description", excerpt(str(p, "Detail")), "ImageUrl", imgs.isEmpty() ? "" : imgs.get(0), "IconUrlList", imgs, "IconType", Math.min(imgs.size(), 3),
                "HasImage", !imgs.isEmpty(), "LinkUrl", art ? str(p, "LinkUrl") : "", "PostTime", str(p, "PostTime"),
                "ReplyCount", db.where("replies", x -> num(x, "TargetId") == id).size() + (q ? db.where("answers", x -> num(x, "QuestionId") == id).size() : 0),
                "BrowseCount", num(p, "ViewCount"), "CommunityId", num(p, "CommunityId"), "CommunityName", str(c, "CommunityName"), "TagName", str(p, "TagName"),
                "UserId", num(p, "UserId"), "UserName", u == null ? str(p, "ShowUsername") : str(u, "NickName"), "UserFace", str(u, "UserFace"),
                "UserType", num(u, "UserType"), "UserDesc", str(u, "Sign"), "IsVip", u != null && u.has("IsVip") && u.get("IsVip").getAsBoolean(),
                "IsTalent", !str(u, "TalentType").isEmpty(), "TalentName", str(u, "TalentType"), "IsChoice", p.has("IsChoice") && p.get("IsChoice").getAsBoolean(),
                "IsHot", p.has("IsHot") && p.get("IsHot").getAsBoolean(), "Prefix", p.has("IsTop") && p.get("IsTop").getAsBoolean() ? "置顶" : "",
                "AttentionCount", 0, "TopicCount", 0, "FansCount", 0, "IsCollect", db.linked("links", me, "collect:" + (q ? "question" : a ? "answer" : art ? "article" : "post"), id));
    }

    /** An article as a headline row (SearchWenZEntity). */
    static JsonObject wenz(JsonObject a) {
        List<String> pics = strs(a.get("PictureUrls"));
        return obj("TargetId", num(a, "ArticleId"), "Title", str(a, "Title"), "TargetUrl", str(a, "LinkUrl"), "DetailUrl", str(a, "LinkUrl"),
                "TargetLinkType", num(a, "TargetLinkType"), "PictureUrls", pics, "Icons", pics.stream().map(u -> obj("IconsUrl", u)).collect(Collectors.toList()),
                "IconsType", pics.size() >= 3 ? 3 : pics.size(), "MarkType", num(a, "MarkType"), "ShowUsername", str(a, "ShowUsername"),
                "PubUserJob", str(a, "PubUserJob"), "ViewCount", num(a, "ViewCount"), "Comments", num(a, "Comments"), "TagId", num(a, "CategoryId"),
                "TagName", str(a, "TagName"), "TagType", 0, "PostTime", str(a, "PostTime"));
    }

    static JsonObject replyView(Store db, JsonObject x, int me) {
        JsonObject u = db.get("users", "UserId", num(x, "UserId"));
        return with(x, "UserName", str(u, "NickName"), "UserFace", str(u, "UserFace"), "IMAccount", str(u, "NeteaseId"), "ShowType", 0,
                "PraiseNum", db.count("links", "praise:reply", num(x, "CommentId")), "IsPraise", db.linked("links", me, "praise:reply", num(x, "CommentId")));
    }

    static JsonObject answer(Store db, JsonObject a, int me) {
        JsonObject u = db.get("users", "UserId", num(a, "UserId"));
        String d = str(a, "Detail");
        return obj("AnswerId", num(a, "AnswerId"), "ReplyId", num(a, "AnswerId"), "QuestionId", num(a, "QuestionId"), "UserId", num(a, "UserId"),
                "UserName", str(u, "NickName"), "UserFace", str(u, "UserFace"), "Detail", d, "HasMoreDetail", d.length() > 200, "PostTime", str(a, "PostTime"),
                "ImageUrlList", a.get("ImageUrlList"), "PraiseCount", db.count("links", "praise:answer", num(a, "AnswerId")),
                "IsPraised", db.linked("links", me, "praise:answer", num(a, "AnswerId")),
                "ReplyCount", db.where("replies", x -> str(x, "Target").equals("answer") && num(x, "TargetId") == num(a, "AnswerId")).size());
    }

    static List<JsonObject> praisers(Store db, String type, int id) {
        return db.where("links", l -> str(l, "Type").equals(type) && num(l, "TargetId") == id).stream().map(l -> {
            JsonObject u = db.get("users", "UserId", num(l, "UserId"));
            return userCard(db, u, 0);
        }).collect(Collectors.toList());
    }

    static JsonObject userCard(Store db, JsonObject u, int me) {
        int id = num(u, "UserId");
        return obj("UserId", id, "UserName", str(u, "NickName"), "UserFace", str(u, "UserFace"), "UserType", num(u, "UserType"), "UserDesc", str(u, "Sign"),
                "FansCount", db.count("links", "follow", id), "IsTalent", !str(u, "TalentType").isEmpty(), "IsVip", u.has("IsVip") && u.get("IsVip").getAsBoolean(),
                "TalentType", str(u, "TalentType"), "NeteaseId", str(u, "NeteaseId"), "RewardNumber", 0,
                "AttentionStatus", Social.attention(db, me, id));
    }

    static JsonObject relation(Store db, int me, String kind, int id) {
        JsonObject t = id == 0 ? null : target(db, kind, id);
        int author = num(t, "UserId"), project = num(t, "ProjectId");
        return obj("Status", 1, "Message", "", "IsPraise", db.linked("links", me, "praise:" + kind, id), "IsCollection", db.linked("links", me, "collect:" + kind, id),
                "IsFollow", author > 0 && db.linked("links", me, "follow", author), "ShareNumber", 0,
                "RelateCommentList", db.where("posts", p -> project > 0 && num(p, "ProjectId") == project && num(p, "CommentId") != id).stream().limit(3)
                        .map(p -> obj("CommentId", num(p, "CommentId"), "ProjectId", num(p, "ProjectId"), "Title", str(p, "Subject"))).collect(Collectors.toList()),
                "CommentTagList", t == null ? new ArrayList<>() : strs(t.get("TagIds")).stream().map(x -> db.get("tags", "TagId", x)).filter(x -> x != null).collect(Collectors.toList()),
                "HotGroup", db.where("groups", g -> project > 0 && num(g, "ProjectId") == project).stream().findFirst().orElse(null),
                "HotGroupCount", db.where("groups", g -> project > 0 && num(g, "ProjectId") == project).size());
    }

    static JsonObject share(Store db, String title, String detail, String path, int type) {
        return obj("Title", title, "Desc", excerpt(detail), "ImgUrl", str(db.state.getAsJsonObject("app"), "ShareImage"),
                "Link", str(db.state.getAsJsonObject("app"), "H5Base") + path, "PType", type);
    }

    static String excerpt(String text) {
        String t = text.replaceAll("\\[[^\\]]*\\]", "").trim();
        return t.length() > 60 ? t.substring(0, 60) + "…" : t;
    }

    /** The image URLs of a UBB text ([img]url|w|h[/img]). */
    static List<String> images(String detail) {
        List<String> l = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[img\\]([^|\\[]+)").matcher(detail);
        while (m.find()) l.add(m.group(1));
        return l;
    }

    static Object imageUrl(Store db, Req r) {
        byte[] bytes = base64(r.s("ImageData"));
        JsonObject img = db.add("images", obj("Size", bytes.length, "Data", java.util.Base64.getEncoder().encodeToString(bytes)), "Id");
        return r.server.baseUrl().replace("/api/", "/images/") + num(img, "Id") + ".jpg";
    }

    static Object post(Store db, Req r, int subjectType, JsonObject extra) {
        JsonObject me = r.me();
        if (!r.has("Subject") && !r.has("Detail")) throw new Fail(500, "内容不能为空");
        // the app posts into a circle under ProjectId (the circle's CommunityId); the post keeps the circle's estate as its ProjectId
        int community = r.has("CommunityId") ? r.i("CommunityId") : r.i("ProjectId");
        JsonObject circle = db.get("communities", "CommunityId", community);
        JsonObject p = db.add("posts", with(extra, "UserId", num(me, "UserId"), "CommunityId", community, "ProjectId", circle == null ? r.i("ProjectId") : num(circle, "ProjectId"),
                "Subject", r.s("Subject"), "Detail", r.s("Detail"), "PostTime", now(), "SubjectType", subjectType, "ShowType", 0, "ViewCount", 0,
                "TagIds", Arrays.stream(r.s("TagIds").split(",")).filter(t -> !t.isEmpty()).collect(Collectors.toList()), "ImageUrls", images(r.s("Detail"))), "CommentId");
        mentions(db, me, r, num(p, "CommentId"), r.s("Subject"));
        return new Reply(obj("ReplyId", num(p, "CommentId")), null, "发帖成功");
    }

    /** A reply to a post, article or answer; the author of what is answered gets a notice. */
    static Object reply(Store db, Req r, String kind, int targetId, int replyTo) {
        JsonObject me = r.me();
        String text = r.has("Content") ? r.s("Content") : r.s("Detail");
        if (text.trim().isEmpty()) throw new Fail(500, "内容不能为空");
        JsonObject t = target(db, kind, targetId);
        long floor = db.where("replies", x -> str(x, "Target").equals(kind) && num(x, "TargetId") == targetId).size() + 1;
        JsonObject x = db.add("replies", obj("Target", kind, "TargetId", targetId, "SubjectId", targetId, "ReplyCommentId", replyTo, "UserId", num(me, "UserId"),
                "Detail", text, "PostTime", now(), "Floor", floor, "QuoteUserId", r.i("QuoteUserId"), "QuoteContent", r.s("QuoteContent")), "CommentId");
        JsonObject parent = replyTo > 0 ? db.get("replies", "CommentId", replyTo) : null;
        String title = str(t, kind.equals("article") ? "Title" : "Subject");
        Accounts.notify(db, me, parent != null ? num(parent, "UserId") : num(t, "UserId"), 1, text, "CommentId", targetId, "ReplyId", num(x, "CommentId"),
                "ReplyFloor", floor, "ActionType", kind.equals("answer") ? 104 : 1, "Title", title, "SubjectId", targetId);
        mentions(db, me, r, targetId, title);
        return new Reply(obj("ReplyId", num(x, "CommentId")), null, "回复成功");
    }

    static void mentions(Store db, JsonObject me, Req r, int subjectId, String title) {
        for (String id : r.s("AtUserIds").split(","))
            if (id.trim().matches("\\d+"))
                Accounts.notify(db, me, Integer.parseInt(id.trim()), 10, "@了你：" + title, "SubjectId", subjectId, "SubjectType", 0, "Title", title, "ReplyId", subjectId);
    }

    /** Praise on (or off); praising others' content sends them a notice. */
    static Object praise(Store db, Req r, String kind, String collection, String idField, int id, boolean on) {
        JsonObject t = db.need(collection, idField, id);
        boolean now = db.toggle("links", num(r.me(), "UserId"), "praise:" + kind, id, on);
        if (now) Accounts.notify(db, r.me(), num(t, "UserId"), 2, "赞了你", "SubjectId", num(t, "TargetId") > 0 ? num(t, "TargetId") : id,
                "ReplyId", id, "PraiseType", kind.equals("reply") ? 2 : 1, "Title", str(t, "Subject") + str(t, "Title"));
        return new Reply(obj("PraiseNum", db.count("links", "praise:" + kind, id)), null, now ? "点赞成功" : "已取消点赞");
    }

    static JsonObject searchProject(Store db, JsonObject p) {
        JsonObject v = Houses.project(db, p, 0);
        return with(Houses.newHouse(p), "ImageUrl", str(p, "ImageUrl"), "ImageCount", num(p, "ImageCount"), "SellAmount", num(v, "SellAmount"),
                "RentAmount", num(v, "RentAmount"));
    }
}
