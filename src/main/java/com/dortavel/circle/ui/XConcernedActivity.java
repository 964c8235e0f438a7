/*
 * Shows a load-more list of AttentionEntityt entries for the user whose id arrives as
 * "OtherUserId", topped by a header with a recommendation area, a no-data view and a new-house
 * row. Each onResume calls refresh, which resets the offset and marks a first load, then loadData
 * asks FansApi.attentionList for entries from that offset. The request callback and the click,
 * item and load-more listeners are given this activity, so they work through its package-visible
 * fields (attentionList, adapter, start, isFirstLoad, noDataView) and its final methods loadData
 * and finishLoading.
 */
package com.dortavel.circle.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.api.FansApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.circle.adapter.AttentionAdapter;
import com.dortavel.circle.entity.AttentionEntityt;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XConcernedActivity extends BaseActivity {
    int otherUserId,pageIndex;
    private View emptyView;
    LinearLayout recommendLayout;
    TextView newhouseCountText;
    XConcernedActivity activity = this;
    PullToRefreshListView listView;
    AttentionAdapter adapter;
    /**
     * Offset sent to the server as "Start". refresh puts it back to 0, and loadData reads it but
     * never changes it.
     */
    int start;
    LoadingView noDataView;
    /**
     * Set to true by refresh so the response handler can treat the reply as a fresh first page.
     */
    boolean isFirstLoad = true;
    List<AttentionEntityt> attentionList = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener = new AttentionItemClickListener(this);
    private PullToRefreshListView.RefreshLoadListener loadMoreListener = new AttentionRefreshListener(this);
    private View.OnClickListener clickListener = new AttentionClickListener(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concerned);
        // An absent extra gives 0, which isSelf then compares with the signed-in user's id.
        otherUserId = getIntent().getIntExtra("OtherUserId", 0);
        initViews();
        initExtras();
    }

    private boolean isSelf(){
        return getUser().getUserId() == otherUserId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void initViews(){
        View backView= findViewById(R.id.imgbtn_back);
        TextView titleView = ((TextView) findViewById(R.id.tv_title));
        emptyView = findViewById(R.id.llyt_empty);
        backView.setOnClickListener(clickListener);
        // The title depends on isSelf, so getUser must already return the current user when
        // initViews runs.
        titleView.setText(isSelf()?"我的关注":"TA的关注");

        listView = (PullToRefreshListView) findViewById(R.id.plv_attention);
        // The header is added before setAdapter, which older ListView versions require for
        // headers.
        addHeaderView();
        // Pull-to-refresh is off and only load-more is on. Reloading from the top happens in
        // onResume through refresh.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setmListViewListener(loadMoreListener);
        adapter = new AttentionAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void addHeaderView(){
        // Inflating with a null parent means the XML root's layout params are not resolved against
        // any parent.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.view_concerned_head, null);
        recommendLayout = (LinearLayout) headerView.findViewById(R.id.llyt_tuijian);
        noDataView = (LoadingView)headerView.findViewById(R.id.view_no_msg_data);
        newhouseCountText = (TextView) headerView.findViewById(R.id.tv_newhouse_count);
        headerView.findViewById(R.id.llyt_newhouse).setOnClickListener(clickListener);
        listView.addHeaderView(headerView);
    }

    final void refresh(){
        isFirstLoad = true;
        start = 0;
        loadData();
    }

    private void initExtras(){

    }

    final void loadData() {
        HashMap<String,Object> map = new HashMap<>();
        map.put("UserId",otherUserId);
        map.put("Start",start);
        FansApi.attentionList(new AttentionRequestCallback(this), map);
    }

    final void finishLoading() {
        // Both indicators are stopped, so it does not matter which one a request came from.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
