/*
 * Builds the bottom tabs of a community page: a post and a chat tab, plus a house tab when
 * requested. showTabs turns each tab type into a pager item titled from its string resource and
 * backed by its fragment class. It then passes the items and the same type array to the view, so
 * position i in both refers to the same tab.
 */
package com.dortavel.answerdetails.presenter;

import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.circle.contract.TabContract;
import com.dortavel.utils.circle.CommunityTab;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItem;
import com.dortavel.widget.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 社区分类的最底部tab
 */
public class CommunityTabsPresenter extends BaseUiPresenter<TabContract.TabView> implements TabContract.TabPresenter {
    /**
     * Fixed tab order: entry i here matches pager item i.
     */
    private final CommunityTab[] tabTypes = {CommunityTab.POST, CommunityTab.CHAT};
    private final CommunityTab[] houseTabTypes = {CommunityTab.POST, CommunityTab.CHAT, CommunityTab.HOUSE};

    /**
     * 显示tab
     */
    @Override
    public void showTabs(boolean haveHouse) {
        FragmentPagerItems communityTabs = new FragmentPagerItems(getUi().getContext());

        // haveHouse picks the three-tab array; otherwise the two-tab array is used.
        if (haveHouse) {
            for (CommunityTab type : houseTabTypes) {
                communityTabs.add(FragmentPagerItem.of(getUi().getContext().getString(type.getTitleRes()), type.getFragmentClass()));
            }
            getUi().setTabs(communityTabs, houseTabTypes);
        } else {
            for (CommunityTab type : tabTypes) {
                communityTabs.add(FragmentPagerItem.of(getUi().getContext().getString(type.getTitleRes()), type.getFragmentClass()));
            }
            getUi().setTabs(communityTabs, tabTypes);
        }


    }


}
