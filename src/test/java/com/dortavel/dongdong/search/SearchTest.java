/*
 * Drives the app's search screens under Robolectric, opening each from a freshly built
 * HomeActivity or group screen and acting on its views. The tests check the intent a pick starts,
 * the latest toast, the history rows in SearchHistoryDao2 and SearchHistoryDao3, or records in
 * server().db. The shared helpers idle, item, row, submit and the screen openers carry most of the
 * steps, and the later helpers chain through them: inviteToAnswer uses globalSearch, hotKeys and
 * submit. Several tests add to server().db or the history tables before or while they run, so each
 * test builds its own screens rather than reusing another's.
 */
package com.dortavel.dongdong.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dao.helper.dao.SearchHistoryDao2;
import com.dortavel.dao.helper.dao.SearchHistoryDao3;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.HouseTesting;
import com.dortavel.dongdong.house.SearchHouseActivity;
import com.dortavel.dongdong.house.SecondHandAndRentingHouseListActivity;
import com.dortavel.dongdong.circle.CommentDetailActivity;
import com.dortavel.dongdong.circle.CommunityHomeActivity;
import com.dortavel.dongdong.circle.YewenQuestionDetailsActivity;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.dortavel.dongdong.group.GroupDetailActivity;
import com.dortavel.dongdong.group.GroupTest;
import com.dortavel.dongdong.group.MyGroupActivity;
import com.dortavel.module.search.SearchAdPagerAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.AppTestSupport.authorise;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static com.dortavel.testsupport.CircleTestViews.findText;
import static com.dortavel.testsupport.CircleTestViews.layout;
import static com.dortavel.testsupport.CircleTestViews.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: the home page's house search, the global search with hot words and history, its result tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
    /**
     * server() is called once before any test of the class, ahead of the first activity being
     * built.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    /**
     * authorise() runs before every test; tests that need a particular user call signIn on top of
     * it.
     */
    @Before
    public void authorised() {
        authorise();
    }

    /**
     * Runs the tasks queued on the main looper, such as those posted by clicks, editor actions and
     * tab switches, so their effects are in place before the next step.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static HomeActivity home(int tab) {
        // setup() takes the activity through create, start and resume with the default intent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tab is switched by index, and idle() then lets the switch's posted work run before
        // the caller looks at the tab.
        home.mTabHost.setCurrentTab(tab);
        idle();
        return home;
    }

    /** The n-th item of a list, laid out so that it can be clicked. */
    public static View item(RecyclerView list, int n) {
        // A RecyclerView that has not been laid out has no children; measuring it at exactly 1080
        // wide and at most 1920 high, then laying it out, binds the rows that fit. n must fall
        // within those rows, as findViewHolderForAdapterPosition gives no holder for a row that
        // was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    /** The first view with this id in the list's laid-out rows, once the list shows one. */
    public static View row(RecyclerView list, int id) {
        // A one-element array lets the lambda record the match, since a local captured by a lambda
        // must be effectively final.
        View[] found = new View[1];
        waitUntil(() -> {
            // Only the layout done by item() is wanted here; the first row's view is discarded.
            item(list, 0);
            // The loop stops at the first child whose subtree holds the id, so a later row with
            // the same id is never returned.
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) found[0] = list.getChildAt(i).findViewById(id);
            return found[0] != null;
        });
        return found[0];
    }

    public static SearchHouseActivity houseSearch() {
        HomeActivity home = home(0);
        // llyt_search on the first home tab opens SearchHouseActivity, which next() hands back for
        // the caller to drive.
        home.findViewById(R.id.llyt_search).performClick();
        return next(home, SearchHouseActivity.class);
    }

    @Test
    public void searchCommunitiesFromHomePage() {
        SearchHouseActivity search = houseSearch();
        ((EditText) search.findViewById(R.id.et_search)).setText("香蜜");
        // Only the text was set, with no editor action, so the test expects the list to fill from
        // the typed text alone.
        RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_search_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        screenshot(search, "house-search");
        item(list, 0).performClick();
        // The pick is checked through the intent it fired, taken with getNextStartedActivity,
        // rather than through a new activity.
        Intent houses = shadowOf(search).getNextStartedActivity();
        assertEquals(SecondHandAndRentingHouseListActivity.class.getName(), houses.getComponent().getClassName());
        assertEquals("香蜜湖花园", houses.getStringExtra("key"));
        // getIntExtra falls back to 0 when source_type is absent, so this also fails if the extra
        // was never put.
        assertEquals(SecondHandAndRentingHouseListActivity.SOURCE_TYPE_SECONDHAND, houses.getIntExtra("source_type", 0));
    }

    public static SearchActivityV4 globalSearch() {
        // The search icon imgv_search_dongcircle sits on the circle tab, so that tab is selected
        // before the click.
        HomeActivity home = home(HomeActivity.TAB_CIRCLE);
        home.findViewById(R.id.imgv_search_dongcircle).performClick();
        return next(home, SearchActivityV4.class);
    }

    static RecyclerView hotKeys(SearchActivityV4 search) {
        RecyclerView hot = (RecyclerView) search.findViewById(R.id.rv_fshkw_hot_key);
        // The adapter is checked for null first, as the list may get one only once the hot words
        // arrive.
        waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);
        return hot;
    }

    @Test
    public void hotKeywordSearchesPostsAndUsers() {
        SearchActivityV4 search = globalSearch();
        RecyclerView hot = hotKeys(search);
        // Three hot words are expected; the first is expected to be 香蜜湖, which the click then puts
        // in the keyword.
        assertEquals(3, hot.getAdapter().getItemCount());
        screenshot(search, "hot-keys");
        item(hot, 0).performClick();
        assertEquals("香蜜湖", search.getKeyWd());
        RecyclerView result = (RecyclerView) search.findViewById(R.id.rclv_wenz_result);
        waitUntil(() -> result.getAdapter().getItemCount() > 3); // the refresh header and the footer are rows too
        screenshot(search, "posts");
    }

    @Test
    public void searchProjectsCirclesAndGroups() {
        SearchActivityV4 search = globalSearch();
        ((EditText) search.findViewById(R.id.tv_search)).setText("香蜜湖");
        // Each llyt_ tab click switches the result type, and each type fills its own RecyclerView,
        // so each list is looked up after its tab is picked.
        search.findViewById(R.id.llyt_project).performClick();
        RecyclerView projects = (RecyclerView) search.findViewById(R.id.rclv_list);
        waitUntil(() -> projects.getAdapter() != null && projects.getAdapter().getItemCount() > 3);
        screenshot(search, "search-projects");
        search.findViewById(R.id.llyt_circle).performClick();
        RecyclerView circles = (RecyclerView) search.findViewById(R.id.rv_fsyr_search);
        waitUntil(() -> circles.getAdapter() != null && circles.getAdapter().getItemCount() > 3);
        screenshot(search, "circles");
        search.findViewById(R.id.llyt_group).performClick();
        RecyclerView groups = (RecyclerView) search.findViewById(R.id.rclv_groups);
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 2);
        screenshot(search, "search-groups");
    }

    /** A search whose last page came back short, then one with more than a page: the next page still loads. */
    @Test
    public void aSecondSearchLoadsMoreAfterAShortOne() {
        // Twenty-one copies of post 91, each with a subject containing 家具, give the second search
        // more matches than the twenty posts its first page holds.
        for (int i = 0; i < 21; i++) {
            // deepCopy keeps the stored post 91 unchanged while the copy's Subject is edited.
            com.google.gson.JsonObject post = server().db.get("posts", "CommentId", 91).deepCopy();
            post.addProperty("Subject", "二手家具转让" + i);
            server().db.add("posts", post, "CommentId");
        }
        SearchActivityV4 search = globalSearch();
        // Waiting for the hot words lets the screen finish its first load before anything is
        // submitted.
        hotKeys(search);
        RecyclerView result = (RecyclerView) search.findViewById(R.id.rclv_wenz_result);
        submit(search, "香蜜湖");
        waitUntil(() -> result.getAdapter() != null && result.getAdapter().getItemCount() > 3);
        submit(search, "家具");
        waitUntil(() -> result.getAdapter().getItemCount() == 23); // header, 专题, 20 posts, footer
        layout(result);
        // Position 22 is the last of the 23 rows, the footer; the second layout binds it, and the
        // idle scroll-state call then plays the end of a scroll that should trigger loading the
        // next page.
        result.scrollToPosition(22);
        layout(result);
        result.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The next page adds one row here, taking the count from 23 to 24.
        waitUntil(() -> result.getAdapter().getItemCount() == 24);
    }

    static void submit(SearchActivityV4 search, String word) {
        EditText box = (EditText) search.findViewById(R.id.tv_search);
        box.setText(word);
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key, and idle() then
        // runs what that action posts.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    @Test
    public void historyKeepsEachWordOnceNewestFirstAtMostNine() {
        SearchActivityV4 search = globalSearch();
        hotKeys(search);
        // Ten distinct words are each waited into the history before the next, so the stored order
        // follows the submit order; n copies i + 1 because the lambda needs an effectively final
        // value.
        for (int i = 0; i < 10; i++) {
            submit(search, "词" + i);
            int n = i + 1;
            waitUntil(() -> new SearchHistoryDao2().getHistories(0, 0).size() == n);
        }
        // Submitting 词3 again must move it to the front rather than add a row: the history stays
        // at ten, as checked below.
        submit(search, "词3");
        waitUntil(() -> "词3".equals(new SearchHistoryDao2().getHistories(0, 0).get(0).getSearchWord()));
        // The empty word is submitted before the history list is read, and the list is then
        // expected to show nine rows.
        submit(search, "");
        RecyclerView history = (RecyclerView) search.findViewById(R.id.rv_fshkw_history);
        waitUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 9);
        // The table still holds all ten words while the list shows nine, so the cap of nine
        // applies to what is shown, not to what is stored.
        assertEquals(10, new SearchHistoryDao2().getHistories(0, 0).size());
        screenshot(search, "history");
        // The first row giving 词3 confirms the list is newest first.
        item(history, 0).performClick();
        assertEquals("词3", search.getKeyWd());
    }

    @Test
    public void emptyKeywordIsRefusedAndNotKept() {
        SearchActivityV4 search = globalSearch();
        hotKeys(search);
        // Two spaces get the 请输入关键字 toast, so blank input does not count as a keyword.
        submit(search, "  ");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // On the project tab, a one-character word gets the 请输入2个以上字符 toast instead.
        search.findViewById(R.id.llyt_project).performClick();
        submit(search, "香");
        assertEquals("请输入2个以上字符", ShadowToast.getTextOfLatestToast());
        // Neither refused word reaches the history table.
        assertEquals(0, new SearchHistoryDao2().getHistories(0, 0).size());
    }

    /** A topic search by keyword: its loading dialog goes once the topics come. */
    @Test
    public void topicSearchDropsItsLoadingDialog() {
        SearchActivityV4 search = globalSearch();
        // The fragment is built directly and added without a container; commitNow runs the
        // transaction at once so getView() works on the next line.
        com.dortavel.fragment.TopicSearchFragment topics = new com.dortavel.fragment.TopicSearchFragment();
        search.getSupportFragmentManager().beginTransaction().add(topics, "topics").commitNow();
        ListView list = (ListView) topics.getView().findViewById(R.id.lv_topic);
        topics.search("看房");
        // The dialog must already be showing when search() returns, before any reply is handled.
        assertTrue(topics.loadingDialog.isShowing());
        // Both conditions together mean the list now holds the 看房 results and none of the earlier
        // ones.
        waitUntil(() -> HouseTesting.listShows(list, "看房日记") && !HouseTesting.listShows(list, "香蜜湖片区"));
        assertFalse(topics.loadingDialog.isShowing());
    }

    @Test
    public void houseSearchHistoryKeepsPickedCommunityOnce() {
        // The same community is picked in two separate search screens, so that a repeated pick
        // would show up as a second history row.
        for (int i = 0; i < 2; i++) {
            SearchHouseActivity search = houseSearch();
            ((EditText) search.findViewById(R.id.et_search)).setText("南山");
            RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_search_list);
            waitUntil(() -> list.getAdapter().getItemCount() == 1);
            item(list, 0).performClick();
        }
        // queryKeywords(0, 20, 1) must give one entry despite the two picks.
        waitUntil(() -> new SearchHistoryDao3().queryKeywords(0, 20, 1).size() == 1);
        SearchHouseActivity again = houseSearch();
        RecyclerView list = (RecyclerView) again.findViewById(R.id.rv_search_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The new screen was opened with an empty box; the history block rl_search_history_root is
        // expected to be visible.
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_search_history_root).getVisibility());
        screenshot(again, "house-history");
    }

    /** The list of the discover screen's page n. */
    static ListView adPage(ViewPager pager, int n) {
        // getItem(n) gives the page's fragment, whose view carries lv_search_ad; that page must
        // already have been created, or getView() gives null.
        return (ListView) ((SearchAdPagerAdapter) pager.getAdapter()).getItem(n).getView().findViewById(R.id.lv_search_ad);
    }

    /** Personal centre -> my groups -> 发现群: a tab per group type, each listing that type's groups. */
    @Test
    public void browseGroupsByType() {
        MyGroupActivity my = GroupTest.myGroups("13800000001");
        my.findViewById(R.id.tv_action).performClick();
        SearchAdActivity discover = next(my, SearchAdActivity.class);
        ViewPager pager = (ViewPager) discover.findViewById(R.id.vp_search_ad_container);
        // Three pages are expected, one per group type.
        waitUntil(() -> pager.getAdapter().getCount() == 3);
        ListView groups = adPage(pager, 0);
        waitUntil(() -> groups.getAdapter().getCount() > 2);
        screenshot(discover, "groups-by-type");
        // performItemClick with a null view and id 0 fires the list's item listener for position
        // 1, whose group the test expects to be 171.
        groups.performItemClick(null, 1, 0);
        assertEquals(171, next(discover, GroupDetailActivity.class).getIntent().getIntExtra("groupId", 0));
    }

    static SearchAdActivity discoverGroups(String phone) {
        MyGroupActivity my = GroupTest.myGroups(phone);
        my.findViewById(R.id.tv_action).performClick();
        SearchAdActivity discover = next(my, SearchAdActivity.class);
        waitUntil(() -> ((ViewPager) discover.findViewById(R.id.vp_search_ad_container)).getAdapter().getCount() == 3);
        return discover;
    }

    /** The type picked in the channel popup turns to its page, which lists only that type's groups. */
    @Test
    public void channelPopupTurnsToThePickedType() {
        SearchAdActivity discover = discoverGroups("13800000003");
        discover.findViewById(R.id.iv_search_ad_more).performClick();
        // The popup is not among the activity's views, so it is reached through the application
        // shadow's latest popup window.
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_search_ad_popup);
        assertEquals(6, types.getAdapter().getCount()); // a title and a row of types per category
        // The 同城群 type is found in row 3 of the popup list, and picking it is expected to turn the
        // pager to page 1.
        HouseTesting.text(types.getAdapter().getView(3, null, types), "同城群").performClick();
        ViewPager pager = (ViewPager) discover.findViewById(R.id.vp_search_ad_container);
        assertEquals(1, pager.getCurrentItem());
        View page = ((SearchAdPagerAdapter) pager.getAdapter()).getItem(1).getView();
        // Either outcome is accepted, the page's empty view showing or more than two groups
        // listed; after that, 香蜜湖花园1群 must not be among them.
        waitUntil(() -> page.findViewById(R.id.lv_search_ad_empty_view).getVisibility() == View.VISIBLE || adPage(pager, 1).getAdapter().getCount() > 2);
        screenshot(discover, "city-groups");
        assertFalse(HouseTesting.listShows(adPage(pager, 1), "香蜜湖花园1群"));
    }

    /** Home -> circle tab -> a circle -> a post: the tag link on its page lists the posts with that tag. */
    static TagFilterActivity tagPage(String circleName, String post, String tagLink) {
        HomeActivity home = home(HomeActivity.TAB_CIRCLE);
        View circles = home.findViewById(R.id.xrlv_content);
        // The circle list fills from the server, so the circle's name is waited for before the
        // tap.
        waitUntil(() -> findText(circles, circleName) != null);
        tapText(circles, circleName);
        CommunityHomeActivity circle = next(home, CommunityHomeActivity.class);
        // rlcy_post is checked for null first, since the circle screen may not have it yet.
        waitUntil(() -> circle.findViewById(R.id.rlcy_post) != null && findText(circle.findViewById(R.id.rlcy_post), post) != null);
        tapText(circle.findViewById(R.id.rlcy_post), post);
        CommentDetailActivity detail = next(circle, CommentDetailActivity.class);
        WebView page = (WebView) detail.findViewById(R.id.my_web_view);
        // The page's WebViewClient is handed the tag link directly, as a tap on the link in the
        // page would; the checktag link carries the tag's id, name and type.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tagLink);
        return next(detail, TagFilterActivity.class);
    }

    static View tagList(TagFilterActivity tag, int sortType) {
        // The sort-type constants double as pager indexes: getItem(sortType) gives that sort's
        // fragment, whose view holds its list.
        return ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) tag.findViewById(R.id.viewpager)).getAdapter()).getItem(sortType).getView();
    }

    @Test
    public void browsePostsByTag() {
        TagFilterActivity tag = tagPage("南山买房交流", "南山学位房怎么选", "android://checktag?tagid=2&TagName=学位&TagType=2");
        // The title is expected to come from the link's TagName.
        assertEquals("学位", ((android.widget.TextView) tag.findViewById(R.id.tv_title)).getText().toString());
        View all = tagList(tag, TagFilterActivity.SORTTY0PE_ALL);
        waitUntil(() -> findText(all, "南山学位房怎么选") != null);
        assertEquals("学位", ((android.widget.TextView) all.findViewById(R.id.tv_tag)).getText().toString());
        screenshot(tag, "tag-all");
    }

    /** A new intent for another tag while the tag page is open: its title and pages follow the new tag. */
    @Test
    public void tagPageFollowsANewTag() {
        // The tag extras the link carried are set on the intent directly under tagId, tagType and
        // tagName.
        Intent first = new Intent(RuntimeEnvironment.getApplication(), TagFilterActivity.class).putExtra("tagId", 2).putExtra("tagType", 2).putExtra("tagName", "学位");
        org.robolectric.android.controller.ActivityController<TagFilterActivity> page = Robolectric.buildActivity(TagFilterActivity.class, first).setup();
        waitUntil(() -> findText(tagList(page.get(), TagFilterActivity.SORTTY0PE_ALL), "南山学位房怎么选") != null);
        // The new intent copies first and overrides only tagId and tagName, so tagType stays 2.
        page.newIntent(new Intent(first).putExtra("tagId", 3).putExtra("tagName", "装修"));
        TagFilterActivity tag = page.get();
        assertEquals("装修", ((android.widget.TextView) tag.findViewById(R.id.tv_title)).getText().toString());
        View all = tagList(tag, TagFilterActivity.SORTTY0PE_ALL);
        waitUntil(() -> findText(all, "两房小户型装修分享") != null);
        // The old tag's post must be gone from the same page, not just joined by the new tag's
        // posts.
        assertNull(findText(all, "南山学位房怎么选"));
    }

    /** The 精华 tab lists only the featured posts of the tag (none are); 全部 lists them all. */
    @Test
    public void featuredTabListsOnlyFeaturedPosts() {
        TagFilterActivity tag = tagPage("南山买房交流", "南山学位房怎么选", "android://checktag?tagid=2&TagName=学位&TagType=2");
        tag.findViewById(R.id.llyt_essence).performClick();
        assertEquals(TagFilterActivity.SORTTY0PE_ESSENCE, ((ViewPager) tag.findViewById(R.id.viewpager)).getCurrentItem());
        View essence = tagList(tag, TagFilterActivity.SORTTY0PE_ESSENCE);
        // With no featured posts, lv_empty shows and rv_tag_data is hidden.
        waitUntil(() -> essence.findViewById(R.id.lv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, essence.findViewById(R.id.rv_tag_data).getVisibility());
        screenshot(tag, "tag-featured");
    }

    /** Circle search -> the question found -> 邀请回答. */
    static SearchInviteActivity inviteToAnswer(String phone) {
        // Signing in before the screens are built makes the question page and the invitation act
        // for that user.
        signIn(phone);
        SearchActivityV4 search = globalSearch();
        hotKeys(search);
        submit(search, "学校");
        View result = search.findViewById(R.id.rclv_wenz_result);
        waitUntil(() -> {
            // Laying out the whole decor view on each check lets the result rows exist as views,
            // so findText can see them.
            layout(search.getWindow().getDecorView());
            return findText(result, "香蜜湖花园附近有哪些学校") != null;
        });
        tapText(result, "香蜜湖花园附近有哪些学校");
        YewenQuestionDetailsActivity question = next(search, YewenQuestionDetailsActivity.class);
        // A title ending in 个回答 is taken as the sign the question's data has loaded.
        waitUntil(() -> ((android.widget.TextView) question.findViewById(R.id.tv_title)).getText().toString().endsWith("个回答"));
        WebView page = (WebView) question.findViewById(R.id.my_web_view);
        shadowOf(page).getWebViewClient().onPageFinished(page, null); // the page made of the question has loaded
        View invite = question.findViewById(R.id.llyt_yewen_bottom_bar_invite_reply);
        // The invite bar is waited on until it becomes clickable, which the test expects after the
        // page has finished.
        waitUntil(invite::isClickable);
        invite.performClick();
        return next(question, SearchInviteActivity.class);
    }

    static View invitePage(SearchInviteActivity invite, int n) {
        return ((FragmentPagerItemAdapter) ((ViewPager) invite.findViewById(R.id.vp_asi_container)).getAdapter()).getPage(n).getView();
    }

    /** The recommended people; the one picked gets the invitation (a notice on the server). */
    @Test
    public void inviteUserToAnswerQuestion() {
        SearchInviteActivity invite = inviteToAnswer("13800000002");
        View recommended = invitePage(invite, 0);
        waitUntil(() -> {
            layout(invite.getWindow().getDecorView());
            return findText(recommended, "钱七") != null;
        });
        screenshot(invite, "invite");
        tapText(recommended, "钱七");
        // A successful invitation closes the screen.
        waitUntil(invite::isFinishing);
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
        // Exactly one notice must match: sent to user 5, from user 2, and naming the question.
        assertEquals(1, server().db.where("notices", n -> n.get("ToUserId").getAsInt() == 5 && n.get("UserId").getAsInt() == 2 && n.toString().contains("香蜜湖花园附近有哪些学校")).size());
    }

    /** A recommended person's avatar, once loaded, is drawn as a circle. */
    @Test
    public void recommendedAvatarIsRound() {
        // User 5's UserFace is pointed at a local picture file so the avatar has an image to load.
        server().db.get("users", "UserId", 5).addProperty("UserFace", com.dortavel.dongdong.group.GroupTest.picture("face5.jpg").getPath());
        SearchInviteActivity invite = inviteToAnswer("13800000002");
        View recommended = invitePage(invite, 0);
        waitUntil(() -> {
            layout(invite.getWindow().getDecorView());
            return findText(recommended, "钱七") != null;
        });
        View row = findText(recommended, "钱七");
        while (row.findViewById(R.id.iv_isru_photo) == null) row = (View) row.getParent();
        android.widget.ImageView face = (android.widget.ImageView) row.findViewById(R.id.iv_isru_photo);
        // The drawable's type is waited for first, since it changes once the image has loaded, and
        // only then is isCircular checked.
        waitUntil(() -> face.getDrawable() instanceof android.support.v4.graphics.drawable.RoundedBitmapDrawable);
        org.junit.Assert.assertTrue(((android.support.v4.graphics.drawable.RoundedBitmapDrawable) face.getDrawable()).isCircular());
    }

    /** 我关注的: a pull-down refresh ends once the list is back, and shows who was followed meanwhile. */
    @Test
    public void followedListRefreshEnds() {
        SearchInviteActivity invite = inviteToAnswer("13800000002");
        ((ViewPager) invite.findViewById(R.id.vp_asi_container)).setCurrentItem(2);
        idle();
        View followed = invitePage(invite, 2);
        waitUntil(() -> {
            layout(invite.getWindow().getDecorView());
            return findText(followed, "张三") != null;
        });
        // A follow from user 2 to user 3 is stored on the server, so the refresh has a new person
        // to bring back.
        server().db.add("links", com.google.gson.JsonParser.parseString("{UserId:2,Type:'follow',TargetId:'3'}").getAsJsonObject());
        ((XRecyclerView) followed.findViewById(R.id.rv_faf_content)).refresh();
        waitUntil(() -> {
            layout(invite.getWindow().getDecorView());
            return findText(followed, "王五") != null;
        });
        // The header's 正在刷新... text must be gone once the refreshed list is shown.
        assertNull(findText(followed, "正在刷新..."));
    }

    /** The nickname typed finds that user; inviting oneself is refused and the screen stays. */
    @Test
    public void nicknameSearchFindsTheUserButOneselfCannotBeInvited() {
        SearchInviteActivity invite = inviteToAnswer("13800000003");
        ((EditText) invite.findViewById(R.id.edt_ihsl_search)).setText("王五");
        View result = invite.findViewById(R.id.flyt_asi_search_result_container);
        waitUntil(() -> {
            layout(invite.getWindow().getDecorView());
            return findText(result, "王五") != null;
        });
        screenshot(invite, "invite-nickname");
        tapText(result, "王五");
        // The pick is refused with a toast, and the screen stays open.
        assertEquals("无法邀请自己！", ShadowToast.getTextOfLatestToast());
        assertFalse(invite.isFinishing());
    }

    /** Home -> 租房 -> its search: the community picked opens the rent list. */
    @Test
    public void rentSearchOpensTheRentList() {
        HomeActivity home = home(0);
        waitUntil(() -> {
            // llyt_renthouse is inside the home list's rows, which exist only once laid out, so
            // the decor view is laid out on each check.
            layout(home.getWindow().getDecorView());
            return home.findViewById(R.id.llyt_renthouse) != null;
        });
        home.findViewById(R.id.llyt_renthouse).performClick();
        SecondHandAndRentingHouseListActivity rent = next(home, SecondHandAndRentingHouseListActivity.class);
        rent.findViewById(R.id.tv_search).performClick();
        SearchHouseActivity search = next(rent, SearchHouseActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("香蜜");
        RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_search_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        item(list, 0).performClick();
        // Reached from the rent list, the pick's intent carries SOURCE_TYPE_RENTING where the home
        // search gave SOURCE_TYPE_SECONDHAND.
        assertEquals(SecondHandAndRentingHouseListActivity.SOURCE_TYPE_RENTING,
                shadowOf(search).getNextStartedActivity().getIntExtra("source_type", 0));
    }
}
