/*
 * Shows the communities of one area as a sorted list that can be narrowed by a keyword, with a
 * side bar beside it. initData reads the area id and name from the extras and calls loadProjects,
 * which asks CommunityApi for the list with caching allowed; handleResponse parses the reply, may
 * store the raw text in the cache table and fills projects. projects holds the full list and
 * filteredProjects the search result, and filterProjects and refreshList point the adapter at one
 * or the other.
 */
package com.dortavel.circle.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dortavel.api.CommunityApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.circle.adapter.AreaColumnAdapter;
import com.dortavel.circle.entity.AreaCommunityEntity;
import com.dortavel.dao.cache.dao.CacheDao;
import com.dortavel.dao.cache.model.CacheEntity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.common.util.DateUtils;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AreaColumnActivity extends BaseActivity {

    private ImageButton backButton;//返回按钮
    private FontTextView titleView;
    private FontTextView emptyText;
    EditText searchEdit;//小区搜索框
    ImageButton cleanButton;//清楚内容按钮
    ListView listView;//项目列表
    private SideBar sideBar;//右侧的字母列表
    LoadingView loadingView;//等待和错误显示view
    private RelativeLayout projectLayout;


    AreaColumnAdapter adapter;
    /**
     * Both are overwritten on every filterProjects call and hold no state between calls.
     */
    private Pattern pattern;
    private Matcher matcher;

    private String projectName = "";
    private int projectId = 0;
    private ArrayList<AreaCommunityEntity> projects = new ArrayList<>();//小区列表
    private ArrayList<AreaCommunityEntity> filteredProjects = new ArrayList<>();//过滤后的小区列表

    /**
     * Matches any character that is not an ASCII letter, a digit or a CJK unified ideograph in the
     * range 4E00 to 9FA5.
     */
    private String illegalCharRegex = "[^a-zA-Z0-9\u4E00-\u9FA5]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_column);
        bindViews();
        initData();
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) findViewById(R.id.tv_title);
        emptyText = (FontTextView) findViewById(R.id.tv_empty);

        searchEdit = (EditText) findViewById(R.id.et_text);
        cleanButton = (ImageButton) findViewById(R.id.imgbtn_clean);
        listView = (ListView) findViewById(R.id.lv_project);
        sideBar = (SideBar) findViewById(R.id.sb_list);
        loadingView = (LoadingView) findViewById(R.id.pro_view);
        projectLayout = (RelativeLayout) findViewById(R.id.rlyt_project);

        backButton.setOnClickListener(new BackClickListener(this));
        cleanButton.setOnClickListener(new CleanClickListener(this));

        listView.setOnItemClickListener(new ProjectItemClickListener(this));
        sideBar.setOnSelectListener(new SideBarListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        loadingView.setOnBtnClickListener(new ProjectRetryListener(this));
    }

    private void initData() {
        if (getIntent().getExtras() != null) {
            projectId = getIntent().getExtras().getInt("ProjectId");
            projectName = getIntent().getExtras().getString("ProjectName");
        }
        titleView.setText(projectName);

        adapter = new AreaColumnAdapter(this);
        listView.setAdapter(adapter);

        loadProjects(true);
    }

    /**
     * 过滤列表
     */
    private void filterProjects(String keyword) {
        pattern = Pattern.compile(illegalCharRegex);
        matcher = pattern.matcher(keyword);
        // A keyword such as "a-b" or "a b" contains a matching character, so only a toast is shown
        // and the list is left as it was.
        if (matcher.find()) {
            ToastUtils.show(this, "关键字不能有特殊字符");
        } else {
            filteredProjects.clear();
            // When the full list is empty, filteredProjects is cleared but the visibility of the
            // list and the empty text is not changed.
            if (projects != null && projects.size() > 0) {
                // Since the keyword passed the check above it holds no regex metacharacters, so it
                // acts as a case-insensitive substring: "ab" matches a name containing "AB", and
                // an empty keyword matches every name.
                pattern = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE);

                for (int i = 0; i < projects.size(); i++) {
                    matcher = pattern.matcher(projects.get(i).ProjectName);
                    if (matcher.find()) {
                        filteredProjects.add(projects.get(i));
                    }
                }
                if (filteredProjects != null && filteredProjects.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // Sorting uses the natural order of AreaCommunityEntity, so that class must
                // implement Comparable.
                Collections.sort(filteredProjects);
                adapter.setData(filteredProjects);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the full, unfiltered list again and toggles the empty text against the list by its
     * size.
     */
    final void refreshList(){
        if(projects != null && projects.size() > 0){
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        adapter.setData(projects);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取所有小区列表
     */
    private void loadProjects(final boolean cacheable) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Area", projectId);

        // cacheable is handed to the API call; handleResponse also takes a cacheable flag and
        // writes the cache only when it is true.
        CommunityApi.getCommunityNav(new ProjectsCallback(this),params,cacheable);
    }

    final void handleResponse(String res, boolean cacheable){
        Gson g = new Gson();
        // The Type from ProjectListType carries the generic arguments that Gson needs to build
        // JsonResponse<ArrayList<AreaCommunityEntity>, Object>.
        JsonResponse<ArrayList<AreaCommunityEntity>, Object> jt = g.fromJson(res, new ProjectListType(this).getType());

        // Any status other than 200 shows the loading view in its error mode with the server
        // message and leaves projects as it was.
        if (jt.StatsCode != 200) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setMode(6);
            ToastUtils.show(this,jt.Message);
        } else {
            if(jt.Data != null && jt.Data.size() != 0){
                loadingView.setVisibility(View.GONE);
                // Only a successful, non-empty response is written to the cache, so a failed or
                // empty reply never replaces a stored list.
                if(cacheable) {
                    CacheDao cacheDao = new CacheDao();
                    // The cache key is projectId * 1000 with owner 0, e.g. area 12 uses key 12000;
                    // looking the row up first makes it updated in place rather than inserted
                    // twice.
                    CacheEntity cacheEntity = cacheDao.find(projectId * 1000, 0);
                    boolean isUpdate = true;
                    if (cacheEntity == null) {
                        cacheEntity = new CacheEntity();
                        isUpdate = false;
                    }
                    cacheEntity.setOwnerId(0);
                    cacheEntity.setCacheId(projectId*1000);
                    cacheEntity.setPageName("AreaActivity");
                    cacheEntity.setDate(DateUtils.formatNow("yyyy-MM-dd"));
                    cacheEntity.setCacheType(5);
                    // The raw response text is stored, so a cached copy can be parsed by this same
                    // method.
                    cacheEntity.setContent(res);
                    if (isUpdate)
                        cacheDao.update(cacheEntity);
                    else
                        cacheDao.insert(cacheEntity);
                }
                projects.clear();
                projects.addAll(jt.Data);
                Collections.sort(projects);
                // Unlike refreshList, this path does not toggle the empty text or re-attach the
                // adapter.
                adapter.setData(projects);
                adapter.notifyDataSetChanged();
            } else {
                // A successful but empty list keeps the loading view shown instead of the list.
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setMode(0);
            }
        }
    }
}
