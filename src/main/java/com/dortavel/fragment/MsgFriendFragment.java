/*
 * Shows the user's friends under a header with two shortcut rows and a list of public accounts,
 * plus an initial-letter side bar and keyword filtering. onCreateView builds the views once and
 * returns the same cached view on later calls. onResume hides the header rows and side bar when
 * the user token is empty. Otherwise it sends requests 1510 and 1512. The 1512 response fills the
 * static dongList and friendList, sorts the friends, inserts a blank marker entry before each
 * letter group, feeds both adapters and saves the raw response as a local MessageRecord of type
 * 32. filterFriends and restoreFriendList switch the adapter between a matching subset and the
 * full list.
 */
package com.dortavel.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.dao.MessageDao;
import com.dortavel.bean.MessageRecord;
import com.dortavel.base.BaseFragment;
import com.dortavel.net.ApiRequest;
import com.dortavel.dongdong.R;
import com.dortavel.entity.FriendDongEntity;
import com.dortavel.entity.FriendDongListResponse;
import com.dortavel.entity.FriendEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.utils.DateUtil;
import com.dortavel.util.FriendListManager;
import com.dortavel.util.NetworkUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.module.FriendAdapter;
import com.dortavel.module.PublicFriendAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.ListDialog;
import com.dortavel.widget.MeasureListView;
import com.dortavel.widget.PullToRefreshListView;
import com.dortavel.widget.SideBar;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.async.YitoException;
import com.garnevex.http.exception.BaseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgFriendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so the lists outlive the view and are shared by every instance. After
     * buildIndexedList, friendList also holds marker entries whose FriendId is -1.
     */
    static List<FriendDongEntity> dongList = new LinkedList<>();
    static List<FriendEntity> friendList = new LinkedList<>();

    private View rootView;
    /**
     * Returned on every later onCreateView, so the views, adapters and listeners are built only
     * once per fragment instance.
     */
    private View cachedView;

    private View headerView;
    private RelativeLayout newFriendLayout;
    FontTextView unreadText;
    private RelativeLayout expertLayout;

    private FontTextView clubText;

    private MeasureListView publicFriendList;
    private ImageView publicFriendLine;

    PullToRefreshListView friendListView;
    SideBar sideBar;

    ListDialog deleteDialog;
    private String[] deleteOptions;

    FriendAdapter friendAdapter;
    private PublicFriendAdapter publicAdapter;

    public UserPhotoUtil friendHelper;
    FriendListManager friendListManager;
    /**
     * An index into the adapter, with the header rows already subtracted. The long-press handler
     * writes it and the dialog option reads it.
     */
    static int lastSelectedPosition = -1;

    /**
     * A reused buffer that filterFriends clears at the start of each call.
     */
    private LinkedList<FriendEntity> filteredFriends = new LinkedList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("FriendLog", "--->> MsgFriendFragment onCreateView");
        if (cachedView != null) {
            // A view that still has a parent cannot be added to a new container, so it is detached
            // before being returned again.
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeView(cachedView);
            }
            return cachedView;
        }
        // 初始化视图
        headerView = inflater.inflate(R.layout.view_message_friend_head, null);
        rootView = inflater.inflate(R.layout.fragment_msg_friend, null);
        initFriendList();
        // Must follow initFriendList, which finds friendListView. The header is therefore added
        // before the adapter is set.
        initAdapters();
        cachedView = rootView;
        return cachedView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("FriendLog", "--->> MsgFriendFragment onResume");
        AppContext.isUpDateFriendList = false;
        // Any exception in this block is only printed, so a failure leaves the views as they were.
        try {
            if (StringUtils.isEmpty(user.getToken())) {
                newFriendLayout.setVisibility(View.GONE);
                expertLayout.setVisibility(View.GONE);
                sideBar.setVisibility(View.GONE);
            } else {
                newFriendLayout.setVisibility(View.VISIBLE);
                expertLayout.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.VISIBLE);
                // Both lists are fetched again on every resume while a token exists.
                loadDongList();
                loadFriends(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean loaded = false;

    /**
     * 初始化好友列表
     *
     */
    private void initFriendList() {
        initHeaderViews();
        friendListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_friend);
        friendListView.addHeaderView(headerView);
        friendListView.setPullLoadEnable(false);
        friendListView.setOnItemClickListener(itemClickListener);
        friendListView.setOnItemLongClickListener(itemLongClickListener);
        friendListView.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                // The loading state is ended right after the request is sent and is not tied to
                // the response.
                loadFriends(true);
                friendListView.stopLoading();
                friendListView.setPullLoadEnable(false);
            }

            @Override
            public void onLoadMore() {
            }
        });

        // init side bar
        sideBar = (SideBar) rootView.findViewById(R.id.sb_list);
        sideBar.setOnSelectListener(new SideBar.IOnSelectListener() {
            @Override
            public void onSelect(String word) {
                // The marker entry carries its group's letter and comes first in the group, so the
                // jump lands on the marker row. For example, [marker A, Anna, marker B, Bob] with
                // one header row puts "B" at index 2 and position 3. A letter with no entry leaves
                // the list where it is.
                for (int i = 0; i < friendList.size(); i++) {
                    if (word.equals(friendList.get(i).Pyszm)) {
                        friendListView.setSelection(i + friendListView.getHeaderViewsCount());
                        return;
                    }
                }
            }

        });

        // Option 0 sends request 1505 for the friend whose adapter index was stored by the last
        // long press. Other options only close the dialog.
        deleteOptions = getResources().getStringArray(R.array.delete_friend);
        deleteDialog = new ListDialog(getActivity(), deleteOptions, R.style.notitle_dialog);
        deleteDialog.setCallback(new ListDialog.IListDialogCallback() {
            @Override
            public void onOptionSelected(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        fetchFriendInfo(friendAdapter.getItem(lastSelectedPosition).FriendId, friendAdapter.getItem(lastSelectedPosition).FriendUserType);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 初始化listView子项视图
     */
    private void initHeaderViews() {
        newFriendLayout = (RelativeLayout) headerView.findViewById(R.id.rlyt_new_friend);
        unreadText = (FontTextView) headerView.findViewById(R.id.tv_unread);
        expertLayout = (RelativeLayout) headerView.findViewById(R.id.rlyt_free_experts);
        clubText = (FontTextView) headerView.findViewById(R.id.tv_clubpeople);
        publicFriendList = (MeasureListView) headerView.findViewById(R.id.lv_publicfriend);
        publicFriendLine = (ImageView) headerView.findViewById(R.id.iv_publicfriend_line);

        newFriendLayout.setOnClickListener(this);
        expertLayout.setOnClickListener(this);
        publicFriendList.setOnItemClickListener(publicItemClickListener);
    }

    private void initAdapters() {
        // Code 0 events from the photo helper redraw the friend list.
        friendHelper = new UserPhotoUtil(getActivity(), helperListener);
        friendAdapter = new FriendAdapter(getActivity(), friendHelper);

        publicAdapter = new PublicFriendAdapter(getActivity());

        friendListView.setAdapter(friendAdapter);
        publicFriendList.setAdapter(publicAdapter);

        // The token is read once here, when the view is first built.
        friendListManager = new FriendListManager(getActivity(), user.getToken());
    }

    private UserPhotoUtil.UserPhotoListener helperListener = new UserPhotoUtil.UserPhotoListener() {

        @Override
        public void onEvent(int code, String id, int index, LinearLayout layout) {
            switch (code) {
                case 0:
                    friendAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 查询好友动列表
     */
    final void loadDongList() {
        ApiRequest.request(getActivity(), 1510, null, new RequestListener() {

            @Override
            public void onComplete(String response, int id) {
            }

            public void onComplete(InputStream stream) {

            }

            public void onError(YitoException e) {
                e.printStackTrace();
            }

            @Override
            public void onException(BaseException e, int id) {
                e.printStackTrace();
            }

            public void onMalformedURLException(MalformedURLException e) {
                e.printStackTrace();
            }

            @Override
            public void onCancel() {
            }
        }, false);
    }

    /**
     * 查询好友列表
     *
     * @param showAnimation
     */
    private void loadFriends(boolean showAnimation) {
        // showAnimation is passed on as the request's last argument. The response always goes to
        // handleFriendResponse with the cache write enabled.
        ApiRequest.request(getActivity(), 1512, null, new RequestListener() {

            @Override
            public void onComplete(String response, int id) {
                handleFriendResponse(response, true);
            }

            public void onComplete(InputStream stream) {
            }

            public void onError(YitoException e) {
                e.printStackTrace();
            }

            @Override
            public void onException(BaseException e, int id) {
                e.printStackTrace();
            }

            public void onMalformedURLException(MalformedURLException e) {
                e.printStackTrace();
            }

            @Override
            public void onCancel() {
            }
        }, showAnimation);
    }

    /**
     * Parses a nested generic type through a TypeToken. Each part of Data is applied only when
     * present, so a missing part keeps what the view already shows.
     */
    private void handleFriendResponse(String response, boolean useLocalCache) {
        JsonResponse<FriendDongListResponse<List<FriendDongEntity>, List<FriendEntity>>, Object> json = new Gson().fromJson(response, new TypeToken<JsonResponse<FriendDongListResponse<List<FriendDongEntity>, List<FriendEntity>>, Object>>() {
        }.getType());
        if (json.StatsCode == 200) {
            // A count of 0 leaves the label as it was. A count of 12 shows "12人".
            if (json.Data.FreeExpertCount != 0) {
                clubText.setText(new StringBuilder(String.valueOf(json.Data.FreeExpertCount)).append("人").toString());
            }
            if (json.Data.DongList != null) {
                // The public list is replaced even when it is empty. The adapter gets new data
                // only when the list has entries, so an empty list hides the divider and keeps the
                // rows shown before.
                dongList = json.Data.DongList;
                if (json.Data.DongList.size() > 0) {
                    publicFriendLine.setVisibility(View.VISIBLE);
                    publicAdapter.setData(json.Data.DongList);
                } else {
                    publicFriendLine.setVisibility(View.GONE);
                }
            }
            if (json.Data.FriendList != null) {
                friendList = json.Data.FriendList;
                // Collections.sort needs FriendEntity to be Comparable. Sorting must come before
                // buildIndexedList, which only compares neighbours, so an unsorted list would
                // repeat a letter's marker.
                Collections.sort(friendList);
                buildIndexedList();
                friendAdapter.setFriends(friendList);
                // json.Data.FriendList is the same list object as friendList, so after
                // buildIndexedList it already includes the marker entries.
                friendHelper.loadPhotos(json.Data.FriendList);

                if (useLocalCache) {
					/* 寫入緩存 */
                    MessageRecord record = new MessageRecord();
                    MessageDao dao = new MessageDao(getActivity());
                    // The first MessageRecord is replaced by this lookup. instanceof is false for
                    // null, so a missing record goes to the insert branch.
                    record = dao.findRecord(32, user.getUserId());
                    if (record instanceof MessageRecord) {
                        record.setType(32);
                        record.setOwnerId(user.getUserId());
                        record.setContent(response);
                        record.setSource("MsgFriendFragment");
                        record.setTime(DateUtil.now());
                        dao.updateRecord(record);
                    } else {
                        record = new MessageRecord();
                        record.setType(32);
                        record.setOwnerId(user.getUserId());
                        record.setContent(response);
                        record.setSource("MsgFriendFragment");
                        record.setTime(DateUtil.now());
                        dao.insertRecord(record);
                    }
                    // The DAO is closed after either branch.
                    dao.close();
                }
            }
        } else {
            if (NetworkUtil.isNetworkConnected(getActivity()) == false)
                return;
        }

    }


    /**
     * 获取好友信息
     *
     * @param friendId
     * @param friendType
     */
    private void fetchFriendInfo(int friendId, int friendType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("FriendUserId", friendId);
        params.put("FriendUserType", friendType);
        ApiRequest.request(getActivity(), 1505, params, new RequestListener() {

            @Override
            public void onComplete(String response, int id) {
                // Parsed as a raw JsonResponse because only StatsCode and Message are read.
                JsonResponse json = new Gson().fromJson(response, JsonResponse.class);
                if (json.StatsCode == 200) {
                    // On success the friend list is fetched again, and the cache is rewritten with
                    // it.
                    loadFriends(false);
                } else {
                    ToastUtil.showToast(getActivity(), json.Message);
                }
            }

            public void onComplete(InputStream stream) {

            }

            public void onError(YitoException e) {
                e.printStackTrace();
            }

            @Override
            public void onException(BaseException e, int id) {
                e.printStackTrace();
            }

            public void onMalformedURLException(MalformedURLException e) {
                e.printStackTrace();
            }

            @Override
            public void onCancel() {
            }
        }, false);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The header rows are subtracted to get the adapter index. Out-of-range indexes and
            // marker rows (FriendId -1) open nothing.
            int index = position - friendListView.getHeaderViewsCount();
            if (index < 0 || index >= friendAdapter.getCount() || friendAdapter.getItem(index).FriendId == -1) {
                return;
            }
            Bundle bd = new Bundle();
            bd.putString("Uid", friendAdapter.getItem(index).UID);
            bd.putInt("UserId", friendAdapter.getItem(index).FriendId);
            bd.putInt("UserType", friendAdapter.getItem(index).FriendUserType);
            ToastUtil.openFriendPage(getActivity(), bd);
        }
    };

    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows hold no friend; the press is still consumed, so no click follows.
            if (position < friendListView.getHeaderViewsCount()) {
                return true;
            }
            // Stored without the header offset, matching the adapter index the dialog callback
            // uses.
            lastSelectedPosition = position - friendListView.getHeaderViewsCount();
            deleteDialog.show();
            return true;
        }
    };

    private AdapterView.OnItemClickListener publicItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The size check skips positions past the end of dongList, and the static list may
            // have been replaced since the rows were drawn.
            if (dongList != null && dongList.size() > position) {
                Bundle bd = new Bundle();
                bd.putString("BlogId", dongList.get(position).BlogId);
                bd.putInt("OwnerUserId", dongList.get(position).DongId);
                bd.putInt("OwnerUserType", dongList.get(position).DongType);
                ToastUtil.openDongPage(getActivity(), bd);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.hideEmptyView();
                    break;
                case 1:
                    ToastUtil.showEmptyView(rootView, R.drawable.search_empty_view);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == newFriendLayout) {
            // Logs a statistics event before opening the new-friend page.
            StatService.onEvent(getActivity(), "1015", "pass", 1);
            ToastUtil.openNewFriendPage(getActivity());
        } else if (v == expertLayout) {
            ToastUtil.openExpertPage(getActivity());
        }
    }

    /**
     * Any character outside ASCII letters, digits and the CJK range U+4E00 to U+9FA5 counts as
     * invalid. "李a1" passes, but "li ming" fails because of its space.
     */
    private String invalidCharRegex = "[^a-zA-Z0-9\u4E00-\u9FA5]";

    /**
     * 根据关键字过滤好友。
     *
     * @param keyword
     */
    public void filterFriends(String keyword) {
        // Does nothing until the view, and with it the adapter, has been built.
        if (friendAdapter == null)
            return;

        Pattern pattern = Pattern.compile(invalidCharRegex);
        Matcher matcher = pattern.matcher(keyword);
        // Rejected input shows a toast and closes any loading dialog, and the current list stays
        // as it is.
        if (matcher.find()) {
            ToastUtil.showToast(getActivity(), "关键字不能有特殊字符");
            dismissLoadingDialog();
            return;
        }

        // Cleared before the empty check, so an empty friend list leaves an empty adapter.
        filteredFriends.clear();
        friendAdapter.clearItems();

        if (friendList == null || friendList.size() <= 0) {
            return;
        }
        // The check above admits only letters, digits and CJK characters, so the keyword carries
        // no regex metacharacters and matches literally, ignoring case. For example, "an" matches
        // "Anna" and "Dan" but never a marker's empty name. An empty keyword matches every entry,
        // including markers.
        pattern = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE);
        for (int i = 0; i < friendList.size(); i++) {
            matcher = pattern.matcher(friendList.get(i).FriendName);
            if (matcher.find()) {
                filteredFriends.add(friendList.get(i));
            }
        }
        friendAdapter.addItems(filteredFriends);
        if (filteredFriends.size() > 0) {
            uiHandler.sendEmptyMessage(0);
        } else {
            uiHandler.sendEmptyMessage(1);
        }
        // While filtered, the side bar, header and pull-to-refresh are turned off, because letter
        // jumps and header offsets would not fit the subset.
        sideBar.setVisibility(View.GONE);
        friendListView.removeHeaderView(headerView);
        friendListView.setPullRefreshEnable(false);
    }

    /**
     * 还原好友列表，即：取消过滤。
     */
    public void restoreFriendList() {
        if (!isAdded() || friendAdapter == null) {
            return;
        }
        // Removing first means the header appears exactly once, whether or not filterFriends took
        // it out.
        friendListView.removeHeaderView(headerView);
        friendListView.addHeaderView(headerView);

        filteredFriends.clear();
        friendAdapter.clearItems();
        // The full list goes back in, including marker entries, so the letter groups return.
        friendAdapter.addItems(friendList);
        if (friendList.size() > 0) {
            uiHandler.sendEmptyMessage(0);
        } else {
            uiHandler.sendEmptyMessage(1);
        }
        sideBar.setVisibility(View.VISIBLE);
        friendListView.setPullRefreshEnable(true);
    }

    /**
     * 建立索引列表
     */
    private void buildIndexedList() {
        // Needs friendList sorted by Pyszm. A marker (FriendId -1, empty name, group letter) is
        // put before the first entry and wherever the letter changes. For example, Pyszm A, A, B
        // gives [marker A, A1, A2, marker B, B1]. An empty list skips both parts and stays empty.
        FriendEntity friend;

        List<FriendEntity> newFriendList = new ArrayList<>();
        if (friendList.size() != 0) {
            friend = new FriendEntity();
            friend.FriendId = -1;
            friend.FriendName = "";
            friend.Pyszm = friendList.get(0).Pyszm;
            newFriendList.add(friend);
            newFriendList.add(friendList.get(0));
        }
        for (int i = 0; i < friendList.size() - 1; i++) {
            if (friendList.get(i).Pyszm.equals(friendList.get(i + 1).Pyszm)) {
                newFriendList.add(friendList.get(i + 1));
            } else {
                friend = new FriendEntity();
                friend.Pyszm = friendList.get(i + 1).Pyszm;
                friend.FriendId = -1;
                friend.FriendName = "";
                newFriendList.add(friend);
                newFriendList.add(friendList.get(i + 1));
            }
        }
        // Refilled in place, so every holder of this list object, such as json.Data.FriendList,
        // sees the grouped contents.
        friendList.clear();
        friendList.addAll(newFriendList);
    }
}
