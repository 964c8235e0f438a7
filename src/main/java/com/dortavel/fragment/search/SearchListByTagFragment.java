/*
 * Shows the posts under one tag in a paged pull-to-refresh list, and for sort type 0 also the
 * matching communities. newInstance packs the sort type, tag id, tag type and tag name into
 * arguments, and onCreate reads them back. Each request goes through the presenter's loadListByTag
 * with the current offset, and the presenter answers through showTagData or onLoadComplete.
 * offset, loadedOffset and pageSize are shared between the loading listener and those callbacks:
 * offset is the page being requested and loadedOffset the last page actually shown.
 */
package com.dortavel.fragment.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.SubjectListEntity;
import com.dortavel.entity.search.SearchListByTagIdEntity;
import com.dortavel.module.circle.CommunityPostAdapter;
import com.dortavel.ui.contract.generic.SearchContract;
import com.dortavel.search.circle.presenter.SearchListByTagPresenter;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

public class SearchListByTagFragment extends BaseMvpFragment implements SearchContract.SearchView {

    @BindView(R.id.rv_tag_data)
    XRecyclerView rvTagData;
    @BindView(R.id.lv_empty)
    LoadingView lvEmpty;
    @BindView(R.id.tv_tag)
    TextView tvTag;
    Unbinder unbinder;
    private CommunityPostAdapter adapter;
    /**
     * Zero selects the grouped layout with section headers in showTagData; any other value shows
     * plain posts only.
     */
    private int sortType;
    private int offset;
    /**
     * Offset of the last page that showTagData rendered; onLoadComplete rolls offset back to it.
     */
    private int loadedOffset;
    private int tagId;
    private int tagType;
    /**
     * Step added to offset on load more; starts at 20 and is overwritten by each response's
     * PageSize.
     */
    private int pageSize = 20;
    private String tagName;
    /**
     * Inflated once and kept for the fragment's lifetime, so later onCreateView calls reuse the
     * same views and adapter.
     */
    private View rootView;

    @Override
    public MvpPresenter createPresenter() {
        return providePresenter();
    }

    @Override
    public MvpUi getUiRealization() {
        return asUiView();
    }

    public static SearchListByTagFragment newInstance(int sortType, int tagId, int tagType, String tagName) {

        SearchListByTagFragment fragment = new SearchListByTagFragment();
        Bundle args = new Bundle();
        args.putInt("SortType", sortType);
        args.putInt("TagId", tagId);
        args.putInt("TagType", tagType);
        args.putString("tagName", tagName);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchContract.SearchPresenter providePresenter() {
        return new SearchListByTagPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sortType = getArguments().getInt("SortType");
            tagId = getArguments().getInt("TagId");
            tagType = getArguments().getInt("TagType");
            tagName = getArguments().getString("tagName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached root is detached from the container it
        // was last added to before it is returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_search_list_by_tag, container, false);
        }
        // Binding is redone on every call because onDestroyView unbinds, which nulls the view
        // fields.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        showTagName();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvTagData.setLayoutManager(layoutManager);
        rvTagData.setLoadingListener(loadingListener);
        lvEmpty.setVisibility(View.GONE);
        // The adapter survives view recreation and is attached only when first created, because
        // the cached RecyclerView still holds it.
        if (adapter == null) {
            adapter = new CommunityPostAdapter(getActivity(), 0);
            rvTagData.setAdapter(adapter);
        }
    }

    private void showTagName() {
        if (!StringUtils.isEmpty(tagName)) {
            tvTag.setText(tagName);
            tvTag.setVisibility(StringUtils.isEmpty(tagName) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showTagData(SearchListByTagIdEntity list, boolean hasMore) {
        ArrayList<SubjectListEntity> mList = new ArrayList<>();
        ArrayList<SubjectListEntity> mListHeader = new ArrayList<>();
        // Offset 0 means a fresh load, so the whole list is rebuilt and replaced; later pages are
        // appended as plain posts.
        if (offset == 0) {
            // With 2 communities and 3 posts the list becomes a 圈子 header, 2 community rows with
            // IconType 1003, a 文章 header and 3 posts, 7 entries in all; a section is left out when
            // its source list is null or empty.
            if (sortType == 0) {
                if (!(list.CommunityInfoList == null || list.CommunityInfoList.isEmpty())) {
                    SubjectListEntity subjectListEntity = new SubjectListEntity();
                    subjectListEntity.Title = "圈子";
                    subjectListEntity.IconType = 1002;
                    mListHeader.addAll(list.CommunityInfoList);
                    for (int i = 0; i < mListHeader.size(); i++) {
                        mListHeader.get(i).IconType = 1003;
                    }
                    mList.addAll(mListHeader);
                    // Inserted at index 0 after the communities were added, so the header sits in
                    // front of them.
                    mList.add(0, subjectListEntity);
                }
                if (list.List != null && list.List.size() > 0) {
                    SubjectListEntity subjectListEntity = new SubjectListEntity();
                    subjectListEntity.Title = "文章";
                    subjectListEntity.IconType = 1002;
                    mList.add(subjectListEntity);
                    mList.addAll(list.List);
                }
            } else {
                if (list.List != null && list.List.size() > 0) {
                    mList.addAll(list.List);
                }
            }
            adapter.setEntities(mList);
        } else {
            adapter.appendEntities(list.List);
        }
        // The next onLoadMore steps by the page size the server reports; with PageSize 20 the
        // offsets go 0, 20, 40.
        pageSize = list.PageSize;
        loadedOffset = offset;
        lvEmpty.setMode(35);
        // Empty view and list swap visibility based on the adapter's total count, so an empty
        // appended page keeps the earlier rows on screen.
        lvEmpty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        rvTagData.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        // finishLoading re-enables load more, so disabling it for the last page must come after
        // that call.
        finishLoading();
        if (!hasMore) {
            disableLoadMore();
        }
    }

    @Override
    public void onLoadComplete() {
        // Rolls an advanced offset back to the last page shown, so the next load more asks for the
        // same page again; for example, after page 20 loaded and 40 was requested, offset returns
        // to 20.
        offset = loadedOffset;
        finishLoading();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Every time the page becomes visible it reloads from offset 0 after 500 ms, posted
            // through a Handler on the calling thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    offset = 0;
                    ((SearchContract.SearchPresenter) getPresenter()).loadListByTag(offset, tagId, tagType, sortType);
                }
            }, 500);
        }
    }

    /**
     * Pull-to-refresh restarts at offset 0, while load more advances offset by pageSize before it
     * requests.
     */
    XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            offset = 0;
            ((SearchContract.SearchPresenter) getPresenter()).loadListByTag(offset, tagId, tagType, sortType);
        }

        @Override
        public void onLoadMore() {
            offset += pageSize;
            ((SearchContract.SearchPresenter) getPresenter()).loadListByTag(offset, tagId, tagType, sortType);
        }
    };

    private void finishLoading() {
        rvTagData.refreshComplete();
        rvTagData.loadMoreComplete();
        rvTagData.setLoadingMoreEnabled(true);
    }

    private void disableLoadMore() {
        rvTagData.setLoadingMoreEnabled(false);
    }

    public SearchContract.SearchView asUiView() {
        return this;
    }
}
