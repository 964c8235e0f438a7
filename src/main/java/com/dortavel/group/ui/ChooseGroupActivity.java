/*
 * Lets the user pick groups to share to, building on the share views and fields of
 * CircleShareActivity. onCreate adds itself to activityList, wires a checkable group list with
 * pull-to-refresh, reads the share JSON and share type from the intent and loads the established
 * groups. When refresh receives 999, it copies the adapter's selection into the inherited
 * selectedIds and selectedNames and sends message 6 to the inherited handler.
 */
package com.dortavel.group.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dortavel.api.GroupApi;
import com.dortavel.dongdong.R;
import com.dortavel.group.adapter.GroupListAdapter;
import com.dortavel.im.module.ConversationAdapter;
import com.dortavel.im.ui.CircleShareActivity;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

public class ChooseGroupActivity extends CircleShareActivity {
    PullToRefreshListView listView;
    LoadingView loadingView;
    GroupListAdapter adapter;

    private FontTextView titleView, actionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_group);
        activityList.add(this);
        initViews();
        initData();

    }

    private void initViews() {
        // Called before the inherited tvShareInfo and selectedListView are used, here and in
        // initData.
        super.initShareViews();

        titleView = (FontTextView) findViewById(R.id.tv_title);
        actionView = (FontTextView) findViewById(R.id.tv_action);
        listView = (PullToRefreshListView) findViewById(R.id.lv_group_list);

        btnShare = (Button) findViewById(R.id.btn_share_group);
        btnShare.setOnClickListener(shareClickListener);
        tvShareInfo.setText("");


        loadingView = (LoadingView) findViewById(R.id.lv_loading);
        loadingView.setMode(18);

        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setmListViewListener(new ChooseListListener(this));
        listView.setOnItemClickListener(new ChooseItemClickListener(this));

    }

    private void initData() {
        actionView.setVisibility(View.GONE);


        // The extras are read only when the intent has any; otherwise jsonData and shareType keep
        // their inherited values.
        if (getIntent().getExtras() != null) {
            jsonData = getIntent().getStringExtra("JSON_DATA");
            shareType = getIntent().getIntExtra("SHARE_TYPE", 0);
        }
        titleView.setText("选择群聊");


        adapter = new GroupListAdapter(this);
        // Checkable rows let the adapter track the selection that refresh later copies out.
        adapter.setCheckable(true);
        listView.setAdapter(adapter);

        selectedAdapter = new ConversationAdapter<>(context, selectedNames);
        selectedListView.setAdapter(selectedAdapter);


        loadGroups(true);
    }

    private void loadGroups(boolean established) {
        GroupApi.getGroups(established, new GroupsCallback(this));
    }

    @Override
    public void refresh(Object... param) {
        // The first parameter is parsed from its string form, so a non-numeric value throws
        // NumberFormatException and an empty array throws an index error.
        int type = Integer.parseInt(param[0].toString());
        if (type == 999) {
            selectedIds = adapter.getSelectedIds();
            selectedNames = adapter.getSelectedNames();
            handler.sendEmptyMessage(6);
        }
    }

    private View.OnClickListener clickListener = new ChooseClickListener(this);
}
