/*
 * Shows the members of one group so the user can pick someone to mention, and returns that choice
 * to the calling screen as a result. On create it builds the views and a header row, reads the
 * group id from the launch extras and requests the member list; the response is parsed, the
 * logged-in user is dropped, and a message to the handler attaches the header and adapter. The
 * header offers an "everyone" choice and is attached only when the returned role type is 1 or 2,
 * and headerShown records whether it is in the list so that tapped positions can be mapped back to
 * members. Typing in the search box swaps the full list for a case-insensitive substring filter
 * and removes the header while text is present; clearing the text restores both. Each pick sets
 * RESULT_OK with USERNAME, USERID and SOURCETYPE extras and finishes.
 */
package com.dortavel.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi3;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.JsonGroupMemberEntity;
import com.dortavel.entity.group.JsonGroupMemberListEntity;
import com.dortavel.module.group.GroupMembersAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 群成员列表
 */
public class ChatAtListActivity extends BaseActivity {
    /**
     * Role type from the last successful member response; only 1 and 2 show the "everyone" header.
     * It stays 0 until a response is parsed, so no header appears before then.
     */
    public int roleType;

    private ImageButton backButton;
    private FontTextView titleView;

    private LinearLayout searchLayout;
    private LinearLayout searchInputLayout;
    private LinearLayout searchClickLayout;
    private PullToRefreshListView memberListView;
    private InputMethodManager inputMethodManager;
    private TextView searchCancelView;
    private EditText searchEditText;
    private View emptyView;

    /**
     * Created in initHeader, which onCreate calls before initData, so it is set before the handler
     * or the text watcher can read it.
     */
    private View headerView = null;
    private LinearLayout allUserLayout;
    private TextView teamNumView;

    /**
     * Taken from the "GroupId" extra; it stays 0 when the launch intent carries no extras.
     */
    private int groupId;

    private GroupMembersAdapter memberAdapter;

    /**
     * Full member list from the latest response, minus the current user; filtering always reads
     * from this list, never from filteredMembers.
     */
    private ArrayList<JsonGroupMemberEntity> members = new ArrayList<>();
    private ArrayList<JsonGroupMemberEntity> filteredMembers = new ArrayList<>();

    /**
     * Must change together with every add or remove of the header, because the item click listener
     * uses it to choose an offset of 1 or 2.
     */
    private boolean headerShown = false;

    /**
     * Message 1 is sent by parseMembers once the adapter holds the new list. The adapter is
     * cleared before the header is added and then set again, and the getParent check keeps the
     * same header from being added twice if a response is parsed again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if ((roleType == 1 || roleType == 2) && headerView.getParent() == null) {
                    memberListView.setAdapter(null);
                    memberListView.addHeaderView(headerView);
                    headerShown = true;
                }
                memberListView.setAdapter(memberAdapter);
                // The count is taken after the current user was removed, so it excludes them.
                teamNumView.setText("群成员（" + members.size() + "人)");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_at_list);
        initViews();
        initHeader();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the screen closes if the session ended while it was in the
        // background.
        if (!UserSessionUtil.isLoggedIn(this)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0); //强制隐藏键盘
        if (textWatcher != null) {
            searchEditText.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) findViewById(R.id.tv_title);

        searchLayout = (LinearLayout) findViewById(R.id.llyt_search);
        searchInputLayout = (LinearLayout) findViewById(R.id.llyt_search_input);
        searchClickLayout = (LinearLayout) findViewById(R.id.llyt_search_click);
        memberListView = (PullToRefreshListView) findViewById(R.id.lv_member_list);

        searchEditText = (EditText) findViewById(R.id.et_search);
        searchCancelView = (TextView) findViewById(R.id.tv_search_cancel);
        emptyView = findViewById(R.id.llyt_empty);

        // Load-more stays on only until the first response; success and failure both turn it off,
        // and pull-to-refresh is never enabled, so the list is loaded once.
        memberListView.setPullLoadEnable(true);
        memberListView.setPullRefreshEnable(false);

        backButton.setOnClickListener(clickListener);
        searchClickLayout.setOnClickListener(clickListener);
        searchCancelView.setOnClickListener(clickListener);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The watcher field is declared further down, but field initializers run when the activity
        // is constructed, before onCreate, so it is already set here.
        searchEditText.addTextChangedListener(textWatcher);

        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Without the header, adapter item 0 sits at position 1, so one row precedes the
                // members; the header adds a second. For example, position 3 maps to member index
                // 2 without the header and to index 1 with it. A tap on a leading row leaves the
                // entity null and shows the toast.
                JsonGroupMemberEntity memberEntity = null;
                // 显示表头时列表多出一行
                if (!headerShown) {
                    if ((i - 1) >= 0) {
                        memberEntity = memberAdapter.getMember(i - 1);
                    }
                } else {
                    if ((i - 2) >= 0) {
                        memberEntity = memberAdapter.getMember(i - 2);
                    }
                }
                if (memberEntity == null) {
                    IntentNavigator.showToast(getApplicationContext(), (Object) "找不到该用户");
                    return;
                }
                Intent intent = new Intent();
                // The nickname is preferred; the user name is used when the nickname is empty.
                if (!StringUtils.isEmpty(memberEntity.NickName)) {
                    intent.putExtra("USERNAME", memberEntity.NickName);
                } else {
                    intent.putExtra("USERNAME", memberEntity.UserName);
                }
                // The id and type are passed as strings, the same form the "everyone" choice uses
                // with "all" and "0".
                intent.putExtra("USERID", String.valueOf(memberEntity.UserId));
                intent.putExtra("SOURCETYPE", String.valueOf(memberEntity.GroupUserType));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 初始化表头
     */
    private void initHeader() {
        // Inflated without a parent so it can be attached to and detached from the list later.
        headerView = LayoutInflater.from(this).inflate(com.dortavel.nimim.R.layout.view_at_list_header, null);
        allUserLayout = (LinearLayout) headerView.findViewById(com.dortavel.nimim.R.id.llyt_all_user);
        teamNumView = (TextView) headerView.findViewById(com.dortavel.nimim.R.id.tv_team_num);
        allUserLayout.setOnClickListener(clickListener);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleView.setText("群成员");
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getInt("GroupId");
        }
        memberAdapter = new GroupMembersAdapter(this);
        loadMembers();
    }

    private void loadMembers() {
        // Both callbacks return early if the activity is already destroyed, since the response can
        // arrive after the screen has closed.
        GroupApi3.getGroupMembers(groupId, true, new StringObserver() {
            @Override
            public void onNext(String value) {
                handleResponse(value);
            }

            public void handleResponse(String responseInfo) {
                if (LifecycleUtils.isDestroyed(ChatAtListActivity.this)) {
                    return;
                }
                parseMembers(responseInfo);
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isDestroyed(ChatAtListActivity.this)) {
                    return;
                }
                // A failed request only disables load-more; no message is shown and the list keeps
                // whatever it had.
                memberListView.setPullLoadEnable(false);
            }
        });
    }

    /**
     * Returns true only when the status is 200, Data is present and its List is non-empty. An
     * empty list returns false without touching the views, while a non-200 status or missing Data
     * shows the server's message.
     */
    private boolean parseMembers(String responseInfo) {
        Gson gson = new Gson();
        JsonResponse<JsonGroupMemberListEntity, String> response = gson.fromJson(responseInfo,
                new TypeToken<JsonResponse<JsonGroupMemberListEntity, String>>() {
                }.getType());
        if (response.StatsCode == 200 && response.Data != null) {
            if (response.Data.List != null && response.Data.List.size() != 0) {
                memberListView.setVisibility(View.VISIBLE);
                members.clear();
                members.addAll(response.Data.List);
                // 从列表中去掉当前用户自己
                int selfIndex = -1;
                int listSize = members.size();
                for (int i = 0; i < listSize; i++) {
                    if (members.get(i).UserId == getLoginUser().getUserId()) {
                        selfIndex = i;
                    }
                }
                if (selfIndex >= 0) {
                    members.remove(selfIndex);
                }
                roleType = response.Data.RoleType;
                memberListView.setEmptyView(emptyView);
                memberListView.setPullLoadEnable(false);
                memberAdapter.setMembers(members, false);
                // The header and adapter are attached by the handler, which also refreshes the
                // member count.
                handler.sendEmptyMessage(1);
                return true;
            }
            return false;
        } else {
            IntentNavigator.showToast((Context) this, (Object) response.Message);
            return false;
        }
    }

    /**
     * 根据关键字过滤群成员
     *
     * @param keyword 关键字
     */
    private void filterMembers(String keyword) {
        // Refilled from scratch on each call; while filtering, the adapter shows this list instead
        // of members.
        filteredMembers.clear();
        if (members != null && members.size() > 0) {
            try {
                for (int i = 0; i < members.size(); i++) {
                    // Pattern.quote makes the keyword literal, so characters such as "." or "*"
                    // match themselves, and matching ignores case; for example "li" matches the
                    // nickname "Lily".
                    Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
                    // Nickname and user name are joined into one string, so a keyword found in
                    // either one counts as a match.
                    String contactPinyin = members.get(i).NickName + members.get(i).UserName;
                    Matcher matcher = pattern.matcher(contactPinyin);
                    if (matcher.find()) {
                        filteredMembers.add(members.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When members is empty the adapter is left unchanged.
            memberAdapter.setMembers(filteredMembers, false);
        }
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves four views, told apart by reference comparison.
            if (view == backButton) {
                ChatAtListActivity.this.finish();
            } else if (view == searchClickLayout) {
                searchClickLayout.setVisibility(View.GONE);
                searchInputLayout.setVisibility(View.VISIBLE);
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //显示键盘
            } else if (view == searchCancelView) {
                searchInputLayout.setVisibility(View.GONE);
                searchClickLayout.setVisibility(View.VISIBLE);
                // Clearing the text fires afterTextChanged with empty text, which restores the
                // full list and the header.
                searchEditText.setText("");
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0); //强制隐藏键盘
            } else if (view == allUserLayout) {
                Intent intent = new Intent();
                // The "all" id with source type "0" marks the choice of every member rather than
                // one person.
                intent.putExtra("USERNAME", "全部成员");
                intent.putExtra("USERID", "all");
                intent.putExtra("SOURCETYPE", "0");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * 检测文本变化监听器
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The text is trimmed only for this test, so whitespace-only input counts as empty and
            // restores the full list; other input goes to the filter untrimmed.
            if (searchEditText.getText().toString().trim().equals("")) {
                memberAdapter.setMembers(members, false);
                filteredMembers.clear();
                // The same detach, add and reattach as in the handler; the getParent check
                // prevents a duplicate header.
                if (headerView.getParent() == null && (roleType == 1 || roleType == 2)) {
                    memberListView.setAdapter(null);
                    memberListView.addHeaderView(headerView);
                    memberListView.setAdapter(memberAdapter);
                    headerShown = true;
                }
            } else {
                // The header is removed while searching, so filtered rows follow the single
                // leading row and headerShown set to false gives an offset of 1.
                if ((roleType == 1 || roleType == 2) && headerView.getParent() != null) {
                    memberListView.removeHeaderView(headerView);
                    headerShown = false;
                }
                filterMembers(searchEditText.getText().toString());
            }
        }
    };
}
