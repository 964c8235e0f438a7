/*
 * Shows the members of one group and lets the current user open a member's profile, filter the
 * list, and, depending on their own role, remove members one at a time or in bulk, hand the group
 * over, or appoint and revoke managers. getData fetches the list, and DealData parses it into
 * mData together with the user's role and manager quota, then feeds the adapter. Typing in the
 * search box copies matching rows of mData into searchData and shows those instead. Clicks and
 * long-clicks store the tapped member in entity and open an action sheet, then a confirmation
 * dialog whose confirm handler calls KickUser, ChangeOwner or OperateManager. Each successful
 * server change reloads the list through getData and raises an AppContext refresh flag.
 */
package com.dortavel.dongdong.group;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi;
import com.dortavel.api.GroupApi3;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.JsonGroupMemberEntity;
import com.dortavel.entity.group.JsonGroupMemberListEntity;
import com.dortavel.module.group.GroupMembersAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 群成员
 */

public class GroupMemberActivity extends BaseActivity {

    private ImageButton imgbtn_back;
    private FontTextView tv_title, tv_action;
    private LinearLayout llyt_search, llyt_search_input, llyt_search_click;
    private PullToRefreshListView lv_member_list;
    private EditText et_search;
    private TextView tv_search_cancel;
    private View llyt_empty;

    private InputMethodManager imm;
    /**
     * Full member list from the last successful load; DealData clears and refills this same list
     * object rather than replacing it.
     */
    private ArrayList<JsonGroupMemberEntity> mData = new ArrayList<>();
    /**
     * Rows of mData whose nickname plus username match the search text. It holds the very same
     * objects as mData, so a selection flag set here is also set in mData. Code that chooses
     * between the two lists treats an empty searchData as no active filter, even when a search
     * matched nothing.
     */
    private ArrayList<JsonGroupMemberEntity> searchData = new ArrayList<>();
    private GroupMembersAdapter mAdapter;
    /**
     * Read from the launch extras and stays 0 when there are none; every server call in this class
     * is scoped by it.
     */
    private int GroupId;
    private String Url, Title;
    /**
     * True while batch-removal mode is on: taps toggle a row's selection instead of opening a
     * profile, and tv_action reads 删除.
     */
    private boolean isDelete;
    private ActionSheetDialog deleteDialog;
    private ActionSheetDialog adminDialog;
    private ActionSheetDialog adminDialog2;
    /**
     * Holds whichever confirmation dialog was opened last; each show method builds a fresh dialog
     * and overwrites this field.
     */
    private CommonDialog deleteMenberDialog;
    /**
     * Member targeted by the latest click or long-click. The confirmation callbacks read it only
     * when the user confirms, so it must be set before any single-member dialog is shown.
     */
    private JsonGroupMemberEntity entity;
    /**
     * The current user's own role in this group, taken from the server response. Roles 0 and -1
     * get no management actions, 2 gets the owner menus, and only 1 and 2 see the batch button.
     */
    public int RoleType;
    public int MaxManagerCount;
    /**
     * Number of managers that may still be appointed. Choosing 设为管理员 when it is 0 shows 管理员已满
     * instead; a successful appointment decrements it, a revocation increments it, and every
     * reload overwrites it from the server.
     */
    public int MaxSetManagerCount;
    private String[] dialog_text = new String[]{"邀请新成员", "取消"};
    private String[] deletedialog_text = new String[]{"删除群成员", "取消"};
    private String[] admindialog_text = new String[]{"删除群成员", "群组转让", "设为管理员", "取消"};
    private String[] admindialog_text2 = new String[]{"删除群成员", "群组转让", "取消管理员", "取消"};
    /**
     * Set just before OperateManager is called and read again in its success callback to pick the
     * toast and the direction of the quota change.
     */
    private int OperateType = 1;//0：取消，1:设置
    /**
     * Supplied by the caller in the extras; when false, tapping a row outside batch mode does
     * nothing.
     */
    private boolean IsGroupMember = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        // InitUI must run before InitData, because InitData writes to tv_title and lv_member_list
        // and creates the adapter that the listeners use.
        InitUI();
        InitData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen whenever it returns to the foreground without a logged-in session.
        if (!UserSessionUtil.isLoggedIn(this))
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that the search field may have opened.
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }

    private void InitUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        llyt_search = (LinearLayout) findViewById(R.id.llyt_search);
        llyt_search_input = (LinearLayout) findViewById(R.id.llyt_search_input);
        llyt_search_click = (LinearLayout) findViewById(R.id.llyt_search_click);
        lv_member_list = (PullToRefreshListView) findViewById(R.id.lv_member_list);

        et_search = (EditText) findViewById(R.id.et_search);
        tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
        llyt_empty = findViewById(R.id.llyt_empty);

        // Only pull-to-load is enabled at first; both the error path in getData and a successful
        // DealData turn it off again.
        lv_member_list.setPullLoadEnable(true);
        lv_member_list.setPullRefreshEnable(false);

        imgbtn_back.setOnClickListener(clickListener);
        llyt_search_click.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        tv_search_cancel.setOnClickListener(clickListener);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        //非管理员权限点击dialog
        deleteDialog = new ActionSheetDialog(this, deletedialog_text, R.style.notitle_dialog);
        // Sheet for users whose role is neither owner nor 0/-1, shown when they long-press a
        // role-0 member; its only action leads to the single-removal confirmation.
        deleteDialog.setOnItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
            @Override
            public void selectItem(int which) {
                // Each sheet dismisses itself before it opens the follow-up dialog.
                if (deleteDialog.isShowing())
                    deleteDialog.dismiss();
                if (which == 0) {
                    showKillUserDialog();
                }
            }
        });
        //群主权限点击没有权限成员dialog
        adminDialog = new ActionSheetDialog(this, admindialog_text, R.style.notitle_dialog);
        // Owner sheet for a member without a role. Item indexes follow admindialog_text: 0
        // removes, 1 transfers, 2 appoints a manager, and 3 cancels with no action.
        adminDialog.setOnItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
            @Override
            public void selectItem(int which) {
                if (adminDialog.isShowing())
                    adminDialog.dismiss();
                switch (which) {
                    case 0:
                        showKillUserDialog();
                        break;
                    case 1:
                        showChangeOwnerDialog();
                        break;
                    case 2:
                        // Blocks an appointment once the local quota reaches zero.
                        if (MaxSetManagerCount == 0) {
                            IntentNavigator.showToast(GroupMemberActivity.this, "管理员已满");
                            return;
                        }
                        setManagerDialog();
                        break;

                }
            }
        });
        //群主权限点击有权限成员dialog
        adminDialog2 = new ActionSheetDialog(this, admindialog_text2, R.style.notitle_dialog);
        // Owner sheet for a member who already has a role; here index 2 revokes manager status
        // through showDeleteMemberDialog.
        adminDialog2.setOnItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
            @Override
            public void selectItem(int which) {
                if (adminDialog2.isShowing())
                    adminDialog2.dismiss();
                switch (which) {
                    case 0:
                        showKillUserDialog();
                        break;
                    case 1:
                        showChangeOwnerDialog();
                        break;
                    case 2:
                        showDeleteMemberDialog();
                        break;

                }
            }
        });

        // Behaviour depends on batch mode. Position 0 is never a member row, so the member index
        // is always position - 1.
        lv_member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isDelete) {
                    if (position < 1)
                        return;
                    //自己是普通成员
                    if (RoleType == 0 || RoleType == -1)
                        return;
                    // The result is kept in entity, which later steps use.
                    entity = mAdapter.getMember(position - 1);

                    //被点击成员的UserId无效
                    if (entity.UserId < 0)
                        return;
                    //自己的权限必须高于被点击成员的权限
                    if (RoleType <= entity.RoleType)
                        return;
                    // The user's own row is never selectable; both ids are compared as their
                    // string forms.
                    if ((entity.UserId + "").equals(UserSessionUtil.getDaoSession(GroupMemberActivity.this).getUserId() + ""))
                        return;
                    // The tapped row is flipped in whichever list is on screen. Because searchData
                    // holds the same objects as mData, the flip stays in mData after the filter is
                    // cleared.
                    if (searchData != null && searchData.size() > 0) {
                        for (int i = 0; i < searchData.size(); i++) {
                            if (searchData.get(i).UserId == entity.UserId) {
                                if (entity.isSelected) {
                                    searchData.get(i).isSelected = false;
                                } else {
                                    searchData.get(i).isSelected = true;
                                }
                            }
                        }
                        // Passing the list again refreshes the adapter with the changed flags.
                        mAdapter.setMembers(searchData, isDelete);
                    } else {
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).UserId == entity.UserId) {
                                if (entity.isSelected) {
                                    mData.get(i).isSelected = false;
                                } else {
                                    mData.get(i).isSelected = true;
                                }
                            }
                        }
                        mAdapter.setMembers(mData, isDelete);
                    }

                } else {
                    if (position < 1)
                        return;
                    if (!IsGroupMember)
                    /*非群成员不响应点击事件*/
                        return;
                    entity = mAdapter.getMember(position - 1);
                    if (entity.UserId < 0)
                        return;
                    // Outside batch mode a tap opens the member's profile.
                    IntentNavigator.startUserInfo(GroupMemberActivity.this, entity.UserId);
                }

            }
        });

        // Opens the per-member action sheet. It always returns true, which consumes the gesture so
        // no item click follows it.
        lv_member_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Logger2.d("setOnItemLongClickListener", position);
                if (position < 1)
                    return true;
                // No single-member actions are offered while batch mode is on.
                if (isDelete)
                    return true;
                entity = mAdapter.getMember(position - 1);

                if (entity.UserId < 0)
                    return true;
                if (RoleType == 0 || RoleType == -1)
                    return true;

                // Owner: every other member gets a sheet, chosen by whether that member already
                // has a role.
                if (RoleType == 2) {
                    if ((entity.UserId + "").equals(UserSessionUtil.getDaoSession(GroupMemberActivity.this).getUserId() + ""))
                        return true;
                    if (entity.RoleType == 0) {
                        // The sheets are reused objects, so an open one is dismissed before it is
                        // shown for the newly stored entity.
                        if (adminDialog.isShowing())
                            adminDialog.dismiss();
                        adminDialog.show();
                    } else {
                        if (adminDialog2.isShowing())
                            adminDialog2.dismiss();
                        adminDialog2.show();
                    }
                } else {
                    // Users who are not the owner may act only on role-0 members, and only by
                    // removing them.
                    if (entity.RoleType > 0)
                        return true;
                    if (deleteDialog.isShowing())
                        deleteDialog.dismiss();
                    deleteDialog.show();
                }
                return true;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only input ends the filter: the full list comes back and
                // searchData is emptied. Non-blank text is passed untrimmed, so surrounding spaces
                // become part of the pattern.
                if (et_search.getText().toString().trim().equals("")) {
                    mAdapter.setMembers(mData, isDelete);
                    searchData.clear();
                } else {
                    setDataToRefresh(et_search.getText().toString());
                }
            }
        });
    }

    /**
     * Confirms appointing entity as a manager. OperateType is set to 1 before OperateManager, so
     * the success callback counts an appointment. The id sent is UserId|GroupUserType; for
     * example, user 42 with type 0 gives 42|0.
     */
    private void setManagerDialog() {
        deleteMenberDialog = new CommonDialog(GroupMemberActivity.this).setContent("确定设置该成员为管理员吗？");
        deleteMenberDialog.setListener(new CommonDialog.OnCommonDialogListener() {

            @Override
            public void clickSure() {
                if (deleteMenberDialog != null)
                    deleteMenberDialog.dismiss();
                OperateType = 1;
                OperateManager(entity.UserId + "|" + entity.GroupUserType);
            }

            @Override
            public void clickCancel() {
                if (deleteMenberDialog != null)
                    deleteMenberDialog.dismiss();
            }
        });
        deleteMenberDialog.show();
    }

    /**
     * Confirms revoking entity's manager status. OperateType 0 makes the success callback show
     * 取消成功 and give the quota slot back.
     */
    private void showDeleteMemberDialog() {
        deleteMenberDialog = new CommonDialog(GroupMemberActivity.this).setContent("确定取消该管理员吗？");
        deleteMenberDialog.setListener(new CommonDialog.OnCommonDialogListener() {

            @Override
            public void clickSure() {
                if (deleteMenberDialog != null)
                    deleteMenberDialog.dismiss();
                OperateType = 0;
                OperateManager(entity.UserId + "|" + entity.GroupUserType);
            }

            @Override
            public void clickCancel() {
                if (deleteMenberDialog != null)
                    deleteMenberDialog.dismiss();
            }
        });
        deleteMenberDialog.show();
    }

    /**
     * Confirms transferring the group to entity, and passes the member's id and GroupUserType to
     * ChangeOwner.
     */
    private void showChangeOwnerDialog() {
        deleteMenberDialog = new CommonDialog(GroupMemberActivity.this).setContent("确定将群组转让给该成员吗？");
        deleteMenberDialog.setListener(new CommonDialog.OnCommonDialogListener() {

            @Override
            public void clickSure() {
                if (deleteMenberDialog != null)
                    deleteMenberDialog.dismiss();
                ChangeOwner(entity.UserId, entity.GroupUserType);
            }

            @Override
            public void clickCancel() {
                if (deleteMenberDialog != null)
                    deleteMenberDialog.dismiss();
            }
        });
        deleteMenberDialog.show();
    }

    /**
     * Confirms removing only entity, sending the same UserId|GroupUserType form that batch removal
     * joins with commas.
     */
    private void showKillUserDialog() {
        deleteMenberDialog = new CommonDialog(GroupMemberActivity.this).setContent("确定移除该成员吗？");
        deleteMenberDialog.setListener(new CommonDialog.OnCommonDialogListener() {

            @Override
            public void clickSure() {
                if (deleteMenberDialog != null)
                    deleteMenberDialog.dismiss();
                KickUser(entity.UserId + "|" + entity.GroupUserType);
            }

            @Override
            public void clickCancel() {
                if (deleteMenberDialog != null)
                    deleteMenberDialog.dismiss();
            }
        });
        deleteMenberDialog.show();
    }

    /**
     * Returns true as soon as one row of the chosen list is flagged. tv_action uses the result to
     * choose between leaving batch mode and asking to remove the rows.
     */
    private boolean isExistSelect() {
        // While filtering only the rows of the filtered list count, as only they are sent.
        ArrayList<JsonGroupMemberEntity> list = searchData.size() > 0 ? searchData : mData;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected)
                return true;
        }
        return false;
    }

    private void InitData() {
        tv_title.setText("群成员");
        tv_action.setText("批处理");
        // Without extras every field keeps its default: GroupId 0 and IsGroupMember false.
        if (getIntent().getExtras() != null) {
            GroupId = getIntent().getExtras().getInt("GroupId");
            Url = getIntent().getExtras().getString("Url");
            Title = getIntent().getExtras().getString("Title");
            IsGroupMember = getIntent().getExtras().getBoolean("IsGroupMember");
        }

        // The adapter must exist before getData, whose callback writes into it.
        mAdapter = new GroupMembersAdapter(this);
        lv_member_list.setAdapter(mAdapter);
        getData(true);

    }

    /**
     * Rebuilds searchData from mData by treating the typed text as a case-insensitive regular
     * expression, searched anywhere in NickName followed by UserName. For example, the key li
     * matches a member with NickName Lily.
     */
    private void setDataToRefresh(String key) {

        searchData.clear();
        if (mData != null && mData.size() > 0) {
            try {
                for (int i = 0; i < mData.size(); i++) {
                    // An invalid pattern throws on the first row. The catch then leaves searchData
                    // empty, and the adapter shows an empty list.
                    Pattern pattern = Pattern.compile(key, Pattern.CASE_INSENSITIVE);
                    // The two names are joined with no separator, so a match may cross from one
                    // into the other. For example, NickName Jo and UserName ann form Joann, which
                    // matches oa.
                    java.util.regex.Matcher matcher = pattern.matcher(mData.get(i).NickName + mData.get(i).UserName);
                    if (matcher.find()) {
                        searchData.add(mData.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When mData is empty, the adapter is not touched here.
            mAdapter.setMembers(searchData, isDelete);
        }

    }

    public void showKeyboard() {
        // Toggles the soft keyboard instead of forcing it open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Loads the member list; both callbacks do nothing once LifecycleUtils reports the activity
     * dead.
     */
    private void getData(boolean isShowDialog) {
        GroupApi3.getGroupMembers(GroupId, true, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(GroupMemberActivity.this)) return;
                // A failed load only disables pull-to-load and shows no message.
                lv_member_list.setPullLoadEnable(false);

            }

            @Override
            public void onNext(String data) {
                if (LifecycleUtils.isActivityDead(GroupMemberActivity.this)) return;
                DealData(data);
            }
        });
    }

    /**
     * Removes one or more members. id is a single UserId|GroupUserType pair, or several pairs
     * joined by commas.
     */
    private void KickUser(String id) {
        GroupApi3.kickUsers(GroupId, id, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(GroupMemberActivity.this)) return;
                NetworkUtils.showError(GroupMemberActivity.this);
            }

            @Override
            public void onNext(String data) {
                if (LifecycleUtils.isActivityDead(GroupMemberActivity.this)) return;
                Gson gson = new Gson();
                JsonResponse<Object, Object> json = gson.fromJson(
                        data, new TypeToken<JsonResponse<Object, Object>>() {
                        }.getType());
                // StatsCode 200 marks success; any other code shows the server's Message.
                if (json.StatsCode == 200) {
                    IntentNavigator.showToast(GroupMemberActivity.this, "删除成功");
                    // Leaves batch mode and shows mData before the reload.
                    isDelete = false;
                    mAdapter.setMembers(mData, isDelete);
                    tv_action.setText("批处理");
                    // Clearing the search text fires the TextWatcher, which empties searchData so
                    // the reloaded list appears unfiltered.
                    et_search.setText("");
                    getData(false);
                    // Raises the shared flag that marks the group detail list for refresh.
                    AppContext.isRefreshGroupDetailList=true;
                } else {
                    IntentNavigator.showToast(GroupMemberActivity.this, json.Message);
                }
            }
        });
    }

    /**
     * One handler serves the back button, the search bar, its cancel button and the batch button
     * tv_action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.llyt_search_click:
                    // Swaps the tap-to-search bar for the input row and focuses the field before
                    // the keyboard is toggled.
                    llyt_search_click.setVisibility(View.GONE);
                    llyt_search_input.setVisibility(View.VISIBLE);
                    et_search.setFocusable(true);
                    et_search.setFocusableInTouchMode(true);
                    et_search.requestFocus();
                    showKeyboard();
                    break;
                case R.id.tv_action:
                    // The first press enters batch mode. A second press with selections asks to
                    // remove them; without selections it simply leaves batch mode. On either mode
                    // change the visible list is sent again: searchData when it is non-empty,
                    // otherwise mData.
                    if (isDelete) {
                        if (!isExistSelect()) {
                            isDelete = false;
                            tv_action.setText("批处理");
                            if (searchData.size() > 0) {
                                mAdapter.setMembers(searchData, isDelete);
                            } else {
                                mAdapter.setMembers(mData, isDelete);
                            }
                        } else {
                            showRemoveDialog("确定要将这些用户从本群删除？");
                        }
                    } else {
                        isDelete = true;
                        tv_action.setText("删除");
                        if (searchData.size() > 0) {
                            mAdapter.setMembers(searchData, isDelete);
                        } else {
                            mAdapter.setMembers(mData, isDelete);
                        }
                    }
                    break;
                case R.id.tv_search_cancel:
                    llyt_search_input.setVisibility(View.GONE);
                    llyt_search_click.setVisibility(View.VISIBLE);
                    // Setting the text to null fires the TextWatcher with empty text, which
                    // restores mData and clears searchData.
                    et_search.setText(null);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                    break;
            }
        }
    };

    /**
     * Batch confirmation. On confirm it joins the selected rows as UserId|GroupUserType pairs
     * separated by commas and sends them in one KickUser call.
     */
    private void showRemoveDialog(String content) {
        deleteMenberDialog = new CommonDialog(GroupMemberActivity.this).setContent(content);
        deleteMenberDialog.setListener(new CommonDialog.OnCommonDialogListener() {

            @Override
            public void clickSure() {
                if (deleteMenberDialog != null)
                    deleteMenberDialog.dismiss();
                String id = "";
                // While a filter is active only filtered rows are sent, even if rows hidden by the
                // filter are also flagged.
                if (searchData != null && searchData.size() > 0) {
                    for (int i = 0; i < searchData.size(); i++) {
                        if (searchData.get(i).isSelected) {
                            if (id.length() == 0) {
                                id = searchData.get(i).UserId + "|" + searchData.get(i).GroupUserType;
                            } else {
                                id = id + "," + searchData.get(i).UserId + "|" + searchData.get(i).GroupUserType;
                            }

                        }

                    }

                } else if (mData != null && mData.size() > 0) {
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).isSelected) {
                            // Each pair gets a trailing comma, which is trimmed below. For
                            // example, selecting 5 (type 1) and 9 (type 0) builds 5|1,9|0, and
                            // then 5|1,9|0.
                            id = id + mData.get(i).UserId + "|" + mData.get(i).GroupUserType + ",";
                        }
                    }
                    if (id.endsWith(",")) {
                        id = id.substring(0, id.length() - 1);
                    }
                }
                KickUser(id);
            }

            @Override
            public void clickCancel() {
                if (deleteMenberDialog != null)
                    deleteMenberDialog.dismiss();
            }
        });
        deleteMenberDialog.show();
    }

    /**
     * Appoints or revokes a manager. Both the server call and the success handling follow the
     * OperateType field, which must be set first.
     */
    private void OperateManager(String id) {
        GroupApi.operateManager(GroupId, OperateType, id, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(GroupMemberActivity.this)) return;
                NetworkUtils.showError(GroupMemberActivity.this);
            }

            @Override
            public void onNext(String data) {
                if (LifecycleUtils.isActivityDead(GroupMemberActivity.this)) return;
                Gson gson = new Gson();
                JsonResponse<Object, Object> json = gson.fromJson(
                        data, new TypeToken<JsonResponse<Object, Object>>() {
                        }.getType());
                if (json.StatsCode == 200) {

                    //设置管理员
                    if (OperateType == 1) {
                        IntentNavigator.showToast(GroupMemberActivity.this, "设置成功");
                        // Adjusts the local quota at once; the reload below then replaces it with
                        // the server's value.
                        MaxSetManagerCount--;
                    } else {
                        IntentNavigator.showToast(GroupMemberActivity.this, "取消成功");
                        MaxSetManagerCount++;
                    }
                    AppContext.isRefreshGroupDetailList = true;
                    getData(false);
                } else {
                    IntentNavigator.showToast(GroupMemberActivity.this, json.Message);
                }
            }
        });
    }

    /**
     * Transfers ownership to member id. The parameter named RoleType shadows the field and
     * receives the member's GroupUserType.
     */
    private void ChangeOwner(int id, int RoleType) {
        GroupApi.changeOwner(GroupId, id, RoleType, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(GroupMemberActivity.this)) return;
                NetworkUtils.showError(GroupMemberActivity.this);
            }

            @Override
            public void onNext(String data) {
                if (LifecycleUtils.isActivityDead(GroupMemberActivity.this)) return;
                Gson gson = new Gson();
                JsonResponse<Object, Object> json = gson.fromJson(
                        data, new TypeToken<JsonResponse<Object, Object>>() {
                        }.getType());
                if (json.StatsCode == 200) {
                    IntentNavigator.showToast(GroupMemberActivity.this, "转让成功");
                    // Raises the refresh flags for both the user's group list and the group detail
                    // list.
                    AppContext.isRefreshMyGroupList = true;
                    AppContext.isRefreshGroupDetailList = true;
                    // Hides the batch button right away; the following DealData call shows it
                    // again only if the new role is 1 or 2.
                    tv_action.setVisibility(View.GONE);
                    getData(false);
                } else {
                    IntentNavigator.showToast(GroupMemberActivity.this, json.Message);
                }
            }
        });
    }

    /**
     * Parses a member-list response. A non-200 code or missing Data shows the message and returns
     * false. An empty List returns false and leaves mData, the role and the adapter as they were.
     * Otherwise it replaces mData, the role and the quota, and refreshes the adapter in the
     * current batch mode.
     */
    private boolean DealData(String data) {
        Logger2.e("GroupMemberActivity", data);
        Gson gson = new Gson();
        JsonResponse<JsonGroupMemberListEntity, String> json = gson.fromJson(data,
                new TypeToken<JsonResponse<JsonGroupMemberListEntity, String>>() {
                }.getType());
        if (json.StatsCode != 200 || json.Data == null) {
            IntentNavigator.showToast(this, json.Message);
            return false;
        }
        if (json.Data.List != null && json.Data.List.size() != 0) {
            lv_member_list.setVisibility(View.VISIBLE);
            mData.clear();
            mData.addAll(json.Data.List);
            RoleType = json.Data.RoleType;
            mAdapter.setSelectableRole(RoleType);
            MaxManagerCount = json.Data.MaxManagerCount;
            MaxSetManagerCount = json.Data.MaxSetManagerCount;
            mAdapter.setMembers(mData, isDelete);
            // The empty view is registered only after the first non-empty load.
            lv_member_list.setEmptyView(llyt_empty);
            lv_member_list.setPullLoadEnable(false);
            // Only managers and the owner see the batch button.
            if (RoleType == 1 || RoleType == 2) {
                tv_action.setVisibility(View.VISIBLE);
            } else {
                tv_action.setVisibility(View.GONE);

            }
            return true;
        } else {
            return false;
        }
    }


}
