/*
 * Loads one page of a community's chat list and pushes it into the list view. loadChatList records
 * the requested page start and sends Start and CommunityId to the chat info API. It then hands the
 * raw response string to the chat model, which calls back onChatInfo or onError on this presenter.
 * onChatInfo uses the stored page start to choose between replacing the fragment's data, appending
 * to it, or showing the empty state. Each callback that touches the view first returns if the view
 * is detached.
 */
package com.dortavel.answerdetails.presenter;

import com.dortavel.api.CommunityApi;
import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.base.mvp.presenter.ModelPresenter;
import com.dortavel.entity.circle.CommunityChatInfoEntity;
import com.dortavel.circle.contract.CircleContract;
import com.dortavel.community.presenter.CommunityChatContract;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.LifecycleUtils;

import java.util.HashMap;

/**
 * 圈子聊天内容列表
 */
public class CommunityChatPresenter extends ModelPresenter implements CircleContract.CirclePresenter, CommunityChatContract.CommunityChatCallback {
    /**
     * Start of the most recent request; onChatInfo compares it with 0 to tell the first page from
     * later ones.
     */
    private int pageStart;

    @Override
    public BaseModel createModel() {
        return createChatModel();
    }

    /**
     * The model gets this presenter as its callback, so parsed results come back through
     * onChatInfo and onError.
     */
    public CommunityChatContract createChatModel() {
        return new com.dortavel.community.presenter.CommunityChatPresenter(this);
    }

    @Override
    public void onStart() {

    }

    /**
     * 加载聊天列表数据
     *
     * @param pageStart   -----页码
     */
    @Override
    public void loadChatList(int pageStart, int communityId) {

        // Saved before the request is sent, so the callback knows whether to replace or append.
        this.pageStart = pageStart;

        HashMap<String, Object> map = new HashMap<>();
        map.put("Start", pageStart);
        map.put("CommunityId", communityId);

        CommunityApi.getCommunityChatInfo(new StringObserver() {
            @Override
            public void onError(Throwable e) {
                // A network failure is shown as a network error only while the view is still
                // attached.
                if (isUiUnavailable())
                    return;
                ((CircleContract.CircleView) getUi()).showNetworkError();
            }

            @Override
            public void onNext(String o) {
                onSuccess(o);
            }

            // After release() has cleared the model, a late response is dropped here.
            public void onSuccess(String result) {
                if (getModel() == null)
                    return;
                ((CommunityChatContract) getModel()).loadCommunityChat(result, CommunityChatPresenter.this);
            }
        }, map);

    }

    @Override
    public void onChatInfo(CommunityChatInfoEntity chatList) {

        if (isUiUnavailable())
            return;

        // A null result leaves the view untouched, including the loading indicator. Otherwise
        // loading is hidden and load-more is enabled only for a page of at least 20 entries: 20
        // enables it, 12 turns it off.
        if (chatList == null)
            return;

        ((CircleContract.CircleView) getUi()).hideLoading();
        ((CircleContract.CircleView) getUi()).setLoadMoreEnabled(!(chatList.List.size() < 20));
        // A non-empty page replaces the list when the start is 0 and appends otherwise. An empty
        // page shows the empty state only on the first page, so an empty later page just ends
        // paging.
        if (chatList.List.size() > 0) {
            if (pageStart == 0) {
                ((CircleContract.CircleView) getUi()).getFragment().setData(chatList.List);
            } else {
                ((CircleContract.CircleView) getUi()).getFragment().addData(chatList.List);
            }
        } else {
            if (pageStart == 0) {
                ((CircleContract.CircleView) getUi()).showEmptyState();
            }
        }


    }

    @Override
    public void onError(String msg) {
        if (isUiUnavailable())
            return;
        ((CircleContract.CircleView) getUi()).showLoadFailed(msg);
    }

    /**
     * Drops the model when the list's view goes away; the next onUiReady creates a new one.
     */
    @Override
    public void release() {
        // With the model null, onSuccess drops any response that arrives afterwards.
        setModel(null);
    }

    /**
     * The view counts as unavailable whenever LifecycleUtils reports it detached.
     */
    public boolean isUiUnavailable() {
        return LifecycleUtils.isViewDetached((ContextView) getUi());
    }
}
