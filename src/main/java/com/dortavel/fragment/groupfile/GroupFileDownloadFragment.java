/*
 * Shows the group-file download tasks held by the GroupFileDownloadService singleton. Taps on an
 * item pause, resume or open the file. Long presses offer to delete the task and its files. Every
 * list rebuild goes through messageHandler, which calls refreshList after a short delay.
 * refreshList builds a fresh adapter from the service each time, so row changes made through the
 * adapter last only until the next rebuild. Pending messages are dropped in both onDestroyView and
 * onDestroy, so a delayed rebuild does not run on a torn-down view. If the service instance is
 * null, refreshList leaves the list as it is.
 */
package com.dortavel.fragment.groupfile;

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
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.helper.dao.DownloadDao;
import com.dortavel.dao.helper.entity.DownloadEntity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.event.groupfile.DownloadSuccessEvent;
import com.dortavel.module.groupfile.GroupFileDownloadingAdapter;
import com.dortavel.service.groupfile.GroupFileDownloadService;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.task.FileNameUtils;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.LoadingView;

import org.greenrobot.eventbus.EventBus;

/**
 * 群文件下载管理界面
 */
public class GroupFileDownloadFragment extends BaseFragment
{
    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public GroupFileDownloadFragment()
    {
    }

    private final String TAG = "GroupFileDownloadFragment";
    Unbinder unbinder;

    /**
     * Set by ButterKnife in onCreateView and cleared by unbind in onDestroyView.
     */
    @BindView(R.id.lv_download)
    ListView lvDownload;
    @BindView(R.id.lv_load_view)
    LoadingView lvLoadView;
    private GroupFileDownloadingAdapter downloadAdapter;
    /**
     * MSG_LOAD_DATA rebuilds the list. MSG_REFRESH_DATA stops all tasks in the service first, then
     * rebuilds.
     */
    private final int MSG_LOAD_DATA = 1;
    private final int MSG_REFRESH_DATA = 2;
    private CommonDialog deleteDialog, reDownloadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_groupfile_download, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The first list build is deferred 200 ms after binding, through the same handler as later
        // reloads.
        messageHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA, 200);

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        messageHandler.removeCallbacksAndMessages(null);
        // Drops the adapter's listener so the adapter no longer calls back into this fragment.
        if (downloadAdapter != null && downloadAdapter.listener != null)
            downloadAdapter.listener = null;
    }

    /**
     * 刷新及重置列表
     */
    private void refreshList(boolean isReload)
    {
        if(GroupFileDownloadService.getInstance()==null)return;
        if (isReload)
        {
            // Only the reload path stops every running task before the list is rebuilt.
            GroupFileDownloadService.getInstance().stopAll();
        }

        // The service's task list is updated before the adapter reads its items from the service.
        GroupFileDownloadService.getInstance().updateTasks(true);
        downloadAdapter = new GroupFileDownloadingAdapter(getActivity(), GroupFileDownloadService.getInstance(), new GroupFileDownloadingAdapter.ItemActionListener()
        {
            @Override
            public void onItemAction(DownloadEntity entity)
            {
                // A download counts as complete once a known total is downloaded. The file is opened
                // if it is on disk; otherwise the user is offered a re-download.
                if (entity.getTotalSize() > 0 && entity.getDownloadedSize() >= entity.getTotalSize())
                {
                    if (FileUtils.fileExists(FileNameUtils.getFilePath(entity.getFileId(), entity.getFileName())))
                    {
                        FileUtils.openFile(getActivity(), FileNameUtils.getFilePath(entity.getFileId(), entity.getFileName()));
                    } else
                    {
                        confirmReDownload(entity);
                    }
                } else
                {
                    // State 1 pauses the task and marks matching rows 2; state 2 resumes it and
                    // marks them 1. Any other state does nothing. Rows are matched with equals, so
                    // every matching row changes.
                    switch (entity.getState())
                    {
                        case 1:
                            GroupFileDownloadService.getInstance().pauseTask(String.valueOf(entity.getFileId()));

                            for (int i = 0; i < downloadAdapter.getItems().size(); i++)
                            {
                                if (downloadAdapter.getItems().get(i).equals(entity))
                                {
                                    downloadAdapter.getItems().get(i).setState(2);
                                }
                            }
                            // Handing the same list back to setItems makes the adapter take up the
                            // changed state.
                            downloadAdapter.setItems(downloadAdapter.getItems());
                            break;
                        case 2:
                            // Resumes with false; the re-download path passes true after resetting
                            // progress.
                            GroupFileDownloadService.getInstance().resumeTask(String.valueOf(entity.getFileId()), false);

                            for (int i = 0; i < downloadAdapter.getItems().size(); i++)
                            {
                                if (downloadAdapter.getItems().get(i).equals(entity))
                                {
                                    downloadAdapter.getItems().get(i).setState(1);
                                }
                            }
                            downloadAdapter.setItems(downloadAdapter.getItems());
                            break;
                    }
                }
            }
        });

        lvDownload.setAdapter(downloadAdapter);
        lvDownload.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                final DownloadEntity entity = downloadAdapter.getItemAt(position);
                // Only a task in state 1 that is still incomplete is blocked. Example: state 1
                // with 50 of 100 bytes shows a toast; state 2, or 100 of 100, opens the delete
                // dialog.
                if (entity != null && entity.getState() == 1 && entity.getDownloadedSize() < entity.getTotalSize())
                {
                    if(!isAdded()) return false;//防止activity未关联异常
                    IntentNavigator.showToast(getActivity(), "下载中不能操作");
                } else
                {
                    confirmDelete(position);
                }

                return false;
            }
        });

        // An empty list shows the loading view in mode 6 in place of the list.
        if(downloadAdapter.getItems() != null && downloadAdapter.getItems().size() != 0)
        {
            lvLoadView.setVisibility(View.GONE);
            lvDownload.setVisibility(View.VISIBLE);
        }else{
            lvLoadView.setVisibility(View.VISIBLE);
            lvLoadView.setMode(6);
            lvDownload.setVisibility(View.GONE);
        }
    }


    /**
     * 确定删除文件窗口
     */
    private void confirmDelete(final int position)
    {
        if(!isAdded()) return;//防止activity未关联异常
        deleteDialog = new CommonDialog(getActivity()).setContent("确定要删除该记录和文件吗？");
        deleteDialog.setListener(new CommonDialog.OnCommonDialogListener()
        {
            @Override
            public void clickSure()
            {
                if(deleteDialog != null)deleteDialog.dismiss();

                // The row is looked up by position when the user confirms, so the list as it is at
                // that moment decides which entry is removed.
                final DownloadEntity entity = downloadAdapter.getItemAt(position);

                //设置删除该文件任务
                if(GroupFileDownloadService.getInstance() != null)
                {
                    GroupFileDownloadService.getInstance().removeTask(String.valueOf(entity.getFileId()));
                }

                //删除文件本地文件
                FileUtils.deleteFile(FileNameUtils.getFilePath(entity.getFileId(), entity.getFileName()));
                // The temporary file for the same id and name is deleted as well as the finished
                // one.
                FileUtils.deleteFile(FileNameUtils.getTempFilePath(entity.getFileId(), entity.getFileName()));

                // Posts the event first, then schedules a list rebuild 200 ms later.
                EventBus.getDefault().post(new DownloadSuccessEvent());
                messageHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA, 200);
            }

            @Override
            public void clickCancel()
            {
                if(deleteDialog != null)deleteDialog.dismiss();
            }
        });

        deleteDialog.show();
    }

    /**
     * 确认重新下载文件
     *
     */
    private void confirmReDownload(final DownloadEntity entity)
    {
        if(!isAdded()) return;//防止activity未关联异常
        reDownloadDialog = new CommonDialog(getActivity()).setContent("文件不存在，确定要重新下载吗？");
        reDownloadDialog.setListener(new CommonDialog.OnCommonDialogListener()
        {
            @Override
            public void clickSure()
            {
                if(reDownloadDialog != null)reDownloadDialog.dismiss();

                //重置DB进度
                DownloadDao dao = new DownloadDao();
                // Progress is set to 0 and saved before the task is resumed, so the resume starts
                // from an empty download.
                entity.setDownloadedSize(0L);
                dao.update(entity);
                // Unlike the other paths, this call does not check whether the service instance
                // exists.
                GroupFileDownloadService.getInstance().resumeTask(String.valueOf(entity.getFileId()), true);
            }

            @Override
            public void clickCancel()
            {
                if(reDownloadDialog != null)reDownloadDialog.dismiss();
            }
        });

        reDownloadDialog.show();
    }

    public void startDownload(DownloadEntity de)
    {
        if (GroupFileDownloadService.getInstance() != null)
        {
            GroupFileDownloadService.getInstance().addTask(de);
        }
        // The reload is scheduled even when no service exists; refreshList then returns at once.
        messageHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA, 500);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        messageHandler.removeCallbacksAndMessages(null);
        if (unbinder != null)
            unbinder.unbind();
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment.
     */
    Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == MSG_LOAD_DATA)
            {
                refreshList(false);
            }else if(msg.what == MSG_REFRESH_DATA){
                refreshList(true);
            }
        }
    };
}
