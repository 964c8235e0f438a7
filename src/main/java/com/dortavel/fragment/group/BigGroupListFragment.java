/*
 * Lists the groups under one big-group id in a paged pull-to-refresh list, where each row shows
 * the name, intro, member count over limit, a status badge and an image loaded with Glide. A
 * GroupListPresenter does the loading: pull gestures, the retry button and login broadcasts call
 * refresh or loadNextPage, and the presenter answers through showGroups, enableLoadMore,
 * stopLoading, showLoadFailed and showMessage. The root view is inflated once and reused.
 * setupAdapter passes the group id to the presenter before it starts the first refresh.
 */
package com.dortavel.fragment.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.group.GroupEntity;
import com.dortavel.module.adapter.BaseDataAdapter;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.mvp.contract.group.GroupListContract;
import com.dortavel.group.presenter2.GroupListPresenter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 大版块列表页面
 */
public class BigGroupListFragment extends BaseMvpFragment<GroupListContract.Presenter, GroupListContract.View2> implements GroupListContract.View2 {
    private BaseDataAdapter<GroupEntity> adapter;
    private XRecyclerView recyclerView;
    private LoadingView emptyLoadingView;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //register broadcast receiver
        IntentFilter filter = new IntentFilter("action_login");
        // Registration happens on every onCreateView, including when the cached root is reused,
        // and is paired with the unregister in onDestroyView, so each view lifecycle holds exactly
        // one registration.
        getContext().registerReceiver(receiver, filter);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_team_group_list, container, false);
            initViews();
            initListeners();
            setupAdapter();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(receiver);
    }

    private void initViews() {
        emptyLoadingView = (LoadingView) rootView.findViewById(R.id.lv_empty);
        emptyLoadingView.setMode(6);
        emptyLoadingView.setVisibility(View.GONE);

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.xrcv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setEmptyView(recyclerView);
    }

    private void initListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getPresenter().refresh();
            }

            @Override
            public void onLoadMore() {
                getPresenter().loadNextPage();
            }
        });

        emptyLoadingView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int mode) {
                getPresenter().refresh();
            }
        });
    }

    /* 设置适配器 */
    private void setupAdapter() {
        // The presenter must have the group id before beginRefresh at the end of this method
        // starts loading.
        loadArguments();

        // The adapter starts with its own empty list, and showGroups later changes that same list
        // in place.
        adapter = new BaseDataAdapter<GroupEntity>(getActivity(), R.layout.item_community_group_chat, new ArrayList<GroupEntity>()) {
            @Override
            protected void convert(ViewHolder holder, GroupEntity t, int position) {
                holder.setText(R.id.tv_group_name, t.GroupName)
                        .setText(R.id.tv_group_intro, t.GroupIntro)
                        .setText(R.id.tv_group_num, t.MemberCount + "/" + t.MemberLimit + "人");

                TextView tv = (TextView) holder.getView(R.id.tv_join_state);
                // Status 1 shows "已加入", 2 hides the badge, 4 shows "审核中" and 3 shows "已满". Any
                // other value leaves the badge as the recycled holder last had it.
                if(t.GroupStatus == 1) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("已加入");
                    tv.setBackgroundResource(R.drawable.bg_is_join_group);
                } else if(t.GroupStatus == 2) {
                    tv.setVisibility(View.GONE);
                } else if(t.GroupStatus == 4) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("审核中");
                    tv.setBackgroundResource(R.drawable.bg_not_join_group);
                } else if(t.GroupStatus == 3) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("已满");
                    tv.setBackgroundResource(R.drawable.bg_group_is_full);
                }

                ImageView imageView = (ImageView) holder.getView(R.id.imgv_group_img);
                // The same drawable serves as the placeholder and as the fallback when the image
                // fails to load.
                Glide
                        .with(getActivity())
                        .load(t.GroupImage)
                        .placeholder(R.drawable.ic_header_group)
                        .error(R.drawable.ic_header_group)
                        .into(imageView);
            }
        };

        adapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int itemPosition) {
                // Click positions are one ahead of the data list: itemPosition 1 maps to index 0,
                // and positions that fall outside the list, such as 0, are ignored.
                int position = itemPosition - 1;
                if (position < 0 || position >= adapter.getDatas().size()) {
                    return;
                }
                GroupEntity entity = adapter.getDatas().get(position);
                IntentNavigator.startGroupDetail(getActivity(), entity.GroupId);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int itemPosition) {
                return false;
            }
        });

        recyclerView.setAdapter(adapter);
        // The first load starts once the adapter is attached.
        recyclerView.beginRefresh();
    }

    private void loadArguments() {
        // If the key is missing, the id is 0.
        final int bigGroupId = getArguments().getInt("bigGroupId");
        getPresenter().setGroupId(bigGroupId);
    }

    /**
     * The id is stored under "bigGroupId", the key loadArguments reads.
     */
    public static BigGroupListFragment newInstance(int bigGroupId) {
        Bundle args = new Bundle();
        args.putInt("bigGroupId", bigGroupId);
        BigGroupListFragment fragment = new BigGroupListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /* 按群组状态处理点击 */
    private View.OnClickListener groupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The clicked group is read from the view's tag. Status 1 opens the group chat and 2
            // opens group validation, both only after a login check passes. Status 4 opens the
            // group detail, and 3 or any other value does nothing.
            GroupEntity entity = (GroupEntity) view.getTag();
            switch (entity.GroupStatus) {
                case 1: {
                    if (!UserSessionUtil.requireLogin(getActivity())) {
                        return;
                    }
                    IntentNavigator.startGroupChat(getActivity(), entity.TribeId, entity.GroupName, entity.GroupId);
                    break;
                }
                case 2: {
                    if (!UserSessionUtil.requireLogin(getActivity())) {
                        return;
                    }
                    IntentNavigator.startGroupValidate(getActivity(), entity.GroupId, 0);
                    break;
                }
                case 4: {
                    IntentNavigator.startGroupDetail(getActivity(), entity.GroupId);
                    break;
                }
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is detached are ignored.
            if (!isAdded()) {
                return;
            }

            String action = intent.getAction();
            if ("action_login".equals(action)) {
                getPresenter().refresh();
            }
        }
    };

    @Override
    public GroupListContract.Presenter createPresenter() {
        return new GroupListPresenter();
    }

    @Override
    public GroupListContract.View2 getUiRealization() {
        return this;
    }

    @Override
    public void showMessage(String message) {
        IntentNavigator.showToast(getContext(), message);
    }

    @Override
    public void stopLoading() {
        recyclerView.finishRefresh();
        recyclerView.finishLoadMore();
    }

    @Override
    public void showGroups(List<GroupEntity> result, boolean append) {
        // The adapter's own list is changed in place: a non-append call clears it first, so a
        // refresh replaces the page and a next page is added to the end.
        List<GroupEntity> datas = adapter.getDatas();
        if(!append) {
            datas.clear();
        }
        datas.addAll(result);
        adapter.notifyDataSetChanged();
        // The mode is reset here because showLoadFailed switches it to -1. With zero results the
        // empty view shows and the list hides; otherwise the reverse.
        emptyLoadingView.setMode(6);
        emptyLoadingView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void enableLoadMore(boolean isEnable) {
        // True re-enables load-more; false shows the no-more footer.
        if(isEnable) {
            recyclerView.setLoadingMoreEnabled(true);
        } else {
            recyclerView.showNoMore();
        }

    }

    @Override
    public void showLoadFailed() {
        // The list and the loading view both stay visible, and the -1 mode shows the view whose
        // button calls refresh again.
        recyclerView.setVisibility(View.VISIBLE);
        emptyLoadingView.setVisibility(View.VISIBLE);
        emptyLoadingView.setMode(-1);
    }
}
