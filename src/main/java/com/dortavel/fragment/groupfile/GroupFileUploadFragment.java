/*
 * Lists the current user's group-file uploads stored in DownloadDao (record type 2, group
 * GroupFileDownloadListActivity.GroupId). Users can start, pause or resume each upload and cancel
 * ones that are not running. A tap passes through a click throttle and, if needed, a
 * mobile-network confirmation. startUpload then writes the new states to the database and either
 * starts the upload service or sends it an "action_setdata_upload" broadcast. An
 * "action_refresh_group_file_upload" broadcast reloads the list through UploadRefreshReceiver. A
 * reload after a change that leaves the list empty closes the activity 2 s later.
 */
package com.dortavel.fragment.groupfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.TaskUtils;
import com.dortavel.dao.helper.dao.DownloadDao;
import com.dortavel.dao.helper.entity.DownloadEntity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.groupfile.GroupFileDownloadListActivity;
import com.dortavel.entity.event.groupfile.DownloadSuccessEvent;
import com.dortavel.module.groupfile.GroupFileUploadingAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.LoadingView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 群文件上传管理界面
 */
public class GroupFileUploadFragment extends BaseFragment
{

    Unbinder unbinder;
    @BindView(R.id.rcly_upload)
    ListView rclyUpload;
    @BindView(R.id.lv_load_view)
    LoadingView lvLoadView;
    private final String TAG = "GroupFileUploadFragment";
    private GroupFileUploadingAdapter adapter;
    /**
     * loadData refills this list in place, so the adapter keeps seeing the same list object.
     */
    private List<DownloadEntity> uploadFiles = new ArrayList<>();
    /**
     * Registered in initView; onDestroyView unregisters it and sets it to null so onDestroy does
     * not unregister it a second time.
     */
    private UploadRefreshReceiver refreshReceiver;
    private CommonDialog deleteDialog, networkDialog;
    /**
     * Static, so it is shared by all instances and keeps the last state chosen in startUpload.
     */
    public static int uploadState;
    private final int MSG_FINISH = 1;
    /**
     * These two fields drive the click throttle in itemListener; ignored clicks update neither.
     */
    private long lastClickTime;//上一次点击item的时间
    private int lastClickFileId;//上一次点击item的fileid

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_groupfile_upload, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (refreshReceiver != null)
        {
            getActivity().unregisterReceiver(refreshReceiver);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化界面
     */
    private void initView()
    {
        // itemListener is a field initializer, so it already exists when onCreateView runs.
        adapter = new GroupFileUploadingAdapter(getActivity(), uploadFiles, itemListener);
        rclyUpload.setAdapter(adapter);

        rclyUpload.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes into uploadFiles. A file in state 1 cannot be cancelled, and
                // returning true consumes the long press.
                if (uploadFiles != null && uploadFiles.size() > 0)
                {
                    if (uploadFiles.get(position).getState() == 1)
                    {
                        IntentNavigator.showToast(getActivity(), "上传中的文件不能操作");
                    } else
                    {
                        confirmCancel(uploadFiles.get(position));
                    }
                }

                return true;
            }
        });

        // The first load passes true, so an empty list shows the empty view but does not close the
        // activity.
        loadData(true);

        //注册上传刷新广播
        refreshReceiver = new UploadRefreshReceiver();
        // Registered each time the view is created and unregistered when the view is destroyed.
        IntentFilter filter = new IntentFilter("action_refresh_group_file_upload");
        getActivity().registerReceiver(refreshReceiver, filter);
    }


    private GroupFileUploadingAdapter.UploadItemListener itemListener = new GroupFileUploadingAdapter.UploadItemListener()
    {
        @Override
        public void onItemAction(DownloadEntity entity)
        {
            if(!isAdded()) return;//防止activity未关联异常

            // A file in state -1 is rejected before the throttle, so it does not count as a click.
            if (entity.getState() == -1)
            {
                IntentNavigator.showToast(getActivity(), "正在校验文件");
                return;
            }

            // A click on a different file within 1500 ms of the last accepted click is ignored,
            // and on the same file within 1000 ms. Example: tap A at 0 ms, then B at 1200 ms is
            // ignored, but A at 1200 ms is accepted. The first click passes because lastClickTime
            // starts at 0.
            long l = System.currentTimeMillis() - lastClickTime;
            if (lastClickFileId != entity.getFileId())
            {
                if(l < 1500)
                {
                    return;
                }
            } else if (lastClickFileId == entity.getFileId())
            {
                if(l < 1000)
                {
                    return;
                }
            }

            Logger2.debug("GroupFileUploadAdapter",String.valueOf(l));

            lastClickTime = System.currentTimeMillis();
            lastClickFileId = entity.getFileId();

            // For state 4 the database record with the same local path, user and type 2 gets
            // uploadStatus 2; the click then continues into the network check below.
            if (entity.getState() == 4)
            {
                DownloadDao groupDao = new DownloadDao();
                DownloadEntity entity1 = groupDao.findEntity(entity.getLocalPath(), entity.getUserId(), 2);
                if (null != entity1)
                {
                    entity1.setUploadStatus(2);
                    groupDao.update(entity1);
                }
            }

            // States 1 and 3 go straight to startUpload without the network check; other states
            // are checked first.
            if (entity.getState() == 1 || entity.getState() == 3)
            {
                //直接上传
                startUpload(entity.getState(), entity.getFileId());
            } else
            {
                //判断网络
                int netWorkType = NetworkUtils.getNetworkType(getActivity());
                //wifi以外网络连接情况下提示
                if (netWorkType == 0)
                {
                    // Network type 0 stops here with a toast.
                    IntentNavigator.showToast(getActivity(), "没有网络");
                } else if (netWorkType == 2 || netWorkType == 3 || netWorkType == 4)
                //当前网络下可进行上传操作
                {
                    // Types 2, 3 and 4 need confirmation; any other non-zero type starts at once.
                    showNetworkConfirm("当前使用移动网络，确定要上传？", entity.getState(), entity.getFileId());
                } else
                {
                    startUpload(entity.getState(), entity.getFileId());
                }
            }
        }
    };


    /**
     * 确认是否在移动网络下继续操作
     *
     */
    private void showNetworkConfirm(String msgContent, final int state, final int fileId)
    {
        if(!isAdded()) return;//防止activity未关联异常
        networkDialog = new CommonDialog(getActivity()).setContent(msgContent);
        networkDialog.setListener(new CommonDialog.OnCommonDialogListener()
        {
            @Override
            public void clickSure()
            {
                if(networkDialog != null)networkDialog.dismiss();
                // Confirming sets the app-wide flag before the upload starts.
                AppContext.isAllowMobileNetworkUpload = true;
                startUpload(state, fileId);
            }

            @Override
            public void clickCancel()
            {
                if(networkDialog != null)networkDialog.dismiss();
            }
        });

        networkDialog.show();
    }

    /**
     * 开始上传
     */
    public void startUpload(final int state, int fileId)
    {
        // Values come from the last entry in uploadFiles with this fileId. With no match they stay
        // 0 and "", and the lookup below uses them.
        int userId = 0, fileIds = 0;
        String fileName = "", filePath = "";
        for (DownloadEntity entity : uploadFiles)
        {
            if (fileId == entity.getFileId())
            {
                userId = entity.getUserId();
                fileIds = entity.getFileId();
                fileName = entity.getFileName();
                filePath = entity.getLocalPath();
            }
        }

        DownloadDao groupDao = new DownloadDao();
        final DownloadEntity targetEntity = groupDao.findEntity(filePath, userId, 2);
        // Every other type-2 record of this user and group that is in state 1 is set to 2 in
        // memory. Only states 2 and 3 save these changes.
        List<DownloadEntity> others = groupDao.findList(2, userId, GroupFileDownloadListActivity.GroupId);

        if (others != null)
        {
            for (int i = 0; i < others.size(); i++)
            {
                if (others.get(i).getState() == 1)
                {
                    others.get(i).setState(2);
                }
            }
        }

        // The message is shown only when no database record matches the local path and user.
        if(targetEntity == null)
        {
            IntentNavigator.showToast(getActivity(), "文件信息错误");
            return;
        }
        // 1 (running) becomes 2 and only the target is saved. 2 and 3 become 1: the others are
        // saved first, then the target, so if the target also appears in others its state 1 is
        // written last. Any other state saves nothing and keeps the previous uploadState.
        switch (state)
        {
            case 1:
                uploadState = 2;
                targetEntity.setState(uploadState);
                groupDao.update(targetEntity);
                break;

            case 2:
                uploadState = 1;
                targetEntity.setState(uploadState);
                groupDao.updateList(others);
                groupDao.update(targetEntity);
                break;

            case 3:
                uploadState = 1;
                targetEntity.setState(uploadState);
                groupDao.updateList(others);
                groupDao.update(targetEntity);
                break;
        }

        // The service is looked up by its class name string.
        boolean isRunning = TaskUtils.isServiceRunning(getActivity(), "com.dortavel.service.groupfile.GroupFileUploadService");
        if (!isRunning)
        {
            // A service that is not running is started with the upload data; a running one gets it
            // by broadcast.
            IntentNavigator.startGroupFileUpload(getActivity(), userId, GroupFileDownloadListActivity.GroupId, fileIds, fileName, filePath, uploadState);
        } else
        {
            sendUploadBroadcast(userId, fileIds, fileName, filePath, uploadState);
        }

    }

    /**
     * 确定取消文件上传窗口
     */
    private void confirmCancel(final DownloadEntity entity)
    {
        if(!isAdded()) return;//防止activity未关联异常
        deleteDialog = new CommonDialog(getActivity()).setContent("确定要取消上传该文件吗？");
        deleteDialog.setListener(new CommonDialog.OnCommonDialogListener()
        {
            @Override
            public void clickSure()
            {
                if(deleteDialog != null)deleteDialog.dismiss();
                DownloadDao groupDao = new DownloadDao();
                // Deletes by database id. On success, only the first list entry with the same
                // local path is removed; on failure a toast is shown. The list is reloaded either
                // way.
                if (groupDao.deleteById(entity.getId()))
                {
                    for (int i = 0; i < uploadFiles.size(); i++)
                    {
                        if (uploadFiles.get(i).getLocalPath().equals(entity.getLocalPath()))
                        {
                            uploadFiles.remove(i);
                            break;
                        }
                    }

                } else
                {
                    IntentNavigator.showToast(getActivity(), "删除失败，请重试");
                }
                loadData(false);
            }

            @Override
            public void clickCancel()
            {
                if(deleteDialog != null)deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
    }

    private void loadData(boolean isShowNull)
    {
        DownloadDao groupDao = new DownloadDao();
        // With no logged-in user, user id 0 is queried.
        List<DownloadEntity> entities = groupDao.findList(2, getUser() == null ? 0 : getUser().getUserId(), GroupFileDownloadListActivity.GroupId);

        // A null result leaves the list and views unchanged.
        if (entities != null)
        {
            uploadFiles.clear();
            uploadFiles.addAll(entities);
            adapter.setItems(uploadFiles);

            if (uploadFiles.size() == 0)
            {
                rclyUpload.setVisibility(View.GONE);
                lvLoadView.setVisibility(View.VISIBLE);
                lvLoadView.setMode(6);
                // When reloading after a change, an empty list closes the activity after 2 s; the
                // initial load passes true and skips this.
                if (!isShowNull) handler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
            } else
            {
                lvLoadView.setVisibility(View.GONE);
                rclyUpload.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 发送上传广播
     */
    private void sendUploadBroadcast(int userId, int fileId, String fileName, String filePath, int state)
    {
        // The extras carry the same values that IntentNavigator.startGroupFileUpload gets when the
        // service is not yet running.
        Intent intent = new Intent("action_setdata_upload");
        intent.putExtra("userId", userId);
        intent.putExtra("groupId", GroupFileDownloadListActivity.GroupId);
        intent.putExtra("fileId", fileId);
        intent.putExtra("fileName", fileName);
        intent.putExtra("localFile", filePath);
        intent.putExtra("state", state);

        getActivity().sendBroadcast(intent);
    }

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_FINISH)
            {
                // Runs 2 s after an empty reload unless onDestroy has already removed the message.
                getActivity().finish();
            }
        }
    };

    class UploadRefreshReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("action_refresh_group_file_upload"))
            {
                // isSucceed defaults to false, so the event is posted only when the sender sets it
                // true; the list is reloaded in both cases.
                boolean isSucceed = intent.getBooleanExtra("isSucceed", false);
                if(isSucceed) EventBus.getDefault().post(new DownloadSuccessEvent());

                Logger2.debug(TAG, "接收广播");
                loadData(false);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregistering here and clearing the field keeps onDestroy from unregistering the same
        // receiver again.
        if (refreshReceiver != null)
        {
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        if (unbinder != null)
            unbinder.unbind();
    }
}
