/*
 * Group settings screen. It reads the group id, the nearby-display flag and the owner flag from
 * the intent extras. It can ask the server to flip whether the group is shown nearby, and it can
 * dissolve the group after a confirm dialog. On the back key, returnResult hands isChanged and
 * isShowNearby back to the caller as they stand at that moment.
 */
package com.dortavel.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.util.UserManager;
import com.dortavel.dongdong.R;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FontTextView;

public class GroupManageActivity extends BaseActivity {
    private ImageButton backButton;
    private FontTextView titleText;
    private RelativeLayout memberManageLayout, nearbyGroupLayout;
    private int groupId;
    private String url, title;
    boolean isShowNearby;
    /**
     * While false, returnResult sets no result, so the caller gets the default result code.
     */
    boolean isChanged = false;
    ImageView nearbyGroupIcon;
    Button dissolveButton;
    ConfirmDialog dialog;
    /**
     * Built once when the field is initialised and shared by the back button, both rows, the
     * dissolve button and the nearby icon.
     */
    private View.OnClickListener clickListener = new ManageClickListener(this);
    private boolean isOwner=false;//是否群主

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manage);
        this.initViews();
        this.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the screen closes as soon as the user is no longer logged
        // in.
        if (!UserManager.isLogin(this)) {
            this.finish();
        }
    }

    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.imgbtn_back);
        titleText = (FontTextView) this.findViewById(R.id.tv_title);
        memberManageLayout = (RelativeLayout) this.findViewById(R.id.rlyt_group_member_manager);
        nearbyGroupLayout = (RelativeLayout) this.findViewById(R.id.rlyt_show_nearby_group);
        nearbyGroupIcon = (ImageView) this.findViewById(R.id.iv_show_nearby_group);
        dissolveButton = (Button) findViewById(R.id.btn_dissolve_group);

        backButton.setOnClickListener(clickListener);
        memberManageLayout.setOnClickListener(clickListener);
        nearbyGroupLayout.setOnClickListener(clickListener);
        dissolveButton.setOnClickListener(clickListener);
    }

    private void initData() {
        titleText.setText("群设置管理");
        // If there are no extras, groupId stays 0, the flags stay false and the nearby icon gets
        // no listener.
        if(getIntent().getExtras()!=null) {
            this.groupId = this.getIntent().getExtras().getInt("GroupId");
            this.isShowNearby = this.getIntent().getExtras().getBoolean("IsShowNearby");
            this.url = this.getIntent().getExtras().getString("Url");
            this.title = this.getIntent().getExtras().getString("Title");
            this.isOwner = this.getIntent().getExtras().getBoolean("isOwner");
            //根据 是否群主（当前登录人） 来显示按钮
            if (isOwner == false)
                dissolveButton.setVisibility(View.GONE);

            // The icon's selected state mirrors the current flag.
            nearbyGroupIcon.setSelected(isShowNearby);
            nearbyGroupIcon.setOnClickListener(clickListener);
        }
    }

    final void showDissolveDialog() {
        dialog = new ConfirmDialog(GroupManageActivity.this).setMessage("确定要解散此群吗？");
        dialog.setListener(new DissolveDialogListener(this));
        dialog.show();
    }

    /**
     * Only when isChanged is true does this set RESULT_OK with IsChange and IsShowNearby extras.
     */
    final void returnResult() {
        if (isChanged) {
            Intent intent = new Intent();
            intent.putExtra("IsChange", isChanged);
            intent.putExtra("IsShowNearby", isShowNearby);
            GroupManageActivity.this.setResult(RESULT_OK, intent);
        }

        return;
    }

    final void toggleNearby() {
        // Sends the negated flag without changing isShowNearby here; ToggleNearbyCallback receives
        // the reply.
        GroupApi.setShowNearby(groupId, !isShowNearby, new ToggleNearbyCallback(this));
    }

    final void dissolveGroup() {
        // DissolveCallback handles the server reply.
        GroupApi.dismissGroup(groupId, new DissolveCallback(this));
    }

    /**
     * Re-enables the dissolve button and restores its label.
     */
    final void resetDissolveButton() {
        dissolveButton.setEnabled(true);
        dissolveButton.setText("解散此群");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts back so the result is set before finish; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.returnResult();
            this.finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Closes this screen when the activity started with request code 33 returns RESULT_OK.
        if (requestCode == 33 && resultCode == RESULT_OK) {
            finish();
        }
    }

}
