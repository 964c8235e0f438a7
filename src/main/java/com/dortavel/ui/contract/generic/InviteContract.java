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

        void init();

        void selectInvite(int typeId);

        void selectType(int index);

        /**
         * Both invite calls take the same member id, nickname and portrait.
         */
        void inviteUser(int memberId, String nackName, String portrait);

        void answerInvite(int memberId, String nackName, String portrait);

        /**
         * selectType takes an index, while selectInvite takes a type id.
         */
        SearchInviteType[] getInviteTypes();

    }

    /**
     * 邀請View(問答:邀請回答)
     */
    interface InviteView extends ContextView {

        /**
         * Hands the view the adapter for its tabs.
         */
        void onTabAdapter(FragmentPagerItems mTabAdapter);

        /**
         * Network failures and bad data reach the view through separate callbacks.
         */
        void onInviteNetworkException();

        void onInviteDataException();

        void onNotSelectedSelf(int memberId, String nackName, String portrait);

        void onInviteSelfFail();

        void onInviteAnswerSuccess(String message);

    }
}
