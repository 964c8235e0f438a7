/*
 * Robolectric tests that drive the circle screens against the test server reached through
 * server(), checking both what the screens show and which rows its db holds afterwards. openCircle
 * builds a HomeActivity, switches to the circle tab and taps a circle by name; openPost goes on
 * from that circle to one post's CommentDetailActivity, and selectPost builds the post/ask chooser
 * from the intent the circle started. openCircle keeps its home controller in the static field
 * home, so closeHome can tear it down after each test; QuestionTest also calls openCircle,
 * selectPost and links. A later read is checked by building a fresh activity from the first one's
 * intent, so the values must come back from the server.
 */
package com.dortavel.dongdong.circle;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.dortavel.testsupport.AppTestSupport.runStartedServices;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static com.dortavel.testsupport.CircleTestViews.findText;
import static com.dortavel.testsupport.CircleTestViews.layout;
import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.CircleTestViews.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posts in a circle: writing one, reading it, replying, praising, reporting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostTest {
    /**
     * Set only by openCircle, which is static and also called from QuestionTest, so the field is
     * static; tests that never open a circle leave it null.
     */
    private static ActivityController<HomeActivity> home;

    @BeforeClass
    public static void startServer() {
        // Called once before the first test of the class; the tests later read server().db, and
        // pageWheelDrawsTheCurrentPageInItsBand also adds rows to it.
        server();
    }

    @Before
    public void forgetHome() {
        home = null; // openCircle also serves QuestionTest, whose home screen went with its test
    }

    @After
    public void closeHome() {
        // The null check covers tests that never call openCircle; the controller is taken through
        // pause, stop and destroy in lifecycle order.
        if (home != null) home.pause().stop().destroy();
        // Cleared so a second call, such as the one from QuestionTest.closeHome, does nothing.
        home = null;
    }

    /** 发帖: from the circle's post button, the text starts empty; title and text; the post shows in the circle's list. */
    @Test
    public void publishPostInCircle() {
        signIn("13800000001");
        CommunityHomeActivity circle = openCircle("香蜜湖业主圈");
        // The post button starts the chooser; selectPost builds it from that started intent.
        circle.findViewById(R.id.imgv_to_post).performClick();
        SelectPostActivity select = selectPost(circle);
        select.findViewById(R.id.imgv_post_comment).performClick();
        CommentPostActivity post = next(select, CommentPostActivity.class);
        // Checked before any typing, so text left over from an earlier editor would fail here.
        assertEquals("", ((EditText) post.findViewById(R.id.et_content)).getText().toString());
        ((EditText) post.findViewById(R.id.et_title)).setText("小区停车位还有吗");
        ((EditText) post.findViewById(R.id.et_content)).setText("想租一个地下车位");
        screenshot(post, "publish-post");
        post.findViewById(R.id.tv_action).performClick();
        // The editor is expected to be finishing right after the tap, before the post is in the
        // db.
        assertTrue(post.isFinishing());
        // Runs the services the publish tap started; only after that is the post expected in the
        // db's posts table under its title.
        runStartedServices();
        waitUntil(() -> server().db.get("posts", "Subject", "小区停车位还有吗") != null);
        // A new circle screen from the same intent loads its list again, so the title must come
        // back from the server, not from the old list.
        CommunityHomeActivity again = Robolectric.buildActivity(CommunityHomeActivity.class, circle.getIntent()).setup().get();
        waitUntil(() -> again.findViewById(R.id.rlcy_post) != null && findText(again.findViewById(R.id.rlcy_post), "小区停车位还有吗") != null);
    }

    /** 看帖: the post's counts come from the server; praising toggles, and the next read shows it. */
    @Test
    public void readPostPraiseAndCollect() {
        signIn("13800000003");
        CommentDetailActivity detail = openPost("香蜜湖业主圈", "香蜜湖花园物业怎么样");
        TextView praise = (TextView) detail.findViewById(R.id.tv_praise);
        // The shown praise count, parsed as an int; a non-numeric text would throw here.
        int before = Integer.parseInt(praise.getText().toString());
        // links with user 0 counts praise:post links on target 91 from all users; the int widens
        // to long for the comparison.
        assertEquals(before, links("praise:post", 91, 0));
        detail.findViewById(R.id.rlyt_praise).performClick();
        waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count on the same screen moves by one right after the success toast.
        assertEquals(String.valueOf(before + 1), praise.getText().toString());
        CommentDetailActivity again = Robolectric.buildActivity(CommentDetailActivity.class, detail.getIntent()).setup().get();
        // A fresh detail screen must show before + 1, so the praise was stored, not only drawn.
        waitUntil(() -> String.valueOf(before + 1).equals(((TextView) again.findViewById(R.id.tv_praise)).getText().toString()));
        // A second tap on the same button cancels the praise, and the count returns to before.
        detail.findViewById(R.id.rlyt_praise).performClick();
        waitUntil(() -> "取消点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before), praise.getText().toString());
        // The collect entry is invoked through onPopupClick with its view id rather than by
        // opening the popup.
        detail.onPopupClick(R.id.llyt_collect);
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one collect:post link on target 91 by user 3, so a repeated collect would fail.
        assertTrue(links("collect:post", 91, 3) == 1);
        screenshot(detail, "post");
    }

    /** 回帖: the reply screen from the post; the reply is on the post at the next read. */
    @Test
    public void replyToPost() {
        signIn("13800000005");
        CommentDetailActivity detail = openPost("南山买房交流", "南山学位房怎么选");
        // The reply count before replying; the final check expects exactly one more.
        int replies = detail.getPresenter().getCommentCount();
        detail.findViewById(R.id.rlyt_comment).performClick();
        CommentPostActivity reply = next(detail, CommentPostActivity.class);
        // The reply editor hides the title row that the post editor uses.
        assertTrue(!reply.findViewById(R.id.llyt_title).isShown());
        reply.findViewById(R.id.tv_action).performClick();
        // An empty reply is refused with a toast and the editor stays open.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle(); // the tap's frame passes: ButterKnife takes one click per frame
        ((EditText) reply.findViewById(R.id.et_content)).setText("学位锁定要查几年？");
        screenshot(reply, "reply");
        // The second tap can only be taken because of the idle above.
        reply.findViewById(R.id.tv_action).performClick();
        runStartedServices();
        waitUntil(() -> server().db.get("replies", "Detail", "学位锁定要查几年？") != null);
        CommentDetailActivity again = Robolectric.buildActivity(CommentDetailActivity.class, detail.getIntent()).setup().get();
        // Read from a new detail screen, so the count is the server's, not the old presenter's.
        waitUntil(() -> again.getPresenter().getCommentCount() == replies + 1);
    }

    /** 拍照: the post screen is recreated while the camera is open; the camera's answer still reaches it. */
    @Test
    public void cameraAnswersAPostScreenRecreatedMeanwhile() {
        signIn("13800000001");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ActivityController<CommentPostActivity> post = Robolectric.buildActivity(CommentPostActivity.class,
                CommentPostActivity.getIntent(org.robolectric.RuntimeEnvironment.getApplication(), new com.dortavel.dao.helper.entity.PostEntity())).setup();
        // The photo button opens a dialog; its 拍照 entry is tapped, read from the latest dialog's
        // decor view.
        post.get().findViewById(R.id.iv_take_photos).performClick();
        tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        // The camera intent is kept before recreate, because the result has to be delivered
        // against it.
        android.content.Intent camera = shadowOf(post.get()).getNextStartedActivityForResult().intent;
        // recreate replaces the activity; post.get() then returns the new instance.
        post.recreate();
        // A cancelled result with no data reaches the recreated screen; the test only requires
        // that it does not finish.
        shadowOf(post.get()).receiveResult(camera, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(!post.get().isFinishing());
    }

    /** 表情: the reply's 表情 panel offers the faces (60, ten a page); a tap on one puts its code into the box. */
    @Test
    public void facePanelPutsAFaceIntoTheReply() {
        signIn("13800000005");
        CommentDetailActivity detail = openPost("南山买房交流", "南山学位房怎么选");
        detail.findViewById(R.id.rlyt_comment).performClick();
        CommentPostActivity reply = next(detail, CommentPostActivity.class);
        tapText(reply.getWindow().getDecorView(), "表情");
        // Lays the screen out so the pager and its grid have children to read.
        layout(reply.getWindow().getDecorView());
        ViewPager pages = (ViewPager) ((ViewGroup) reply.findViewById(R.id.fv_face)).getChildAt(0);
        // Six pages: the sixty faces at ten a page.
        assertEquals(6, pages.getAdapter().getCount());
        GridView faces = (GridView) pages.getChildAt(0);
        // Clicks the first cell of the first page, which should insert its code into the content
        // box.
        faces.performItemClick(faces.getChildAt(0), 0, faces.getItemIdAtPosition(0));
        assertEquals("[face:100]", ((EditText) reply.findViewById(R.id.et_content)).getText().toString());
    }

    /** 举报: a reason is required, the floor can't be negative or past any floor; the report reaches the server. */
    @Test
    public void reportPost() {
        signIn("13800000003");
        CommentDetailActivity detail = openPost("南山买房交流", "南山学位房怎么选");
        detail.onPopupClick(R.id.llyt_report);
        ReportCommentActivity report = next(detail, ReportCommentActivity.class);
        // Sending with no reason chosen or typed is refused.
        report.findViewById(R.id.tv_action).performClick();
        assertEquals("内容不能为空，请选择或填写理由", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.llyt_report_ad).performClick();
        ((EditText) report.findViewById(R.id.et_report_floor)).setText("-1");
        report.findViewById(R.id.tv_action).performClick();
        assertEquals("楼层不能小于0", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_report_floor)).setText("99999999999");
        report.findViewById(R.id.tv_action).performClick();
        assertEquals("楼层不存在", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_report_floor)).setText("1");
        screenshot(report, "report");
        report.findViewById(R.id.tv_action).performClick();
        // The report screen finishes once the server has answered; the success toast is read after
        // that.
        waitUntil(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // 93 is this post's id (the page-wheel test adds replies with TargetId 93 to open the same
        // post); the feedback row must carry floor 1.
        assertTrue(server().db.all("feedback").stream().anyMatch(f -> f.get("CommentId").getAsInt() == 93 && f.get("ProvenFloor").getAsInt() == 1));
    }

    /** 看图: a post's pictures page by page (opened by the post page's pictures). */
    @Test
    public void viewPostPictures() {
        // Two pictures are passed to the preview; which one it opens on is chosen by ImageUrl.
        java.util.ArrayList<com.dortavel.entity.circle.CommentPic> pics = new java.util.ArrayList<>();
        for (String u : new String[]{"http://img.dongdong.example/post/92-1.jpg", "http://img.dongdong.example/post/92-2.jpg"}) {
            com.dortavel.entity.circle.CommentPic pic = new com.dortavel.entity.circle.CommentPic();
            pic.url = u;
            pics.add(pic);
        }
        // ImageUrl is the second picture's url, so the preview should open on index 1.
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommentPicPreview.class)
                .putExtra("ImageUrl", pics.get(1).url).putExtra("Images", pics);
        CommentPicPreview preview = Robolectric.buildActivity(CommentPicPreview.class, intent).setup().get();
        assertEquals(1, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.vp_imgs)).getCurrentItem());
        // Index 1 of two pictures reads as 2/2, the page label being index + 1 over the count.
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_page)).getText().toString());
        screenshot(preview, "pictures");
    }

    /** The server's links of a type to a target (of one user, or of all for 0). */
    static long links(String type, int target, int user) {
        // TargetId is compared as a string, the form in which the tests seed it (e.g. '121'); user
        // 0 drops the user filter, and the result is the count of matching rows.
        return server().db.where("links", l -> l.get("Type").getAsString().equals(type) && l.get("TargetId").getAsString().equals(String.valueOf(target))
                && (user == 0 || l.get("UserId").getAsInt() == user)).size();
    }

    /**
     * Opens the named circle, waits for the post's title in its list, taps it and waits for the
     * detail screen to finish loading.
     */
    static CommentDetailActivity openPost(String circleName, String title) {
        CommunityHomeActivity circle = openCircle(circleName);
        // The list fills after the circle screen starts, so the title is waited for before the
        // tap.
        waitUntil(() -> findText(circle.findViewById(R.id.rlcy_post), title) != null);
        tapText(circle.findViewById(R.id.rlcy_post), title);
        CommentDetailActivity detail = next(circle, CommentDetailActivity.class);
        // The page indicator reads like 1/1 or 5/5 once the replies are loaded, so a slash marks a
        // loaded detail.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_current_page)).getText().toString().contains("/"));
        return detail;
    }

    /** The post/ask chooser; its buttons pulse for ever, so its animations are stopped before time runs on. */
    static SelectPostActivity selectPost(CommunityHomeActivity circle) {
        // Only create() is run on the chooser before its animations are cleared.
        SelectPostActivity select = Robolectric.buildActivity(SelectPostActivity.class, shadowOf(circle).getNextStartedActivity()).create().get();
        stopAnimations(select.getWindow().getDecorView());
        return select;
    }

    /**
     * Clears the animation on the view and, depth first, on every descendant.
     */
    private static void stopAnimations(android.view.View v) {
        v.clearAnimation();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) stopAnimations(((android.view.ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Starts a new home screen, switches to the circle tab, taps the named circle and returns its
     * screen once the list exists and the title is set.
     */
    static CommunityHomeActivity openCircle(String name) {
        // Stored in the static field so closeHome can destroy it after the test.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().mTabHost.setCurrentTab(HomeActivity.TAB_CIRCLE);
        // Runs the work posted by the tab switch before the circle list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> findText(home.get().findViewById(R.id.xrlv_content), name) != null);
        tapText(home.get().findViewById(R.id.xrlv_content), name);
        CommunityHomeActivity circle = next(home.get(), CommunityHomeActivity.class);
        // Both the post list view and a non-empty circle title are needed before callers use the
        // screen.
        waitUntil(() -> circle.findViewById(R.id.rlcy_post) != null && ((TextView) circle.findViewById(R.id.tv_title_name)).length() > 0);
        return circle;
    }

    /** The 咚圈 square's text-only post: its details page shows the text. */
    @Test
    public void textOnlyCirclePostShowsItsText() {
        signIn("13800000001");
        com.dortavel.dongdong.DongDongCircleActivity square = Robolectric.buildActivity(com.dortavel.dongdong.DongDongCircleActivity.class).setup().get();
        // Page 1 of the square holds the post under test.
        square.setCurrentItem(1);
        android.view.View list = square.getWindow().getDecorView();
        // Layout is redone on each check, since rows bound after data arrives are not measured
        // until then.
        waitUntil(() -> {
            com.dortavel.testsupport.CircleTestViews.layout(list);
            return findText(list, "周末去看了前海星河府") != null;
        });
        tapText(list, "周末去看了前海星河府");
        // The details page is started by the tap; its text is checked the same way as the list.
        android.view.View page = next(square, com.dortavel.dongdong.DongCircleDetailsActivity.class).getWindow().getDecorView();
        waitUntil(() -> {
            com.dortavel.testsupport.CircleTestViews.layout(page);
            return findText(page, "周末去看了前海星河府") != null;
        });
    }

    /** The post's page button -> the page wheel, laid out on the screen. */
    private static ChangePageDialog openPageWheel(CommentDetailActivity detail) {
        detail.findViewById(R.id.rlyt_current_page).performClick();
        ChangePageDialog pages = Robolectric.buildActivity(ChangePageDialog.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        com.dortavel.testsupport.CircleTestViews.layout(pages.getWindow().getDecorView());
        return pages;
    }

    /** 页码: the post's page button opens the page wheel; its pick goes back to the post. */
    @Test
    public void pageWheelPicksAPage() {
        ChangePageDialog pages = openPageWheel(openPost("南山买房交流", "南山学位房怎么选"));
        // With no scroll, the confirm button returns the wheel's current page, the first here.
        pages.findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals("第1页", shadowOf(pages).getResultIntent().getStringExtra("result"));
    }

    /** 页码: opened on the last of five pages (尾页), the wheel draws that page in the band between its lines (the middle of five rows), nothing below it, and returns it. */
    @Test
    public void pageWheelDrawsTheCurrentPageInItsBand() {
        // Ninety copies of reply 101, each added under a new CommentId and re-pointed at post 93,
        // give that post five pages of replies.
        for (int i = 0; i < 90; i++) server().db.add("replies", server().db.get("replies", "CommentId", 101).deepCopy(), "CommentId").addProperty("TargetId", 93);
        CommentDetailActivity detail = openPost("南山买房交流", "南山学位房怎么选");
        ChangePageDialog first = openPageWheel(detail);
        first.findViewById(R.id.tv_pages_end).performClick();
        // The wheel's result is delivered to the detail by hand, against the wheel's own intent.
        shadowOf(detail).receiveResult(first.getIntent(), shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        waitUntil(() -> "5/5".equals(((TextView) detail.findViewById(R.id.tv_current_page)).getText().toString()));
        // A second wheel, opened now that the detail is on page 5, so it starts at the last page.
        ChangePageDialog pages = openPageWheel(detail);
        screenshot(pages, "page-wheel");
        android.view.View wheel = pages.findViewById(R.id.wv_address_province);
        // The wheel is drawn into an ARGB bitmap so the drawn rows can be checked by pixel.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        wheel.draw(new android.graphics.Canvas(drawn));
        // Five rows are visible; e.g. a 500-pixel wheel gives rows of 100, the middle band is
        // checked over y 202 to 297 and everything below from y 302 to 499, the 2-pixel margins
        // keeping clear of the band's lines.
        int row = wheel.getHeight() / 5;
        assertTrue(inked(drawn, 2 * row + 2, row - 4));
        assertTrue(!inked(drawn, 3 * row + 2, wheel.getHeight() - 3 * row - 2));
        pages.findViewById(R.id.btn_myinfo_sure).performClick();
        // Confirming without scrolling returns the page the wheel opened on.
        assertEquals("第5页", shadowOf(pages).getResultIntent().getStringExtra("result"));
    }

    /** Whether any pixel in these rows of the drawing is inked. */
    private static boolean inked(android.graphics.Bitmap drawn, int top, int rows) {
        // Reads the given rows across the full width into one array of width × rows pixels.
        int[] band = new int[drawn.getWidth() * rows];
        drawn.getPixels(band, 0, drawn.getWidth(), 0, top, drawn.getWidth(), rows);
        // Any pixel with non-zero alpha counts, so a fully transparent background reads as empty.
        return java.util.Arrays.stream(band).anyMatch(p -> android.graphics.Color.alpha(p) > 0);
    }
}
