/*
 * Drives a second-hand house search screen with two lists: keyword autocomplete results in
 * secondHandList and paged project results in projectList. Paging state lives in pageIndex and
 * pageSize. loadFirstPage resets the index to 0, loadNextPage advances it, and a failed request
 * steps it back. Toggling a favorite records the row in selectedPosition, calls the add or remove
 * topic API, and on success flips the row's flag, refreshes the list and broadcasts the change.
 * Responses are parsed with Gson, StatsCode 200 counts as success, and otherwise the server's
 * Message is shown as a toast.
 */
package com.dortavel.mvp.presenter.house;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SecondHouseSourceApi;
import com.dortavel.api.TopicApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.HousepSearchProjectV3Entity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonToken;
import com.dortavel.entity.SecondHandHouseSearchEntity;
import com.dortavel.entity.SecondHouseSearchProjectDataEntity;
import com.dortavel.mvp.contract.house.SecondHandSearchContract;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SecondHandSearchPresenter extends BaseUiPresenter<SecondHandSearchContract.SecondHandSearchView> implements SecondHandSearchContract.SecondHandSearchPresenter {
    /**
     * Set true when an autocomplete starts and false when a project or favorite response is
     * handled while the view is attached.
     */
    private boolean loading = false;
    /**
     * Starts at 15 and is sent as PageSize. After each successful project response it is
     * overwritten by the server's PageSize, which later requests and the more-pages check then
     * use.
     */
    private int pageSize = 15;
    /**
     * Zero-based page number. Page 0 replaces the project list and any higher page appends to it.
     */
    private int pageIndex = 0;
    /**
     * Row of the pending favorite toggle. The favorite responses read it when they arrive, so they
     * update whichever row it holds at that moment.
     */
    private int selectedPosition;
    /**
     * Shared with the view adapter through secondHandHouseListNotifyDataSetChanged. It is never
     * reassigned, only cleared and refilled.
     */
    private ArrayList<SecondHouseSearchProjectDataEntity> projectList = new ArrayList<>();
    /**
     * Holds only the latest autocomplete result, because each successful response replaces the
     * whole contents.
     */
    private ArrayList<SecondHandHouseSearchEntity> secondHandList = new ArrayList<>();

    @Override
    public void searchHouses(String keyword) {
        loading = true;
        SecondHouseSourceApi.houseAutoComplete(keyword, new StringObserver() {
            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String json) {
                // The view check comes before parsing, so a response that arrives after the screen
                // closes is dropped without touching the UI.
                if (LifecycleUtils.isViewDetached(getUi())) {
                    return;
                }
                JsonResponse<ArrayList<SecondHandHouseSearchEntity>, String> response = new Gson().fromJson(json, new TypeToken<JsonResponse<ArrayList<SecondHandHouseSearchEntity>, String>>() {
                }.getType());
                if (response.StatsCode == 200) {
                    // Results replace the previous suggestions instead of appending to them.
                    secondHandList.clear();
                    secondHandList.addAll(response.Data);

                    // An empty result only shows the empty view, and the adapter is not handed the
                    // cleared list.
                    if (response.Data.isEmpty()) {
                        getUi().showEmptyView(true);
                    } else {
                        getUi().showEmptyView(false);
                        getUi().autoSearchNotifyDataSetChanged(secondHandList);
                    }
                } else {
                    IntentNavigator.showToast(getUi().getContext(), response.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!LifecycleUtils.isViewDetached(getUi())) {
                    NetworkUtils.showNetworkError(getUi().getContext());
                }
            }
        });
    }

    @Override
    public void toggleFavorite(int position) {
        selectedPosition = position;
        // position must be a valid index into projectList, or get throws
        // IndexOutOfBoundsException. The row's current IsFavorite decides whether the topic is
        // added or removed.
        SecondHouseSearchProjectDataEntity entity = projectList.get(position);
        if (!entity.IsFavorite) {
            addFavorite(entity.TopicId);
        } else {
            removeFavorite(entity.TopicId);
        }
    }

    @Override
    public void loadNextPage(String projectName) {
        // The index is raised before the request. onError lowers it again so the same page is
        // asked for next time.
        pageIndex++;
        loadProjects(projectName);
    }

    @Override
    public void loadFirstPage(String projectName) {
        pageIndex = 0;
        loadProjects(projectName);
    }

    private void loadProjects(String projectName) {
        // The loading dialog shown here is closed by both the success and the error handler,
        // provided the view is still attached.
        getUi().createLoadingDialog();
        HashMap<String, Object> hashMap = new HashMap<>();
        // AreaId and Price are always sent as 0 from this search; only ProjectName and the paging
        // values vary.
        hashMap.put("AreaId", 0);
        hashMap.put("Price", 0);
        hashMap.put("ProjectName", projectName);
        hashMap.put("PageIndex", pageIndex);
        hashMap.put("PageSize", pageSize);
        SecondHouseSourceApi.getSearchProjectData(new StringObserver() {
            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String json) {
                if (!LifecycleUtils.isViewDetached(getUi())) {
                    loading = false;
                    getUi().cancleLoadingDialog();
                    parseProjectList(json);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed page is requested again on the next pull.
                if (pageIndex > 0) {
                    // The index is rolled back before the view check, so paging stays consistent
                    // even when the view is already detached.
                    pageIndex--;
                }
                if (!LifecycleUtils.isViewDetached(getUi())) {
                    getUi().cancleLoadingDialog();
                    NetworkUtils.showNetworkError(getUi().getContext());
                    // stopLoad also runs on failure, so the list leaves its loading state.
                    getUi().stopLoad();
                }
            }
        }, hashMap);
    }

    private void addFavorite(int topicId) {
        getUi().createLoadingDialog();
        TopicApi.collectTopic(topicId, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                // Errors from both favorite calls share showRequestError, which closes the dialog
                // and shows a network notice.
                showRequestError();
            }

            @Override
            public void onCancel() {
                if (!LifecycleUtils.isViewDetached(getUi())) {
                    getUi().cancleLoadingDialog();
                }
            }

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String json) {
                if (!LifecycleUtils.isViewDetached(getUi())) {
                    loading = false;
                    getUi().cancleLoadingDialog();
                    JsonToken response = new Gson().fromJson(json, new TypeToken<JsonToken>() {
                    }.getType());
                    if (response.StatsCode == 200) {
                        if (projectList != null) {
                            projectList.get(selectedPosition).IsFavorite = true;
                            getUi().secondHandHouseListNotifyDataSetChanged(projectList);

                            // 发送关注变化的通知
                            Intent intent = new Intent();
                            // The extras are read back from the updated entity, so IsFavorite here
                            // is true.
                            intent.putExtra("IsFavorite", projectList.get(selectedPosition).IsFavorite);
                            intent.putExtra("TopicId", projectList.get(selectedPosition).TopicId);
                            intent.setAction("action_refrush_topic");
                            // Sent through the view's context so that any receiver registered for
                            // this action learns the topic id and its new state.
                            getUi().getContext().sendBroadcast(intent);
                        }
                    } else {
                        IntentNavigator.showToast(getUi().getContext(), response.Message);
                    }
                }
            }
        });
    }

    /**
     * Does nothing when the view is detached, because both the dialog and the toast need it.
     */
    private void showRequestError() {
        if (!LifecycleUtils.isViewDetached(getUi())) {
            getUi().cancleLoadingDialog();
            NetworkUtils.showNetworkError(getUi().getContext());
        }
    }

    private void removeFavorite(int topicId) {
        getUi().createLoadingDialog();
        TopicApi.cancelTopic(topicId, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                showRequestError();
            }

            @Override
            public void onCancel() {
                if (!LifecycleUtils.isViewDetached(getUi())) {
                    getUi().cancleLoadingDialog();
                }
            }

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String json) {
                if (!LifecycleUtils.isViewDetached(getUi())) {
                    loading = false;
                    getUi().cancleLoadingDialog();
                    JsonToken response = new Gson().fromJson(json, new TypeToken<JsonToken>() {
                    }.getType());
                    if (response.StatsCode == 200) {
                        if (projectList != null) {
                            // Mirrors addFavorite's success path with the flag cleared, so the
                            // broadcast carries IsFavorite false.
                            projectList.get(selectedPosition).IsFavorite = false;
                            getUi().secondHandHouseListNotifyDataSetChanged(projectList);

                            // 发送关注变化的通知
                            Intent intent = new Intent();
                            intent.putExtra("IsFavorite", projectList.get(selectedPosition).IsFavorite);
                            intent.putExtra("TopicId", projectList.get(selectedPosition).TopicId);
                            intent.setAction("action_refrush_topic");
                            getUi().getContext().sendBroadcast(intent);
                        }
                    } else {
                        IntentNavigator.showToast(getUi().getContext(), response.Message);
                    }
                }
            }
        });
    }

    private void parseProjectList(String json) {
        JsonResponse<HousepSearchProjectV3Entity, String> jsonResponse = new Gson().fromJson(json, new TypeToken<JsonResponse<HousepSearchProjectV3Entity, String>>() {
        }.getType());
        getUi().cancleLoadingDialog();
        if (jsonResponse.StatsCode == 200) {
            // 数据返回不为空
            if (jsonResponse.Data != null) {
                // The server's page size becomes the basis of the more-pages check. For example,
                // with PageSize 15 on pageIndex 1, loading stays enabled only if the list holds at
                // least 15 × 2 = 30 items: a full second page gives 30 and stays enabled, while 10
                // more items gives 25 and turns it off.
                pageSize = jsonResponse.Data.PageSize;
                // Page 0 is a refresh, so it alone decides whether the empty view is shown.
                if (pageIndex == 0) {
                    // 这个是用作列表的刷新，需要刚刚数据清空
                    projectList.clear();
                    projectList.addAll(jsonResponse.Data.ProjectList);
                    getUi().secondHandHouseListNotifyDataSetChanged(projectList);
                    getUi().showEmptyView(projectList.size() == 0);
                } else {
                    // 添加新数据到projectlist上面
                    projectList.addAll(jsonResponse.Data.ProjectList);
                    getUi().secondHandHouseListNotifyDataSetChanged(projectList);
                }

                // 判断是否能继续加载
                getUi().pullLoadEnable(projectList.size() >= pageSize * (pageIndex + 1));
                // 停止加载
                getUi().stopLoad();
            } else {
                // 数据返回为空
                getUi().stopLoad();
                // A success code with no Data is treated as the end of the list, so further
                // loading is turned off.
                getUi().pullLoadEnable(false);
            }
        } else {
            // On a failure code the server message is shown and loading stops, but pull-to-load is
            // left as it was.
            IntentNavigator.showToast(getUi().getContext(), jsonResponse.Message);
            getUi().stopLoad();
        }
    }
}
