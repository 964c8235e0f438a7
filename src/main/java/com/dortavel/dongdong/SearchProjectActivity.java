/*
 * Searches housing projects by a typed keyword and returns the chosen one to the caller as an
 * activity result. The action button trims the text, rejects empty input and sends it to
 * DemandApi. On a 200 response with data, the list is replaced, sorted in ProjectEntity's natural
 * order and pushed into the adapter. Tapping a row builds the result intent and finishes; the back
 * icon finishes without setting a result.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.DemandApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.Logger2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.ProjectEntity;
import com.dortavel.module.SmallAreaAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 手动输入楼盘
 */
public class SearchProjectActivity extends BaseActivity {

    SmallAreaAdapter mAdapter;

    private ArrayList<ProjectEntity> mData = new ArrayList<>();

    private ImageView imgv_back;
    private FontTextView tv_action;
    private EditText et_search;
    private ListView lv_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_project);
        initUI();
    }

    private void initUI() {
        et_search = (EditText) findViewById(R.id.et_search);
        imgv_back = (ImageView) findViewById(R.id.imgv_back);
        lv_search = (ListView) findViewById(R.id.lv_search);
        tv_action = (FontTextView) findViewById(R.id.tv_action);

        // initData runs before the item listener is set, so mAdapter already exists when a tap
        // reads from it.
        initData();
        imgv_back.setOnClickListener(onClickListener);
        tv_action.setOnClickListener(onClickListener);
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                ProjectEntity project = (ProjectEntity) mAdapter.getItem(position);
                // AreaId is always 0 in the result; the caller identifies the project through
                // ProjectId.
                intent.putExtra("AreaId", 0);
                intent.putExtra("ProjectId", project.ProjectId);
                // The Pq part is left out when PqId equals AreaId: with AreaName "A", Pq "B" and
                // ProjectName "C", the label is "A C" in that case and "A B C" otherwise.
                if (project.PqId == project.AreaId)
                    intent.putExtra("AreaName", project.AreaName + " " + project.ProjectName);
                else
                    intent.putExtra("AreaName", project.AreaName + " " + project.Pq + " " + project.ProjectName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    void initData() {
        mAdapter = new SmallAreaAdapter(SearchProjectActivity.this);
        lv_search.setAdapter(mAdapter);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_action:
                    String keyword = et_search.getText().toString().trim();
                    // Input of only whitespace trims to empty and just shows the hint toast, with
                    // no request.
                    if (keyword.length() == 0) {
                        IntentNavigator.showToast(SearchProjectActivity.this, "请输入小区名关键字");
                        return;
                    }
                    getData(keyword);
                    break;
                case R.id.imgv_back:
                    finish();
                    break;
            }
        }
    };

    /**
     * 根据关键字，获取小区列表
     */
    private void getData(String Keyword) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("Keyword", Keyword);
        DemandApi.getProjectListByKey(param, new StringObserver() {
            @Override
            public void onNext(String s) {
                Gson gson = new Gson();

                // The anonymous TypeToken subclass keeps the generic list type at runtime, so Gson
                // builds ProjectEntity objects rather than plain maps.
                Type type = new TypeToken<JsonResponse<ArrayList<ProjectEntity>, String>>() {
                }.getType();
                JsonResponse<ArrayList<ProjectEntity>, String> jsonData = gson.fromJson(s, type);
                // Any other status code, or null data, leaves the list already shown unchanged.
                if (jsonData.StatsCode == 200 && jsonData.Data != null) {
                    mData.clear();
                    mData.addAll(jsonData.Data);
                    // Collections.sort relies on ProjectEntity being Comparable; the adapter then
                    // gets the sorted list.
                    Collections.sort(mData);
                    mAdapter.setProjects(mData);
                    mAdapter.notifyDataSetChanged();
                    Logger2.debug("dongdong", "size:" + mData.size());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures reported to the observer are shown as a toast of the exception message.
                IntentNavigator.showToast(SearchProjectActivity.this, e.getMessage());
            }
        });
    }
}
