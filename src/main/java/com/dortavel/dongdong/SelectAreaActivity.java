/*
 * Lets the user pick a district in two levels and reports the choice back to the caller as an
 * activity result. On start it reads the intent extras, sets the title and visible rows for either
 * project-picking or area-picking mode, and loads the top-level list with areaId 0. Tapping a
 * top-level row records areaId and bigAreaName, adds the second list beside it the first time, and
 * fetches that row's sub-areas. Because replies for a stale areaId are dropped, parseDistrictList
 * can use the current areaId to decide which list a reply fills. Results are code 1 for "nearby",
 * 2 for a whole top-level area and 3 for a searched item.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.BrokerApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.DistrictEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.DistrictAdapter;
import com.dortavel.module.DistrictAdapter2;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

/**
 * 选择区域
 */
public class SelectAreaActivity extends BaseActivity {
    /**
     * Shown after the "附近：" prefix in tv_address; it stays empty unless the intent supplies a
     * non-empty "address".
     */
    private String address_string = "";
    private ImageButton imgbtn_back, imgbtn_refresh;
    private LinearLayout llyt_area, llyt_select_near, llyt_near, llyt_map, llyt_search_project;
    private ListView lv_big_area;
    private FontTextView tv_address, tv_title;
    private ImageView iv_longline;
    private ListView lv_small_area;
    private DistrictAdapter bigAdapter;
    private DistrictAdapter2 smallAdapter;
    private Handler handler;
    private ArrayList<DistrictEntity> big_area, small_area;
    /**
     * isShowSmallArea stays true until the sub-area list has been attached, so that list is added
     * to the layout only once. isSelProject comes from the "isSelProject" extra and defaults to
     * false.
     */
    private boolean isShowSmallArea = true, isSelProject; // true 选择楼盘，false 选区域
    /**
     * 0 means no top-level area is selected. It also tells parseDistrictList whether a reply fills
     * the top-level list or the sub-area list.
     */
    private int areaId = 0;
    private String bigAreaName = "";
    private final int REQUEST_PROJECT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        initUI();
    }

    private void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        llyt_area = (LinearLayout) findViewById(R.id.llyt_area);
        lv_big_area = (ListView) findViewById(R.id.lv_big_area);
        llyt_select_near = (LinearLayout) findViewById(R.id.llyt_select_near);
        llyt_near = (LinearLayout) findViewById(R.id.llyt_near);
        llyt_map = (LinearLayout) findViewById(R.id.llyt_map);
        llyt_search_project = (LinearLayout) findViewById(R.id.llyt_search_project);
        tv_address = (FontTextView) findViewById(R.id.tv_address);
        imgbtn_refresh = (ImageButton) findViewById(R.id.imgbtn_refresh);
        iv_longline = (ImageView) findViewById(R.id.iv_longline);
        // The sub-area list is not in the layout. It is created here and only added to llyt_area
        // on the first top-level tap.
        lv_small_area = new ListView(this);

        imgbtn_back.setOnClickListener(clickListener);
        llyt_select_near.setOnClickListener(clickListener);
        llyt_search_project.setOnClickListener(clickListener);
        imgbtn_refresh.setOnClickListener(clickListener);
        lv_big_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bigAdapter.setSelectedPosition(position);
                // Empties the sub-area list before the new request, so the previous area's entries
                // are not shown while it loads.
                small_area.clear();
                smallAdapter.notifyDataSetChanged();
                lv_small_area.setSelection(0);

                if (isShowSmallArea) {
                    isShowSmallArea = false;
                    // Width 0 with weight 1 lets the new list take its share of the row's width.
                    // Its height is one pixel less than the top-level list's current height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, lv_big_area.getHeight() - 1);
                    params.weight = 1;
                    llyt_area.addView(lv_small_area, params);
                }
                bigAdapter.notifyDataSetChanged();
                // areaId must be set before getDistrictList. Otherwise the stale-reply check would
                // drop this reply and parseDistrictList would route it to the wrong list.
                areaId = big_area.get(position).getAreaID();
                bigAreaName = big_area.get(position).getAreaName();
                getDistrictList(areaId);
            }
        });
        lv_small_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSelProject) {
                    // In project mode every sub-area row, including row 0, opens project
                    // selection.
                    IntentNavigator.startSelectProject(SelectAreaActivity.this, small_area.get(position).getAreaName(), small_area.get(position).getAreaID(), isSelProject, 0);
                } else {
                    // In area mode row 0 stands for the whole top-level area. It returns result
                    // code 2 with that area's id and name and closes the screen.
                    if (position == 0) {
                        Intent it = new Intent();
                        it.putExtra("AreaId", areaId);
                        it.putExtra("AreaName", bigAreaName);
                        setResult(2, it);
                        finish();
                    } else {
                        IntentNavigator.startSelectProject(SelectAreaActivity.this, small_area.get(position).getAreaName(), small_area.get(position).getAreaID(), isSelProject, 0);
                    }
                }
            }
        });


        // A message with what == 1 redraws the address label from address_string. Any other
        // message is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    tv_address.setText("附近：" + address_string);
                }
            }
        };

        initData();
    }

    private void initData() {
        // Without extras the near rows keep their layout visibility and isSelProject stays false.
        if (getIntent().getExtras() != null) {
            // 显示当前地址
            String address = getIntent().getStringExtra("address");
            boolean isShowNear = getIntent().getBooleanExtra("isShowNear", true);
            isSelProject = getIntent().getBooleanExtra("isSelProject", false);
            if (!StringUtils.isEmpty(address)) {
                address_string = address;
            }
            // The project-search row is made visible whichever way isShowNear is set.
            if (isShowNear) {
                llyt_near.setVisibility(View.VISIBLE);
                llyt_select_near.setVisibility(View.VISIBLE);
                llyt_search_project.setVisibility(View.VISIBLE);
            } else {
                llyt_near.setVisibility(View.GONE);
                llyt_select_near.setVisibility(View.GONE);
                llyt_search_project.setVisibility(View.VISIBLE);
            }
        }

        if (isSelProject) {
            llyt_map.setVisibility(View.GONE);
            iv_longline.setVisibility(View.GONE);
            tv_title.setText("选择楼盘");
        } else {
            llyt_map.setVisibility(View.VISIBLE);
            iv_longline.setVisibility(View.VISIBLE);
            tv_title.setText("选择区域");
        }

        tv_address.setText("附近：" + address_string);
        big_area = new ArrayList<>();
        small_area = new ArrayList<>();
        bigAdapter = new DistrictAdapter(SelectAreaActivity.this);
        smallAdapter = new DistrictAdapter2(SelectAreaActivity.this, isSelProject);
        lv_big_area.setAdapter(bigAdapter);
        lv_small_area.setAdapter(smallAdapter);
        // The first request uses areaId 0, so its reply fills the top-level list.
        getDistrictList(areaId);
    }

    public void getDistrictList(final int areaId) {
        // The third argument is true only for the top-level request, when areaId is 0.
        BrokerApi.getSearchDistrictList(areaId, isSelProject, areaId == 0, new StringObserver() {

            @Override
            public void onNext(String responseInfo) {
                // Replies that arrive after the activity is dead are discarded before any view is
                // touched.
                if (LifecycleUtils.isActivityDead(SelectAreaActivity.this))
                    return;
                // Ignore a reply for an area that is no longer the selected one.
                if (areaId != SelectAreaActivity.this.areaId)
                    return;
                // After the check above, the field areaId equals this request's id.
                // parseDistrictList relies on that to pick the target list.
                parseDistrictList(responseInfo);
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(SelectAreaActivity.this))
                    return;
                NetworkUtils.showNetworkError(SelectAreaActivity.this);
            }
        });
    }

    public void parseDistrictList(String responseInfo) {
        Gson gs = new Gson();
        // The reply is parsed as a JsonResponse whose Data is a list of DistrictEntity.
        JsonResponse<ArrayList<DistrictEntity>, String> js = gs.fromJson(responseInfo, new TypeToken<JsonResponse<ArrayList<DistrictEntity>, String>>() {
        }.getType());
        // A non-200 status shows the server's Message as a toast. A 200 reply with null or empty
        // Data leaves both lists unchanged.
        if (js.StatsCode == 200) {
            if (js.Data != null && js.Data.size() > 0) {

                if (areaId == 0) {// big
                    big_area.clear();
                    big_area.addAll(js.Data);
                    if (big_area != null) {
                        for (int i = 0; i < big_area.size(); i++) {
                            // Removes only the first entry whose id is 0, so top-level rows always
                            // carry real ids. For example, ids [0, 5, 7] become [5, 7]. The break
                            // stops the loop right after the removal.
                            if (big_area.get(i).getAreaID() == 0) {
                                big_area.remove(i);
                                break;
                            }
                        }
                    }
                    bigAdapter.setDistricts(big_area);
                    bigAdapter.notifyDataSetChanged();

                } else { // small
                    small_area.clear();
                    small_area.addAll(js.Data);
                    smallAdapter.setDistricts(small_area);
                    smallAdapter.notifyDataSetChanged();
                }
            }
        } else {
            IntentNavigator.showToast(this, js.Message);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:// 返回
                    finish();
                    break;
                case R.id.imgbtn_refresh:// 刷新
                    // Refresh only spins the icon at a steady speed. No request is made here.
                    Animation rotate = AnimationUtils.loadAnimation(SelectAreaActivity.this, R.anim.rotate);
                    LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
                    rotate.setInterpolator(lin);
                    imgbtn_refresh.startAnimation(rotate);
                    break;
                case R.id.llyt_select_near:// 附近
                    // Result code 1 with no data means the caller should use the nearby location.
                    setResult(1);
                    finish();
                    break;
                case R.id.llyt_search_project:// 搜索楼盘
                    IntentNavigator.startSearchProject(SelectAreaActivity.this, REQUEST_PROJECT);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data from the search screen is handled. Other results
        // leave this screen open.
        if (requestCode == REQUEST_PROJECT && resultCode == RESULT_OK && data != null) {// 返回搜索项
            // If "AreaId" is missing, the currently selected areaId is used as the fallback.
            int mAreaId = data.getIntExtra("AreaId", areaId);
            int mProjectId = data.getIntExtra("ProjectId", 0);
            // Area 0 with a positive project id is passed back unchanged. In every other case
            // AreaName is prefixed with the top-level name: bigAreaName "A" and AreaName "B" give
            // "A B". With no top-level pick, bigAreaName is "", which gives " B".
            if (mAreaId == 0 && mProjectId > 0) {
                setResult(3, data);
                finish();
            } else {
                data.putExtra("AreaName", bigAreaName + " " + data.getStringExtra("AreaName"));
                setResult(3, data);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
