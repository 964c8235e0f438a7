/*
 * Shows the user's contact list as a pull-to-refresh list with a search header, a letter index
 * sidebar and a long-press delete option. onCreateView builds the views once and calls
 * requestFriends(true); loadSubscriber passes the response to parseFriendList, and fillFriendList
 * rebuilds friendEntities and the letters index that feeds the sidebar. Search text filters
 * friendEntities into searchResults, and click handlers read whatever list the adapter currently
 * shows. A long press stores selectedEntity, option 0 of the lazily built dialog calls
 * deleteFriend, and deleteSubscriber ends in removeFriendFromList, which also drops a letter
 * header left with no friends.
 */
package com.dortavel.im.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.FriendApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.entity.ChatFriendEntity;
import com.dortavel.entity.FriendDongListResponse;
import com.dortavel.entity.JsonResponse;
import com.dortavel.im.module.ChatFriendListAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.PullToRefreshListView;
import com.dortavel.widget.SelectListDialog;
import com.dortavel.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatFriendListFragment extends BaseFragment {
    private View rootView;
    private SideBar sideBar;
    private View headView;
    private PullToRefreshListView listView;
    private LinearLayout searchClickLayout;
    private LinearLayout searchInputLayout;
    private EditText searchEditText;
    private TextView searchCancelView;

    private ChatFriendListAdapter adapter;
    private InputMethodManager inputMethodManager;
    //完整的列表
    private List<ChatFriendEntity> friendEntities = new ArrayList<>();
    //所有的好友
    private List<ChatFriendEntity> friendList;
    //选项弹窗
    private SelectListDialog dialog;
    //当前选中的实体
    private ChatFriendEntity selectedEntity;

    /**
     * Set by deleteFriend and cleared by deleteSubscriber on success or error, so only one delete
     * request runs at a time.
     */
    private boolean requesting;
    private String[] dialogItems = {"", ""};

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty input restores the full list; otherwise rows are rebuilt into searchResults
            // from scratch on every edit.
            String input = s.toString();
            if (TextUtils.isEmpty(input)) {
                adapter.setFriends(friendEntities);
                updateSideBarVisibility();
            } else {
                searchResults.clear();
                // The sidebar is hidden while filtering because its letters locate rows in
                // friendEntities, not in the filtered list.
                sideBar.setVisibility(View.GONE);
                for (ChatFriendEntity entity : friendEntities) {
                    //转大写
                    input = input.toUpperCase();
                    // Rows with JumpType 0 and rows flagged isDong never match, so the synthetic
                    // first row and the Dong rows are left out of results.
                    if (entity.JumpType != 0 && !entity.isDong && entity.UserName.toUpperCase().contains(input)) {
                        searchResults.add(entity);
                    }
                }
                //更新搜索结果
                adapter.setFriends(searchResults);
            }
        }
    };
    //搜索结果的列表
    private List<ChatFriendEntity> searchResults = new ArrayList<>();

    /**
     * item的点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long parentId) {
            // ListView positions count header views too, so they are subtracted; with one header,
            // position 3 reads entities.get(2) from the list shown, which may be search results.
            int headerViewsCount = listView.getHeaderViewsCount();
            if (position < headerViewsCount) {
                return;
            }
            List<ChatFriendEntity> entities = adapter.getFriends();
            if (entities == null || entities.isEmpty()) {
                return;
            }
            ChatFriendEntity entity = entities.get(position - headerViewsCount);
            if (entity == null) {
                return;
            }
            // JumpType picks the destination. -1 (the synthetic first row set in fillFriendList),
            // 9, 4 and 5 open the free-expert screen with 1, 4, 2 and 3. 1 opens a one-to-one
            // chat, 3 customer-service chat and 2 the user's profile; any other value does
            // nothing.
            switch (entity.JumpType) {
                case -1:
                    IntentNavigator.startFreeExpert(getActivity(), 1);
                    break;
                case 9:
                    IntentNavigator.startFreeExpert(getActivity(), 4);
                    break;
                case 4:
                    IntentNavigator.startFreeExpert(getActivity(), 2);
                    break;
                case 5:
                    IntentNavigator.startFreeExpert(getActivity(), 3);
                    break;
                case 1:
                    IntentNavigator.startP2PChat(getActivity(), entity.NeteaseId, entity.UserName);
                    break;
                case 3:
                    IntentNavigator.startCustomerServiceChat(getActivity(), entity.NeteaseId, 0, 1);
                    break;
                case 2:
                    IntentNavigator.startUserInfo(getActivity(), entity.UserId);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 长按item
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            //屏蔽header的点击
            int headerViewCount = listView.getHeaderViewsCount();
            if (position < headerViewCount) {
                // Returning true consumes the long press even when ignored, so no click event
                // follows it.
                return true;
            }
            //使用当前显示的列表，搜索时与完整列表不一致
            List<ChatFriendEntity> entities = adapter.getFriends();
            if (entities == null) {
                return true;
            }
            ChatFriendEntity entity = entities.get(position - headerViewCount);
            // Letter header rows are created in fillFriendList without a Pyszm, so they are
            // filtered out here, as are rows with JumpType 0.
            if (entity == null || TextUtils.isEmpty(entity.Pyszm) || entity.JumpType == 0) {
                return true;
            }
            //如果弹窗不存在，则初始化
            if (dialog == null) {
                initDialog();
            }
            //更新当前选中的好友
            selectedEntity = entity;
            dialog.show();
            return true;
        }
    };

    private PullToRefreshListView.RefreshLoadListener refreshListener = new PullToRefreshListView.RefreshLoadListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh passes false, while the first load in refreshFriends passes true.
            requestFriends(false);
        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * 监听sideBar的选择
     */
    private SideBar.OnSelectListener sideBarListener = new SideBar.OnSelectListener() {
        @Override
        public void selectItem(String s) {
            if (friendEntities == null) {
                return;
            }
            // "#" scrolls to position 0, the top of the list including the header.
            if (s.equals("#")) {
                listView.setSelection(0);
                return;
            }
            for (int i = 0; i < friendEntities.size(); i++) {
                ChatFriendEntity entity = friendEntities.get(i);
                // Letter header rows hold the uppercase letter as UserName, and
                // isCurrentLetterFirst keeps a friend whose name equals that letter from matching.
                // The index i counts rows in friendEntities, and the header count is added to it.
                if (entity.UserName.equalsIgnoreCase(s)) {
                    if (entity.isCurrentLetterFirst) {
                        listView.setSelection(i + listView.getHeaderViewsCount());
                        break;
                    }
                }
            }
        }
    };

    private StringObserver deleteSubscriber = new StringObserver() {
        @Override
        public void onNext(String obj) {
            handleDeleteResult(obj);
        }

        public void handleDeleteResult(String result) {
            //判断fragment是否添加到主界面中
            if (!isAdded()) {
                return;
            }
            //更改请求的状态
            requesting = false;
            removeFriendFromList(result);
        }

        @Override
        public void onError(Throwable throwable) {
            //判断fragment是否添加到主界面中
            if (!isAdded()) {
                return;
            }
            // requesting is cleared on failure too; otherwise no later delete could start.
            IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(R.string.check_your_network_connection));
            //更改请求的状态
            requesting = false;
        }
    };

    private StringObserver loadSubscriber = new StringObserver() {
        @Override
        public void onNext(String obj) {
            handleLoadResult(obj);
        }

        public void handleLoadResult(String result) {
            //判断fragment是否添加到主界面中
            if (!isAdded()) {
                return;
            }
            // The success path shares the same parsing as every load; stopRefresh hides the pull
            // indicator after either success or error.
            parseFriendList(result, true);
            //结束刷新
            listView.stopRefresh();
        }

        @Override
        public void onError(Throwable throwable) {
            //判断fragment是否添加到主界面中
            if (!isAdded()) {
                return;
            }
            listView.stopRefresh();
            IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(R.string.check_your_network_connection));
        }
    };
    /**
     * The index letters in the order their header rows appear, one per header; fillFriendList
     * fills it, removeFriendFromList shrinks it, and buildSectionIndex copies it for the sidebar.
     */
    private List<Character> letters = new ArrayList<>();

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.dortavel.dongdong.R.id.llyt_search_click:
                    //切换到输入状态
                    searchClickLayout.setVisibility(View.GONE);
                    searchInputLayout.setVisibility(View.VISIBLE);
                    // The search field gets focus here and then setSearchMode(true) raises the
                    // keyboard for it.
                    searchEditText.setFocusable(true);
                    searchEditText.setFocusableInTouchMode(true);
                    //请求焦点
                    searchEditText.requestFocus();
                    //设置搜索模式
                    setSearchMode(true);
                    break;
                case com.dortavel.dongdong.R.id.tv_search_cancel:
                    searchClickLayout.setVisibility(View.VISIBLE);
                    searchInputLayout.setVisibility(View.GONE);
                    // Clearing the text fires afterTextChanged with empty input, which restores
                    // the full list and the sidebar.
                    searchEditText.setText(null);
                    setSearchMode(false);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so setup and the first load run only
        // once. On reuse it is detached from its old parent first, since Android refuses to add a
        // view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(com.dortavel.dongdong.R.layout.fragment_chat_friend, null);
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            //初始化视图
            initListView();
            initHeader(inflater);
            //刷新好友列表
            refreshFriends();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the screen is left during a search.
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * 刷新好友列表
     */
    private void refreshFriends() {
        requestFriends(true);
    }


    private void initListView() {
        listView = (PullToRefreshListView) rootView.findViewById(com.dortavel.dongdong.R.id.xrlv_friend);
        sideBar = (SideBar) rootView.findViewById(com.dortavel.dongdong.R.id.sb_list);
        sideBar.init();
        sideBar.setOnSelectListener(sideBarListener);
        adapter = new ChatFriendListAdapter(getActivity());
        listView.setmListViewListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setPullLoadEnable(false);
        // Listeners and the adapter are attached before initHeader adds the search header.
        listView.setAdapter(adapter);
    }

    private void initHeader(LayoutInflater inflater) {
        headView = inflater.inflate(com.dortavel.dongdong.R.layout.view_chat_friend_head, null);
        LinearLayout searchLayout = (LinearLayout) headView.findViewById(com.dortavel.dongdong.R.id.llyt_search);
        searchClickLayout = (LinearLayout) headView.findViewById(com.dortavel.dongdong.R.id.llyt_search_click);
        searchInputLayout = (LinearLayout) headView.findViewById(com.dortavel.dongdong.R.id.llyt_search_input);
        searchEditText = (EditText) headView.findViewById(com.dortavel.dongdong.R.id.et_search);
        searchEditText.addTextChangedListener(searchWatcher);
        searchCancelView = (TextView) headView.findViewById(com.dortavel.dongdong.R.id.tv_search_cancel);


        searchClickLayout.setOnClickListener(clickListener);
        searchCancelView.setOnClickListener(clickListener);

        // Because the header is a list header, click and sidebar code offset positions with
        // getHeaderViewsCount().
        listView.addHeaderView(headView);
    }

    private void initDialog() {
        dialog = new SelectListDialog(getActivity(), dialogItems, com.dortavel.common.R.style.notitle_dialog);
        dialog.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener() {
            @Override
            public void selectItem(int position) {
                // Only option 0 acts; the dialog is dismissed whatever the choice.
                switch (position) {
                    case 0:
                        deleteFriend();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除好友
     */
    private void deleteFriend() {
        if (requesting) {
            return;
        }
        requesting = true;
        // The delete request is sent for the entity stored by the last long press.
        FriendApi.deleteFriend(selectedEntity.UserId, deleteSubscriber);
    }

    /**
     * 请求好友列表数据
     */
    private void requestFriends(boolean isCache) {
        FriendApi.getFriendList(isCache, loadSubscriber);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消订阅
        loadSubscriber.cancel();
        // Both observers are cancelled so no callback arrives after destroy.
        deleteSubscriber.cancel();
    }

    /**
     * 从队列中移除好友
     */
    private void removeFriendFromList(String result) {
        Gson gson = new Gson();
        JsonResponse<Object, Object> response = gson.fromJson(result, new TypeToken<JsonResponse<Object, Object>>() {
        }.getType());
        // If the row before the deleted friend is a letter header and the row after is another
        // header or the end, the friend was the only one under that letter, so the header and its
        // index letter go too. E.g. [A-header, Alice, B-header, Bob]: deleting Alice gives index
        // 1, prev 0 is a header, next 2 is a header, so the A header and 'A' are removed. An
        // entity not found gives index -1, so this step is skipped.
        if (response.StatsCode == 200) {
            int index = friendEntities.indexOf(selectedEntity);
            int prev = index - 1;
            if (prev > -1) {
                ChatFriendEntity entity = friendEntities.get(prev);
                if (entity.isCurrentLetterFirst) {
                    int next = index + 1;
                    if ((next < friendEntities.size() && friendEntities.get(next).isCurrentLetterFirst) || next >= friendEntities.size()) {
                        friendEntities.remove(prev);
                        //移除字母
                        String upperCase = entity.UserName.toUpperCase();
                        if (letters.contains(upperCase.charAt(0))) {
                            letters.remove(letters.indexOf(upperCase.charAt(0)));
                            //更新索引
                            sideBar.setL(buildSectionIndex());
                        }
                    }
                }
            }

            // Removal is by object, so removing the header above does not affect which row goes.
            friendEntities.remove(selectedEntity);
            adapter.setFriends(friendEntities);
        } else {
            // Any status other than 200 shows the server's message and keeps the list as it is.
            IntentNavigator.showToast(getActivity(), response.Message);
        }
    }

    /**
     * 解析好友列表
     *
     * @param result 结果
     */
    private void parseFriendList(String result, boolean fromCache) {
        Gson gson = new Gson();
        JsonResponse<FriendDongListResponse<List<ChatFriendEntity>, List<ChatFriendEntity>>, Object>
                response = gson.fromJson(result, new TypeToken<JsonResponse<FriendDongListResponse<List<ChatFriendEntity>,
                List<ChatFriendEntity>>, Object>>() {
        }.getType());
        // Only status 200 rebuilds the list; other codes show the server message.
        if (response.StatsCode == 200) {
            fillFriendList(response.Data);
        } else {
            IntentNavigator.showToast(getActivity(), response.Message);
        }
    }

    /**
     * 填充列表
     *
     * @param data 数据
     */
    private void fillFriendList(FriendDongListResponse<List<ChatFriendEntity>, List<ChatFriendEntity>> data) {
        // The list is cleared and rebuilt on each load, so refreshes never append duplicates.
        if (friendEntities == null) {
            friendEntities = new ArrayList<>();
        }
        friendEntities.clear();
        letters.clear();

        // The synthetic first row has empty UserName and JumpType -1, so a click opens the
        // free-expert screen with 1 and search skips it.
        ChatFriendEntity entity = new ChatFriendEntity();
        entity.isDong = true;
        entity.UserName = "";
        entity.JumpType = -1;
        friendEntities.add(entity);
        //东东列表
        if (data.DongList != null && !data.DongList.isEmpty()) {
            for (int i = 0; i < data.DongList.size(); i++) {
                ChatFriendEntity friendEntity = data.DongList.get(i);
                // Marking Dong rows isDong excludes them from search results.
                data.DongList.get(i).isDong = true;
                friendEntities.add(friendEntity);
            }
        }
        //好友列表
        friendList = data.FriendList;
        if (data.FriendList != null && !data.FriendList.isEmpty()) {
            // The grouping below adds a header whenever Pyszm differs from the previous friend's,
            // so it depends on this ordering keeping equal initials together.
            Collections.sort(data.FriendList);
        }
        String cacheLetter = "";
        List<ChatFriendEntity> tmpList = new ArrayList<>();
        if (data.FriendList != null) {
            tmpList.addAll(data.FriendList);
        }
        for (ChatFriendEntity friend : tmpList) {
            if (TextUtils.isEmpty(friend.Pyszm)) {
                // Friends with no initial are grouped under "#".
                friend.Pyszm = "#";
            }
            // Compared case-insensitively, so Pyszm "a", "A", "b" produce headers A and B and
            // letters [A, B]; "#" produces a "#" header and letter.
            if (!cacheLetter.equalsIgnoreCase(friend.Pyszm)) {
                ChatFriendEntity friendEntity = new ChatFriendEntity();
                friendEntity.UserName = friend.Pyszm.toUpperCase();
                friendEntity.isCurrentLetterFirst = true;
                friendEntities.add(friendEntity);
                //添加索引字母
                if (!TextUtils.isEmpty(friendEntity.UserName)) {
                    letters.add(friend.Pyszm.toUpperCase().charAt(0));
                }
            }
            cacheLetter = friend.Pyszm;
            friendEntities.add(friend);
        }
        adapter.setFriends(friendEntities);
        sideBar.setL(buildSectionIndex());
        // Filling the adapter, sidebar letters and sidebar visibility from the same rebuilt data
        // keeps them in step.
        updateSideBarVisibility();
    }

    /**
     * 构造sideBar的索引值
     */
    private char[] buildSectionIndex() {
        // Copies letters into the char array form the sidebar takes.
        char[] sections = new char[letters.size()];
        for (int i = 0; i < letters.size(); i++) {
            sections[i] = letters.get(i);
        }
        return sections;
    }

    private void updateSideBarVisibility() {
        // The sidebar appears only when at least one friend exists; Dong rows alone do not show
        // it.
        sideBar.setVisibility(friendList != null && !friendList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置搜索模式
     */
    private void setSearchMode(boolean open) {
        if (open) {
            inputMethodManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
        } else {
            // The keyboard is hidden only if the input method is active.
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getApplicationWindowToken(), 0);
            }
        }
    }
}
