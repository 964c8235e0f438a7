/*
 * Lets the user pick local files across four tab pages and returns the picked list to the caller
 * as the activity result. onCreate builds the views and pages, reading the group id and starting
 * page from the launching intent. The selection lives in the static selectedFiles list, and the
 * bar showing its count and total size is refreshed in onResume and whenever the document or other
 * page posts message 1 to the handler. Upload checks the count and network type before setting the
 * result. Back handling on the fourth page asks that page first and then offers an exit dialog.
 */
package com.dortavel.library.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.library.R;
import com.dortavel.library.util.FileSizeFormatter;
import com.dortavel.library.util.ImageFolderLauncher;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.library.entity.SelFileFolderEntity;
import com.dortavel.library.fragment.DocumentFragment;
import com.dortavel.library.fragment.OtherFragment;
import com.dortavel.library.fragment.PicFragment;
import com.dortavel.library.fragment.VideoFragment;
import com.dortavel.library.widget.CommonDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts four tab pages in a fixed order: document, picture, video, other. The selection and group
 * id are static so every page reads the same values, and onDestroy resets them (unless the
 * activity is only recreated for a configuration change) so the next instance starts empty.
 */
public class SelectFileActivity extends AppCompatActivity
{
    /**
     * 文件所属分组ID
     */
    public static int groupId;

    /**
     * Each tab label is toggled together with its icon by onPageSelected; selectedText shows the
     * count and total size of the selection.
     */
    private TextView documentTab, picTab, videoTab, otherTab, selectedText;
    private Button uploadButton;
    private ImageView backImage, documentIcon, picIcon, videoIcon, otherIcon;
    private ViewPager viewPager;
    /**
     * Page shown first, read from the intent extra "pageIndex" (0 when absent) in initFragments,
     * before initViews passes it to setCurrentItem.
     */
    private int initialPage;

    private FragmentAdapter adapter;
    private ArrayList<Fragment> fragments;
    private DocumentFragment documentFragment;
    private PicFragment picFragment;
    private VideoFragment videoFragment;
    private OtherFragment otherFragment;

    /**
     * 是否确定上传
     */
    public static boolean uploadConfirmed;
    /**
     * Holds whichever confirm dialog was created last; the listeners of both dialogs dismiss
     * through this field, so they act on the dialog it points to at click time.
     */
    private CommonDialog dialog;

    /**
     * Shared selection for all pages; refreshSelectedInfo sums its sizes, upload allows at most 5
     * entries, and returnSelectedFiles sends it back.
     */
    public static List<SelFileFolderEntity> selectedFiles = new ArrayList<>();
    /**
     * Index of the shown page, updated only in onPageSelected; 3 is the other page, whose back
     * handling differs.
     */
    private int currentPage;
    private LinearLayout uploadLayout;
    private TextView actionText, titleText;

    /**
     * Receives messages only from the document and other fragments, the two given it in
     * initFragments; what == 1 refreshes the selection bar, and other values are ignored.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg.what == 1)
            {
                refreshSelectedInfo();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_file_activity_select_file);

        initViews();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Static state outlives this activity, so it is cleared here to stop a later screen from
        // inheriting the group id or selected files. A turn of the screen recreates this activity
        // and keeps both for the new instance.
        if (!isChangingConfigurations())
        {
            groupId = 0;
            selectedFiles.clear();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Recomputes the bar each time the screen comes back to the front, covering changes made
        // while it was paused or by pages that hold no handler.
        refreshSelectedInfo();
    }

    private void initViews()
    {
        viewPager = (ViewPager) findViewById(R.id.vp_file_list);

        documentTab = (TextView) findViewById(R.id.tv_document);
        picTab = (TextView) findViewById(R.id.tv_pic);
        videoTab = (TextView) findViewById(R.id.tv_video);
        otherTab = (TextView) findViewById(R.id.tv_other);
        selectedText = (TextView) findViewById(R.id.tv_selected_file);
        uploadButton = (Button) findViewById(R.id.btn_upload);
        actionText = (TextView) findViewById(R.id.tv_action);
        titleText = (TextView) findViewById(R.id.tv_title);
        backImage = (ImageView) findViewById(R.id.iv_back);
        documentIcon = (ImageView) findViewById(R.id.iv_document);
        picIcon = (ImageView) findViewById(R.id.iv_pic);
        videoIcon = (ImageView) findViewById(R.id.iv_video);
        otherIcon = (ImageView) findViewById(R.id.iv_other);
        uploadLayout = (LinearLayout) findViewById(R.id.llyt_upload);

        actionText.setText("上传列表");
        actionText.setVisibility(View.GONE);
        titleText.setText("本地文件");

        documentTab.setOnClickListener(clickListener);
        picTab.setOnClickListener(clickListener);
        videoTab.setOnClickListener(clickListener);
        otherTab.setOnClickListener(clickListener);
        uploadButton.setOnClickListener(clickListener);
        actionText.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);

        // Must run before the listener and setCurrentItem below, because it sets the adapter and
        // reads initialPage.
        initFragments();

        // With four pages, a limit of 3 keeps every page alive once created, so switching tabs
        // never destroys a page's state.
        viewPager.setOffscreenPageLimit(3);
        // Registered before setCurrentItem so that a nonzero start page runs onPageSelected and
        // highlights its tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                currentPage = position;

                // Each case marks exactly one label and its icon as selected, in the fixed order
                // document 0, picture 1, video 2, other 3; any other position leaves the tabs
                // unchanged.
                switch (position)
                {
                    case 0:
                        documentTab.setSelected(true);
                        picTab.setSelected(false);
                        videoTab.setSelected(false);
                        otherTab.setSelected(false);

                        documentIcon.setSelected(true);
                        picIcon.setSelected(false);
                        videoIcon.setSelected(false);
                        otherIcon.setSelected(false);
                        break;
                    case 1:
                        documentTab.setSelected(false);
                        picTab.setSelected(true);
                        videoTab.setSelected(false);
                        otherTab.setSelected(false);

                        documentIcon.setSelected(false);
                        picIcon.setSelected(true);
                        videoIcon.setSelected(false);
                        otherIcon.setSelected(false);
                        break;

                    case 2:
                        documentTab.setSelected(false);
                        picTab.setSelected(false);
                        videoTab.setSelected(true);
                        otherTab.setSelected(false);

                        documentIcon.setSelected(false);
                        picIcon.setSelected(false);
                        videoIcon.setSelected(true);
                        otherIcon.setSelected(false);
                        break;

                    case 3:
                        documentTab.setSelected(false);
                        picTab.setSelected(false);
                        videoTab.setSelected(false);
                        otherTab.setSelected(true);

                        documentIcon.setSelected(false);
                        picIcon.setSelected(false);
                        videoIcon.setSelected(false);
                        otherIcon.setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        });

        viewPager.setCurrentItem(initialPage);
    }

    /**
     * 显示是否上传对话框
     */
    private void showUploadDialog(String content)
    {
        // Replaces the shared dialog field; the listener below reads the field when a button is
        // clicked.
        dialog = new CommonDialog(this).setContent(content);
        dialog.setListener(new CommonDialog.OnDialogClickListener()
        {
            @Override
            public void onSure()
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }

                // Marks the mobile-network upload as confirmed, then sends the selection back and
                // closes.
                uploadConfirmed = true;
                returnSelectedFiles();
            }

            @Override
            public void onCancel()
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }

                // Cancelling keeps the screen open and leaves the selection unchanged.
                uploadConfirmed = false;
            }
        });
        dialog.show();
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog(String content)
    {
        dialog = new CommonDialog(this).setContent(content);
        dialog.setListener(new CommonDialog.OnDialogClickListener()
        {
            @Override
            public void onSure()
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }

                // Confirming exit finishes without calling setResult.
                finish();
            }

            @Override
            public void onCancel()
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }

                // Cancelling leaves the screen open and clears the upload flag.
                uploadConfirmed = false;
            }
        });
        dialog.show();
    }


    private void initFragments()
    {
        // Both values default to 0 when the extras are missing; groupId is static so that every
        // page reads the same value.
        groupId = getIntent().getIntExtra("GroupId", 0);
        initialPage = getIntent().getIntExtra("pageIndex", 0);
        // Only the document and other pages get the handler, so only they can trigger an immediate
        // bar refresh.
        documentFragment = new DocumentFragment();
        documentFragment.setParentHandler(handler);

        picFragment = new PicFragment();
        videoFragment = new VideoFragment();
        otherFragment = new OtherFragment();
        otherFragment.setParentHandler(handler);

        // List order fixes the page index (document 0, picture 1, video 2, other 3), which the tab
        // clicks and onPageSelected rely on.
        fragments = new ArrayList<>();
        fragments.add(documentFragment);
        fragments.add(picFragment);
        fragments.add(videoFragment);
        fragments.add(otherFragment);

        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();

            if (id == R.id.tv_document)
            {
                viewPager.setCurrentItem(0);
            } else if (id == R.id.tv_pic)
            {
                viewPager.setCurrentItem(1);
            } else if (id == R.id.tv_video)
            {
                viewPager.setCurrentItem(2);
            } else if (id == R.id.tv_other)
            {
                viewPager.setCurrentItem(3);
            } else if (id == R.id.btn_upload)
            {
                upload();

            } else if (id == R.id.iv_back)
            {
                // On the other page, the back image asks the fragment first: true opens the exit
                // dialog and false does nothing further. On any other page it closes at once
                // without setting a result.
                if (currentPage == 3)
                {
                    if (otherFragment != null)
                    {
                        if (otherFragment.onBackPressed())
                        {
                            showExitDialog("确定退出当前页面吗?");
                        }
                    }
                } else
                {
                    finish();
                }
            }
        }
    };

    private void upload()
    {
        // More than 5 is refused with a toast and exactly 5 passes; for example, 6 selected files
        // show the toast and nothing is returned.
        if (selectedFiles.size() > 5)
        {
            ImageFolderLauncher.showToast(SelectFileActivity.this, "每次只能选择5个文件");
        } else
        {
            // 无WIFI网络二次提示确认
            int networkType = NetworkUtils.getNetworkType(SelectFileActivity.this);
            // Type 0 shows a no-network toast, types 2, 3 and 4 ask for confirmation through the
            // upload dialog, and every other value returns the selection directly.
            if (networkType == 0)
            {
                ImageFolderLauncher.showToast(SelectFileActivity.this, "没有网络");

            } else if (networkType == 2 || networkType == 3 || networkType == 4)
            {
                showUploadDialog("当前使用移动网络，确定要上传？");
            } else
            {
                returnSelectedFiles();
            }
        }
    }

    private void returnSelectedFiles()
    {
        // The static list is put under the key "result", and finish follows so that the caller
        // receives it.
        setResult(RESULT_OK, new Intent().putExtra("result", (Serializable) selectedFiles));
        finish();
    }

    private void refreshSelectedInfo()
    {
        // An empty selection hides the bar instead of showing a zero count.
        if (selectedFiles.size() > 0)
        {
            long totalSize = 0;

            for (int i = 0; i < selectedFiles.size(); i++)
            {
                // Sums the entry sizes into a long; for example, sizes 1024 and 2048 give 3072,
                // shown as "已选2个文件(" plus the formatted size and ")".
                totalSize += selectedFiles.get(i).size;
            }

            uploadLayout.setVisibility(View.VISIBLE);
            selectedText.setText("已选" + selectedFiles.size() + "个文件(" + FileSizeFormatter.formatSize(totalSize) + ")");
        } else
        {
            uploadLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back on the other page is consumed when the fragment returns false. Otherwise the exit
        // dialog is shown and the key is consumed, so only the dialog's confirm closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (currentPage == 3)
            {
                if (otherFragment != null)
                {
                    // 返回键已由页面自身处理
                    if (!otherFragment.onBackPressed())
                    {
                        return true;
                    }

                    showExitDialog("确定退出当前页面吗?");
                    return true;
                }
            }
        }

        // Other keys, and back on pages 0 to 2, get the default handling, where back finishes the
        // activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK result for request 1002 passes the current selection straight back to this
        // activity's caller; other results are ignored.
        if (requestCode == 1002 && resultCode == RESULT_OK)
        {
            returnSelectedFiles();
        }
    }
}
