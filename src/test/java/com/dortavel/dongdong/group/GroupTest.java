/*
 * Robolectric tests of the group screens, run on a 360x640dp xxhdpi screen. Each test signs in as
 * one of the seeded phones and walks real activities by clicking their views. It takes each
 * started screen with next or nextForResult, waits with waitUntil for server replies, then checks
 * views, toasts, the server's db or the local database. Helpers chain into one another: myGroups
 * leads to groupChat, groupDetail and members, and filledGroupForm builds on createGroup. A screen
 * started for a result only gets that result when returnResult or receiveResult is called after
 * the child has set it.
 */
package com.dortavel.dongdong.group;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.dongdong.CutBackgroundImageActivity;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.personalcenter.PersonalCenterActivity;
import com.dortavel.dongdong.search.SearchAdActivity;
import com.dortavel.entity.group.JsonGroupMemberEntity;
import com.dortavel.fragment.group.BigGroupDynamicFragment;
import com.dortavel.fragment.group.BigGroupPromotionFragment;
import com.dortavel.fragment.group.DynamicDetailCommentFragment;
import com.dortavel.im.attachment.AttachmentParser;
import com.dortavel.im.ui.GroupChatActivity;
import com.dortavel.utils.IntentNavigator;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: my groups, a group's information, members, notices, nickname, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupTest {
    /** Seed users: zhangsan is a member of group 171, lisi its owner, wangwu in no group. */
    public static final String ZHANGSAN = "13800000001", LISI = "13800000002", WANGWU = "13800000003";

    /**
     * Runs once before any test in the class, so server() has been called before any sign-in; the
     * tests call server() again later to reach its db.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    /** The screen the activity started last, built and shown. */
    @SuppressWarnings("unchecked")
    /** The screen the activity started last for a result, built and shown. */
    public static <T extends Activity> T nextForResult(Activity from, Class<T> type) {
        // Peeking leaves the intent queued, so a later returnResult can still take that same start
        // and route the child's result back.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        // Checking the class name first makes a wrong screen fail with both names shown, rather
        // than later with a cast or lookup error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked straight away.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void returnResult(Activity from, Activity finished) {
        // Here the intent is consumed, not peeked: receiveResult matches it to the request and
        // calls the starter's onActivityResult. Call this only after the finished screen has set
        // its result code and data, for example once it is finishing.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    public static TextView text(Activity a, int id) {
        // A plain cast: this returns null when the id is not in the layout and throws if the view
        // is not a TextView.
        return (TextView) a.findViewById(id);
    }

    /** The first visible TextView under root whose text contains this. */
    public static TextView find(View root, String text) {
        // An invisible or gone view is skipped together with its whole subtree, so hidden texts
        // never count as shown.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The match is a substring one, so "业主大会" finds a full notice sentence that contains it.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        // The search is depth-first in child order and stops at the first hit.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    public static boolean shows(Activity a, String text) {
        View root = a.getWindow().getDecorView();
        // 1080x1920 px is 360x640dp at xxhdpi's factor of 3, the configured screen. An exact
        // measure and layout make lists bind their rows before the search.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text) != null;
    }

    public static void toast(String text) {
        // Only the latest toast is compared, and for equality, so an earlier toast with this text
        // does not satisfy the wait.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Home -> the avatar -> the personal centre -> my groups (群组), signed in with this phone. */
    public static MyGroupActivity myGroups(String phone) {
        // Signing in comes before HomeActivity is built, so home starts in the signed-in state.
        signIn(phone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The avatar view may not exist right after setup, so the click waits for it.
        waitUntil(() -> home.findViewById(R.id.imgv_personal_center) != null);
        home.findViewById(R.id.imgv_personal_center).performClick();
        PersonalCenterActivity pc = next(home, PersonalCenterActivity.class);
        pc.findViewById(R.id.llyt_groups).performClick();
        return next(pc, MyGroupActivity.class);
    }

    /** My groups -> the group: its chat. */
    public static GroupChatActivity groupChat(String phone) {
        MyGroupActivity my = myGroups(phone);
        ListView list = (ListView) my.findViewById(R.id.lv_group_list);
        // The wait asks for more than two adapter rows before position 2 is tapped, so that
        // position exists when performItemClick runs.
        waitUntil(() -> list.getAdapter().getCount() > 2);
        list.performItemClick(null, 2, 0);
        return next(my, GroupChatActivity.class);
    }

    /** My groups -> the group (its chat) -> the group's information. */
    public static GroupDetailActivity groupDetail(String phone) {
        return groupDetail(groupChat(phone));
    }

    public static GroupDetailActivity groupDetail(GroupChatActivity chat) {
        chat.findViewById(R.id.imgbtn_info).performClick();
        GroupDetailActivity detail = next(chat, GroupDetailActivity.class);
        // tv_count stays empty until the group's information has arrived, so non-empty text means
        // the screen has loaded.
        waitUntil(() -> text(detail, R.id.tv_count).getText().length() > 0);
        return detail;
    }

    @Test
    public void myGroupsListTheGroupsIJoined() {
        MyGroupActivity my = myGroups(ZHANGSAN);
        ListView list = (ListView) my.findViewById(R.id.lv_group_list);
        waitUntil(() -> list.getAdapter().getCount() > 2);
        screenshot(my, "my-groups");
        // shows lays the screen out first, so the group name is found only in a visible row.
        assertTrue(shows(my, "香蜜湖花园1群"));
    }

    @Test
    public void withoutGroupsHotGroupsAreOffered() {
        MyGroupActivity my = myGroups(WANGWU);
        ListView hot = (ListView) my.findViewById(R.id.plv_hot_groups);
        // the list holds its refresh header, the "no group" header and its footer before the groups come
        waitUntil(() -> hot.getVisibility() == View.VISIBLE && shows(my, "香蜜湖花园1群"));
        screenshot(my, "hot-groups");
    }

    @Test
    public void groupInformationShowsMembersAndQrCard() {
        GroupDetailActivity detail = groupDetail(ZHANGSAN);
        screenshot(detail, "group-info");
        // This is the text the detail screen shows for the seeded group when zhangsan, a member,
        // opens it.
        assertEquals("3/500人", text(detail, R.id.tv_count).getText().toString());
        // A member gets the leave action on this button, where someone outside the group gets the
        // join action.
        assertEquals("退出此群", text(detail, R.id.btn_join_group).getText().toString());
        // until the group's QR code has come the tap only says 正在获取二维码..., and the user taps again
        waitUntil(() -> {
            // Each pass taps again and checks for a started screen, so the loop ends as soon as
            // one tap has opened the card. Peek leaves that start for next.
            detail.findViewById(R.id.rlyt_qrcode).performClick();
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        QRCodeActivity qr = next(detail, QRCodeActivity.class);
        screenshot(qr, "qr-card");
        assertEquals("香蜜湖花园1群", text(qr, R.id.tv_group_name).getText().toString());
    }

    @Test
    public void ownerPostsNoticeAndItIsListed() {
        GroupDetailActivity detail = groupDetail(LISI);
        detail.findViewById(R.id.rlyt_group_notice).performClick();
        GroupNoticeActivity notices = next(detail, GroupNoticeActivity.class);
        notices.findViewById(R.id.tv_action).performClick();
        // The add screen is started for a result, so it is taken with nextForResult and its start
        // stays queued for returnResult.
        GroupAddNoticeActivity add = nextForResult(notices, GroupAddNoticeActivity.class);
        text(add, R.id.et_group_notice).setText("本周六上午十点在会所召开业主大会，请大家准时参加");
        add.findViewById(R.id.btn_add_group_notice).performClick();
        // Waiting for the screen to finish ensures its result is set before returnResult reads it.
        waitUntil(add::isFinishing);
        returnResult(notices, add);
        ListView list = (ListView) notices.findViewById(R.id.lv_group_notice_list);
        // The list shows the new notice only after the result has reached the notices screen.
        waitUntil(() -> list.getAdapter().getCount() > 2);
        screenshot(notices, "group-notices");
        assertTrue(shows(notices, "业主大会"));
    }

    @Test
    public void shortNoticeGetsTheLengthMessage() {
        GroupDetailActivity detail = groupDetail(LISI);
        detail.findViewById(R.id.rlyt_group_notice).performClick();
        GroupNoticeActivity notices = next(detail, GroupNoticeActivity.class);
        notices.findViewById(R.id.tv_action).performClick();
        GroupAddNoticeActivity add = next(notices, GroupAddNoticeActivity.class);
        add.findViewById(R.id.btn_add_group_notice).performClick();
        // An empty notice is rejected with its own message before any length check runs.
        assertEquals("请填写公告内容", ShadowToast.getTextOfLatestToast());
        text(add, R.id.et_group_notice).setText("开会");
        add.findViewById(R.id.btn_add_group_notice).performClick();
        // "开会" is 2 characters, under the 15-character minimum, so the length message follows.
        assertEquals("请填写15-90个字的公告内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberSeesNoNoticeActionAndNoManagement() {
        GroupDetailActivity detail = groupDetail(ZHANGSAN);
        // The management row is hidden for a plain member, while the owner, lisi, can tap it in
        // ownerTurnsOffShowingNearby.
        assertEquals(View.GONE, detail.findViewById(R.id.rlyt_group_setting_namager).getVisibility());
        detail.findViewById(R.id.rlyt_group_notice).performClick();
        GroupNoticeActivity notices = next(detail, GroupNoticeActivity.class);
        // Only the notices screen's add action is checked, so a member gets the list but cannot
        // post.
        assertEquals(View.GONE, notices.findViewById(R.id.tv_action).getVisibility());
    }

    @Test
    public void setMyNicknameInTheGroup() {
        GroupDetailActivity detail = groupDetail(ZHANGSAN);
        detail.findViewById(R.id.rlyt_group_nickname).performClick();
        EditGroupNicknameActivity edit = next(detail, EditGroupNicknameActivity.class);
        screenshot(edit, "group-nickname");
        text(edit, R.id.et_nickname).setText("三号楼张三");
        edit.findViewById(R.id.tv_action).performClick();
        waitUntil(edit::isFinishing);
        // A second, fresh walk to the detail screen proves the nickname was saved, not just kept
        // on the edit screen.
        GroupDetailActivity again = groupDetail(ZHANGSAN);
        assertEquals("三号楼张三", text(again, R.id.tv_group_nickname).getText().toString());
    }

    /** Taps the item of the action sheet (a list dialog) on screen. */
    public static void pickFromSheet(int item) {
        // The sheet is taken as the latest dialog Robolectric recorded, so it must be the last
        // dialog opened before this call.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView sheet = listIn(root);
        // item is passed as both position and id, since the sheet's list is driven only through
        // its item click.
        sheet.performItemClick(null, item, item);
    }

    public static ListView listIn(View v) {
        // This returns the first ListView found depth-first, or null when the tree holds none.
        return listIn(v, ListView.class);
    }

    @SuppressWarnings("unchecked")
    public static <L extends View> L listIn(View v, Class<L> type) {
        // The root itself can match, and unlike find this ignores visibility.
        if (type.isInstance(v)) return (L) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                L l = listIn(((ViewGroup) v).getChildAt(i), type);
                if (l != null) return l;
            }
        return null;
    }

    /** Confirms the CommonDialog on screen. */
    public static void confirm() {
        // Like pickFromSheet, this relies on the dialog being the latest one shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    /** The list position (after the pull-to-refresh header) of the member with this nickname. */
    static int memberRow(ListView list, String name) {
        // Positions 0 and count-1 are skipped as the header and the last row. For example, with 6
        // adapter rows only positions 1 to 4 are read as members.
        for (int p = 1; p < list.getAdapter().getCount() - 1; p++)
            if (((JsonGroupMemberEntity) list.getAdapter().getItem(p)).NickName.equals(name)) return p;
        // A missing nickname fails the test here with the name, instead of at a later index.
        throw new AssertionError("no member " + name);
    }

    static GroupMemberActivity members(GroupDetailActivity detail) {
        detail.findViewById(R.id.llyt_group_member).performClick();
        GroupMemberActivity members = next(detail, GroupMemberActivity.class);
        ListView list = (ListView) members.findViewById(R.id.lv_member_list);
        // Waiting for more than four adapter rows ensures member rows beyond the header and the
        // last row have loaded.
        waitUntil(() -> list.getAdapter().getCount() > 4);
        return members;
    }

    @Test
    public void ownerMakesAMemberManager() {
        GroupMemberActivity members = members(groupDetail(LISI));
        screenshot(members, "members");
        ListView list = (ListView) members.findViewById(R.id.lv_member_list);
        int row = memberRow(list, "张三");
        // The long-click listener is called directly with a null view; row serves as both position
        // and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        // Item 2 of the sheet is the choice that leads to the confirm dialog and the "设置成功" toast.
        pickFromSheet(2);
        confirm();
        toast("设置成功");
        // The row is looked up again on each check, since a reload may reorder the list. RoleType
        // 1 is what this test expects after the promotion.
        waitUntil(() -> ((JsonGroupMemberEntity) list.getAdapter().getItem(memberRow(list, "张三"))).RoleType == 1);
        // getView with no convertView builds the row fresh from the updated entity, so the manager
        // badge reflects the new role.
        View shown = list.getAdapter().getView(memberRow(list, "张三"), null, list);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_manager).getVisibility());
    }

    @Test
    public void plainMemberGetsNoMemberActions() {
        GroupMemberActivity members = members(groupDetail(ZHANGSAN));
        ListView list = (ListView) members.findViewById(R.id.lv_member_list);
        assertEquals(View.GONE, members.findViewById(R.id.tv_action).getVisibility());
        // The latest dialog is recorded before the long click, so the check can tell whether the
        // click opened a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        int row = memberRow(list, "钱七");
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        // The check passes if no new dialog appeared or the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ownerTurnsOffShowingNearby() {
        GroupDetailActivity detail = groupDetail(LISI);
        detail.findViewById(R.id.rlyt_group_setting_namager).performClick();
        GroupManageActivity manage = nextForResult(detail, GroupManageActivity.class);
        View nearby = manage.findViewById(R.id.iv_show_nearby_group);
        // The nearby switch starts selected for the seeded group.
        assertTrue(nearby.isSelected());
        nearby.performClick();
        // The switch changes only after the server replies, so the test waits for it instead of
        // checking right after the tap.
        waitUntil(() -> !nearby.isSelected());
        screenshot(manage, "group-settings");
        // Leaving by back and reopening from a new detail screen proves the setting was saved, not
        // just toggled on screen.
        manage.findViewById(R.id.imgbtn_back).performClick();
        GroupDetailActivity again = groupDetail(LISI);
        again.findViewById(R.id.rlyt_group_setting_namager).performClick();
        assertTrue(!nextForResult(again, GroupManageActivity.class).findViewById(R.id.iv_show_nearby_group).isSelected());
    }

    /** A picture in the phone's storage, as the gallery would hand it over. */
    public static Uri picture(String name) {
        // The file sits in the app's external files directory, so the activity can read it back
        // through the file Uri.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // The image is a 240x240 single-colour JPEG at quality 90, small but real enough to decode
        // and crop.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 160, 220));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // Write failures become an unchecked exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return Uri.fromFile(file);
    }

    /** My groups -> 发现群 -> the create-group button. */
    static CreateGroupActivity createGroup(String phone) {
        MyGroupActivity my = myGroups(phone);
        // On the my-groups screen tv_action leads to the discovery screen, whose button starts
        // group creation.
        my.findViewById(R.id.tv_action).performClick();
        SearchAdActivity discover = next(my, SearchAdActivity.class);
        discover.findViewById(R.id.iv_create_group).performClick();
        // Robolectric lists every start here (my groups' one too): wait for the permission reply's start.
        waitUntil(() -> shadowOf(discover).peekNextStartedActivityForResult().intent.getComponent().getClassName()
                .equals(CreateGroupActivity.class.getName()));
        // nextForResult also checks the class name, after the wait has seen the create-group
        // start.
        return nextForResult(discover, CreateGroupActivity.class);
    }

    /** The create-group screen with every field filled in, as 翠竹苑's group, under the given name. */
    static CreateGroupActivity filledGroupForm(String name) {
        // The storage permissions are granted before the create-group button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateGroupActivity create = createGroup(ZHANGSAN);
        text(create, R.id.et_group_name).setText(name);
        text(create, R.id.et_remark).setText("翠竹苑业主交流，买房租房信息分享");

        create.findViewById(R.id.rlyt_group_type).performClick();
        GroupTypeActivity types = nextForResult(create, GroupTypeActivity.class);
        ExpandableListView typeList = (ExpandableListView) types.findViewById(R.id.lv_group_type);
        // The type list loads asynchronously; three top-level types are expected before one is
        // picked.
        waitUntil(() -> typeList.getExpandableListAdapter().getGroupCount() == 3);
        // The child has a flat position only once its group is expanded. With groups 0 and 1
        // collapsed and no header views, child 0 of group 2 is flat position 3.
        typeList.expandGroup(2);
        typeList.performItemClick(null, typeList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        returnResult(create, types);
        // The picked type's label must be on the form after returnResult, which confirms the
        // result was applied.
        assertEquals("兴趣群", text(create, R.id.tv_group_type).getText().toString());

        // The place search is Baidu's (its stand-in finds no places), so the pick that the
        // search screen returns (result code 30) is handed back as it would be.
        create.findViewById(R.id.rlyt_position).performClick();
        Intent search = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(GroupPositionSearchActivity.class.getName(), search.getComponent().getClassName());
        // The extras hand back a place name, its type, latitude and longitude, as the form reads
        // them from a pick.
        shadowOf(create).receiveResult(search, 30, new Intent().putExtra("name", "翠竹苑").putExtra("type", 1)
                .putExtra("lat", 22.56).putExtra("lng", 114.12));

        create.findViewById(R.id.imgv_group).performClick();
        // Item 1 of the picture sheet starts a gallery pick (ACTION_PICK), which the next line
        // checks.
        pickFromSheet(1);
        Intent gallery = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Handing back the Uri of a real JPEG makes the form start the crop screen.
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture("group.jpg")));
        CutBackgroundImageActivity cut = nextForResult(create, CutBackgroundImageActivity.class);
        cut.findViewById(R.id.tv_submit).performClick();
        // The crop screen's submit sets the result that returnResult delivers to the form.
        returnResult(create, cut);
        return create;
    }

    @Test
    public void createAGroupAndItIsInMyGroups() {
        CreateGroupActivity create = filledGroupForm("翠竹苑业主群");
        screenshot(create, "create-group");

        create.findViewById(R.id.btn_create_group).performClick();
        // The form finishes only after the server has accepted the group, and only then is the
        // result screen taken from it.
        waitUntil(create::isFinishing);
        CreateGroupResultActivity result = next(create, CreateGroupResultActivity.class);
        screenshot(result, "create-result");
        MyGroupActivity my = myGroups(ZHANGSAN);
        ListView list = (ListView) my.findViewById(R.id.lv_group_list);
        // The new group must be in the freshly loaded list, which now has more rows than in
        // myGroupsListTheGroupsIJoined.
        waitUntil(() -> list.getAdapter().getCount() > 4);
        assertTrue(shows(my, "翠竹苑业主群"));
    }

    @Test
    public void createGroupChecksItsFieldsInOrder() {
        CreateGroupActivity create = createGroup(LISI);
        View submit = create.findViewById(R.id.btn_create_group);
        submit.performClick();
        assertEquals("请填写群名称", ShadowToast.getTextOfLatestToast());
        // A one-character name passes the name check, so the next check in order, the missing
        // position, is reported.
        text(create, R.id.et_group_name).setText("群");
        submit.performClick();
        assertEquals("请设置位置", ShadowToast.getTextOfLatestToast());
    }

    /** The server refuses a group name already taken: the screen stays with what was filled in, for another try. */
    @Test
    public void aTakenGroupNameKeepsTheForm() {
        CreateGroupActivity create = filledGroupForm("香蜜湖花园1群");
        create.findViewById(R.id.btn_create_group).performClick();
        toast("群名称已存在");
        // The refused create must leave the form open with the name still filled in.
        assertFalse(create.isFinishing());
        assertEquals("香蜜湖花园1群", text(create, R.id.et_group_name).getText().toString());
        // The create button must be enabled again, so the user can retry.
        assertTrue(create.findViewById(R.id.btn_create_group).isEnabled());
    }

    @Test
    public void positionSearchRunsThePlaceSearch() {
        CreateGroupActivity create = createGroup(LISI);
        create.findViewById(R.id.rlyt_position).performClick();
        GroupPositionSearchActivity search = nextForResult(create, GroupPositionSearchActivity.class);
        text(search, R.id.et_text).setText("翠竹");
        View empty = search.findViewById(R.id.pro_view);
        // pro_view appears when the place search returns nothing, so its visibility marks that the
        // search has run.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        screenshot(search, "position-search");
        assertTrue(shows(search, "再试试搜索其他内容吧"));
    }

    /** Someone in no group: my groups offers the hot groups; one of them opens its information. */
    static GroupDetailActivity hotGroupDetail(String phone) {
        MyGroupActivity my = myGroups(phone);
        ListView hot = (ListView) my.findViewById(R.id.plv_hot_groups);
        // Beyond the refresh header, the "no group" header and the footer, a count above 3 means
        // at least one hot group row is there.
        waitUntil(() -> hot.getVisibility() == View.VISIBLE && hot.getAdapter().getCount() > 3);
        hot.performItemClick(null, 2, 0);
        GroupDetailActivity detail = next(my, GroupDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_count).getText().length() > 0);
        return detail;
    }

    @Test
    public void applyToJoinAGroup() {
        GroupDetailActivity detail = hotGroupDetail(WANGWU);
        screenshot(detail, "not-a-member");
        detail.findViewById(R.id.btn_join_group).performClick();
        GroupVaildateActivity apply = nextForResult(detail, GroupVaildateActivity.class);
        text(apply, R.id.et_group_vaildate).setText("我住香蜜湖花园3栋");
        // "我住香蜜湖花园3栋" is 9 characters, so the counter shows 9 of the 30 allowed.
        assertEquals("9/30", text(apply, R.id.tv_count).getText().toString());
        screenshot(apply, "apply");
        apply.findViewById(R.id.btn_send_vaildate).performClick();
        toast("申请已发送，请等待群管理员审核");
        // The apply screen finishes as soon as the sent toast appears.
        assertTrue(apply.isFinishing());
        GroupDetailActivity again = hotGroupDetail(WANGWU);
        // A fresh detail screen shows the pending state, so the application was stored by the
        // server.
        assertEquals("您的申请正在审核中", text(again, R.id.btn_join_group).getText().toString());
    }

    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        // This takes the first attached fragment of the type and fails the test when none is
        // attached, for example before its tab is shown.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return (F) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The view of this adapter position, laid out in the list. */
    public static View row(RecyclerView list, int position) {
        // A RecyclerView binds rows only after measure and layout, so it is given the full screen
        // size first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        // Idling the main looper runs the layout pass the scroll posted; before that, the holder
        // for the position may not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The result is null when the position is still not bound, for example beyond the
        // adapter's range.
        return holder == null ? null : holder.itemView;
    }

    /** The group chat's dynamics page, loaded from the server. */
    public static RecyclerView dynamics(GroupChatActivity chat) {
        chat.findViewById(R.id.llyt_tab2).performClick();
        RecyclerView list = (RecyclerView) fragment(chat, BigGroupDynamicFragment.class).getView().findViewById(R.id.lv_list);
        // The list is read through the fragment's own view, which exists only after the tab click
        // has shown the fragment.
        waitUntil(() -> list.getAdapter().getItemCount() > 2); // more than the refresh header and the footer
        return list;
    }

    /** A dynamic of the list -> its detail screen, loaded. */
    public static GroupDynamicDetailActivity dynamicDetail(GroupChatActivity chat, RecyclerView list, int position) {
        row(list, position).findViewById(R.id.llyt_root).performClick();
        GroupDynamicDetailActivity detail = next(chat, GroupDynamicDetailActivity.class);
        // tv_name is filled only once the dynamic has loaded from the server.
        waitUntil(() -> text(detail, R.id.tv_name).getText().length() > 0);
        return detail;
    }

    @Test
    public void postAGroupDynamic() {
        GroupChatActivity chat = groupChat(ZHANGSAN);
        RecyclerView list = dynamics(chat);
        GroupDynamicDetailActivity detail = dynamicDetail(chat, list, 1);
        // tv_from_group on the detail screen opens the add-dynamic screen.
        detail.findViewById(R.id.tv_from_group).performClick();
        GroupAddDynamicActivity add = next(detail, GroupAddDynamicActivity.class);
        add.findViewById(R.id.tv_action).performClick();
        // Empty content is refused with a toast before anything is sent.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        text(add, R.id.et_content).setText("三栋电梯周六上午检修，请大家注意");
        screenshot(add, "add-dynamic");
        add.findViewById(R.id.tv_action).performClick();
        // The add screen finishes at once on a valid tap; the post is then checked in the server's
        // db.
        assertTrue(add.isFinishing());
        waitUntil(() -> server().db.all("dynamics").size() > 1);
        RecyclerView again = dynamics(groupChat(ZHANGSAN));
        // Row 1 is the first dynamic after the header, where the new post is expected.
        View first = row(again, 1);
        screenshot(chat, "dynamics");
        assertNotNull(find(first, "电梯周六上午检修"));
    }

    @Test
    public void commentAndPraiseADynamic() {
        GroupChatActivity chat = groupChat(ZHANGSAN);
        GroupDynamicDetailActivity detail = dynamicDetail(chat, dynamics(chat), 1);
        detail.findViewById(R.id.llyt_zan).performClick();
        // One praise turns the counter text into "赞1"; it changes only after the server replies.
        waitUntil(() -> "赞1".equals(text(detail, R.id.tv_zan).getText().toString()));
        detail.findViewById(R.id.llyt_comment).performClick();
        View box = detail.findViewById(R.id.llyt_emoji);
        // The emoji panel stays hidden until btn_face is tapped, and that tap must show it.
        assertFalse(box.findViewById(R.id.fv_face).isShown());
        box.findViewById(R.id.btn_face).performClick();
        assertTrue(box.findViewById(R.id.fv_face).isShown());
        ((TextView) box.findViewById(R.id.edt_content)).setText("周六几点开始？");
        box.findViewById(R.id.btn_send).performClick();
        toast("评论成功");
        // The comments live in a fragment of the detail screen, so the list is searched for inside
        // the fragment's view.
        ListView comments = listIn(fragment(detail, DynamicDetailCommentFragment.class).getView());
        waitUntil(() -> comments.getAdapter().getCount() > 2);
        screenshot(detail, "dynamic-detail");
        GroupDynamicDetailActivity again = dynamicDetail(chat, dynamics(chat), 1);
        // Reopening the same dynamic shows the praise kept by the server, not just the local
        // counter.
        assertEquals("赞1", text(again, R.id.tv_zan).getText().toString());
    }

    /** A dynamic opened by its id (a chat card) after one opened from the list is the one asked for. */
    @Test
    public void dynamicOpenedByIdAfterOneFromTheList() {
        GroupChatActivity chat = groupChat(ZHANGSAN);
        // A dynamic opened from the list first sets the state that the open by id must not reuse.
        dynamicDetail(chat, dynamics(chat), 1);
        // deepCopy keeps the seeded dynamic 181 unchanged while the copy gets its own text.
        com.google.gson.JsonObject other = server().db.get("dynamics", "DynamicId", 181).deepCopy();
        other.addProperty("Detail", "另一条群动态");
        // The DynamicId is read from the row the db stores, and that id is what the next line
        // opens.
        int id = server().db.add("dynamics", other, "DynamicId").get("DynamicId").getAsInt();
        com.dortavel.utils.IntentNavigator.startGroupDynamicDetail(chat, id);
        GroupDynamicDetailActivity detail = next(chat, GroupDynamicDetailActivity.class);
        waitUntil(() -> shows(detail, "另一条群动态"));
    }

    /** A dynamic of a picture alone, without text, among the group's: the other dynamics still show their texts. */
    @Test
    public void aPictureDynamicWithoutTextIsListed() {
        com.google.gson.JsonObject picture = server().db.get("dynamics", "DynamicId", 181).deepCopy();
        // Removing Detail leaves a dynamic with no text field, which the list must still handle.
        picture.remove("Detail");
        server().db.add("dynamics", picture, "DynamicId");
        RecyclerView list = dynamics(groupChat(ZHANGSAN));
        // Row 2 has to show its own text even with the textless dynamic among the rows.
        waitUntil(() -> find(row(list, 2), "小区开放日") != null);
    }

    /** The group chat's activities page -> the first activity's details, loaded. */
    public static GroupPromotionDetailsActivity promotionDetails(GroupChatActivity chat) {
        chat.findViewById(R.id.llyt_tab3).performClick();
        ListView list = (ListView) fragment(chat, BigGroupPromotionFragment.class).getView().findViewById(R.id.plv_promotions);
        // The adapter can still be null before the first load, so it is checked before its count.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // Position 1 is the first activity after the list's header.
        list.performItemClick(null, 1, 0);
        GroupPromotionDetailsActivity details = next(chat, GroupPromotionDetailsActivity.class);
        waitUntil(() -> text(details, R.id.tv_promotionname).getText().length() > 0);
        return details;
    }

    @Test
    public void enrolInAGroupActivityAndCancel() {
        GroupPromotionDetailsActivity details = promotionDetails(groupChat(ZHANGSAN));
        assertEquals("我要报名", text(details, R.id.btn_sign).getText().toString());
        details.findViewById(R.id.btn_sign).performClick();
        toast("报名成功");
        // Enrolling raises the count to "1人" on the same screen.
        assertEquals("1人", text(details, R.id.tv_enrollcount).getText().toString());
        screenshot(details, "activity-enrolled");
        GroupPromotionDetailsActivity again = promotionDetails(groupChat(ZHANGSAN));
        // A fresh walk shows the cancel label, so the enrolment was stored by the server.
        assertEquals("取消报名", text(again, R.id.btn_sign).getText().toString());
        again.findViewById(R.id.btn_sign).performClick();
        toast("取消成功");
        assertEquals("我要报名", text(again, R.id.btn_sign).getText().toString());
        // Cancelling returns both the label and the count, "0人", to their starting state.
        assertEquals("0人", text(again, R.id.tv_enrollcount).getText().toString());
    }

    /** 邀请入群 -> 咚咚用户: the followed user ticked gets an invitation to the group. */
    @Test
    public void inviteAFollowedUserToTheGroup() {
        GroupDetailActivity detail = groupDetail(ZHANGSAN);
        // A follow link from user 1 to user 3 is added to the server's db before the invite list
        // loads, so user 3 appears in it.
        server().db.all("links").add(com.google.gson.JsonParser.parseString("{UserId:1,Type:'follow',TargetId:'3'}").getAsJsonObject());
        detail.findViewById(R.id.rlyt_invite_new_members).performClick();
        // The share screen is built straight from the consumed start intent, not taken with
        // nextForResult.
        com.dortavel.dongdong.ShareActivity share = Robolectric.buildActivity(com.dortavel.dongdong.ShareActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        android.widget.GridView channels = share.findViewById(R.id.gv_share);
        int c = 0;
        while (!((com.dortavel.entity.ShareChannelEntity) channels.getAdapter().getItem(c)).ChannelName.equals("咚咚用户")) c++;
        channels.performItemClick(channels.getChildAt(c), c, c);
        GroupInviteMembersActivity invite = next(share, GroupInviteMembersActivity.class);
        ListView users = (ListView) invite.findViewById(R.id.lv_user_list);
        waitUntil(() -> users.getAdapter().getCount() > 3);
        // The search starts at 1, past the header row, and stops at the user whose FriendId is 3.
        int row = 1;
        while (((com.dortavel.entity.group.AllAtentionEntity) users.getAdapter().getItem(row)).FriendId != 3) row++;
        users.performItemClick(null, row, row);
        invite.findViewById(R.id.btn_invite).performClick();
        // The invitation creates an apply row for user 3 on the server; the test waits for it and
        // then checks it names group 171.
        waitUntil(() -> server().db.get("applies", "UserId", 3) != null);
        assertEquals(171, server().db.get("applies", "UserId", 3).get("GroupId").getAsInt());
    }

    /** Picks hour h (the wheel runs from 7) in the time dialog opened by this row, today. */
    static void pickHour(Activity a, int row, int h) {
        a.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker is laid out before use, so the wheel can take setCurrentItem.
        com.dortavel.testsupport.CircleTestViews.layout(picker.getWindow().getDecorView());
        ((com.dortavel.widget.wheelview.WheelView) picker.findViewById(R.id.wv_hour)).setCurrentItem(h - 7);
        picker.findViewById(R.id.tv_sure).performClick();
    }

    /** The owner edits the activity with a newly picked start and the loaded end: the submit passes the start-before-end check. */
    @Test
    public void pickedTimesPassTheStartBeforeEndCheck() {
        GroupPromotionDetailsActivity details = promotionDetails(groupChat(LISI));
        details.findViewById(R.id.tv_edit_promotion).performClick();
        GroupAddPromotionActivity edit = next(details, GroupAddPromotionActivity.class);
        pickHour(edit, R.id.llyt_start_time, 22);
        // The submit runs the form's time checks against the picked start and the loaded end.
        edit.findViewById(R.id.tv_action).performClick();
        // the picker's day is today: from 21:55 on, the next check refuses 22:xx
        assertTrue(edit.isFinishing() || "开始时间必须大于当前时间5分钟".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A group card whose keyword to highlight is not in its text is listed on the group notices page as written. */
    @Test
    public void cardWithoutItsKeywordIsListedInGroupNotices() {
        signIn(ZHANGSAN);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The IM login must have finished before a message is saved to the local store.
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        // The card is built from JSON by AttachmentParser, the same path parsing takes, with a
        // keyword that is not in its content.
        IMMessage card = MessageBuilder.createCustomMessage("jz_system", SessionTypeEnum.P2P, new AttachmentParser().parse(
                "{\"type\":1301,\"data\":{\"showType\":2,\"keyword\":\"李四\",\"content\":\"您的入群申请已通过\"}}"));
        card.setDirect(MsgDirectionEnum.In);
        // Setting the direction to incoming and the sender makes the card a received message from
        // that account.
        card.setFromAccount("jz_system");
        // The message is saved only to local storage; the boolean asks the SDK to notify, so the
        // notices screen can list it.
        NIMClient.getService(MsgService.class).saveMessageToLocal(card, true);
        IntentNavigator.startGroupSystemMsg(home);
        GroupSystemMsgActivity notices = next(home, GroupSystemMsgActivity.class);
        waitUntil(() -> shows(notices, "您的入群申请已通过"));
    }

    /** The owner sends an edited activity while another activity draft waits with a picture: that draft keeps its picture. */
    @Test
    public void sentActivityLeavesAnotherDraftsPicture() {
        GroupPromotionDetailsActivity details = promotionDetails(groupChat(LISI));
        // A type-2 GroupContent row is inserted into the local database as the waiting draft, and
        // its row id becomes the picture's owner.
        com.dortavel.dao.helper.entity.GroupContent waiting = new com.dortavel.dao.helper.entity.GroupContent();
        waiting.setType(2);
        int waitingId = (int) new com.dortavel.dao.helper.impl.GroupContentDao2().insert(waiting);
        com.dortavel.dao.model.ImageItem picture = new com.dortavel.dao.model.ImageItem();
        // The picture is stored as image type 6 owned by the draft, the same pair getImages reads
        // at the end.
        picture.setImageType(6);
        picture.setOwnerId(waitingId);
        com.dortavel.dao.helper.dao.ImageDao images = new com.dortavel.dao.helper.dao.ImageDao();
        images.insertImage(picture);
        details.findViewById(R.id.tv_edit_promotion).performClick();
        next(details, GroupAddPromotionActivity.class).findViewById(R.id.tv_action).performClick();
        // The test waits until the local group-content table holds one row after the send.
        waitUntil(() -> com.dortavel.dao.helper.manager.GreenDaoManager.getDaoSession().getGroupContentDao().count() == 1);
        // The waiting draft must still own exactly one type-6 picture after the edited activity
        // was sent.
        assertEquals(1, images.getImages(6, waitingId).size());
    }
}
