/*
 * Group settings screen that lets the user open the group-info editor, switch whether the group
 * shows nearby, and dissolve the group. The launch extras supply the group id, the starting nearby
 * flag and the owner flag, while the fields handed to the editor come from the shared
 * AppContext.toManagerGroupInfo. Toggling and dissolving both call GroupApi with StringObserver
 * callbacks. Each callback first returns early if the activity is dead, then parses a JsonResponse
 * and checks for StatsCode 200. A successful toggle sets IsChange, and leaving by the back button
 * or the back key passes that change to the caller through updateData before finishing.
 */
package com.dortavel.dongdong.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.FontTextView;

/**
 * 群设置管理
 *
 */
public class GroupManageActivity extends BaseActivity {
    /**
     * 输出LOG用的标记
     */
    private static final String TAG = "GroupManageActivity";

    /**
     * 返回按钮
     */
    private ImageButton imgbtn_back;
    /**
     * 标题
     */
    private FontTextView tv_title;
    /**
     * 群成员管理
     */
    private RelativeLayout rlyt_group_member_manager;
    /**
     * 在附近展示
     */
    private RelativeLayout rlyt_show_nearby_group;
    /**
     * 在附近展示
     */
    private ImageView iv_show_nearby_group;
    /**
     * 解散此群
     */
    private Button btn_dissolve_group;

    /**
     * 是否在附近展示
     */
    private boolean IsShowNearby;
    /**
     * 群Id
     */
    private int groupId;
    /**
     * 标题
     */
    private String Title;
    /**
     * 链接地址
     */
    private String Url;
    /**
     * 解散dialog
     */
    private CommonDialog deleteDialog;
    /**
     * 是否修改过
     */
    private boolean IsChange = false;

    /**
     * Read from the launch extras; when false, the dissolve button is hidden, so only owners can
     * reach showDeleteDialog.
     */
    private boolean isOwner = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manage);
        // InitUI must run before InitData, because InitData writes to views that InitUI looks up.
        InitUI();
        InitData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is checked on every resume, not only on creation, so the screen closes if the
        // session ended while it was in the background.
        if (!UserSessionUtil.isLoggedIn(this)) {
            finish();
        }
    }

    /**
     * 初始化ui控件
     */
    private void InitUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        rlyt_group_member_manager = (RelativeLayout) findViewById(R.id.rlyt_group_member_manager);
        rlyt_show_nearby_group = (RelativeLayout) findViewById(R.id.rlyt_show_nearby_group);
        iv_show_nearby_group = (ImageView) findViewById(R.id.iv_show_nearby_group);
        btn_dissolve_group = (Button) findViewById(R.id.btn_dissolve_group);


        // The nearby row's image view is not wired here; InitData attaches its listener, and only
        // when launch extras exist.
        imgbtn_back.setOnClickListener(clickListener);
        rlyt_group_member_manager.setOnClickListener(clickListener);
        rlyt_show_nearby_group.setOnClickListener(clickListener);
        btn_dissolve_group.setOnClickListener(clickListener);
    }

    /**
     * 初始化UI响应事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int viewId = v.getId();

            switch (viewId) {
                //返回
                case R.id.imgbtn_back:
                    // updateData runs before finish so the caller still receives the result;
                    // onKeyDown uses the same pair for the hardware back key.
                    updateData();
                    finish();
                    break;
                //群成员管理
                case R.id.rlyt_group_member_manager:

                    // toManagerGroupInfo is shared static state that this class only reads; when
                    // it is null, the tap does nothing.
                    if (AppContext.toManagerGroupInfo == null) {
                        return;
                    }

                    //审核状态为2，提示信息正在审核中
                    if (AppContext.toManagerGroupInfo.GroupStatus == 2) {
                        IntentNavigator.showToast(GroupManageActivity.this, "\u60a8\u7684\u8d44\u6599\u6b63\u5728\u5ba1\u6838\u4e2d\uff0c\u8bf7\u52ff\u91cd\u590d\u7f16\u8f91");
                    } else {
                        /*
                         * 如果未审核状态，则显示编辑信息页面
                         */
                        IntentNavigator.startEditGroupInfo(GroupManageActivity.this,
                                AppContext.toManagerGroupInfo.GroupId, AppContext.toManagerGroupInfo.GroupName, AppContext.toManagerGroupInfo.GroupImage,
                                AppContext.toManagerGroupInfo.GroupIntro, AppContext.toManagerGroupInfo.LocationName, AppContext.toManagerGroupInfo.LocationType,
                                AppContext.toManagerGroupInfo.Lng, AppContext.toManagerGroupInfo.Lat, AppContext.toManagerGroupInfo.GroupType, AppContext.toManagerGroupInfo.GroupTypeName,
                                AppContext.toManagerGroupInfo.Grade, AppContext.toManagerGroupInfo.MemberLimit);
                    }
                    break;
                //在附近展示
                case R.id.iv_show_nearby_group:
                    // This case is reached from the image view whose listener InitData attaches,
                    // not from the row around it.
                    ShowInVicinity();
                    break;
                //解散此群
                case R.id.btn_dissolve_group:
                    showDeleteDialog();
                    break;

            }
        }
    };

    /**
     * 加载初始化数据
     */
    private void InitData() {
        tv_title.setText("\u7fa4\u8bbe\u7f6e\u7ba1\u7406");
        // Without extras, every field keeps its default (groupId 0, both flags false), and the
        // nearby toggle gets no click listener.
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getInt("GroupId");
            IsShowNearby = getIntent().getExtras().getBoolean("IsShowNearby");
            Url = getIntent().getExtras().getString("Url");
            Title = getIntent().getExtras().getString("Title");
            isOwner = getIntent().getExtras().getBoolean("isOwner");
            if (!isOwner) {
                btn_dissolve_group.setVisibility(View.GONE);
            }
            // The toggle's selected state always mirrors IsShowNearby, which starts from the extra
            // and changes only after a 200 reply.
            iv_show_nearby_group.setSelected(IsShowNearby);
            iv_show_nearby_group.setOnClickListener(clickListener);
        }
    }

    /**
     * 显示确定解散此群dialog
     */
    private void showDeleteDialog() {
        // A new dialog is built on each tap and kept in deleteDialog so both callbacks can dismiss
        // it.
        deleteDialog = new CommonDialog(GroupManageActivity.this)
                .setContent("\u786e\u5b9a\u8981\u89e3\u6563\u6b64\u7fa4\u5417\uff1f");
        deleteDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {

                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                //解散群
                DismissTribe();

                // The button is disabled and relabelled while the request is pending, which blocks
                // repeat taps; resetDissolveButton restores it when the request answers or fails.
                btn_dissolve_group.setText("\u89e3\u6563\u4e2d");
                btn_dissolve_group.setEnabled(false);

            }

            @Override
            public void clickCancel() {

                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
            }
        });

        deleteDialog.show();
    }

    /**
     * 更新数据
     */
    private void updateData() {
        // A result is set only after a successful toggle; otherwise the caller gets the default
        // canceled result.
        if (IsChange) {
            Intent intent = new Intent();
            intent.putExtra("IsChange", IsChange);
            intent.putExtra("IsShowNearby", IsShowNearby);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * 是否在附近展示
     */
    private void ShowInVicinity() {
        // The target value is computed once and captured, so the callback commits exactly what was
        // requested. Example: if IsShowNearby is false, requestedShowNearby is true; on a 200
        // reply, IsShowNearby becomes true and IsChange true, and on failure both stay as they
        // were.
        final boolean requestedShowNearby = !IsShowNearby;
        GroupApi.setShowNearby(groupId, requestedShowNearby, new StringObserver() {
            @Override
            public void onNext(String json) {
                // The reply can arrive after the screen has gone, so the view updates are skipped
                // in that case.
                if (LifecycleUtils.isActivityDead(GroupManageActivity.this)) {
                    return;
                }
                JsonResponse<Object, Object> jsonResponse = new Gson().fromJson(json, new TypeToken<JsonResponse<Object, Object>>() {
                }.getType());
                if (jsonResponse.StatsCode == 200) {
                    IsChange = true;

                    IsShowNearby = requestedShowNearby;
                    iv_show_nearby_group.setSelected(IsShowNearby);
                } else {
                    // On a non-200 reply, the image is set back to the unchanged flag and the
                    // server's message is shown.
                    iv_show_nearby_group.setSelected(IsShowNearby);
                    IntentNavigator.showToast(GroupManageActivity.this, jsonResponse.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(GroupManageActivity.this)) {
                    return;
                }
                // A network failure also resets the image to the current flag, since IsShowNearby
                // was never changed.
                iv_show_nearby_group.setSelected(IsShowNearby);
                NetworkUtils.showNetworkError(GroupManageActivity.this);
            }
        });
    }

    /**
     * 解散群
     */
    private void DismissTribe() {
        GroupApi.dismissGroup(groupId, new StringObserver() {
            @Override
            public void onNext(String json) {
                if (LifecycleUtils.isActivityDead(GroupManageActivity.this)) {
                    return;
                }
                JsonResponse<Object, Object> jsonResponse = new Gson().fromJson(json, new TypeToken<JsonResponse<Object, Object>>() {
                }.getType());
                // On success the code flags the group list for refresh, returns RESULT_OK with an
                // empty intent (so it has no IsChange extra), and finishes.
                if (jsonResponse.StatsCode == 200) {
                    IntentNavigator.showToast(GroupManageActivity.this, jsonResponse.Message);
                    AppContext.isRefreshMyGroupList = true;
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    IntentNavigator.showToast(GroupManageActivity.this, jsonResponse.Message);
                }
                // This runs after both branches, so the button is restored even on the success
                // path that finishes the screen.
                resetDissolveButton();
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(GroupManageActivity.this)) {
                    return;
                }
                resetDissolveButton();
                NetworkUtils.showNetworkError(GroupManageActivity.this);
            }
        });
    }

    /**
     * Undoes the disabled, relabelled state that the confirm handler in showDeleteDialog puts on
     * the button.
     */
    private void resetDissolveButton() {
        btn_dissolve_group.setEnabled(true);
        btn_dissolve_group.setText("\u89e3\u6563\u6b64\u7fa4");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Follows the same path as the on-screen back button, and returns true so the key is
            // consumed and the default back handling does not run.
            updateData();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //请求码33返回成功时关闭本页
        if (requestCode == 33 && resultCode == RESULT_OK) {
            // An OK result for request code 33 closes this screen as well.
            finish();
        }
    }
}
