/*
 * Runs a paged keyword search and shows the results in a pull-to-refresh list. search,
 * pull-to-refresh and load-more all go through loadPage. loadPage records the load mode and sends
 * request 841 with the keyword, the page index and a page size of 15. One shared requestListener
 * passes each successful response to handleResponse. handleResponse replaces or extends resultList
 * by mode, hands it to the adapter and posts to uiHandler, which stops the loading animation and
 * sets load-more from the network state. Tapping a result opens its page and finishes the host
 * activity.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseFragment;
import com.dortavel.net.ApiRequest;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.module.SearchResultAdapter;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;
import com.garnevex.http.async.YitoException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeywordSearchFragment extends BaseFragment {
    /**
     * Handed to the adapter. Its code 0 events make helperListener refresh the list.
     */
    public UserPhotoUtil keywordHelper;
    List<DongDongCircleEntity> resultList;
    SearchResultAdapter resultAdapter;
    PullToRefreshListView resultListView;

    private View rootView;
    private LinearLayout emptyView;
    private Handler uiHandler;

    /**
     * Zero-based. Refresh and search reset it to 0, and load-more increments it before the request
     * is sent.
     */
    int pageIndex = 0;
    // 1：首次加载，2：加载更多
    private int loadMode = 1;
    String keyword = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_keyword_search, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        emptyView = (LinearLayout) rootView.findViewById(R.id.llyt_empty);
        resultListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_keyword_search_list);
        // Starts empty and is shared with the adapter until handleResponse replaces it.
        resultList = new ArrayList<DongDongCircleEntity>();
        keywordHelper = new UserPhotoUtil(getActivity(), helperListener);
        resultAdapter = new SearchResultAdapter(this, resultList, keywordHelper);
        // Load-more stays off until a successful response posts message 1 while the device is
        // online.
        resultListView.setPullLoadEnable(false);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with a null tag are ignored. Any other tag is cast to DongDongCircleEntity
                // for its blog id and owner fields.
                if (view.getTag() == null)
                    return;
                Bundle bd = new Bundle();
                bd.putString("BlogId", ((DongDongCircleEntity) view.getTag()).BlogId);
                bd.putInt("OwnerUserId", ((DongDongCircleEntity) view.getTag()).OwnerUserId);
                bd.putInt("OwnerUserType", ((DongDongCircleEntity) view.getTag()).OwnerUserType);
                ToastUtil.openDongPage(getActivity(), bd);

                // The host activity is closed once the chosen result's page has been opened.
                getActivity().finish();
            }
        });

        /**
         * 刷新与加载
         */
        resultListView.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                /**
                 * 刷新查询列表
                 */
                pageIndex = 0;
                // Resets to the first page, and loadMode 1 makes handleResponse replace the list
                // instead of appending.
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                /**
                 * 加载更多
                 */
                pageIndex++;
                loadPage(2);
            }
        });
        if (NetworkUtil.isNetworkConnected(getActivity()) == false) {
            resultListView.setPullLoadEnable(false);
        }
        // Message 1 always stops the loading animation. Load-more is turned on only when the
        // network is connected and turned off otherwise. Any other what value falls to default.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:// show or hide loading view
                        if (NetworkUtil.isNetworkConnected(getActivity()) == false) {
                            resultListView.stopLoading();
                            resultListView.setPullLoadEnable(false);
                            return;
                        }
                        resultListView.stopLoading();
                        resultListView.setPullLoadEnable(true);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Code 0 redraws the list through the adapter. Other codes are ignored.
     */
    private UserPhotoUtil.UserPhotoListener helperListener = new UserPhotoUtil.UserPhotoListener() {
        @Override
        public void onEvent(int code, String id, int currentIndex, LinearLayout layout) {
            switch (code) {
                case 0:
                    resultAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 加载页面
     *
     * @param loadMode
     */
    private void loadPage(final int loadMode) {
        // Stored in the field because the response arrives later through requestListener, which
        // has no access to this parameter.
        this.loadMode = loadMode;
        HashMap<String, Object> params = new HashMap<>();
        params.put("KeyWord", keyword);
        params.put("PageIndex", pageIndex);
        params.put("PageSize", 15);
        ApiRequest.request(getActivity(), 841, params, requestListener, false);
    }

    /**
     * The loading dialog shown here is dismissed by every callback of requestListener except
     * onCache.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        pageIndex = 0;
        showLoadingDialog(getActivity(), "加载中...");
        loadPage(1);
    }

    /**
     * Shared by every loadPage call. Each failure path stops loading and turns load-more off so no
     * further page is requested after an error.
     */
    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onComplete(String response, int id) {
            // The dialog is closed before parsing, so it goes away even if handling the response
            // throws.
            dismissLoadingDialog();
            handleResponse(response);
        }

        @Override
        public void onCache(String response, int id) {
        }

        @Override
        public void onException(BaseException e, int id) {
            dismissLoadingDialog();
            resultListView.stopLoading();
            resultListView.setPullLoadEnable(false);
        }

        @Override
        public void onCancel() {
            dismissLoadingDialog();
            resultListView.stopLoading();
            resultListView.setPullLoadEnable(false);
        }

        public void onError(YitoException e) {
            dismissLoadingDialog();
            resultListView.stopLoading();
            resultListView.setPullLoadEnable(false);
        }

    };

    final void handleResponse(String response) {
        // The anonymous TypeToken subclass keeps the nested generic type, so Gson builds a List of
        // DongDongCircleEntity instead of generic maps.
        JsonResponse<List<DongDongCircleEntity>, Object> json = new Gson().fromJson(response, new TypeToken<JsonResponse<List<DongDongCircleEntity>, Object>>() {
        }.getType());
        if (json.StatsCode == 200) {
            if (json.Data != null) {
                // On a first load, the empty view replaces the list only when the page came back
                // empty.
                if (loadMode == 1) {
                    if (json.Data.isEmpty()) {
                        resultListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        resultListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    // The reference is replaced, so later load-more pages append to this
                    // response's list. For example, 15 items from page 0 plus 15 from page 1 give
                    // 30.
                    resultList = json.Data;
                } else if (loadMode == 2) {
                    // Appending leaves the visibility of the list and the empty view as the first
                    // load set it.
                    resultList.addAll(json.Data);
                }
                Message message = Message.obtain();
                message.what = 2;
                message.obj = json.Data;
                uiHandler.sendMessageDelayed(message, 1000);
                resultAdapter.setData(resultList, keyword);
                // Posted after setData so the loading animation stops once the adapter holds the
                // new rows.
                uiHandler.sendEmptyMessage(1);
            } else {
                // A success code with null Data ends loading and disables paging.
                resultListView.stopLoading();
                resultListView.setPullLoadEnable(false);
            }
        } else {
            // A non-200 code shows the server's Message text and turns paging off.
            ToastUtil.showToast(getActivity(), json.Message);
            resultListView.stopLoading();
            resultListView.setPullLoadEnable(false);
        }
    }
}
