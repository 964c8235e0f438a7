/*
 * Lets the user pick one or more recent chats and send the share payload from the launching intent
 * to them. initData asks NIMClient for recent contacts, and loadRecentChats filters them and fills
 * the adapter; P2P and team entries may get their names, faces and ids filled in later by async
 * SDK callbacks. List clicks toggle selection in the adapter, and refreshSelectedChats copies it
 * into the horizontal strip. The share button opens a ShareDialog. On success, a confirmation
 * shows for two seconds, then the handler opens the last selected chat and finishes the activity.
 */
package com.dortavel.im.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ChatFriendEntity;
import com.dortavel.entity.ShareOver;
import com.dortavel.im.bootstrap.SystemAccountUtils;
import com.dortavel.im.customNotificationEntity.UserNimInfoEntity;
import com.dortavel.im.module.ChatFriendAdapter;
import com.dortavel.im.module.SelectMemberAdapter;
import com.dortavel.im.widget.ShareDialog;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 最近联系人列表界面
 */

public class ChooseRecentChatActivity extends BaseActivity
{
    /**
     * Alias of this, used as the Context inside the anonymous listeners and callbacks.
     */
    private ChooseRecentChatActivity activity = this;

    /**
     * Read from the "JSON_DATA" extra and passed unchanged to ShareDialog and to the new-chat
     * screen; when shareType is 15, clearShareCache treats it as a file path to delete.
     */
    private String shareJsonData;
    /**
     * Read from the "SHARE_TYPE" extra, 0 when absent.
     */
    private int shareType;

    //region 顶部，底部视图

    /**
     * 标题视图
     */
    private FontTextView titleText;

    /**
     * 底部确认按钮
     */
    private Button shareButton;

    /**
     * 搜索编辑框
     */
    private EditText searchEditText;

    /**
     * 点击后显示搜索框
     */
    private LinearLayout searchClickLayout;

    /**
     * Fetched in onCreate; it shows the keyboard when search opens and hides it in onPause.
     */
    private InputMethodManager inputMethodManager;

    /**
     * 新建聊天
     */
    private RelativeLayout newChatLayout;

    /**
     * 联系人列表
     */
    private ListView contactListView;

    /**
     * Shown only while at least one chat is selected; refreshSelectedChats toggles it.
     */
    private RelativeLayout selectedContainer;

    /**
     * Scrolled to its right end after each selection change so the newest selection is visible.
     */
    private HorizontalScrollView selectedScrollView;

    /**
     * Resized on every selection change to one 50dp column per selected chat.
     */
    private HeightBasedGridView selectedGridView;

    //endregion

    private SelectMemberAdapter selectedAdapter;

    /**
     * 最近聊天列表适配器
     */
    private ChatFriendAdapter recentAdapter;

    /**
     * Lives inside the list header, so it scrolls with the list; loadRecentChats and the
     * server-fetch callback switch it between visible and gone.
     */
    private LoadingView emptyView;

    /**
     * 最近的聊天
     */
    private List<ChatFriendEntity> friendEntities = new ArrayList<>();

    /**
     * 已选中的聊天，有序集合
     */
    private LinkedList<ChatFriendEntity> selectedEntities = new LinkedList<>();

    /**
     * 请求信息的账号
     */
    private List<String> accountIds = new ArrayList<>();

    /**
     * 是否有可显示的聊天，若没有，则显示没有数据
     */
    private boolean hasTeamChat;

    /**
     * The order is required: initViews creates contactListView, which initHeaderView adds its
     * header to, and initData sets the adapter only after the header is added, as older ListView
     * versions require. The recent-contact query also starts only after the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_share_friendlist);
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        EventBus.getDefault().register(this);
        initViews();
        initHeaderView();
        initData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters the EventBus subscriber registered in onCreate so finishShare can no longer
        // reach this instance.
        EventBus.getDefault().unregister(this);
        // Drops a pending delayed navigation message so the handler does not start a chat or
        // finish after destruction.
        handler.removeMessages(3);
        if (alreadyShareDialog != null)
        {
            // Dismissing here keeps the confirmation dialog from outliving its window.
            alreadyShareDialog.dismiss();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides the keyboard that the search click may have forced open.
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Inflates the list header holding the search placeholder, the search box, the new-chat row
     * and the empty view. It must run after initViews because it uses contactListView.
     */
    protected void initHeaderView()
    {
        View headerView = getLayoutInflater().inflate(R.layout.include_header_circle_share_friendlist, null);
        searchEditText = (EditText)headerView.findViewById(R.id.edt_keyword);
        searchClickLayout = (LinearLayout)headerView.findViewById(R.id.llyt_search_click);

        newChatLayout = (RelativeLayout)headerView.findViewById(R.id.rlly_creating_new_chat);
        searchEditText.addTextChangedListener(searchWatcher);
        searchClickLayout.setOnClickListener(clickListener);
        newChatLayout.setOnClickListener(clickListener);

        emptyView = (LoadingView)headerView.findViewById(R.id.view_no_msg_data);
        emptyView.setMode(19);
        contactListView.addHeaderView(headerView);
    }

    /**
     * Finds the title bar, list, share button and selected-chat strip. The strip adapter starts on
     * the initial empty selectedEntities list and is given the adapter's selection later through
     * setItems.
     */
    protected void initViews()
    {
        titleText = (FontTextView)findViewById(R.id.tv_title);

        TextView cancelView = (TextView)findViewById(R.id.tv_cancel);
        contactListView = (ListView)findViewById(R.id.lv_share_contacts);
        contactListView.setOnItemClickListener(itemClickListener);

        cancelView.setText("");
        cancelView.setOnClickListener(clickListener);

        titleText.setText(getString(R.string.share_dong_chat));

        shareButton = (Button)findViewById(R.id.btn_share);
        shareButton.setOnClickListener(clickListener);

        selectedScrollView = (HorizontalScrollView)findViewById(R.id.hsv_image);
        selectedContainer = (RelativeLayout)findViewById(R.id.rlyt_sel_chat);

        selectedGridView = (HeightBasedGridView)findViewById(R.id.gv_imgs);
        // The adapter starts with the initial list instance; refreshSelectedChats later replaces
        // the field, so setItems is what keeps the strip current.
        selectedAdapter = new SelectMemberAdapter<ChatFriendEntity>(activity, selectedEntities);
        selectedGridView.setAdapter(selectedAdapter);
    }

    /**
     * 搜索监听
     */
    protected TextWatcher searchWatcher = new TextWatcher()
    {
        // Uses the trimmed text, so input of only spaces restores the full list instead of
        // filtering on blanks.
        public void afterTextChanged(Editable s)
        {
            if (searchEditText.getText().toString().trim().equals(""))
            {
                filterFriends(null);
            } else
            {
                filterFriends(searchEditText.getText().toString().trim());
            }
        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
        {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }
    };

    /**
     * Search results buffer; the same list instance is cleared, refilled and handed to the adapter
     * on each non-empty search.
     */
    private List<ChatFriendEntity> filteredEntities = new ArrayList<>();

    /**
     * 过滤搜索数据
     *
     * @param name
     */
    private void filterFriends(String name)
    {
        if (TextUtils.isEmpty(name))
        {
            recentAdapter.setFriends(friendEntities);
        } else
        {
            filteredEntities.clear();
            for (ChatFriendEntity entity : friendEntities)
            {
                if (entity.UserName != null && entity.UserName.toUpperCase().contains(name.toUpperCase()))
                {
                    filteredEntities.add(entity);
                }
            }
            recentAdapter.setFriends(filteredEntities);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Header views take the first list positions. With one header, position 3 maps to
            // adapter index 2, and position 0 is the header itself and is ignored.
            final int HEADER_VIEWS_COUNT = contactListView.getHeaderViewsCount();
            if (position < HEADER_VIEWS_COUNT) return;

            ChatFriendEntity friendEntity = recentAdapter.getFriends().get(position - HEADER_VIEWS_COUNT);
            if (friendEntity == null) return;

            // The flag is flipped on the entity object itself, so the selection survives switching
            // between filtered and full lists.
            friendEntity.isSelect = !friendEntity.isSelect;
            recentAdapter.updateSelection(friendEntity);
            // Rebuilds the selected strip from the adapter before the list redraws, so both show
            // the same selection.
            refreshSelectedChats();
            recentAdapter.notifyDataSetChanged();
        }
    };

    /**
     * One listener shared by the cancel text, share button, search placeholder and new-chat row;
     * it dispatches on view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
                case R.id.tv_cancel:
                    activity.finish();
                    break;

                case R.id.btn_share:
                    shareToSelected();
                    break;

                case R.id.llyt_search_click:
                    // Swaps the placeholder for the real edit box, then focuses it and forces the
                    // keyboard open. The box must be visible and focusable before requestFocus can
                    // succeed.
                    searchClickLayout.setVisibility(View.GONE);
                    searchEditText.setVisibility(View.VISIBLE);
                    searchEditText.setFocusable(true);
                    searchEditText.setFocusableInTouchMode(true);
                    searchEditText.requestFocus();
                    inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
                    break;

                case R.id.rlly_creating_new_chat:
                    // Forwards the same payload and share type, so the next screen shares the same
                    // content.
                    IntentNavigator.startChooseRecentChat(activity, shareJsonData, shareType);
                    break;
            }
        }
    };

    /**
     * 更新已选中的联系人
     */
    private void refreshSelectedChats()
    {
        // The field is replaced by the adapter's list, so its order is the order the handler
        // relies on when it opens the last entry after sharing.
        selectedEntities = recentAdapter.getSelectedFriends();
        if (selectedEntities == null || selectedEntities.isEmpty())
        {
            selectedContainer.setVisibility(View.GONE);
        } else
        {
            selectedContainer.setVisibility(View.VISIBLE);
            // One column per selection keeps every selected chat in a single row that scrolls
            // horizontally.
            selectedGridView.setNumColumns(selectedEntities.size());
            // Each selected chat gets a 50dp column. For example, 3 selections at density 3 give 3
            // × 150 = 450px. The height is 50dp as well.
            int itemWidth = DensityUtils.dp2px(activity, 50) * selectedEntities.size();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,DensityUtils.dp2px(activity, 50));
            selectedGridView.setLayoutParams(params);
            selectedScrollView.fullScroll(View.FOCUS_RIGHT);
            selectedAdapter.setItems(selectedEntities);
        }
    }

    /**
     * Receives the recent-contact query result. A failure or exception is ignored, so the list
     * stays unpopulated.
     */
    private RequestCallback<List<RecentContact>> recentCallback = new RequestCallback<List<RecentContact>>()
    {
        @Override
        public void onSuccess(List<RecentContact> recents)
        {
            // Caps the list at the first 50 contacts; for example, 80 recents become indexes 0 to
            // 49, and a list of 50 or fewer passes unchanged.
            if (recents != null && recents.size() > 50)
            {
                recents = recents.subList(0, 50);
            }
            loadRecentChats(recents);
        }

        @Override
        public void onFailed(int code)
        {
        }

        @Override
        public void onException(Throwable e)
        {
        }
    };

    /**
     * 分享到选中的聊天窗口
     */
    private void shareToSelected()
    {
        if (!NetworkUtils.isNetworkAvailable(activity))
        {
            return;
        }
        if (selectedEntities.size() <= 0)
        {
            IntentNavigator.showToast(activity, "\u8bf7\u9009\u62e9\u81f3\u5c11\u4e00\u4e2a\u5206\u4eab\u5bf9\u8c61\uff01");
            return;
        }
        ArrayList<String> tos = new ArrayList<>();
        ArrayList<UserNimInfoEntity> userInfos = new ArrayList<>();

        for (ChatFriendEntity friendEntity : selectedEntities)
        {
            tos.add(friendEntity.NeteaseId);

            UserNimInfoEntity infoEntity = new UserNimInfoEntity();
            infoEntity.UserId = friendEntity.UserId;
            userInfos.add(infoEntity);
        }

        int sessionType = SessionTypeEnum.P2P.getValue();
        showShareDialog(tos, sessionType, userInfos);
    }

    /**
     * Reads the share extras, puts the adapter in selection mode, attaches it to the list and
     * starts the async recent-contact query; results arrive in recentCallback.
     */
    protected void initData()
    {
        shareJsonData = getIntent().getStringExtra("JSON_DATA");
        shareType = getIntent().getIntExtra("SHARE_TYPE", 0);
        recentAdapter = new ChatFriendAdapter(activity);
        recentAdapter.setSelectMode(true);
        contactListView.setAdapter(recentAdapter);
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(recentCallback);
    }

    /**
     * 添加最近的聊天
     *
     * @param recents
     */
    private void loadRecentChats(List<RecentContact> recents)
    {
        // Replaced before the loop because addP2PEntity and addTeamEntity append to this field.
        friendEntities = new ArrayList<>();
        try
        {
            for (RecentContact contact : recents)
            {
                if (contact.getFromAccount().equals("dd0"))
                {
                    continue;
                }
                if (contact.getContactId().contains("dd_local_temp"))
                {
                    continue;
                }
                if (SystemAccountUtils.isSystemAccount(contact.getContactId()))
                {
                    continue;
                }
                ChatFriendEntity friendEntity = new ChatFriendEntity();
                SessionTypeEnum type = contact.getSessionType();
                switch (type)
                {
                    case P2P:
                        friendEntity.NeteaseId = contact.getContactId();
                        addP2PEntity(friendEntity, contact.getContactId());
                        break;
                    case Team:
                        // Despite its name, this flag is set by any team session and by any P2P
                        // contact accepted from local info or from the server. It decides whether
                        // the list or the empty view is shown.
                        hasTeamChat = true;
                        addTeamEntity(friendEntity, contact);
                        break;
                }
            }
            // Contacts added later by the server-fetch callback set this flag, hide the empty
            // view and call setFriends themselves.
            if (hasTeamChat)
            {
                emptyView.setVisibility(View.GONE);
                recentAdapter.setFriends(friendEntities);
            } else {
                emptyView.setMode(19);
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 添加讨论组数据
     *
     * @param friendEntity
     * @param contact
     */
    private void addTeamEntity(final ChatFriendEntity friendEntity, RecentContact contact)
    {
        // The "T" prefix marks group ids; the handler strips it before opening a group chat.
        friendEntity.NeteaseId = "T" + contact.getContactId();
        friendEntity.isGroup = true;
        // Async team lookup. On success it overwrites the placeholder name with the team name and
        // reads GroupImage and GroupId from the server extension JSON, then redraws the list. A
        // failed lookup leaves the placeholder.
        NIMClient.getService(TeamService.class).queryTeam(contact.getContactId()).setCallback(new RequestCallback<Team>()
        {
            @Override
            public void onSuccess(final Team team)
            {
                friendEntity.UserName = team.getName();

                String json = team.getExtServer();
                if (!StringUtils.isEmpty(json))
                {
                    try
                    {
                        // If parsing stops partway, fields already set stay set; for example, a
                        // JSON with GroupImage but no GroupId sets the face and leaves UserId
                        // unchanged.
                        JSONObject object = new JSONObject(json);
                        friendEntity.UserFace = object.getString("GroupImage");
                        friendEntity.UserId = object.getInt("GroupId");
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                recentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int i)
            {

            }

            @Override
            public void onException(Throwable throwable)
            {

            }
        });
        // Placeholder name taken from the contact's from-account until the team query succeeds.
        friendEntity.UserName = contact.getFromAccount();
        friendEntities.add(friendEntity);
    }

    /**
     * 填充用户信息
     * @param friendEntity
     * @param userInfo
     */
    private void fillUserInfo(ChatFriendEntity friendEntity,NimUserInfo userInfo)
    {
        if (userInfo != null)
        {
            friendEntity.UserName = userInfo.getName();
            ImSessionManager.getInstance();
            final List<Integer> infos = ImSessionManager.parseUserTypeInfo(userInfo.getExtension());
            if (infos.size() >= 2)
            {
                friendEntity.UserId = infos.get(0);
                friendEntity.UserType = infos.get(1);
            }
        }
    }

    /**
     * 添加P2P登通信数据
     *
     * @param friendEntity
     * @param accountId
     */
    private void addP2PEntity(final ChatFriendEntity friendEntity, String accountId)
    {
        // Uses local user info when present and its third parsed value is above 0. The entry is
        // then added only if it has a non-empty name and a UserType of 1, 2, 3 or 7, or the third
        // value is 1. For example, [12, 5, 1] is added, while [12, 5, 2] is dropped without a
        // server fetch. Missing info or a third value of 0 or below falls through to the server
        // fetch.
        ImSessionManager sessionManager = new ImSessionManager();
        NimUserInfo userInfo = sessionManager.getUserInfo(accountId);
        if (userInfo != null)
        {
            List<Integer> infos = ImSessionManager.parseUserTypeInfo(userInfo.getExtension());
            friendEntity.UserFace = userInfo.getAvatar();
            if(infos.get(2) > 0)
            {
                fillUserInfo(friendEntity, userInfo);
                if(!TextUtils.isEmpty(friendEntity.UserName) && (friendEntity.UserType == 1 || friendEntity.UserType == 2 || friendEntity.UserType == 3 || friendEntity.UserType == 7 || infos.get(2) == 1)){
                    hasTeamChat = true;
                    friendEntities.add(friendEntity);
                }
                return;
            }
        }
        // 本地没有可用的用户信息时从服务器获取
        accountIds.clear();
        accountIds.add(accountId);
        NIMClient.getService(UserService.class).fetchUserInfo(accountIds).setCallback(new RequestCallback<List<NimUserInfo>>()
        {
            @Override
            public void onSuccess(List<NimUserInfo> nimUserInfos)
            {
                if (nimUserInfos != null && !nimUserInfos.isEmpty())
                {
                    NimUserInfo userInfo = nimUserInfos.get(0);
                    if (userInfo != null)
                    {
                        friendEntity.UserFace = userInfo.getAvatar();

                        List<Integer> infos = ImSessionManager.parseUserTypeInfo(userInfo.getExtension());

                        fillUserInfo(friendEntity, userInfo);
                        // The server path uses the same UserType and third-value rule as the local
                        // path but does not require a non-empty name.
                        if(friendEntity.UserType == 1 || friendEntity.UserType == 2 || friendEntity.UserType == 3 || friendEntity.UserType == 7 || infos.get(2) == 1){
                            friendEntities.add(friendEntity);
                            hasTeamChat = true;
                            emptyView.setVisibility(View.GONE);
                            // Entries arriving here come after loadRecentChats has run, so the
                            // list is handed to the adapter again to show them; they appear in
                            // callback arrival order.
                            recentAdapter.setFriends(friendEntities);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int i)
            {
            }

            @Override
            public void onException(Throwable throwable)
            {
                // Exceptions are only printed; a failed fetch leaves the contact out of the list.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 分享到IM联系人
     *
     * @param tos        分享联系人
     * @param sessionType    分享到好友或者群
     * @param userInfoEntities 选择用户信息
     */
    private void showShareDialog(ArrayList<String> tos, int sessionType, ArrayList<UserNimInfoEntity> userInfoEntities)
    {
        ShareDialog dialog = new ShareDialog(activity, shareJsonData, shareType, tos, sessionType, shareDialogListener, userInfoEntities);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // 设置自定义Dialog的层面属性
        layoutParams.width = screenWidth - DensityUtils.dp2px(activity, 82);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * im分享dialog回调
     */
    public ShareDialog.ShareCallback shareDialogListener = new ShareDialog.ShareCallback()
    {
        @Override
        public void onCancel()
        {
            openClickSwitch = true;
        }

        @Override
        public void onShared()
        {
            openClickSwitch = true;
            showAlreadyShareDialog();
        }
    };

    /**
     * Created lazily on first use and reused; dismissed by the handler and in onDestroy.
     */
    private AlertDialog alreadyShareDialog;

    /**
     * isDestroyed needs API 17, hence the annotation. It skips showing on a destroyed activity,
     * sizes the dialog like the share dialog, and schedules message 3 two seconds later to leave
     * the screen.
     */
    @TargetApi(17)
    private void showAlreadyShareDialog()
    {
        if (activity.isDestroyed())
        {
            return;
        }
        if (alreadyShareDialog == null)
        {
            createAlreadyShareDialog();
        }
        alreadyShareDialog.show();
        WindowManager.LayoutParams layoutParams = alreadyShareDialog.getWindow().getAttributes();
        // 设置自定义Dialog的层面属性
        layoutParams.width = screenWidth - DensityUtils.dp2px(activity, 82);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alreadyShareDialog.getWindow().setAttributes(layoutParams);
        handler.sendEmptyMessageDelayed(3, 2000);
    }

    /**
     * Handles only message 3. It opens the last selected chat, as a group with the "T" stripped or
     * as P2P, then clears the selection in both lists, dismisses the confirmation, hides the
     * strip, deletes the cached share file and finishes.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 3)
            {
                // getLast reads the final entry of the adapter's selection order; shareToSelected
                // has already required at least one selection.
                ChatFriendEntity friendEntity = selectedEntities.getLast();

                if (friendEntity.isGroup)
                {
                    IntentNavigator.startGroupChat(activity, friendEntity.NeteaseId.replaceAll("T", ""),
                            friendEntity.UserName, friendEntity.UserId);
                } else
                {
                    IntentNavigator.startP2PChat(activity, friendEntity.NeteaseId, friendEntity.UserName);
                }
                selectedEntities.clear();
                recentAdapter.clearSelection();
                alreadyShareDialog.dismiss();
                refreshSelectedChats();
                clearShareCache();
                finish();
            }
        }
    };

    /**
     * 分享完成后关掉activity
     */
    @Subscribe
    public void finishShare(ShareOver shareOver)
    {
        clearShareCache();
        finish();
    }

    /**
     * Builds the confirmation dialog from a custom layout with no title; it is only created, not
     * shown here.
     */
    private void createAlreadyShareDialog()
    {
        View alreadyShareView = LayoutInflater.from(activity).inflate(R.layout.view_already_share_dialog, null, false);
        alreadyShareDialog = new AlertDialog.Builder(this)
                .setTitle(null)
                .setView(alreadyShareView)
                .create();
    }

    /**
     * 清除分享的缓存文件
     */
    private void clearShareCache()
    {
        if (shareType == 15 && !TextUtils.isEmpty(shareJsonData))
            FileUtils.deleteFile(shareJsonData);
    }
}
