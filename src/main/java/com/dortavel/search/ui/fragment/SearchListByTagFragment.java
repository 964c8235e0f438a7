/*
 * Lists posts for one tag, with an optional tag header, and pages through results from a
 * presenter. newInstance packs the sort type, tag id, tag type and tag name into arguments, and
 * onCreate reads them back. When the view is created, the list, load listener, adapter and header
 * are set up. showResult either rebuilds the adapter's data for the first page or appends later
 * pages, then switches between the list and the empty view and sets the load-more state.
 */
package com.dortavel.search.ui.fragment;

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

import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.circle.adapter.CommunityPostAdapter;
import com.dortavel.circle.entity.SubjectListEntity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.search.contract.tag.SearchListByTagPresenterContract;
import com.dortavel.search.contract.tag.SearchListByTagView;
import com.dortavel.search.entity.SearchListByTagIdEntity;
import com.dortavel.search.presenter.SearchListByTagPresenterImpl;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

public class SearchListByTagFragment extends BaseMvpFragment implements SearchListByTagView {

    @BindView(R.id.rv_tag_data)
    XRecyclerView rvTagData;

    @BindView(R.id.lv_empty)
    LoadingView lvEmpty;

    @BindView(R.id.tv_tag)
    TextView tvTag;

    private View rootView;
    private CommunityPostAdapter adapter;
    Unbinder unbinder;

    /**
     * Read from the arguments in onCreate; a sortType of 0 makes the first page show section
     * headers.
     */
    int sortType;
    int tagId;
    int tagType;
    private String tagName;

    /**
     * A pageIndex of 0 makes showResult rebuild the list. pageSize starts at 20 and is replaced by
     * each response's PageSize.
     */
    int pageIndex;
    int pageSize = 20;

    /**
     * Created with the fragment and attached to the list on each view creation.
     */
    XRecyclerView.LoadMoreListener loadingListener = new ListLoadingListener(this);

    @Override
    public SearchListByTagPresenterContract newPresenter() {
        return new SearchListByTagPresenterImpl();
    }

    @Override
    public SearchListByTagView viewInstance() {
        return this;
    }

    /**
     * The keys must match the ones read in onCreate. The name key is "tagName", unlike the
     * capitalized others.
     */
    public static SearchListByTagFragment newInstance(int sortType, int tagId, int tagType,String tagName) {
        SearchListByTagFragment fragment = new SearchListByTagFragment();
        Bundle args = new Bundle();
        args.putInt("SortType", sortType);
        args.putInt("TagId", tagId);
        args.putInt("TagType", tagType);
        args.putString("tagName", tagName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, the fields keep their defaults: 0 for the ints and null for tagName.
        if (getArguments() != null) {
            sortType = getArguments().getInt("SortType");
            tagId = getArguments().getInt("TagId");
            tagType = getArguments().getInt("TagType");
            tagName = getArguments().getString("tagName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView != null) {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_search_list_by_tag, container, false);
        }

        // Bound on each view creation because onDestroyView unbinds, even when rootView is reused.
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

        initList();
        initTagHeader();
    }

    /**
     * The layout manager and load listener are reset on every view creation, while the adapter is
     * built once. The empty view stays hidden until the first result.
     */
    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvTagData.setLayoutManager(layoutManager);
        rvTagData.setLoadingListener(loadingListener);
        lvEmpty.setVisibility(View.GONE);

        if (adapter == null) {
            adapter = new CommunityPostAdapter(getActivity(), 0);
            rvTagData.setAdapter(adapter);
        }
    }

    private void initTagHeader() {
        // With an empty or null tagName, tvTag keeps the text and visibility from its layout.
        if(!StringUtils.isEmpty(tagName)){
            tvTag.setText(tagName);
            tvTag.setVisibility(StringUtils.isEmpty(tagName)?View.GONE :View.VISIBLE);
        }
    }

    @Override
    public void showResult(SearchListByTagIdEntity response, boolean isLoadMore) {
        ArrayList<SubjectListEntity> list = new ArrayList<SubjectListEntity>();
        ArrayList<SubjectListEntity> communityList = new ArrayList<SubjectListEntity>();

        // The first page is rebuilt from scratch. For sortType 0, 2 communities and 3 posts give 7
        // rows: a 1002 header, both communities, a second 1002 header, then the 3 posts. Other
        // sort types get only the posts, with no headers.
        if (pageIndex == 0) {
            if (sortType == 0) {
                if (response.CommunityInfoList != null && !response.CommunityInfoList.isEmpty()) {
                    SubjectListEntity entity = new SubjectListEntity();
                    entity.Title = "圈子";
                    entity.IconType = 1002;
                    communityList.addAll(response.CommunityInfoList);
                    for (int i = 0; i < communityList.size(); i++) {
                        // The entities are the response's own objects, so this retags them to 1003
                        // in place.
                        communityList.get(i).IconType = 1003;
                    }
                    list.addAll(communityList);
                    // The header is inserted at the front after the communities, so it comes
                    // before them.
                    list.add(0, entity);
                }
                if (response.List != null && response.List.size() > 0) {
                    SubjectListEntity entity = new SubjectListEntity();
                    entity.Title = "文章";
                    entity.IconType = 1002;
                    list.add(entity);
                    list.addAll(response.List);
                }
            } else {
                if (response.List != null && response.List.size() > 0) {
                    list.addAll(response.List);
                }
            }
            adapter.setData(list);
        } else {
            // Later pages append only response.List; any CommunityInfoList is ignored.
            adapter.addData(response.List);
        }

        pageSize = response.PageSize;

        lvEmpty.setMode(35);
        // Visibility depends on the adapter's total count, not on this page. An empty later page
        // keeps the list showing.
        lvEmpty.setVisibility(adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
        rvTagData.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);

        stopLoadingAnimation();

        // Must run after stopLoadingAnimation, which re-enables load-more. Otherwise this disable
        // would be undone.
        if (!isLoadMore) {
            disableLoadMore();
        }
    }

    @Override
    public void finishLoading() {
        stopLoadingAnimation();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // new Handler() binds to the calling thread's Looper, so VisibleHintRunnable runs
            // there 500 ms after the fragment becomes visible.
            new Handler().postDelayed(new VisibleHintRunnable(this), 500);
        }
    }


    /**
     * Stops both the refresh and load-more indicators and turns load-more back on. Callers that
     * need it off disable it afterwards.
     */
    private void stopLoadingAnimation() {
        rvTagData.loadMoreComplete();
        rvTagData.refreshComplete();
        rvTagData.setLoadingMoreEnabled(true);
    }

    private void disableLoadMore() {
        rvTagData.setLoadingMoreEnabled(false);
    }
}
