/*
 * Extends the expert list screen into a multi-select share picker: the user selects experts, sees
 * them as a strip of images, and shares a payload to them. The payload and its type come from the
 * JSON_DATA and SHARE_TYPE extras read in initUI. Each selection flips the entity's flag, adds it
 * to or removes it from the adapter, and refreshSelectedView re-reads the adapter's selection into
 * selectedExperts. The share button builds one-to-one ShareDialog targets from that selection;
 * after a successful share a confirmation shows, and two seconds later the handler opens a chat
 * with the last selected expert, clears the selection, saves a type-15 payload and finishes.
 */
package com.dortavel.im.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.FreeExpertActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.FreeExpertTFGListEntity;
import com.dortavel.im.customNotificationEntity.UserNimInfoEntity;
import com.dortavel.im.module.SelectMemberAdapter;
import com.dortavel.im.widget.ShareDialog;
import com.dortavel.module.FreeExpertAdapter;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChooseFreeExpertActivity extends FreeExpertActivity {
    /**
     * Kept as the context that inner listeners and the handler pass to helpers.
     */
    private ChooseFreeExpertActivity activity = this;
    private FreeExpertAdapter expertAdapter;
    private SelectMemberAdapter selectedAdapter;
    /**
     * Replaced by the adapter's selection on every refresh; share reads it, and the handler takes
     * its last element.
     */
    private LinkedList<FreeExpertTFGListEntity> selectedExperts = new LinkedList<>();
    private AlertDialog shareDialog;
    /**
     * Empty by default, and logShare saves nothing while it is empty.
     */
    protected String jsonData = "";
    protected int shareType = 0;

    @Override
    protected void initAdapter() {
        this.expertAdapter = new FreeExpertAdapter(this.activity, this.expertType);
        this.expertAdapter.setListener(new FreeExpertAdapter.OnItemSelectListener() {
            @Override
            public void onSelect(FreeExpertTFGListEntity freeExpertTFGListEntity, boolean selected) {
                // The new state comes from flipping the entity's own flag.
                freeExpertTFGListEntity.isSelected = !freeExpertTFGListEntity.isSelected;
                if (freeExpertTFGListEntity.isSelected) {
                    ChooseFreeExpertActivity.this.expertAdapter.add(freeExpertTFGListEntity);
                } else {
                    ChooseFreeExpertActivity.this.expertAdapter.remove(freeExpertTFGListEntity);
                }
                // Goes through the overridden onItemClick, which calls the base handling and then
                // refreshes the selected strip.
                ChooseFreeExpertActivity.this.onItemClick(freeExpertTFGListEntity);
            }
        });
        this.xrlvFreeexpert.setAdapter(this.expertAdapter);
    }

    @Override
    protected void initUI() {
        // expertAdapter is used below, so initAdapter must already have created it before this
        // point.
        super.initUI();
        Intent intent = this.getIntent();
        this.jsonData = intent.getStringExtra("JSON_DATA");
        this.shareType = intent.getIntExtra("SHARE_TYPE", 0);
        this.expertAdapter.setSelectMode(true);
        this.xrlvFreeexpert.setPullRefreshEnabled(false);
        this.btnShare.setOnClickListener(this.shareClickListener);
        this.selectedAdapter = new SelectMemberAdapter<>(this.activity, this.selectedExperts);
        this.gvImgs.setAdapter(this.selectedAdapter);
    }

    @Override
    protected void setListData(ArrayList<FreeExpertTFGListEntity> list) {
        this.expertAdapter.setEntities(list);
    }

    @Override
    protected void onItemClick(FreeExpertTFGListEntity freeExpertTFGListEntity) {
        super.onItemClick(freeExpertTFGListEntity);
        this.refreshSelectedView();
    }

    private void share() {
        // Without a network the method returns without any message.
        if (!NetworkUtils.isNetworkAvailable(this.activity)) {
            return;
        }
        if (this.selectedExperts.size() <= 0) {
            IntentNavigator.showToast((Context) this.activity, (Object) "请选择至少一个分享对象！");
            return;
        }
        // The two lists run in parallel, one entry per selected expert in selection order.
        ArrayList<String> neteaseIds = new ArrayList<>();
        ArrayList<UserNimInfoEntity> userInfos = new ArrayList<>();
        for (FreeExpertTFGListEntity expert : this.selectedExperts) {
            neteaseIds.add(expert.NeteaseId);
            UserNimInfoEntity userInfo = new UserNimInfoEntity();
            userInfo.UserId = expert.UserId;
            userInfos.add(userInfo);
        }
        this.showShareDialog(neteaseIds, SessionTypeEnum.P2P.getValue(), userInfos);
    }

    private void showShareDialog(ArrayList<String> neteaseIds, int sessionType, ArrayList<UserNimInfoEntity> userInfos) {
        ShareDialog dialog = new ShareDialog(this.activity, this.jsonData, this.shareType, neteaseIds, sessionType, this.shareDialogListener, userInfos);
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Width is the screen width minus 82dp; for example a 1080px screen at density 3 gives
        // 1080 - 246 = 834px. Height -2 is wrap-content, and the attributes are applied after
        // show().
        attributes.width = this.screenWidth - DensityUtils.dp2px(this.activity, 82.0F);
        attributes.height = -2;
        dialog.getWindow().setAttributes(attributes);
    }

    public ShareDialog.ShareCallback shareDialogListener = new ShareDialog.ShareCallback() {
        @Override
        public void onCancel() {
            // The base click switch is reopened on cancel as well as on success.
            ChooseFreeExpertActivity.this.openClickSwitch = true;
        }

        @Override
        public void onShared() {
            ChooseFreeExpertActivity.this.openClickSwitch = true;
            ChooseFreeExpertActivity.this.showAlreadyShareDialog();
        }
    };

    @TargetApi(17)
    private void showAlreadyShareDialog() {
        // isDestroyed needs API 17, which the annotation declares; it stops a dialog from being
        // shown on a closed activity.
        if (this.activity.isDestroyed()) {
            return;
        }
        // Built once on first use, then reused for later shares.
        if (this.shareDialog == null) {
            this.createShareDialog();
        }
        this.shareDialog.show();
        WindowManager.LayoutParams attributes = this.shareDialog.getWindow().getAttributes();
        attributes.width = this.screenWidth - DensityUtils.dp2px(this.activity, 82.0F);
        attributes.height = -2;
        this.shareDialog.getWindow().setAttributes(attributes);
        // 两秒后关闭提示并进入聊天
        this.handler.sendEmptyMessageDelayed(3, 2000L);
    }

    private void createShareDialog() {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.view_already_share_dialog, null, false);
        this.shareDialog = (new AlertDialog.Builder(this)
                .setTitle((CharSequence) null)
                .setView(view)).create();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message keeps the delayed step from starting a chat and dismissing
        // the dialog after the activity is gone.
        this.handler.removeMessages(3);
        if (this.shareDialog != null && this.shareDialog.isShowing()) {
            this.shareDialog.dismiss();
        }
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msgEntity) {
            super.handleMessage(msgEntity);
            if (msgEntity.what == 3) {
                // Only the expert added last gets a chat opened, even when several were shared to.
                FreeExpertTFGListEntity lastExpert = selectedExperts.getLast();
                IntentNavigator.startP2PChat(activity, lastExpert.NeteaseId, lastExpert.UserName);
                // The local list and the adapter's selection are both cleared before the strip is
                // refreshed, so it hides.
                selectedExperts.clear();
                expertAdapter.clearSelected();
                shareDialog.dismiss();
                refreshSelectedView();
                logShare();
                finish();
            }

        }
    };
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guards by view id, so the listener acts only for the share button.
            if (v.getId() == R.id.btn_share) {
                share();
            }

        }
    };

    private void logShare() {
        // Only share type 15 with a non-empty payload is saved.
        if (this.shareType == 15 && !TextUtils.isEmpty(this.jsonData)) {
            FileUtils.save(this.jsonData);
        }
    }

    private void refreshSelectedView() {
        // The reference is replaced rather than copied into, so later reads see the adapter's own
        // list.
        this.selectedExperts = this.expertAdapter.getSelected();
        if (this.selectedExperts != null && !this.selectedExperts.isEmpty()) {
            this.rlytSelChat.setVisibility(View.VISIBLE);
            // One column per expert keeps the grid on a single row inside the horizontal scroller.
            this.gvImgs.setNumColumns(this.selectedExperts.size());
            int width = DensityUtils.dp2px(this.activity, 50.0F);
            // Example: 3 experts at density 2 give 3 × 100 = 300px. The height of 50 is in dp,
            // like the item width.
            width = width * this.selectedExperts.size();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, DensityUtils.dp2px(this.activity, 50.0F));
            this.gvImgs.setLayoutParams(params);
            // Scrolls to the newest selection at the end.
            this.hsvImage.fullScroll(View.FOCUS_RIGHT);
            this.selectedAdapter.setItems(this.selectedExperts);
        } else {
            // The strip is hidden when nothing is selected.
            this.rlytSelChat.setVisibility(View.GONE);
        }
    }
}
