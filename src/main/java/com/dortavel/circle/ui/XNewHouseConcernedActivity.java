/*
 * Shows a paged list of NewHouseConcernedEntity items followed by a user, asking BolApi for 20
 * items per page. The user id and type come from intent extras. The id is sent only when it is not
 * the signed-in user, otherwise the server's default subject is used. Item, click and load-more
 * listeners and a single request callback are given this activity and work through its
 * package-visible fields (newHouseList, adapter, pageIndex, isFirstLoad, emptyView) and its final
 * methods loadData and finishLoading. The callback is cancelled in onDestroy.
 */
package com.dortavel.circle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dortavel.api.BolApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.circle.adapter.NewHouseConcernedAdapter;
import com.dortavel.circle.entity.NewHouseConcernedEntity;
import com.dortavel.common.util.Logger;
import com.dortavel.dongdong.R;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XNewHouseConcernedActivity extends BaseActivity {
    XNewHouseConcernedActivity activity = this;
    PullToRefreshListView listView;
    boolean isFirstLoad = true;
    NewHouseConcernedAdapter adapter;
    View emptyView;
    /**
     * Page number sent as "PageIndex". onResume resets it to 0, and loadData only reads it.
     */
    int pageIndex;
    List<NewHouseConcernedEntity> newHouseList = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener = new NewHouseItemClickListener(this);
    private PullToRefreshListView.RefreshLoadListener loadMoreListener = new NewHouseRefreshListener(this);
    private View.OnClickListener clickListener = new NewHouseClickListener(this);

    private int otherUserId, otherUserType;
    /**
     * One callback instance serves every request, so onDestroy can cancel it in a single call.
     */
    private RequestCallback requestCallback = new NewHouseRequestCallback(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_concerned);
        Intent intent = getIntent();
        otherUserId = intent.getIntExtra("OtherUserId", 0);
        // otherUserType is read here, but in this class it is used only in the log line of
        // loadData.
        otherUserType = intent.getIntExtra("OtherUserType", 0);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first after onCreate, reloads from page 0 as a first load,
        // so pages loaded before are not appended again.
        isFirstLoad = true;
        pageIndex = 0;
        loadData();
    }

    private void initViews(){
        View backView= findViewById(R.id.imgbtn_back);
        emptyView = findViewById(R.id.llyt_empty);
        backView.setOnClickListener(clickListener);
        ((TextView)findViewById(R.id.tv_title)).setText("关注的新房");

        listView = (PullToRefreshListView)findViewById(R.id.plv_attention);
        addHeaderView();
        // Only load-more is enabled. Reloading from page 0 is done in onResume.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        adapter = new NewHouseConcernedAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setmListViewListener(loadMoreListener);
    }

    final void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    final void loadData() {
        HashMap<String,Object> map = new HashMap<>();
        map.put("PageIndex",pageIndex);
        map.put("PageSize", 20);
        // When viewing one's own list, OtherUserId is left out of the request entirely rather than
        // sent as the own id.
        if(!isSelf()){  //如果不是看自己
            map.put("OtherUserId",otherUserId);
            Logger.e("XNewHouseConcernedActivity","isSelf:false");
        }
        Logger.e("XNewHouseConcernedActivity", "OtherUserId:" + otherUserId + "...+OtherUserType:" + otherUserType);
        // The same requestCallback goes with every page request, whether it is a first load or a
        // later page.
        BolApi.getMyConcertBolList(map, requestCallback);
    }

    private boolean isSelf(){
        return getUser().getUserId() == otherUserId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling after super.onDestroy targets the shared callback that every loadData call
        // handed to BolApi.
        requestCallback.cancel();
    }

    private void addHeaderView(){
        View headerView = LayoutInflater.from(activity).inflate(R.layout.view_concerned_newhouse_head, null);
        // The header is inflated with no parent, and its "more" row is wired to the shared
        // clickListener.
        headerView.findViewById(R.id.llyt_more).setOnClickListener(clickListener);
    }
}
