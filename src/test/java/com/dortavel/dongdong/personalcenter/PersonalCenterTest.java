/*
 * Tests the personal-centre screens against a test server set up once per class.
 * openPersonalCenter signs in, builds HomeActivity, taps the avatar and waits until the
 * introduction text is non-empty, which marks the page as loaded. Tests then move from screen to
 * screen with next(...), type into fields, and check toasts, list item counts, the signed-in
 * session or server db records. Some state is seeded through app code before its screen is opened:
 * a collect request through HouseSourceApi and a draft saved with PostDao2. Edits are checked by
 * opening a fresh personal centre and reading its fields.
 */
package com.dortavel.dongdong.personalcenter;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.api.HouseSourceApi;
import com.dortavel.dao.helper.dao.PostDao2;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.IntroductionActivity;
import com.dortavel.dongdong.ModifyNicknameDialogActivity;
import com.dortavel.dongdong.MyCollectionActivity;
import com.dortavel.dongdong.PersonalInfoActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.circle.CommentDraftActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.UserSessionUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Personal centre jobs: the centre, profile, introduction, collections, drafts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCenterTest {
    /**
     * Used to read the signed-in session through UserSessionUtil.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server();
    }

    /** Signs in, then Home -> the avatar -> the personal centre, filled from User/GetHomePageV4. */
    static PersonalCenterActivity openPersonalCenter(String phone) {
        // The sign-in must happen before HomeActivity is built.
        signIn(phone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgv_personal_center).performClick();
        PersonalCenterActivity pc = next(home, PersonalCenterActivity.class);
        TextView intro = (TextView) pc.findViewById(R.id.tv_introduct);
        // The introduction text is the field this helper waits on before it returns.
        waitUntil(() -> intro.getText().length() > 0);
        return pc;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void openThePersonalCentre() {
        PersonalCenterActivity pc = openPersonalCenter("13800000001");
        screenshot(pc, "personal-centre");
        assertEquals("张三", text(pc, R.id.tv_name));
        assertEquals("想在福田买套两房", text(pc, R.id.tv_introduct));
        assertEquals("1", text(pc, R.id.tv_attention_count));
    }

    @Test
    public void editMyProfile() {
        PersonalCenterActivity pc = openPersonalCenter("13800000005");
        pc.findViewById(R.id.fiv_head).performClick();
        PersonalInfoActivity info = next(pc, PersonalInfoActivity.class);
        info.findViewById(R.id.rlyt_nickname).performClick();
        ((TextView) info.findViewById(R.id.et_nickname)).setText("钱七爱装修");
        info.findViewById(R.id.llyt_woman).performClick();
        screenshot(info, "personal-info");
        info.findViewById(R.id.tv_action).performClick();
        // The save is checked by its toast. After it, both the session nickname and a newly opened
        // centre must show the new nickname.
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("钱七爱装修", UserSessionUtil.getDaoSession(app).getNickname());
        PersonalCenterActivity again = openPersonalCenter("13800000005");
        assertEquals("钱七爱装修", text(again, R.id.tv_name));
    }

    @Test
    public void nicknameRulesGiveTheirMessages() {
        signIn("13800000005");
        Activity dialog = Robolectric.buildActivity(ModifyNicknameDialogActivity.class).setup().get();
        // The checks fire in this order: empty, then a special character, then length. The last
        // name has two characters, below the minimum of 4.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.edt_nickname)).setText("钱七!");
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("昵称不能含有特殊字符", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.edt_nickname)).setText("钱七");
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("昵称不能小于4位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editMySelfIntroduction() {
        PersonalCenterActivity pc = openPersonalCenter("13800000005");
        pc.findViewById(R.id.tv_introduct).performClick();
        PersonalInfoActivity info = next(pc, PersonalInfoActivity.class);
        info.findViewById(R.id.rlyt_introduction).performClick();
        IntroductionActivity intro = next(info, IntroductionActivity.class);
        ((TextView) intro.findViewById(R.id.et_introduction)).setText("装修十年，乐于分享");
        screenshot(intro, "introduction");
        intro.findViewById(R.id.btn_introduction).performClick();
        waitUntil(intro::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        PersonalCenterActivity again = openPersonalCenter("13800000005");
        assertEquals("装修十年，乐于分享", text(again, R.id.tv_introduct));
    }

    @Test
    public void seeAndRemoveCollectedHouses() {
        PersonalCenterActivity pc = openPersonalCenter("13800000003");
        // A one-element array lets the anonymous observer set the flag. onError does nothing, so
        // if the request fails the wait below never sees the flag set.
        boolean[] collected = new boolean[1];
        HashMap<String, Object> param = new HashMap<>();
        param.put("HouseId", 2);
        param.put("OperateType", 1);
        param.put("HouseType", 1);
        HouseSourceApi.operateHouseSource(param, new StringObserver() {
            @Override
            public void onNext(String s) {
                collected[0] = true;
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        // The collect request must finish before the collection screen is opened, so that the
        // house is in its list.
        waitUntil(() -> collected[0]);
        pc.findViewById(R.id.llyt_favorate).performClick();
        MyCollectionActivity houses = next(pc, MyCollectionActivity.class);
        ViewPager pages = (ViewPager) houses.findViewById(R.id.vp_content);
        RecyclerView list = (RecyclerView) pages.getChildAt(0).findViewById(R.id.rclv_list);
        // refresh header, the collected house, footer
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        screenshot(houses, "collected-houses");
        // measure(0, 0) passes UNSPECIFIED specs; the layout that follows creates the child views.
        // Child 1 is the house row, after the refresh header.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performLongClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_more);
        // The first menu item removes the house. With the list then empty, the page's load view
        // becomes visible.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        View empty = pages.getChildAt(0).findViewById(R.id.load_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void openTheFavouritesFolder() {
        PersonalCenterActivity pc = openPersonalCenter("13800000001");
        pc.findViewById(R.id.llyt_favor).performClick();
        CollectionActivity folder = next(pc, CollectionActivity.class);
        RecyclerView list = (RecyclerView) folder.findViewById(R.id.rclv_favorites);
        // refresh header, the category header, the collected article, footer
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        screenshot(folder, "favourites");
    }

    @Test
    public void manageDrafts() {
        PersonalCenterActivity pc = openPersonalCenter("13800000001");
        PostEntity draft = new PostEntity();
        // The draft gets the signed-in user's id, so that the drafts screen lists it as that
        // user's.
        draft.setUserId(String.valueOf(UserSessionUtil.getDaoSession(app).getUserId()));
        draft.setSubject("福田两房求推荐");
        draft.setContent("预算500万，想在福田买套两房");
        draft.setStatus(1);
        new PostDao2().saveDraft(draft);
        pc.findViewById(R.id.llt_caogao).performClick();
        CommentDraftActivity drafts = next(pc, CommentDraftActivity.class);
        RecyclerView list = (RecyclerView) drafts.findViewById(R.id.rv_list);
        // Exactly one draft is expected for this user.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        screenshot(drafts, "drafts");
        assertTrue(list.getVisibility() == View.VISIBLE);
    }

    /** 关注 -> 关注的新房: a followed project shows 已关注 and is unfollowed there. */
    @Test
    public void unfollowANewHouseFromMyFollows() {
        PersonalCenterActivity pc = openPersonalCenter("13800000001");
        pc.findViewById(R.id.llyt_attention).performClick();
        com.dortavel.dongdong.circle.XConcernedActivity follows = next(pc, com.dortavel.dongdong.circle.XConcernedActivity.class);
        follows.findViewById(R.id.llyt_newhouse).performClick();
        com.dortavel.dongdong.circle.XNewHouseConcernedActivity houses = next(follows, com.dortavel.dongdong.circle.XNewHouseConcernedActivity.class);
        ListView list = (ListView) houses.findViewById(R.id.plv_attention);
        // Needs more than two items. Row 1 is built straight from the adapter with getView, so the
        // list does not have to be laid out.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        TextView follow = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_add_attention);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Unfollowing is checked on the server: no links may be left for UserId 1 with Type "bol".
        waitUntil(() -> server().db.where("links", l -> l.get("UserId").getAsInt() == 1 && l.get("Type").getAsString().equals("bol")).isEmpty());
    }

    /** An expert (the seeded lawyer 钱七) sees the 我是专家 row. */
    @Test
    public void anExpertSeesIAmExpert() {
        PersonalCenterActivity pc = openPersonalCenter("13800000005");
        assertEquals(View.VISIBLE, pc.findViewById(R.id.llyt_expert).getVisibility());
    }
}
