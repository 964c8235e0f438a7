/*
 * Runs a community search screen. It loads a default community list, then runs paged keyword
 * queries through a model built as com.dortavel.community.presenter.SelectCommunityPresenter and
 * passes results, failures and exceptions to the view. Typing is debounced with a Handler: each
 * text change cancels pending work, and non-blank text schedules a search one second later that
 * refreshes from page 0. When the view goes away, releaseView clears the handler queue and
 * releases the model.
 */
package com.dortavel.answerdetails.presenter;

import android.os.Handler;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.base.mvp.presenter.ModelPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.circle.SelectCommunityEntity;
import com.dortavel.circle.contract.CommunitySearchContract;
import com.dortavel.utils.LifecycleUtils;

import java.util.ArrayList;

public class SelectCommunityPresenter extends ModelPresenter<CommunitySearchContract.CommunitySearchView, CommunitySearchContract.CommunitySearchPresenter> implements CommunitySearchContract.CommunitySearchListView {
    /**
     * Shared by searchCommunities, syncKeyword and searchRunnable; it starts empty, so a search
     * before any sync queries with an empty keyword.
     */
    private String keyword = "";
    /**
     * Bound to the Looper of the thread that creates the presenter; only searchRunnable is posted
     * to it.
     */
    private Handler handler = new Handler();

    public CommunitySearchContract.CommunitySearchPresenter getModelInstance()
    {
        return getModel();
    }

    @Override
    public void onUiUnready(CommunitySearchContract.CommunitySearchView ui)
    {
        releaseView(ui);
    }

    public CommunitySearchContract.CommunitySearchPresenter createModel()
    {
        return new com.dortavel.community.presenter.SelectCommunityPresenter(this);
    }

    public void releaseView(CommunitySearchContract.CommunitySearchView ui)
    {
        // The base class detaches first, then pending searches are dropped so searchRunnable
        // cannot fire later, and the model is released last.
        super.onUiUnready(ui);
        handler.removeCallbacksAndMessages(null);
        getModelInstance().release();
    }

    @Override
    public void loadInitialData() {
        // The model's context is set before the default list is requested.
        getModelInstance().setContext(getUi().getContext());
        getModelInstance().loadDefaultCommunities(getUi().getContext(),"", "小区");
    }

    @Override
    public void searchCommunities(final boolean refresh, int page) {
        getModelInstance().queryCommunities(getUi().getContext(), keyword,page, new CommunitySearchContract.CommunitySearchPresenter.SearchCallback() {
            @Override
            public void onSuccess(ArrayList<SelectCommunityEntity> data, boolean isWorkTown) {
                // Results that arrive after the view detached are dropped. A null list is ignored
                // without resetting the list view, unlike the failure paths.
                if(data == null || LifecycleUtils.isViewDetached(getUi()))
                    return;
                getUi().onParseSelectCommunitySuccess(data,refresh,isWorkTown);
            }

            @Override
            public void onFail(String message) {
                if (LifecycleUtils.isViewDetached(getUi()))
                    return;
                getUi().toast(message);
                getUi().resetListView();
            }

            @Override
            public void onException(Exception e) {
                if (LifecycleUtils.isViewDetached(getUi()))
                    return;
                // Unlike onFail, this path shows a network tip and notifies the view before
                // resetting the list.
                NetworkUtils.showNetworkTip(getUi().getContext());
                getUi().notifyException();
                getUi().resetListView();
            }
        });
    }


    @Override
    public void onEditSearchClick() {
        getUi().onSwitchEditSearch();
    }

    // Searches one second after the last non-blank text change
    @Override
    public void onTextChanged(String text) {
        // Example: changes at 0 ms and 400 ms produce one search at 1400 ms. Clearing the text to
        // blank cancels a pending search without starting a new one.
        handler.removeCallbacksAndMessages(null);
        if (!StringUtils.isBlank(text)) {
            handler.postDelayed(searchRunnable, 1000);
        }
    }

    @Override
    public void syncKeyword() {
        // Copies the field into keyword without running a search.
        keyword = getUi().getEditText();
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The field is read when the search runs, not when the text changed, so the latest
            // text is used.
            keyword = getUi().getEditText();
            searchCommunities(true,0);
        }
    };
}
