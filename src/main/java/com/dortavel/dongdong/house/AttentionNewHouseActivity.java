/*
 * Shows the user's followed new-build projects in a pull-to-refresh list, with loading done by the
 * presenter from createPresenter and reached through getPresenter. The pull listener sets
 * isRefresh and the page counter, then asks the presenter to load. Results come back through
 * setHousesData, the contract's view callback, which replaces or extends newHouses depending on
 * isRefresh and stops the pull animations. Tapping a row opens the project container on a tab
 * chosen from the row's StatusType. The presenter's request is cancelled in onDestroy before the
 * base class tears down.
 */
package com.dortavel.dongdong.house;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortavel.mvp.contract.house.HouseStatusContract;
import com.dortavel.presenter.house.HouseListPresenter;
import com.dortavel.base.BaseActivity2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.house.NewHourseStatusEntity;
import com.dortavel.module.house.NewHouseStatusAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;

public class AttentionNewHouseActivity extends BaseActivity2<HouseStatusContract.HouseStatusPresenter, HouseStatusContract.HouseStatusView> implements View.OnClickListener, HouseStatusContract.HouseStatusView {

    protected static final String TAG = AttentionNewHouseActivity.class.getSimpleName();
    /**
     * Size of a full page: a result with at least this many items keeps load-more enabled.
     */
    private static final int PAGESIZE = 20;

    private PullToRefreshListView plv_newhouse;
    private View llyt_empty;//通用提示
    private AttentionNewHouseActivity mContext = this;//上下文

    /**
     * Zero-based page counter, reset to 0 on refresh and raised by one on each load-more.
     */
    private int PageIndex = 0;//页码
    /**
     * Read in setHousesData to choose between replacing and appending rows; the pull listener sets
     * it before every load request.
     */
    private boolean isRefresh = true;//判断刷新还是加载

    /**
     * Backing list given to the adapter; replaced on refresh, appended to on load-more, and read
     * by the item click listener to map list positions to entities.
     */
    private ArrayList<NewHourseStatusEntity> newHouses = new ArrayList<NewHourseStatusEntity>();
    private NewHouseStatusAdapter newHouseListAdapter;
    private int tabIndex;//跳转时的标签页位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_newhouse);
        // Views and listeners must exist before the first load, because its result is written into
        // plv_newhouse and the adapter.
        initUI();//初始化元素
        getPresenter().loadHouses();
        getPresenter().initModel();
    }

    /**
     * 初始化元素
     */
    private void initUI() {
        ((TextView) findViewById(R.id.tv_title)).setText("关注的新房");
        ((ImageButton) findViewById(R.id.imgbtn_back)).setOnClickListener(this);
        plv_newhouse = (PullToRefreshListView) findViewById(R.id.plv_newhouse);
        llyt_empty = findViewById(R.id.llyt_empty);
        plv_newhouse.setmListViewListener(mListViewListener);
        newHouseListAdapter = new NewHouseStatusAdapter(this, newHouses);
        plv_newhouse.setOnItemClickListener(onItemClickListener);
        plv_newhouse.setAdapter(newHouseListAdapter);
    }

    /**
     * ListView监听器
     */
    private PullToRefreshListView.RefreshLoadListener mListViewListener = new PullToRefreshListView.RefreshLoadListener() {

        @Override
        public void onRefresh() {
            isRefresh = true;//用于判断刷新还是加载
            PageIndex = 0;//重置页面
            getPresenter().loadHouses();
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            PageIndex++;
            getPresenter().loadHouses();
        }
    };

    /**
     * 停止加载和刷新
     */
    @Override
    public void stopLoad() {
        plv_newhouse.stopLoadMore();
        plv_newhouse.stopRefresh();
    }

    /**
     * 监听事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 加载数据
     *
     * @param list
     */
    @Override
    public void setHousesData(ArrayList<NewHourseStatusEntity> list) {
        // Example: a refresh returning 20 items makes them the whole list; a following load-more
        // returning 5 appends them, for 25 in total.
        if (isRefresh) {
            newHouses = list;
        } else {
            newHouses.addAll(list);
        }

        newHouseListAdapter.setEntities(newHouses);
        // The empty view is attached only once a result has arrived, so it cannot appear while the
        // first load is still pending.
        plv_newhouse.setEmptyView(llyt_empty);
        // A full page (20 or more) keeps load-more on because more may follow; a short page such
        // as 13 items turns it off.
        plv_newhouse.setPullLoadEnable(list.size() >= PAGESIZE);
        this.stopLoad();
    }


    /**
     * listview下的item事件监听
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is not a data row here, so list position 1 maps to newHouses index 0; the
            // bound check skips any position past the data.
            int index = position - 1;
            if (position >= 1 && index < newHouses.size()) {
                NewHourseStatusEntity newhouse = newHouses.get(index);
                // StatusType picks the tab to open: 7 gives tab 0, 8 gives tab 1, 9 gives tab 2,
                // and any other value falls back to tab 0.
                switch (newhouse.StatusType) {
                    case 7:
                        tabIndex = 0;
                        break;
                    case 8:
                        tabIndex = 1;
                        break;
                    case 9:
                        tabIndex = 2;
                        break;
                    default:
                        tabIndex = 0;
                        break;
                }
                IntentNavigator.startHouseContainerWithTab(AttentionNewHouseActivity.this, newhouse.ProjectId, 0, tabIndex);
            }
        }
    };

    //回收利用
    @Override
    protected void onDestroy() {
        // The request is cancelled while the presenter is still reachable, before the base class
        // runs its own destroy.
        getPresenter().cancelRequest();//销毁请求
        super.onDestroy();
    }

    @Override
    public HouseStatusContract.HouseStatusPresenter createPresenter() {
        return new HouseListPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public HouseStatusContract.HouseStatusView getUiRealization() {
        return this;
    }
}
