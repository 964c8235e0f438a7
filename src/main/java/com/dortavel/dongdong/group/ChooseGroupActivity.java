/*
 * Lets the user pick one or more of their groups as share targets by loading the groups they
 * created and joined into a checkable pull-to-refresh list. The picked groups are mirrored in the
 * inherited selection grid. The share payload and type come from the intent, and the share button
 * handler and most fields are inherited from CircleShareActivity. Selection changes arrive through
 * refresh with code 999, which copies the checked count and groups from the list adapter and posts
 * message 6 to the inherited handler.
 */
package com.dortavel.dongdong.group;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupEntity;
import com.dortavel.entity.group.JsonMyGroupListEntity;
import com.dortavel.im.module.SelectMemberAdapter;
import com.dortavel.im.ui.CircleShareActivity;
import com.dortavel.module.group.GroupShareAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

public class ChooseGroupActivity extends CircleShareActivity {

    private GroupShareAdapter mChooseGroupAdapter;
    private PullToRefreshListView lv_group_list;
    private FontTextView tv_title;
    private FontTextView tv_action;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_group);

        ShareStageActivity.add(this);

        InitUI();
        InitData();
    }

    private void InitUI() {
        // Runs the inherited view setup before this class's own lookups and before tv_cancel is
        // used below.
        super.initView();

        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        lv_group_list = (PullToRefreshListView) findViewById(R.id.lv_group_list);
        btn_share_group = (Button) findViewById(R.id.btn_share_group);
        btn_share_group.setOnClickListener(mClickListener);

        tv_cancel.setText("");

        loadingView = (LoadingView) findViewById(R.id.lv_loading);
        loadingView.setMode(18);
        // Only pull-to-refresh is enabled, so the list has no paging and onLoadMore stays empty.
        lv_group_list.setPullLoadEnable(false);
        lv_group_list.setPullRefreshEnable(true);
        lv_group_list.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {

            @Override
            public void onRefresh() {
                // A refresh reloads the whole list and passes false, where the first load in
                // InitData passes true.
                getData(false);
            }

            @Override
            public void onLoadMore() {
            }
        });

        lv_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 第一行是下拉刷新的头部
                position = position - 1;
                // A tap on list row 1 reads adapter entry 0, while a tap on the header gives -1
                // and is ignored.
                if (position < 0) {
                    return;
                }
                GroupEntity entity = mChooseGroupAdapter.getGroupAt(position);
                // Entries with GroupId -1 are ignored.
                if (entity.GroupId == -1) {
                    return;
                }
                // Statuses -3 through 0 each explain with a toast why the group cannot be used,
                // and any other status below 1 returns silently, so only status 1 or above gets
                // past these checks.
                if(entity.GroupStatus == -3){
                    IntentNavigator.showToast(ChooseGroupActivity.this, "该群已解散");
                    return;
                }else if(entity.GroupStatus== -2){
                    IntentNavigator.showToast(ChooseGroupActivity.this, "该群已禁用");
                    return;
                }else if(entity.GroupStatus == -1){
                    IntentNavigator.showToast(ChooseGroupActivity.this, "该群已关闭");
                    return;
                }else if(entity.GroupStatus == 0){
                    IntentNavigator.showToast(ChooseGroupActivity.this, "群组正在审核中");
                    return;
                }else if(entity.GroupStatus < 1){
                	return;
                }
            }
        });
    }

    private void InitData() {
        tv_action.setVisibility(View.GONE);

        // Share data is read only when the intent has extras, and shareType falls back to 0 when
        // its extra is missing.
        if (getIntent().getExtras() != null) {
            shareJsonData = getIntent().getStringExtra("JSON_DATA");
            shareType = getIntent().getIntExtra("SHARE_TYPE", 0);
        }

        tv_title.setText("选择群聊");
        mChooseGroupAdapter = new GroupShareAdapter(this);
        // Checkable mode lets rows be ticked, and refresh reads the ticks back from this adapter.
        mChooseGroupAdapter.setCheckable(true);
        lv_group_list.setAdapter(mChooseGroupAdapter);
        
        // The grid adapter is built on the current selectGroupList, and refresh later replaces
        // that list reference with the adapter's selection.
        mGroupShareFriendAdapter = new SelectMemberAdapter<>(mContext, selectGroupList);
        gv_imgs.setAdapter(mGroupShareFriendAdapter);

        getData(true);
    }

    private void getData(boolean isShowDialog) {
        // Both callbacks skip all UI work once the activity is dead; otherwise every path ends
        // with stopRefresh so the pull header is released.
        GroupApi.getMyGroupList(isShowDialog, new StringObserver() {

            @Override
            public void onError(Throwable throwable) {
                if (LifecycleUtils.isActivityDead(ChooseGroupActivity.this)) {
                    return;
                }

                lv_group_list.stopRefresh();
                NetworkUtils.showNetworkError(ChooseGroupActivity.this);
            }

            @Override
            public void onNext(String response) {
                if (LifecycleUtils.isActivityDead(ChooseGroupActivity.this)) {
                    return;
                }

                JsonResponse<JsonMyGroupListEntity, String> jsonResponse = new Gson().fromJson(response, new TypeToken<JsonResponse<JsonMyGroupListEntity, String>>() {
                }.getType());

                // A non-200 status leaves the list as it was and shows a generic failure toast.
                if (jsonResponse.StatsCode != 200) {
                    lv_group_list.stopRefresh();
                    IntentNavigator.showToast(ChooseGroupActivity.this, "获取群组失败");
                    return;
                }

                // When both lists are empty, the loading view becomes the empty view and the
                // adapter is given the empty lists.
                if (jsonResponse.Data.CreatedList.isEmpty() && jsonResponse.Data.JoinedList.isEmpty()) {
                    lv_group_list.setEmptyView(loadingView);
                    mChooseGroupAdapter.updateGroups(jsonResponse.Data.JoinedList, jsonResponse.Data.CreatedList);
                    lv_group_list.stopRefresh();
                    return;
                }

                // updateGroups takes the joined list first and then the created list.
                mChooseGroupAdapter.updateGroups(jsonResponse.Data.JoinedList, jsonResponse.Data.CreatedList);
                lv_group_list.stopRefresh();
            }
        });
    }

    @Override
    public void refresh(Object... param) {
        // param[0] must print as an integer or parseInt throws, and any code other than 999 is
        // ignored.
        if (Integer.parseInt(param[0].toString()) == 999) {
            // The count and selection are copied from the list adapter before the message is sent,
            // so the handler works from the current ticks.
            count = mChooseGroupAdapter.getCheckedCount();
            selectGroupList = mChooseGroupAdapter.getSelectedGroups();
            handler.sendEmptyMessage(6);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.imgbtn_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
