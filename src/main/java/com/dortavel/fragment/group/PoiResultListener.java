/*
 * Fills SearchPositionFragment's result list from a place search and switches between that list
 * and its loading view. It writes straight into the fragment's items, adapter and views.
 */
package com.dortavel.fragment.group;

import android.view.View;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * Shows the places a SearchPositionFragment search found, or the empty view when none were.
 */
class PoiResultListener implements OnGetPoiSearchResultListener {
    final SearchPositionFragment fragment;

    PoiResultListener(SearchPositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A result can arrive after the fragment has left its activity; this return leaves
        // everything untouched then.
        if (!fragment.isAdded()) return;
        fragment.items.clear();
        // A null result, any error code or a null place list all leave items empty, so they end in
        // the empty view like a search with no hits.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllPoi() != null) {
            fragment.items.addAll(result.getAllPoi());
        }
        fragment.adapter.notifyDataSetChanged();
        if (fragment.items.isEmpty()) {
            fragment.searchListView.setVisibility(View.GONE);
            fragment.loadingView.setVisibility(View.VISIBLE);
            fragment.loadingView.setMode(35);
        } else {
            fragment.loadingView.setVisibility(View.GONE);
            fragment.searchListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detail searches are not handled here; this callback does nothing.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }
}
