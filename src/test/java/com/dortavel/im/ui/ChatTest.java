/*
 * Covers the app's chat screens on the IM SDK together with the test server: one-to-one and
 * customer-service chats, blocking and refusal, the friends and refused lists, sending cards and
 * shared articles, group notices and nicknames, and picture messages. Incoming messages are
 * simulated by saving them into local IM storage as incoming, and sent ones are checked by reading
 * the session's history back from the SDK. openChatWith signs in, opens the message tab, receives
 * a text and opens that chat from the recent list, storing the home screen in a static field. type
 * waits for the IM login to settle before sending, and lists are searched by exact TextView text.
 */
package com.dortavel.im.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.group.EditGroupNicknameActivity;
import com.dortavel.dongdong.group.GroupAddNoticeActivity;
import com.dortavel.dongdong.group.GroupDetailActivity;
import com.dortavel.dongdong.group.GroupNoticeActivity;
import com.dortavel.dongdong.group.GroupTest;
import com.dortavel.fragment.MessageTabTest;
import com.dortavel.im.attachment.ArticleAttachment;
import com.dortavel.im.attachment.BrokerCardAttachment;
import com.dortavel.nimim.common.base.IntentKeys;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.runStartedServices;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static com.dortavel.testsupport.AppTestSupport.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Chats on the IM: one-to-one, customer service, groups, contacts and sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    @BeforeClass
    public static void startServer() {
        server();
        // The chat screens show names and extensions from the IM store, so the server's users are
        // registered there once for the class.
        MessageTabTest.registerImUsers();
    }

    /**
     * Asks the SDK for up to 100 messages of the P2P session with ascending order (the final
     * true), so the list runs oldest first. The callback stores the result in a one-element array
     * that the lambda can write, and waitUntil blocks until onSuccess has filled it.
     */
    static List<IMMessage> history(String session) {
        final List<IMMessage>[] found = new List[1];
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(session, SessionTypeEnum.P2P, 0),
                QueryDirectionEnum.QUERY_OLD, 100, true).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> result) {
                found[0] = result;
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable e) {
            }
        });
        waitUntil(() -> found[0] != null);
        return found[0];
    }

    /**
     * Set by openChatWith; the refused-list test later starts the refused screen from this home
     * screen.
     */
    static HomeActivity home;

    /** The login and the status checks may each start an IM login: lets them finish. */
    static void imOnline() {
        // Waits for the login once, then advances the main looper three seconds so delayed work
        // can run, runs any service started meanwhile, and waits again, because a second login may
        // have changed the status in between.
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        runStartedServices(); // a login that a status check started meanwhile
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
    }

    /** Signs in, opens the message tab and, once a message of this account came in, its chat. */
    static P2PChatActivityV2 openChatWith(String phone, String from, String name) {
        // The received text puts the sender into the recent list under their display name; that
        // row is clicked by position with a null view.
        signIn(phone);
        home = MessageTabTest.openMessageTab();
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        ListView list = (ListView) MessageTabTest.page(0, R.id.lv_recent);
        MessageTabTest.receive(from, "这套房还在吗");
        waitUntil(() -> position(list, name) >= 0);
        list.performItemClick(null, position(list, name), 0);
        P2PChatActivityV2 chat = Robolectric.buildActivity(P2PChatActivityV2.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The chat counts as ready once its block button is enabled.
        waitUntil(() -> chat.findViewById(R.id.imgbtn_block).isEnabled());
        return chat;
    }

    /** Types a short text (as typed, a few characters at a time) and sends it, once the IM login settled. */
    static void type(android.app.Activity chat, String text) {
        imOnline();
        ((EditText) chat.findViewById(R.id.et_chat_content)).setText(text);
        // Once text is set the send button must be visible, the same rule blankTextHasNoSendButton
        // checks.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.bt_send).getVisibility());
        chat.findViewById(R.id.bt_send).performClick();
    }

    /**
     * Newest message, as history returns the session oldest first; the session must hold at least
     * one message.
     */
    static IMMessage last(String session) {
        List<IMMessage> all = history(session);
        return all.get(all.size() - 1);
    }

    /** The status of the session's newest message with this text: a tip that the chat saves meanwhile can come after it. */
    static MsgStatusEnum status(String session, String text) {
        // Keeps overwriting, so the last match in the ascending history wins; null when no message
        // has the text.
        MsgStatusEnum status = null;
        for (IMMessage message : history(session)) {
            if (text.equals(message.getContent())) status = message.getStatus();
        }
        return status;
    }

    /** A text sent in a chat reaches the other account: 王五's message list and chat show it as come in from 张三. */
    @Test
    public void p2pChatTextReachesTheOtherAccount() {
        P2PChatActivityV2 chat = openChatWith("13800000001", "dd3", "王五");
        // After the send succeeds the other account signs in; its recent list must show the sender
        // by name, and the message row must show the left-hand avatar of an incoming message.
        type(chat, "周六可以看");
        waitUntil(() -> status("dd3", "周六可以看") == MsgStatusEnum.success);
        screenshot(chat, "p2p-chat");
        signIn("13800000003");
        HomeActivity home = MessageTabTest.openMessageTab();
        ListView list = (ListView) MessageTabTest.page(0, R.id.lv_recent);
        waitUntil(() -> position(list, "张三") >= 0);
        list.performItemClick(null, position(list, "张三"), 0);
        ListView messages = (ListView) next(home, P2PChatActivityV2.class).findViewById(R.id.lv_message);
        waitUntil(() -> position(messages, "周六可以看") >= 0);
        assertEquals(View.VISIBLE, row(messages, "周六可以看").findViewById(R.id.imgv_message_item_avatar_left).getVisibility());
    }

    @Test
    public void customerServiceChatFromMessageTab() {
        signIn("13800000001");
        HomeActivity home = MessageTabTest.openMessageTab();
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        home.findViewById(R.id.imgbtn_customer_service_center).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // ISCS marks the chat as customer service before any service account is known.
        assertEquals(true, open.getBooleanExtra("ISCS", false));
        P2PChatActivityV2 pick = Robolectric.buildActivity(P2PChatActivityV2.class, open).setup().get();
        // the server assigns a service account (Chat/GetCSAccid); the chat opens with it
        Intent[] assigned = new Intent[1];
        // The first chat screen starts a second one once the server has assigned an account; the
        // assignment inside the lambda keeps the intent that ended the wait.
        waitUntil(() -> (assigned[0] = shadowOf(pick).getNextStartedActivity()) != null);
        assertEquals("dd7", assigned[0].getStringExtra(IntentKeys.ACCOUNT));
        P2PChatActivityV2 chat = Robolectric.buildActivity(P2PChatActivityV2.class, assigned[0]).setup().get();
        type(chat, "我要咨询");
        waitUntil(() -> status("dd7", "我要咨询") == MsgStatusEnum.success);
        screenshot(chat, "customer-service");
    }

    /** A customer-service chat, once its account blocks us (a rejection of type 1), refuses a text with the block reason. */
    @Test
    public void blockedCustomerServiceChatRefusesText() {
        signIn("13800000001");
        HomeActivity home = MessageTabTest.openMessageTab();
        com.dortavel.utils.IntentNavigator.startCustomerServiceChat(home, "dd7", 7, 1);
        P2PChatActivityV2 chat = Robolectric.buildActivity(P2PChatActivityV2.class, shadowOf(home).getNextStartedActivity()).setup().get();
        imOnline();
        // The block arrives as an incoming custom message whose attachment the app's parser builds
        // from JSON carrying isReject and rejectionType 1; the chat must show its text before the
        // send is tried.
        IMMessage block = MessageBuilder.createCustomMessage("dd7", SessionTypeEnum.P2P, new com.dortavel.im.attachment.AttachmentParser().parse(
                "{\"type\":1010,\"data\":{\"text\":\"对方已将你屏蔽\",\"isReject\":true,\"rejectionType\":1}}"));
        block.setDirect(com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
        block.setFromAccount("dd7");
        NIMClient.getService(MsgService.class).saveMessageToLocal(block, true);
        waitUntil(() -> position((ListView) chat.findViewById(R.id.lv_message), "对方已将你屏蔽") >= 0);
        type(chat, "在吗");
        // Sending after the block gives this toast.
        assertEquals("被禁止聊天", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A chat with an account whose IM info has no extension is titled and checked: its block menu is enabled. */
    @Test
    public void chatWithAnAccountWithoutExtension() {
        // Registered with a null extension, unlike the users registerImUsers writes; the chat must
        // still get its title and enable its block button.
        com.netease.nimlib.sdk.NimStore.putUser("dd_guest", "访客", "", null);
        P2PChatActivityV2 chat = openChatWith("13800000001", "dd_guest", "访客");
        assertEquals("访客", ((android.widget.TextView) chat.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void friendsListDeletesFriend() {
        signIn("13800000001");
        // Friendship is stored in both directions, one link per side.
        server().db.add("links", link(1, "friend", 3));
        server().db.add("links", link(3, "friend", 1));
        HomeActivity home = MessageTabTest.openMessageTab();
        com.dortavel.utils.IntentNavigator.startMyFriends(home);
        MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.xrlv_friend);
        waitUntil(() -> position(list, "王五") > 0);
        screenshot(friends, "friends");
        int row = position(list, "王五");
        // The long-press listener is called directly with a null view and the row's position;
        // option 0 of the dialog removes the friend.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_more);
        options.performItemClick(null, 0, 0);
        waitUntil(() -> position(list, "王五") < 0);
        // The server side is checked too: no friend link from user 1 to user 3 may remain.
        assertEquals(false, server().db.where("links", l -> l.get("UserId").getAsInt() == 1 && "friend".equals(l.get("Type").getAsString())
                && "3".equals(l.get("TargetId").getAsString())).size() > 0);
    }

    /** Search typed on the friends screen after its list request failed finds nobody, and the screen stays. */
    @Test
    public void friendsSearchAfterTheListFailed() {
        // authorise is used without signIn, so the friends request ends with the sign-in toast
        // before the search is typed.
        com.dortavel.testsupport.AppTestSupport.authorise();
        MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
        waitUntil(() -> "请先登录".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        friends.findViewById(R.id.llyt_search_click).performClick();
        ((EditText) friends.findViewById(R.id.et_search)).setText("王");
        // The search must not list the friend.
        assertEquals(-1, position((ListView) friends.findViewById(R.id.xrlv_friend), "王五"));
    }

    /** A pull on the friends screen that could not reach the server ends, so a pull once it is back lists the friends. */
    @Test
    public void friendsPullAgainAfterAFailedPull() throws Exception {
        signIn("13800000001");
        HomeActivity home = MessageTabTest.openMessageTab();
        com.dortavel.utils.IntentNavigator.startMyFriends(home);
        ListView list = (ListView) Robolectric.buildActivity(MyFriendsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get().findViewById(R.id.xrlv_friend);
        waitUntil(() -> position(list, "东东小助手") > 0);
        // Seven touch events down the list: DOWN at y=50, MOVE at 110, 170, 230, 290 and 350, UP
        // at 410, each followed by 20 ms of main-looper time so the pull plays frame by frame.
        Runnable pull = () -> { // a finger drawn down the list, a move a frame
            for (int i = 0; i <= 6; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : i < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 50, 50 + 60 * i, 0));
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
        };
        // The pull made while the server is down has to end with its toast; the friend link is
        // added only after that, so the friend appearing after the second pull shows that it
        // fetched again.
        withServerDown(() -> {
            pull.run();
            waitUntil(() -> "请检查网络连接".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        });
        server().db.add("links", link(1, "friend", 3));
        pull.run();
        waitUntil(() -> position(list, "王五") > 0);
    }

    /** Refusing someone's messages from the chat puts them on the refused list; removing them there lifts it. */
    @Test
    public void refuseFromChatThenUnblockInRejectList() {
        P2PChatActivityV2 chat = openChatWith("13800000002", "dd5", "钱七");
        // The block button opens a popup menu; entry 0 and the dialog's confirm must put a block
        // link from user 2 to user 5 on the server.
        chat.findViewById(R.id.imgbtn_block).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> blocked(2, 5));

        // A text sent after refusing ends with fail status in the IM history.
        type(chat, "还在吗");
        waitUntil(() -> status("dd5", "还在吗") == MsgStatusEnum.fail);

        // Started from the home screen openChatWith stored.
        com.dortavel.utils.IntentNavigator.startMyRejectFriend(home);
        MyRejectFriendActivity refused = Robolectric.buildActivity(MyRejectFriendActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) refused.findViewById(R.id.lv_regect_friend);
        waitUntil(() -> position(list, "钱七") > 0);
        screenshot(refused, "refused");
        // Long press on the refused row and option 0 remove the block link from the server.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, "钱七"), 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_more)).performItemClick(null, 0, 0);
        waitUntil(() -> !blocked(2, 5));
    }

    /** Blank text gives no send button; only text that is not blank can be sent. */
    @Test
    public void blankTextHasNoSendButton() {
        P2PChatActivityV2 chat = openChatWith("13800000003", "dd1", "张三");
        EditText input = (EditText) chat.findViewById(R.id.et_chat_content);
        // Three spaces count as blank: the send button hides and the add button shows; real text
        // brings send back.
        input.setText("   ");
        assertEquals(View.GONE, chat.findViewById(R.id.bt_send).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.imgbtn_add).getVisibility());
        input.setText("好的");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.bt_send).getVisibility());
    }

    /** A finger held on the voice button that moves a little before the recorder starts still gets the recording panel. */
    @Test
    public void voiceButtonHeldWithASmallMoveShowsTheRecording() {
        P2PChatActivityV2 chat = openChatWith("13800000003", "dd1", "张三");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.imgbtn_switch_voice).performClick();
        View voice = chat.findViewById(R.id.bt_voice);
        int[] at = new int[2];
        voice.getLocationOnScreen(at);
        // The touch point is the centre of the voice button on screen; the move is 2 px to the
        // right 10 ms later, and idling lets the recording panel come up before it is checked.
        float x = at[0] + voice.getWidth() / 2f, y = at[1] + voice.getHeight() / 2f;
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 2, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rlyt_audio).getVisibility());
        // Releasing 100 px above the button's top ends the gesture.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, at[1] - 100, 0)); // let go above it: cancelled
    }

    /** The card button of a chat picks a friend whose card is sent into the chat. */
    @Test
    public void sendsAFriendsCard() {
        P2PChatActivityV2 chat = openChatWith("13800000001", "dd5", "钱七");
        chat.findViewById(R.id.imgbtn_add).performClick();
        chat.findViewById(R.id.imgv_card).performClick();
        // The card picker is started for a result; its result intent is handed back to the chat
        // below.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        SelectChatFriendActivity friends = Robolectric.buildActivity(SelectChatFriendActivity.class, pick.intent).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.lv_share_contacts);
        waitUntil(() -> position(list, "李四") > 0);
        screenshot(friends, "pick-friend");
        list.performItemClick(null, position(list, "李四"), 0);
        View send = ShadowDialog.getLatestDialog().findViewById(R.id.rlyt_share);
        // The dialog's send row is tapped only once it is clickable.
        waitUntil(send::isClickable);
        send.performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(friends).getResultCode());
        // Feeding the picker's RESULT_OK intent back to the chat makes it send the card into the
        // session, after the IM login has settled.
        shadowOf(chat).receiveResult(pick.intent, android.app.Activity.RESULT_OK, shadowOf(friends).getResultIntent());
        imOnline();
        waitUntil(() -> last("dd5").getAttachment() instanceof BrokerCardAttachment);
        assertEquals("李四", ((BrokerCardAttachment) last("dd5").getAttachment()).getTitle());
        screenshot(chat, "card-sent");
    }

    /** Content shared to recent chats arrives in the chosen chat. */
    @Test
    public void sharesToARecentChat() {
        signIn("13800000001");
        HomeActivity home = MessageTabTest.openMessageTab();
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        // A message from dd4 puts that account among the recent chats so it can be chosen as the
        // share target.
        MessageTabTest.receive("dd4", "有空聊聊");
        ArticleAttachment article = new ArticleAttachment();
        article.setTitle("深圳楼市新政解读");
        article.setLinkUrl("http://h5.dongdong.example/article/1");
        com.dortavel.utils.IntentNavigator.startChooseRecentChat(home, new com.google.gson.Gson().toJson(article), 8);
        ChooseRecentChatActivity choose = Robolectric.buildActivity(ChooseRecentChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.lv_share_contacts);
        waitUntil(() -> position(list, "赵六") > 0);
        list.performItemClick(null, position(list, "赵六"), 0);
        choose.findViewById(R.id.btn_share).performClick();
        screenshot(choose, "share");
        ShadowDialog.getLatestDialog().findViewById(R.id.rlyt_share).performClick();
        imOnline();
        waitUntil(() -> last("dd4").getAttachment() instanceof ArticleAttachment);
        assertEquals("深圳楼市新政解读", ((ArticleAttachment) last("dd4").getAttachment()).getTitle());
    }

    /** A notice the owner posts reaches a member's group chat, opened from the message list on its group (房源 tab, as it has houses); the card opens its notices. */
    @Test
    public void ownersNoticeReachesMembersGroupChat() {
        String notice = "本周六上午十点在会所召开业主大会，请大家准时参加";
        // The owner posts the notice through the group detail, notices and add screens; the add
        // screen finishing marks the post as done.
        GroupDetailActivity detail = GroupTest.groupDetail(GroupTest.LISI);
        detail.findViewById(R.id.rlyt_group_notice).performClick();
        GroupNoticeActivity posting = next(detail, GroupNoticeActivity.class);
        posting.findViewById(R.id.tv_action).performClick();
        GroupAddNoticeActivity add = next(posting, GroupAddNoticeActivity.class);
        ((EditText) add.findViewById(R.id.et_group_notice)).setText(notice);
        add.findViewById(R.id.btn_add_group_notice).performClick();
        waitUntil(add::isFinishing);
        signIn("13800000001");
        HomeActivity home = MessageTabTest.openMessageTab();
        ListView list = (ListView) MessageTabTest.page(0, R.id.lv_recent);
        waitUntil(() -> position(list, "香蜜湖花园1群") >= 0);
        list.performItemClick(null, position(list, "香蜜湖花园1群"), 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        // The group's row must open the group chat with GroupId 171.
        assertEquals(171, open.getIntExtra("GroupId", 0));
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, open).setup().get();
        // The group chat counts as set up once llyt_tab4 is visible.
        waitUntil(() -> chat.findViewById(R.id.llyt_tab4).getVisibility() == View.VISIBLE);
        ListView messages = (ListView) chat.findViewById(R.id.lv_message);
        waitUntil(() -> position(messages, notice) >= 0);
        screenshot(chat, "group-chat");
        // Tapping the notice row's content has to start the notices screen, which must list the
        // posted text.
        row(messages, notice).findViewById(R.id.fl_message_item_content).performClick();
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        GroupNoticeActivity notices = next(chat, GroupNoticeActivity.class);
        waitUntil(() -> GroupTest.shows(notices, notice));
    }

    /** A photo a member sends in the group reaches another member's group chat, under the group nickname the sender set. */
    @Test
    public void groupNicknameShowsOverTheSendersMessage() throws Exception {
        GroupChatActivity chat = GroupTest.groupChat(GroupTest.ZHANGSAN);
        GroupDetailActivity detail = GroupTest.groupDetail(chat);
        detail.findViewById(R.id.rlyt_group_nickname).performClick();
        EditGroupNicknameActivity edit = next(detail, EditGroupNicknameActivity.class);
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("三号楼张三");
        edit.findViewById(R.id.tv_action).performClick();
        waitUntil(edit::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        chat.findViewById(R.id.imgbtn_add).performClick();
        chat.findViewById(R.id.imgv_take_photos).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The camera intent's output URI names the file; the test writes a 320x240 JPEG under that
        // name in the app's message folder before returning RESULT_OK, as Robolectric runs no
        // camera.
        String photo = ((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        try (java.io.OutputStream out = new java.io.FileOutputStream(new java.io.File(com.dortavel.common.util.file.FileUtils.getStoragePath(chat) + "/dongdong/.Message", photo))) {
            android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        ListView mine = (ListView) chat.findViewById(R.id.lv_message);
        // Sending counts as done when the newest row's progress bar is gone; the other member's
        // chat must then show the nickname on one of its rows.
        waitUntil(() -> mine.getAdapter().getCount() > 0 && mine.getAdapter().getView(mine.getAdapter().getCount() - 1, null, mine).findViewById(R.id.pb_message_item_sending).getVisibility() == View.GONE);
        ListView messages = (ListView) GroupTest.groupChat(GroupTest.LISI).findViewById(R.id.lv_message);
        waitUntil(() -> position(messages, "三号楼张三") >= 0);
    }

    /** A booking notice whose bracketed text carries no viewing id shows as written in the chat. */
    @Test
    public void bookingNoticeWithoutAnIdShowsInTheChat() {
        P2PChatActivityV2 chat = openChatWith("13800000001", "dd3", "王五");
        com.dortavel.im.attachment.BookingNotificationAttachment notice = new com.dortavel.im.attachment.BookingNotificationAttachment();
        // Bracketed text without an id, which the chat must show unchanged as a row.
        notice.setContent("看房时间已确认[周六上午]");
        IMMessage message = MessageBuilder.createCustomMessage("dd3", SessionTypeEnum.P2P, notice);
        message.setDirect(com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
        message.setFromAccount("dd3");
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
        ListView messages = (ListView) chat.findViewById(R.id.lv_message);
        waitUntil(() -> position(messages, "看房时间已确认[周六上午]") >= 0);
    }

    /** A picture message in the chat, tapped, opens the picture viewer on its page. */
    @Test
    public void tappedPictureOpensTheViewer() throws Exception {
        P2PChatActivityV2 chat = openChatWith("13800000001", "dd3", "王五");
        IMMessage image = MessageBuilder.createImageMessage("dd3", SessionTypeEnum.P2P, java.io.File.createTempFile("photo", ".jpg"));
        image.setDirect(com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
        image.setFromAccount("dd3");
        NIMClient.getService(MsgService.class).saveMessageToLocal(image, true);
        ListView messages = (ListView) chat.findViewById(R.id.lv_message);
        View[] row = new View[1];
        waitUntil(() -> {
            // The row is found by its imgv_pic view, not by position, and the array keeps the
            // match for the click after the wait.
            for (int i = 0; i < messages.getAdapter().getCount(); i++) { // a tip the chat saves meanwhile can come after it
                if ((row[0] = messages.getAdapter().getView(i, null, messages)).findViewById(R.id.imgv_pic) != null) return true;
            }
            return false;
        });
        row[0].findViewById(R.id.fl_message_item_content).performClick();
        com.dortavel.nimim.chat.ui.ShowImgActivity viewer = next(chat, com.dortavel.nimim.chat.ui.ShowImgActivity.class);
        android.view.ViewGroup pages = (android.view.ViewGroup) viewer.findViewById(R.id.vp_msg_board_imgs);
        waitUntil(() -> pages.getChildCount() > 0);
        // The viewer's first page must hold a GestureImageView.
        assertEquals(true, pages.getChildAt(0).findViewById(R.id.imgv_img) instanceof com.dortavel.common.widget.gestureimageview.GestureImageView);
    }

    /** The notice account's row on the notice page opens its pushes, a picture among them. */
    @Test
    public void noticeListShowsAPictureAmongItsPushes() throws Exception {
        signIn("13800000001");
        HomeActivity home = MessageTabTest.openMessageTab();
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        java.io.File picture = java.io.File.createTempFile("push", ".jpg");
        // An image and then a text are saved from the notice account; the notice page lists that
        // account by its id.
        IMMessage image = MessageBuilder.createImageMessage("wenwen_notice", SessionTypeEnum.P2P, picture);
        image.setDirect(com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
        image.setFromAccount("wenwen_notice");
        NIMClient.getService(MsgService.class).saveMessageToLocal(image, true);
        MessageTabTest.receive("wenwen_notice", "您关注的问题有了新回答");
        ListView notices = (ListView) MessageTabTest.page(1, R.id.lv_recent);
        waitUntil(() -> position(notices, "wenwen_notice") >= 0);
        notices.performItemClick(null, position(notices, "wenwen_notice"), 0);
        WenPushActivity pushes = next(home, WenPushActivity.class);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) pushes.findViewById(R.id.rclv_message_list);
        waitUntil(() -> {
            // The decor view is laid out again on every poll before the push list is searched for
            // the text.
            com.dortavel.testsupport.CircleTestViews.layout(pushes.getWindow().getDecorView());
            return contains(list, "您关注的问题有了新回答");
        });
    }

    /**
     * True when the server holds any block link from user to target; TargetId is compared as a
     * string.
     */
    static boolean blocked(int user, int target) {
        return server().db.where("links", l -> l.get("UserId").getAsInt() == user && "block".equals(l.get("Type").getAsString())
                && String.valueOf(target).equals(l.get("TargetId").getAsString())).size() > 0;
    }

    /**
     * Builds a link in the shape the server's links are read with here: int UserId, string Type,
     * TargetId as a string, and a fixed Date.
     */
    static JsonObject link(int user, String type, int target) {
        JsonObject l = new JsonObject();
        l.addProperty("UserId", user);
        l.addProperty("Type", type);
        l.addProperty("TargetId", String.valueOf(target));
        l.addProperty("Date", "2025-01-01 00:00:00");
        return l;
    }

    /** The list position (headers counted) of the row showing this text, or -1. */
    static int position(ListView list, String text) {
        // Every row is built anew through the adapter with no recycled view, so rows off screen
        // are searched too; a null adapter gives -1.
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && contains(row, text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a new view the adapter builds for the row, not the one attached on screen.
     */
    static View row(ListView list, String text) {
        return list.getAdapter().getView(position(list, text), null, list);
    }

    /**
     * Depth-first search for a TextView whose whole text equals the string; partial matches do not
     * count.
     */
    static boolean contains(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (contains(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
