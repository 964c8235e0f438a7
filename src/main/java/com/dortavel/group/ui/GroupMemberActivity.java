/*
 * Shows a group's members and lets privileged users act on them. loadMembers fetches the full
 * list, and parseMemberList stores members together with the viewer's roleType and the manager
 * limits, then decides whether the batch action is visible. Long-press menus are three
 * ActionSheetDialogs built once, and the confirm dialogs they lead to hand off to submitOperation
 * or setMemberRole, which call GroupApi. The shared package-visible state (members, selectMode,
 * actionType, selectedMember, dialog) is what the separate listener and callback classes work with
 * through the activity reference they receive.
 */
package com.dortavel.group.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortavel.api.GroupApi;
import com.dortavel.api.GroupMemberApi;
import com.dortavel.api.GroupApi3;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.util.ToastUtils;
import com.dortavel.util.UserManager;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.group.adapter.GroupMemberListAdapter;
import com.dortavel.group.entity.JsonGroupMemberEntity;
import com.dortavel.group.entity.JsonGroupMemberListEntity;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupMemberActivity extends BaseActivity {

    private ImageButton backButton;
    private FontTextView titleText;
    GroupMemberListAdapter memberAdapter;
    LinearLayout searchInputLayout, searchClickLayout;
    EditText searchEdit;
    private LinearLayout searchLayout;
    PullToRefreshListView memberListView;
    private int groupId;

    FontTextView actionText;
    private String url, title;
    ArrayList<JsonGroupMemberEntity> members = new ArrayList<>();
    ArrayList<JsonGroupMemberEntity> searchResults = new ArrayList<>();
    private String[] normalMenuItems = new String[]{"邀请新成员", "取消"};
    private String[] memberMenuItems = new String[]{"删除群成员", "取消"};
    /**
     * This array and the next differ only in their third item, set or cancel manager; each backs
     * its own dialog.
     */
    private String[] managerMenuItems = new String[]{"删除群成员", "群组转让", "设为管理员", "取消"};
    private String[] cancelManagerMenuItems = new String[]{"删除群成员", "群组转让", "取消管理员", "取消"};

    /**
     * Created once in initViews and reused, not rebuilt on every click.
     */
    ActionSheetDialog memberMenuDialog, managerMenuDialog, cancelManagerMenuDialog;
    /**
     * Taken from the member-list reply; values 1 and 2 make the batch action visible.
     */
    public int roleType;
    public int maxManagerCount;
    public int maxSetManagerCount;
    ConfirmDialog dialog;
    InputMethodManager inputMethodManager;
    boolean selectMode;
    /**
     * Starts at 1 and is sent as the operation type by submitOperation.
     */
    int actionType = 1;
    private View.OnClickListener clickListener = new MemberClickListener(this);
    private TextView searchCancelText;
    private View emptyView;
    JsonGroupMemberEntity selectedMember;
    boolean isGroupMember = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);

        this.initViews();
        this.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!UserManager.isLogin(this)) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hides the keyboard from the search field as the screen closes.
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.imgbtn_back);
        titleText = (FontTextView) this.findViewById(R.id.tv_title);
        actionText = (FontTextView) this.findViewById(R.id.tv_action);
        searchLayout = (LinearLayout) this.findViewById(R.id.llyt_search);
        searchInputLayout = (LinearLayout) this.findViewById(R.id.llyt_search_input);
        searchClickLayout = (LinearLayout) this.findViewById(R.id.llyt_search_click);
        memberListView = (PullToRefreshListView) this.findViewById(R.id.lv_member_list);
        searchEdit = (EditText) this.findViewById(R.id.et_search);
        searchCancelText = (TextView) findViewById(R.id.tv_search_cancel);
        emptyView = findViewById(R.id.llyt_empty);

        // Load-more starts enabled; parseMemberList turns it off after a non-empty list arrives.
        memberListView.setPullLoadEnable(true);
        memberListView.setPullRefreshEnable(false);

        backButton.setOnClickListener(this.clickListener);
        searchClickLayout.setOnClickListener(this.clickListener);
        actionText.setOnClickListener(clickListener);
        searchCancelText.setOnClickListener(clickListener);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Each sheet gets its own listener class; the dialog style comes from the common module's
        // resources.
        memberMenuDialog = new ActionSheetDialog(this, memberMenuItems, com.dortavel.common.R.style.notitle_dialog);
        memberMenuDialog.setListener(new MemberMenuListener(this));
        managerMenuDialog = new ActionSheetDialog(this, managerMenuItems, com.dortavel.common.R.style.notitle_dialog);
        managerMenuDialog.setListener(new ManagerMenuListener(this));
        cancelManagerMenuDialog = new ActionSheetDialog(this, cancelManagerMenuItems, com.dortavel.common.R.style.notitle_dialog);
        cancelManagerMenuDialog.setListener(new CancelManagerMenuListener(this));
        memberListView.setOnItemClickListener(new MemberItemClickListener(this));
        memberListView.setOnItemLongClickListener(new MemberItemLongClickListener(this));
        searchEdit.addTextChangedListener(new MemberSearchWatcher(this));
    }

    final void showSetManagerDialog() {
        dialog = new ConfirmDialog(GroupMemberActivity.this).setMessage("确定设置该成员为管理员吗？");
        dialog.setListener(new SetManagerDialogListener(this));
        dialog.show();
    }

    final void showCancelManagerDialog() {
        dialog = new ConfirmDialog(GroupMemberActivity.this).setMessage("确定取消该管理员吗？");
        dialog.setListener(new CancelManagerDialogListener(this));
        dialog.show();
    }

    final void showTransferDialog() {
        dialog = new ConfirmDialog(GroupMemberActivity.this).setMessage("确定将群组转让给该成员吗？");
        dialog.setListener(new TransferDialogListener(this));
        dialog.show();
    }

    final void showRemoveDialog() {
        dialog = new ConfirmDialog(GroupMemberActivity.this).setMessage("确定移除该成员吗？");
        dialog.setListener(new RemoveDialogListener(this));
        dialog.show();
    }

    /**
     * Scans members and stops at the first selected one; an empty list gives false.
     */
    final boolean hasSelected() {
        boolean result = false;
        for (int i = 0; i < members.size(); ++i) {
            if (members.get(i).isSelected) {
                result = true;

                break;
            }
        }

        return result;
    }

    private void initData() {
        titleText.setText("群成员");
        actionText.setText("批处理");

        // Without extras, groupId stays 0 and isGroupMember stays false.
        if(getIntent().getExtras()!=null) {
            this.groupId = this.getIntent().getExtras().getInt("GroupId");
            this.url = this.getIntent().getExtras().getString("Url");
            this.title = this.getIntent().getExtras().getString("Title");
            this.isGroupMember = this.getIntent().getExtras().getBoolean("IsGroupMember");
        }

        memberAdapter = new GroupMemberListAdapter(this);
        memberListView.setAdapter(memberAdapter);

        this.loadMembers(true);
    }

    /**
     * newText is used as a case-insensitive regex and searched anywhere in NickName followed
     * directly by UserName. For example, "nab" matches NickName "Anna" with UserName "bob" across
     * the join. An invalid pattern such as "(" throws on the first compile, which is caught, so
     * the adapter gets an empty searchResults. If members is empty, searchResults is cleared but
     * the adapter is not updated.
     */
    private void filterMembers(String newText) {
        searchResults.clear();
        if(members!=null && members.size()>0) {
            try {
                for (int i = 0; i < members.size(); ++i) {
                    Pattern pattern = Pattern.compile(newText, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(members.get(i).NickName + members.get(i).UserName);
                    if (matcher.find())
                        searchResults.add(members.get(i));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            memberAdapter.setData(searchResults, selectMode);
        }
    }

    private void loadMembers(boolean refresh) {
        // The second argument is always true here; MemberListCallback receives the reply.
        GroupApi3.getGroupMembers(groupId, true, new MemberListCallback(this));
    }

    public void showInputMethod() {
        // Toggles the soft keyboard; the hide flag is HIDE_NOT_ALWAYS.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    final void searchMembers(String key) {
        // Server-side search by key; SearchCallback handles the reply.
        GroupMemberApi.searchMembers(groupId, key, new SearchCallback(this));
    }

    final void showConfirmDialog(String content) {
        dialog = new ConfirmDialog(GroupMemberActivity.this).setMessage(content);
        dialog.setListener(new ConfirmActionListener(this));
        dialog.show();
    }

    final void submitOperation(String userIds) {
        // Sends the current actionType with userIds as given.
        GroupApi.operateManager(groupId, actionType, userIds, new OperationCallback(this));
    }

    final void setMemberRole(int userId, int roleType) {
        // Forwards the user id and role type to GroupApi.changeOwner; RoleCallback handles the
        // reply.
        GroupApi.changeOwner(groupId, userId, roleType, new RoleCallback(this));
    }

    /**
     * Returns true only for status 200 with non-null Data and a non-empty List. A 200 reply with
     * null Data falls into the else branch and shows its message. A 200 reply with an empty List
     * returns false and leaves the members and views untouched.
     */
    final boolean parseMemberList(String result) {
        // Logs the raw reply text before parsing.
        Logger.e("GroupMemberActivity", result);

        boolean result_item = false;

        JsonResponse<JsonGroupMemberListEntity, Object> response = new Gson().fromJson(result, new MemberListTypeToken(this).getType());
        if (response.StatsCode == 200 && response.Data != null) {
            if (response.Data.List != null && response.Data.List.size() != 0) {
                memberListView.setVisibility(View.VISIBLE);

                // Replaces the list rather than adding to it, so reloads don't duplicate entries.
                members.clear();
                members.addAll(response.Data.List);
                this.roleType = response.Data.RoleType;
                memberAdapter.setRoleType(roleType);
                this.maxManagerCount = response.Data.MaxManagerCount;
                this.maxSetManagerCount = response.Data.MaxSetManagerCount;
                memberAdapter.setData(members, selectMode);
                memberListView.setEmptyView(emptyView);
                // The whole list arrives in one reply, and load-more is switched off after it.
                memberListView.setPullLoadEnable(false);

                // Roles 1 and 2 see the batch action; any other role hides it.
                if (roleType == 1 || roleType == 2) {
                    actionText.setVisibility(View.VISIBLE);
                } else {
                    actionText.setVisibility(View.GONE);
                }

                result_item = true;
            }
        } else {
            ToastUtils.show(GroupMemberActivity.this, response.Message);
        }

        return result_item;
    }
}
