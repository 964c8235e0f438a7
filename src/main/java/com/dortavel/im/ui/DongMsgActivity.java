/*
 * Shows one category of paged notification messages, chosen by the "AccIdType" extra: values 1, 2
 * and 4 set the title, and 4 also reverses the layout. Each page of PAGE_SIZE messages is
 * requested through ChatApi, reversed and appended to an accumulated list, and the whole list is
 * handed to the adapter. onLoadMore advances currentPage and requests the next page, while the
 * loadingMore flag blocks overlapping requests and lets both failure paths roll the page back so
 * the same page is requested again.
 */
package com.dortavel.im.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.ChatApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.Chat_Message;
import com.dortavel.entity.JsonResponse;
import com.dortavel.im.module.ChatMessageAdapter;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.Collections;

public class DongMsgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 每页条数
     */
    private static final int PAGE_SIZE = 20;
    /**
     * 当前页
     */
    private int currentPage = 0;
    /**
     * 返回键
     */
    private ImageButton backButton;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 信息键
     */
    private ImageButton infoButton;
    /**
     * 微聊内容
     */
    private XRecyclerView recyclerView;
    /**
     * 加载状态视图
     */
    private LoadingView loadingView;
    /**
     * 微聊内容适配器
     */
    private ChatMessageAdapter adapter;
    /**
     * 正在加载
     */
    private boolean loadingMore = false;
    /**
     * Accumulates every page in request order, and the adapter is given this same list after each
     * response.
     */
    private ArrayList<Chat_Message> messages = new ArrayList<>();
    private int msgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dongcircle_msg);
        initViews();
        initData();
    }

    /**
     * 初始化UI视图
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        infoButton = (ImageButton) findViewById(R.id.imgbtn_info);
        recyclerView = (XRecyclerView) findViewById(R.id.xrlv_dong_msg);
        // Pull-to-refresh is off, which is why onRefresh does nothing; only load-more drives
        // requests.
        recyclerView.setPullRefreshEnabled(false);

        loadingView = (LoadingView) findViewById(R.id.load_view);
        loadingView.setMode(32);
        // The loading view shows and the list stays hidden until the first response or error
        // arrives.
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        infoButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
    }

    /**
     * 初始化内容数据
     */
    private void initData() {
        // A missing extra defaults to 1, and values other than 1, 2 or 4 leave the title unset.
        msgType = getIntent().getIntExtra("AccIdType", 1);
        if (msgType == 1) {
            titleView.setText(getString(R.string.title_activity_dong_msg));
        } else if (msgType == 2) {
            titleView.setText(getString(R.string.title_activity_activity_center));
        } else if(msgType == 4){
            titleView.setText("安居信息提醒");
        }
        adapter = new ChatMessageAdapter();

        // For type 4 the layout is reversed, so items are stacked from the bottom of the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, msgType == 4);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(loadMoreListener);
        recyclerView.setAdapter(adapter);

        // currentPage is reset here before the first
        // page is requested.
        currentPage = 0;
        //加载第一页信息
        loadPage(0);
    }

    /**
     * The parameter shadows the field of the same name.
     */
    private void loadPage(int currentPage) {
        // Sends the page number that was passed in, so the initial call requests page 0 without
        // reading the field.
        ChatApi.getDongList(PAGE_SIZE, currentPage, msgType, messageSubscriber);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    /**
     * 消息列表请求回调
     */
    private StringObserver messageSubscriber = new StringObserver() {
        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(DongMsgActivity.this))
                return;
            // Rolls back only a load-more request. For example, if the request for page 2 fails,
            // currentPage returns to 1 and the next onLoadMore asks for page 2 again.
            if (loadingMore) {
                currentPage--;
            }
            loadingMore = false;
            recyclerView.refreshComplete();
            NetworkUtils.checkNetwork(DongMsgActivity.this);
            recyclerView.setVisibility(View.VISIBLE);
            // With nothing loaded, the loading view stays visible in mode -1; otherwise it is
            // hidden so the list shows.
            if (adapter.getItemCount() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setMode(-1);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNext(String t) {
            parseMessages(t);
        }

        /**
         * 解析返回内容的json
         * @param json {@link JsonResponse}
         */
        public void parseMessages(String json){
            if (LifecycleUtils.isActivityDead(DongMsgActivity.this))
                return;
            JsonResponse<ArrayList<Chat_Message>, String> response = new Gson().fromJson(json, new TypeToken<JsonResponse<ArrayList<Chat_Message>, String>>() {
            }.getType());
            // 处理返回数据
            if (response.StatsCode == 200) {
                // 正确
                if (response.Data != null) {
                    // Each page is reversed before being appended, so order flips within a page
                    // while pages keep their request order. For example, a page [a, b, c] is
                    // appended as [c, b, a].
                    Collections.reverse(response.Data);
                    // 添加内容
                    messages.addAll(response.Data);
                }
                // 填充内容
                adapter.setMessages(messages);
                // 判断是否读完
                if ((currentPage + 1) * PAGE_SIZE > adapter.getItemCount()) {
                    // For example, page 0 returning 20 items gives 1*20 > 20, which is false, so
                    // loading stays enabled. Page 1 returning 7 more gives 2*20 = 40 > 27, which
                    // disables it; so does a null Data, since the count does not grow.
                    recyclerView.setLoadingMoreEnabled(false);
                }
                loadingView.setMode(6);
            } else {
                // A non-200 response from a load-more request rolls the page back, just as onError
                // does.
                if (loadingMore) {
                    currentPage--;
                }
                loadingView.setMode(33);
            }
            // 停止刷新
            recyclerView.refreshComplete();
            // The flag is cleared on every path so the next onLoadMore can proceed.
            loadingMore = false;

            recyclerView.setVisibility(View.VISIBLE);
            if (adapter.getItemCount() == 0) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    };


    /**
     * 读取更多的数据
     */
    private XRecyclerView.LoadingListener loadMoreListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // Ignores load-more while a request is outstanding. currentPage is advanced before the
            // request and is rolled back if that request fails.
            if (!loadingMore) {
                loadingMore = true;
                currentPage++;
                loadPage(currentPage);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the message observer, and both callbacks also return early once the activity is
        // dead.
        messageSubscriber.cancel();
    }
}
