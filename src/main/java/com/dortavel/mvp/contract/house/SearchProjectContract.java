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
        void loadData();
        void onSearch();
        void onAreaSelected(int areaId);
        void onPriceSelected(int priceId);
        void onSortSelected(int sortId);
        void onItemClick(int position);
        void onAttentionClick(int id);
        void onClear();

        void onRefresh();
        void onLoadMore();
        /**
         * Takes a search flag plus district and area ids, so one entry point covers both searching
         * and filtering.
         */
        void loadProjects(boolean isSearch, int districtId, int areaId);

    }
    public interface SearchProjectView extends ContextView {
        void onInitSearchProjectAdapter(final ArrayList<SecondHouseSearchProjectDataEntity> data);
        void setSortAdapter(final List<String> sortAdapterData);
        void onSearchProjectDataFail();
        void onSetLocation(String title, String districtPinyin);
        /**
         * Data, a first-load flag, the total page count and a success flag all arrive together.
         */
        void onParseSearchProjectSuccess(ArrayList<SecondHouseSearchProjectDataEntity> data, boolean innitData, int totalPage, boolean success);

        /**
         * Receives the district id whose area query failed.
         */
        void queryAreaFail(int districtId);

        /**
         * Takes a position, so only that row's attention state is updated.
         */
        void upDateAttentionUiState(int position);
    }
}
