/*
 * Requests a page of project sources and shows it on the project-source view. loadProjectSources
 * checks that the view is attached, builds the PageIndex, SourceType and UserId parameters, and
 * passes the single shared sourceListCallback to HouseSourceApi. The callback deserializes through
 * sourceListParser. On status 200 with non-null Data it shows SourceList with PageSize, and
 * otherwise it shows the server message. hideProgress follows either branch. onUiDestroy goes
 * through releaseView, which detaches via the base class and cancels the shared callback.
 */
package com.dortavel.circle.content;

import com.dortavel.api.HouseSourceApi;
import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.house.ProjectSourceItem;
import com.dortavel.entity.house.ProjectSourceList;
import com.dortavel.net.StringObserver;
import com.dortavel.ui.contract.misc.ProjectSourceContract;
import com.dortavel.utils.GsonTypeHelper;
import com.dortavel.utils.LifecycleUtils;

import java.util.HashMap;
import java.util.List;

public class ProjectSourcePresenter extends BaseUiPresenter implements ProjectSourceContract.ProjectSourcePresenter {

	/**
	 * One parser instance is created with the presenter and reused for every response.
	 */
	private GsonTypeHelper<JsonResponse<ProjectSourceList, Object>> sourceListParser
			= new GsonTypeHelper<JsonResponse<ProjectSourceList, Object>>() {
	};

	/**
	 * getUi is cast to ContextView because this presenter extends the raw BaseUiPresenter.
	 */
	protected boolean isViewDetached() {
		return LifecycleUtils.isViewDetached((ContextView) getUi());
	}

	@Override
	public void onUiDestroy(MvpUi view) {
		releaseView((ProjectSourceContract.ProjectSourceView) view);
	}

	@Override
	public void loadProjectSources(int pageIndex, int sourceType, int projectID) {
		if (isViewDetached()) {
			return;
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("PageIndex", pageIndex);
		params.put("SourceType", sourceType);
		// The projectID argument is sent under the key UserId.
		params.put("UserId", projectID);
		HouseSourceApi.getHouseSourceList(params, sourceListCallback);
	}

	/**
	 * This field is created once at construction, so every page request passes the same observer,
	 * and releaseView cancels that one instance.
	 */
	private StringObserver sourceListCallback = new StringObserver() {
		@Override
		public void onNext(String o) {
			onResult(o);
		}

		public void onResult(String json) {
			if (isViewDetached()) {
				return;
			}

			JsonResponse<ProjectSourceList, Object> response
					= sourceListParser.deserialize(json);

			// A 200 response with null Data falls into the else branch and shows Message instead
			// of a list.
			if (response.StatsCode == 200 && response.Data != null) {
				List<ProjectSourceItem> sourceItems = response.Data.SourceList;
				((ProjectSourceContract.ProjectSourceView) getUi()).showSourceList(sourceItems, response.Data.PageSize);
			} else {
				((ProjectSourceContract.ProjectSourceView) getUi()).showProgress();
				((ProjectSourceContract.ProjectSourceView) getUi()).showMessage(response.Message);
			}
			((ProjectSourceContract.ProjectSourceView) getUi()).hideProgress();
		}

		@Override
		public void onError(Throwable throwable) {
			if (isViewDetached()) {
				return;
			}
			// The network error uses the view's context. hideProgress and showProgress are then
			// called in that order.
			NetworkUtils.showNetworkError(((ProjectSourceContract.ProjectSourceView) getUi()).getContext());
			((ProjectSourceContract.ProjectSourceView) getUi()).hideProgress();
			((ProjectSourceContract.ProjectSourceView) getUi()).showProgress();
		}
	};


	/**
	 * The base class detaches the view before the shared observer is cancelled.
	 */
	public void releaseView(ProjectSourceContract.ProjectSourceView view) {
		super.onUiDestroy(view);
		sourceListCallback.cancel();
	}
}
