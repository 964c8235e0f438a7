/*
 * Handles the server reply for one page of a demand's houses, requested for a given tab and load
 * mode. The callback remembers the tab it was made for; if the user has since switched tabs, it
 * only ends the spinners. A first page is cached per tab and handed to the fragment's parseHouses.
 * Later pages are parsed here and appended, then end the list's refresh and load-more through
 * message 4 on success or 5 on failure.
 */
package com.dortavel.fragment;

import com.google.gson.Gson;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Reply of a house page (request 14). A first page (mode 1) is kept as the tab's json and
 * replaces the list; later pages are appended.
 */
class HouseLoadCallback implements RequestListener {
    final MyDemandHouseFragment fragment;
    /**
     * 1 marks a first page that goes to parseHouses; any other value is treated as an appended
     * page.
     */
    final int loadMode;
    /**
     * Tab index the request was made for, compared with currentTab when the reply arrives.
     */
    final int order;

    HouseLoadCallback(final MyDemandHouseFragment myDemandHouseFragment, int loadMode, int order) {
        fragment = myDemandHouseFragment;
        this.loadMode = loadMode;
        this.order = order;
    }

    @Override
    public void onComplete(String content, int actionId) {
        // A reply after the fragment is detached is dropped, since getActivity can then return
        // null.
        if (!fragment.isAdded()) {
            return;
        }
        // a reply for a tab that is no longer shown only ends the refresh
        if (order != fragment.currentTab) {
            fragment.handler.sendEmptyMessage(5);
            return;
        }
        if (loadMode == 1) {
            switch (order) {
                case 0:
                    fragment.houseJson = content;
                    break;
                case 1:
                    fragment.tab1Json = content;
                    break;
                case 2:
                    fragment.tab2Json = content;
                    break;
                case 3:
                    fragment.tab3Json = content;
                    break;
                case 4:
                    fragment.tab4Json = content;
                    break;
            }
            // The raw json is stored before parsing, so the tab's text is kept in houseJson or
            // tab1Json to tab4Json. An order outside 0 to 4 is parsed without being stored.
            fragment.parseHouses(content);
            return;
        }
        JsonResponse resp = (JsonResponse) new Gson().fromJson(content, new HouseListTypeToken(fragment).getType());
        if (resp != null && resp.StatsCode == 200 && resp.Data != null) {
            fragment.houses.addAll((Collection) resp.Data);
            fragment.adapter.notifyDataSetChanged();
            // An empty page turns off load-more, so a page of 0 rows stops further pull-ups while
            // a page of 10 rows leaves it on.
            fragment.listView.setPullLoadEnable(!((ArrayList) resp.Data).isEmpty());
            fragment.handler.sendEmptyMessage(4);
        } else {
            if (resp != null) {
                ToastUtil.showToast(fragment.getActivity(), resp.Message);
            }
            // Failure still sends 5 so the load-more footer stops. A null reply shows no toast.
            fragment.handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onException(BaseException exception, int actionId) {
        if (!fragment.isAdded()) {
            return;
        }
        ToastUtil.showNetworkError(fragment.getActivity());
        fragment.handler.sendEmptyMessage(5);
    }

    /**
     * A cancelled request also ends the spinners, but only while the fragment is attached.
     */
    @Override
    public void onCancel() {
        if (fragment.isAdded()) {
            fragment.handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onCache(String content, int actionId) {
    }
}
