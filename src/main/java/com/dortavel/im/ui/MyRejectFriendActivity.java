/*
 * Lists the users the current account has blocked and lets one be unblocked. onCreate wires the
 * views and the option dialog, then initData attaches an adapter and asks FriendApi for the list;
 * loadListCallback parses the JSON and either swaps the list in or shows the empty layout. A long
 * press stores the pressed entry in selectedEntity and opens the dialog, whose first option sends
 * blockUser with false through removeCallback. That callback toasts the server message and reloads
 * the list on code 200. Tapping the error layout retries the load, and both back controls finish
 * the activity.
 */
package com.dortavel.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.FriendApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.RejectListEntity;
import com.dortavel.entity.RejectListResponse;
import com.dortavel.im.customNotificationEntity.IsCanChat;
import com.dortavel.im.customNotificationEntity.UserNimInfoEntity;
import com.dortavel.module.RejectListAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.EmptyTips;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.dortavel.widget.SelectListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyRejectFriendActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout errorLayout;
    private ImageButton errorBackButton;
    private ImageView backImage;
    private FontTextView titleText;
    private FontTextView emptyInfoText;

    private LinearLayout emptyLayout;
    private RejectListAdapter adapter;
    private List<RejectListEntity> rejectList;
    private PullToRefreshListView rejectListView;

    private String[] menuItems;
    private SelectListDialog optionsDialog;
    /**
     * Set on each long press and read when the first dialog option is chosen; it stays null until
     * a row has been pressed.
     */
    private RejectListEntity selectedEntity = null;
    /**
     * Reused across removals; only its UserId is written before each request.
     */
    private UserNimInfoEntity userInfo = new UserNimInfoEntity(); //构建user信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reject_friend);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the long-click listener, detaches the list view's layout listener and calls cancel
        // on the list request's observer.
        itemLongClickListener = null;
        rejectListView.removeLayoutListener();
        loadListCallback.cancel();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        errorLayout = (RelativeLayout) findViewById(R.id.llyt_load_error);
        errorBackButton = (ImageButton) findViewById(R.id.iv_error_back);
        backImage = (ImageView) findViewById(R.id.imgbtn_back);
        titleText = (FontTextView) findViewById(R.id.tv_title);
        emptyInfoText = (FontTextView) findViewById(R.id.tv_empty_info);
        rejectListView = (PullToRefreshListView) findViewById(R.id.lv_regect_friend);
        emptyLayout = (LinearLayout) findViewById(R.id.llyt_empty);

        backImage.setOnClickListener(this);
        errorBackButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        // Both pull gestures are off, so the list reloads only through loadRejectList calls after
        // an error tap or a successful removal.
        rejectListView.setPullRefreshEnable(false);
        rejectListView.setPullLoadEnable(false);
        rejectListView.setOnItemLongClickListener(itemLongClickListener);
        initDialog();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleText.setText("拒收的人");
        emptyInfoText.setText(EmptyTips.getEmptyHint(15));
        // rejectList must exist before a long press indexes it; it is created here, after
        // initViews has already set the long-click listener.
        rejectList = new ArrayList<>();
        adapter = new RejectListAdapter(this);
        rejectListView.setAdapter(adapter);
        loadRejectList();
    }

    private void initDialog() {
        // Option positions follow the remove_reject string array: 0 removes the selected user, and
        // 1 only closes the dialog.
        menuItems = getResources().getStringArray(R.array.remove_reject);
        optionsDialog = new SelectListDialog(this, menuItems, com.dortavel.common.R.style.notitle_dialog);
        optionsDialog.setCancelable(true);
        optionsDialog.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener() {
            @Override
            public void selectItem(int position) {
                switch (position) {
                    case 0:
                        if (selectedEntity != null)
                            removeFromReject(selectedEntity);
                        // Dismissed even when no entry was selected, so the dialog closes after
                        // option 0 either way.
                        optionsDialog.dismiss();
                        break;
                    case 1:
                        if (optionsDialog.isShowing())
                            optionsDialog.dismiss();
                        break;
                }
            }
        });
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            Logger2.e("MyRejectFriendActivity","133232"+rejectList.size());
            // The list view position is shifted down by one before indexing, so the row at
            // position 1 maps to rejectList's first entry; rejectList holds the same entries the
            // adapter was last given.
            selectedEntity = rejectList.get(i -1);
            optionsDialog.refresh();
            optionsDialog.show();
            return true;
        }
    };

    /**
     * =======================接口数据请求==============================
     */
    /**
     * 拒收好友列表
     */
    private void loadRejectList() {
        FriendApi.getBlockedUserList(loadListCallback);
    }

    private void removeFromReject(RejectListEntity entity) {
        HashMap<String, String> param = new HashMap<>();
        // Only the UserId is taken from the entry, and passing false as the second argument of
        // blockUser is what makes this a removal from the blocked list.
        userInfo.UserId = entity.UserId;
        FriendApi.blockUser(userInfo.UserId, false, removeCallback);
    }

    private StringObserver loadListCallback = new StringObserver() {
        @Override
        public void onNext(String tag) {
            handleResponse(tag);
        }

        public void handleResponse(String response) {
            // Responses that arrive after the activity is gone are dropped before any view is
            // touched.
            if (LifecycleUtils.isActivityDead(MyRejectFriendActivity.this)) return;
            handleRejectList(response);
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(MyRejectFriendActivity.this)) return;
            NetworkUtils.showNetworkError(getApplicationContext());
            rejectListView.stopRefresh();
            // Leaves the current list in place and shows the error layout, whose tap handler in
            // onClick retries the load.
            errorLayout.setVisibility(View.VISIBLE);
        }
    };

    private void handleRejectList(String response) {
        Gson gson = new Gson();
        RejectListResponse responseData = gson.fromJson(response, new TypeToken<RejectListResponse>() {
        }.getType());
        // The error layout is hidden for any parsed response, even one with a non-200 code.
        errorLayout.setVisibility(View.GONE);
        if (responseData.StatsCode == 200) {
            // A non-empty Data list replaces both rejectList and the adapter's items; an empty one
            // only swaps the list view for the empty layout and leaves rejectList and the adapter
            // untouched.
            if (responseData.Data.size() > 0) {
                rejectList.clear();
                rejectList.addAll(responseData.Data);
                adapter.clearItems();
                adapter.addItems(rejectList);
                adapter.notifyDataSetChanged();
                rejectListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                rejectListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // For a non-200 code the server's Message is toasted and the views keep their current
            // state.
            IntentNavigator.showToast(getApplicationContext(), responseData.Message);
        }
    }

    private StringObserver removeCallback = new StringObserver() {
        @Override
        public void onNext(String tag) {
            handleResponse(tag);
        }

        public void handleResponse(String response) {
            if (LifecycleUtils.isActivityDead(MyRejectFriendActivity.this)) return;
            handleRemoveResponse(response);
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(MyRejectFriendActivity.this)) return;
            NetworkUtils.showNetworkError(getApplicationContext());
        }
    };

    private void handleRemoveResponse(String response) {
        Gson gson = new Gson();
        JsonResponse<IsCanChat, Object> responseData = gson.fromJson(response, new TypeToken<JsonResponse<IsCanChat, Object>>() {
        }.getType());
        // The server message is toasted whatever the outcome; only code 200 triggers a fresh load,
        // so the removed user disappears from the list.
        IntentNavigator.showToast(getApplicationContext(), responseData.Message);
        if (responseData.StatsCode == 200) {
            loadRejectList();
        }
    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference to the fields set in initViews.
        if(view == backImage || view == errorBackButton) {
            finish();
        } else if (view == errorLayout) {
            loadRejectList();
        }
    }
}
