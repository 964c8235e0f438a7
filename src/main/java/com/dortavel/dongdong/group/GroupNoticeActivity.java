/*
 * Paged list of a group's notices, with pull-to-refresh and load-more. getData asks GroupApi for
 * page PageIndex. Page 0 replaces mData and marks its first entry isFirst, later pages are
 * appended, and the adapter is notified. The outcome is posted to a Handler as 10001 or 10002,
 * which re-enables refresh, stops the spinners and uses the list size to decide whether more pages
 * can load. Admin users, flagged by the launch extras, see an action that opens the add-notice
 * screen, and an OK result from it with request code 37 reloads page 0.
 */
package com.dortavel.dongdong.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.JsonGroupNoticeEntity;
import com.dortavel.entity.group.JsonGroupNoticeListEntity;
import com.dortavel.module.group.GroupNoticeAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.TextLinkUtil;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 群公告列表
 *
 */
public class GroupNoticeActivity extends BaseActivity {
    /**
     * 返回按钮
     */
    private ImageButton imgbtn_back;
    /**
     * 标题
     */
    private FontTextView tv_title;
    /**
     * 动作处理
     */
    private FontTextView tv_action;
    /**
     * 群公告列表listView
     */
    private PullToRefreshListView lv_group_notice_list;
    // 公告列表的空白页面
    private View llyt_empty;
    /**
     * 群公告列表
     */
    private ArrayList<JsonGroupNoticeEntity> mData = new ArrayList<>();
    /**
     * 适配器
     */
    private GroupNoticeAdapter mAdapter;
    /**
     * handler
     */
    private Handler handler;
    /**
     * 群id
     */
    private int groupId;
    /**
     * 是否是管理者
     */
    private boolean isAdminUser;
    /**
     * 页索引
     */
    private int PageIndex = 0;
    /**
     * 页大小
     */
    private int PageSize = 20;

    private JsonGroupNoticeEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        // InitUI has to run before InitData, which uses lv_group_notice_list, tv_action and the
        // handler built there.
        InitUI();
        InitData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is checked on each resume, so the list closes if the session ended while it was in
        // the background.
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
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        lv_group_notice_list = (PullToRefreshListView) findViewById(R.id.lv_group_notice_list);
        llyt_empty = findViewById(R.id.llyt_empty);

        imgbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupId comes from the launch extras in InitData; the action is visible only for
                // admin users.
                IntentNavigator.startGroupAddNotice(GroupNoticeActivity.this, groupId);
            }
        });

        // 刷新滚动监听器
        lv_group_notice_list.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {

                // Resetting to 0 makes onNext clear mData instead of appending to it.
                PageIndex = 0;

                getData(false);
            }

            @Override
            public void onLoadMore() {

                // The index is advanced before the request; onError steps it back so the same page
                // is asked for on the next attempt.
                PageIndex++;
                getData(false);
            }
        });

        lv_group_notice_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if (mData.size() > 0) {
                    // Position 0 is ignored, and the other positions map to position - 1 in the
                    // adapter. For example, a long press at position 3 copies notice 2; notices
                    // with empty content show no dialog.
                    if (position < 1) {
                        return true;
                    }

                    JsonGroupNoticeEntity temp = mAdapter.getNotice(position - 1);
                    if (!StringUtils.isEmpty(temp.Content)) {
                        TextLinkUtil.showCopyDialog(GroupNoticeActivity.this, temp.Content);
                    }
                }

                // The long press is always consumed, even when the list is empty or nothing is
                // copied.
                return true;
            }
        });


        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //refresh
                    case 10001:

                        lv_group_notice_list.setPullRefreshEnable(true);

                        // Load-more stays enabled only while every page so far was full. Example:
                        // with PageSize 20 and PageIndex 1, 40 items are needed; with 35 loaded,
                        // 35 < 40, so load-more is turned off.
                        if (mData.size() < PageSize * (PageIndex + 1))
                            lv_group_notice_list.setPullLoadEnable(false);
                        else
                            lv_group_notice_list.setPullLoadEnable(true);

                        lv_group_notice_list.stopRefresh();

                        break;
                    //加载失败
                    case 10002:
                        // On failure, refresh is re-enabled and both the refresh and load-more
                        // spinners are stopped.
                        lv_group_notice_list.setPullRefreshEnable(true);
                        lv_group_notice_list.stopRefresh();
                        lv_group_notice_list.stopLoadMore();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 加载初始化数据
     */
    private void InitData() {
        tv_title.setText("\u7fa4\u516c\u544a");
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getInt("GroupId");
            isAdminUser = getIntent().getExtras().getBoolean("isAdminUser");

            if (isAdminUser) {
                tv_action.setVisibility(View.VISIBLE);
                tv_action.setText("\u53d1\u516c\u544a");
            }
        }

        // The adapter wraps mData itself, so changes to the list appear after
        // notifyDataSetChanged; isAdminUser is passed on to the adapter as well.
        mAdapter = new GroupNoticeAdapter(this, mData, isAdminUser);
        lv_group_notice_list.setAdapter(mAdapter);
        getData(true);
    }

    /**
     * 获取公告列表数据
     */
    private void getData(final boolean isFirstLoading) {

        GroupApi.getGroupNoticeList(groupId, PageIndex, new StringObserver() {
            @Override
            public void onNext(String json) {
                if (LifecycleUtils.isActivityDead(GroupNoticeActivity.this)) {
                    return;
                }
                JsonResponse<JsonGroupNoticeListEntity, String> jsonResponse = new Gson()
                        .fromJson(json, new TypeToken<JsonResponse<JsonGroupNoticeListEntity, String>>() {
                        }.getType());
                if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
                    // PageSize is taken from each successful reply and used by the 10001 check
                    // that decides whether load-more stays enabled.
                    PageSize = jsonResponse.Data.PageSize;
                    if (PageIndex == 0) {
                        mData.clear();
                        mData.addAll(jsonResponse.Data.List);
                        if(null!=mData&&!mData.isEmpty()&&mData.get(0)!=null){
                            // Only a page-0 load sets isFirst, and only on the first entry.
                            mData.get(0).isFirst=true;
                        }
                    } else {
                        mData.addAll(jsonResponse.Data.List);
                    }

                    mAdapter.notifyDataSetChanged();

                    // The list state is updated through the handler, which applies the load-more
                    // rule and stops the refresh spinner.
                    handler.sendEmptyMessage(10001);
                } else {
                    handler.sendEmptyMessage(10002);
                    IntentNavigator.showToast(GroupNoticeActivity.this, jsonResponse.Message);
                }

                // This runs after every reply, so the empty view takes the list's place whenever
                // the adapter has no notices.
                lv_group_notice_list.setEmptyView(llyt_empty);

            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(GroupNoticeActivity.this)) {
                    return;
                }
                // Undoes the increment from onLoadMore; on a refresh, PageIndex is already 0 and
                // stays there.
                if (PageIndex > 0) {
                    PageIndex--;
                }
                handler.sendEmptyMessage(10002);
                NetworkUtils.showNetworkError(GroupNoticeActivity.this);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //返回成功后，刷新列表
        if (requestCode == 37 && resultCode == RESULT_OK) {
            // Flags the group detail list for refresh, then reloads from page 0, replacing mData.
            AppContext.isRefreshGroupDetailList = true;
            PageIndex = 0;
            getData(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending 10001 and 10002 messages are dropped so the handler does not touch the list
        // after the activity is destroyed.
        handler.removeMessages(10001);
        handler.removeMessages(10002);
    }

    @Override
    public void refresh(Object... params) {
        super.refresh(params);

        Integer.parseInt(params[0].toString());
    }
}
