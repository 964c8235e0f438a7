/*
 * Lets the user pick friends to share a payload with. It requests the friend list and shows it in
 * a list view under a header holding a search box, a group entry and an experts entry. Typing
 * filters the list by name, and the chosen friends are mirrored in a horizontal strip of selected
 * members. Pressing share collects the chosen friends' account ids and user info and opens a
 * ShareDialog with the JSON payload and share type from the launching intent. After a successful
 * share, a confirmation dialog appears and a delayed handler message two seconds later opens a
 * one-to-one chat, posts ShareOver on EventBus and closes the activity.
 */
package com.dortavel.im.ui;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dortavel.api.FriendApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ChatFriendEntity;
import com.dortavel.entity.FriendDongListResponse;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.ShareOver;
import com.dortavel.im.customNotificationEntity.UserNimInfoEntity;
import com.dortavel.im.module.ChatFriendAdapter;
import com.dortavel.im.module.SelectMemberAdapter;
import com.dortavel.im.widget.ShareDialog;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CircleShareChooseFriendsActivity extends BaseActivity {
    private CircleShareChooseFriendsActivity activity = this;
    private InputMethodManager inputMethodManager;

    private FontTextView titleView;
    private FontTextView actionView;
    private ListView listView;
    private Button shareButton;
    private LoadingView loadingView;
    private LinearLayout searchLayout;
    private EditText keywordEdit;
    protected HorizontalScrollView imageScrollView;
    private HeightBasedGridView selectedGrid;
    private RelativeLayout selectedLayout;
    private LinearLayout groupLayout;
    private LinearLayout expertsLayout;
    private View emptyView;

    private ChatFriendAdapter friendAdapter;
    private SelectMemberAdapter selectedAdapter;
    private String jsonData;
    private int shareType;
    /**
     * allFriends holds the list from the last successful response, and filteredFriends is a buffer
     * that each search refills. selectedFriends starts empty, but refreshSelected replaces it with
     * whatever list the friend adapter reports.
     */
    private List<ChatFriendEntity> allFriends = new ArrayList<>();
    private List<ChatFriendEntity> filteredFriends = new ArrayList<>();
    private LinkedList<ChatFriendEntity> selectedFriends = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_share_select_friends);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Registration is paired with the unregister in onDestroy and is what lets finishShare
        // close this screen when a ShareOver event is posted.
        EventBus.getDefault().register(this);
        initViews();
        initHeader();
        initData();
    }

    @Subscribe
    public void finishShare(ShareOver event){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels the friend-list observer and drops the pending delayed message, so the
        // post-share navigation cannot run after destruction; the confirmation dialog is also
        // dismissed so its window does not outlive the activity.
        friendsSubscriber.cancel();
        handler.removeCallbacksAndMessages(null);
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    protected void initViews() {
        titleView = (FontTextView) findViewById(R.id.tv_title);
        actionView = (FontTextView) findViewById(R.id.tv_action);
        FontTextView tvCancel = (FontTextView) findViewById(R.id.tv_cancel);
        tvCancel.setText("");
        tvCancel.setOnClickListener(clickListener);
        titleView.setText(getString(R.string.share_select_friend));
        actionView.setVisibility(View.GONE);
        shareButton = (Button) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(clickListener);

        loadingView = (LoadingView) findViewById(R.id.view_no_msg_data);
        loadingView.setMode(20);

        listView = (ListView) findViewById(R.id.lv_share_contacts);

        selectedLayout = (RelativeLayout) findViewById(R.id.rlyt_sel_chat);

        selectedGrid = (HeightBasedGridView) findViewById(R.id.gv_imgs);
        selectedAdapter = new SelectMemberAdapter<>(activity, selectedFriends);
        selectedGrid.setAdapter(selectedAdapter);
    }

    protected void initHeader() {
        // The header is inflated without a parent and added to the list at the end of this method,
        // so every list position is offset by the header count.
        View headerView = getLayoutInflater().inflate(R.layout.include_header_circle_share_select_friends, null);

        keywordEdit = (EditText) headerView.findViewById(R.id.edt_keyword);
        searchLayout = (LinearLayout) headerView.findViewById(R.id.llyt_search_click);
        emptyView = headerView.findViewById(R.id.llyt_empty);
        TextView emptyText = (TextView) headerView.findViewById(R.id.tv_empty_info);
        emptyText.setText("暂无聊友");

        groupLayout = (LinearLayout) headerView.findViewById(R.id.llyt_group);
        expertsLayout = (LinearLayout) headerView.findViewById(R.id.llyt_experts);
        // Unlike the other views here, the scroll view that wraps the selected-member grid is
        // looked up in the activity layout, not in the header.
        imageScrollView = (HorizontalScrollView) findViewById(R.id.hsv_image);
        keywordEdit.addTextChangedListener(searchWatcher);

        searchLayout.setOnClickListener(clickListener);
        groupLayout.setOnClickListener(clickListener);
        expertsLayout.setOnClickListener(clickListener);

        // The header is added before setAdapter, which older ListView implementations require.
        listView.addHeaderView(headerView);

        friendAdapter = new ChatFriendAdapter(activity);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(friendAdapter);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions include header rows. For example, with one header, tapping position 3
            // toggles entry 2 of whatever list the adapter currently shows, whether that is the
            // full list or the filtered one.
            int headerCount = listView.getHeaderViewsCount();
            if(position < headerCount) return;
            ChatFriendEntity curFriend = friendAdapter.getFriends().get(position - headerCount);
            // The flag is flipped on the shared entity, so the selection survives switching
            // between the full and filtered lists; refreshSelected then re-reads the selection
            // from the adapter.
            curFriend.isSelect = !curFriend.isSelect;
            friendAdapter.updateSelection(curFriend);
            refreshSelected();
            friendAdapter.notifyDataSetChanged();
        }
    };

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputName = s.toString();
            // Clearing the search text restores the full list.
            if (TextUtils.isEmpty(inputName)) {
                friendAdapter.setFriends(allFriends);
            } else {
                // Matching is a case-insensitive substring test on UserName, and entries with a
                // null name are skipped. For example, "li" matches both "Li Lei" and "ALICE".
                filteredFriends.clear();
                for (ChatFriendEntity thisFriend : allFriends) {
                    if (thisFriend.UserName != null && thisFriend.UserName.toUpperCase().contains(inputName.toUpperCase()))
                        filteredFriends.add(thisFriend);
                }
                friendAdapter.setFriends(filteredFriends);
            }
        }
    };

    private void refreshSelected() {
        // Replaces the field with the adapter's list, so share() and the post-share handler work
        // on exactly what the adapter reports as selected.
        selectedFriends = friendAdapter.getSelectedFriends();
        if (selectedFriends == null || selectedFriends.isEmpty()) {
            selectedLayout.setVisibility(View.GONE);
        } else {
            selectedLayout.setVisibility(View.VISIBLE);
            // The grid gets one column per selected friend and a width of 50dp per friend. For
            // example, three friends give a 150dp by 50dp grid, which the horizontal scroll view
            // can scroll; fullScroll then moves it to the right end.
            selectedGrid.setNumColumns(selectedFriends.size());
            int size = DensityUtils.dip2px(activity, 50) * selectedFriends.size();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size,
                    DensityUtils.dip2px(activity, 50));
            selectedGrid.setLayoutParams(layoutParams);
            imageScrollView.fullScroll(View.FOCUS_RIGHT);
            selectedAdapter.setItems(selectedFriends);
        }
    }

    protected void initData() {
        // Select mode is switched on before any friends are loaded, so rows are selectable from
        // the first display.
        friendAdapter.setSelectMode(true);//select mode on
        loadFriends();
        // The payload and share type are read after the request starts. They are only used later,
        // by share() or by the group and experts entries.
        jsonData = getIntent().getStringExtra("JSON_DATA");
        shareType = getIntent().getIntExtra("SHARE_TYPE", 0);
    }

    private void loadFriends() {
        FriendApi.getFriendList(true, friendsSubscriber);
    }

    private StringObserver friendsSubscriber = new StringObserver() {
        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(String t) {
            parseFriendList(t);
        }

        /**
         * 解析好友列表返回数据
         *
         * @param json 好友列表json数据
         */
        public void parseFriendList(String json) {
            // Returns early when LifecycleUtils reports that the activity is dead, so views are
            // not touched after teardown.
            if (LifecycleUtils.isActivityDead(CircleShareChooseFriendsActivity.this))
                return;
            JsonResponse<FriendDongListResponse<List<ChatFriendEntity>, List<ChatFriendEntity>>, Object> response = new Gson().fromJson(json, new TypeToken<JsonResponse<FriendDongListResponse<List<ChatFriendEntity>, List<ChatFriendEntity>>, Object>>() {
            }.getType());
            // Only a 200 status updates the list. allFriends is refilled in place, so the adapter
            // and the search watcher keep referring to the same list object, and the empty view
            // appears when the list comes back empty.
            if (response.StatsCode == 200) {
                allFriends.clear();
                allFriends.addAll(response.Data.FriendList);
                friendAdapter.setFriends(allFriends);
                emptyView.setVisibility(allFriends == null || allFriends.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llyt_search_click://搜索
                    // Swaps the search placeholder for the edit field, then gives the field focus
                    // and forces the soft keyboard open.
                    searchLayout.setVisibility(View.GONE);
                    keywordEdit.setVisibility(View.VISIBLE);
                    keywordEdit.setFocusable(true);
                    keywordEdit.setFocusableInTouchMode(true);
                    keywordEdit.requestFocus();
                    inputMethodManager.showSoftInput(keywordEdit, InputMethodManager.SHOW_FORCED);
                    break;
                case R.id.btn_share://分享
                    share();
                    break;
                case R.id.tv_cancel:
                    activity.finish();
                    break;
                case R.id.llyt_group:
                    // The group and experts entries forward the same payload and share type to
                    // another chooser and close this one.
                    IntentNavigator.startChooseGroup(activity, jsonData, shareType);
                    finish();
                    break;
                case R.id.llyt_experts:
                    IntentNavigator.startChooseFreeExpert(activity, jsonData, shareType);
                    finish();
                    break;
            }
        }
    };

    private void share() {
        if (!NetworkUtils.checkNetwork(activity)) {
            return;
        }
        // Sharing needs at least one selected friend; otherwise the user gets a toast and no
        // dialog opens.
        if (selectedFriends.size() <= 0) {//没有选择一个分享对象
            IntentNavigator.showToast(activity, "请选择至少一个分享对象！");
            return;
        }
        ArrayList<String> accIds = new ArrayList<>();
        ArrayList<UserNimInfoEntity> userTypeInfos = new ArrayList<>();
        // For each selected friend, the NeteaseId goes into accIds and a matching
        // UserNimInfoEntity goes into userTypeInfos. The two lists stay in the same order, and
        // user type info is taken from the IM user cache when it has an entry.
        for (ChatFriendEntity entity : selectedFriends) {
            accIds.add(entity.NeteaseId);
            UserNimInfoEntity nimUserInfo = new UserNimInfoEntity();
            nimUserInfo.UserId = entity.UserId;
            NimUserInfo nimUser = ImSessionManager.getInstance().getUserInfo(entity.NeteaseId);
            fillUserInfo(nimUserInfo, nimUser);
            userTypeInfos.add(nimUserInfo);
        }
        // Everything is shared as one-to-one (P2P) sessions.
        showShareDialog(accIds, SessionTypeEnum.P2P.getValue(), userTypeInfos);
    }

    private void fillUserInfo(UserNimInfoEntity nimUserInfo, NimUserInfo nimUser) {
        // When there is no cached user, or the parsed list has fewer than three entries, UserType
        // and AppSource stay at their defaults.
        if (nimUser != null) {
            List<Integer> typeInfos = ImSessionManager.getInstance().parseUserTypeInfo(nimUser.getExtension());
            // UserType and AppSource are read from indices 1 and 2
            if (typeInfos.size() >= 3) {
                nimUserInfo.UserType = typeInfos.get(1);
                nimUserInfo.AppSource = typeInfos.get(2);
            }
        }
    }

    private void showShareDialog(ArrayList<String> accIds, int sessionType, ArrayList<UserNimInfoEntity> userList) {
        final ShareDialog dialog = new ShareDialog(activity, jsonData, shareType, accIds, sessionType, shareDialogListener, userList);

        dialog.show();
        // Window attributes are changed after show(). The width is the screenWidth field minus
        // 82dp; for example, 1080px at density 3 gives 1080 - 246 = 834px.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = screenWidth - DensityUtils.dip2px(activity, 82);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);
    }

    public ShareDialog.ShareCallback shareDialogListener = new ShareDialog.ShareCallback() {
        @Override
        public void onCancel() {
            openClickSwitch = true;
        }

        @Override
        public void onShared() {
            openClickSwitch = true;
            showAlreadyShareDialog();
        }
    };

    /**
     * This confirmation dialog is created lazily on first use, reused for later shares and
     * dismissed in onDestroy.
     */
    private AlertDialog shareDialog;

    private void showAlreadyShareDialog() {
        if (shareDialog == null) {
            createAlreadyShareDialog();
        }
        shareDialog.show();
        WindowManager.LayoutParams layoutParams = shareDialog.getWindow().getAttributes();
        layoutParams.width = screenWidth - DensityUtils.dip2px(activity, 82);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        shareDialog.getWindow().setAttributes(layoutParams);

        // The message code 3 is the one handleMessage checks, so the closing sequence runs two
        // seconds after the confirmation appears.
        handler.sendEmptyMessageDelayed(3, 2000);
    }

    private void createAlreadyShareDialog() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.view_already_share_dialog, null, false);
        shareDialog = new AlertDialog.Builder(this)
                .setTitle(null)
                .setView(dialogView).create();
    }

    /**
     * A Handler built without a looper binds to the thread that creates it, which is the UI thread
     * for this field initializer, so handleMessage can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                // The chat is opened with the last entry of the selection list, which must happen
                // before the clear on the next line empties it.
                IntentNavigator.startP2PChat(activity, selectedFriends.getLast().NeteaseId, selectedFriends.getLast().UserName);
                // Selection is cleared in both the list and the adapter and refreshSelected hides
                // the strip; ShareOver then closes any chooser listening for it before this one
                // finishes.
                selectedFriends.clear();
                friendAdapter.clearSelection();
                shareDialog.dismiss();
                refreshSelected();
                EventBus.getDefault().post(new ShareOver());
                finish();
            }
        }
    };
}
