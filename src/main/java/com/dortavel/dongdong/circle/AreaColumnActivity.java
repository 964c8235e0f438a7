/*
 * Lists the communities of the area whose code arrives as the ProjectId extra, under the
 * ProjectName extra as title. The user can filter them by name or jump to a letter with the side
 * bar. InitUI wires the listeners, then InitData reads the extras, attaches the adapter and calls
 * getData, which asks CommunityApi for the area's list. OperateData parses the reply, writes it to
 * the local cache keyed by the area, and refills the sorted mData. The search box switches the
 * adapter between mData and a filtered, sorted searchData, and the loading view's button requests
 * the data again.
 */
package com.dortavel.dongdong.circle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.CommunityApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.dao.helper.dao.CacheDao2;
import com.dortavel.dao.helper.entity.CacheEntry;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.AreaCommunityEntity;
import com.dortavel.module.circle.CommunityAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.ActivityStateChecker;
import com.dortavel.utils.DateUtil;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.SideBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类说明：社区栏目活动
 */
public class AreaColumnActivity extends BaseActivity {

    private ImageButton imgbtn_back;
    private FontTextView tv_title;
    private FontTextView tv_empty;

    private EditText et_text;
    private ImageButton imgbtn_clean;
    private ListView lv_project;
    private SideBar sb_list;//右侧滑块
    private LoadingView pro_view;//加载圈

    private RelativeLayout rlyt_project;
    private CommunityAdapter mAdapter;

    private String projectName = "";
    /**
     * Both keep these defaults when the intent has no extras, so the request then goes out for
     * area 0 under an empty title.
     */
    private int areaCode = 0;
    private ArrayList<AreaCommunityEntity> mData = new ArrayList<AreaCommunityEntity>();
    /**
     * Filtered subset of mData, rebuilt on every non-empty search.
     */
    private ArrayList<AreaCommunityEntity> searchData = new ArrayList<AreaCommunityEntity>();

    //正则表达式的相关变量
    private Pattern pattern;
    private Matcher matcher;
    /**
     * Matches any character other than an ASCII letter, a digit or a CJK ideograph in the range
     * U+4E00 to U+9FA5.
     */
    private String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_column);

        //初始化控件
        InitUI();

        //初始化数据
        InitData();
    }

    /**
     * 方法说明：初始化控件
     */
    private void InitUI() {

        //单位表头
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);//返回键
        tv_title = (FontTextView) findViewById(R.id.tv_title);//标题
        tv_empty = (FontTextView) findViewById(R.id.tv_empty);//空布局

        //小区栏目
        et_text = (EditText) findViewById(R.id.et_text);//搜索框
        imgbtn_clean = (ImageButton) findViewById(R.id.imgbtn_clean);
        lv_project = (ListView) findViewById(R.id.lv_project);//小区列表
        sb_list = (SideBar) findViewById(R.id.sb_list);//右侧滑块
        pro_view = (LoadingView) findViewById(R.id.pro_view);//加载圈
        rlyt_project = (RelativeLayout) findViewById(R.id.rlyt_project);

        //单位表头监听
        imgbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaColumnActivity.this.finish();
            }
        });



        //清除监听
        imgbtn_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空搜索框的内容
                et_text.setText("");
            }
        });

        //小区列表条目监听
        lv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0) return;

                AreaCommunityEntity entity = (AreaCommunityEntity) mAdapter.getItem(position);

                // Rows whose ProjectId is "-1" do nothing when tapped; every other row needs a
                // numeric id, because it is parsed to an int below.
                if (entity.ProjectId.equals("-1"))
                    return;

                // Types 0 and 1 both open the community home with that id; any other type does
                // nothing.
                if (entity.ProjectType == 0) {
                    //小区
                    IntentNavigator.startCommunityHome(AreaColumnActivity.this, Integer.parseInt(entity.ProjectId));
                } else if (entity.ProjectType == 1) {
                    IntentNavigator.startCommunityHome(AreaColumnActivity.this, Integer.parseInt(entity.ProjectId));
                }
            }
        });

        //右侧滑块监听
        sb_list.setOnSelectListener(new SideBar.OnSelectListener() {
            @Override
            public void selectItem(String item) {
                int position = mAdapter.getPositionForLetter(item);
                // A -1 from getPositionForLetter means no row starts with that letter, so the list
                // stays where it is.
                if (position != -1) {
                    lv_project.setSelection(position);
                }
            }
        });

        //搜索框监听
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // Emptying the box, including through the clean button, restores the full list.
                if (string.length() == 0) {
                    //搜索框没有内容，关闭清除按钮
                    imgbtn_clean.setVisibility(View.GONE);
                    //显示全部小区
                    initAllData();
                } else {
                    //显示清除按钮
                    imgbtn_clean.setVisibility(View.VISIBLE);
                    //搜索小区
                    searchData(s.toString());
                }

            }
        });

        //加载圈监听
        pro_view.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int status) {
                // A retry passes false to the API, unlike the first load. OperateData still writes
                // the cache, because onNext always passes true.
                getData(false);
            }
        });
    }

    /**
     * 方法说明：初始化数据
     */
    private void InitData() {

        if (getIntent().getExtras() != null) {
            areaCode = getIntent().getExtras().getInt("ProjectId");
            projectName = getIntent().getExtras().getString("ProjectName");
        }

        tv_title.setText(projectName);

        //绑定适配器
        mAdapter = new CommunityAdapter(this);
        lv_project.setAdapter(mAdapter);

        //获取社区栏目数据
        getData(true);
    }

    /**
     * 方法说明：搜索数据
     */
    private void searchData(String txt) {

        //校验搜索框内容除字母、数字、汉字以外是否含有其他符号
        pattern = Pattern.compile(regEx);
        matcher = pattern.matcher(txt);
        // Rejecting these characters also keeps regex metacharacters out of the text, which is
        // compiled as a pattern below and so works as a plain substring search.
        if (matcher.find()) {
            //含有特殊字符
            IntentNavigator.showToast(this, "关键字不能有特殊字符");
            return;
        }

        searchData.clear();

        // With no loaded data the search only clears searchData; the list and empty view keep
        // their current state.
        if (mData != null && mData.size() > 0) {
            String pinyin = "";
            // Case-insensitive substring match on ProjectName, e.g. "ab" matches "Lab Garden".
            pattern = Pattern.compile(txt, Pattern.CASE_INSENSITIVE);

            for (int i = 0; i < mData.size(); i++) {
                pinyin = mData.get(i).ProjectName;
                matcher = pattern.matcher(pinyin);
                if (matcher.find()) {
                    searchData.add(mData.get(i));
                }
            }
            //刷新列表
            if (searchData != null && searchData.size() > 0) {
                tv_empty.setVisibility(View.GONE);
                lv_project.setVisibility(View.VISIBLE);
            } else {
                tv_empty.setVisibility(View.VISIBLE);
                lv_project.setVisibility(View.GONE);
            }
            // Sorted with the same natural ordering of AreaCommunityEntity used for mData.
            Collections.sort(searchData);
            mAdapter.setData(searchData);
            lv_project.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 方法说明：初始化所有数据
     */
    private void initAllData() {
        //刷新列表
        if (mData != null && mData.size() > 0) {
            tv_empty.setVisibility(View.GONE);
            lv_project.setVisibility(View.VISIBLE);
        } else {
            tv_empty.setVisibility(View.VISIBLE);
            lv_project.setVisibility(View.GONE);
        }
        mAdapter.setData(mData);
        lv_project.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 方法说明：获取社区栏目数据
     */
    private void getData(final boolean operateCache) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Area", areaCode);
        CommunityApi.getCommunityNav(new StringObserver()
        {

            @Override
            public void onError(Throwable e) {
                // On a failed request the loading view shows its network-error mode, whose button
                // calls getData(false).
                if (ActivityStateChecker.isActivityDead(AreaColumnActivity.this)) return;
                pro_view.setVisibility(View.VISIBLE);
                pro_view.setMode(6);//网络出错
            }

            @Override
            public void onNext(String s) {
                if (ActivityStateChecker.isActivityDead(AreaColumnActivity.this)) return;
                // The flag is always true here, whatever value getData received.
                OperateData(s, true);
            }
        }, params, operateCache);
    }

    /**
     * Called for each reply. It parses the reply with Gson as a list of AreaCommunityEntity, then
     * handles it by status and list size as an error, an empty result or data.
     */
    private void OperateData(String s, boolean operateCache) {
        Type type = new TypeToken<JsonResponse<ArrayList<AreaCommunityEntity>, String>>() {
        }.getType();
        Gson gson = new Gson();
        JsonResponse<ArrayList<AreaCommunityEntity>, String> result = null;
        result = gson.fromJson(s, type);
        // A non-200 status shows the error mode with the server's message and leaves mData and the
        // cache unchanged.
        if (result.StatsCode != 200) {
            pro_view.setVisibility(View.VISIBLE);
            pro_view.setMode(6);//网络出错

            IntentNavigator.showToast(AreaColumnActivity.this, result.Message);
            return;
        }

        // An empty or missing list shows the no-data mode and skips the cache write, so any
        // earlier cache entry is kept.
        if (result.Data == null || result.Data.size() == 0) {
            pro_view.setVisibility(View.VISIBLE);
            pro_view.setMode(0);//暂无数据

        } else {
            boolean isInsert = false;
            pro_view.setVisibility(View.GONE);
            if (operateCache) {
                CacheDao2 cacheDal = new CacheDao2();
                // The cache key is areaCode*1000 with user 0, e.g. area 12 uses id 12000; the
                // write below uses the same key.
                CacheEntry findEnity = cacheDal.find(areaCode * 1000, 0);//获取
                // isInsert becomes true when an entry already exists, and that case takes the
                // update branch; otherwise a new entry is inserted.
                if (findEnity == null)
                    findEnity = new CacheEntry();
                else
                    isInsert = true;
                findEnity.setUserId(0);//用户
                findEnity.setCacheId(areaCode * 1000);
                findEnity.setCacheName("AreaActivity");
                findEnity.setCacheDate(DateUtil.formatDate("yyyy-MM-dd"));
                findEnity.setCachePeriod(5);//缓存周期
                // The raw JSON reply is stored, not the parsed list.
                findEnity.setCacheData(s);
                if (isInsert)
                    cacheDal.update(findEnity);
                else
                    cacheDal.insert(findEnity);
            }
            // mData is refilled in place and sorted before being handed to the adapter.
            mData.clear();
            mData.addAll(result.Data);
            Collections.sort(mData);
            // 绑定适配器
            mAdapter.setData(mData);
            mAdapter.notifyDataSetChanged();
        }
    }
}
