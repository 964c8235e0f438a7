/*
 * Robolectric tests for questions and answers, article comments, the praise list, expert screens
 * and collections, each signing in, driving screens and then checking the test server's db. home
 * signs in and builds a HomeActivity; openQuestion opens question 121 and waits until its web page
 * is marked finished and its bottom bar is clickable; openAnswer goes on to answer 131 through the
 * web view's URL hook; shows and row wait for text on a screen and for a row in the db. Circle
 * tests reuse PostTest.openCircle and selectPost, so closeHome destroys the home screen left in
 * PostTest's static field. Two tests take the server down to check that a failed fetch leaves the
 * praise list able to load again.
 */
package com.dortavel.dongdong.circle;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.ArticleReplyActivity;
import com.dortavel.dongdong.FreeExpertActivity;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.IAmExpertActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.expert.ExpertActivity;
import com.dortavel.dongdong.expert.ExpertIdeaBankActivity;
import com.dortavel.dongdong.expert.SearchExpertActivity;
import com.dortavel.dongdong.personalcenter.CollectionActivity;
import com.dortavel.dongdong.personalcenter.PersonalCenterActivity;
import com.dortavel.dongdong.personalcenter.SpecialCollectionActivity;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.collect.post.ActivityLauncher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.dortavel.testsupport.AppTestSupport.runStartedServices;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static com.dortavel.testsupport.AppTestSupport.withServerDown;
import static com.dortavel.testsupport.CircleTestViews.findText;
import static com.dortavel.testsupport.CircleTestViews.layout;
import static com.dortavel.testsupport.CircleTestViews.loadMore;
import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.CircleTestViews.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 问问 (questions and answers), article comments and experts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionTest {
    @BeforeClass
    public static void startServer() {
        // Called once before the first test; the tests later read and seed server().db.
        server();
    }

    /** PostTest.openCircle keeps the home screen it starts; it is closed within this test. */
    @After
    public void closeHome() {
        // The controller lives in PostTest's static field, so any instance reaches it; tests that
        // never open a circle leave it null and this does nothing.
        new PostTest().closeHome();
    }

    /** 问问: from the circle's post chooser; a title is required; the question reaches the server. */
    @Test
    public void askQuestionInCircle() {
        signIn("13800000001");
        YeWenPublishActivity ask = askInCircle();
        ask.findViewById(R.id.llyt_location).performClick(); // the circle's community is the fixed location
        // In a circle the location is fixed, so tapping it only shows a toast.
        assertEquals("默认当前位置不可修改", ShadowToast.getTextOfLatestToast());
        // Lets the tap's frame pass so the editor takes the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        type(ask, R.id.et_content, "孩子明年上小学");
        ask.findViewById(R.id.tv_action).performClick();
        // Content alone is not enough: a missing title is refused with a toast.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        type(ask, R.id.actv_title, "香蜜湖学位还紧张吗");
        shadowOf(Looper.getMainLooper()).idle(); // the publish button takes one tap per frame
        screenshot(ask, "ask");
        ask.findViewById(R.id.tv_action).performClick();
        // The editor finishes right after the tap; the question is checked in the db after the
        // started services run.
        assertTrue(ask.isFinishing());
        runStartedServices();
        // row waits for the question under its title; its Detail must be the typed content.
        assertEquals("孩子明年上小学", row("questions", "Subject", "香蜜湖学位还紧张吗").get("Detail").getAsString());
    }

    /** 邀请回答: the user invited while asking is told of the question. */
    @Test
    public void askQuestionInvitingAUser() {
        signIn("13800000001");
        YeWenPublishActivity ask = askInCircle();
        ask.findViewById(R.id.llyt_invite).performClick();
        // The invite screen is not run: its started intent is answered with RESULT_OK and user 2
        // as the pick.
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new android.content.Intent().putExtra("UserId", 2).putExtra("UserName", "李四"));
        type(ask, R.id.et_content, "想知道对口哪所中学");
        type(ask, R.id.actv_title, "侨香的初中怎么样");
        shadowOf(Looper.getMainLooper()).idle();
        ask.findViewById(R.id.tv_action).performClick();
        runStartedServices();
        // The invited user 2 gets a notice whose text is the invitation prefix followed by the
        // question's title.
        assertEquals(2, row("notices", "Text", "邀请您回答：侨香的初中怎么样").get("ToUserId").getAsInt());
    }

    /** The 问问 editor, opened from 香蜜湖业主圈's post chooser. */
    private static YeWenPublishActivity askInCircle() {
        CommunityHomeActivity circle = PostTest.openCircle("香蜜湖业主圈");
        circle.findViewById(R.id.imgv_to_post).performClick();
        SelectPostActivity select = PostTest.selectPost(circle);
        select.findViewById(R.id.imgv_post_wenwen).performClick();
        return next(select, YeWenPublishActivity.class);
    }

    /** The 问问 editor of 13800000001 after a tap on 位置. */
    static YeWenPublishActivity askAtLocation() {
        HomeActivity home = home("13800000001");
        // Opened directly with no content, so unlike a circle's editor its location can be
        // changed.
        IntentNavigator.startYeWenPublishWithContent(new ActivityLauncher(home), null, 0);
        YeWenPublishActivity ask = next(home, YeWenPublishActivity.class);
        // From this editor the location tap starts the location screen that callers pick up with
        // next.
        ask.findViewById(R.id.llyt_location).performClick();
        return ask;
    }

    /** 问问的位置: the location screen lists communities near the user; the one picked is the question's location. */
    @Test
    public void pickCommunityAsQuestionLocation() {
        YeWenPublishActivity ask = askAtLocation();
        YeWenPublishLocationActivity where = next(ask, YeWenPublishLocationActivity.class);
        where.findViewById(R.id.llyt_tv_search).performClick();
        type(where, R.id.et_search, "香蜜湖");
        shows(where, 0, "香蜜湖花园");
        screenshot(where, "location");
        tapText(where.getWindow().getDecorView(), "香蜜湖花园");
        // Picking a community sets RESULT_OK on the location screen.
        assertEquals(Activity.RESULT_OK, shadowOf(where).getResultCode());
        // The result is handed back to the editor by hand, against the location screen's own
        // intent.
        shadowOf(ask).receiveResult(where.getIntent(), Activity.RESULT_OK, shadowOf(where).getResultIntent());
        assertEquals("香蜜湖花园", ((TextView) ask.findViewById(R.id.tv_location)).getText().toString());
    }

    /** 回答: the answer button of a question; empty text is refused; the answer is on the question at the next read. */
    @Test
    public void answerQuestion() {
        YewenQuestionDetailsActivity question = openQuestion("13800000005");
        question.findViewById(R.id.llyt_yewen_bottom_bar_answer).performClick();
        ReplyQuestionActivity reply = next(question, ReplyQuestionActivity.class);
        // The face panel stays hidden until asked for.
        assertFalse(reply.findViewById(R.id.fv_face).isShown());
        reply.findViewById(R.id.tv_post).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        type(reply, R.id.et_content, "还可以看看福田外国语");
        screenshot(reply, "answer-question");
        reply.findViewById(R.id.tv_post).performClick();
        runStartedServices();
        // Called only for its wait: the answer must reach the db before the question is read
        // again.
        row("answers", "Detail", "还可以看看福田外国语");
        YewenQuestionDetailsActivity again = Robolectric.buildActivity(YewenQuestionDetailsActivity.class, question.getIntent()).setup().get();
        // The title ends with the answer-count suffix; after the new answer it is expected to
        // start with 2.
        waitUntil(() -> ((TextView) again.findViewById(R.id.tv_title)).getText().toString().startsWith("2"));
    }

    /** 看回答: an answer from its question; praise and oppose reach the server; a reply to it is kept. */
    @Test
    public void readAnswerPraiseOpposeAndReply() {
        YewenAnswerDetailsActivity answer = openAnswer("13800000002");
        answer.findViewById(R.id.llyt_yewen_bottom_bar_agree).performClick();
        waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // One praise:answer link on answer 131 by user 2.
        assertEquals(1, PostTest.links("praise:answer", 131, 2));
        answer.findViewById(R.id.llyt_yewen_bottom_bar_against).performClick();
        // The oppose button's label shows the new count before the db is checked.
        shows(answer, R.id.llyt_yewen_bottom_bar_against, "反对(1)");
        assertEquals(1, PostTest.links("oppose:answer", 131, 2));
        screenshot(answer, "answer");
        answer.findViewById(R.id.llyt_yewen_bottom_bar_reply).performClick();
        ReplyQuestionActivity reply = next(answer, ReplyQuestionActivity.class);
        type(reply, R.id.et_content, "侨香的学位今年也紧");
        reply.findViewById(R.id.tv_post).performClick();
        runStartedServices();
        // The reply is stored against the answer, 131, not the question.
        assertEquals(131, row("replies", "Detail", "侨香的学位今年也紧").get("TargetId").getAsInt());
    }

    /** 点赞的人: praising a question puts the user in its praise list. */
    @Test
    public void seeWhoPraisedQuestion() {
        YewenQuestionDetailsActivity question = openQuestion("13800000002");
        question.findViewById(R.id.llyt_yewen_bottom_bar_agree).performClick();
        // Waits until the praise is stored, so the praise list opened below has it to show.
        waitUntil(() -> PostTest.links("praise:question", 121, 2) == 1);
        WebView page = (WebView) question.findViewById(R.id.my_web_view);
        // The page's link is taken straight to the web view client's URL hook, which is expected
        // to open the praise list.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "android://praiseHeadPortraitOnClick");
        RewardAndPraiseActivity praised = next(question, RewardAndPraiseActivity.class);
        shows(praised, 0, "李四");
        screenshot(praised, "praised");
    }

    /** 点赞的人: a refresh that could not reach the server ends, so a pull once it is back lists the praisers. */
    @Test
    public void praiseListRefreshesAgainAfterFailedRefresh() throws Exception {
        HomeActivity home = home("13800000001");
        // Seeded while the server is still up, so it is there once the server returns.
        server().db.add("links", JsonParser.parseString("{UserId:2,Type:'praise:question',TargetId:'121'}").getAsJsonObject());
        // Kept so the server can be started again on the same port.
        int port = server().port();
        server().stop();
        RewardAndPraiseActivity praised;
        // The finally block restarts the server even if the wait fails, so later tests still reach
        // it.
        try {
            IntentNavigator.startRewardAndPraise(home, 121, RewardAndPraiseActivity.TYPE_PRAISE, 1);
            praised = next(home, RewardAndPraiseActivity.class);
            // The progress view being shown marks the failed load.
            waitUntil(praised.findViewById(R.id.pro_view)::isShown);
        } finally {
            server().start(port);
        }
        ((XRecyclerView) praised.findViewById(R.id.lv_list)).refresh();
        shows(praised, 0, "李四");
    }

    /** 点赞的人: a next page that could not be fetched comes with the next load-more. */
    @Test
    public void praiseListLoadsAFailedPageAgain() throws Exception {
        HomeActivity home = home("13800000001");
        for (int i = 0; i < 25; i++) {
            // Twenty-five praise links cycling through users 1 to 5 (i = 0 gives 1, i = 4 gives 5,
            // i = 5 gives 1 again).
            server().db.add("links", JsonParser.parseString("{UserId:" + (i % 5 + 1) + ",Type:'praise:question',TargetId:'121'}").getAsJsonObject());
        }
        IntentNavigator.startRewardAndPraise(home, 121, RewardAndPraiseActivity.TYPE_PRAISE, 25);
        RewardAndPraiseActivity praised = next(home, RewardAndPraiseActivity.class);
        XRecyclerView list = (XRecyclerView) praised.findViewById(R.id.lv_list);
        // More than twenty items means the first page has loaded.
        waitUntil(() -> list.getAdapter().getItemCount() > 20);
        int firstPage = list.getAdapter().getItemCount();
        // A load-more with the server down fails; the wait ends when the progress view shows.
        withServerDown(() -> {
            loadMore(list);
            waitUntil(praised.findViewById(R.id.pro_view)::isShown);
        });
        loadMore(list);
        // Exactly five more items: the failed page is fetched on the next load-more, neither
        // skipped nor added twice.
        waitUntil(() -> list.getAdapter().getItemCount() == firstPage + 5);
    }

    /** 评论文章: the comment button of an article; empty text is refused; the comment is on the article. */
    @Test
    public void commentOnArticle() {
        HomeActivity home = home("13800000003");
        IntentNavigator.startArticleDetailDefault(home, 111, 0);
        ArticleDetailNewActivity article = next(home, ArticleDetailNewActivity.class);
        // The comment bar's label is waited for before the tap, so the article has loaded.
        shows(article, R.id.rlyt_comment, "写评论"); // the article has loaded
        article.findViewById(R.id.rlyt_comment).performClick();
        ArticleReplyActivity reply = next(article, ArticleReplyActivity.class);
        reply.findViewById(R.id.tv_action).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        type(reply, R.id.et_content, "福田的涨幅更明显");
        screenshot(reply, "comment");
        reply.findViewById(R.id.tv_action).performClick();
        runStartedServices();
        // The comment is stored as a reply with the article's id, 111, as its target.
        assertEquals(111, row("replies", "Detail", "福田的涨幅更明显").get("TargetId").getAsInt());
    }

    /** 专家智库: the types from the server, a type's experts, and the expert search by name. */
    @Test
    public void browseExpertThinkTankAndSearch() {
        HomeActivity home = home("13800000001");
        IntentNavigator.startExpertIdeaBank(home);
        ExpertIdeaBankActivity bank = next(home, ExpertIdeaBankActivity.class);
        shows(bank, R.id.rclv_content, "法律咨询");
        screenshot(bank, "bank");
        tapText(bank.findViewById(R.id.rclv_content), "法律咨询");
        ExpertActivity experts = next(bank, ExpertActivity.class);
        shows(experts, R.id.rclv_content, "房产律师");
        bank.findViewById(R.id.llyt_search).performClick();
        SearchExpertActivity search = next(bank, SearchExpertActivity.class);
        EditText keyword = (EditText) search.findViewById(R.id.et_search);
        // Searching with an empty box is refused with a toast.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        keyword.setText("钱七");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shows(search, R.id.rclv_content, "房产律师");
        // The expert's row is found by the search, but this text is not among the results.
        assertEquals(null, findText(search.findViewById(R.id.rclv_content), "十年房产从业经验"));
        screenshot(search, "think-tank-search");
    }

    /** 我的专题收藏: an article the user collected is listed. */
    @Test
    public void mySpecialCollection() {
        HomeActivity home = home("13800000001");
        // A collect:article link by user 1 on article 112, seeded after the home screen starts.
        server().db.add("links", JsonParser.parseString("{UserId:1,Type:'collect:article',TargetId:'112',Date:'2025-01-09 08:00:00'}").getAsJsonObject());
        IntentNavigator.startPersonalCenter(home);
        PersonalCenterActivity me = next(home, PersonalCenterActivity.class);
        me.findViewById(R.id.llyt_favor).performClick();
        CollectionActivity collection = next(me, CollectionActivity.class);
        collection.findViewById(R.id.llyt_special).performClick();
        SpecialCollectionActivity special = next(collection, SpecialCollectionActivity.class);
        shows(special, 0, "公积金贷款额度调整解读");
        screenshot(special, "special");
    }

    /** 我是专家: an expert sees the orders made with him; the free-expert club lists the experts of a type. */
    @Test
    public void expertOrdersAndFreeExpertClub() {
        HomeActivity home = home("13800000003");
        // An order by user 1 with expert 3 (the signed-in user here), keyed by a new OrderId; its
        // status is expected to show as 已支付.
        server().db.add("orders", JsonParser.parseString("{UserId:1,ExpertUserId:3,SetDay:'2025-02-01',PointList:[],Title:'学位咨询',OrderStatus:2}").getAsJsonObject(), "OrderId");
        home.findViewById(R.id.imgv_personal_center).performClick();
        PersonalCenterActivity me = next(home, PersonalCenterActivity.class);
        me.findViewById(R.id.llyt_expert).performClick();
        IAmExpertActivity orders = next(me, IAmExpertActivity.class);
        shows(orders, R.id.lv_list, "张三");
        shows(orders, R.id.lv_list, "已支付");
        screenshot(orders, "orders");
        // The free-expert club is opened for type 2 from the home screen.
        IntentNavigator.startFreeExpert(home, 2);
        FreeExpertActivity club = next(home, FreeExpertActivity.class);
        shows(club, R.id.xrlv_freeexpert, "钱七");
        screenshot(club, "club");
    }

    /**
     * Signs in before building the home screen, so it starts signed in.
     */
    static HomeActivity home(String phone) {
        signIn(phone);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits until the view (0: the whole screen) shows the text. */
    static void shows(Activity a, int id, String text) {
        // Lays out the whole screen on each check, so rows bound after data arrives are measured
        // and can be found.
        waitUntil(() -> {
            layout(a.getWindow().getDecorView());
            return findText(id == 0 ? a.getWindow().getDecorView() : a.findViewById(id), text) != null;
        });
    }

    /** Waits for the server's record of this kind with the field's value. */
    static JsonObject row(String kind, String field, String value) {
        // Waits for the row, then fetches it again to return it.
        waitUntil(() -> server().db.get(kind, field, value) != null);
        return server().db.get(kind, field, value);
    }

    /**
     * Opens question 121 with 101 through IntentNavigator and waits until it is ready for taps.
     */
    static YewenQuestionDetailsActivity openQuestion(String phone) {
        HomeActivity home = home(phone);
        IntentNavigator.startYewenQuestionDetailsDefault(home, 121, 101);
        YewenQuestionDetailsActivity question = next(home, YewenQuestionDetailsActivity.class);
        // The title ends with the answer-count suffix once the question has loaded.
        waitUntil(() -> ((TextView) question.findViewById(R.id.tv_title)).getText().toString().endsWith("个回答"));
        WebView page = (WebView) question.findViewById(R.id.my_web_view);
        // Robolectric's WebView does not run the page, so its client is told by hand that the page
        // finished.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        // The bottom bar becomes clickable after the page has finished.
        waitUntil(question.findViewById(R.id.llyt_yewen_bottom_bar_agree)::isClickable);
        return question;
    }

    static YewenAnswerDetailsActivity openAnswer(String phone) {
        YewenQuestionDetailsActivity question = openQuestion(phone);
        WebView page = (WebView) question.findViewById(R.id.my_web_view);
        // The URL the page would follow to open an answer, passed straight to the web view
        // client's hook.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "android://answerItem?id=131_1_0");
        YewenAnswerDetailsActivity answer = next(question, YewenAnswerDetailsActivity.class);
        WebView answerPage = (WebView) answer.findViewById(R.id.my_web_view);
        // The answer page may load through loadDataWithBaseURL or loadUrl; either one marks it
        // loaded.
        waitUntil(() -> shadowOf(answerPage).getLastLoadDataWithBaseURL() != null || shadowOf(answerPage).getLastLoadedUrl() != null);
        // As with the question page, the finish is signalled by hand before waiting for the bar.
        shadowOf(answerPage).getWebViewClient().onPageFinished(answerPage, null);
        waitUntil(answer.findViewById(R.id.llyt_yewen_bottom_bar_agree)::isClickable);
        return answer;
    }

    /** 问问的位置 opens on the communities near the user, before any search. */
    @Test
    public void locationScreenOpensOnNearbyCommunities() {
        // The nearby community is listed before any search is typed.
        shows(next(askAtLocation(), YeWenPublishLocationActivity.class), R.id.lv_location_list, "香蜜湖花园");
    }
}
