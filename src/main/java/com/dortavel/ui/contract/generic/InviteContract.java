/*
 * Declares the invite-to-answer flow for a question. The presenter builds the invitee tabs, checks
 * and stores the chosen user, and sends the invitation. The view receives the tab pager items,
 * distinct network and data failures, and the final message.
 */
package com.dortavel.ui.contract.generic;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.utils.search.SearchInviteType;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * Description：邀請旧(問答:邀請回答)
 */
public interface InviteContract {

    /**
     * 邀請Presenter
     */
    interface InvitePresenter extends MvpPresenter {
        void loadTabs();

        SearchInviteType[] getTabs();

        /**
         * requestInviteAnswer takes only the invitee's id, so the question is the one stored here.
         */
        void setQuestionId(int questionId);

        /**
         * Inviting oneself fails; any other user goes back to the view to confirm.
         */
        void checkSelfInvite(int inviteUserId, String name, String avatar);

        /**
         * Keeps the chosen user among the recent invitees.
         */
        void saveInviteAnswerAsync(int inviteUserId, String name, String avatar);

        void requestInviteAnswer(int inviteUserId);
    }

    /**
     * 邀請View(問答:邀請回答)
     */
    interface InviteView extends ContextView {

        void onTabAdapter(FragmentPagerItems mTabAdapter);

        /**
         * Network failures and bad data replies reach the view through separate calls, so each can
         * be shown differently.
         */
        void onInviteNetworkException();

        void onInviteDataException();

        /**
         * Receives the same id, name and avatar that were passed to checkSelfInvite.
         */
        void onNotSelectedSelf(int memberId, String nackName, String portrait);

        void onInviteSelfFail();

        void onInviteAnswerSuccess(String message);

    }
}
