/*
 * Runs a search screen with four modes held in searchType: 0 is a combined page, 1 is users, 2 is
 * topics and 3 is circle posts found by keyword. Pressing Enter, picking a mode or pulling a list
 * first resets or advances that mode's page index and refresh flag, then search() checks the typed
 * key and sends the query with the shared listener. The listener's 831 branch either replaces or
 * extends the mode's list and uses the list size to decide whether more pages can load. With no
 * key, user mode shows default users for the chosen category instead; these are cached per
 * category and fetched under request 830. Keyword results also get detail updates merged in
 * through request 832.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.SearchCircleContentEntity;
import com.dortavel.entity.SearchUserEntity;
import com.dortavel.entity.TopicSearchEntity;
import com.dortavel.entity.UserEntity;
import com.dortavel.utils.AttentionHelper;
import com.dortavel.util.LogUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.module.CircleListAdapter;
import com.dortavel.module.DefaultUserAdapter;
import com.dortavel.module.TopicSearchAdapter2;
import com.dortavel.module.UserSearchAdapter;
import com.dortavel.widget.ListViewForScrollView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 搜索界面 */
public class SearchActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Page size sent with every search. The end-of-list checks in the listener compare against a
     * literal 20, so both values must change together.
     */
    public static final int PAGESIZE = 20;
    SearchActivity mContext = this;
    private static final String TAG = "SearchActivity";
    private EditText et_search_key;
    TextView tv_search_type;
    private LinearLayout llyt_sear_tips;
    FrameLayout fragment_search_topic_empty;
    FrameLayout fragment_search_all_empty;
    FrameLayout fragment_search_user_empty;
    FrameLayout fragment_search_user;
    ListViewForScrollView lvfs_topics;
    public LinkedList<TopicSearchEntity> topicInfoWithNoKey;
    public LinkedList<TopicSearchEntity> topicInfoWithKey;
    public List<TopicSearchEntity> topicInfoEntitys;
    private PopupWindow popupWindow;
    /**
     * Current page for each search mode, indexed by searchType (0 all, 1 user, 2 topic, 3
     * keyword). It is reset to 0 on refresh, raised before a load-more request and lowered again
     * in onException if that request fails.
     */
    public int[] pageIndexs = new int[4];
    /**
     * Per-mode flag read when a search result arrives: true replaces the mode's list and false
     * appends the new page to it. Every mode starts in replace state, so the first page always
     * replaces.
     */
    public boolean[] isRefresh = new boolean[] { true, true, true, true };

    TopicSearchAdapter2 mAdapterTopic;

    /**
     * Posts the delayed adapter refresh (action) after combined results arrive; it is created on
     * the activity's thread, so action runs there.
     */
    Handler mHandler = new Handler();
    PullToRefreshListView plv_topics, plv_users, plv_key_list, plv_users_list;
    FrameLayout fragment_search_key, fragment_search_all;
    ListViewForScrollView lvfs_users;

    TopicSearchAdapter2 topicSearchAdapterForAll;
    List<TopicSearchEntity> topicSearchEntitiesForAll;
    UserSearchAdapter userAdapterForAll;
    List<SearchUserEntity> userEntitiesForAll;
    View llyt_empty_topic, view_key_empty;

    List<SearchUserEntity> userCircleInfoEntities;
    UserSearchAdapter userAdapter;
    /**
     * Starts as an empty list so the combined-page circle adapter receives a list when it is
     * built; the 831 branch later swaps in the server's list through setData.
     */
    List<DongDongCircleEntity> dongCircleEntitiesForAll = new ArrayList<DongDongCircleEntity>();
    /**
     * Null until the first keyword result arrives. The keyword adapter is built with this null
     * reference and only gets data through setData, and the 832 merge edits this list in place.
     */
    List<DongDongCircleEntity> dongCircleEntities;
    CircleListAdapter dongCircleAdapter, dongCircleAdapterForAll;
    ListViewForScrollView lvfs_dong;
    View view_user_empty;
    View view_all_empty;

    DefaultUserAdapter defaultUserAdapter;
    RadioButton rbtn_official_num;
    RadioButton rbtn_taofanggor;
    RadioButton rbtn_consult;
    private RadioGroup rg_types;
    /**
     * Per-category caches for the default user list. Null means the category has not been fetched
     * yet, and getUserList uses that to decide whether to send a request.
     */
    List<UserEntity> officalUsers;
    List<UserEntity> taofangUsers;
    List<UserEntity> expertUsers;
    /**
     * Sends both the search requests and the default-user requests; each reply comes back through
     * listener.
     */
    private AttentionHelper searchHelper;
    View view_default_user_empty;
    private InputMethodManager imm;
    /**
     * searchType picks the active mode and is also the index into pageIndexs and isRefresh. single
     * counts Enter events, so only every second event starts a search.
     */
    int searchType, single;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before initUI looks up views, and initUI must finish before
        // initData, because initData calls updateContentView, which uses the panels and lists
        // found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initUI();
        initData();
    }

    private void initUI()
    {
        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(this);
        et_search_key = (EditText) findViewById(R.id.et_search_key);
        et_search_key.setOnKeyListener(keyListener);
        tv_search_type = (TextView) findViewById(R.id.tv_search_type);
        tv_search_type.setOnClickListener(this);
        // The photo helper is created before initContentView because both circle adapters built
        // there receive it; building it later would hand them null.
        mUserPhotoUtil = new UserPhotoUtil(mContext, mGetUserPhotoListener);
        initPopuWindow();
        initContentView();
    }

    /**
     * Looks up the four top-level panels that updateContentView toggles, then builds each mode's
     * list and adapter.
     */
    private void initContentView()
    {
        fragment_search_all_empty = (FrameLayout) findViewById(R.id.fragment_search_all_empty);
        fragment_search_user_empty = (FrameLayout) findViewById(R.id.fragment_search_user_empty);
        fragment_search_topic_empty = (FrameLayout) findViewById(R.id.fragment_search_topic_empty);
        fragment_search_user = (FrameLayout) findViewById(R.id.fragment_search_user);
        initUserView();
        initTopicView();
        initUserList();
        initAllView();
        initKeyWordView();
    }

    /**
     * Builds the combined page: three short lists for users, topics and circle posts. All three
     * use the activity-wide item listener, which treats each list's header as position 0 and its
     * "more" footer as position count + 1.
     */
    private void initAllView()
    {
        TextView tv_user = (TextView) findViewById(R.id.tv_user);
        TextView tv_topic = (TextView) findViewById(R.id.tv_topic);
        TextView tv_dong = (TextView) findViewById(R.id.tv_dong);
        tv_user.setOnClickListener(this);
        tv_topic.setOnClickListener(this);
        tv_dong.setOnClickListener(this);
        llyt_sear_tips = (LinearLayout) findViewById(R.id.llyt_sear_tips);
        fragment_search_all = (FrameLayout) findViewById(R.id.fragment_search_all);
        lvfs_users = (ListViewForScrollView) findViewById(R.id.lvfs_users);
        lvfs_topics = (ListViewForScrollView) findViewById(R.id.lvfs_topics);
        lvfs_dong = (ListViewForScrollView) findViewById(R.id.lvfs_dong);
        view_all_empty = findViewById(R.id.view_all_empty);
        userAdapterForAll = new UserSearchAdapter(mContext);
        lvfs_users.setAdapter(userAdapterForAll);
        topicSearchAdapterForAll = new TopicSearchAdapter2(mContext);
        lvfs_topics.setAdapter(topicSearchAdapterForAll);
        dongCircleAdapterForAll = new CircleListAdapter(mContext, dongCircleEntitiesForAll, mUserPhotoUtil);
        lvfs_dong.setAdapter(dongCircleAdapterForAll);
        lvfs_users.setOnItemClickListener(onItemClickListener);
        lvfs_topics.setOnItemClickListener(onItemClickListener);
        lvfs_dong.setOnItemClickListener(onItemClickListener);
    }

    /** 全部页展示ListView视图 */
    private void showListInAllPage()
    {
        // Only lists that are currently visible get a header and footer. Their adapters are then
        // notified 200 ms later through action.
        if (lvfs_users.getVisibility() == View.VISIBLE) addExtraView(lvfs_users);
        if (lvfs_topics.getVisibility() == View.VISIBLE) addExtraView(lvfs_topics);
        if (lvfs_dong.getVisibility() == View.VISIBLE) addExtraView(lvfs_dong);
        mHandler.postDelayed(action, 200);
    }

    @SuppressLint("InflateParams")
    final void addExtraView(ListView lvfs)
    {
        // The strings stay empty for any other list id, so the header and footer would show no
        // text.
        String headViewStr = "", footerViewStr = "";
        switch (lvfs.getId())
        {
            case R.id.lvfs_users:
                headViewStr = "相关用户";
                footerViewStr = "更多";
                break;
            case R.id.lvfs_topics:
                headViewStr = "相关话题";
                footerViewStr = "更多热门话题";
                break;
            case R.id.lvfs_dong:
                headViewStr = "相关咚文";
                footerViewStr = "更多咚文";
                break;
        }
        // A header placed before the items shifts positions: the header is position 0, item i is
        // at i + 1 and the footer is at count + 1. The item listener relies on this.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.view_searchlist_head, null);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(layoutParams);
        ((TextView) headView.findViewById(R.id.tv_toptitle)).setText(headViewStr);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.view_search_footer, null);
        footerView.setLayoutParams(layoutParams);
        ((TextView) footerView.findViewById(R.id.tv_search_footer)).setText(footerViewStr);
        // The tags record that a header or footer was already added, so a second call does not
        // stack another row. Because the tags are then overwritten with the newly inflated views,
        // a later call only replaces the tags and leaves the list's rows as they are.
        if (lvfs.getTag(R.id.tag_head) == null)
            lvfs.addHeaderView(headView);
        if (lvfs.getTag(R.id.tag_footer) == null)
            lvfs.addFooterView(footerView);
        lvfs.setTag(R.id.tag_head, headView);
        lvfs.setTag(R.id.tag_footer, footerView);
    }

    private void initKeyWordView()
    {
        fragment_search_key = (FrameLayout) findViewById(R.id.fragment_search_key);
        view_key_empty = findViewById(R.id.view_key_empty);
        plv_key_list = (PullToRefreshListView) findViewById(R.id.plv_key_list);
        // dongCircleEntities is still null at this point; results reach the adapter later through
        // setData in the listener.
        dongCircleAdapter = new CircleListAdapter(mContext, dongCircleEntities, mUserPhotoUtil, false);
        plv_key_list.setAdapter(dongCircleAdapter);
        plv_key_list.setOnItemClickListener(onItemClickListener);
        // Pull to refresh restarts keyword mode at page 0, but only when a key is present. Load
        // more switches keyword mode to append and asks for the next page.
        plv_key_list.setmListViewListener(new PullToRefreshListView.RefreshLoadListener()
        {
            @Override
            public void onRefresh()
            {
                refreshKeyWord();
            }

            @Override
            public void onLoadMore()
            {
                // The flag and the page increment must be set before search(), which reads
                // pageIndexs[searchType] when it builds the request. A failed request undoes the
                // increment in onException.
                isRefresh[3] = false;
                pageIndexs[3]++;
                search();
            }
        });
    }

    private void initUserList()
    {
        plv_users_list = (PullToRefreshListView) findViewById(R.id.plv_users_list);
        // Footer dividers are off, so no divider line is drawn above the list's footer row.
        plv_users_list.setFooterDividersEnabled(false);
        view_user_empty = findViewById(R.id.view_user_empty);
        userAdapter = new UserSearchAdapter(mContext);
        plv_users_list.setAdapter(userAdapter);
        plv_users_list.setmListViewListener(new PullToRefreshListView.RefreshLoadListener()
        {
            @Override
            public void onRefresh()
            {
                refreshUser();
            }

            @Override
            public void onLoadMore()
            {
                // Load more for the user results marks append mode and moves to the next page
                // before searching. The listener then appends the page to userCircleInfoEntities.
                isRefresh[1] = false;
                pageIndexs[1]++;
                search();
            }
        });
        plv_users_list.setOnItemClickListener(onItemClickListener);
    }

    private void initTopicView()
    {
        plv_topics = (PullToRefreshListView) findViewById(R.id.plv_topics);
        plv_topics.setFooterDividersEnabled(false);
        llyt_empty_topic = findViewById(R.id.llyt_empty);
        mAdapterTopic = new TopicSearchAdapter2(mContext);
        plv_topics.setAdapter(mAdapterTopic);
        plv_topics.setmListViewListener(new PullToRefreshListView.RefreshLoadListener()
        {
            @Override
            public void onRefresh()
            {
                refreshTopic();
            }

            @Override
            public void onLoadMore()
            {
                // Topic load more uses searchType as the index, which is 2 whenever the topic
                // panel is showing.
                pageIndexs[searchType]++;
                isRefresh[searchType] = false;
                search();
            }
        });
        plv_topics.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
            {
                // Position 0 is not an item, so row n maps to adapter index n - 1. A null topic at
                // that index is ignored rather than opened.
                if (position >= 1)
                {
                    TopicSearchEntity topicSearchEntity = mAdapterTopic.getTopic(position - 1);
                    if (topicSearchEntity != null)
                        ToastUtil.openTopic(mContext, topicSearchEntity.TopicName, topicSearchEntity.TopicId);
                }
            }
        });
    }

    /**
     * The text is trimmed first, so a key made only of spaces counts as no key. Every refresh
     * helper and panel choice depends on this check.
     */
    final boolean hasKey()
    {
        return !TextUtils.isEmpty(et_search_key.getText().toString().trim());
    }

    /**
     * Sets up the default user list shown in user mode when there is no key. Its list has pull
     * refresh and load disabled, and the first radio button is highlighted to match UserCategory's
     * starting value of 1.
     */
    private void initUserView()
    {
        view_default_user_empty = findViewById(R.id.view_default_user_empty);
        rbtn_official_num = (RadioButton) findViewById(R.id.rbtn_official_num);
        rbtn_taofanggor = (RadioButton) findViewById(R.id.rbtn_taofanggor);
        rbtn_consult = (RadioButton) findViewById(R.id.rbtn_consult);
        rg_types = (RadioGroup) findViewById(R.id.rg_types);
        rg_types.setOnCheckedChangeListener(checkedChangeListener);
        defaultUserAdapter = new DefaultUserAdapter(mContext);
        plv_users = (PullToRefreshListView) findViewById(R.id.plv_users);
        plv_users.setFooterDividersEnabled(false);
        plv_users.setAdapter(defaultUserAdapter);
        // Load more stays off here; getUserList turns it on while a request is pending, and the
        // 830 branch turns it off again.
        plv_users.setPullLoadEnable(false);
        plv_users.setPullRefreshEnable(false);
        plv_users.setOnItemClickListener(onItemClickListener);
        updateRadioBg(rbtn_official_num);

    }

    /**
     * Recolors every RadioButton child of the group: the given button gets the checked color and
     * all others get the normal color. Children that are not RadioButtons keep their background.
     */
    final void updateRadioBg(RadioButton currentRadioButton)
    {
        int count = rg_types.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View item = rg_types.getChildAt(i);
            if (item instanceof RadioButton)
                if (item == currentRadioButton)
                    item.setBackgroundColor(getResources().getColor(R.color.search_type_user_checked));
                else item.setBackgroundColor(getResources().getColor(R.color.search_type_user_nor));
        }
    }

    private void initData()
    {
        searchHelper = new AttentionHelper();
        // The mode comes from the launching intent's "searchType" extra and defaults to 0, the
        // combined page. The label follows the same four values, and any other value shows the
        // combined label while updateContentView changes nothing.
        searchType = getIntent().getIntExtra("searchType", 0);
        tv_search_type.setText(searchType == 1 ? getResources().getString(R.string.search_user) : searchType == 2 ? getResources().getString(R.string.search_topicc)
                : searchType == 3 ? getResources().getString(R.string.search_key_word) : getResources().getString(R.string.search_all));
        updateContentView();
    }

    /**
     * Shows the current mode's panel, hides the others, then starts that mode's first page.
     * Without a key, the combined, topic and keyword modes show the shared empty panel, while user
     * mode shows fragment_search_user_empty and refreshUser falls back to the category list.
     */
    final void updateContentView()
    {
        switch (searchType)
        {
            case 0:
                if (hasKey())
                {
                    fragment_search_all_empty.setVisibility(View.GONE);
                    fragment_search_all.setVisibility(View.VISIBLE);
                }
                else
                {
                    fragment_search_all_empty.setVisibility(View.VISIBLE);
                    fragment_search_all.setVisibility(View.GONE);
                    // The search tips are shown only in combined mode without a key; topic and
                    // keyword modes hide them on their empty panel.
                    llyt_sear_tips.setVisibility(View.VISIBLE);
                }
                fragment_search_topic_empty.setVisibility(View.GONE);
                fragment_search_user_empty.setVisibility(View.GONE);
                fragment_search_user.setVisibility(View.GONE);
                fragment_search_key.setVisibility(View.GONE);
                // refreshAll sends nothing when the field is empty, so the keyless combined page
                // just shows its empty panel.
                refreshAll();
                break;
            case 1:
                fragment_search_all_empty.setVisibility(View.GONE);
                fragment_search_topic_empty.setVisibility(View.GONE);
                fragment_search_key.setVisibility(View.GONE);
                fragment_search_all.setVisibility(View.GONE);
                if (hasKey())
                {
                    fragment_search_user_empty.setVisibility(View.GONE);
                    fragment_search_user.setVisibility(View.VISIBLE);
                }
                else
                {
                    fragment_search_user_empty.setVisibility(View.VISIBLE);
                    fragment_search_user.setVisibility(View.GONE);
                }
                refreshUser();
                break;
            case 2:
                fragment_search_user_empty.setVisibility(View.GONE);
                fragment_search_user.setVisibility(View.GONE);
                fragment_search_key.setVisibility(View.GONE);
                fragment_search_all.setVisibility(View.GONE);
                if (hasKey())
                {
                    fragment_search_all_empty.setVisibility(View.GONE);
                    // With a key, topic mode shows its panel and searches. Without one, no request
                    // is made here.
                    fragment_search_topic_empty.setVisibility(View.VISIBLE);
                    refreshTopic();
                }
                else
                {
                    fragment_search_all_empty.setVisibility(View.VISIBLE);
                    fragment_search_topic_empty.setVisibility(View.GONE);
                    llyt_sear_tips.setVisibility(View.GONE);
                }
                break;
            case 3:
                fragment_search_topic_empty.setVisibility(View.GONE);
                fragment_search_user_empty.setVisibility(View.GONE);
                fragment_search_user.setVisibility(View.GONE);
                fragment_search_all.setVisibility(View.GONE);
                if (hasKey())
                {
                    fragment_search_all_empty.setVisibility(View.GONE);
                    fragment_search_key.setVisibility(View.VISIBLE);
                    refreshKeyWord();
                }
                else
                {
                    fragment_search_all_empty.setVisibility(View.VISIBLE);
                    fragment_search_key.setVisibility(View.GONE);
                    llyt_sear_tips.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * The refresh helpers reset a mode's page to 0 and set replace mode before searching. This one
     * and refreshAll do nothing when the field has no key.
     */
    final void refreshKeyWord()
    {
        if (hasKey())
        {
            isRefresh[3] = true;
            pageIndexs[3] = 0;
            search();
        }
    }

    final void refreshAll()
    {
        if (hasKey())
        {
            isRefresh[0] = true;
            pageIndexs[0] = 0;
            search();
        }
    }

    /**
     * With a key, user mode searches page 0 in replace mode. Without one, it shows the default
     * list for the selected category instead.
     */
    final void refreshUser()
    {
        if (hasKey())
        {
            isRefresh[1] = true;
            pageIndexs[1] = 0;
            search();
        }
        else getUserList();
    }

    /**
     * Each category's list is fetched once and kept in its cache field. A null cache shows a
     * loading dialog and requests the category; the 830 result fills the cache. For example,
     * choosing category 2 the first time sends a request, and choosing it again reuses
     * taofangUsers.
     */
    final void getUserList()
    {
        // Any UserCategory outside 1 to 3 skips the request and reaches the else branch, which
        // shows expertUsers.
        if ((UserCategory == 1 && officalUsers == null) || (UserCategory == 2 && taofangUsers == null) || (UserCategory == 3 && expertUsers == null))
        {
            createLoadingDialog(mContext, "正在加载...");
            plv_users.setPullLoadEnable(true);
            searchHelper.getUsersByCategory(mContext, UserCategory, listener);
        }
        else defaultUserAdapter.setData(UserCategory == 1 ? officalUsers : UserCategory == 2 ? taofangUsers : expertUsers);
    }

    /**
     * One listener serves six lists, told apart by checking which AdapterView sent the click. In
     * every list, position n maps to index n - 1. In the three combined lists, position count + 1
     * is the "more" footer, which switches to that list's full mode; with 3 users, positions 1 to
     * 3 open a user and position 4 switches to user mode.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
        {
            if (arg0 == plv_users_list)
            {
                // The upper bound keeps the footer row, one past the last item, from being read as
                // an item.
                if (position >= 1 && position <= userAdapter.getCount())
                {
                    // Reads from userCircleInfoEntities, which is the same list the 831 branch
                    // passes to userAdapter, so indices match the adapter's rows.
                    SearchUserEntity userInfoEntity = userCircleInfoEntities.get(position - 1);
                    ToastUtil.openUser(mContext, userInfoEntity.UserId, userInfoEntity.UserType, true);
                }
            }
            else if (arg0 == plv_users)
            {
                if (position >= 1 && position <= defaultUserAdapter.getCount())
                {
                    UserEntity userInfoEntity = defaultUserAdapter.getUser(position - 1);
                    ToastUtil.openUser(mContext, userInfoEntity.UserId, userInfoEntity.UserType, true);
                }
            }
            else if (arg0 == plv_key_list)
            {
                if (position >= 1 && position <= dongCircleAdapter.getCount())
                {
                    DongDongCircleEntity item = (DongDongCircleEntity) dongCircleAdapter.getItem(position - 1);
                    // The selected circle is sent to the detail screen as a JSON string produced
                    // by Gson.
                    Gson gson = new Gson();
                    ToastUtil.openCircle(mContext, gson.toJson(item), 0, false, true);
                }
            }
            else if (arg0 == lvfs_users)
            {
                if (position >= 1)
                {
                    // The footer position switches to user mode through updateContentView, which
                    // starts a user search with the current key.
                    if (position == userAdapterForAll.getCount() + 1)
                    {
                        searchType = 1;
                        tv_search_type.setText("用户");
                        updateContentView();
                    }
                    else
                    {
                        SearchUserEntity userInfoEntity = userAdapterForAll.getUser(position - 1);
                        ToastUtil.openUser(mContext, userInfoEntity.UserId, userInfoEntity.UserType, true);
                    }
                }
            }
            else if (arg0 == lvfs_topics)
            {
                if (position >= 1)
                {
                    if (position == topicSearchAdapterForAll.getCount() + 1)
                    {
                        searchType = 2;
                        tv_search_type.setText("话题");
                        updateContentView();
                    }
                    else
                    {
                        TopicSearchEntity searchEntity = topicSearchAdapterForAll.getTopic(position - 1);
                        ToastUtil.openTopic(mContext, searchEntity.TopicName, searchEntity.TopicId);
                    }
                }
            }
            else if (arg0 == lvfs_dong)
            {
                if (position >= 1)
                {
                    if (position == dongCircleAdapterForAll.getCount() + 1)
                    {
                        searchType = 3;
                        tv_search_type.setText(getResources().getString(R.string.search_dong_text));
                        updateContentView();
                    }
                    else
                    {
                        DongDongCircleEntity item1 = (DongDongCircleEntity) dongCircleAdapterForAll.getItem(position - 1);
                        Gson gsonw = new Gson();
                        ToastUtil.openCircle(mContext, gsonw.toJson(item1), 0, false, true);
                    }
                }
            }
        }
    };
    /**
     * Picking a category radio button stores it in UserCategory, highlights that button and shows
     * the category's cached or newly requested users.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            switch (checkedId)
            {
                case R.id.rbtn_official_num:
                    UserCategory = 1;
                    updateRadioBg(rbtn_official_num);
                    getUserList();
                    break;
                case R.id.rbtn_taofanggor:
                    UserCategory = 2;
                    updateRadioBg(rbtn_taofanggor);
                    getUserList();
                    break;
                case R.id.rbtn_consult:
                    UserCategory = 3;
                    updateRadioBg(rbtn_consult);
                    getUserList();
                    break;
            }
        }
    };
    /**
     * Default-user category, 1 to 3 in the order of the three radio buttons. It chooses the cache
     * that getUserList reads and the cache the 830 result fills.
     */
    int UserCategory = 1;
    /**
     * Matches any character that is not an ASCII letter, an ASCII digit or a CJK ideograph in the
     * range U+4E00 to U+9FA5. One match anywhere rejects the key: "房子 12" fails because of the
     * space, while "房子12" passes.
     */
    private String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";// 输入空格和其他符号
    private UserPhotoUtil mUserPhotoUtil;
    private View.OnKeyListener keyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            if (keyCode == KeyEvent.KEYCODE_ENTER)
            {
                // A single Enter press usually reaches this listener as both a down and an up
                // event. Counting every call and acting only on even counts gives one search per
                // press.
                single++;
                if (single % 2 == 0)
                    if (hasKey())
                    {
                        // Any open dialog is closed before the "searching" dialog is shown, so
                        // pressing Enter again does not stack dialogs. The dialog closes when the
                        // listener receives the reply, or in search() when the key is rejected.
                        cancleLoadingDialog();
                        createLoadingDialog(mContext, "正在搜索...");
                        switch (searchType)
                        {
                            case 0:
                                fragment_search_all.setVisibility(View.VISIBLE);
                                fragment_search_all_empty.setVisibility(View.GONE);
                                refreshAll();
                                break;
                            case 1:
                                fragment_search_user_empty.setVisibility(View.GONE);
                                fragment_search_user.setVisibility(View.VISIBLE);
                                refreshUser();
                                break;
                            case 2:
                                fragment_search_all_empty.setVisibility(View.GONE);
                                fragment_search_topic_empty.setVisibility(View.VISIBLE);
                                refreshTopic();
                                break;
                            case 3:
                                fragment_search_all_empty.setVisibility(View.GONE);
                                fragment_search_key.setVisibility(View.VISIBLE);
                                refreshKeyWord();
                                break;
                        }
                    }
                    else ToastUtil.show(mContext, "请输入关键字");
            }
            // Returning false leaves the event unconsumed, so the field still gets its normal
            // Enter handling.
            return false;
        }
    };
    /**
     * Posted 200 ms after combined results arrive or headers are added, so the three short lists
     * redraw with their new header, footer and data.
     */
    Runnable action = new Runnable()
    {
        @Override
        public void run()
        {
            userAdapterForAll.notifyDataSetChanged();
            topicSearchAdapterForAll.notifyDataSetChanged();
            dongCircleAdapterForAll.notifyDataSetChanged();
        }
    };
    private UserPhotoUtil.UserPhotoListener mGetUserPhotoListener = new UserPhotoUtil.UserPhotoListener()
    {
        @Override
        public void OnGetUserPhotoNoResult()
        {
        }

        @Override
        public void OnGetUserPhoto(int position)
        {
            // When a user photo becomes available, the keyword adapter is given its current list
            // again so the rows redraw.
            dongCircleAdapter.setData(dongCircleEntities);
        }
    };

    /**
     * Resets the active mode's page and sets replace mode before searching. Unlike the other
     * refresh helpers it does not check for a key, and it uses searchType as the index, so it
     * refreshes whichever mode is active.
     */
    final void refreshTopic()
    {
        LogUtil.debug("SearchActivity", "hasKey():" + hasKey());
        pageIndexs[searchType] = 0;
        isRefresh[searchType] = true;
        search();
    }

    /**
     * One listener handles every request sent from this screen, told apart by request id: 831
     * search results, 832 circle detail updates and 830 default users. Each completion or failure
     * first closes the loading dialog.
     */
    private RequestListener listener = new RequestListener()
    {
        @Override
        public void onCache(String s, int requestId)
        {}

        @Override
        public void onComplete(String s, int requestId)
        {
            cancleLoadingDialog();
            Gson gson = new Gson();
            switch (requestId)
            {
                /* 搜索 */
                case 831:
                {
                    LogUtil.debug(TAG, "搜索jsonData:" + s);
                    // The reply wraps a SearchCircleContentEntity holding user, topic and circle
                    // lists. Only status 200 with data is used; any other reply that parses shows
                    // its message instead.
                    JsonResponse<SearchCircleContentEntity, String> mData = gson.fromJson(s, new TypeToken<JsonResponse<SearchCircleContentEntity, String>>()
                    {}.getType());
                    if (mData != null && mData.StatsCode == 200 && mData.Data != null)
                    {
                        switch (searchType)
                        {
                            // Combined mode always replaces all three lists. Each list is shown
                            // only when its part of the result is non-empty, and the shared empty
                            // view appears only when all three are hidden.
                            case 0:
                                userEntitiesForAll = mData.Data.UserList;
                                userAdapterForAll.setData(userEntitiesForAll);
                                topicSearchEntitiesForAll = mData.Data.TopicList;
                                topicSearchAdapterForAll.setData(topicSearchEntitiesForAll, !hasKey());
                                dongCircleEntitiesForAll = mData.Data.CircleList;
                                dongCircleAdapterForAll.setData(dongCircleEntitiesForAll);
                                // The header and footer are added only when neither tag is set
                                // yet, so repeated results do not add rows.
                                if (lvfs_users.getTag(R.id.tag_head) == null && lvfs_users.getTag(R.id.tag_footer) == null)
                                    addExtraView(lvfs_users);
                                if (mData.Data.UserList != null && !mData.Data.UserList.isEmpty())
                                    lvfs_users.setVisibility(View.VISIBLE);
                                else lvfs_users.setVisibility(View.GONE);
                                if (lvfs_topics.getTag(R.id.tag_head) == null && lvfs_topics.getTag(R.id.tag_footer) == null)
                                    addExtraView(lvfs_topics);
                                if (mData.Data.TopicList != null && !mData.Data.TopicList.isEmpty())
                                    lvfs_topics.setVisibility(View.VISIBLE);
                                else lvfs_topics.setVisibility(View.GONE);
                                if (lvfs_dong.getTag(R.id.tag_head) == null && lvfs_dong.getTag(R.id.tag_footer) == null) addExtraView(lvfs_dong);
                                if (mData.Data.CircleList != null && !mData.Data.CircleList.isEmpty())
                                    lvfs_dong.setVisibility(View.VISIBLE);
                                else lvfs_dong.setVisibility(View.GONE);
                                // The emptiness check must come after all three visibility updates
                                // above, since it reads their final state.
                                if (lvfs_users.getVisibility() == View.GONE && lvfs_topics.getVisibility() == View.GONE && lvfs_dong.getVisibility() == View.GONE) view_all_empty.setVisibility(View.VISIBLE);
                                else view_all_empty.setVisibility(View.GONE);
                                mHandler.postDelayed(action, 200);
                                break;
                            case 1:
                                // On refresh the server's list replaces the old one, even if it is
                                // null. On load more a non-null page is appended, and a list is
                                // created if none exists. Any null left afterwards becomes an
                                // empty list, so the adapter and the size check never see null.
                                if (isRefresh[1])
                                {
                                    userCircleInfoEntities = mData.Data.UserList;
                                }
                                else if (mData.Data.UserList != null)
                                {
                                    if (userCircleInfoEntities == null) userCircleInfoEntities = new ArrayList<SearchUserEntity>();
                                    userCircleInfoEntities.addAll(mData.Data.UserList);
                                }
                                if (userCircleInfoEntities == null) userCircleInfoEntities = new ArrayList<SearchUserEntity>();
                                userAdapter.setData(userCircleInfoEntities);
                                plv_users_list.setEmptyView(view_user_empty);
                                // A list shorter than the pages requested so far means the last
                                // page came back short. On page index 1, 35 items is less than (1
                                // + 1) * 20 = 40, so load more is turned off, while exactly 40
                                // items leaves it on until a later page comes back short.
                                if (userCircleInfoEntities.size() < (pageIndexs[1] + 1) * 20)
                                {
                                    plv_users_list.setPullLoadEnable(false);
                                }
                                else
                                {
                                    plv_users_list.setPullLoadEnable(true);
                                }
                                break;
                            case 2:
                                if (isRefresh[2])
                                {
                                    topicInfoEntitys = mData.Data.TopicList;
                                }
                                else if (mData.Data.TopicList != null)
                                {
                                    if (topicInfoEntitys == null) topicInfoEntitys = new ArrayList<TopicSearchEntity>();
                                    topicInfoEntitys.addAll(mData.Data.TopicList);
                                }
                                if (topicInfoEntitys == null) topicInfoEntitys = new ArrayList<TopicSearchEntity>();
                                mAdapterTopic.setData(topicInfoEntitys, !hasKey());
                                plv_topics.setEmptyView(llyt_empty_topic);
                                if (topicInfoEntitys.size() < (pageIndexs[2] + 1) * 20)
                                {
                                    plv_topics.setPullLoadEnable(false);
                                }
                                else
                                {
                                    plv_topics.setPullLoadEnable(true);
                                }
                                break;
                            case 3:
                                if (isRefresh[3])
                                {
                                    dongCircleEntities = mData.Data.CircleList;
                                }
                                else if (mData.Data.CircleList != null)
                                {
                                    if (dongCircleEntities == null) dongCircleEntities = new ArrayList<DongDongCircleEntity>();
                                    dongCircleEntities.addAll(mData.Data.CircleList);
                                }
                                if (dongCircleEntities == null) dongCircleEntities = new ArrayList<DongDongCircleEntity>();
                                // Only the newly received page is sent for detail updates; its 832
                                // reply is merged into dongCircleEntities by matching entries.
                                getDongCircleInfo(mData.Data.CircleList);
                                dongCircleAdapter.setData(dongCircleEntities);
                                plv_key_list.setEmptyView(view_key_empty);
                                if (dongCircleEntities.size() < (pageIndexs[3] + 1) * 20)
                                {
                                    plv_key_list.setPullLoadEnable(false);
                                }
                                else
                                {
                                    plv_key_list.setPullLoadEnable(true);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    else if (mData != null)
                    {
                        ToastUtil.show(mContext, mData.Message);
                    }
                    // Also runs for replies with another status, so the pull animations end either
                    // way.
                    stopLoad();
                }
                break;
                /* 异步更新 */
                case 832:
                {
                    LogUtil.error(TAG, "异步更新:" + s);
                    // Data is a list of updated circles. Each one is found in the keyword list
                    // with indexOf, which uses the entity's equals, then removed, merged and put
                    // back at the same index so the order stays the same. Circles not found in the
                    // list are skipped.
                    JsonResponse<List<DongDongCircleEntity>, String> mData = gson.fromJson(s, new TypeToken<JsonResponse<List<DongDongCircleEntity>, String>>()
                    {}.getType());
                    if (mData != null && mData.Data != null) for (DongDongCircleEntity dongCircleEntity : mData.Data)
                    {
                        int index = dongCircleEntities.indexOf(dongCircleEntity);
                        if (index < 0) continue;
                        DongDongCircleEntity circleEntity = dongCircleEntities.remove(index);
                        circleEntity.merge(dongCircleEntity);
                        dongCircleEntities.add(index, circleEntity);
                    }
                    // The adapter is given the list once, after all merges are done.
                    dongCircleAdapter.setData(dongCircleEntities);
                }
                break;
                /* 搜索默认的用户 */
                case 830:
                {
                    LogUtil.error(TAG, "搜索默认用户:" + s);
                    JsonResponse<List<UserEntity>, String> mData = gson.fromJson(s, new TypeToken<JsonResponse<List<UserEntity>, String>>()
                    {}.getType());
                    // On status 200 with data, the list is stored in the cache chosen by
                    // UserCategory and shown. Load more is turned off afterwards whatever the
                    // status.
                    if (mData.StatsCode == 200)
                    {
                        if (mData.Data != null)
                        {
                            switch (UserCategory)
                            {
                                case 1:
                                    officalUsers = mData.Data;
                                    break;
                                case 2:
                                    taofangUsers = mData.Data;
                                    break;
                                case 3:
                                    expertUsers = mData.Data;
                                    break;
                            }
                            defaultUserAdapter.setData(mData.Data);
                            plv_users.setEmptyView(view_default_user_empty);
                        }
                    }
                    plv_users.setPullLoadEnable(false);
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void onException(BaseException e, int requestId)
        {
            // Every failed request closes the dialog and shows the network message before its
            // id-specific handling.
            cancleLoadingDialog();
            ToastUtil.show(mContext, getResources().getString(R.string.check_your_network_connection));
            switch (requestId)
            {
                /* 搜索 */
                case 831:
                    // A failed load more lowers the page index again, so the next load more asks
                    // for the same page. A failed refresh leaves the index at 0.
                    if (!isRefresh[searchType]) pageIndexs[searchType]--;
                    stopLoad();
                    break;
                /* 搜索默认用户 */
                case 830:
                    // A failed default-user request turns pull load back on for the default list.
                    plv_users.setPullLoadEnable(true);
                    break;
                /* 获取话题搜索列表 */
                case 1006:
                    // A failure for request 1006 stops the topic list's refresh and load-more
                    // animations.
                    plv_topics.stopRefresh();
                    plv_topics.stopLoadMore();
                    break;
            }
        }

        @Override
        public void onCancel()
        {}
    };

    /**
     * Joins the circle ids with commas; for example, ids 12 and 40 become "12,40". The non-empty
     * check ensures there is a trailing comma for substring to drop. The string is sent as
     * CircleIdStr under request 832, and the reply is handled by the same listener.
     */
    final void getDongCircleInfo(List<DongDongCircleEntity> circles)
    {
        if (circles != null && !circles.isEmpty())
        {
            String circleIds = "";
            for (DongDongCircleEntity entity : circles)
                circleIds += entity.CircleId + ",";
            // Drops the trailing comma left by the loop.
            circleIds = circleIds.substring(0, circleIds.length() - 1);
            HashMap<String, Object> dongMap = new HashMap<String, Object>();
            dongMap.put("CircleIdStr", circleIds);
            ApiRequest.request(mContext, 832, dongMap, listener, false);
        }
    }

    /**
     * Every search request goes through here, for the mode and page currently set in searchType
     * and pageIndexs. Callers must set isRefresh and the page index first, because the listener
     * reads them when the reply arrives.
     */
    public void search()
    {
        // Hides the soft keyboard before sending, so the results are not covered.
        if (imm.isActive()) imm.hideSoftInputFromWindow(et_search_key.getWindowToken(), 0);
        String key = et_search_key.getText().toString().trim();
        Pattern pat = Pattern.compile(regEx);
        Matcher mat = pat.matcher(key);
        // A rejected key sends no request. The dialog is closed and the pull animations are
        // stopped here, because the listener will not be called.
        if (mat.find())
        {
            ToastUtil.show(mContext, "关键字不能有特殊字符");
            cancleLoadingDialog();
            stopLoad();
        }
        else
        {
            LogUtil.debug(TAG, "searchType:" + searchType + "..KeyWord:" + key + "...pageIndexs:" + pageIndexs[searchType]);
            // The reply is handled according to the value searchType has when it arrives.
            searchHelper.searchCircle(mContext, key, PAGESIZE, pageIndexs[searchType], searchType, listener);
        }
    }

    //popuwindow
    @SuppressLint("InflateParams")
    private void initPopuWindow()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_type_popuwindow, null);
        LinearLayout llyt_all = (LinearLayout) view.findViewById(R.id.llyt_all);
        LinearLayout llyt_user = (LinearLayout) view.findViewById(R.id.llyt_user);
        LinearLayout llyt_topic = (LinearLayout) view.findViewById(R.id.llyt_topic);
        LinearLayout llyt_key_word = (LinearLayout) view.findViewById(R.id.llyt_key_word);
        llyt_all.setOnClickListener(this);
        llyt_user.setOnClickListener(this);
        llyt_topic.setOnClickListener(this);
        llyt_key_word.setOnClickListener(this);
        // The popup is focusable. The overrides swap the arrow on tv_search_type to "up" when the
        // popup is shown and back to "down" on every dismiss, so the icon follows the popup's
        // state however it closes.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        {
            @Override
            public void showAsDropDown(View anchor)
            {
                super.showAsDropDown(anchor);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_searchtype_up);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tv_search_type.setCompoundDrawables(null, null, drawable, null);
            }

            @Override
            public void dismiss()
            {
                super.dismiss();
                Drawable drawable = getResources().getDrawable(R.drawable.ic_searchtype_down);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tv_search_type.setCompoundDrawables(null, null, drawable, null);
            }
        };
        // Outside touch is enabled together with a background drawable, so a touch outside the
        // popup closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void showSelectSearchTypeView()
    {
        popupWindow.showAsDropDown(tv_search_type);
    }

    /**
     * The combined page's "more" links (tv_user, tv_topic, tv_dong) share cases with the popup
     * entries. Dismissing is harmless when the popup is not showing. The mode changes only when it
     * differs from the current one, so picking the current mode does not search again.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_search_type:
                showSelectSearchTypeView();
                break;
            case R.id.tv_cancel:
                mContext.finish();
                break;
            case R.id.tv_user:
            case R.id.llyt_user:
                popupWindow.dismiss();
                // updateContentView runs before the label changes, but both use the new
                // searchType, so the order has no visible effect.
                if (searchType != 1)
                {
                    searchType = 1;
                    updateContentView();
                    tv_search_type.setText(getResources().getString(R.string.search_user));
                }
                break;
            case R.id.tv_topic:
            case R.id.llyt_topic:
                popupWindow.dismiss();
                if (searchType != 2)
                {
                    searchType = 2;
                    updateContentView();
                    tv_search_type.setText(getResources().getString(R.string.search_topicc));
                }
                break;
            case R.id.tv_dong:
            case R.id.llyt_key_word:
                popupWindow.dismiss();
                if (searchType != 3)
                {
                    searchType = 3;
                    updateContentView();
                    tv_search_type.setText(getResources().getString(R.string.search_key_word));
                }
                break;
            case R.id.llyt_all:
                popupWindow.dismiss();
                if (searchType != 0)
                {
                    searchType = 0;
                    updateContentView();
                    tv_search_type.setText(getResources().getString(R.string.search_all));
                }
                break;
        }
    }

    /**
     * Ends the pull animations of the current mode's list. Combined mode has no pull list, so
     * nothing is stopped for mode 0.
     */
    final void stopLoad()
    {
        switch (searchType)
        {
            case 1:
                // The user results list is shown only when a key exists; without a key, user mode
                // shows the default list, whose loading is ended by the 830 branch instead.
                if (hasKey())
                {
                    plv_users_list.stopRefresh();
                    plv_users_list.stopLoadMore();
                }
                break;
            case 2:
                plv_topics.stopRefresh();
                plv_topics.stopLoadMore();
                break;
            case 3:
                plv_key_list.stopRefresh();
                plv_key_list.stopLoadMore();
                break;
        }
    }
}
