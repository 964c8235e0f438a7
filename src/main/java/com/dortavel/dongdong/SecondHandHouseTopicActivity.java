/*
 * Shows second-hand-house topics grouped under letter headers, with a recent-topics block, a side
 * letter index and a text filter, and returns the tapped topic to the caller. On start, saved
 * recent picks (record type 18) become historyList. A worker thread then loads the cached response
 * (record type 17) and requests more topics from the server, using MaxTopicId as the cursor.
 * Cached and server rows are appended to dataList and passed to dealWithDate, which builds header
 * rows off the main thread and swaps netList and sHandTopicEntities on it. onDestroy nulls the
 * lists, and the background callbacks check for null so they stop once the screen is gone.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseActivity;
import com.dortavel.dao.MessageDao;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.PostTopicSearchEntity;
import com.dortavel.entity.SecondHandTopicEntity;
import com.dortavel.module.SecondHandTopicAdapter;
import com.dortavel.bean.MessageRecord;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.UserManager;
import com.dortavel.widget.PullToRefreshListView;
import com.dortavel.widget.SideBar;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

public class SecondHandHouseTopicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also serves as the lock shared by onComplete and dealWithDate whenever they touch dataList.
     */
    SecondHandHouseTopicActivity mContext = this;

    private TextView tv_back;

    EditText et_topic;
    SideBar sb_list;
    PullToRefreshListView lv_topic;
    SecondHandTopicAdapter secondHandHouseTopicAdapter;
    Gson gson;
    InputMethodManager imm;
    View llyt_empty;

    ArrayList<SecondHandTopicEntity> sHandTopicEntities = new ArrayList<>();// 总数据

    ArrayList<SecondHandTopicEntity> historyList = new ArrayList<>();// 最近使用数据

    ArrayList<SecondHandTopicEntity> netList = new ArrayList<>();// 网络数据数据
    ArrayList<SecondHandTopicEntity> tempList = new ArrayList<>();// 搜索的临时数据
    /**
     * Grows with every cache load and server page and is never cleared, so each rebuild covers
     * every page received so far.
     */
    ArrayList<SecondHandTopicEntity> dataList = new ArrayList<>();// 缓存的网络数据

    /**
     * Most recent first; addDatabase keeps it at three entries or fewer by dropping the oldest,
     * and mirrors it as JSON in record type 18.
     */
    private LinkedList<PostTopicSearchEntity> topicHistory;// 历史话题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sencond_house_topic);
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sHandTopicEntities = null;
        historyList = null;
        netList = null;
        tempList = null;
        dataList = null;
    }

    /**
     * Pull-to-refresh starts disabled and pull-load enabled; GETDATESUCCESS flips both once data
     * is shown. The side bar stays hidden until there is a list to index.
     */
    private void initUI() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        lv_topic = (PullToRefreshListView) findViewById(R.id.lv_topic);
        lv_topic.setPullRefreshEnable(false);
        lv_topic.setPullLoadEnable(true);
        secondHandHouseTopicAdapter = new SecondHandTopicAdapter(mContext);
        lv_topic.setAdapter(secondHandHouseTopicAdapter);
        lv_topic.setmListViewListener(mListViewListener);
        lv_topic.setOnItemClickListener(itemClickListener);
        lv_topic.setOnScrollListener(scrollListener);

        sb_list = (SideBar) findViewById(R.id.sb_list);
        sb_list.setOnSelectListener(selectListener);
        sb_list.init();
        sb_list.setVisibility(View.INVISIBLE);
        llyt_empty = findViewById(R.id.llyt_empty);

        et_topic = (EditText) findViewById(R.id.et_topic);
        et_topic.addTextChangedListener(watcher);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 由于ListView中有HeaderView,索引的下标要比原有数据源中的下标多1
     */
    private SideBar.OnSelectListener selectListener = new SideBar.OnSelectListener() {
        @Override
        public void selectItem(String selectText) {

            // Hides the keyboard first so the row being jumped to is not covered.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(et_topic.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (!"#".equals(selectText)) {
                // The first row whose name equals the letter is normally that letter's header,
                // because dealWithDate names headers with the upper-cased SPY. The +1 skips the
                // list's header view, so a match at index 4 selects position 5. If nothing
                // matches, the list does not move.
                for (int i = 0; i < sHandTopicEntities.size(); i++) {
                    if (selectText.equals(sHandTopicEntities.get(i).TopicName)) {
                        lv_topic.setSelection(i + 1);
                        return;
                    }
                }
            } else {
                // "#" jumps to position 1, the first data row after the header view.
                lv_topic.setSelection(1);
            }
        }
    };

    /**
     * 进行搜索
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A non-empty query filters netList by substring, and the TopicId > -1 test drops the
            // letter headers. History rows live only in sHandTopicEntities, so they never appear
            // in results. For example, the query "x" over rows [header A, "xa", header B, "yb"]
            // yields only "xa".
            String topic = et_topic.getText().toString().trim();
            if (!TextUtils.isEmpty(topic)) {
                sb_list.setVisibility(View.INVISIBLE);
                tempList.clear();
                for (SecondHandTopicEntity entity : netList) {
                    if (entity.TopicName.contains(topic) && entity.TopicId > -1) {
                        tempList.add(entity);
                    }
                }
                secondHandHouseTopicAdapter.setData(tempList);
            } else {
                // Clearing the query restores the full list; the side bar reappears only when
                // there is something to index.
                secondHandHouseTopicAdapter.setData(sHandTopicEntities);
                if (sHandTopicEntities == null || sHandTopicEntities.isEmpty()) {
                    return;
                } else {
                    sb_list.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * 添加入数据库
     *
     * @param topic 选中的话题
     */
    final void addDatabase(PostTopicSearchEntity topic) {
        // 判断是否已经存在
        for (int i = 0; i < this.topicHistory.size(); i++) {
            // A topic counts as a duplicate only when both id and title match, and a duplicate
            // leaves the order unchanged.
            if (topic.TopicId == this.topicHistory.get(i).TopicId && topic.Title.equals(this.topicHistory.get(i).Title))
                return;
        }
        // Caps history at three entries: once full, the oldest entry at the tail is dropped before
        // the new one goes to the head.
        if (topicHistory.size() < 3) {// 添加头部
            topicHistory.addFirst(topic);
        } else {// 删除尾部,添加头部
            topicHistory.removeLast();
            topicHistory.addFirst(topic);
        }
        Gson json = new Gson();
        MessageDao messageDao = new MessageDao(getApplicationContext());
        // Reads the user's existing type-18 record to choose between insert and update, so each
        // user keeps one history row.
        MessageRecord messageRecord = messageDao.query(18, user.getUserId());
        String jsonString = json.toJson(this.topicHistory);
        if (messageRecord == null) {
            messageRecord = new MessageRecord();
            messageRecord.setUserId(user.getUserId());
            messageRecord.setType(18);
            messageRecord.setContent(jsonString);
            messageDao.insert(messageRecord);
        } else {
            messageRecord.setUserId(user.getUserId());
            messageRecord.setType(18);
            messageRecord.setContent(jsonString);
            messageDao.update(messageRecord);
        }
        messageDao.close();
    }

    private void initData() {
        gson = new Gson();
        // getTopicHistory returns an empty list rather than null when nothing is stored.
        topicHistory = getTopicHistory();
        if (topicHistory != null) {
            for (PostTopicSearchEntity history : topicHistory) {
                SecondHandTopicEntity entity = new SecondHandTopicEntity();
                entity.TopicId = history.TopicId;
                entity.TopicName = history.Title;
                historyList.add(entity);
            }
        }
        // The "recent" header row (TopicId -1) is added only when there is history, so an empty
        // history adds no header.
        if (!historyList.isEmpty()) {
            SecondHandTopicEntity entity = new SecondHandTopicEntity();
            entity.TopicId = -1;
            entity.TopicName = "最近使用";
            historyList.add(0, entity);
        }
        // Started last, so historyList is ready before any rebuild merges it into
        // sHandTopicEntities.
        getCacheDate();
    }

    /**
     * Paging cursor sent with request 1205. It starts at 0 and is restored from the cached
     * response's Other field. After each non-empty page, it becomes the TopicId of that page's
     * last item.
     */
    int MaxTopicId = 0;

    /**
     * 获取话题列表
     */
    final void getData() {
        // Called from the getCacheDate worker thread at startup and again on each pull-to-refresh.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("MaxTopicId", MaxTopicId);
        ApiRequest.request(mContext, 1205, params, listener, true);
    }

    private RequestListener listener = new RequestListener() {

        @Override
        public void onException(BaseException e, int id) {
            // A failed request shows the network error and ends the refresh indicator, leaving the
            // current list in place.
            NetworkUtil.showNetworkError(mContext);
            lv_topic.stopRefresh();
        }

        @Override
        public void onComplete(String jsonData, int id) {

            // After onDestroy the lists are null; returning here keeps a late reply from touching
            // them.
            if (dataList == null) return;
            LogUtil.info("二手房话题测试", "jsonData:" + jsonData);
            Type myType = new TypeToken<JsonResponse<ArrayList<SecondHandTopicEntity>, String>>() {
            }.getType();
            JsonResponse<ArrayList<SecondHandTopicEntity>, String> response = gson.fromJson(jsonData, myType);
            // Only a 200 status with a non-empty page changes data; any other reply just ends the
            // refresh indicator.
            if (response.StatsCode == 200) {
                if (response.Data != null && !response.Data.isEmpty()) {
                    MaxTopicId = response.Data.get(response.Data.size() - 1).TopicId;
                    // The cursor is stored in Other so the next cache read can resume paging from
                    // it.
                    response.Other = new StringBuilder().append(MaxTopicId).toString();
                    // Held while appending and sorting so dealWithDate's worker never iterates
                    // dataList while it is being changed.
                    synchronized (mContext) {
                        dataList.addAll(response.Data);
                        Collections.sort(dataList);
                    }
                    // The saved cache holds the whole accumulated list, not just this page, so the
                    // next launch restores all topics at once.
                    response.Data = dataList;
                    dealWithDate(dataList);
                    savaDate(gson.toJson(response));
                }
                lv_topic.stopRefresh();
            }
            lv_topic.stopRefresh();
        }

        @Override
        public void onCache(String cacheData, int id) {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Created as a field during construction on the main thread, so its messages and posted
     * runnables run there; the workers use it to hand results back to the UI.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETDATESUCCESS:
                    // After data arrives, pull-load is turned off and pull-to-refresh on. Clearing
                    // the text fires the watcher, which sets the full list again and rechecks side
                    // bar visibility.
                    secondHandHouseTopicAdapter.setData(sHandTopicEntities);
                    sb_list.setVisibility(View.VISIBLE);
                    lv_topic.setEmptyView(llyt_empty);
                    lv_topic.setPullLoadEnable(false);
                    lv_topic.setPullRefreshEnable(true);
                    et_topic.setText(null);
                    break;
                case GETCACHESUCCESS:
                    // obj is the dataList reference passed from getCacheDate.
                    @SuppressWarnings("unchecked") ArrayList<SecondHandTopicEntity> list = (ArrayList<SecondHandTopicEntity>) msg.obj;
                    dealWithDate(list);
                    break;
            }
        }
    };
    protected static final int GETDATESUCCESS = 0;
    private static final int GETCACHESUCCESS = 1;

    /**
     * 获取缓存数据
     */
    private void getCacheDate() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the main thread because it reads the database. The cache is read before
                // the request, so cached topics can appear first.
                MessageDao mMessageDao = new MessageDao(mContext);
                MessageRecord mRecord = mMessageDao.query(17, new UserManager(mContext.getApplicationContext()).getUser().getUserId());
                mMessageDao.close();
                if (mRecord != null && !TextUtils.isEmpty(mRecord.getContent())) {
                    Type myType = new TypeToken<JsonResponse<ArrayList<SecondHandTopicEntity>, String>>() {
                    }.getType();
                    LogUtil.debug("二手房话题测试", "s缓存数据:" + mRecord.getContent());
                    JsonResponse<ArrayList<SecondHandTopicEntity>, String> mResult = gson.fromJson(mRecord.getContent(), myType);
                    if (mResult.Data != null && !mResult.Data.isEmpty()) {
                        try {
                            // A missing or non-numeric Other leaves MaxTopicId unchanged.
                            MaxTopicId = Integer.parseInt(mResult.Other);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Read into a local and checked, so a destroy during the database read
                        // ends the thread instead of failing on a null list.
                        ArrayList<SecondHandTopicEntity> cached = dataList;
                        if (cached == null) return;
                        cached.addAll(mResult.Data);
                        //给handler传递缓存消息
                        Message mMessage = mHandler.obtainMessage(GETCACHESUCCESS, cached);
                        mHandler.sendMessage(mMessage);
                    }
                }
                // Requested whether or not a cache existed, from this worker thread.
                getData();
            }
        }).start();
    }

    /**
     * 处理数据
     */
    final void dealWithDate(final ArrayList<SecondHandTopicEntity> data) {
        // Inserts a header row (TopicId -1, upper-cased SPY as its name) wherever a row's SPY
        // differs, ignoring case, from the previous row's. For example, SPY values a, A, b give
        // header A, two topics, header B, one topic: five rows. A SPY that reappears after a
        // different one gets a second header.
        new Thread() {
            @SuppressLint("DefaultLocale")
            public void run() {
                // Locking on the activity keeps network pages from being appended to data while it
                // is read here. netList and sHandTopicEntities are rebuilt on the main thread.
                final ArrayList<SecondHandTopicEntity> rows = new ArrayList<>();
                synchronized (mContext) {
                    String topicSpy = "";
                    for (SecondHandTopicEntity topic : data) {
                        if (!topic.SPY.equalsIgnoreCase(topicSpy)) {
                            SecondHandTopicEntity entity = new SecondHandTopicEntity();
                            entity.TopicId = -1;
                            entity.TopicName = topic.SPY.toUpperCase();
                            rows.add(entity);
                            topicSpy = topic.SPY;
                        }
                        rows.add(topic);
                    }
                }
                // The lists are swapped on the main thread, where the adapter and watcher read
                // them; history rows come first, then the grouped network rows.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the swap if the activity was destroyed while the worker ran.
                        if (netList == null) return;
                        netList.clear();
                        netList.addAll(rows);
                        sHandTopicEntities.clear();
                        if (historyList != null && !historyList.isEmpty()) {
                            sHandTopicEntities.addAll(historyList);
                        }
                        sHandTopicEntities.addAll(netList);
                        // dispatchMessage calls handleMessage immediately inside this runnable
                        // instead of queueing the message.
                        mHandler.dispatchMessage(mHandler.obtainMessage(GETDATESUCCESS));
                    }
                });
            }
        }.start();
    }

    /**
     * 缓存数据
     */
    final void savaDate(String data) {
        // Replaces rather than updates. When the user has a type-17 record, deleteByType(17) runs,
        // and then a new record holding the full response JSON is inserted.
        MessageDao messageDao = new MessageDao(getApplicationContext());
        MessageRecord messageRecord = messageDao.query(17, user.getUserId());
        if (messageRecord != null) {
            messageDao.deleteByType(17);
        }
        messageRecord = new MessageRecord();
        messageRecord.setContent(data);
        messageRecord.setType(17);
        messageRecord.setUserId(user.getUserId());
        messageDao.insert(messageRecord);
        messageDao.close();
    }

    /**
     * 获取历史话题
     */
    private LinkedList<PostTopicSearchEntity> getTopicHistory() {
        MessageDao messageDao = new MessageDao(getApplicationContext());
        // Returns an empty list when the user has no stored record or the JSON parses to null, so
        // callers can add to the result directly.
        MessageRecord messageRecord = messageDao.query(18, user.getUserId());
        messageDao.close();
        LinkedList<PostTopicSearchEntity> topicHistory = null;
        if (messageRecord != null) {
            String jsonString = messageRecord.getContent();
            Gson gson = new Gson();
            topicHistory = gson.fromJson(jsonString, new TypeToken<LinkedList<PostTopicSearchEntity>>() {
            }.getType());
        }
        if (topicHistory == null) topicHistory = new LinkedList<PostTopicSearchEntity>();
        return topicHistory;
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Hides the keyboard as soon as a scroll starts, so the list is not covered while
            // browsing.
            if (scrollState != SCROLL_STATE_IDLE) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(et_topic.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Pull-to-refresh resends the request with the current MaxTopicId; load-more does nothing.
     */
    private PullToRefreshListView.RefreshLoadListener mListViewListener = new PullToRefreshListView.RefreshLoadListener() {
        @Override
        public void onRefresh() {
            //下拉刷新
            getData();
        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * 点击回调
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the list's header view, so the adapter index is the position minus
            // one.
            if (position >= 1) {
                SecondHandTopicEntity topic = secondHandHouseTopicAdapter.getTopic(position - 1);
                // Header rows, both letter and "recent", carry TopicId -1 and do nothing when
                // tapped.
                if (topic != null && topic.TopicId > -1) {
                    PostTopicSearchEntity postTopic = new PostTopicSearchEntity();
                    postTopic.TopicId = topic.TopicId;
                    postTopic.Title = topic.TopicName;
                    // Saved to recent topics before closing, so it shows in the recent block the
                    // next time the screen opens.
                    addDatabase(postTopic);
                    // Only ids above zero are returned with RESULT_OK and close the screen; an id
                    // of 0 is recorded in history, but the screen stays open.
                    if (topic != null && topic.TopicId > 0) {
                        Intent it = new Intent();
                        it.putExtra("TopicId", topic.TopicId);
                        it.putExtra("Title", topic.TopicName);
                        setResult(RESULT_OK, it);
                        mContext.finish();
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Back closes the screen without setting a result.
        switch (view.getId()) {
            case R.id.tv_back:
                mContext.finish();
                break;
        }
    }
}
