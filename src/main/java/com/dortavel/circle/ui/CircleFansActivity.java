/*
 * Shows the signed-in user's new fans in a pull-to-refresh list, with a loading view standing in
 * when the list has no rows. initViews wires the list and buttons. initData then puts the adapter
 * in fans and new-fans mode and starts the first loadFans request. Pulling down resets the start
 * offset before loading, while load-more reuses the current offset, and FansResponseHandler
 * receives each reply.
 */
package com.dortavel.circle.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortavel.api.FansApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.circle.adapter.AttentionAdapter;
import com.dortavel.circle.entity.AttentionEntityt;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.util.UserManager;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleFansActivity extends BaseActivity implements View.OnClickListener {

    String tag = "CircleFansActivity";
    CircleFansActivity activity = this;
    PullToRefreshListView listView;
    List<AttentionEntityt> attentions = new ArrayList<>();
    AttentionAdapter fansAdapter;
    LoadingView emptyView;
    /**
     * Offset sent as "Start" with each request. Within this class only onRefresh resets it.
     */
    int startIndex = 0;
    boolean hasMore = true;
    private ImageButton backButton;
    private FontTextView titleView;
    private TextView seeAllFansView;
    private int minId;
    private int maxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_fans);
        initViews();
        initData();
    }

    private void initViews() {
        backButton = (ImageButton) this.findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) this.findViewById(R.id.tv_title);
        listView = (PullToRefreshListView) findViewById(R.id.lv_fans);
        emptyView = (LoadingView) findViewById(R.id.view_no_msg_data);
        seeAllFansView = (TextView) findViewById(R.id.tv_see_all_fans);
        listView.setEmptyView(emptyView);
        emptyView.setMode(9);
        backButton.setOnClickListener(this);
        seeAllFansView.setOnClickListener(this);
        listView.setmListViewListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void initData() {
        titleView.setText("新增粉丝");
        // Read from the launching intent, defaulting to 0 when absent.
        minId = getIntent().getIntExtra("MINID", 0);
        maxId = getIntent().getIntExtra("MAXID", 0);
        fansAdapter = new AttentionAdapter(activity);
        fansAdapter.setFansMode(true);
        fansAdapter.setNewFansMode(true);
        listView.setAdapter(fansAdapter);
        loadFans();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton)
            finish();
        else if (v == seeAllFansView) {
            // An empty token counts as logged out and sends the user to login instead of the full
            // fans list.
            if (StringUtils.isEmpty(getCurrentUser().getToken()))
                IntentNavigator.startLogin((Context) this);
            else
                ToastUtils.startFansList((Context) this, getCurrentUser().getUserId(), getCurrentUser().getUserName());
        }
    }

    PullToRefreshListView.RefreshLoadListener refreshListener = new PullToRefreshListView.RefreshLoadListener() {
        @Override
        public void onRefresh() {
            startIndex = 0;
            loadFans();
        }

        @Override
        public void onLoadMore() {
            loadFans();
        }
    };

    final void loadFans() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Each request carries the offset, the current user's id and FansType 2, and the reply
        // goes to a FansResponseHandler bound to this activity.
        hashMap.put("Start", startIndex);
        hashMap.put("UserId", UserManager.getInstance(activity).getUserId());
        hashMap.put("FansType", 2);
        FansApi.fansList(new FansResponseHandler(this), hashMap);
    }

    /**
     * Both indicators are stopped, since either a refresh or a load-more may have started the
     * request.
     */
    final void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the forum of the entry at the clicked position in attentions, with 0 as the
            // last argument.
            ForumActivity.intent(activity, attentions.get(position).getForumId(), 0);
        }
    };

}
