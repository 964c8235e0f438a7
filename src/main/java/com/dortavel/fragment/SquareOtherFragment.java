/*
 * Shows one category of circle posts, picked by the CircleType argument, as a list paged 20 at a
 * time under a header row that holds the empty-state layouts. The first request goes out 500 ms
 * after the fragment first becomes visible. Later pages come from load-more, which raises
 * pageIndex before requestList; a network failure lowers it again. handleResponse either replaces
 * circleList or appends to it, stores the raw first-page JSON through MessageDao, and posts to
 * handler to stop the spinners and turn load-more off. Like and collect results from
 * UserPhotoUtil, and broadcasts from the details screen, edit circleList in place.
 */
package com.dortavel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseFragment;
import com.dortavel.bean.MessageRecord;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dao.MessageDao;
import com.dortavel.dongdong.DongCircleDetailsActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.CircleListAdapter;
import com.dortavel.utils.DateUtil;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserManager;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SquareOtherFragment extends BaseFragment {

    private LinearLayout emptyLayout;
    private LinearLayout emptyAttentionLayout;
    PullToRefreshListView listView;
    /**
     * Backing data of circleAdapter. handleResponse and the delete branch of DetailsReceiver
     * replace this reference, so every callback reads it through the field each time.
     */
    List<DongDongCircleEntity> circleList;
    CircleListAdapter circleAdapter;
    private UserPhotoUtil.UserPhotoListener adapterListener;
    public UserPhotoUtil dataHelper;
    public UserManager userHelper;
    public UserInfo2 userInfo;
    /**
     * Zero-based page sent as PageIndex. At 0, handleResponse replaces the list and writes the
     * cache; at any higher value it appends.
     */
    int pageIndex = 0;
    /**
     * Cleared by the first requestList or by the first visible call of setUserVisibleHint, so the
     * delayed first load is scheduled at most once.
     */
    private boolean firstLoad = true;
    /**
     * Read from the arguments in onCreate. requestList maps 1 to 4 to a request code; any other
     * value is sent as -1.
     */
    private int circleType = 0;
    private DetailsReceiver receiver;

    /**
     * Registers with the host activity for the details broadcast and reads CircleType. The
     * fragment needs an arguments Bundle, because getArguments() is dereferenced directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new DetailsReceiver();
        IntentFilter filter = new IntentFilter("action_dong_circle_details");
        getActivity().registerReceiver(receiver, filter);
        circleType = getArguments().getInt("CircleType",0);
    }

    /**
     * Pairs with the registration in onCreate. Unregistering a receiver that was never registered
     * throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance. On later calls the kept view is first
        // detached from its old parent, because a view that still has a parent cannot be added to
        // the new container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_mydongcircle, container, false);
            userHelper = new UserManager(getActivity());
            userInfo = userHelper.getUserInfo();
            initViews();
        }
        return rootView;
    }

    private View rootView;

    private View headerView;


    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onException(BaseException exception, int requestCode) {
            // Undoes the increment made by onLoadMore, so the next load-more asks for the same
            // page again. For example, pageIndex 3 falls back to 2, while 0 stays 0.
            if (pageIndex > 0) {
                pageIndex--;
            }
            // The reply can arrive after the fragment is detached. getActivity() is then null, so
            // the toast and the list calls are skipped.
            if (isAdded()) {
                ToastUtil.show(getActivity(), "网络错误，请重试！");
                listView.stopLoadMore();
            }
        }

        @Override
        public void onComplete(String response, int requestCode) {
            handleResponse(response, requestCode);
        }
    };


    private void initViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_dong_circle_list);
        // Inflated with no parent and added below as a list header. List position 0 is therefore
        // this header, and circleList index i sits at position i + 1.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.include_dongcircle_square_newhot_header, null);

        emptyLayout = (LinearLayout) headerView.findViewById(R.id.llyt_empty);
        emptyAttentionLayout = (LinearLayout) headerView.findViewById(R.id.llyt_empty_attention);
        circleList = new ArrayList<>();

        // Receives results of operations run by dataHelper. Only successful results with code 18
        // or 19 change data, and requestItemPosition is used as a circleList index.
        adapterListener = new UserPhotoUtil.UserPhotoListener() {
            @Override
            public void onUserPhotoListener(int requestCode, int requestType, int requestItemPosition, boolean status) {
                if (status) {
                    switch (requestCode) {
                        // Code 18 flips IsZan and moves ZanCount by one in the same direction; for
                        // example, false with 7 becomes true with 8. A negative position skips the
                        // edit but still redraws.
                        case 18:
                            if (requestItemPosition >= 0) {
                                DongDongCircleEntity deleteCircle = circleList.get(requestItemPosition);
                                deleteCircle.IsZan = !deleteCircle.IsZan;
                                deleteCircle.ZanCount = deleteCircle.IsZan ? (deleteCircle.ZanCount + 1) : (deleteCircle.ZanCount - 1);
                            }
                            circleAdapter.notifyDataSetChanged();
                            break;
                        // Code 19 does the same for IsCollect and CollectCount. For requestType 2
                        // or 3 it also posts what 5 after 4 seconds; what 5 matches no case in
                        // handler, so it only stops the refresh spinner.
                        case 19:
                            if (requestItemPosition >= 0) {
                                DongDongCircleEntity deleteCircle = circleList.get(requestItemPosition);
                                deleteCircle.IsCollect = !deleteCircle.IsCollect;
                                deleteCircle.CollectCount = deleteCircle.IsCollect ? (deleteCircle.CollectCount + 1) : (deleteCircle.CollectCount - 1);
                                circleAdapter.notifyDataSetChanged();
                                if (requestType == 2 || requestType == 3) {
                                    Message msg = Message.obtain();
                                    msg.what = 5;
                                    msg.obj = "";
                                    handler.sendMessageDelayed(msg, 4000);
                                }
                            }

                            break;
                    }
                }
            }
        };

        dataHelper = new UserPhotoUtil(getActivity(), adapterListener);
        circleAdapter = new CircleListAdapter(this, circleList, dataHelper);


        listView.addHeaderView(headerView);
        // Pull-to-refresh is off, so new pages arrive only through load-more, and the first page
        // is requested from setUserVisibleHint.
        listView.setPullRefreshEnable(false);
        listView.setAdapter(circleAdapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row, which has no entry in circleList, so a tap on it
                // is ignored.
                if (position < 1) {
                    return;
                }
                Intent i = new Intent(getActivity(), DongCircleDetailsActivity.class);
                i.putExtra("CircleId", circleList.get(position-1).CircleId);
                startActivityForResult(i, 55);
                getActivity().overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_none);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the entry's CircleId, its circleList index and its IsTop flag to
                // dataHelper.operateCircle. Returning true marks the long press as handled, so no
                // item click follows it.
                final int _position = position;
                boolean isDelete = circleList.get(_position-1).IsTop;
                int circleId = circleList.get(_position-1).CircleId;
                dataHelper.operateCircle(1, 1, circleId, _position-1, userInfo.getUserId(), isDelete);
                return true;
            }
        });

        listView.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                // Goes back to the first page, whose reply replaces the list.
                pageIndex = 0;
                requestList(1);
            }

            @Override
            public void onLoadMore() {
                // The page number goes up before the request so that the request sends it;
                // onException lowers it again if the request fails.
                pageIndex++;
                requestList(2);
            }
        });

        // Without a connection at setup, load-more starts off. The handler below only ever
        // switches it off, never on.
        if (!NetworkUtil.isConnected(getActivity())) {
            listView.setPullLoadEnable(false);
        }

        // Runs on the thread that called initViews. what 1 stops load-more. what 2 carries the
        // last page and switches load-more off when that page is null or holds fewer than 20
        // entries, such as 13. Every message, whatever its what, then stops the refresh spinner.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        listView.stopLoadMore();
                        break;
                    case 2:
                        if (msg.obj == null) {
                            listView.setPullLoadEnable(false);
                        } else {
                            List list = (List) msg.obj;
                            if (list == null || list.size() == 0 || list.size() < 20) {
                                listView.setPullLoadEnable(false);
                            }
                        }
                        break;
                }
                listView.stopRefresh();
                return true;
            }
        });
    }

    public void requestList(int type) {
        // Nothing is sent once the fragment is detached. Clearing firstLoad here keeps
        // setUserVisibleHint from scheduling a second first load.
        if (isAdded()) {
            if (firstLoad) {
                firstLoad = false;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("CircleType", circleType);
            params.put("OrderType", 0);
            params.put("PageIndex", pageIndex);
            params.put("PageSize", 20);
            params.put("UserId", userInfo.getUserId());
            params.put("UserType", userInfo.getUserType());
            int requestCode = -1;
            // Only circle types 1 to 4 get a code (819, 821, 823 or 825); any other type is sent
            // with -1.
            switch (circleType) {
                case 1:
                    requestCode = 819;
                    break;
                case 2:
                    requestCode = 821;
                    break;
                case 3:
                    requestCode = 823;
                    break;
                case 4:
                    requestCode = 825;
                    break;
            }
            // The last flag is true for every page after the first.
            ApiRequest.request(getActivity(), requestCode, params, requestListener, pageIndex != 0);
        }
    }

    private Handler handler;

    /**
     * Parses the reply as a list of circle entries. requestType is the request code the listener
     * got back, and it is used only to pick the cache slot.
     */
    private void handleResponse(String res, int requestType) {
        Type type = new TypeToken<JsonResponse<List<DongDongCircleEntity>, Object>>() {
        }.getType();
        JsonResponse<List<DongDongCircleEntity>, Object> response = new Gson().fromJson(res, type);
        // A non-200 status and a 200 with null Data both end by stopping load-more and switching
        // it off. A non-200 status also shows the server's Message as a toast.
        if (response.StatsCode == 200 && isAdded()) {
            if (response.Data != null) {
                // The first page sets the empty state: an empty list shows emptyLayout, and
                // emptyAttentionLayout is hidden either way.
                if (pageIndex == 0) {
                    //清空原数据
                    if (response.Data.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyAttentionLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        emptyAttentionLayout.setVisibility(View.GONE);
                    }
                    // The response list becomes circleList, so later pages are appended to it.
                    circleList = response.Data;

                    // maps the request code to the cached data type
                    int dataType = 0;
                    // Request codes 818 to 825 map in order to data types 23 to 30; for example,
                    // 821 gives 26. requestList only sends the odd codes, and an unlisted code
                    // leaves 0.
                    switch (requestType){
                        case 818:
                            dataType = 23;
                            break;
                        case 819:
                            dataType = 24;
                            break;
                        case 820:
                            dataType = 25;
                            break;
                        case 821:
                            dataType = 26;
                            break;
                        case 822:
                            dataType = 27;
                            break;
                        case 823:
                            dataType = 28;
                            break;
                        case 824:
                            dataType = 29;
                            break;
                        case 825:
                            dataType = 30;
                            break;
                    }

                    String requestTime = DateUtil.getCurrentTime();
                    MessageRecord record = new MessageRecord();
                    MessageDao dao =  new MessageDao(getActivity());
                    // One cached record is kept per data type and user. instanceof is false for
                    // null, so a missing record takes the insert path, and an existing one is
                    // overwritten with the raw JSON and the current time. The DAO is closed after
                    // either path.
                    record = dao.findRecord(dataType,userInfo.getUserId());
                    if (record instanceof MessageRecord) {
                        record.setDataType(dataType);
                        record.setUserId(userInfo.getUserId());
                        record.setContent(res);
                        record.setParseMethod("parseSquareMessage");
                        record.setUpdateTime(requestTime);
                        dao.updateRecord(record);
                    } else {
                        record = new MessageRecord();
                        record.setDataType(dataType);
                        record.setUserId(userInfo.getUserId());
                        record.setContent(res);
                        record.setParseMethod("parseSquareMessage");
                        record.setUpdateTime(requestTime);
                        dao.insertRecord(record);
                    }
                    dao.close();
                } else {
                    //加载更多更新数据
                    circleList.addAll(response.Data);
                }
                circleAdapter.setData(circleList);
                // The page is posted as what 2 after one second to decide on load-more, while what
                // 1 stops the load-more spinner at once. Both messages also stop the refresh
                // spinner.
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = response.Data;
                handler.sendMessageDelayed(msg, 1000);
                handler.sendEmptyMessage(1);
            } else {
                listView.stopLoadMore();
                listView.setPullLoadEnable(false);
            }
        } else {
            if (isAdded()) {
                ToastUtil.show(getActivity(), response.Message);
                listView.stopLoadMore();
                listView.setPullLoadEnable(false);
            }
        }
    }


    /**
     * Only the first visible call, while firstLoad is still set, schedules the load 500 ms later
     * on a Handler bound to the calling thread. requestList still checks isAdded when the message
     * fires.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && firstLoad) {
            firstLoad = false;
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 3) {
                        requestList(1);
                    }
                }
            }.sendEmptyMessageDelayed(3, 500);
        }
    }

    /**
     * Applies changes reported by the details screen to the matching entries. A delete removes the
     * entry and reloads from the page boundary below it.
     */
    class DetailsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_dong_circle_details")) {
                LogUtil.log("SquareOtherFragment","刷新我的咚圈");
                final boolean IsDelete = intent.getBooleanExtra("IsDelete", false);
                int CommentCount = intent.getIntExtra("CommentCount", 0);
                int CollectCount = intent.getIntExtra("CollectCount", 0);
                int CircleId = intent.getIntExtra("CircleId", 0);
                boolean IsCollect = intent.getBooleanExtra("IsCollect", false);
                int ZanCount = intent.getIntExtra("ZanCount", 0);
                boolean IsZan = intent.getBooleanExtra("IsZan", false);

                if (IsDelete) {
                    boolean isFound = false;
                    Iterator<DongDongCircleEntity> iterator = circleList.iterator();
                    while (iterator.hasNext()) {
                        DongDongCircleEntity item = iterator.next();
                        if (item != null) {
                            if (item.CircleId == CircleId) {
                                iterator.remove();
                                isFound = true;
                                break;
                            }
                        }
                    }
                    if (isFound) {
                        // Integer division turns the remaining count into whole pages. With 44
                        // left, (44 - 1) / 20 is 2, so the first 40 entries stay and page 2 is
                        // requested for appending. With 15 left, or with 0 left (since -1 / 20 is
                        // 0 in Java), the result is 0, which clears the list and reloads page 0.
                        int circleNum =(circleList.size()-1) / 20;
                        if (circleNum == 0) {
                            circleList.clear();
                            circleAdapter.notifyDataSetChanged();
                            // pageIndex is reset so this request reloads the first page.
                            pageIndex = 0;
                            requestList(1);
                        } else {
                            circleList = circleList.subList(0, 20*circleNum);
                            circleAdapter.setList(circleList);
                            circleAdapter.notifyDataSetChanged();
                            pageIndex = circleNum;
                            requestList(2);
                        }
                    }
                    return;
                }

                // Without a delete, every entry with the same CircleId takes the reported counts
                // and flags. Extras missing from the intent fall back to 0 or false.
                for (int i = 0; i < circleList.size(); i++) {
                    if (circleList.get(i).CircleId == CircleId) {
                        circleList.get(i).CollectCount = CollectCount;
                        circleList.get(i).CommentCount = CommentCount;
                        circleList.get(i).IsCollect = IsCollect;
                        circleList.get(i).IsZan = IsZan;
                        circleList.get(i).ZanCount = ZanCount;
                        circleAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }


}
