/*
 * Loads a user's group list through UserApi.getUserType and shows it on the group view.
 * loadGroupList returns early when the view is detached and otherwise passes the shared
 * groupListCallback. The callback parses the JSON with Gson. Status 200 sends Data to
 * showGroupList, while other statuses show the server message, and hideProgress runs after either
 * branch. Network failures show a network error through NetworkUtils. releaseView detaches and
 * cancels the callback.
 */
package com.dortavel.circle.content;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.UserApi;
import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.personalcenter.UserInfoGroupList;
import com.dortavel.net.StringObserver;
import com.dortavel.ui.contract.misc.UserGroupContract;
import com.dortavel.utils.LifecycleUtils;

public class UserInfoGroupPresenter extends BaseUiPresenter implements UserGroupContract.UserGroupPresenter {

	/**
	 * Casts getUi to ContextView because the base presenter is used raw.
	 */
	protected boolean isViewDetached() {
		return LifecycleUtils.isViewDetached((ContextView) getUi());
	}

	@Override
	public void onUiDestroy(MvpUi view) {
		releaseView((UserGroupContract.UserGroupView) view);
	}

	@Override
	public void loadGroupList(int userId) {
		if (isViewDetached()) {
			return;
		}
		UserApi.getUserType(userId, groupListCallback);
	}

	/**
	 * Created once with the presenter, so every load reuses this observer.
	 */
	private StringObserver groupListCallback = new StringObserver() {
		@Override
		public void onNext(String o) {
			onResult(o);
		}

		public void onResult(String json) {
			if (isViewDetached()) {
				return;
			}

			JsonResponse<UserInfoGroupList, String> groupResult = new Gson()
					.fromJson(json, new TypeToken<JsonResponse<UserInfoGroupList, String>>() {
					}.getType());
			// Only the status is checked here, and Data is handed to the view as parsed.
			if (groupResult.StatsCode == 200) {
				((UserGroupContract.UserGroupView) getUi()).showGroupList(groupResult.Data);
			} else {
				((UserGroupContract.UserGroupView) getUi()).showProgress();
				((UserGroupContract.UserGroupView) getUi()).showMessage(groupResult.Message);
			}
			((UserGroupContract.UserGroupView) getUi()).hideProgress();
		}

		@Override
		public void onError(Throwable e) {
			if (isViewDetached()) {
				return;
			}
			NetworkUtils.showNetworkError(((UserGroupContract.UserGroupView) getUi()).getContext());
			((UserGroupContract.UserGroupView) getUi()).hideProgress();
			((UserGroupContract.UserGroupView) getUi()).showProgress();
		}
	};


	/**
	 * Detaches through the base class, then cancels the shared observer.
	 */
	public void releaseView(UserGroupContract.UserGroupView view) {
		super.onUiDestroy(view);
		groupListCallback.cancel();
	}
}
