/*
 * Declares a community search for second-hand housing. The presenter takes sort, price, district
 * and area filters, paging, attention toggling and login changes. The view sets up its adapters,
 * shows location and results or failures, and updates one row's attention state.
 */
package com.dortavel.mvp.contract.house;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.SecondHouseSearchProjectDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区搜索
 */
public class SearchProjectContract {
    public interface SearchProjectPresenter extends MvpPresenter {
        void showSortOptions();

        void loadSearchProjects();

        void searchFirstPage();

        void searchWithCurrentFilter();

        void filterBySort(int sortType);

        void filterByPrice(int tagId);

        void filterByDistrict(int regionId);

        void queryByArea(int areaId);

        void queryNearbyArea(int areaId);

        /**
         * Takes the list position along with the project id, and upDateAttentionUiState takes a
         * position back to update that row.
         */
        void requestAttention(boolean isAttention, int projectId, int position);

        void onLoginChanged();
    }
    public interface SearchProjectView extends ContextView {
        void onInitSearchProjectAdapter(final ArrayList<SecondHouseSearchProjectDataEntity> data);
        void setSortAdapter(final List<String> sortAdapterData);
        void onSearchProjectDataFail();
        void onSetLocation(String title, String districtPinyin);
        /**
         * Takes the results together with an innitData flag, the total page count and a success
         * flag.
         */
        void onParseSearchProjectSuccess(ArrayList<SecondHouseSearchProjectDataEntity> data, boolean innitData, int totalPage, boolean success);

        /**
         * Takes the id of the district whose area query failed.
         */
        void queryAreaFail(int districtId);

        void upDateAttentionUiState(int position);
    }
}
