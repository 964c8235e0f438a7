/*
 * Drives a paged list of collected communities. The presenter holds the search parameters and
 * restarts or advances the paging. A first page reaches the view through loadDataComplete and
 * further pages through loadmoreDataComplete, with loading, load-more and empty states around
 * them.
 */
package com.dortavel.mvp.contract.house;

import android.content.Context;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.entity.house.CollectCommunityEntity;
import com.dortavel.entity.house.CommunitySearchEntity;

import java.util.ArrayList;

public class CollectCommunityContract {
    public interface CollectCommunityPresenter extends MvpPresenter {
        /**
         * Returns the CommunitySearchEntity that describes the query being paged.
         */
        CommunitySearchEntity getSearchParams();

        void resetPage();

        void loadNextPage();
    }

    public interface CollectCommunityView extends MvpUi {
        void loadDataComplete(final ArrayList<CollectCommunityEntity> data);

        void loadmoreDataComplete(final ArrayList<CollectCommunityEntity> data);

        /**
         * Switches load-more on or off in the view.
         */
        void setLoadingMoreEnabled(boolean flag);

        Context getContext();

        void cancelLoadingDialog();

        void showLoadingDialog();

        void showEmptyView(final String text);
    }

}
