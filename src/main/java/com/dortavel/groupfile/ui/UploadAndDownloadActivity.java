/*
 * Hosts an upload page and a download page in a ViewPager, with a tab strip kept in step with it.
 * On creation it starts the group file download service if it is not already running, builds both
 * fragments and selects the page given by the tabIndex extra. When the strDownloadInfo extra is
 * non-empty, the handler passes it to the download fragment's addDownloadTask 500 ms later.
 * onDestroy removes that message if the screen closes first.
 */
package com.dortavel.groupfile.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dortavel.base.BaseAppCompatFragmentActivity;
import com.dortavel.common.util.MemoryInfo;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.TabEntity;
import com.dortavel.groupfile.fragment.GroupFileDownloadFragment;
import com.dortavel.groupfile.fragment.GroupFileUploadFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;

public class UploadAndDownloadActivity extends BaseAppCompatFragmentActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.stl_tab)
    CommonTabLayout stlTab;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.vp_list)
    ViewPager vpList;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    /**
     * Tab order fixes page indexes: 0 is upload and 1 is download, matching the order of the
     * fragments below.
     */
    private String[] tabTitles = {"上传", "下载"};
    private int tabIndex;
    private GroupFileUploadFragment uploadFragment;
    GroupFileDownloadFragment downloadFragment;
    String downloadInfo;
    private FragmentAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.activity_group_file_upload_and_download);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // The service is checked by its class name as a string, so renaming that class requires
        // changing this string too.
        if (!MemoryInfo.isServiceRunning(this, "com.dortavel.groupfile.service.GroupFileDownloadService")) {
            IntentNavigator.startGroupFileDownloadService(this);
        }
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i]));
        }
        uploadFragment=new GroupFileUploadFragment();
        downloadFragment=new GroupFileDownloadFragment();
        fragments.add(uploadFragment);
        fragments.add(downloadFragment);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        vpList.setAdapter(pagerAdapter);
        stlTab.setTabData(tabEntities);

        if (getIntent() != null) {
            tabIndex = getIntent().getIntExtra("tabIndex", 0);
            downloadInfo=getIntent().getStringExtra("strDownloadInfo");
            // Only a non-empty value schedules the hand-off to the download page.
            if (!StringUtils.isEmpty(downloadInfo))
                handler.sendEmptyMessageDelayed(1,500);
        }

        // Tab taps move the pager and page changes move the tabs; together the two listeners keep
        // them in step.
        stlTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vpList.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        //ViewPager 页面改变监听
        vpList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                stlTab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called after the page listener is added, so a starting index of 1 also moves the tab
        // strip through onPageSelected.
        vpList.setCurrentItem(tabIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.iv_back})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
        }
    }

    /**
     * 把传入的下载信息交给下载页
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Reads downloadInfo from the field set in initViews; only message 1 is handled.
                case 1:
                    downloadFragment.addDownloadTask(downloadInfo);
                    break;
            }
            return false;
        }
    });

}
