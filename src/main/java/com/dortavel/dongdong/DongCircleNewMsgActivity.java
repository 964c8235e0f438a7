/*
 * Shows the user's circle reply messages in a pull-to-refresh list, fetched page by page through
 * API request 802 with PageIndex, PAGESIZE and IsRead. getMyCircleReply records loadType and sends
 * the request, and the shared listener passes the response to parseMyCircleReply. That method
 * replaces the list on load type 1 or appends to it on type 2, pushes the list to the adapter and
 * posts message 1 so mHandler can decide whether more pages may be loaded. In unread mode (IsRead
 * 0) pull-to-refresh is off, and a footer lets the user switch to all messages, which clears the
 * list and reloads from page 0 through message 2 after 500 ms. A failed or cancelled load-more
 * steps PageIndex back so the same page is asked for again.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.DongCircleNewMsgEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.NewMsgAdapter;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 动圈消息
 * */
public class DongCircleNewMsgActivity extends BaseActivity {
    /**
     * Sent to the server as the page size and used to judge whether a page came back full; with
     * 10, page index 2 counts as full when the list holds at least 30 items.
     */
    private static final int PAGESIZE = 10;
    private static final String TAG = "DongCircleNewMsgActivity";

    /**
     * Footer holding the "view all" link; parseMyCircleReply adds it only on a first load in
     * unread mode, and tapping the link removes it.
     */
    View PageFoot;
    NewMsgAdapter newMsgAdapter;
    /**
     * Zero-based page to request; onLoadMore raises it before sending, and the listener lowers it
     * again if that load fails or is cancelled.
     */
    int PageIndex = 0;
    List<DongCircleNewMsgEntity> listNewMsgEntity;

    /**
     * 0----未读回帖
     * 1 ---全部回帖
     */
    public int IsRead;

    PullToRefreshListView lv_dongcircle_newmsg;

    /**
     * Handles message 1 (set paging state after new data) and message 2 (reload from the first
     * page).
     */
    Handler mHandler;

    /**
     * 附加操作（1：初始化/刷新，2.加载更多）
     */
    private int loadType = 1;

    /**
     * 返回
     */
    private ImageButton imgbtn_back;

    /**
     * 查看所有消息
     */
    private FontTextView tv_view_more_msg;

    /**
     * 相册头像工具类
     */
    public UserPhotoUtil mUserPhotoUtil;

    private FontTextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dongcircle_newmsg);

        // Missing extra falls back to 0, the unread-only view.
        IsRead = this.getIntent().getIntExtra("IsRead", 0);

        InitUI();
        getMyCircleReply(1);
    }

    /**
     * 初始化UI
     */
    public void InitUI() {
        PageFoot = LayoutInflater.from(this).inflate(R.layout.include_dongcircle_newmsg_foot,
                null);
        tv_view_more_msg = (FontTextView) PageFoot.findViewById(R.id.tv_view_more_msg);

        tv_title = (FontTextView) this.findViewById(R.id.tv_title);
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        lv_dongcircle_newmsg = (PullToRefreshListView) findViewById(R.id.lv_dongcircle_newmsg);

        listNewMsgEntity = new ArrayList<DongCircleNewMsgEntity>();
        mUserPhotoUtil = new UserPhotoUtil(this, mGetUserPhotoListener);
        newMsgAdapter = new NewMsgAdapter(DongCircleNewMsgActivity.this, listNewMsgEntity,
                mUserPhotoUtil);

        lv_dongcircle_newmsg.setAdapter(newMsgAdapter);

        tv_title.setText("消息");

        imgbtn_back.setOnClickListener(clickListener);
        tv_view_more_msg.setOnClickListener(clickListener);

        lv_dongcircle_newmsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int viewPosition, long arg3) {
                // List positions run one ahead of the data, so position 1 maps to item 0; position
                // 0, and positions past the data such as the footer (size + 1), fail these checks
                // and are ignored.
                if (listNewMsgEntity.size() > 0) {
                    if (viewPosition - 1 < listNewMsgEntity.size()) {
                        if (viewPosition >= 1) {
                            DongCircleNewMsgEntity msgEntity = (DongCircleNewMsgEntity) newMsgAdapter
                                    .getItem(viewPosition - 1);
                            // Only active entries open the circle detail; in the unread view this
                            // screen then closes.
                            if (msgEntity.IsActive) {
                                ToastUtil.openCircleDetail(DongCircleNewMsgActivity.this, "",
                                        msgEntity.CircleId, true, false);
                                if (IsRead == 0) {
                                    finish();
                                }
                            }
                        }
                    }
                }
            }
        });

        lv_dongcircle_newmsg.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                PageIndex = 0;
                getMyCircleReply(1);
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page only when the last one was full: with PageIndex 1 and 20
                // items, 20 >= 20 so page 2 is requested; with 15 items the server has run out and
                // nothing is sent.
                if (listNewMsgEntity.size() >= (PageIndex + 1) * PAGESIZE) {
                    PageIndex++;
                    getMyCircleReply(2);
                }
            }
        });

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Same full-page test as onLoadMore: after a refresh at PageIndex 0 that
                        // returns 7 items, 7 < 10, so pulling for more and the footer view are
                        // switched off; 10 items keep them on.
                        if (listNewMsgEntity.size() < ((PageIndex + 1) * PAGESIZE)) {
                            lv_dongcircle_newmsg.setPullLoadEnable(false);
                            lv_dongcircle_newmsg.setFootViewProhibitFlg(true);
                        } else {
                            lv_dongcircle_newmsg.setPullLoadEnable(true);
                            lv_dongcircle_newmsg.setFootViewProhibitFlg(false);
                        }

                        lv_dongcircle_newmsg.stopRefresh();
                        break;

                    case 2:
                        PageIndex = 0;
                        getMyCircleReply(1);
                        break;
                }
            }
        };

        // The unread view has no pull-to-refresh; the footer link is its only way to reload.
        if (IsRead == 0) {
            lv_dongcircle_newmsg.setPullRefreshEnable(false);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;

                case R.id.tv_view_more_msg:
                    /**
                     * 点击查看所有消息
                     * */
                    IsRead = 1;
                    // Switches to all-replies mode: removing the footer keeps it from returning,
                    // since parseMyCircleReply adds it only while IsRead is 0; the list is emptied
                    // and the reload waits 500 ms, going through message 2, which also resets
                    // PageIndex.
                    lv_dongcircle_newmsg.removeFooterView(PageFoot);
                    listNewMsgEntity.clear();
                    newMsgAdapter.notifyDataSetChanged();
                    lv_dongcircle_newmsg.setPullLoadEnable(true);
                    lv_dongcircle_newmsg.setPullRefreshEnable(false);
                    mHandler.sendEmptyMessageDelayed(2, 500);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 查询动圈的消息回复
     * 
     * @param type - 操作类型，1：初始化/刷新，2.加载更多
     */
    public void getMyCircleReply(int type) {
        // Kept in a field because the shared listener reads it to choose between replacing and
        // appending and to decide whether to roll PageIndex back; it reflects only the most recent
        // call.
        loadType = type;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("PageIndex", PageIndex);
        params.put("PageSize", PAGESIZE);
        params.put("IsRead", IsRead);
        // 802 is the request id that the listener callbacks switch on.
        ApiRequest.send(DongCircleNewMsgActivity.this, 802, params, listener,
                false);
    }

    private RequestListener listener = new RequestListener() {
        @Override
        public void onException(BaseException ex, int id) {
            LogUtil.error("DongCircleNewMsgActivity_onException", ex.getMessage());
            switch (id) {
                case 802:
                    // Undoes the increment made in onLoadMore so the next pull asks for the same
                    // page again.
                    if (loadType == 2) {
                        PageIndex--;
                    }
                    lv_dongcircle_newmsg.stopRefresh();
                    break;
            }

            // 检查网络
            NetworkUtil.checkNetwork(DongCircleNewMsgActivity.this);
        }

        @Override
        public void onCancel() {
            LogUtil.error("DongCircleNewMsgActivity_onCancel", "onCancel");
            // Unlike onException, this rollback does not check the request id.
            if (loadType == 2) {
                PageIndex--;
            }
            lv_dongcircle_newmsg.stopRefresh();
        }

        @Override
        public void onComplete(String response, int id) {
            LogUtil.error("DongCircleNewMsgActivity_onComplete", response);

            // The refresh indicator stops before parsing, whatever the id.
            lv_dongcircle_newmsg.stopRefresh();
            switch (id) {
                case 802:
                    parseMyCircleReply(response);
                    break;
            }
        }

        @Override
        public void onCache(String response, int id) {
            LogUtil.error("DongCircleNewMsgActivityonCache", response);
        }
    };

    /**
     * 获取新动态消息
     * */
    @SuppressWarnings("unchecked")
    public void parseMyCircleReply(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<JsonResponse<List<DongCircleNewMsgEntity>, String>>() {
        }.getType();

        JsonResponse<List<DongCircleNewMsgEntity>, String> myCircleReplyEntity = (JsonResponse<List<DongCircleNewMsgEntity>, String>) gson
                .fromJson(json, type);
        // A non-200 status shows the server's message and stops paging; a 200 with null Data also
        // stops paging, without a message.
        if (myCircleReplyEntity.StatsCode == 200) {
            if (myCircleReplyEntity.Data != null) {
                // Photo loading reports back through mGetUserPhotoListener, which pushes the whole
                // list to the adapter again.
                mUserPhotoUtil.loadUserPhotos(myCircleReplyEntity.Data);

                if (loadType == 1) {
                    // On type 1 the field is pointed at the parsed list rather than filled in
                    // place, and updateData then passes that list to the adapter.
                    listNewMsgEntity = myCircleReplyEntity.Data;
                } else if (loadType == 2) {
                    listNewMsgEntity.addAll(myCircleReplyEntity.Data);
                }

                // In the unread view the "view all" footer is attached after the first page of data.
                if (IsRead == 0 && loadType == 1)
                    lv_dongcircle_newmsg.addFooterView(PageFoot);

                newMsgAdapter.updateData(listNewMsgEntity);
                // Message 1 sets the load-more state from the new list size and stops the refresh
                // indicator.
                mHandler.sendEmptyMessage(1);
            } else {
                lv_dongcircle_newmsg.stopRefresh();
                lv_dongcircle_newmsg.setPullLoadEnable(false);
            }
        } else {
            ToastUtil.showToast(DongCircleNewMsgActivity.this,
                    myCircleReplyEntity.Message);
            lv_dongcircle_newmsg.stopRefresh();
            lv_dongcircle_newmsg.setPullLoadEnable(false);
        }
    }

    /**
     * 获取头像后回调
     */
    private UserPhotoUtil.UserPhotoListener mGetUserPhotoListener = new UserPhotoUtil.UserPhotoListener() {
        @Override
        public void OnGetUserPhotoNoResult() {
        }

        @Override
        public void OnGetUserPhoto(int position) {
            // The reported position is not used; the whole list is sent to the adapter again.
            newMsgAdapter.updateData(listNewMsgEntity);
        }
    };
}
