/*
 * Shows one group's shared files in a paged, searchable list and lets the user view, download,
 * delete or upload them. getDownloadFileList fetches a page for the current GroupId, search text,
 * PageIndex, FileId and UserId. Refresh, load-more, the search debounce handler and
 * DownloadSuccessEvent all adjust PageIndex before calling it, and its reply either replaces mData
 * (page 0) or appends to it. Tapping a row opens an action sheet leading to download, local
 * viewing or deletion. The upload popup launches a file picker under request code 1001, and
 * onActivityResult turns the picked files into upload records in DownloadDao before handing off to
 * the upload service.
 */
package com.dortavel.dongdong.groupfile;

import android.app.Activity;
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
import android.view.ViewGroup;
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
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupFileApi;
import com.dortavel.base.BaseAppCompatFragmentActivity;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.TaskUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.util.file.StorageUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dao.helper.dao.DownloadDao;
import com.dortavel.dao.helper.entity.DownloadEntity;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.event.groupfile.DownloadSuccessEvent;
import com.dortavel.entity.groupfile.DownLoadInfoEntity;
import com.dortavel.entity.groupfile.DownLoadInfoResponse;
import com.dortavel.library.entity.SelFileFolderEntity;
import com.dortavel.library.ui.SelectFileActivity;
import com.dortavel.library.util.ImageFolderLauncher;
import com.dortavel.module.groupfile.GroupFileDownloadListAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.service.groupfile.GroupFileDownloadService;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.task.DateFormatter;
import com.dortavel.utils.task.FileNameUtils;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 群文件列表
 */

public class GroupFileDownloadListActivity extends BaseAppCompatFragmentActivity {

    private final String TAG = GroupFileDownloadListActivity.class.getSimpleName();

    /**
     * Handler message codes for a debounced reload; the first is sent by the search box watcher,
     * the second by the cancel button.
     */
    private final int GETFILELIST_DIALOG = 5;
    private final int GETFILELIST_NOTDIALOG = 6;
    /**
     * Tab indexes passed to IntentNavigator.startUploadAndDownload to choose which list opens
     * first.
     */
    public static final int TAB_TYPE_UPLOAD = 0;
    public static final int TAB_TYPE_DOWNLOAD = 1;

    @BindView(R.id.lv_LoadView)
    LoadingView lvLoadView;
    @BindView(R.id.rcly_download)
    XRecyclerView rclyDownload;
    @BindView(R.id.imgv_upload_or_download_list)
    ImageView imgvUploadOrDownloadList;
    @BindView(R.id.imgv_upload)
    ImageView imgvUpload;
    @BindView(R.id.llyt_search)
    LinearLayout llytSearch;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_text)
    EditText etText;
    @BindView(R.id.llyt_input)
    LinearLayout llytInput;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * Static so setDataToService and other code can read the open group; it is set from the intent
     * in initData and reset to 0 in onDestroy.
     */
    public static int GroupId;

    private final String[] selFileTxt ={"本地文件","相册","视频","取消"};

    private PopupWindow popupWindow;
    private ActionSheetDialog opFileDialog;
    private ActionSheetDialog selectDialog;

    protected InputMethodManager imm;

    /**
     * Zero-based page index shared by refresh, load-more, the handler and the event subscriber;
     * each one sets it before calling getDownloadFileList, which reads it both when sending and
     * when the reply arrives.
     */
    private int PageIndex = 0;
    /**
     * Starts as the intent's FileId and is sent with every list request until a pull-to-refresh
     * resets it to 0; the event subscriber and the search reload keep it.
     */
    private int FileId = 0;
    /**
     * Backing list handed to the adapter; a page-0 reply replaces its contents, later pages
     * append, and a successful delete removes entries by FileId.
     */
    private List<DownLoadInfoEntity> mData = new ArrayList<>();
    private GroupFileDownloadListAdapter mAdapter;
    private CommonDialog userNetDialog;
    private CommonDialog deleteFileDialog;
    private int UserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A colour of 0 gives the window a fully transparent background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.activity_group_file_download);
        ButterKnife.bind(this);
        // Registered before initData so a DownloadSuccessEvent posted while the first page loads
        // is still received; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // GroupId is static, so it is cleared here to stop a later instance or reader seeing this
        // activity's group.
        GroupId = 0;
        // Drops any pending delayed search so the handler cannot call getDownloadFileList after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        imm.hideSoftInputFromWindow(tvCancel.getWindowToken(), 0);

        // A download service that has not finished is stopped along with the screen.
        if(GroupFileDownloadService.getInstance()!=null && !GroupFileDownloadService.getInstance().isDownloadFinished())//下载没有结束
        {
            IntentNavigator.stopGroupFileDownloadService(this);// 停止下载
            Logger2.log(TAG,"停止下载");
        }
    }
    /**
     * Delivered on the main thread after a download completes; reloading page 0 without a dialog
     * refreshes each row's isDownload flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDownloadList(DownloadSuccessEvent downloadSuccessEvent) {
        PageIndex = 0;
        getDownloadFileList(false);
    }

    private void initData() {
        tvTitle.setText("群文件");

        if (getIntent() != null) {
            // Missing extras default to 0, and these three values are sent with every list
            // request.
            GroupId = getIntent().getIntExtra("GroupId", 0);
            FileId = getIntent().getIntExtra("FileId", 0);
            UserId = getIntent().getIntExtra("UserId", 0);
        }

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rclyDownload.setLayoutManager(manager);// 设置布局

        mAdapter = new GroupFileDownloadListAdapter(this, mData);
        rclyDownload.setAdapter(mAdapter);// 设置适配器

        // The first load shows the loading dialog; every later reload passes false.
        getDownloadFileList(true);// 获取群文件列表

        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box only cancels a pending search and does not reload; the cancel
                // button schedules its own reload.
                if (s.toString().length() == 0) {   // 搜索框为空时

                    if (mHandler.hasMessages(GETFILELIST_DIALOG))
                        mHandler.removeMessages(GETFILELIST_DIALOG);

                } else {// 搜索框不为空时
                    // Each keystroke removes the pending message and re-sends it, so a search runs
                    // only once typing has paused for 1000 ms.
                    if (mHandler.hasMessages(GETFILELIST_DIALOG))// 删除延迟消息
                        mHandler.removeMessages(GETFILELIST_DIALOG);
                    mHandler.sendEmptyMessageDelayed(GETFILELIST_DIALOG, 1000);
                }
            }

        });

        rclyDownload.setLoadingListener(new XRecyclerView.LoadingListener() {
            // 下拉刷新
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 0 and also drops the FileId taken from the
                // intent, so later requests send 0 in its place.
                PageIndex = 0;
                FileId = 0;
                getDownloadFileList(false);
            }

            // 上拉加载更多
            @Override
            public void onLoadMore() {
                // The page is advanced before the request; onError steps it back if the request
                // fails.
                PageIndex++;
                getDownloadFileList(false);
            }
        });

        mAdapter.setOnItemClickListener(new GroupFileDownloadListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DownLoadInfoEntity item) {
                if (item == null)
                    return;

                oPFileDialog(item);

            }
        });

    }

    /**
     * 处理加载完成、失败状态的显示
     */
    private void resetState() {
        // Ends both the refresh and load-more indicators, since a request does not record which
        // gesture started it; the null check covers views no longer bound.
        if (rclyDownload == null)
            return;

        rclyDownload.refreshComplete();
        rclyDownload.loadMoreComplete();
    }

    /**
     * 获取群文件列表
     */
    public void getDownloadFileList(boolean isShowLoadingDialog) {
        // The trimmed search box text is sent as the keyword, so an empty box requests the
        // unfiltered list.
        if (isShowLoadingDialog)
            createLoadingDialog(this, "加载中");
        // The page is captured at send time so the reply can be matched with the page that is
        // current when it arrives.
        final int requestedPage = PageIndex;
        GroupFileApi.getGroupFileList(GroupId, etText.getText().toString().trim(), PageIndex, 0, FileId, UserId, new StringObserver() {
            @Override
            public void onNext(String response) {

                // Replies arriving after the activity is destroyed are dropped before any view is
                // touched.
                if (LifecycleUtils.isActivityDestroyed(GroupFileDownloadListActivity.this))
                    return;

                // The dialog is closed before the staleness check so a discarded reply still
                // clears it; for example, load-more raises PageIndex to 2, a refresh sets it to 0,
                // and the late page-2 reply is ignored here.
                cancleLoadingDialog();
                // A reply for a page other than the current one is outdated and ignored.
                if (requestedPage != PageIndex)
                    return;

                Gson gson = new Gson();
                JsonResponse<DownLoadInfoResponse, Object> jsonResponse = gson.fromJson(response, new TypeToken<JsonResponse<DownLoadInfoResponse, Object>>() {
                }.getType());

                // A non-200 code or a missing Data or List leaves the list as it is and only
                // resets the indicators below.
                if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null && jsonResponse.Data.List != null) {
                    // Only an empty first page switches to the empty view; an empty later page
                    // just appends nothing and disables load-more below.
                    if (jsonResponse.Data.List.size() == 0 && PageIndex == 0) {
                        lvLoadView.setVisibility(View.VISIBLE);
                        lvLoadView.setMode(6);
                        rclyDownload.setVisibility(View.GONE);
                        resetState();
                        return;
                    }
                    lvLoadView.setVisibility(View.GONE);
                    rclyDownload.setVisibility(View.VISIBLE);
                    List<DownLoadInfoEntity> perPageData = jsonResponse.Data.List;
                    for (int i = 0; i < perPageData.size(); i++) {
                        // A row counts as downloaded when a local file exists at the path built
                        // from its FileId and FileName; that flag decides between view and
                        // download in the action sheet.
                        if (FileUtils.isFileExist(FileNameUtils.getDownloadFilePath(perPageData.get(i).FileId, perPageData.get(i).FileName))) {  // 判断文件是否下载
                            perPageData.get(i).isDownload = true;
                        }
                    }
                    // 填充数据
                    if (PageIndex == 0) {
                        // Page 0 replaces the whole list, so refresh, search and event reloads
                        // never show stale rows.
                        mData.clear();
                        mData.addAll(perPageData);
                    } else {
                        mData.addAll(perPageData);
                    }

                    // A short page means the server has no more; with PageSize 20, a reply of 13
                    // rows disables load-more, while exactly 20 keeps it enabled and the next,
                    // possibly empty, page decides.
                    if (jsonResponse.Data.List.size() < jsonResponse.Data.PageSize) {
                        rclyDownload.setLoadingMoreEnabled(false);// 禁用上拉加载更多
                    } else {
                        rclyDownload.setLoadingMoreEnabled(true);// 启用上拉加载更多
                    }

                    // The whole list is passed back to the adapter after every reply.
                    mAdapter.setData(mData);
                }

                resetState();
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDestroyed(GroupFileDownloadListActivity.this))
                    return;
                cancleLoadingDialog();
                // Undoes the increment made by onLoadMore so the same page is retried next time; a
                // failed page-3 request returns PageIndex to 2, and page 0 stays 0.
                if (PageIndex > 0)
                    PageIndex--;
                resetState();
            }
        });
    }

    /**
     *  点击事件
     * @param view
     */
    public @OnClick({R.id.llyt_search, R.id.iv_back, R.id.tv_cancel, R.id.imgv_upload_or_download_list, R.id.imgv_upload})
    void OnClick(View view) {
        switch (view.getId()) {
            // Restores the search entry bar and hides the input row.
            case R.id.tv_cancel:    // 取消
                llytSearch.setVisibility(View.VISIBLE);
                llytInput.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);

                // Clearing the text makes the watcher cancel any pending search, and the delayed
                // message then reloads the unfiltered list without a dialog after 1000 ms.
                etText.setText("");
                etText.clearFocus();

                mHandler.sendEmptyMessageDelayed(GETFILELIST_NOTDIALOG, 1000);

                imm.hideSoftInputFromWindow(tvCancel.getWindowToken(), 0);
                break;

            case R.id.llyt_search:  // 搜索
                llytSearch.setVisibility(View.GONE);
                llytInput.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);

                // The box is made focusable before requestFocus so the keyboard has a target.
                etText.setFocusable(true);
                etText.setFocusableInTouchMode(true);
                etText.requestFocus();

                // Clearing the text also cancels any search still pending from an earlier session.
                etText.setText("");

                // Toggles the soft keyboard on, matching the hide calls in the cancel branch and
                // in onDestroy.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 显示软键盘
                break;

            case R.id.iv_back:  // 返回
                finish();
                break;

            case R.id.imgv_upload_or_download_list: // 跳到上传列表
                // An empty string is passed in place of a serialized entry, so the screen opens on
                // the upload tab without adding anything.
                IntentNavigator.startUploadAndDownload(GroupFileDownloadListActivity.this, "", TAB_TYPE_UPLOAD);
                break;

            case R.id.imgv_upload: // 选择文件上传
                // The upload button is used as the popup's anchor.
                showSelectFileWindow(imgvUpload);
                break;

            default:

                break;
        }
    }

    /**
     *  搜索
     */
    private Handler mHandler =
            new Handler() {
                // Both cases reset PageIndex to 0 before reloading, because a search or cleared
                // search makes any earlier page number meaningless.
                public void handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                        case GETFILELIST_DIALOG: // 显示dialog

                            PageIndex = 0;
                            getDownloadFileList(true);
                            // 无 break，继续执行下一分支
                        case GETFILELIST_NOTDIALOG: // 不显示dialog

                            PageIndex = 0;
                            getDownloadFileList(false);
                            break;

                        default:
                            break;
                    }
                };
            };

    /**
     *  选择上传文件
     * @param anchor
     */
    protected void showSelectFileWindow(View anchor) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_group_file_download_pop, null);

        final LinearLayout llytPicture = (LinearLayout) layout.findViewById(R.id.llyt_picture);
        final LinearLayout llytVideo = (LinearLayout) layout.findViewById(R.id.llyt_video);
        final LinearLayout llytLocalFile = (LinearLayout) layout.findViewById(R.id.llyt_loacl_file);


        // A new popup is built on each call and stored in the field so the item listeners can
        // dismiss it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 这里如果不设置，触摸popwindow以外的区域，点不消失

        // Placed from the top-right of the window, 15 px in from the edge and 30 dp plus the
        // anchor's height down.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 15, anchor.getHeight()+ DensityUtils.dip2px(this,30));


        llytPicture.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Request code 1001 is the one onActivityResult accepts; the picture, video and
                // local-file rows differ only in the type argument, 1, 2 and 3.
                ImageFolderLauncher.startSelectFile(GroupFileDownloadListActivity.this, GroupId, 1, 1001);
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });

        llytVideo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same launch as the picture row with type 2, so its result is handled by the same
                // 1001 branch.
                ImageFolderLauncher.startSelectFile(GroupFileDownloadListActivity.this, GroupId, 2, 1001);
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });

        llytLocalFile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Same launch with type 3; the popup closes after launching.
                ImageFolderLauncher.startSelectFile(GroupFileDownloadListActivity.this, GroupId, 3, 1001);
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
    }

    /**
     *  操作文件 下载、查看、删除
     */
    private void oPFileDialog(final DownLoadInfoEntity item) {
        // Without a user session no action sheet is shown and the tap does nothing.
        final UserInfo2 userSession = UserSessionUtil.getDaoSession(this);
        if (userSession == null) {
            return;
        }

        String[] msgOp;

        // The option list depends on two flags, and the switch below must use the same layout:
        // position 0 is view or download, position 1 is delete only when DeletePermissions is set,
        // and the last entry is cancel.
        if (item.isDownload) {
            if (item.DeletePermissions) {
                msgOp = new String[]{"查看","删除","取消"};
            }else {
                msgOp = new String[]{"查看","取消"};
            }
        } else {
            if (item.DeletePermissions) {
                msgOp = new String[]{"下载","删除","取消"};
            }else {
                msgOp = new String[]{"下载","取消"};
            }
        }

        opFileDialog = new ActionSheetDialog(this, msgOp, R.style.notitle_dialog);
        opFileDialog.setOnItemSelectListener(new ActionSheetDialog.OnItemSelectListener() {
            @Override
            public void selectItem(int position, String resultTxt) {
                if (item.isDownload) {  // 查看

                    if (item.DeletePermissions) {   // 有删除权限
                        // The cancel position matches no case, so it only reaches the dismissal
                        // below.
                        switch (position) {

                            case 0: // 查看
                                FileUtils.openFile(GroupFileDownloadListActivity.this, FileNameUtils.getDownloadFilePath(item.FileId, item.FileName));
                                break;
                            case 1: // 删除

                                showDeleteFileDialog(item.FileId);
                                break;
                        }
                    } else {    // 无删除权限

                        switch (position) {
                           case 0: // 查看
                                FileUtils.openFile(GroupFileDownloadListActivity.this, FileNameUtils.getDownloadFilePath(item.FileId, item.FileName));
                                break;
                        }
                    }


                } else {// 非查看状态

                    if (item.DeletePermissions) {   // 有删除权限
                        switch (position) {
                            case 0: // 下载
                                // A file already in the download list opens the download tab
                                // instead of being queued again.
                                if (isExistDownloadList(item)) {    // 判断下载列表中是否有此文件
                                    IntentNavigator.startUploadAndDownload(GroupFileDownloadListActivity.this, "", TAB_TYPE_DOWNLOAD);
                                } else {
                                    downloadFile(item);
                                }
                                break;
                            case 1: // 删除

                                showDeleteFileDialog(item.FileId);
                                break;
                        }
                    } else {    // 无删除权限

                        switch (position) {
                            case 0: // 下载
                                if (isExistDownloadList(item)) {    // 判断下载列表中是否有此文件
                                    IntentNavigator.startUploadAndDownload(GroupFileDownloadListActivity.this, "", TAB_TYPE_DOWNLOAD);
                                } else {
                                    downloadFile(item);
                                }
                                break;
                        }
                    }
                }

                // 关闭对话框
                if (opFileDialog != null && opFileDialog.isShowing()) {
                    // Runs after every choice, including cancel, so the sheet never stays open.
                    opFileDialog.dismiss();
                }
            }
        });

        opFileDialog.show();
    }

    /**
     * 下载
     * @param item
     */
    private void downloadFile(DownLoadInfoEntity item)
    {
        // 下载需要预留20M空间，如果空间不足，无法下载
        if(item.FileSize + 20*1024*1024 > StorageUtils.getSdAvailableSize())
        {
            // Reached when FileSize plus 20*1024*1024 = 20,971,520 exceeds the reported free
            // space; for example a 5 MB file needs about 25 MB free.
            IntentNavigator.showToast((Context) GroupFileDownloadListActivity.this,"手机sd卡剩余空间不足,无法下载");
            return;
        }

        // Per the case comments, type 0 stops with a toast, types 2 to 4 require confirmation, and
        // any other value starts the download directly.
        int netType = NetworkUtils.getNetworkType(this);
        switch (netType)
        {
            case 0: // 无网络
            {
                IntentNavigator.showToast((Context)this,"没有网络");
            }
            break;
            case 2: // 移动网络
            case 3:
            case 4:
            {
                showMakeSureDialog("当前使用移动网络，确定要下载？",item);
            }
            break;
            default:
            {
                IntentNavigator.startUploadAndDownload(GroupFileDownloadListActivity.this, new Gson().toJson(changeToDownloadEntity(item)), TAB_TYPE_DOWNLOAD);
            }
            break;
        }
    }

    /**
     *  提示框，移动网络是否确定使用移动网络下载
     * @param item
     */
    private void showMakeSureDialog(String title,final DownLoadInfoEntity item) {
        // A new dialog is stored in the field on each call so its own listeners can dismiss it.
        userNetDialog = new CommonDialog(this).setContent(title);
        userNetDialog.setListener(new CommonDialog.OnCommonDialogListener() {

            @Override
            public void clickSure() {
                if (userNetDialog != null)
                    userNetDialog.dismiss();

                // Confirming allows downloads over mobile data from now on.
                AppContext.isAllowMobileNetwork = true;
                IntentNavigator.startUploadAndDownload(GroupFileDownloadListActivity.this, new Gson().toJson(changeToDownloadEntity(item)), TAB_TYPE_DOWNLOAD);
            }

            @Override
            public void clickCancel() {
                if (userNetDialog != null)
                    userNetDialog.dismiss();
            }
        });
        userNetDialog.show();
    }

    /**
     * Returns false without a session; otherwise it checks list 1 of the current user and group
     * for an entry with the same FileId.
     */
    private boolean isExistDownloadList(DownLoadInfoEntity item) {

        final UserInfo2 userSession = UserSessionUtil.getDaoSession(this);
        if (userSession == null) {
            return false;
        }
        DownloadDao downloadDao = new DownloadDao();


        List<DownloadEntity> data = downloadDao.getFileList(1, userSession.getUserId(), GroupId);
        if (data != null) {
            for (DownloadEntity enitity : data) {
                if (enitity.getFileId() == item.FileId) {   // 如果下载列表中有此文件
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds the record that is serialized to JSON and passed to the download screen: no bytes
     * completed, state 1, with the user id from the session or 0 when there is none.
     */
    private DownloadEntity changeToDownloadEntity(DownLoadInfoEntity item) {
        DownloadEntity entity = new DownloadEntity();

        entity.setFileId(item.FileId);
        entity.setCompletedSize(0L);
        entity.setFileSize(item.FileSize);
        entity.setFileName(item.FileName);
        entity.setGroupId(GroupId);
        entity.setState(1);
        // The upload time is passed through DateFormatter.formatDate before storing.
        entity.setUploadTime(DateFormatter.formatDate(item.UploadTime));
        entity.setUrl(item.DownloadUrl);
        entity.setUserId(UserSessionUtil.getDaoSession(this) == null ? 0 : UserSessionUtil.getDaoSession(this).getUserId());
        entity.setUploaderName(item.UserName);
        return entity;
    }

    /**
     * The parameter shadows the FileId field, so the id of the tapped item, not the list filter,
     * is what gets deleted.
     */
    private void showDeleteFileDialog(final int FileId) {
        deleteFileDialog = new CommonDialog(this).setContent("确定要删除该文件吗？");
        deleteFileDialog.setListener(new CommonDialog.OnCommonDialogListener() {

            @Override
            public void clickSure() {
                if (deleteFileDialog != null)
                    deleteFileDialog.dismiss();

                deleteGroupFile(FileId);
            }

            @Override
            public void clickCancel() {
                if (deleteFileDialog != null)
                    deleteFileDialog.dismiss();
            }
        });
        deleteFileDialog.show();
    }

    // 删除群文件
    private void deleteGroupFile(final int FileId)
    {
        // Only the server call deletes the file; the local list is updated only after a 200 reply.
        GroupFileApi.deleteGroupFile(FileId, new StringObserver() {
            @Override
            public void onNext(String response) {
                if (LifecycleUtils.isActivityDestroyed(GroupFileDownloadListActivity.this))
                    return;

                Gson gson = new Gson();
                JsonResponse<Object, Object> jsonResponse = gson.fromJson(response, new TypeToken<JsonResponse<Object, Object>>() {
                }.getType());

                // The server's Message is shown as the toast, and every entry in mData with the
                // deleted FileId is removed.
                if (jsonResponse.StatsCode == 200) {
                    IntentNavigator.showToast((Context) GroupFileDownloadListActivity.this, jsonResponse.Message);

                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).FileId == FileId) {
                            mData.remove(i);
                            mAdapter.setData(mData);
                        }
                    }

                }
            }

            // A failed request leaves the list unchanged and shows nothing.
            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the picker launched with 1001 and returned as RESULT_OK are processed; a
        // missing session ends processing.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK)
        {
            final UserInfo2 userSession = UserSessionUtil.getDaoSession(GroupFileDownloadListActivity.this);
            if (userSession == null) {
                return;
            }

            // The picker returns its selection as a serializable list under the key "result".
            List<SelFileFolderEntity> selectedFiles1 = (List<SelFileFolderEntity>) data.getSerializableExtra("result");
            DownloadDao downloadDao = new DownloadDao();

            // Loads the existing entries of type 2, the same type given to the new upload records
            // below, to check for duplicates by path.
            List<DownloadEntity> DownloadData = downloadDao.getFileList(2, userSession.getUserId(), GroupId);
            List<DownloadEntity> selectedFiles = new ArrayList<>();
            if(selectedFiles1!=null&&selectedFiles1.size()>0)
            {
                for (int i =0;i<selectedFiles1.size();i++)
                {
                    // Each picked file becomes an upload record with state -1, FileId 0 and no
                    // progress, keeping its local path in Url and its name in FileName.
                    DownloadEntity entity = new DownloadEntity();
                    entity.setUserId(userSession.getUserId());// 用户id
                    entity.setForeground(0);// 是否前台上传
                    entity.setExpireTime(0L);// 文件过期时间
                    entity.setStartPosition(0L);
                    entity.setFileSize(selectedFiles1.get(i).size);
                    entity.setCompletedSize(0L);
                    entity.setUrl(selectedFiles1.get(i).ImageUrl);// 路径
                    entity.setType(2);
                    entity.setState(-1);
                    entity.setFileId(0);
                    entity.setFileName(selectedFiles1.get(i).FolderName);// 文件名
                    entity.setGroupId(GroupId);// 群ID
                    selectedFiles.add(entity);
                }


                // With no existing list the count is 0 and the outer loop still runs once, as the
                // comment below explains.
                int existCount = DownloadData != null ? DownloadData.size() : 0;
                if(selectedFiles.size()>0)
                {
                    //筛选重复数据
                    // At least one pass, so the existence and name checks also run when nothing exists yet.
                    for (int i = 0; i < Math.max(existCount, 1); i++)
                    {
                        // Removing an entry shifts the later ones down, so k is decremented to
                        // recheck the same index.
                        for (int k = 0; k < selectedFiles.size(); k++)
                        {
                            // A picked path already in the existing list is removed with a toast
                            // naming the existing file.
                            if (i < existCount && DownloadData.get(i).getUrl().equals(selectedFiles.get(k).getUrl()))
                            {
                                IntentNavigator.showToast((Context) GroupFileDownloadListActivity.this, "文件《" + DownloadData.get(i).getFileName() + "》 已在上传文件列表");// 重复
                                selectedFiles.remove(k);
                                k--;
                                continue;
                            }
                            else
                            {
                                // Files whose local path no longer exists are dropped with a
                                // toast.
                                if (!FileUtils.isFileExist(selectedFiles.get(k).getUrl()))
                                {
                                    IntentNavigator.showToast((Context) GroupFileDownloadListActivity.this, "文件《" + selectedFiles.get(k).getFileName() + "》 不存在");// 文件不存在
                                    selectedFiles.remove(k);
                                    k--;
                                    continue;
                                }
                                else
                                {
                                    // The trimmed name must be under 50 characters: a 49-character
                                    // name is kept and a 50-character one is dropped.
                                    if (selectedFiles.get(k).getFileName().trim().length() >= 50) {// 文件名过长
                                        IntentNavigator.showToast((Context) GroupFileDownloadListActivity.this, "文件名不能超过50个字");
                                        selectedFiles.remove(k);
                                        k--;
                                        continue;
                                    }
                                }
                            }

                        }
                    }
                }


                // When every pick was filtered out, nothing is written and no service is started.
                if (selectedFiles.size() == 0) {
                    return;
                }

                // Existing entries in state 1 are moved to state 2 before the new records are
                // added.
                if (DownloadData != null) {
                    for (int i = 0; i < DownloadData.size(); i++) {
                        if (DownloadData.get(i).getState() == 1) {
                            DownloadData.get(i).setState(2);
                        }
                    }
                }
                // The state changes are saved first, and then the new records are inserted.
                downloadDao.updateAll(DownloadData);
                //添加到数据库
                downloadDao.insertAll(selectedFiles);

                // The upload service is looked up by class name; if it is not running it is
                // started for this user and group, otherwise the values are sent by broadcast.
                if (!TaskUtils.isServiceRunning(GroupFileDownloadListActivity.this, "com.dortavel.service.groupfile.GroupFileUploadService")) {
                    IntentNavigator.startGroupFileUpload(GroupFileDownloadListActivity.this, userSession.getUserId(), GroupId, 0, "", "", 0);
                }
                else
                {
                    setDataToService(userSession.getUserId(),0,"","",0);
                }

                // The upload tab opens after the records are saved, whichever path started the
                // upload.
                IntentNavigator.startUploadAndDownload(GroupFileDownloadListActivity.this, "", TAB_TYPE_UPLOAD);
            }
        }
    }

    /**
     * Sends the values as a broadcast with the action name below, reading the group from the
     * static GroupId.
     */
    private void setDataToService(int userId,int fileId,String fileName,String url,int state)
    {
        // Each value is stored as an extra under its own key.
        final Intent intent = new Intent("action_setdata_upload");
        intent.putExtra("userId",userId);
        intent.putExtra("groupId",GroupFileDownloadListActivity.GroupId);
        intent.putExtra("fileId",fileId);
        intent.putExtra("fileName",fileName);
        intent.putExtra("localFile",url);
        intent.putExtra("state",state);
        sendBroadcast(intent);
    }
}
