/*
 * Lists one category of followed circle posts in a load-more list, 20 per request; the category
 * comes from the ConcertType argument. The first page is requested 500 ms after the fragment first
 * becomes visible with a logged-in user. Load-more raises pageIndex and appends to circleList,
 * while a first-page response replaces circleList and is cached per user and category through
 * MessageDao. refreshHandler ends the list's loading states after each response or failure. A
 * broadcast from the details screen either patches counts on a matching post or, after a delete,
 * cuts the list back to a page boundary and reloads from there.
 */
package com.dortavel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseFragment;
import com.dortavel.bean.MessageRecord;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dao.MessageDao;
import com.dortavel.dongdong.DongCircleDetailsActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.ApiRequest;
import com.dortavel.module.CircleListAdapter;
import com.dortavel.utils.DateUtil;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserManager;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 我的关注
 */
public class MyAttentionChildFragment extends BaseFragment
{

    /**
     * Set only on the first onCreateView; later calls reuse this view tree, so the list, adapter
     * and loaded data survive when the view is rebuilt.
     */
    private View rootView;
    /**
     * Message codes: 1 ends refresh and load-more and warns when offline; 2 carries the loaded
     * page and, if its obj is null, turns load-more off without ending the loading states.
     */
    private Handler refreshHandler;
    private View headerView;
    private LinearLayout emptyLayout;
    private LinearLayout emptyAttentionLayout;
    /**
     * Backs the adapter. It is replaced by a first-page response and appended to by load-more. The
     * delete handling in DetailsReceiver assumes every page holds 20 entries.
     */
    List<DongDongCircleEntity> circleList;
    PullToRefreshListView listView;
    CircleListAdapter adapter;
    private DetailsReceiver receiver;
    //分页索引
    int pageIndex = 0;
    //1、刷新  2、加载更多
    private int loadMode = 1;
    /**
     * Cleared when the first delayed load is scheduled, so later visibility changes never schedule
     * another one.
     */
    private boolean pendingRefresh = true;

    //类型
    int concertType = 0;

    public UserManager accountHelper;
    /**
     * Read once when the view is first built; its user id is part of the cache key for the first
     * page.
     */
    public UserInfo2 userProfile;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment, not just its view.
        receiver = new DetailsReceiver();
        IntentFilter filter = new IntentFilter("action_dong_circle_details");
        getActivity().registerReceiver(receiver, filter);

        // getArguments() must not be null here; the value defaults to 0 when the key is absent.
        concertType = getArguments().getInt("ConcertType", 0);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * 删除、收藏后刷新动态列表
     */
    class DetailsReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("action_dong_circle_details"))
            {
                LogUtil.info("MyAttentionChildFragment", "刷新我的咚圈");
                boolean isDelete = intent.getBooleanExtra("IsDelete", false);
                int commentCount = intent.getIntExtra("CommentCount", 0);
                int collectCount = intent.getIntExtra("CollectCount", 0);
                int circleId = intent.getIntExtra("CircleId", 0);
                boolean isCollect = intent.getBooleanExtra("IsCollect", false);
                int zanCount = intent.getIntExtra("ZanCount", 0);
                boolean isZan = intent.getBooleanExtra("IsZan", false);

                // When isDelete is true but circleList is null, control goes to the else branch,
                // whose own null check then does nothing.
                if (isDelete && circleList != null)
                {
                    boolean exist = false;
                    Iterator<DongDongCircleEntity> iterator = circleList.iterator();
                    while (iterator.hasNext())
                    {
                        DongDongCircleEntity temp = iterator.next();
                        // Only the first post with this id is removed, because the loop breaks
                        // there.
                        if (temp != null && temp.CircleId == circleId)
                        {
                            iterator.remove();
                            exist = true;
                            break;
                        }
                    }
                    if (exist)
                    {
                        // Finds the page that now holds the last post, using the size after
                        // removal. With 45 posts, 44 remain and (44 - 1) / 20 = 2, so the list
                        // keeps 40 entries and page 2 is fetched again and appended. With 20
                        // posts, 19 remain and 18 / 20 = 0, so the first page is reloaded. An
                        // emptied list gives -1 / 20, which Java truncates to 0.
                        int pageCount = (circleList.size() - 1) / 20;
                        //之前是第一页
                        if (pageCount == 0)
                        {
                            circleList.clear();
                            adapter.notifyDataSetChanged();
                            pageIndex = 0;
                            // Mode 1 makes handleResponse replace the list and rewrite the cache
                            // rather than append.
                            loadData(1);
                        }
                        else
                        {
                            // The field now refers to a subList view of the first pageCount * 20
                            // entries, and the load-more response for page pageCount is appended
                            // to it.
                            circleList = circleList.subList(0, pageCount * 20);
                            adapter.notifyDataSetChanged();
                            pageIndex = pageCount;
                            loadData(2);
                        }
                    }
                }
                else
                {
                    if (circleList != null)
                    {
                        // Copies the counts and flags from the details screen onto every post with
                        // this id and notifies the adapter once per match.
                        for (int i = 0; i < circleList.size(); i++)
                        {
                            if (circleList.get(i).CircleId == circleId)
                            {
                                circleList.get(i).CollectCount = collectCount;
                                circleList.get(i).CommentCount = commentCount;
                                circleList.get(i).IsCollect = isCollect;
                                circleList.get(i).IsZan = isZan;
                                circleList.get(i).ZanCount = zanCount;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Detaches the kept view from its old parent before returning it, because Android refuses
        // to add a view that already has a parent.
        if (rootView != null)
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
            {
                parent.removeView(rootView);
            }
        }
        else
        {
            rootView = inflater.inflate(R.layout.fragment_mydongcircle, container, false);
            accountHelper = new UserManager(getActivity());
            userProfile = accountHelper.getUser();
            initViews();
        }
        return rootView;
    }

    private void initViews()
    {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_dong_circle_list);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.include_dongcircle_square_newhot_header, null);
        emptyLayout = (LinearLayout) headerView.findViewById(R.id.llyt_empty);
        emptyAttentionLayout = (LinearLayout) headerView.findViewById(R.id.llyt_empty_attention);

        circleList = new ArrayList<DongDongCircleEntity>();
        dataLoader = new UserPhotoUtil(getActivity(), dataListener);
        adapter = new CircleListAdapter(this, circleList, dataLoader);

        listView.addHeaderView(headerView);
        // Pull-down refresh is off; only load-more and the code-driven first-page loads fetch
        // data.
        listView.setPullRefreshEnable(false);
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        listView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                DongDongCircleEntity item = (DongDongCircleEntity) parent.getItemAtPosition(position);
                if (item != null)
                {
                    Intent intent = new Intent(getActivity(), DongCircleDetailsActivity.class);
                    intent.putExtra("CircleId", item.CircleId);
                    intent.putExtra("IsZan", item.IsZan);
                    intent.putExtra("ZanCount", item.ZanCount);
                    intent.putExtra("IsCollect", item.IsCollect);
                    intent.putExtra("CollectCount", item.CollectCount);
                    getActivity().startActivity(intent);
                }
            }
        });

        listView.setOnItemLongClickListener(new OnItemLongClickListener()
        {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // Returning true consumes long presses, so nothing else handles them.
                return true;
            }
        });

        listView.setmListViewListener(new PullToRefreshListView.RefreshLoadListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh restarts at page 0; load-more raises the index before loading, and
                // onException undoes that raise if the request fails.
                pageIndex = 0;
                loadData(1);
            }

            @Override
            public void onLoadMore()
            {
                pageIndex++;
                loadData(2);
            }
        });

        // If there is no connection while the view is being built, load-more starts disabled.
        if (!NetworkUtil.isConnected(getActivity()))
        {
            listView.setPullLoadEnable(false);
        }

        refreshHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Case 1 has no early exit, so it always ends with both loading states stopped
                    // below.
                    case 1:
                        //无网络状态提示
                        if (!NetworkUtil.isConnected(getActivity()))
                        {
                            ToastUtil.show((Context) getActivity(), "当前无网络状态");
                        }
                        break;
                    case 2:
                        // A null page turns load-more off and returns before the loading states
                        // are stopped.
                        if (msg.obj == null)
                        {
                            listView.setPullLoadEnable(false);
                            return;
                        }
                }
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        };
    }

    private void loadData(int mode)
    {
        // Skips the request when the fragment is not attached, because getActivity() would have no
        // activity to pass.
        if (isAdded())
        {
            loadMode = mode;
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("CategoryId", concertType);
            args.put("PageIndex", pageIndex);
            args.put("PageSize", 20);
            // The final argument is true for every page after the first.
            ApiRequest.request(getActivity(), 82800, args, requestListener, pageIndex != 0);
        }
    }

    private RequestListener requestListener = new RequestListener()
    {

        @Override
        public void onComplete(final String response, int method)
        {
            handleResponse(response);
        }

        @Override
        public void onException(BaseException e, int method)
        {
            // Undoes the increment from onLoadMore so the next load-more asks for the same page
            // again.
            if (loadMode == 2)
            {
                pageIndex--;
            }
            Message message = Message.obtain();
            message.what = 1;
            refreshHandler.sendMessage(message);
        }
    };

    private void handleResponse(String response)
    {
        JsonResponse<List<DongDongCircleEntity>, Object> jResponse = new Gson().fromJson(response, new TypeToken<JsonResponse<List<DongDongCircleEntity>, Object>>()
        {
        }.getType());
        // Responses that arrive after the fragment is detached fall to the else branch, where its
        // own isAdded check makes them do nothing.
        if (jResponse.StatsCode == 200 && isAdded())
        {
            if (jResponse.Data != null)
            {
                if (loadMode == 1)
                {
                    // An empty first page shows the empty layout; the followed-empty layout stays
                    // hidden either way.
                    if (jResponse.Data.size() == 0)
                    {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyAttentionLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        emptyLayout.setVisibility(View.GONE);
                        emptyAttentionLayout.setVisibility(View.GONE);
                    }

                    //这里是获取第一页数据，会刷新，可以直接赋值
                    circleList = jResponse.Data;
                    //缓存数据
                    String lastTime = DateUtil.getCurrentTime();
                    MessageRecord messageRecord = new MessageRecord();
                    MessageDao messageDao = new MessageDao(getActivity());
                    // The cache key combines the category offset by 1000 with the user id; for
                    // example ConcertType 3 is stored under type 1003.
                    messageRecord = messageDao.query(concertType + 1000, userProfile.getUserId());//"parseSquareMessage"
                    // instanceof is false for null, so this updates an existing record and
                    // otherwise inserts a new one.
                    if (messageRecord instanceof MessageRecord)
                    {
                        messageRecord.setType(concertType + 1000);
                        messageRecord.setUserId(userProfile.getUserId());
                        messageRecord.setContent(response);
                        messageRecord.setParseMethod("parseSquareMessage");
                        messageRecord.setUpdateTime(lastTime);
                        messageDao.update(messageRecord);
                    }
                    else
                    {
                        MessageRecord newMessageRecord = new MessageRecord();
                        newMessageRecord.setType(concertType + 1000);
                        newMessageRecord.setUserId(userProfile.getUserId());
                        newMessageRecord.setContent(response);
                        newMessageRecord.setParseMethod("parseSquareMessage");
                        newMessageRecord.setUpdateTime(lastTime);
                        messageDao.insert(newMessageRecord);
                    }
                    messageDao.close();
                }
                else if (loadMode == 2)
                {
                    // Load-more appends the new page to whatever circleList currently refers to,
                    // including a subList view left by a delete.
                    circleList.addAll(jResponse.Data);
                }

                // The page list is sent to the handler 1000 ms later as message 2; it is non-null
                // here, so that message stops both loading states again.
                Message delayMessage = Message.obtain();
                delayMessage.what = 2;
                delayMessage.obj = jResponse.Data;
                refreshHandler.sendMessageDelayed(delayMessage, 1000);
                adapter.setList(circleList);
                // Message 1 stops the loading states right away instead of waiting for the delayed
                // message.
                refreshHandler.sendEmptyMessage(1);
            }
            else
            {
                // With no data, only refresh is stopped and load-more is turned off.
                listView.stopRefresh();
                listView.setPullLoadEnable(false);
            }
        }
        else
        {
            if (isAdded())
            {
                // Any status other than 200 shows the server's message and disables load-more.
                ToastUtil.show((Context) getActivity(), jResponse.Message);
                listView.stopRefresh();
                listView.setPullLoadEnable(false);
            }
        }
    }

    public UserPhotoUtil dataLoader;
    private UserPhotoUtil.UserPhotoListener dataListener = new UserPhotoUtil.UserPhotoListener()
    {

        @Override
        public void onImgComplete(Bitmap bitmap)
        {
        }

        @Override
        public void onImgComplete(Bitmap bitmap, String tag)
        {
            // The avatar is found by its tag, so a row scrolled out of view or reused for another
            // post gets no image.
            ImageView avatarView = (ImageView) listView.findViewWithTag(tag);
            if (avatarView != null)
            {
                if (bitmap != null)
                {
                    avatarView.setImageBitmap(bitmap);
                }
                else
                {
                    // A failed load shows the default small avatar instead of leaving the old
                    // image.
                    avatarView.setImageResource(R.drawable.userphoto_default_small);
                }
            }

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            // Loads only for a user with a non-empty token; otherwise pendingRefresh stays true
            // and the next visible call tries again.
            if (!StringUtils.isEmpty(new UserManager(getActivity()).getUser().getToken()))
            {
                if (pendingRefresh)
                {
                    pendingRefresh = false;
                    // 延迟加载第一页
                    new Handler()
                    {
                        @Override
                        public void handleMessage(Message msg)
                        {
                            if (msg.what == 3)
                            {
                                loadData(1);
                            }
                        }
                    }.sendEmptyMessageDelayed(3, 500);
                }
            }
        }
    }
}
