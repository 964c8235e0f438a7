/*
 * Shows one group's shared files as a paged, searchable list and starts downloads, deletions and
 * uploads from it. loadDownloadList fetches a page through GroupFileApi with the static groupId,
 * the search text, pageIndex, fileId and userId. Refresh, load-more, search edits, deletes and
 * GroupFileRefreshEvent posts each set pageIndex before calling it. Tapping a row opens an action
 * sheet that leads either to a space and network check before a JSON download record is handed to
 * the upload/download screen, or to a delete confirmation. Files picked in SelectFileActivity
 * return in onActivityResult, are filtered, stored as local upload records and passed to the
 * upload service.
 */
package com.dortavel.groupfile.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dortavel.api.GroupFileApi;
import com.dortavel.api.ManagedCallback;
import com.dortavel.base.BaseAppCompatFragmentActivity;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger;
import com.dortavel.common.util.MemoryInfo;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.util.file.StorageUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dao.local.access.FileRecordDao;
import com.dortavel.dao.local.entity.FileRecord;
import com.dortavel.dao.local.entity.LocalUser;
import com.dortavel.dongdong.R;
import com.dortavel.groupfile.adapter.GroupFileDownloadListAdapter;
import com.dortavel.groupfile.entity.DownLoadInfoEntity;
import com.dortavel.groupfile.entity.GroupDeleteEntity;
import com.dortavel.groupfile.event.GroupFileRefreshEvent;
import com.dortavel.groupfile.service.GroupFileDownloadService;
import com.dortavel.groupfile.util.TimeUtils;
import com.dortavel.library.entity.SelFileFolderEntity;
import com.dortavel.library.ui.SelectFileActivity;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.util.UserManager;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class GroupFileDownloadListActivity extends BaseAppCompatFragmentActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.imgv_upload_or_download_list)
    ImageView imgvUploadOrDownloadList;
    @BindView(R.id.rcly_download)
    XRecyclerView rclyDownload;
    @BindView(R.id.imgv_upload)
    ImageView imgvUpload;
    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.llyt_input)
    LinearLayout llytInput;
    @BindView(R.id.llyt_search)
    LinearLayout llytSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.lv_load_view)
    LoadingView lvLoadView;

    /**
     * Tag passed to Logger when onDestroy stops the download service.
     */
    private final String logTag = "GroupFileDownloadListActivity";
    /**
     * Message codes for handler; msgDelayed leads to no work, while msgResetSearch reloads the
     * list after search is cancelled.
     */
    private final int msgDelayed = 5;
    private final int msgResetSearch = 6;
    private final String[] pickerOptions = new String[]{"本地文件", "相册", "视频", "取消"};
    /**
     * Zero-based page being shown: a response for page 0 replaces the list and higher pages
     * append. fileId and userId come from the launching intent, default to 0, and go with every
     * list request.
     */
    int pageIndex = 0,fileId=0;
    /**
     * Static, so it is shared by every instance of this activity. initViews sets it from the
     * GroupId extra and onDestroy resets it to 0. It scopes list requests, local record queries,
     * built records and the upload broadcast.
     */
    public static int groupId;
    /**
     * Rows shown by adapter and indexed by row clicks. Page-0 responses replace this reference, so
     * adapter.setData must follow each change to keep the adapter and click lookups on the same
     * list.
     */
    List<DownLoadInfoEntity> downloadList = new ArrayList<>();
    GroupFileDownloadListAdapter adapter;
    protected InputMethodManager inputMethodManager;
    ActionSheetDialog actionDialog;
    PopupWindow uploadPopup;
    /**
     * Rebuilt on each use; each field holds only the most recent dialog.
     */
    ConfirmDialog deleteDialog,networkDialog;
    private int userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colour 0 is fully transparent, so the window paints no background of its own behind the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.activity_group_file_download);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; without it refreshDownloadList would receive no
        // events.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the shared group id when this screen goes away.
        groupId = 0;
        // Drops a pending delayed search reset so it cannot reload the list after destruction.
        handler.removeCallbacksAndMessages(null);
        inputMethodManager.hideSoftInputFromWindow(tvCancel.getWindowToken(), 0);
        // The download service is stopped only when an instance exists and reports no download in
        // progress; an active download keeps it running after this screen closes.
        if (GroupFileDownloadService.getInstance() != null)
            if (!GroupFileDownloadService.getInstance().isDownloading()) {
                IntentNavigator.stopGroupFileDownloadService(this);
                Logger.log(logTag, "停止下载");
            }
    }

    /**
     * Delivered on the main thread, so the adapter can be touched directly; each event reloads
     * from page 0 without the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDownloadList(GroupFileRefreshEvent eb) {

        pageIndex = 0;
        loadDownloadList(false);
    }

    private void initViews() {
        tvTitle.setText("群文件");
        if (getIntent() != null) {
            // Missing extras leave all three ids at 0.
            groupId = getIntent().getIntExtra("GroupId", 0);
            fileId=getIntent().getIntExtra("FileId",0);
            userId=getIntent().getIntExtra("UserId",0);
        }
        //获取输入法
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rclyDownload.setLayoutManager(linearLayoutManager);
        adapter = new GroupFileDownloadListAdapter(this,downloadList);
        rclyDownload.setAdapter(adapter);
        // The first load shows the loading dialog; later reloads rely on the list's own refresh
        // and load-more indicators.
        loadDownloadList(true);
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs on every edit, including the setText("") calls made when search opens or is
            // cancelled, and always restarts at page 0 with the trimmed text as the query.
            @Override
            public void afterTextChanged(Editable s) {
                pageIndex = 0;
                loadDownloadList(false);
            }
        });
        rclyDownload.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadDownloadList(false);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request because loadDownloadList reads
                // pageIndex; the response for that page is then appended.
                pageIndex++;
                loadDownloadList(false);
            }
        });
        adapter.setOnItemClickListener(new GroupFileDownloadListAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {//文件（下载）列表点击事件
                // position indexes downloadList directly, which matches the rows as long as the
                // adapter was given this same list.
                showFileActions(downloadList.get(position));
            }
        });


    }

    /**
     * 停止刷新
     */
    final void stopRefreshing() {
        // Both completions are signalled because the callback does not know whether a refresh or a
        // load-more started the request.
        if (rclyDownload != null) {
            rclyDownload.refreshComplete();
            rclyDownload.loadMoreComplete();
        }
    }

    /**
     * 下载文件列表
     */
    public void loadDownloadList(boolean isProgress) {
        if (isProgress)createLoadingDialog(GroupFileDownloadListActivity.this,"加载中");
        // Captured so onSuccess can tell whether pageIndex moved while this request was in flight.
        final int requestedPage = pageIndex;
        GroupFileApi.getFileList(groupId, etText.getText().toString().trim(), pageIndex, 0, fileId,userId, new ManagedCallback<List<DownLoadInfoEntity>>(GroupFileDownloadListActivity.this) {
            @Override
            public void onSuccess(List<DownLoadInfoEntity> datas) {
                // Indicators stop before the staleness check, so even an ignored response ends the
                // spinner and the dialog.
                stopRefreshing();
                cancelLoadingDialog();
                // A response for a page other than the current one is outdated and ignored.
                if (requestedPage != pageIndex) return;
                // Page 0 starts a new list rather than clearing the old one. Example: a refresh
                // returning 10 items shows exactly those 10; a following page 1 returning 10 grows
                // the list to 20.
                if (pageIndex == 0) {
                    downloadList = new ArrayList<>();
                }
                // A null body adds nothing but still pushes the current list to the adapter.
                if (datas != null) downloadList.addAll(datas);
                adapter.setData(downloadList);

            }

            @Override
            public void onFailure(Call<List<DownLoadInfoEntity>> call, Throwable t) {
                // Both paths stop the indicators and close the dialog, so the list never stays in
                // a loading state; a failed later page is asked for again on the next load.
                super.onFailure(call, t);
                if (pageIndex > 0) pageIndex--;
                stopRefreshing();
                cancelLoadingDialog();

            }
        });
    }


    @OnClick({R.id.iv_back, R.id.imgv_upload_or_download_list, R.id.imgv_upload, R.id.llyt_input,R.id.llyt_search, R.id.tv_cancel})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.imgv_upload_or_download_list://下载列表或上传列表

                // Opens the upload/download screen with no download info and tab 0.
                IntentNavigator.startUploadAndDownload(this, "", 0);
                break;
            case R.id.imgv_upload://上传按钮
                showUploadPopup(imgvUpload);
                break;
            case R.id.llyt_input:

                break;
            case R.id.llyt_search://搜索
                // Swaps the search bar for the text box and clears it; the cleared text fires the
                // watcher, which reloads page 0 with an empty query.
                llytSearch.setVisibility(View.GONE);
                llytInput.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                etText.setFocusable(true);
                etText.setFocusableInTouchMode(true);
                etText.requestFocus();
                etText.setText("");
                inputMethodManager.toggleSoftInput(0, 2);
                break;
            case R.id.tv_cancel://取消
                // Restores the search bar and clears the text, which reloads page 0 at once
                // through the watcher. A second reload follows one second later through
                // msgResetSearch, using whatever pageIndex is current then.
                llytSearch.setVisibility(View.VISIBLE);
                llytInput.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                etText.setText("");
                etText.clearFocus();
                handler.sendEmptyMessageDelayed(msgResetSearch, 1000);
                inputMethodManager.hideSoftInputFromWindow(tvCancel.getWindowToken(), 0);
                break;
        }
    }


    /**
     * Built while the activity is constructed on the main thread, so messages run on the main
     * looper. Returning false leaves each message to Handler's own handleMessage.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msgDelayed:
                    break;
                case msgResetSearch:
                    loadDownloadList(false);
                    break;
            }
            return false;
        }
    });


    /**
     * 显示上传菜单
     */
    protected void showUploadPopup(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popVIew = layoutInflater.inflate(R.layout.activity_group_file_download_pop, null);
        LinearLayout llytPicture = (LinearLayout) popVIew.findViewById(R.id.llyt_picture);
        LinearLayout llytVideo = (LinearLayout) popVIew.findViewById(R.id.llyt_video);
        LinearLayout llytLoacl = (LinearLayout) popVIew.findViewById(R.id.llyt_loacl_file);
        // A new popup is built on every tap; uploadPopup keeps only the latest so the local-file
        // option can dismiss it.
        uploadPopup = new PopupWindow(popVIew, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        uploadPopup.setFocusable(true);
        uploadPopup.setOutsideTouchable(true);
        // With a background set, focusable and outside-touchable let a touch outside the popup
        // dismiss it.
        uploadPopup.setBackgroundDrawable(new BitmapDrawable());
        // Placed from the window's top-right corner, 15 px in from the right edge and down by the
        // anchor's height plus 30 dp converted to pixels.
        uploadPopup.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 15, view.getHeight() + DensityUtils.dip2px(this, 30.0F));
        llytPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        llytVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        llytLoacl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1001 is the one onActivityResult checks before reading the picked
                // files.
                uploadPopup.dismiss();
                Intent intent = new Intent(GroupFileDownloadListActivity.this, SelectFileActivity.class);
                intent.putExtra("Requestcode", 1);
                startActivityForResult(intent, 1001);

            }
        });
    }

    /**
     * 文件操作动作
     *
     * @param entity
     */
    private void showFileActions(DownLoadInfoEntity entity) {
        // No actions are offered without a logged-in user.
        if (UserManager.getLoginUser(this) == null)
            return;
        String strTitles[] = null;

        // The sheet has three entries with delete permission and two without; position 0 is view
        // or download and the last entry is cancel.
        if (entity.isDownload) {
            strTitles = entity.DeletePermissions ?
                    new String[]{"查看", "删除", "取消"} : new String[]{"查看", "取消"};
        } else {
            strTitles = entity.DeletePermissions ?
                    new String[]{"下载", "删除", "取消"} : new String[]{"下载", "取消"};
        }
        actionDialog = new ActionSheetDialog(GroupFileDownloadListActivity.this, strTitles
                , com.dortavel.common.R.style.notitle_dialog);
        actionDialog.setOnItemClickListener(new ActionSheetDialog.DialogItemOnClickListener() {
            @Override
            public void itemClick(int pos) {
                // Position 0 starts a download only for a file not yet downloaded.
                if (pos == 0) {
                    if (!entity.isDownload) { //未下载
                        downloadFile(entity);
                    }
                } else if (pos == 1) {
                    // Without delete permission position 1 is the cancel entry, so this check
                    // keeps it from deleting.
                    if (entity.DeletePermissions)
                        confirmDelete(entity.FileId);
                }
            }
        });
        actionDialog.show();
    }


    /**
     * 下载确认
     */
    private void downloadFile(DownLoadInfoEntity entity) {

        // Requires the file size plus 1024*1024*20 (20,971,520) to fit in the reported free space,
        // in whatever unit both share. Example: a file of 1,000,000 is refused when 21,000,000 is
        // free, because 21,971,520 is larger.
        if (entity.FileSize + (1024 * 1024 * 20) > StorageUtils.getSdAvailableSize()) {
            ToastUtils.showToast(this, "手机sd卡剩余空间不足,无法下载");

        } else {
            int networkState = NetworkUtils.getNetworkType(this);
            // 0 shows a no-network message and 2, 3 and 4 ask for confirmation first. Any other
            // value, such as 1, starts the download at once. Case order does not matter because
            // every case breaks.
            switch (networkState) {
                case 0:
                    ToastUtils.showToast(this, "没有网络");
                    break;
                default:
                    // The Gson-serialized record is passed as the download info, together with tab
                    // 1.
                    IntentNavigator.startUploadAndDownload(this, new Gson().toJson(buildDownloadRecord(entity)), 1);
                    break;
                case 2:
                case 3:
                case 4:
                    showNetworkConfirm("当前使用移动网络，确定要下载？", entity);
                    break;
            }
        }

    }

    /**
     * 显示网络确认框
     */
    private void showNetworkConfirm(String info, DownLoadInfoEntity entity) {
        networkDialog = new ConfirmDialog(this).setMessage(info);
        networkDialog.setOnConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void OK() {
                // Same hand-off as the direct path; Cancel has nothing to undo because no record
                // was built yet.
                IntentNavigator.startUploadAndDownload(GroupFileDownloadListActivity.this, new Gson().toJson(buildDownloadRecord(entity)), 1);
            }

            @Override
            public void Cancel() {

            }
        });
        networkDialog.show();
    }

    /**
     * 文件是否已下载
     */
    final boolean isFileDownloaded(DownLoadInfoEntity entity) {
        // Searches the local records of type 1 for the logged-in user and the current group for a
        // matching file id; with no user or no records the result is false.
        boolean flag = false;
        LocalUser localUser = UserManager.getLoginUser(this);
        if (localUser == null) return flag;
        List<FileRecord> downloadList = new FileRecordDao().queryRecords(1, localUser.getUserId(), groupId);
        if (downloadList != null)
            for (FileRecord info : downloadList)
                if (info.getFileId() == entity.FileId) {
                    flag = true;
                    break;
                }
        return flag;
    }

    /**
     * 创建下载记录
     */
    final FileRecord buildDownloadRecord(DownLoadInfoEntity entity) {
        // The new record has nothing completed, state 1 and an upload time formatted by TimeUtils.
        // The user id falls back to 0 when nobody is logged in.
        FileRecord record = new FileRecord();
        record.setFileId(entity.FileId);
        record.setCompletedSize(0L);
        record.setFileSize(entity.FileSize);
        record.setFileName(entity.FileName);
        record.setGroupId(groupId);
        record.setState(1);
        record.setUploadTime(TimeUtils.formatTime(entity.UploadTime));
        record.setFileUrl(entity.DownloadUrl);
        record.setUserId(UserManager.getLoginUser(this) == null ? 0 : UserManager.getLoginUser(this).getUserId());
        record.setUserName(entity.UserName);
        return record;
    }

    /**
     * 删除确认
     *
     * @param fileId 文件Id
     */
    private void confirmDelete(int fileId) {
        deleteDialog = new ConfirmDialog(this).setMessage("确定要删除该文件吗？");
        deleteDialog.setOnConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void OK() {
                // Only OK deletes; fileId is the id captured from the tapped entry.
                deleteFile(fileId);

            }

            @Override
            public void Cancel() {

            }
        });
        deleteDialog.show();
    }

    /**
     * 删除文件
     *
     * @param fileId 文件Id
     */
    private void deleteFile(int fileId) {
        GroupFileApi.deleteFile(fileId,new ManagedCallback<GroupDeleteEntity>(this) {
            @Override
            public void onSuccess(GroupDeleteEntity entity) {
                ToastUtils.showToast(GroupFileDownloadListActivity.this, "删除成功");
                // After a delete the list restarts at page 0 with the loading dialog, so the
                // removed file drops out.
                pageIndex = 0;
                loadDownloadList(true);
            }


            @Override
            public void onFailure(Call<GroupDeleteEntity> call, Throwable t) {
                super.onFailure(call, t);
                // On failure the list is left as it was.
                ToastUtils.showToast(GroupFileDownloadListActivity.this, "删除失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the 1001 request from the local-file option, and only when the picker
        // reported OK.
        if (requestCode == 1001 && resultCode == RESULT_OK) { //回填上传数据
            LocalUser localUser = UserManager.getLoginUser(this);
            if (localUser != null) {
                List<SelFileFolderEntity> selectedFolderList = (List<SelFileFolderEntity>) data.getSerializableExtra("result");
                FileRecordDao dao = new FileRecordDao();
                // Existing upload records (type 2) for this user and group; they are used both to
                // skip duplicates and to have their states updated below.
                List<FileRecord> uploadList = dao.queryRecords(2, localUser.getUserId(), groupId);       //所有上传列表
                List<FileRecord> downloadUploadingList = new ArrayList<>();  //最终上传列表
                if (selectedFolderList != null && selectedFolderList.size() > 0) {
                    // Each picked item becomes an upload record with state -1, file id 0, zeroed
                    // progress and positions, and its local path in fileUrl.
                    for (int i = 0; i < selectedFolderList.size(); i++) {
                        FileRecord record = new FileRecord();
                        record.setUserId(localUser.getUserId());
                        record.setProgress(0);
                        record.setStartPosition(0L);
                        record.setEndPosition(0L);
                        record.setFileSize(selectedFolderList.get(i).size);
                        record.setCompletedSize(0L);
                        record.setFileUrl(selectedFolderList.get(i).ImageUrl);
                        record.setType(2);
                        record.setState(-1);
                        record.setFileId(0);
                        record.setFileName(selectedFolderList.get(i).FolderName);
                        record.setGroupId(groupId);
                        downloadUploadingList.add(record);
                    }
                    int existCount = uploadList != null ? uploadList.size() : 0;
                    if (downloadUploadingList.size() > 0) {
                        // At least one pass, so the existence and name checks also run when nothing exists yet.
                        for (int i = 0; i < Math.max(existCount, 1); i++) {
                            for (int j = 0; j < downloadUploadingList.size(); j++) {
                                // A candidate is dropped if its path matches an existing upload,
                                // if its file is missing, or if its trimmed name has 50 or more
                                // characters (49 passes). remove(j--) keeps j on the next
                                // candidate. Example: with picks A, B, C where B matches existing
                                // record 0, the i=0 pass removes B and leaves A, C.
                                if (i < existCount && uploadList.get(i).getFileUrl().equals(downloadUploadingList.get(j).getFileUrl())) {
                                    ToastUtils.showToast(this, "文件《" + uploadList.get(i).getFileName() + "》 已在上传文件列表");
                                    downloadUploadingList.remove(j--);
                                } else if (!FileUtils.isFileExists(downloadUploadingList.get(j).getFileUrl())) { //上传文件是否存在
                                    ToastUtils.showToast(this, "文件《" + downloadUploadingList.get(j).getFileName() + "》 不存在");
                                    downloadUploadingList.remove(j--);
                                } else if (downloadUploadingList.get(j).getFileName().trim().length() >= 50) {
                                    ToastUtils.showToast(this, "文件名不能超过50个字");
                                    downloadUploadingList.remove(j--);
                                }

                            }
                        }
                    }
                    // If every pick was filtered out, nothing is written and no service is started
                    // or notified.
                    if (downloadUploadingList.size() == 0)
                        return;

                    //数据库处理
                    if (uploadList != null) {
                        // Existing uploads in state 1 move to state 2 before the new records are
                        // inserted.
                        for (int i = 0; i < uploadList.size(); i++) {
                            if (uploadList.get(i).getState() == 1)
                                uploadList.get(i).setState(2);
                        }
                    }
                    dao.updateRecords(uploadList);
                    dao.insertRecords(downloadUploadingList);

                    //数据库填充后，处理服务
                    //启动上传服务
                    if (!MemoryInfo.isServiceRunning(GroupFileDownloadListActivity.this, "com.dortavel.groupfile.service.GroupFileUploadService")) {
                        IntentNavigator.startGroupFileUpload(this, localUser.getUserId(), groupId, 0, "", "", 0);
                    } else {//发送适配器改变的广播发消息
                        sendUploadBroadcast(localUser.getUserId(), 0, "", "", 0);
                    }
                    // Either way the upload/download screen then opens on tab 0.
                    IntentNavigator.startUploadAndDownload(this, "", 0);


                }
            }

        }
    }

    /**
     * 发送适配器改变的广播
     */
    private void sendUploadBroadcast(int userId, int fileId, String fileName, String localFile, int state) {
        // Sends action_setdata_upload with six extras: the five arguments plus the current
        // groupId.
        Intent intent = new Intent("action_setdata_upload");
        intent.putExtra("userId", userId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("fileId", fileId);
        intent.putExtra("fileName", fileName);
        intent.putExtra("localFile", localFile);
        intent.putExtra("state", state);
        sendBroadcast(intent);
    }




}
