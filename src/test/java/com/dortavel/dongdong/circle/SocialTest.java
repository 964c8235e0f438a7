package com.dortavel.dongdong.circle;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.dongdong.DongCircleDetailsActivity;
import com.dortavel.dongdong.DongDongCircleActivity;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.UserTypeActivity;
import com.dortavel.dongdong.personalcenter.PersonalCenterActivity;
import com.dortavel.dongdong.personalcenter.UserInfoActivity;
import com.dortavel.fragment.MessageTabTest;
import com.dortavel.fragment.MyAttentionChildFragment;
import com.dortavel.fragment.MyDongCircleFragment;
import com.dortavel.im.ui.P2PChatActivityV2;
import com.dortavel.nimim.common.base.IntentKeys;
import com.dortavel.utils.AttentionHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static com.dortavel.testsupport.CircleTestViews.findText;
import static com.dortavel.testsupport.CircleTestViews.layout;
import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.CircleTestViews.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Followings, fans and user home pages, and the older 咚圈 feed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest {
    @BeforeClass
    public static void startServer() {
        server();
    }

    private static PersonalCenterActivity centre(String phone) {
        signIn(phone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgv_personal_center).performClick();
        return next(home, PersonalCenterActivity.class);
    }

    /** Waits until the screen shows the text (laying it out so lists make their rows). */
    private static void await(Activity screen, String text) {
        waitUntil(() -> {
            layout(screen.getWindow().getDecorView());
            return findText(screen.getWindow().getDecorView(), text) != null;
        });
    }

    /** My fans from the personal centre, then 钱七's row: the user-type check and that user's page. */
    private static UserInfoActivity fansPage(PersonalCenterActivity centre) {
        centre.findViewById(R.id.llyt_fllower).performClick();
        AllFansActivity fans = next(centre, AllFansActivity.class);
        await(fans, "钱七");
        screenshot(fans, "fans");
        tapText(fans.getWindow().getDecorView(), "钱七");
        UserTypeActivity type = next(fans, UserTypeActivity.class);
        waitUntil(type::isFinishing);
        UserInfoActivity page = next(type, UserInfoActivity.class);
        await(page, "加关注");
        return page;
    }

    /** My followings and fans; a fan's row opens that user's page with their posts. */
    @Test
    public void followingsAndFansOpenAUsersPage() {
        PersonalCenterActivity centre = centre("13800000001");
        centre.findViewById(R.id.llyt_attention).performClick();
        XConcernedActivity followings = next(centre, XConcernedActivity.class);
        await(followings, "李四");
        screenshot(followings, "followings");
        UserInfoActivity page = fansPage(centre);
        await(page, "两房小户型装修分享");
        screenshot(page, "user-page");
    }

    /** A user the server doesn't know: its message is shown and no page opens. */
    @Test
    public void unknownUserOpensNoPage() {
        signIn("13800000001");
        UserTypeActivity type = Robolectric.buildActivity(UserTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserTypeActivity.class).putExtra("UserId", 999)).setup().get();
        waitUntil(type::isFinishing);
        assertEquals("数据不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(type).getNextStartedActivity());
    }

    /** Follow from the user's page; my followings show them next; unfollow there after confirming. */
    @Test
    public void followAndUnfollowUser() {
        PersonalCenterActivity centre = centre("13800000001");
        UserInfoActivity page = fansPage(centre);
        page.findViewById(R.id.llyt_attention).performClick();
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关注", ((TextView) page.findViewById(R.id.tv_add_attention)).getText().toString());
        centre.findViewById(R.id.llyt_attention).performClick();
        XConcernedActivity followings = next(centre, XConcernedActivity.class);
        await(followings, "钱七");
        ListView list = followings.findViewById(R.id.plv_attention);
        View row = findText(list, "钱七");
        while (row.getParent() != list) row = (View) row.getParent();
        row.findViewById(R.id.tv_add_attention).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> server().db.where("links", l -> l.get("Type").getAsString().equals("follow") && l.get("UserId").getAsInt() == 1
                && l.get("TargetId").getAsInt() == 5).isEmpty());
        XConcernedActivity after = Robolectric.buildActivity(XConcernedActivity.class, followings.getIntent()).setup().get();
        await(after, "李四");
        assertNull(findText(after.getWindow().getDecorView(), "钱七"));
    }

    /** The chat button on a user's page opens the one-to-one chat with that user's IM account. */
    @Test
    public void chatFromUserPage() {
        UserInfoActivity page = fansPage(centre("13800000001"));
        page.findViewById(R.id.llyt_talk).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(P2PChatActivityV2.class.getName(), chat.getComponent().getClassName());
        assertEquals("dd5", chat.getStringExtra(IntentKeys.sessionId));
    }

    /** My new fans from the message tab's interactions: only the follow not yet seen, which is then seen. */
    @Test
    public void newFansFromMessages() {
        signIn("13800000003");
        HomeActivity other = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AttentionHelper.setAttention(other, 1, true, null);
        waitUntil(() -> server().db.where("notices", n -> n.get("ToUserId").getAsInt() == 1 && n.get("Statictype").getAsInt() == 3).size() == 1);
        signIn("13800000001");
        HomeActivity home = MessageTabTest.openMessageTab();
        RecyclerView rows = (RecyclerView) MessageTabTest.page(2, R.id.xrlv_content);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(4) != null);
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();
        CircleFansActivity fans = next(home, CircleFansActivity.class);
        ListView list = fans.findViewById(R.id.lv_fans);
        await(fans, "王五");
        screenshot(fans, "new-fans");
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(server().db.where("notices", n -> n.get("ToUserId").getAsInt() == 1 && n.get("Statictype").getAsInt() == 3).get(0).get("IsRead").getAsBoolean());
    }

    /** The older 咚圈 (launched by intent: nothing leads to it): the square lists the posts from the server. */
    private static DongDongCircleActivity oldCircleSquare() {
        signIn("13800000001");
        DongDongCircleActivity circle = Robolectric.buildActivity(DongDongCircleActivity.class).setup().get();
        circle.setCurrentItem(1);
        await(circle, "香蜜湖花园三房新上");
        return circle;
    }

    @Test
    public void oldCircleSquareListsPosts() {
        DongDongCircleActivity circle = oldCircleSquare();
        screenshot(circle, "square");
        layout(circle.getWindow().getDecorView());
        assertNotNull(findText(circle.getWindow().getDecorView(), "周末去看了前海星河府"));
    }

    /** A long press on the head of 我的咚圈 (the older 咚圈's first page) is ignored. */
    @Test
    public void oldCircleLongPressOnMyCircleHead() {
        signIn("13800000001");
        DongDongCircleActivity circle = Robolectric.buildActivity(DongDongCircleActivity.class).setup().get();
        ListView list = (ListView) circle.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyDongCircleFragment)
                .findFirst().get().getView().findViewById(R.id.lv_dong_circle_list);
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1));
    }

    /** A post deleted in its details before an attention page of the older 咚圈 has made its list: the page takes it without a crash. */
    @Test
    public void oldCircleDeleteBeforeAttentionListIsMade() {
        signIn("13800000001");
        DongDongCircleActivity circle = Robolectric.buildActivity(DongDongCircleActivity.class).create().get();
        MyAttentionChildFragment page = new MyAttentionChildFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("ConcertType", 1);
        page.setArguments(args);
        circle.getSupportFragmentManager().beginTransaction().add(page, "attention").commitNow();
        circle.sendBroadcast(new Intent("action_dong_circle_details").putExtra("IsDelete", true).putExtra("CircleId", 1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(page.getView());
    }

    /** Long-presses the list's row that shows this text. */
    private static void longPressRow(View screen, String text) {
        layout(screen);
        View row = findText(screen, text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
    }

    /** The older 咚圈's square: a server post's long press offers no delete; a post kept on this device, long-pressed and deleted (删除), leaves the device's records and the list. */
    @Test
    public void oldCircleLocalPostDeleted() {
        signIn("13800000001");
        org.robolectric.android.controller.ActivityController<DongDongCircleActivity> square = Robolectric.buildActivity(DongDongCircleActivity.class).setup();
        square.get().setCurrentItem(1);
        await(square.get(), "香蜜湖花园三房新上");
        com.dortavel.model.DongCirclePost post = new com.dortavel.model.DongCirclePost();
        post.setUserId(String.valueOf(com.dortavel.util.UserManager.getUser(square.get()).getUserId()));
        post.setContentText("本机未发出的一条");
        post.setStatus(-1);
        com.dortavel.db.CircleDao dao = new com.dortavel.db.CircleDao(square.get());
        dao.insert(post);
        square.pause().resume();
        View screen = square.get().getWindow().getDecorView();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        longPressRow(screen, "香蜜湖花园三房新上");
        assertSame(before, ShadowDialog.getLatestDialog());
        longPressRow(screen, "本机未发出的一条");
        ListView items = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        items.performItemClick(null, 0, 0);
        assertNull(dao.queryById(post.getId()));
        layout(screen);
        assertNull(findText(screen, "本机未发出的一条"));
    }

    /** A comment on a 咚圈 post from its details; the post shows it at the next read. */
    @Test
    public void oldCircleCommentShowsOnNextRead() {
        DongDongCircleActivity circle = oldCircleSquare();
        tapText(circle.getWindow().getDecorView(), "香蜜湖花园三房新上");
        DongCircleDetailsActivity details = next(circle, DongCircleDetailsActivity.class);
        details.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.edt_content)).setText("三房还在吗？");
        details.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> server().db.get("replies", "Detail", "三房还在吗？") != null);
        DongCircleDetailsActivity again = Robolectric.buildActivity(DongCircleDetailsActivity.class, details.getIntent()).setup().get();
        await(again, "三房还在吗？");
        screenshot(again, "details");
    }

    /** A long press on the row below a 咚圈 post's comments (the list's footer) is ignored. */
    @Test
    public void oldCircleLongPressBelowComments() {
        DongDongCircleActivity circle = oldCircleSquare();
        tapText(circle.getWindow().getDecorView(), "香蜜湖花园三房新上");
        DongCircleDetailsActivity details = next(circle, DongCircleDetailsActivity.class);
        await(details, "周末可以看房吗？");
        await(details, "满五唯一");
        ListView list = (ListView) details.findViewById(R.id.lv_comment);
        int footer = list.getCount() - 1;
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(footer), footer, footer));
    }

    /** The square's header shows the server's topics (two in the seed); each topic slot it shows opens its topic. */
    @Test
    public void oldCircleSquareTopicSlotsOpenTheirTopics() {
        DongDongCircleActivity circle = oldCircleSquare();
        View screen = circle.getWindow().getDecorView();
        waitUntil(() -> ((TextView) screen.findViewById(R.id.tv_huati_two_title)).length() > 0);
        layout(screen);
        java.util.List<Integer> opened = new java.util.ArrayList<>();
        for (int slot : new int[] {R.id.llyt_huati_one, R.id.llyt_huati_two, R.id.llyt_huati_three, R.id.llyt_huati_four}) {
            if (!screen.findViewById(slot).isShown()) continue;
            screen.findViewById(slot).performClick();
            opened.add(shadowOf(circle).getNextStartedActivity().getIntExtra("TopicID", 0));
        }
        java.util.Collections.sort(opened);
        assertEquals(java.util.Arrays.asList(221, 222), opened);
    }

    /** 热门话题 sends a signed-out user to sign in; once signed in, a tap on the same list opens the topic. */
    @Test
    public void hotTopicOpensOnceSignedIn() {
        com.dortavel.testsupport.AppTestSupport.authorise();
        com.dortavel.dongdong.DongCircleHotTopicListActivity hot = Robolectric.buildActivity(com.dortavel.dongdong.DongCircleHotTopicListActivity.class).setup().get();
        await(hot, "#看房日记#");
        tapText(hot.getWindow().getDecorView(), "#看房日记#");
        assertEquals(com.dortavel.dongdong.LoginActivity.class.getName(), shadowOf(hot).getNextStartedActivity().getComponent().getClassName());
        signIn("13800000001");
        tapText(hot.getWindow().getDecorView(), "#看房日记#");
        Intent topic = shadowOf(hot).getNextStartedActivity();
        assertEquals(com.dortavel.dongdong.DongCircleTopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(222, topic.getIntExtra("TopicID", 0));
    }
}
