/*
 * Runs the headlines tab of the home screen against the test server: the category tabs with their
 * article lists, the article page, and sharing an article as a picture. headlines builds a
 * HomeActivity, stores its controller for the @After hook to destroy, switches tabs and waits for
 * the article list. openArticle taps a known article title and waits for the article's page
 * counter. praises counts the server's stored praise links for an article, so the figure on the
 * page is checked against stored data.
 */
package com.dortavel.fragment.toutiao;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.ArticleCreateImgActivity;
import com.dortavel.dongdong.ShareActivity;
import com.dortavel.dongdong.circle.ArticleDetailNewActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static com.dortavel.testsupport.CircleTestViews.findText;
import static com.dortavel.testsupport.CircleTestViews.layout;
import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.CircleTestViews.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The headlines tab: categories, the article list and an article. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToutiaoTest {
    @BeforeClass
    public static void startServer() {
        server();
    }

    /** 头条: the categories from the server as tabs, each with its own articles. */
    @Test
    public void headlinesByCategory() {
        HomeActivity home = headlines();
        ViewPager pages = (ViewPager) home.findViewById(R.id.vp_fragment);
        // The server's three categories become three pages, and the tab indicator shows their
        // names.
        assertEquals(3, pages.getAdapter().getCount());
        assertNotNull(findText(home.findViewById(R.id.psts_indicator), "政策"));
        waitUntil(() -> findText(pages, "深圳一月二手房成交量环比上涨") != null);
        screenshot(home, "headlines");
        pages.setCurrentItem(1);
        // After switching to page 1 the pager is laid out again on every poll before the second
        // category's article is searched for.
        waitUntil(() -> { layout(pages); return findText(pages, "公积金贷款额度调整解读") != null; });
    }

    /**
     * 读文章: the article page loads the article (praise count and pages from the server). Its body is a
     * web page built by utils.articlehtml, which the hidden patterns keep from rendering (see the report).
     */
    @Test
    public void readArticle() {
        ArticleDetailNewActivity article = openArticle();
        // The praise text must equal the number of praise links the server stores for article 111.
        assertEquals(String.valueOf(praises(111)), ((TextView) article.findViewById(R.id.tv_praise)).getText().toString());
        assertEquals("写评论", ((TextView) article.findViewById(R.id.tv_comment)).getText().toString());
        screenshot(article, "article");
    }

    /** 生成分享图: share the article as a picture with its title and QR code, and save it. */
    @Test
    public void articleShareImage() {
        ArticleDetailNewActivity article = openArticle();
        article.findViewById(R.id.rlyt_share).performClick();
        ShareActivity share = next(article, ShareActivity.class);
        // The share screen's picture option opens the image screen, which carries the article's
        // title.
        tapText(share.getWindow().getDecorView(), "生成图片");
        ArticleCreateImgActivity image = next(share, ArticleCreateImgActivity.class);
        assertEquals("深圳一月二手房成交量环比上涨", ((TextView) image.findViewById(R.id.tv_title)).getText().toString());
        screenshot(image, "share-image");
        image.findViewById(R.id.imgv_load).performClick();
        // Tapping imgv_load saves the picture; success is read from the latest toast.
        waitUntil(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    static ArticleDetailNewActivity openArticle() {
        HomeActivity home = headlines();
        tapText(home.findViewById(R.id.vp_fragment), "深圳一月二手房成交量环比上涨");
        ArticleDetailNewActivity article = next(home, ArticleDetailNewActivity.class);
        // A page counter of 1/1 marks the article as loaded; contentEquals compares against the
        // CharSequence as displayed.
        waitUntil(() -> "1/1".contentEquals(((TextView) article.findViewById(R.id.tv_current_page)).getText()));
        return article;
    }

    static long praises(int article) {
        // Counts links of type praise:article whose TargetId, stored as a string, matches the id;
        // the int is turned into a string so 111 matches "111".
        return server().db.where("links", l -> l.get("Type").getAsString().equals("praise:article") && l.get("TargetId").getAsString().equals(String.valueOf(article))).size();
    }

    @After
    public void closeHome() {
        if (home != null) home.pause().stop().destroy();
        home = null;
    }

    /**
     * Every headlines call replaces this controller, so closeHome destroys only the most recent
     * home screen.
     */
    private static ActivityController<HomeActivity> home;

    static HomeActivity headlines() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The local variable shadows the static field, hence the class-qualified read of the
        // controller.
        HomeActivity home = ToutiaoTest.home.get();
        home.mTabHost.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        // rclv_wenz_result may not be inflated yet, so it is null-checked on every poll; more than
        // two items counts as loaded.
        waitUntil(() -> home.findViewById(R.id.rclv_wenz_result) != null
                && ((XRecyclerView) home.findViewById(R.id.rclv_wenz_result)).getAdapter().getItemCount() > 2);
        return home;
    }

}
