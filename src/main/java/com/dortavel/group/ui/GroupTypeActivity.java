/*
 * Lets the user pick a group type from a two-level expandable list, with type-group names as
 * headers and CategoryListItemGroupEntity entries as children. initData creates two empty lists,
 * hands them to the adapter and starts the group-type request. The callback then fills these lists
 * or passes new ones to updateData. groupNames and typeItems are parallel lists, so entry i of
 * typeItems holds the children of header i. onResume closes the screen whenever no user is logged
 * in.
 */
package com.dortavel.group.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.util.UserManager;
import com.dortavel.dongdong.R;
import com.dortavel.nimim.common.util.ViewUtils;
import com.dortavel.search.entity.CategoryListItemGroupEntity;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群类型
 */
public class GroupTypeActivity extends BaseActivity {

    private ExpandableListView typeListView;
    GroupTypeAdapter typeAdapter;
    private ImageButton backButton;
    private FontTextView titleView;
    List<String> groupNames;
    List<List<CategoryListItemGroupEntity>> typeItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_type);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the type request has
        // already been sent before a logged-out user is sent away.
        if (!UserManager.isLogin(this)) {
            finish();
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) findViewById(R.id.tv_title);
        typeListView = (ExpandableListView) findViewById(R.id.lv_group_type);
        // Removes the platform's expand indicator; getGroupView draws its own up or down arrow
        // instead.
        typeListView.setGroupIndicator(null);

        // backListener is a field initializer, so it is set when the object is built and is not
        // null when onCreate reaches this call.
        backButton.setOnClickListener(backListener);
    }

    private void initData() {
        groupNames = new ArrayList<>();
        typeItems = new ArrayList<>();
        titleView.setText("选择群类型");
        // The adapter holds these same list objects, so filling them in place and then calling
        // notifyDataSetChanged updates the view without calling updateData.
        typeAdapter = new GroupTypeAdapter(groupNames, typeItems);
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnChildClickListener(new ChildClickListener(this));

        requestGroupTypes();
    }

    private void requestGroupTypes() {
        GroupApi.getGroupTypeList(1, false, new GroupTypesCallback(this));
    }

    private View.OnClickListener backListener = new BackClickListener(this);

    public class GroupTypeAdapter extends BaseExpandableListAdapter {

        private List<String> groups;
        private List<List<CategoryListItemGroupEntity>> children;

        public GroupTypeAdapter(List<String> groups, List<List<CategoryListItemGroupEntity>> children) {
            this.groups = groups;
            this.children = children;
        }

        /**
         * Swaps in new list references instead of copying them and redraws. Both lists must be
         * parallel, or getChildrenCount fails for headers that have no child list.
         */
        public void updateData(List<String> groups, List<List<CategoryListItemGroupEntity>> children) {
            this.groups = groups;
            this.children = children;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Throws if children has fewer entries than groups; for example, three names with two
            // child lists fail at header 2.
            return children.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        public CategoryListItemGroupEntity getChildItem(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions; hasStableIds returns true while ids change whenever the
            // lists are reordered.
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
            // A new row is inflated on every call and convertView is ignored, so rows are never
            // recycled.
            RelativeLayout groupLayout = (RelativeLayout) View.inflate(GroupTypeActivity.this, R.layout.listitem_group_type, null);
            FontTextView groupNameView = (FontTextView) groupLayout.findViewById(R.id.tv_type);
            groupNameView.setText(groups.get(groupPosition));
            ImageView imgvArrow = (ImageView) groupLayout.findViewById(R.id.imgv_arrow);
            // The arrow follows the expansion state on each redraw: up when expanded, down when
            // collapsed.
            if (isExpanded)
                ViewUtils.setDrawable(imgvArrow, R.drawable.ic_arrow_up);
            else
                ViewUtils.setDrawable(imgvArrow, R.drawable.ic_arrow_down);
            return groupLayout;
        }


        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            RelativeLayout childLayout = (RelativeLayout) View.inflate(GroupTypeActivity.this, R.layout.listitem_group_type_child, null);
            FontTextView itemName = (FontTextView) childLayout.findViewById(R.id.tv_type_child);
            // Calls toString on TypeName, so a null TypeName in the data throws here.
            itemName.setText(getChildItem(groupPosition, childPosition).TypeName.toString());
            return childLayout;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
}
