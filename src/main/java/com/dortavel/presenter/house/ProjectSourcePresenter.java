/*
 * Loads a project's house sources page by page as one continuous list: first the pages of list
 * type 1, then those of list type 0. PagingState tracks the page and list type, and each
 * successful response advances it. When type 1 runs out, the callback at once requests page 0 of
 * type 0. refresh starts over from page 0 of type 1, and loadMore continues from the stored
 * position. setArguments must come first so the requests carry the right project and sell state.
 */
package com.dortavel.presenter.house;

import com.dortavel.api.SecondHouseSourceApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.house.ProjectSourceItem;
import com.dortavel.entity.house.ProjectSourceList;
import com.dortavel.mvp.contract.house.ProjectSourceContract;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.GsonTypeHelper;

import java.util.HashMap;
import java.util.List;

public class ProjectSourcePresenter extends BaseUiPresenter<ProjectSourceContract.ProjectSourceView>
        implements ProjectSourceContract.ProjectSourcePresenter {

    /**
     * Tracks the next page, the list type being read and whether more data exists. It is changed
     * only by reset and updatePaging.
     */
    private static class PagingState {

        private int pageIndex = 0;

        private int listType = 1;

        private boolean hasMore = true;

        /**
         * True only right after a switch from type 1 to type 0. It tells the response handler to
         * request again immediately.
         */
        private boolean needsReload;

        public int getPageIndex() {
            return pageIndex;
        }

        public int getListType() {
            return listType;
        }

        public boolean hasMore() {
            return hasMore;
        }

        public boolean needsReload() {
            return needsReload;
        }

        /**
         * Puts paging back to page 0 of type 1 with more data expected.
         */
        public void reset() {
            pageIndex = 0;
            listType = 1;
            hasMore = true;
            needsReload = false;
        }

        public void updatePaging(ProjectSourceList sourceList) {
            List<ProjectSourceItem> list = sourceList.SourceList;

            // A full page means more may follow. With PageSize 10: 10 items on type 1 moves
            // pageIndex from 0 to 1. 7 items on type 1 switches to type 0, sets pageIndex to 0 and
            // sets needsReload. 7 items on type 0 clears hasMore and leaves pageIndex as it was.
            if (list != null && sourceList.PageSize <= list.size()) {
                // Current list type can load more
                hasMore = true;
                pageIndex++;
                needsReload = false;
            } else if (listType == 1) {
                // Switch to the other source type and start from the first page
                hasMore = true;
                listType = 0;
                pageIndex = 0;
                needsReload = true;
            } else if (listType == 0) {
                // No more data for either source type
                hasMore = false;
                needsReload = false;
            }
        }
    }

    /**
     * Sent with every request as IsSell and ProjectId.
     */
    private int sellState, projectId;

    private GsonTypeHelper<JsonResponse<ProjectSourceList, Object>> sourceResponseParser = new GsonTypeHelper<JsonResponse<ProjectSourceList, Object>>() {};

    /**
     * One paging state per presenter, shared by refresh and loadMore.
     */
    private final PagingState pagingState = new PagingState();

    @Override
    public void refresh() {
        pagingState.reset();
        loadSources();
    }

    @Override
    public void loadMore() {
        // Continues from the page and list type left by the last successful response, without
        // resetting.
        loadSources();
    }

    @Override
    public void setArguments(int projectId, int sellState) {
        this.projectId = projectId;
        this.sellState = sellState;
    }

    private void loadSources() {
        if (getUi() == null) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // The page index and list type are read at send time, so each request reflects the paging
        // state at that moment.
        params.put("PageIndex", pagingState.getPageIndex());
        params.put("ProjectId", projectId);
        params.put("IsYzSource", pagingState.getListType());
        params.put("IsSell", sellState);

        SecondHouseSourceApi.getProjectSourceList(new StringObserver() {
            @Override
            public void onNext(String o) {
                handleSourceResponse(o);
            }

            public void handleSourceResponse(String json) {
                ProjectSourceContract.ProjectSourceView ui = getUi();
                if (ui == null) {
                    return;
                }

                // The view state is reset before parsing, on every non-error response, success or
                // not.
                ui.resetViewState();

                JsonResponse<ProjectSourceList, Object> response = sourceResponseParser.deserialize(json);
                if (response.StatsCode == 200 && response.Data != null) {
                    List<ProjectSourceItem> list = response.Data.SourceList;
                    // The append flag is false only for page 0 of type 1, which replaces the list;
                    // every later page and every type-0 page appends. It is read before
                    // updatePaging so it describes the page just fetched.
                    ui.updateData(list, pagingState.getPageIndex() != 0 || pagingState.listType != 1);
                    pagingState.updatePaging(response.Data);
                    // An empty type-1 page that triggers the switch skips this call, so the empty
                    // view waits for the type-0 result.
                    if ((list != null && list.size() > 0) || !pagingState.hasMore()) {
                        ui.updateEmptyView();
                    }

                    if (!pagingState.hasMore()) {
                        ui.setNoMoreData(true);
                    } else {
                        ui.setNoMoreData(false);
                    }

                    // The chained request fetches page 0 of type 0. Its response appends, because
                    // listType is then 0.
                    if (pagingState.needsReload()) {
                        loadSources();
                    }
                } else {
                    ui.updateEmptyView();
                    ui.toast(response.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                ProjectSourceContract.ProjectSourceView ui = getUi();
                if (ui == null) {
                    return;
                }

                // On error the paging state is unchanged, so the next loadMore asks for the same
                // page again.
                NetworkUtils.showNetworkError(ui.getContext());
                ui.resetViewState();
                ui.updateEmptyView();
            }
        }, params);
    }
}
