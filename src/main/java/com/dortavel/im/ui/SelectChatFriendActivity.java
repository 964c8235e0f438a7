/*
 * Lets the user pick a friend whose card is to be shared, and returns that friend as the activity
 * result. On creation it loads the friend list into a ChatFriendAdapter, with a search header as
 * the ListView's first row; typing filters the shown rows by user name. Tapping a friend opens a
 * CardShareDialog with a card preview, disables sharing and requests that user's home page. When
 * the details arrive they are copied into the selected entity and sharing is enabled. Confirming
 * returns the entity under the userEntity extra with RESULT_OK, while cancelling the dialog
 * cancels the pending user request.
 */
package com.dortavel.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dortavel.api.FriendApi;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.util.LogUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ChatFriendEntity;
import com.dortavel.entity.FriendDongListResponse;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.personalcenter.UserInfo;
import com.dortavel.im.module.ChatFriendAdapter;
import com.dortavel.im.widget.CardShareDialog;
import com.dortavel.im.widget.ShareCardView;
import com.dortavel.util.ActivityUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectChatFriendActivity extends BaseActivity
{
    private FontTextView titleView;
    private FontTextView actionView;
    private FontTextView cancelView;
    private ListView listView;
    private ChatFriendAdapter adapter;
    /**
     * Full list from the last successful load; the adapter is pointed back at it whenever the
     * keyword is cleared.
     */
    private List<ChatFriendEntity> friends = new ArrayList<>();
    /**
     * Reused buffer of matches for the current keyword; it is cleared on each filter and on reset.
     */
    private List<ChatFriendEntity> filteredFriends = new ArrayList<>();
    /**
     * Friend from the last tap. parseUserInfo writes into this same object, and onConfirm returns
     * it.
     */
    private ChatFriendEntity selectedFriend;
    private CardShareDialog shareDialog;
    private ShareCardView cardView;
    private EditText keywordEdit;
    private View searchClickView;
    private LoadingView emptyView;
    /**
     * Both callbacks return early once the activity is destroyed, so a late response does not
     * touch its views.
     */
    private StringObserver friendListObserver = new StringObserver() {
        @Override
        public void onNext(String response) {
            handleFriends(response);
        }

        public void handleFriends(String response)
        {
            if(ActivityUtils.isDestroyed(SelectChatFriendActivity.this))
                return;
            Gson gson = new Gson();
            // The TypeToken keeps the nested generics so FriendList is filled with
            // ChatFriendEntity objects rather than maps.
            Type javaClass= new com.google.gson.reflect.TypeToken<JsonResponse<FriendDongListResponse<List<ChatFriendEntity>, List<ChatFriendEntity>>, Object>>()
            {
            }.getType();
            parseFriendList(response, gson, javaClass);
            updateEmptyView();
        }

        @Override
        public void onError(Throwable e) {
            // On failure the list keeps its previous contents, and the empty view reflects them.
            if(ActivityUtils.isDestroyed(SelectChatFriendActivity.this))
                return;
            updateEmptyView();
            ToastUtil.showRequestError(getApplicationContext());
        }
    };
    /**
     * onFriendSelected starts one request on this observer per tap; an error closes the dialog and
     * shows a toast.
     */
    private StringObserver userInfoObserver = new StringObserver() {
        @Override
        public void onNext(String response)
        {
            handleUserInfo(response);
        }

        public void handleUserInfo(String response)
        {
            if(ActivityUtils.isDestroyed(SelectChatFriendActivity.this))
                return;
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<JsonResponse<UserInfo, String>>() {
            }.getType();
            parseUserInfo(response, gson, type);
            updateEmptyView();
        }

        @Override
        public void onError(Throwable e) {
            if(ActivityUtils.isDestroyed(SelectChatFriendActivity.this))
                return;
            // shareDialog is not null here, because onFriendSelected creates it before requesting
            // user info.
            shareDialog.dismiss();
            ToastUtil.showRequestError(getApplicationContext());
        }
    };//获取用户信息

    /**
     * Only the after-change callback acts. A keyword that is blank after trimming restores the
     * full list; anything else is trimmed and filtered, e.g. "  ab " filters by "ab".
     */
    private TextWatcher keywordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {

        }
        @Override
        public void afterTextChanged(Editable s)
        {
            if (s.toString().trim().equals("")) {
                resetFriendFilter();
            }
            else
            {
                String keword = s.toString().trim();
                filterFriends(keword);
            }
        }
    };
    /**
     * position counts the search header as row 0, so onFriendSelected shifts it before indexing
     * the adapter.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            onFriendSelected(position, id);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(v==cancelView)
            {
                closeActivity();
            }
            else if(v==searchClickView)
            {
                searchClickView.setVisibility(View.GONE);
                keywordEdit.setVisibility(View.VISIBLE);
                keywordEdit.setFocusable(true);
                keywordEdit.setFocusableInTouchMode(true);
                keywordEdit.requestFocus();
                showKeyboard(SelectChatFriendActivity.this);
            }
        }
    };

    private CardShareDialog.ShareCallback shareCallback = new CardShareDialog.ShareCallback()
    {
        @Override
        public void onCancel()
        {
            // The pending user-info request is cancelled before the dialog closes.
            userInfoObserver.cancel();
            shareDialog.dismiss();
        }

        @Override
        public void onConfirm()
        {
            // The selected friend is returned with any details parseUserInfo copied into it; if
            // they have not arrived, sharing is still disabled and this path cannot be reached
            // from the dialog's share action.
            Intent intent = new Intent();
            intent.putExtra("userEntity", selectedFriend);
            setResult(RESULT_OK, intent);
            shareDialog.dismiss();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_share_select_friends);
        initViews();
        bindListeners();
        setupAdapter();
    }

    @Override
    protected void onDestroy()
    {
        // Both observers are cancelled here; their own destroyed checks guard any callback that
        // still runs.
        super.onDestroy();
        friendListObserver.cancel();
        userInfoObserver.cancel();
    }

    private void initViews()
    {
        titleView = (FontTextView) findViewById(R.id.tv_title);
        actionView = (FontTextView) findViewById(R.id.tv_action);
        cancelView = (FontTextView) findViewById(R.id.tv_cancel);
        listView = (ListView) findViewById(R.id.lv_share_contacts);
        emptyView = (LoadingView) findViewById(R.id.view_no_msg_data);
        emptyView.setMode(19);
        // The layout's share button is not used on this screen.
        findViewById(R.id.btn_share).setVisibility(View.GONE);
        initHeader();
    }

    /**
     * The header holds the search box and hides the group and expert sections; once added to the
     * ListView it occupies position 0.
     */
    private void initHeader()
    {
        View view = getLayoutInflater().inflate(R.layout.include_header_circle_share_select_friends, null);
        keywordEdit = (EditText) view.findViewById(R.id.edt_keyword);
        searchClickView = view.findViewById(R.id.llyt_search_click);
        view.findViewById(R.id.llyt_group).setVisibility(View.GONE);
        view.findViewById(R.id.llyt_experts).setVisibility(View.GONE);
        ((ListView)findViewById(R.id.lv_share_contacts)).addHeaderView(view);
    }

    private void bindListeners()
    {
        cancelView.setOnClickListener(clickListener);
        listView.setOnItemClickListener(itemClickListener);
        searchClickView.setOnClickListener(clickListener);
        keywordEdit.addTextChangedListener(keywordWatcher);
    }

    /**
     * Must run after initViews and bindListeners. It starts with an empty friends list, creates
     * one ShareCardView reused for every selection, then requests the first load.
     */
    private void setupAdapter()
    {
        titleView.setText(getString(R.string.share_select_friend));
        actionView.setVisibility(View.GONE);
        cancelView.setText("");
        adapter = new ChatFriendAdapter(this);
        adapter.setSelectMode(false);
        adapter.setFriends(friends);
        listView.setAdapter(adapter);
        cardView = new ShareCardView(this);
        loadFriends(true);
    }

    private void loadFriends(boolean isShow)
    {
        // The flag is passed to FriendApi as is; this screen only ever passes true.
        FriendApi.getFriendList(isShow, friendListObserver);
    }

    private void loadUserInfo(int userId)
    {
        UserApi.getHomePage(userId, 0, userInfoObserver);
    }

    private void closeActivity()
    {
        finish();
    }

    /**
     * Row 0 is the search header, so position 3 selects adapter.getFriend(2). The index refers to
     * the adapter's current list, which is the filtered list while a keyword is active. The dialog
     * is created once and reused, and each tap resets it to show the card with sharing disabled
     * until parseUserInfo enables it.
     */
    private void onFriendSelected(int position, long id)
    {
        if(position<1) return;
        selectedFriend = adapter.getFriend(position-1);
        if(shareDialog==null)
        {
            shareDialog = new CardShareDialog(this,shareCallback,cardView);
        }
        cardView.setFriend(selectedFriend);
        shareDialog.setShowCard(true);
        shareDialog.setShareClickable(false);
        shareDialog.show();
        loadUserInfo(selectedFriend.UserId);
    }

    /**
     * Only the full list is checked, so a keyword with no matches still hides the empty view when
     * any friend exists.
     */
    private void updateEmptyView()
    {
        if(friends.size()==0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * Only StatsCode 200 replaces the list with Data.FriendList; any other code keeps the old
     * contents.
     */
    private void parseFriendList(String response, Gson gson, Type javaClass)
    {
        JsonResponse<FriendDongListResponse<List<ChatFriendEntity>, List<ChatFriendEntity>>, Object> friendsResponse = (JsonResponse<FriendDongListResponse<List<ChatFriendEntity>, List<ChatFriendEntity>>, Object>) gson.fromJson(response,javaClass);
        if(friendsResponse.StatsCode==200)
        {
            friends.clear();
            friends.addAll(friendsResponse.Data.FriendList);
            adapter.setFriends(friends);
        }
        updateEmptyView();
    }

    /**
     * On success it copies counts, talent, user type and share description into selectedFriend,
     * refreshes the card and enables sharing. IsEstateTalent is true when TalentType is non-empty.
     * Any other code, or missing Data, closes the dialog and shows the server's Message.
     */
    private void parseUserInfo(String response, Gson gson, Type type)
    {
        LogUtil.debug(SelectChatFriendActivity.class.getSimpleName(), response);
        JsonResponse<UserInfo, String> userResponse = (JsonResponse<UserInfo, String>) gson.fromJson(response, type);
        UserInfo info = userResponse.Data;
        if(userResponse.StatsCode==200&&info!=null)
        {
            selectedFriend.PublishCount = info.PublishCount;
            selectedFriend.FansCount = info.FansCount;
            selectedFriend.IsEstateTalent = info.TalentType.length()>0;
            selectedFriend.TalentType = info.getTalentName();
            selectedFriend.UserType = info.UserType;
            selectedFriend.desc = info.ShareInfo.Desc;
            cardView.setFriend(selectedFriend);
            shareDialog.setShareClickable(true);
        }
        else
        {
            shareDialog.dismiss();
            IntentNavigator.showToast(getApplicationContext(), userResponse.Message);
        }
    }

    //重置联系人列表
    public void resetFriendFilter()
    {
        if (adapter != null) {
            filteredFriends.clear();
            adapter.setFriends(friends);
        }
    }

    //筛选联系人
    public void filterFriends(String text)
    {
        if(adapter!=null)
        {
            // Rejects any keyword with a character outside ASCII letters, digits and the CJK range
            // U+4E00 to U+9FA5 before it is compiled as a regex; e.g. "a.b" shows the toast and
            // leaves the list unchanged.
            Pattern p = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]");
            Matcher m = p.matcher(text);
            boolean b = m.find();
            if(b)
            {
                IntentNavigator.showToast(getApplicationContext(), "关键字不能有特殊字符");
                return;
            }
            filteredFriends.clear();
            ChatFriendEntity entity;
            int count = friends.size();
            if(friends!=null&&count>0)
            {
                // After that check the keyword holds no regex metacharacters, so it matches as a
                // plain case-insensitive substring of each UserName.
                Pattern searchPartern = Pattern.compile(text,Pattern.CASE_INSENSITIVE);
                for(int i=0;i<count;i++)
                {
                    // A null UserName makes matcher throw NullPointerException; that friend is
                    // skipped and the loop continues.
                    try
                    {
                        entity = friends.get(i);
                        m = searchPartern.matcher(entity.UserName);
                        if(m.find())
                        {
                            filteredFriends.add(entity);
                        }
                    }
                    catch (NullPointerException es)
                    {
                        es.printStackTrace();
                    }
                }
                // The adapter switches to filteredFriends only when friends is non-empty; with no
                // friends the shown list is left as it was.
                adapter.setFriends(filteredFriends);
            }
        }
    }

    public void showKeyboard(Context context)
    {
        InputMethodManager inputMgr =(InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so this opens the keyboard only if it is
        // hidden at that moment.
        inputMgr.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
