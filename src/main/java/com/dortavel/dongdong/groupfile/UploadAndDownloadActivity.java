/*
 * Hosts an upload tab and a download tab, each a fragment in a ViewPager, with a CommonTabLayout
 * kept in step with the pager. On creation it starts the group-file download service if it is not
 * running, builds the tabs and fragments in the order of mTitles, and opens the tab given in the
 * intent. If the intent carries JSON download info, a delayed message later parses it into a
 * DownloadEntity and passes it to the download fragment. A tab click and a page swipe each update
 * the other view, and onDestroy drops any pending message.
 */
package com.dortavel.dongdong.groupfile;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dortavel.base.BaseAppCompatFragmentActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.TaskUtils;
import com.dortavel.dao.helper.entity.DownloadEntity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.TabEntity;
import com.dortavel.fragment.groupfile.GroupFileDownloadFragment;
import com.dortavel.fragment.groupfile.GroupFileUploadFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.utils.IntentNavigator;

import java.lang.reflect.Type;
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

  private GroupFileUploadFragment uploadFragment;
  private GroupFileDownloadFragment downloadFragment;
  private ArrayList<Fragment> mFragments = new ArrayList<>();
  private FragmentAdapter mAdapter;
  private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
  /**
   * Tab index 0 is upload and 1 is download; this order must match mFragments below so that tab i
   * shows page i.
   */
  private String[] mTitles = {"上传", "下载"};
  private int tabIndex;
  private String strDownloadInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
    // ColorDrawable(0) is a fully transparent window background.
    getWindow().setBackgroundDrawable(new ColorDrawable(0));
    setContentView(R.layout.activity_group_file_upload_and_download);
    // Binding must come before initData, which uses vpList and stlTab.
    ButterKnife.bind(this);
    initData();
  }

  private void initData() {
    // The service is looked up by its class name string, so opening this screen while the service
    // is running does not start it again.
    if (!TaskUtils.isServiceRunning(this, "com.dortavel.service.groupfile.GroupFileDownloadService"))
      IntentNavigator.startGroupFileDownloadService(this);

    for (int i = 0; i < mTitles.length; i++) {
      mTabEntities.add(new TabEntity(mTitles[i]));
    }
    uploadFragment = new GroupFileUploadFragment();
    downloadFragment = new GroupFileDownloadFragment();
    mFragments.add(uploadFragment);
    mFragments.add(downloadFragment);

    mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
    vpList.setAdapter(mAdapter);

    stlTab.setTabData(mTabEntities);

    if (getIntent() != null) {
      // The tab defaults to 0 (upload) when the extra is absent; for example, tabIndex 1 opens the
      // download page through setCurrentItem further down.
      tabIndex = getIntent().getIntExtra("tabIndex", 0);
      strDownloadInfo = getIntent().getStringExtra("strDownloadInfo");
      if (!StringUtils.isEmpty(strDownloadInfo))
        handler.sendEmptyMessageDelayed(1, 500);
    }

    stlTab.setOnTabSelectListener(new OnTabSelectListener() {
      @Override
      public void onTabSelect(int i) {
        // Sets both views here; the pager change then also fires onPageSelected, which sets the
        // same tab again.
        stlTab.setCurrentTab(i);
        vpList.setCurrentItem(i);
      }

      @Override
      public void onTabReselect(int i) {
      }
    });

    vpList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      @Override
      public void onPageSelected(int i) {
        // Keeps the tab strip in step when the user swipes pages instead of tapping tabs.
        stlTab.setCurrentTab(i);
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }
    });

    // For example, with tabIndex 1 the pager moves to the download page and onPageSelected moves
    // the tab strip to 1.
    vpList.setCurrentItem(tabIndex);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removes the pending delayed message so that handleMessage does not run after the activity is
    // destroyed.
    handler.removeCallbacksAndMessages(null);
  }

  // Parses the download info passed in the intent and hands it to the download tab
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // msg.what is ignored; every message rechecks strDownloadInfo and parses it again.
      if (!StringUtils.isEmpty(strDownloadInfo)) {
        Gson gson = new Gson();
        Type type = new TypeToken<DownloadEntity>() {
        }.getType();
        DownloadEntity upLoadEntity = gson.fromJson(strDownloadInfo, type);
        // Starts a download only when parsing produced an entity and the download fragment exists.
        if (upLoadEntity != null && downloadFragment != null) {
          downloadFragment.startDownload(upLoadEntity);
        }
      }
    }
  };

  /**
   * Only the back button is routed here, and it just closes the screen.
   */
  @OnClick({R.id.iv_back})
  public void OnClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
    }
  }
}
