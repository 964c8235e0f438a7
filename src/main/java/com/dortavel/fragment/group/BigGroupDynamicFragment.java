/*
 * Shows a group's dynamic entries in a pull-to-refresh, load-more list driven by a
 * GroupDynamicPresenter, and switches between the list, an empty view, a group tip panel and a
 * loading/error view as the presenter calls back through the View2 methods. The root view is
 * inflated once and reused, and the first load is lazy: it fires in onCreateView if the fragment
 * is already visible, or later in setUserVisibleHint, with needLoad making sure it happens only
 * once. A receiver registered in onCreate and removed in onDestroy passes refresh and
 * detail-screen results to the presenter and then reloads. Adapter callbacks and the two buttons
 * lead to presenter calls, dialogs or navigation.
 */
package com.dortavel.fragment.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.group.BigGroupActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupDynamic;
import com.dortavel.entity.group.GroupDynamicEntity;
import com.dortavel.im.ui.GroupChatActivity;
import com.dortavel.module.group.GroupDynamicAdapter;
import com.dortavel.mvp.contract.group.GroupDynamicContract;
import com.dortavel.group.presenter2.GroupDynamicPresenter;
import com.dortavel.utils.EmptyTips;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.dialog.SelectMoreDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *	大版块动态页
 */
public class BigGroupDynamicFragment extends BaseMvpFragment<GroupDynamicContract.Presenter, GroupDynamicContract.View2> implements GroupDynamicContract.View2{
    private View rootView;
    private LoadingView loadingView;
    private XRecyclerView recyclerView;
    private View emptyView;
    private View noGroupView;
    private View postButton;
    private TextView tipText;
    private Button joinButton;
    private GroupDynamicAdapter adapter;
    private SelectMoreDialog moreDialog;
    /**
     * Stays true until the first loadDynamics(true) is issued from onCreateView or
     * setUserVisibleHint, so that lazy first load runs at most once per fragment instance.
     */
    private boolean needLoad = true;
    /**
     * Stays 0 when the argument is missing; 0 hides the post button and stops broadcasts from
     * triggering a reload, which needs groupId > 0.
     */
    private int groupId;
    private CommonDialog confirmDialog;

    /**
     * Set only by showGroupTip; the join button handler reads its Data and Message.
     */
    private JsonResponse<GroupDynamic, String> response;

    /**
     * The ids are stored under "TeamId" and "GroupId", the same keys loadArguments reads back.
     */
    public static BigGroupDynamicFragment newInstance(int teamId, int groupId) {
        BigGroupDynamicFragment fragment = new BigGroupDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TeamId", teamId);
        bundle.putInt("GroupId", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept across view recreation; a reused view is first detached
        // from its old parent, because Android throws if a view that already has a parent is added
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_big_group_dynamic, null);
            initViews();
            // Must run after initViews, because it sets the visibility of postButton, which
            // initViews looks up.
            loadArguments();
            // If the fragment is not visible yet, the first load waits for
            // setUserVisibleHint(true).
            if (getUserVisibleHint() && needLoad) {
                getPresenter().loadDynamics(true);
                needLoad = false;
            }
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void loadArguments() {
        if(getArguments() != null) {
            int teamId = getArguments().getInt("TeamId", 0);
            groupId = getArguments().getInt("GroupId", 0);
            // The presenter gets the ids before any loadData call, including the first one.
            getPresenter().setGroupIds(teamId, groupId);
            // A groupId of 0 hides the post button; showContent applies the same rule again later.
            postButton.setVisibility(groupId == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null) {
            // The receiver is registered on the activity here and unregistered in onDestroy, and
            // both are skipped when there is no activity.
            IntentFilter filter = new IntentFilter("action_refresh_group_action");
            filter.addAction("action_group_dynamic_detail");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    private void initViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loadview);
        loadingView.setMode(-1);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.lv_list);
        emptyView = rootView.findViewById(R.id.llyt_empty);
        noGroupView = rootView.findViewById(R.id.llyt_biggroup_empty);
        joinButton = (Button) rootView.findViewById(R.id.btn_join);
        TextView emptyInfo = (TextView) rootView.findViewById(R.id.tv_empty_info);
        tipText = (TextView) rootView.findViewById(R.id.tv_tipinfo);
        emptyInfo.setText(EmptyTips.getEmptyHint(19));
        postButton = rootView.findViewById(R.id.iv_post);
        adapter = new GroupDynamicAdapter(getActivity());
        adapter.setActionListener(actionListener);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh and the retry button below pass true; load-more passes false.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getPresenter().loadDynamics(true);
            }

            @Override
            public void onLoadMore() {
                getPresenter().loadDynamics(false);
            }
        });

        joinButton.setOnClickListener(clickListener);
        postButton.setOnClickListener(clickListener);
        loadingView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int mode) {
                getPresenter().loadDynamics(true);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView; the rootView check then defers the load to
        // onCreateView, which checks getUserVisibleHint itself.
        if (isVisibleToUser && needLoad && rootView != null) {
            getPresenter().loadDynamics(true);
            needLoad = false;
        }
    }

    /**
     * The items are built before the isAdded check, so a detached fragment returns without showing
     * anything. The dialog is kept in a field so its listener can dismiss it, and a later call
     * replaces it.
     */
    private void showMoreDialog(final int dynamicId) {
        ArrayList<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> delete = new HashMap<String, Object>();
        delete.put("name", "删除");
        delete.put("icon", null);
        items.add(delete);
        Map<String, Object> cancel = new HashMap<String, Object>();
        cancel.put("name", "取消");
        cancel.put("icon", null);
        items.add(cancel);
        if(!isAdded()) {
            return;
        }


        moreDialog = new SelectMoreDialog(getActivity(), items, com.dortavel.common.R.style.notitle_dialog);
        moreDialog.setOnSelectListener(new SelectMoreDialog.OnSelectListener() {

            @Override
            public void onSelect(int position) {
                if (moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
                // Position 0 is the "删除" item, which has the presenter drop the entry from its
                // cache. Position 1 is "取消" and only closes the dialog.
                switch (position) {
                    case 0: {
                        getPresenter().removeCachedDynamic(dynamicId);
                        break;
                    }
                    case 1: {
                        if (moreDialog.isShowing()) {
                            moreDialog.dismiss();
                        }
                        break;
                    }
                }
            }
        });

        moreDialog.show();
    }

    /**
     * "Sure" dismisses the dialog first and then asks the presenter to delete the entry; "cancel"
     * only dismisses it.
     */
    private void showConfirmDialog(String content, final int dynamicId) {
        confirmDialog = new CommonDialog(getActivity()).setContent(content);
        confirmDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                confirmDialog.dismiss();
                getPresenter().deleteDynamic(dynamicId);
            }

            @Override
            public void clickCancel() {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }

    /*
 *	按钮点击事件监听器
 */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Every branch below needs the activity, either to navigate or to show a toast.
            if(getActivity() == null) {
                return;
            }

            int resId = view.getId();
            switch (resId) {
                case R.id.iv_post: {
                    IntentNavigator.startGroupDetail(getActivity(), groupId);
                    break;
                }

                case R.id.btn_join: {
                    // When requireLogin reports false, nothing else happens.
                    boolean isLogin = UserSessionUtil.requireLogin(getActivity());
                    if (!isLogin) {
                        return;
                    } else {
                        // A deleted group only shows the server message. Otherwise the action
                        // depends on the host: in BigGroupActivity the pager switches to page 0,
                        // and in GroupChatActivity the group validation screen opens for groupId.
                        GroupDynamic dynamic = response.Data;
                        if (dynamic.IsDelete == true) {
                            IntentNavigator.showToast(getActivity(), response.Message);
                        } else {
                            if(getActivity() instanceof BigGroupActivity) {
                                BigGroupActivity groupActivity = (BigGroupActivity) getActivity();
                                if(groupActivity.vp_content != null) {
                                    groupActivity.vp_content.setCurrentItem(0);
                                }
                            } else if(getActivity() instanceof GroupChatActivity) {
                                GroupChatActivity chatActivity = (GroupChatActivity) getActivity();
                                IntentNavigator.startGroupValidate(chatActivity, groupId, 0);
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Like toggles go to praise, item taps clear that entry's cached state, content taps ask to
     * confirm a delete, and the more button opens the delete/cancel sheet.
     */
    private GroupDynamicAdapter.DynamicActionListener actionListener = new GroupDynamicAdapter.DynamicActionListener() {

        @Override
        public void onZanStateChanged(int dynamicId, boolean isLike) {
            getPresenter().praise(dynamicId, isLike);
        }

        @Override
        public void onItemClick(int dynamicId) {
            getPresenter().clearCachedState(dynamicId);
        }

        @Override
        public void onContentClick(int dynamicId) {
            showConfirmDialog("确定要删除该动态吗？", dynamicId);
        }

        @Override
        public void onMoreClick(int dynamicId) {
            showMoreDialog(dynamicId);
        }
    };

    @Override
    public GroupDynamicContract.Presenter createPresenter() {
        return new GroupDynamicPresenter();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver stays registered until onDestroy, so broadcasts that arrive while the
            // fragment is not added are dropped.
            if(intent == null || !isAdded()) {
                return;
            }

            String action = intent.getAction();
            if("action_refresh_group_action".equals(action)) {
                // If the extra is missing, false is passed to reload.
                boolean hasDynamic = intent.getBooleanExtra("getData", false);
                getPresenter().reload(hasDynamic);
            }else if("action_group_dynamic_detail".equals(action)) {
                boolean isDelete = intent.getBooleanExtra("IsDelete", false);
                int id = intent.getIntExtra("DynamicId", 0);
                int commentCount = intent.getIntExtra("CommentCount", 0);
                int praiseCount = intent.getIntExtra("PraiseCount", 0);
                boolean isPraise = intent.getBooleanExtra("IsPraise", false);

                // Missing extras become false or 0, so a broadcast without a DynamicId reaches the
                // presenter with id 0.
                getPresenter().updateDynamicCounts(isDelete, id, commentCount, praiseCount, isPraise);
            }

            // 刷新动态
            if(groupId > 0) {
                getPresenter().loadDynamics(true);
            }
        }
    };

    @Override
    public GroupDynamicContract.View2 getUiRealization() {
        return this;
    }

    @Override
    public Context getContext() {
        // This returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void showDynamics(List<GroupDynamicEntity> list) {
        noGroupView.setVisibility(View.GONE);
        adapter.setEntities(list);
        if(list == null || list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGroupTip(JsonResponse<GroupDynamic, String> response) {
        this.response = response;
        noGroupView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        tipText.setText(response.Message);
        postButton.setVisibility(View.GONE);
    }

    @Override
    public void setLoadMoreEnabled(boolean isEnable) {
        // True re-enables load-more; false shows the list's no-more footer instead.
        if(isEnable) {
            recyclerView.setLoadingMoreEnabled(true);
        } else {
            recyclerView.showNoMore();
        }

    }

    @Override
    public void finishLoading() {
        // Both are finished, so whichever gesture started the load stops its indicator.
        recyclerView.finishRefresh();
        recyclerView.finishLoadMore();
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateDynamics(List<GroupDynamicEntity> result) {
        // Only the adapter's entities are swapped here, and visibility is not changed;
        // notifyDataChanged is the separate redraw call.
        adapter.setEntities(result);
    }

    @Override
    public void showLoadError() {
        recyclerView.setVisibility(View.VISIBLE);
        // With nothing loaded yet, the loading view (its button retries with loadDynamics(true))
        // is shown and posting is hidden. With items already present, the list stays and the
        // loading view is hidden.
        if(adapter.getItemCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            postButton.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The post button follows the same groupId rule as loadArguments, undoing the hide from
        // showGroupTip or showLoadError.
        postButton.setVisibility(groupId == 0 ? View.GONE : View.VISIBLE);
    }
}
