/*
 * Searches for users to invite and reports the tapped one to the hosting activity. Text reaches
 * onSearchTextChanged, which either stores it with the presenter or clears the shown results and
 * starts a search. The presenter then calls back with showInviteUsers, showEmpty, showError or
 * showLoadFailed. switchState and showMessage decide between the list and the loading view. As in
 * the other search fragments, rootView and the adapter are cached on the fragment and reused when
 * the view is recreated.
 */
package com.dortavel.search.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.common.util.Logger;
import com.dortavel.util.ToastUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.module.adapter.listener.ItemClickListener;
import com.dortavel.search.adapter.SearchInviteUserAdapter;
import com.dortavel.search.contract.inviteuser.SearchInviteUserPresenterContract;
import com.dortavel.search.contract.inviteuser.SearchInviteUserView;
import com.dortavel.search.entity.SearchInviteUserEntity;
import com.dortavel.search.presenter.SearchInviteUserPresenterImpl;
import com.dortavel.search.support.InviteUserListener;
import com.dortavel.search.support.RecyclerViewHelper;
import com.dortavel.util.AdapterUtils;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

/**
 * 搜索邀请用户fragment
 */
public class SearchInviteUserFragment extends BaseMvpFragment
    implements XRecyclerView.LoadMoreListener, ItemClickListener, SearchInviteUserView<SearchInviteUserEntity> {

    @BindView(R.id.rv_fsiu_content)
    XRecyclerView mRv;

    @BindView(R.id.lv_fsiu_loading)
    LoadingView mLoadingView;

    private View rootView;
    private LinearLayoutManager layoutManager;
    private SearchInviteUserAdapter adapter;
    /**
     * Set only when the hosting activity implements InviteUserListener; otherwise stays null and
     * item taps do nothing.
     */
    private InviteUserListener listener;
    Unbinder unbinder;

    @Override
    public SearchInviteUserPresenterContract newPresenter() {
        return new SearchInviteUserPresenterImpl();
    }

    @Override
    public SearchInviteUserView viewInstance() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached rootView is detached from its old parent so it can be attached to the new
        // container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_search_invite_user, container, false);
        }

        // Bound again on each view creation even though rootView is reused.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Replays the text the presenter holds. At this point getActivity is non-null, so
        // non-empty text stored before the view existed now starts a search.
        onSearchTextChanged(((SearchInviteUserPresenterContract) getPresenter()).getSearchText());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (listener == null && getActivity() instanceof InviteUserListener) {
            listener = (InviteUserListener)getActivity();
        }
    }

    private void initViews() {
        // A null layoutManager marks first setup; with the cached rootView, later view creations
        // keep this setup.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getActivity());
            mRv.setLayoutManager(layoutManager);
            mRv.setLoadingListener(this);
            mLoadingView.setMode(32);
            mLoadingView.setOnBtnClickListener(new InviteLoadingBtnClickListener(this));

            // The adapter starts with an empty list, so search results normally go through
            // refreshList.
            adapter = new SearchInviteUserAdapter(getContext(), R.layout.item_search_invite_user, new ArrayList<>());
            adapter.setOnItemClickListener(this);
            mRv.setAdapter(adapter);
        }
    }


    @Override
    public void applyLoadState(boolean empty, boolean showThirdPart, boolean refresh) {
        // Only empty and showThirdPart are passed on; the list's state is set by
        // RecyclerViewHelper.
        RecyclerViewHelper.applyLoadState(empty, showThirdPart, mRv);
    }


    @Override
    public void showInviteUsers(ArrayList<SearchInviteUserEntity> items) {
        // The adapter is null only when results arrive before initViews has run.
        if (adapter == null) {
            adapter = new SearchInviteUserAdapter(getContext(), R.layout.item_search_invite_user, items);
            adapter.setOnItemClickListener(this);
            mRv.setAdapter(adapter);
        } else {
            refreshList(items);
        }

        // No results show the loading view with mode 0 and hide the list; otherwise the list shows
        // and the loading view hides.
        switchState(items.size() == 0, 0);
    }

    @Override
    public void showError(String msg) {
        showMessage(msg, 33);
    }

    @Override
    public void showEmpty() {
        // The empty message means no toast is shown when rows already exist; with no rows the
        // loading view gets mode -1.
        showMessage("", -1);
    }

    @Override
    public void showLoadFailed() {
        showMessage("加载失败", 33);
    }


    @Override
    public void onRefresh() {
        ((SearchInviteUserPresenterContract) getPresenter()).refresh();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        // The null check also covers a position that getItem cannot resolve. The listener is null
        // when the activity does not implement InviteUserListener.
        SearchInviteUserEntity item = adapter.getItem(position);
        if (item != null && listener != null) {
            listener.onUserSelected(item.UserName, item.UserId, item.UserFace);
        }
    }

    public void onSearchTextChanged(String text) {
        Logger.debug("SearchInvite", "---------text:" + text + "------Activity:" + getActivity());
        // Before attachment, or for empty text, the text is only stored with the presenter. No
        // search runs and shown results stay as they are.
        if ((getActivity()) == null || TextUtils.isEmpty(text)) {
            Logger.error("Search", "onSearchTextChange--------未初始化完成--------:");
            ((SearchInviteUserPresenterContract) getPresenter()).setSearchText(text);
        } else {
            if (RecyclerViewHelper.hasData(adapter)) {
                // The data is cleared without a notify; the list is hidden by switchState right
                // after.
                adapter.getData().clear();
            }

            // While searching, the loading view shows with mode 32 and the list is hidden until
            // results arrive.
            switchState(true, 32);

            ((SearchInviteUserPresenterContract) getPresenter()).search(text);
        }
    }

    private void refreshList(ArrayList<SearchInviteUserEntity> list) {
        // The copy is skipped when list is the adapter's own data list, since clearing first would
        // empty both.
        if (adapter.getData() != null && adapter.getData() != list) {
            adapter.getData().clear();
            adapter.getData().addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    private void switchState(boolean empty, int mode) {

        mLoadingView.setMode(mode);

        int emptyVisibility = empty ? View.VISIBLE : View.GONE;
        int dataVisibility = empty ? View.GONE : View.VISIBLE;

        mLoadingView.setVisibility(emptyVisibility);
        mRv.setVisibility(dataVisibility);
    }

    private void showMessage(String msg, int mode) {
        // Without rows, the loading view shows the given mode beside the list. With rows, only a
        // toast for a non-empty msg appears and load-more is re-enabled. Example: showLoadFailed
        // over 5 shown rows gives a toast and keeps the rows.
        if (!AdapterUtils.hasData(adapter)) {
            mLoadingView.setMode(mode);
            mLoadingView.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(getContext(), msg);
            }
            mRv.setLoadingMoreEnabled(true);
        }
        // Both list indicators are stopped in every branch.
        mRv.refreshComplete();
        mRv.loadMoreComplete();
    }
}
