/*
 * Searches topics by keyword, lists the results 15 to a page, and opens a topic screen when one is
 * tapped. Each new view sends a search with the current keyword, which starts empty. search() sets
 * a new keyword and shows a loading dialog before searching again. requestSearch records in
 * loadType whether the reply replaces or extends topicList. A successful reply counts one more
 * page in pageIndex, then posts to handler, which stops the spinners and decides whether load-more
 * stays on.
 */
package com.dortavel.fragment;

import android.content.Intent;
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
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.DongCircleTopicActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.TopicSearchEntity;
import com.dortavel.module.TopicSearchAdapter2;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class TopicSearchFragment extends BaseFragment {

    PullToRefreshListView listView;
    TopicSearchAdapter2 adapter;
    LinearLayout emptyLayout;
    /**
     * Shared with the adapter from initData. It is created with the fragment, so it outlives
     * recreated views.
     */
    LinkedList<TopicSearchEntity> topicList = new LinkedList<>();
    private String keyWord = "";
    int pageIndex = 0;
    private View rootView;
    /**
     * 1 for a refresh or new search, 2 for load-more. requestSearch sets it, and it is read when
     * the reply arrives.
     */
    int loadType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is inflated on every call, which rebuilds the list and the adapter and sends
        // a fresh search.
        rootView = inflater.inflate(R.layout.fragment_topic_search, null);
        initViews();
        initData();
        return rootView;
    }

    Handler handler;

    private void initViews() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.llyt_empty);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_topic);
        // Load-more starts disabled, and the handler below turns it on or off after each page.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position minus one indexes the adapter. The topic id, and the topic
                // name wrapped in # marks, go to the topic screen.
                int topicId = adapter.getItem(position-1).TopicId;
                String topicName = adapter.getItem(position-1).TopicName;
                final Intent intent = new Intent(getActivity(), DongCircleTopicActivity.class);
                intent.putExtra("TopicID", topicId);
                intent.putExtra("TopicTitle", "#" + topicName + "#");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_none);
            }
        });
        listView.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                requestSearch(1);
            }

            @Override
            public void onLoadMore() {
                requestSearch(2);
            }
        });
        // what 1 stops the load-more spinner. what 2 turns load-more off when a page is shorter
        // than 15, and on otherwise. Every message also stops the refresh spinner.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        listView.stopLoadMore();
                        break;
                    case 2:
                        if (msg.obj == null) {
                            listView.setPullLoadEnable(false);
                        } else {
                            List list = (List) msg.obj;
                            if (list == null || list.size() == 0 || list.size() < 15) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                        }
                        break;
                }
                listView.stopRefresh();
                return true;
            }
        });
    }

    void initData() {
        // The adapter is given topicList itself, and the same list is passed again through setData
        // after each reply.
        adapter = new TopicSearchAdapter2(getActivity(),topicList);
        listView.setAdapter(adapter);
        requestSearch(1);
    }

    /**
     * Call this only once the view exists, because the reply handling uses adapter and handler,
     * which are set in onCreateView.
     */
    public void search(String keyWord){
        this.keyWord = keyWord;
        showLoadingDialog(getActivity(), "加载中...");
        requestSearch(1);
    }

    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onException(BaseException exception, int requestCode) {
            dismissLoadingDialog();
            ToastUtil.show(getActivity(),exception.getMessage());
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onComplete(String response, int requestCode) {
            dismissLoadingDialog();
            Type type = new TypeToken<JsonResponse<List<TopicSearchEntity>, Object>>() {
            }.getType();
            JsonResponse<List<TopicSearchEntity>, Object> searchResult = new Gson().fromJson(response, type);
            if (searchResult.StatsCode == 200) {
                // A refresh empties the list and restarts the count, and each non-null page then
                // adds one. After a first page of 15 entries, pageIndex is 1 and the next
                // load-more asks for page 1. If that page brings 7 entries, pageIndex becomes 2
                // and, one second later, load-more turns off.
                if (loadType == 1) {
                    topicList.clear();
                    pageIndex = 0;
                }
                List<TopicSearchEntity> list = searchResult.Data;
                if (list!=null) {
                    topicList.addAll(list);
                    pageIndex++;
                }
                adapter.setData(topicList);
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = list;
                handler.sendMessageDelayed(msg, 1000);
                handler.sendEmptyMessage(1);
            }
        }
    };

    private void requestSearch(int type) {
        // A refresh asks for the first page; a load-more asks for the next page after those loaded.
        this.loadType = type;
        HashMap<String, Object> params = new HashMap<>();
        params.put("KeyWord",keyWord);
        params.put("PageIndex",type == 1 ? 0 : pageIndex);
        params.put("PageSize",15);
        ApiRequest.request(getActivity(), 1006, params, requestListener, false);
    }
}
