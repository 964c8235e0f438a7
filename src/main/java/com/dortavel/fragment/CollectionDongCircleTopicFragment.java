package com.dortavel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortavel.base.BaseFragment;
import com.dortavel.net.ApiRequest;
import com.dortavel.dongdong.R;
import com.dortavel.entity.CollectionTopicEntity;
import com.dortavel.module.CollectionTopicAdapter;
import com.dortavel.widget.ListDialog;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CollectionDongCircleTopicFragment extends BaseFragment {
    private View rootView;
    PullToRefreshListView listView;
    List<CollectionTopicEntity> topics = new ArrayList<CollectionTopicEntity>();
    int pageIndex = 0;
    int loadMode = 1;
    CollectionTopicAdapter adapter;
    LinearLayout emptyLayout;
    Handler handler;
    ListDialog itemDialog;
    private String[] dialogItems = new String[]{
            "删除收藏",
            "取消"
    };
    int selectedTopicId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_topic_search, null);
        initViews();
        initAdapter();
        return rootView;
    }

    private void initViews() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.llyt_empty);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_topic);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new CollectionTopicItemClickListener(this));
        listView.setOnItemLongClickListener(new CollectionTopicItemLongClickListener(this));
        listView.setmListViewListener(new CollectionTopicListListener(this));

        handler = new CollectionTopicHandler(this);

        itemDialog = new ListDialog(getActivity(), dialogItems, R.style.notitle_dialog);
        itemDialog.setOnItemClickListener(new CollectionTopicDialogItemListener(this));
    }

    void initAdapter() {
        adapter = new CollectionTopicAdapter(getActivity(), topics);
        listView.setAdapter(adapter);
        requestTopics(1);
    }


    /**
     * Stores the mode before sending, so the shared listener can tell which kind of reload the
     * reply belongs to. The first load and an empty list use 1, and a trimmed list uses 2.
     */
    final void requestTopics(int loadMode) {
        this.loadMode = loadMode;
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("PageIndex", pageIndex);
        // Page size 15 must match the 15 used in removeSelectedTopic, or the page arithmetic there
        // no longer lines up.
        param.put("PageSize", 15);
        ApiRequest.send(getActivity(), 1005, param, requestListener, false);
    }


    /**
     * Removal replies go to the same requestListener as list requests. The loading dialog stays up
     * until that listener handles the reply.
     */
    final void removeTopic(int topicId) {
        showLoadingDialog(getActivity(),"加载中...");
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("TopicId", topicId);
        ApiRequest.send(getActivity(), 1003, param, requestListener, false);
    }


    /**
     * Removes only the first topic whose id equals selectedTopicId. If none matches, nothing is
     * changed or requested.
     */
    public void removeSelectedTopic() {
        boolean find = false;
        for (Iterator<CollectionTopicEntity> iterator = topics.iterator(); iterator.hasNext(); ) {
            CollectionTopicEntity topic = iterator.next();
            if (topic.TopicId == selectedTopicId) {
                iterator.remove();
                find = true;
                break;
            }
        }

        if (find) {
            // Counts the full pages left after removal. For example, 31 topics give 30 / 15 = 2,
            // so 30 are kept. 15 topics give 14 / 15 = 0, so the list is reloaded from scratch. An
            // empty list gives -1 / 15, which Java truncates to 0.
            int pageCount = (topics.size() - 1) / 15;
            if (pageCount == 0) {
                topics.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 0;
                requestTopics(1);
            } else {
                // Keeps only whole pages of 15. The mode 2 request then fetches what follows them.
                topics.subList(pageCount * 15, topics.size()).clear();
                adapter.notifyDataSetChanged();
                pageIndex = pageCount;
                requestTopics(2);
            }
        }
    }

    private RequestListener requestListener = new CollectionTopicRequestListener(this);
}
