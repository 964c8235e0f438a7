/*
 * Shows a paged, pull-to-refresh list of users enrolled in an activity, fetched by activity id and
 * page index through ActivityApi into one shared StringObserver. The first load runs from onCreate
 * with page 0. A pull-down resets to page 0 and replaces the list, while a pull-up increments the
 * page and appends. Each reply is parsed with Gson, merged into encrollUsers according to
 * isRefresh, and handed to EncrollUserAdapter together with the admin user id. Tapping call on a
 * row opens a popup with that phone number.
 */
package com.dortavel.dongdong.group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.ActivityApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.EncrollUser;
import com.dortavel.entity.group.GroupJsonResponse;
import com.dortavel.module.group.EncrollUserAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.PullToRefreshListView;
import com.dortavel.widget.CallPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class GroupPromotionMembersListActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "PromotionMembersListActivity";
    private GroupPromotionMembersListActivity mContext=this;
    private PullToRefreshListView plv_memberslist;
    private EncrollUserAdapter adapter;

    private boolean isSelf;
    private int PageIndex;
    private boolean isRefresh=true;

    private int GroupId;  //群Id
    private int GroupUserId; //群成员Id
    private int GroupAdminUserId; //管理员Id

    /**
     * Shared by every request, so isRefresh and PageIndex must be set before getData for this
     * callback to know whether to replace or append.
     */
    private StringObserver requestListener = new StringObserver() {
        @Override
        public void onNext(String value) {

            // Replies that arrive after the activity is gone are ignored, so no view is touched.
            if (LifecycleUtils.isActivityDead(GroupPromotionMembersListActivity.this))
                return;
            // Pull-down refresh starts disabled in initUI and is switched on by the first reply
            // that reaches onNext, whatever its status.
            plv_memberslist.setPullRefreshEnable(true);
            JsonResponse<GroupJsonResponse<List<EncrollUser>>,String> japInfo = new Gson().fromJson(value, new TypeToken<JsonResponse<GroupJsonResponse<List<EncrollUser>>, String>>() {}.getType());
            if (japInfo.StatsCode == 200 && japInfo.Data !=null) {
                if (isRefresh){
                    // A refresh replaces the list with this page, which may be null; the load-more
                    // branch then rebuilds an empty list before appending.
                    encrollUsers=japInfo.Data.List;
                }else{
                    if (encrollUsers == null)
                        encrollUsers = new ArrayList<EncrollUser>();
                    if (japInfo.Data.List !=null)
                        encrollUsers.addAll(japInfo.Data.List);
                }
                adapter.setMembers(encrollUsers,GroupAdminUserId);
                // Paging stays on only if this response holds at least PageSize
                // items, whatever the page number.
                plv_memberslist.setPullLoadEnable(japInfo.Data.List != null && !japInfo.Data.List.isEmpty()&&japInfo.Data.List.size()>=japInfo.Data.PageSize);
            } else {
                // A status other than 200, or missing Data, shows the server message and turns
                // load-more off.
                IntentNavigator.showToast((Context) mContext, (Object) japInfo.Message);
                plv_memberslist.setPullLoadEnable(false);
            }

            // Both spinners are stopped whichever gesture started the request.
            stopLoad();

        }

        @Override
        public void onError(Throwable throwable) {

            if (LifecycleUtils.isActivityDead(GroupPromotionMembersListActivity.this))
                return;
            // On a failed request load-more is switched off, and refresh stays in whatever state
            // it had.
            plv_memberslist.setPullLoadEnable(false);
            stopLoad();
        }
    };

    private int activityId;
    private CallPopupWindow promotionCallView;
    /**
     * Starts empty but can become null when a refresh reply has no List, which the click handler
     * and the append branch check for.
     */
    private List<EncrollUser> encrollUsers=new ArrayList<EncrollUser>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_promotionmemberslist);
        // isSelf is read before initUI because the adapter is built with it there.
        isSelf = getIntent().getBooleanExtra("isSelf", false);
        GroupId=getIntent().getIntExtra("GroupId",0);
        initUI();
        initData();
    }


    private void initUI() {
        plv_memberslist = (PullToRefreshListView) findViewById(R.id.plv_memberslist);
        plv_memberslist.setPullLoadEnable(true);
        plv_memberslist.setPullRefreshEnable(false);

        adapter = new EncrollUserAdapter(mContext,isSelf);
        adapter.setCallListener(new EncrollUserAdapter.CallClickListener() {
            @Override
            public void onClick(String phone) {
                promotionCallView.show(findViewById(R.id.llyt_promotion_member), phone);
            }
        });
        plv_memberslist.setAdapter(adapter);
        plv_memberslist.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                isRefresh=true;
                PageIndex=0;
                getData();

            }

            @Override
            public void onLoadMore() {
                isRefresh=false;
                PageIndex++;
                getData();
            }
        });
        plv_memberslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Row positions are offset by one from encrollUsers: position 0 is skipped and
                // position n maps to index n-1.
                if (position < 1){
                    return;
                }

                if (encrollUsers == null||encrollUsers.isEmpty()){

                    return;
                }
                EncrollUser encrollUser=encrollUsers.get(position-1);
                if (encrollUser==null){
                    return;
                }
            }
        });

        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("报名人数");
        promotionCallView=new CallPopupWindow(mContext);
    }

    private void initData() {

        // Read after initUI but before the first getData, which needs activityId; GroupAdminUserId
        // goes to the adapter with each reply.
        activityId=getIntent().getIntExtra("activityId",0);
        GroupUserId=getIntent().getIntExtra("GroupUserId",0);
        GroupAdminUserId=getIntent().getIntExtra("GroupAdminUserId",0);
        getData();


    }

    private void getData() {
        ActivityApi.getPromotionMembers(activityId,PageIndex,requestListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared observer is cancelled on teardown, and any reply that still arrives is
        // dropped by the isActivityDead checks.
        requestListener.cancel();
    }


    private void stopLoad() {
        plv_memberslist.stopRefresh();
        plv_memberslist.stopLoadMore();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgbtn_back:
                mContext.finish();
                break;
        }
    }
}
