/*
 * Lists a user's replies and comments as a paged list fed by CommentReplyPresenter through the
 * ReplyView callbacks, and opens the target of a tapped entry. It keeps the rows itself in
 * replies, which is handed to InteractAdapter once, edited in place by showReplyList and indexed
 * by click position. pageIndex is set by loadingListener before each request and read when the
 * answer arrives, clearing the list on page 0. rootView is kept and reused, so the first page is
 * loaded only on first inflation.
 */
package com.dortavel.fragment.personalcenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.circle.content.CommentReplyPresenter;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.messagenotify.ReplyEntity;
import com.dortavel.module.userinfo.InteractAdapter;
import com.dortavel.ui.contract.misc.ReplyContract;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页：互动（回复、评论）
 */
public class UserInfoInteractFragment extends BaseMvpFragment implements ReplyContract.ReplyView {

    private View rootView;
    private XRecyclerView recyclerView;
    private LoadingView loadingView;
    private InteractAdapter adapter;
    /**
     * Created once and never reassigned; showReplyList clears and extends this same list, then
     * notifies the adapter.
     */
    private List<ReplyEntity> replies = new ArrayList<>();
    private int userId;
    private int pageIndex;

    public static UserInfoInteractFragment newInstance(int userId) {
        UserInfoInteractFragment fragment = new UserInfoInteractFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("UserId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new CommentReplyPresenter();
    }

    @Override
    public MvpUi getUiRealization() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getInt("UserId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_info_issue, container, false);
            recyclerView = (XRecyclerView) rootView.findViewById(R.id.rclv_content);
            loadingView = (LoadingView) rootView.findViewById(R.id.pro_view);
            adapter = new InteractAdapter(getActivity());
            adapter.setItems(replies);
            adapter.setOnInteractClickListener(new InteractAdapter.OnInteractClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // position is used as an index into replies, so the adapter's rows must follow
                    // that list one to one.
                    openReply(replies.get(position));
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            recyclerView.setLoadingListener(loadingListener);
            loadPage();
        } else {
            // A kept view may still be attached to its old container; detaching it first avoids
            // the IllegalStateException that adding a view with a parent throws.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void loadPage() {
        ((ReplyContract.ReplyPresenter) getPresenter()).loadCommentReplies(pageIndex, userId);
    }

    /**
     * 按互动类型打开问问、帖子评论、文章或链接
     */
    private void openReply(ReplyEntity entity) {
        // Checks run in this order and the first match wins; the link opens only when ActionType
        // is none of the six listed types and LinkUrl is non-empty, and otherwise the tap does
        // nothing.
        if (entity.ActionType == ReplyEntity.TYPE_WENWEN || entity.ActionType == ReplyEntity.TYPE_WENWEN_ANSWER) {
            IntentNavigator.startYewenAnswerFloor(getActivity(), entity.CommentId, 0, entity.ReplyFloor);
        } else if (entity.ActionType == ReplyEntity.TYPE_COMMENT || entity.ActionType == ReplyEntity.TYPE_COMMENT_REFERENCE) {
            IntentNavigator.startCommentDetail(getActivity(), 0, 0, entity.CommentId, entity.ReplyFloor, entity.ReplyId, entity.PageIndex);
        } else if (entity.ActionType == ReplyEntity.TYPE_ARTICAL || entity.ActionType == ReplyEntity.TYPE_ARTICAL_REFERENCE) {
            IntentNavigator.startArticleDetail(getActivity(), entity.CommentId, 0, entity.ReplyFloor, entity.ReplyId, entity.PageIndex);
        } else if (!TextUtils.isEmpty(entity.LinkUrl)) {
            IntentNavigator.startBrowser(getActivity(), entity.LinkUrl);
        }
    }

    @Override
    public void showReplyList(List<ReplyEntity> items, int pageSize) {
        // Page 0 starts from an empty list, so a refresh drops old rows; later pages add to the
        // end. Example with pageSize 20: page 0 brings 20 rows and keeps load more on, page 1
        // brings 5, replies then holds 25 and load more is switched off.
        if (pageIndex == 0) {
            replies.clear();
        }
        // A null page adds nothing but still counts as a short page below.
        if (items != null) {
            replies.addAll(items);
        }
        if (items == null || items.size() < pageSize) {
            recyclerView.disableLoadMore();
        } else {
            recyclerView.setLoadingMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
        loadingView.setVisibility(replies.isEmpty() ? View.VISIBLE : View.GONE);
        loadingView.setMode(6);
    }

    @Override
    public void showMessage(String message) {
        IntentNavigator.showToast(getActivity(), message);
    }

    @Override
    public void showProgress() {
        // The loader covers the screen only when nothing is loaded yet; with rows present it stays
        // hidden so they remain visible.
        loadingView.setVisibility(replies.isEmpty() ? View.VISIBLE : View.GONE);
        loadingView.setMode(33);
    }

    @Override
    public void hideProgress() {
        // Both are ended because the callback does not tell a refresh from a load-more.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    public void setRefreshEnabled(boolean enabled) {
        // Null until onCreateView first runs, so an early call does nothing.
        if (recyclerView != null) {
            recyclerView.setPullRefreshEnabled(enabled);
        }
    }

    private XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            pageIndex = 0;
            loadPage();
        }

        @Override
        public void onLoadMore() {
            pageIndex++;
            loadPage();
        }
    };
}
