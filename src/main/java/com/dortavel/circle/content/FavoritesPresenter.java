/*
 * Loads the user's favorites page by page, collects them in favoriteList and hands the whole
 * collected list to the subject-list view. Each loadFavorites call sends PageIndex with a fixed
 * PageSize of 20 to CommunityApi, along with a new observer that remembers which page it asked
 * for. On success, page 0 clears the list before adding its items, and later pages append. Non-200
 * statuses notify the view and toast the server message, while network errors notify the view and
 * show a network error. Both handlers return early when the view is detached.
 */
package com.dortavel.circle.content;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.CommunityApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.SubjectListEntity;
import com.dortavel.entity.personalcenter.FavoritesEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.ui.contract.misc.SubjectListContract;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritesPresenter extends BaseUiPresenter<SubjectListContract.SubjectListView> implements SubjectListContract.SubjectListPresenter {

	/**
	 * The page most recently requested. The handler merges each response using the page captured
	 * when that request was made.
	 */
	private int pageIndex;
	/**
	 * One list instance is shared across all pages, and the same instance is passed to the view on
	 * every success.
	 */
	private ArrayList<SubjectListEntity> favoriteList = new ArrayList<>();

	@Override
    public void loadFavorites(int curPage) {
        pageIndex = curPage;
        // The observer reads this final copy, not the field. A later call that changes pageIndex
        // therefore cannot change how this response is merged.
        final int requestPage = curPage;
		HashMap<String, Object> param = new HashMap<>();
		param.put("PageIndex", pageIndex);
		param.put("PageSize", 20);
		CommunityApi.getCollectList(new StringObserver() {
			@Override
			public void onNext(String o) {
				onResult(o);
			}

			public void onResult(String json) {
                if (LifecycleUtils.isViewDetached(getUi())) {
					return;
				}
				JsonResponse<FavoritesEntity, Object> favoriteResponse = new Gson()
						.fromJson(json, new TypeToken<JsonResponse<FavoritesEntity, Object>>() {
						}.getType());

				if (favoriteResponse.StatsCode == 200) {
					// On status 200 with a null Data or null List, the view receives no call at
					// all.
					if (favoriteResponse.Data != null && favoriteResponse.Data.List != null){
						if (requestPage == 0) {
                            favoriteList.clear();
						}
                        favoriteList.addAll(favoriteResponse.Data.List);
                        // The second argument is true when this page returned at least PageSize
                        // items. For example, 20 items with PageSize 20 gives true, while 7 items
                        // gives false.
                        getUi().getDataSuccess(favoriteList,
								favoriteResponse.Data.List.size() >= favoriteResponse.Data.PageSize);
					}
				} else {
                    getUi().getDataFailOther(favoriteResponse.Message);
					IntentNavigator.showToast(getContext(), (Object) favoriteResponse.Message);
				}
			}

			@Override
			public void onError(Throwable e) {
                if (LifecycleUtils.isViewDetached(getUi())) {
					return;
				}
                getUi().getDataException();
				NetworkUtils.showNetworkError(getUi().getContext());
			}
		}, param);
	}

	/**
	 * Reads the context from the view, so callers must first have checked that the view is
	 * attached, as onResult does.
	 */
	private Context getContext() {
		return getUi().getContext();
	}
}
