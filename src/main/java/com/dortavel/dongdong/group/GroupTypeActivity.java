/*
 * Lets the user pick a group type from a two-level list and returns the choice to the caller. On
 * creation it binds an expandable list to empty category and child lists, then requests the type
 * list. A 200 response appends each category name with its child types. Tapping a child puts its
 * TypeName and TypeId into the result intent as "type" and "typeId" with RESULT_OK, then finishes.
 * The screen also closes itself on resume if no user is logged in.
 */
package com.dortavel.dongdong.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.search.CategoryDataEntity;
import com.dortavel.entity.search.CategoryListItemGroupEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class GroupTypeActivity extends BaseActivity {

    private ImageButton imgbtn_back;
    private FontTextView tv_title;
    private ExpandableListView lv_group_type;

    /**
     * Parallel lists: groupArray.get(i) is a category title and childArray.get(i) holds its child
     * types, so both must stay aligned by index.
     */
    private List<String> groupArray;
    private List<List<CategoryListItemGroupEntity>> childArray;
    private MyExpandableListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_type);
        InitUI();
        InitData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a user who logs out elsewhere and returns here sees the
        // picker close with no result.
        if (!UserSessionUtil.isLoggedIn(this))
            finish();
    }

    private void InitUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        lv_group_type = (ExpandableListView) findViewById(R.id.lv_group_type);

        // 去除默认点击图片
        lv_group_type.setGroupIndicator(null);

        imgbtn_back.setOnClickListener(clickListener);
    }

    private void InitData() {
        groupArray = new ArrayList<>();
        childArray = new ArrayList<>();

        tv_title.setText("选择群类型");
        // The adapter holds references to these same lists, so getData can fill them in place.
        adapter = new MyExpandableListAdapter(groupArray,childArray);
        lv_group_type.setAdapter(adapter);

        lv_group_type.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent();
                // Only the child's name and id are returned, not its parent category. Returning
                // true marks the click as handled.
                intent.putExtra("type",adapter.getChild(groupPosition,childPosition).TypeName);
                intent.putExtra("typeId",adapter.getChild(groupPosition,childPosition).TypeId);
                GroupTypeActivity.this.setResult(RESULT_OK, intent);
                GroupTypeActivity.this.finish();
                return true;
            }
        });

        getData();
    }

    private void getData() {
        // The lists are only ever appended to, so calling this a second time would add every
        // category again.
        GroupApi.getGroupTypeList(1, false, new StringObserver() {
            @Override
            public void onNext(String response) {
                if (LifecycleUtils.isActivityDead(GroupTypeActivity.this)){
                    return;
                }

                Gson g = new Gson();
                JsonResponse<CategoryDataEntity<CategoryListItemGroupEntity>, Object> reponse = g.fromJson(response, new TypeToken<JsonResponse<CategoryDataEntity<CategoryListItemGroupEntity>, Object>>() {
                }.getType());
                switch (reponse.StatsCode) {
                    case 200: {
                        CategoryDataEntity<CategoryListItemGroupEntity> data = reponse.Data;
                        // Each category's title and a new list of its children are appended at the
                        // same index, and setData runs once per category. Example: three
                        // categories with 2, 0 and 4 children give three titles and child lists of
                        // sizes 2, 0 and 4.
                        for (int i = 0; i < reponse.Data.CategoryList.size(); i++) {
                            groupArray.add(reponse.Data.CategoryList.get(i).TypeName);
                            List<CategoryListItemGroupEntity> item = new ArrayList<>();
                            for (int j = 0; j < reponse.Data.CategoryList.get(i).ChildTypeList.size(); j++) {
                                item.add(reponse.Data.CategoryList.get(i).ChildTypeList.get(j));
                            }
                            childArray.add(item);
                            adapter.setData(groupArray,childArray);
                        }
                        break;
                    }
                    // Non-200 codes leave the list empty and toast the server's message.
                    default:
                        IntentNavigator.showToast(GroupTypeActivity.this, reponse.Message);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(GroupTypeActivity.this)){
                    return;
                }

                // On a network error the list stays empty while LifecycleUtils does not report the
                // activity dead.
                NetworkUtils.showNetworkError(GroupTypeActivity.this);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back: {
                    finish();
                    break;
                }
            }
        }
    };

    /**
     * Reads group titles and children from the two lists by position, and uses the positions
     * themselves as ids.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {
        private List<String> groupArray;
        private List<List<CategoryListItemGroupEntity>> childArray;

        public MyExpandableListAdapter(List<String> groupArray, List<List<CategoryListItemGroupEntity>> childArray) {
            this.groupArray = groupArray;
            this.childArray = childArray;
        }

        /**
         * getData passes the same list instances the adapter already holds, so the call mainly
         * triggers notifyDataSetChanged.
         */
        public void setData(List<String> groupArray, List<List<CategoryListItemGroupEntity>> childArray){
            this.groupArray = groupArray;
            this.childArray = childArray;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return groupArray.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Throws if groupPosition has no entry in childArray, which is why both lists are
            // appended together.
            return childArray.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupArray.get(groupPosition);
        }

        @Override
        public CategoryListItemGroupEntity getChild(int groupPosition, int childPosition) {
            return childArray.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Builds a new row on each call. The arrow shows up when the group is expanded and
            // down when it is collapsed.
            RelativeLayout rl = (RelativeLayout) View.inflate(GroupTypeActivity.this, R.layout.listitem_group_type, null);
            ((FontTextView) rl.findViewById(R.id.tv_type)).setText(groupArray.get(groupPosition));
            ImageView imgv_arrow = (ImageView) rl.findViewById(R.id.imgv_arrow);

            if (isExpanded) {
                MediaInfoUtils.setDrawableRes(imgv_arrow, R.drawable.ic_arrow_up);
            } else {
                MediaInfoUtils.setDrawableRes(imgv_arrow, R.drawable.ic_arrow_down);
            }
            return rl;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            RelativeLayout rl = (RelativeLayout) View.inflate(GroupTypeActivity.this, R.layout.listitem_group_type_child, null);
            ((FontTextView) rl.findViewById(R.id.tv_type_child)).setText(getChild(groupPosition, childPosition).TypeName.toString());
            return rl;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must return true for child taps to reach the OnChildClickListener that returns the
            // result.
            return true;
        }
    }
}
