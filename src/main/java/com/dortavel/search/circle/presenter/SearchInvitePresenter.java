/*
 * Runs the screen for inviting users to answer a question. It builds three tabs in a fixed order,
 * rejects the current user as invitee, sends the invite through QuestionApi and records the
 * question as a recent invite. params is the shared state: setQuestionId must store QuestionId
 * before requestInviteAnswer adds InviteUserId and sends both. The recent invite record is written
 * on a new thread through RecentInviteDao.
 */
package com.dortavel.search.circle.presenter;

import com.dortavel.api.QuestionApi;
import com.dortavel.base.mvp.BaseMvpPresenter;
import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dao.helper.dao.RecentInviteDao;
import com.dortavel.dao.helper.entity.SearchInvite;
import com.dortavel.ui.contract.generic.InviteContract;
import com.dortavel.search.presenter.SearchHomeContract;
import com.dortavel.search.presenter.SearchHomePresenter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.search.SearchInviteType;
import com.dortavel.utils.search.SearchUtils;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItem;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.HashMap;

public class SearchInvitePresenter extends BaseMvpPresenter
        implements InviteContract.InvitePresenter, SearchHomeContract.SearchHomeCallback {
    @Override
    public BaseModel createModel() {
        return createHomeModel();
    }

    public SearchHomeContract createHomeModel() {
        return new SearchHomePresenter(this);
    }

    private HashMap<String, Object> params = new HashMap<>();
    /**
     * Tab order. loadTabs builds one pager item per entry in this order, and getTabs returns this
     * same array, so positions match.
     */
    private final SearchInviteType[] tabTitles = new SearchInviteType[]{
            SearchInviteType.RECOMMEND, SearchInviteType.FANS, SearchInviteType.ATTENTION
    };

    @Override
    public void loadTabs() {
        // There is no detach check here, so the view and its context must exist when this runs.
        FragmentPagerItems tabs = new FragmentPagerItems(((InviteContract.InviteView) getUi()).getContext());
        for (SearchInviteType type : tabTitles) {
            // Each tab's title comes from the type's string resource and is paired with the type's
            // fragment class.
            tabs.add(FragmentPagerItem.of(((InviteContract.InviteView) getUi()).getContext().getString(type.getTitleRes()), type.getFragmentClass()));
        }

        ((InviteContract.InviteView) getUi()).onTabAdapter(tabs);
    }

    @Override
    public SearchInviteType[] getTabs() {
        return tabTitles;
    }

    @Override
    public void checkSelfInvite(int inviteUserId, String questionId, String title) {
        // Inviting yourself fails. Any other id goes back to the view together with the question
        // id and title.
        if (getUser().getUserId() == inviteUserId) {
            ((InviteContract.InviteView) getUi()).onInviteSelfFail();
            return;
        }
        ((InviteContract.InviteView) getUi()).onNotSelectedSelf(inviteUserId, questionId, title);
    }

    @Override
    public void saveInviteAnswerAsync(final int questionId, final String title, final String extra) {
        if (!isUiDetached()) {
            // A new thread starts for each call. The save's result is not read.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveInviteAnswer(questionId, title, extra);
                }
            }).start();
        }
    }


    @Override
    public void requestInviteAnswer(int inviteUserId) {
        // InviteUserId is stored even if the view is detached and the call returns. QuestionId
        // must be set earlier through setQuestionId.
        params.put("InviteUserId", inviteUserId);
        if (isUiDetached()) {
            return;
        }
        Logger2.debug("SearchInvitePresenter", "requestInviteUserAnswerQuestion:" + inviteUserId + "------questionId:" + params.get("QuestionId"));
        QuestionApi.inviteUserAnswerQuestion(params, new StringObserver() {
            @Override
            public void onNext(String result) {
                if (isUiDetached()) {
                    return;
                }
                // The success text comes from SearchUtils.parseMessage on the raw JSON.
                String msg = SearchUtils.parseMessage(result);
                ((InviteContract.InviteView) getUi()).onInviteAnswerSuccess(msg);
            }

            @Override
            public void onError(Throwable e) {
                if (!isUiDetached()) {
                    // Offline failures and other failures go to two different view callbacks.
                    if (!NetworkUtils.isNetworkConnected(((InviteContract.InviteView) getUi()).getContext())) {
                        ((InviteContract.InviteView) getUi()).onInviteNetworkException();
                    } else {
                        ((InviteContract.InviteView) getUi()).onInviteDataException();
                    }
                }
            }
        });
    }

    @Override
    public void setQuestionId(int questionId) {
        params.put("QuestionId", questionId);
    }

    // Updates the stored invite for this question, or creates a new one
    private Boolean saveInviteAnswer(int questionId, String title, String extra) {
        // Runs on the worker thread. If the view is detached by then, the write is skipped and
        // false is returned.
        if (!isUiDetached()) {
            int userId = getUser().getUserId();
            RecentInviteDao dao = new RecentInviteDao();
            // Looked up by the current user and the question. An existing record keeps its
            // question id and content, and only its time and extra change.
            SearchInvite history = dao.query(userId, questionId);
            if (history == null) {
                history = new SearchInvite();
                history.setQuestionId(questionId);
                history.setContent(title);
            }
            history.setTime(System.currentTimeMillis());
            history.setExtra(extra);
            boolean op = dao.save(history);
            return op;
        }
        return false;
    }

}
