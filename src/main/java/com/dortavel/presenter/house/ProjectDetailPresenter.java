/*
 * Presenter for one project's detail screen. setArguments picks the source: type 0 loads through
 * BolApi, type 1 through SecondHouseSourceApi. The result is rendered into the view, and
 * favoriting is toggled through the API that matches the type. The last loaded ProjectInfo is kept
 * in `project`; share, toggleFavorite and openAlbum return early until it is set. The response
 * callbacks are built once in an instance initializer and reused for every request. A receiver
 * registered in bindUi and unregistered in unbindUi reloads the project when an "action_login"
 * broadcast arrives.
 */
package com.dortavel.presenter.house;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.BolApi;
import com.dortavel.api.SecondHouseSourceApi;
import com.dortavel.api.TopicApi;
import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonToken;
import com.dortavel.entity.ShareEntity;
import com.dortavel.entity.circle.ConcerendInfoEntity;
import com.dortavel.entity.house.ProjectInfo;
import com.dortavel.mvp.contract.house.ProjectDetailContract;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.GsonTypeHelper;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ProjectDetailPresenter extends BaseUiPresenter
        implements ProjectDetailContract.ProjectDetailPresenter {

    /**
     * Reused for every type-0 load. cancelRequests cancels only this callback.
     */
    private StringObserver projectInfoCallback;
    /**
     * Shared by the topic collect and cancel requests, since both answer the same way.
     */
    private StringObserver topicFavoriteCallback;
    private StringObserver projectFavoriteCallback;

    /**
     * Both are set only by setArguments. 0 selects the project APIs; 1 selects the second-hand
     * source and topic APIs.
     */
    private int detailType, projectId;
    /**
     * Null until a load succeeds, and replaced by each successful load of either type.
     */
    private ProjectInfo project;
    /**
     * Copied from ImageViewUrl on each successful load. openAlbum opens this URL.
     */
    private String imageUrl;

    private BroadcastReceiver loginReceiver;

    {
        // Instance initializers run at construction, so all callbacks and the receiver exist
        // before the UI is bound or any request is made.
        projectInfoCallback = new StringObserver() {

            // The TypeToken keeps the generic type, so Gson builds Data as a ProjectInfo rather
            // than a map. It is computed once per callback, not per response.
            private Type responseType = new TypeToken<JsonResponse<ProjectInfo, Object>>() {
            }.getType();

            @Override
            public void onNext(String o) {
                handleProjectInfo(o);
            }

            public void handleProjectInfo(String json) {
                ProjectDetailContract.ProjectDetailView ui = (ProjectDetailContract.ProjectDetailView) getUi();
                if (ui == null) {
                    return;
                }

                JsonResponse<ProjectInfo, Object> response = new Gson().fromJson(json, responseType);
                // Only a 200 stores and renders the project; any other status shows the server
                // message. Both paths dismiss the loading dialog.
                if (response.StatsCode == 200) {
                    project = response.Data;
                    imageUrl = project.ImageViewUrl;
                    renderProject(ui, project);
                } else {
                    ui.toast(response.Message);
                }
                ((ProjectDetailContract.ProjectDetailView) getUi()).dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // Same error handling as the type-1 load, through showProjectLoadError.
                showProjectLoadError();
            }
        };

        topicFavoriteCallback = new StringObserver() {
            @Override
            public void onNext(String o) {
                handleToggleResult(o);
            }

            public void handleToggleResult(String json) {
                if (LifecycleUtils.isViewDetached((ContextView) getUi())) {
                    return;
                }

                JsonToken token = new GsonTypeHelper<JsonToken>() {
                }.deserialize(json);
                if (token.StatsCode == 200) {
                    // The flag is flipped locally instead of being read back from the server. The
                    // request sent was chosen from the old value, so flipping on success keeps the
                    // two in step.
                    project.IsFavorite = !project.IsFavorite;
                    ((ProjectDetailContract.ProjectDetailView) getUi()).setAttention(project.IsFavorite);
                } else {
                    ((ProjectDetailContract.ProjectDetailView) getUi()).toast(token.Message);
                }

                ((ProjectDetailContract.ProjectDetailView) getUi()).dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isViewDetached((ContextView) getUi())) {
                    return;
                }

                // Besides the error toast, this also ends the refresh indicator and the dialog
                // started by toggleFavorite.
                NetworkUtils.showNetworkError(((ProjectDetailContract.ProjectDetailView) getUi()).getContext());
                ((ProjectDetailContract.ProjectDetailView) getUi()).setRefresh(false);
                ((ProjectDetailContract.ProjectDetailView) getUi()).dismissLoadingDialog();
            }
        };

        // A login broadcast triggers a full reload, so data fetched before login is replaced.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (LifecycleUtils.isViewDetached((ContextView) getUi())) {
                    return;
                }

                // On logged in success
                if ("action_login".equals(intent.getAction())) {
                    loadProject();
                }
            }
        };

        projectFavoriteCallback = new StringObserver() {

            private Type responseType = new com.google.gson.reflect.TypeToken<JsonResponse<ConcerendInfoEntity, String>>() {}.getType();

            @Override
            public void onNext(String o) {
                handleFavoriteResult(o);
            }

            public void handleFavoriteResult(String json) {
                final ProjectDetailContract.ProjectDetailView ui = (ProjectDetailContract.ProjectDetailView) getUi();

                JsonResponse<ConcerendInfoEntity, String> response = new Gson().fromJson(json, responseType);
                if (response.StatsCode == 200) {
                    // The flip happens before the null-view check, so `project` stays in step with
                    // the server even when the screen has gone.
                    project.IsFavorite = !project.IsFavorite;
                    if (ui == null) {
                        return;
                    }

                    ui.dismissLoadingDialog();
                    ui.setAttention(project.IsFavorite);
                } else {
                    if (ui == null) {
                        return;
                    }

                    ui.dismissLoadingDialog();
                    ui.toast(response.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                ProjectDetailContract.ProjectDetailView ui = (ProjectDetailContract.ProjectDetailView) getUi();
                if (ui == null) {
                    return;
                }

                NetworkUtils.showNetworkError(ui.getContext());
                ui.dismissLoadingDialog();
            }
        };
    }

    @Override
    public void onUiReady(MvpUi ui) {
        // Goes through bindUi so binding and receiver registration happen together.
        bindUi((ProjectDetailContract.ProjectDetailView) ui);
    }

    @Override
    public void onUiUnready(MvpUi ui) {
        unbindUi((ProjectDetailContract.ProjectDetailView) ui);
    }

    public void bindUi(ProjectDetailContract.ProjectDetailView ui) {
        // The receiver is registered with the view's context and unregistered in unbindUi. Each
        // unbind must follow a bind: unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        super.onUiReady(ui);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_login");
        ui.getContext().registerReceiver(loginReceiver, filter);
    }

    public void unbindUi(ProjectDetailContract.ProjectDetailView ui) {
        super.onUiUnready(ui);

        // A favorite toggle needs a loaded project, so the topic callback is cancelled only when
        // one exists. The load callbacks are not cancelled here.
        if (project != null) {
            topicFavoriteCallback.cancel();
        }

        ui.dismissLoadingDialog();
        ui.getContext().unregisterReceiver(loginReceiver);
    }

    /**
     * Deliberately does nothing on stop.
     */
    @Override
    public void onStop() {}

    @Override
    public void share() {
        ProjectDetailContract.ProjectDetailView ui = (ProjectDetailContract.ProjectDetailView) getUi();
        if (ui == null || project == null) {
            return;
        }

        // The share data comes entirely from the loaded project, and the share screen is started
        // for a result with request code 0.
        ShareEntity shareEntity = new ShareEntity(project.ProjectName, project.Addr, project.ShareUrl,
                project.ImageUrl, 10);
        IntentNavigator.startShareForResult((Activity) getUi(), shareEntity, 0);
    }

    @Override
    public void toggleFavorite() {
        ProjectDetailContract.ProjectDetailView ui = (ProjectDetailContract.ProjectDetailView) getUi();
        if (ui == null || project == null) {
            return;
        }

        // When requireLogin returns false, no request is sent and no dialog is shown.
        if (!UserSessionUtil.requireLogin(ui.getActivity())) {
            return;
        }

        // Type 0 toggles through BolApi and type 1 through TopicApi. Every favorite callback
        // dismisses the dialog shown below.
        if (detailType == 0) {
            toggleProjectFavorite();
        } else if (detailType == 1) {
            toggleTopicFavorite(ui);
        }

        ui.showLoadingDialog();
    }

    @Override
    public void openAlbum() {
        ProjectDetailContract.ProjectDetailView ui = (ProjectDetailContract.ProjectDetailView) getUi();
        if (ui == null) {
            return;
        }

        // The album opens only with a non-empty image URL and at least one image. Otherwise the
        // tap is ignored.
        if (!StringUtils.isEmpty(imageUrl) && project != null && project.ImageCount > 0) {
            IntentNavigator.startBrowser(ui.getActivity(), imageUrl);
        }
    }

    /**
     * Must be called before loadProject or toggleFavorite, since both branch on detailType and use
     * projectId.
     */
    @Override
    public void setArguments(int type, int id) {
        detailType = type;
        projectId = id;
    }

    @Override
    public void loadProject() {
        if (getUi() == null) {
            return;
        }

        ((ProjectDetailContract.ProjectDetailView) getUi()).showLoadingDialog();
        if (detailType == 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ProjectId", projectId);
            // Type 0 reuses the shared callback. Type 1 builds a new observer on each call, which
            // cancelRequests cannot reach.
            BolApi.getProjectInfo(params, projectInfoCallback);
        } else if (detailType == 1) {
            SecondHouseSourceApi.getProjectInfo(new StringObserver() {
                @Override
                public void onNext(String o) {
                    handleProjectResponse(o);
                }

                public void handleProjectResponse(String json) {
                    ProjectDetailContract.ProjectDetailView ui = (ProjectDetailContract.ProjectDetailView) getUi();
                    if (ui == null) {
                        return;
                    }

                    // projectResponseParser is declared further down, but it is set at
                    // construction, long before any response arrives.
                    JsonResponse<ProjectInfo, Object> response = projectResponseParser.deserialize(json);
                    if (response.StatsCode == 200) {
                        project = response.Data;
                        imageUrl = project.ImageViewUrl;
                        renderProject(ui, project);
                    } else {
                        ui.toast(response.Message);
                    }
                    ((ProjectDetailContract.ProjectDetailView) getUi()).dismissLoadingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    showProjectLoadError();
                }
            }, projectId, true);
        }
    }

    /**
     * A failed project load, from either source: the network error shows and the refresh and
     * loading dialog end.
     */
    private void showProjectLoadError() {
        // Used by the load callbacks of both types. It returns quietly once the view is gone.
        ProjectDetailContract.ProjectDetailView ui = (ProjectDetailContract.ProjectDetailView) getUi();
        if (ui == null) {
            return;
        }

        NetworkUtils.showNetworkError(ui.getContext());
        ui.setRefresh(false);
        ui.dismissLoadingDialog();
    }

    /**
     * Used only by the type-1 load callback. Its anonymous subclass keeps the generic response
     * type for GsonTypeHelper.
     */
    private GsonTypeHelper<JsonResponse<ProjectInfo, Object>> projectResponseParser = new GsonTypeHelper<JsonResponse<ProjectInfo, Object>>() {};

    @Override
    public void cancelRequests() {
        // Cancels only the shared type-0 load callback, not type-1 loads or favorite requests.
        projectInfoCallback.cancel();
    }

    private void toggleTopicFavorite(ProjectDetailContract.ProjectDetailView ui) {
        // A current favorite is cancelled and anything else is collected. topicFavoriteCallback
        // flips IsFavorite only on success.
        if (project.IsFavorite) {
            TopicApi.cancelTopic(project.TopicId, topicFavoriteCallback);
        } else {
            TopicApi.collectTopic(project.TopicId, topicFavoriteCallback);
        }
    }

    private void toggleProjectFavorite() {
        // Sends 0 when the project is currently a favorite and 1 when it is not.
        // projectFavoriteCallback flips the flag on success.
        BolApi.bolConcert(project.ProjectId, project.IsFavorite ? 0 : 1, projectFavoriteCallback);
    }

    /**
     * saveApiData runs first so the view holds the whole ProjectInfo before its fields are shown.
     */
    private void renderProject(ProjectDetailContract.ProjectDetailView ui, ProjectInfo project) {
        ui.saveApiData(project);

        ui.setTitle(project.ProjectName);
        ui.setAlbum(project.ImageUrl);
        ui.setLocation(project.Addr);
        ui.setAlbumCount(project.ImageCount);
        ui.setSaleState(project.Price, project.Unit, project.SellZt);
        ui.setAttention(project.IsFavorite);

        ui.setGroupRecommend(project.TeamList);
        ui.setDetailUrl(project.ProjectUrl);
    }
}
