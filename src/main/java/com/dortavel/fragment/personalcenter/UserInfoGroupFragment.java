/*
 * Shows the groups of the user whose id is passed in the arguments, loaded through an MVP
 * presenter into an XRecyclerView that has pull to refresh but no load more. The fragment is its
 * own UserGroupView: createPresenter builds a UserInfoGroupPresenter, and loadGroups asks it for
 * the list of userId. The contract callbacks showProgress, showGroupList, hideProgress and
 * showMessage then update the list and the LoadingView. The stored user, read in onCreate, decides
 * whether the adapter is editable. A tap on a group opens its chat, opens its detail page or shows
 * a toast, depending on JoinStatus.
 */
package com.dortavel.fragment.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.personalcenter.UserInfoGroupEntity;
import com.dortavel.entity.personalcenter.UserInfoGroupList;
import com.dortavel.module.userinfo.UserInfoGroupAdapter;
import com.dortavel.ui.contract.misc.UserGroupContract;
import com.dortavel.circle.content.UserInfoGroupPresenter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserRepository;
import com.dortavel.widget.LoadingView;

public class UserInfoGroupFragment extends BaseMvpFragment implements UserGroupContract.UserGroupView {

    /**
     * Both are set in onCreate. userDao is the user read from UserRepository and is compared with
     * userId in setupRecycler.
     */
    public UserRepository dataHelper;
    public UserInfo2 userDao;
    private View rootView;
    private UserInfoGroupAdapter adapter;
    private int userId;
    private XRecyclerView recyclerView;
    private LoadingView loadingView;

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns the host activity, which is null while the fragment is not attached.
     */
    @Override
    public Context getContext() {
        return getHostActivity();
    }

    /**
     * getGroupUi returns this fragment, so the fragment itself acts as the MVP UI.
     */
    @Override
    public MvpUi getUiRealization() {
        return getGroupUi();
    }

    public static UserInfoGroupFragment newInstance(int userId) {
        UserInfoGroupFragment fragment = new UserInfoGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("UserId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public UserGroupContract.UserGroupPresenter newPresenter() {
        return new UserInfoGroupPresenter();
    }

    @Override
    public void showMessage(String msg) {
        IntentNavigator.showToast(getHostActivity(), msg);
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataHelper = new UserRepository(getHostActivity());
        userDao = dataHelper.readUser();
        if (getArguments() != null) {
            // getInt without a default yields 0 when the key is absent.
            userId = getArguments().getInt("UserId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_info_group, container, false);
            findViews();
            setupRecycler();
        } else {
            // Reuse assumes the old parent is a ViewPager; any other non-null parent makes this
            // cast throw ClassCastException.
            ViewPager parent = (ViewPager) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void findViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rclv_content);
        // refreshListener is a field initialised when the fragment is constructed, so it is
        // already non-null here.
        recyclerView.setLoadingListener(refreshListener);
        loadingView = (LoadingView) rootView.findViewById(R.id.pro_view);
    }

    private void setupRecycler() {
        adapter = new UserInfoGroupAdapter(getHostActivity());
        // The adapter is editable when the shown user is not the stored user. userDao is already
        // read by now, because onCreate runs before onCreateView.
        adapter.setEditable(userId != userDao.getUserId());
        adapter.setOnGroupClickListener(new UserInfoGroupAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(View view, int position) {
                UserInfoGroupEntity group = (UserInfoGroupEntity) adapter.getItem(position);
                // A GroupId of -1 is ignored.
                if (group.GroupId == -1) {
                    return;
                }

                if (group.JoinStatus == -3) {
                    IntentNavigator.showToast(getHostActivity(), "该群已解散");
                    return;
                }
                if (group.JoinStatus == -2) {
                    IntentNavigator.showToast(getHostActivity(), "该群已禁用");
                    return;
                }
                if (group.JoinStatus == -1) {
                    IntentNavigator.showToast(getHostActivity(), "该群已关闭");
                    return;
                }

                if (group.JoinStatus == 0) {
                    IntentNavigator.showToast(getHostActivity(), "群组正在审核中");
                    return;
                }

                // After the -3, -2, -1 and 0 cases, any other value below 1, such as -4, does
                // nothing.
                if (group.JoinStatus < 1) {
                    return;
                }
                // Example: JoinStatus 1 opens the group chat with TribeId, name and GroupId, while
                // 2 or higher opens the group detail.
                if (group.JoinStatus == 1) { //进入群聊
                    IntentNavigator.startGroupChat(getHostActivity(), group.TribeId,
                            group.GroupName, group.GroupId);
                } else { //查看群聊
                    IntentNavigator.startGroupDetail(getHostActivity(), group.GroupId);
                }
            }
        });

        // Finds the same view that findViews already stored, since both use R.id.rclv_content.
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.rclv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Paging is off: onLoadMore below is empty, and hideProgress disables load more again.
        recyclerView.disableLoadMore();

        loadGroups();
    }

    /**
     * The presenter comes from newPresenter and must implement UserGroupContract.UserGroupPresenter, or
     * this cast throws.
     */
    private void loadGroups() {
        ((UserGroupContract.UserGroupPresenter) getPresenter()).loadGroupList(userId);
    }

    @Override
    public void showGroupList(UserInfoGroupList entity) {
        // A null entity keeps the current groups, but the empty state is still updated.
        if (entity != null) {
            adapter.setGroups(entity.List);
        }

        updateEmptyState();
    }

    @Override
    public void hideProgress() {
        recyclerView.refreshComplete();
        recyclerView.disableLoadMore();
    }

    public void updateEmptyState() {
        loadingView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        loadingView.setMode(6);
    }

    @Override
    public void showProgress() {
        // While loading, mode 33 shows only if the list is empty, so existing groups stay visible.
        loadingView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        loadingView.setMode(33);
    }

    public void setRefreshEnabled(boolean enabled) {
        // This can be called before onCreateView, while recyclerView is still null; the call is
        // then ignored.
        if (recyclerView != null) {
            recyclerView.setPullRefreshEnabled(enabled);
        }
    }

    public UserGroupContract.UserGroupView getGroupUi() {
        return this;
    }

    private XRecyclerView.LoadingListener refreshListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Every pull reloads the whole list for userId, since there is no page index.
            loadGroups();
        }

        @Override
        public void onLoadMore() {

        }
    };
}
