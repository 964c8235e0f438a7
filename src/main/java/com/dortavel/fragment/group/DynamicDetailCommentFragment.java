/*
 * Shows the comment list of one group dynamic, whose id comes from the fragment arguments, in a
 * pull-to-refresh list, loading it page by page from GroupApi2 and adding each page to the
 * comments list shared with GroupCommentAdapter. onViewCreated must run initViews before the first
 * loadComments, because the response callbacks use the list view, adapter, handler and empty view
 * that initViews creates. Each response is parsed with Gson. On success the handler decides
 * whether load-more stays enabled, and the empty view is swapped in when the first page leaves no
 * rows. Tapping a row broadcasts a reply request, a long press opens a copy dialog, and a
 * successful delete removes the row locally and broadcasts again.
 */
package com.dortavel.fragment.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupDynamicCommentEntity;
import com.dortavel.entity.group.GroupJsonResponse;
import com.dortavel.module.group.GroupCommentAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.TextLinkUtil;
import com.dortavel.utils.TopicTagFormatter;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.HeaderViewPagerFragment;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;
import com.dortavel.widget.SelectListDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DynamicDetailCommentFragment extends HeaderViewPagerFragment
{
    private final String TAG = DynamicDetailCommentFragment.class.getSimpleName();
    private PullToRefreshListView listView;
    private LoadingView emptyView;
    private View rootView;
    private int dynamicId;

    /**
     * Backing list handed to GroupCommentAdapter at construction and again after each change
     * through setComments; page 0 responses replace its contents, later pages append to it.
     */
    private ArrayList<GroupDynamicCommentEntity> comments = new ArrayList<>();
    private GroupCommentAdapter commentAdapter;
    /**
     * totalCount is the number of comments loaded so far, not a server total. Load-more stays
     * enabled only while it reaches pageSize * (pageIndex + 1), that is while every requested page
     * came back full; pageIndex is zero-based.
     */
    private int totalCount = 0, pageIndex = 0, pageSize = 20;
    private Handler handler;
    /**
     * selectedPosition is the adapter index that the menu's delete entry passes to deleteComment,
     * and copiedText is the text its copy entry puts on the clipboard after topic-tag conversion.
     */
    private int selectedPosition;
    private GroupDynamicCommentEntity selectedComment;
    private String copiedText;
    /**
     * refreshType is what the lifecycle and reload calls pass; the list listeners and the retry
     * button pass the literals 1 and 2 directly.
     */
    private final int refreshType = 1, loadMoreType = 2;
    private SelectListDialog menuDialog;
    private int filterType, filterValue;
    /**
     * Index order matters: selectItem maps 0 to copy, 1 to delete and 2 to cancel.
     */
    private String[] menuItems = new String[] { "复制", "删除", "取消" };

    /**
     * 对外接口
     */
    public static DynamicDetailCommentFragment newInstance(int DynamicId)
    {
        DynamicDetailCommentFragment fragment = new DynamicDetailCommentFragment();
        Bundle bundle = new Bundle();
        // The id travels in the arguments bundle under "DynamicId" so onCreate can read it back,
        // including after the system recreates the fragment.
        bundle.putInt("DynamicId", DynamicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the filter pair, then restarts from the first page through reload.
     */
    public void setFilter(int FilterType, int FilterValue)
    {
        this.filterType = FilterType;
        this.filterValue = FilterValue;
        reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments dynamicId keeps its default of 0, and that value is still sent to the
        // API.
        if (getArguments() != null)
            dynamicId = getArguments().getInt("DynamicId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_dynamic_comment_zan, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, since the callbacks of loadComments touch the list, adapter,
        // handler and empty view it creates.
        initViews();
        loadComments(refreshType);
    }

    public void reload()
    {
        // Resetting pageIndex makes the response replace the list instead of appending to it.
        pageIndex = 0;
        loadComments(refreshType);
    }

    private void initViews()
    {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_comment_zan);
        listView.setFootViewProhibitFlg(true);
        emptyView = (LoadingView) rootView.findViewById(R.id.view_empty);
        // The handler is created on the thread running onViewCreated, so its messages are handled
        // on that thread's looper. Message 1 follows a successful load; message 2 shows the
        // copy/delete menu.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 1://刷新
                        // Example with pageSize 20: after page 0 returns 20 rows, 20 < 20 is false
                        // and load-more stays on; if page 1 then adds 7, 27 < 40 turns it off.
                        if (totalCount < pageSize * (pageIndex + 1))
                        {
                            listView.setPullLoadEnable(false);
                        }
                        else
                        {
                            listView.setPullLoadEnable(true);
                        }
                        listView.stopRefresh();
                        break;
                    case 2://显示菜单
                        menuDialog.show();
                        break;
                }
            }
        };
        // Pull-down refresh is switched off; onRefresh below still resets to page 0 if it fires.
        listView.setPullRefreshEnable(false);
        listView.setmListViewListener(new PullToRefreshListView.RefreshLoadListener()
        {
            @Override
            public void onRefresh()
            {
                pageIndex = 0;
                loadComments(1);
            }

            @Override
            public void onLoadMore()
            {
                // Same test as the handler's: a short last page means there is nothing more to
                // fetch, so pageIndex is not advanced.
                if (totalCount < pageSize * (pageIndex + 1))
                    return;
                // pageIndex moves before the request, so a page-0 response that is still pending
                // fails the page check in handleResponse and is dropped.
                pageIndex++;
                loadComments(2);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if(!isAdded()) return;
                if (!UserSessionUtil.isLoggedIn(getActivity()))
                    return;
                // Row 0 is not a comment: row p maps to comments index p - 1, and the size check
                // rejects rows past the end of the list.
                if (position < 1)
                    return;
                if (comments == null || comments.size() == 0 || comments.size() <= position - 1)
                    return;
                GroupDynamicCommentEntity item = comments.get(position - 1);
                // A type 1 broadcast carries the comment author's id and nickname and the comment
                // id.
                sendCommentBroadcast(item, 1);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Returning true consumes the long press in every case, so no normal click follows
                // it.
                if(!isAdded()) return true;
                if (!UserSessionUtil.isLoggedIn(getActivity()))
                    return true;
                if (position < 1)
                    return true;
                Message msg = new Message();
                if (comments == null || comments.size() == 0 || comments.size() <= position - 1)
                    return true;
                msg.obj = commentAdapter.getItem(position - 1);
                GroupDynamicCommentEntity item = (GroupDynamicCommentEntity) commentAdapter.getItem(position - 1);
                if(!isAdded()) return true;
                // The long press only opens a copy dialog for the comment text; the copy/delete
                // menu is shown through handler message 2.
                TextLinkUtil.showCopyDialog(getActivity(), item.CommentDetail);
                return true;
            }
        });

        // If the fragment is already detached, setup stops here and leaves the menu, the retry
        // listener and the adapter unset.
        if(!isAdded()) return;
        menuDialog = new SelectListDialog(getActivity(), menuItems, com.dortavel.common.R.style.notitle_dialog);
        menuDialog.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener()
        {
            @Override
            public void selectItem(int position)
            {
                switch (position)
                {
                    case 0://复制
                        String content = TopicTagFormatter.convertTopicTags(copiedText);
                        StringUtils.copyToClipboard(getActivity(), content);
                        IntentNavigator.showToast((Context) getActivity(), (Object) "复制成功");
                        if (menuDialog.isShowing())
                            menuDialog.dismiss();
                        break;
                    case 1://删除
                        // Deletes by adapter index; deleteComment then matches the list entry by
                        // CommentId.
                        deleteComment(selectedPosition);
                        if (menuDialog.isShowing())
                            menuDialog.dismiss();
                        break;
                    case 2://取消
                        if (menuDialog.isShowing())
                            menuDialog.dismiss();
                        break;
                }
            }
        });

        emptyView.setOnBtnClickListener(new LoadingView.OnBtnClickListener()
        {
            @Override
            public void btnClick(int mode)
            {
                // Mode -1 is the retry button. It shows a loading dialog, which the load's success
                // and error paths cancel, and reloads page 0.
                if (mode == -1)
                {
                    if(!isAdded()) return;
                    createLoadingDialog(getActivity(), "加载中");
                    pageIndex = 0;
                    loadComments(1);
                }
            }
        });

        // The adapter gets the same list instance, so later setComments calls pass it the list it
        // already holds.
        commentAdapter = new GroupCommentAdapter(getActivity(), comments);
        listView.setAdapter(commentAdapter);
    }

    /**
     * Builds the "action_group_dynamic_comment" broadcast. Type 1 carries the replied comment's
     * user id, nickname and comment id; type 2 is sent with no extras after a delete. Nothing is
     * sent once the fragment is detached.
     */
    private void sendCommentBroadcast(GroupDynamicCommentEntity mComment, int type)
    {
        Intent Intent = new Intent();
        Intent.setAction("action_group_dynamic_comment");
        Intent.putExtra("type", type);
        if (mComment != null)
        {
            Intent.putExtra("ReplyUserId", mComment.GroupUserId);
            Intent.putExtra("ReplyNickname", mComment.UserName);
            Intent.putExtra("CommentId", mComment.CommentId);
        }
        if(!isAdded()) return;
        getActivity().sendBroadcast(Intent);
    }

    /**
     * 加载评论
     */
    private void loadComments(int flg)
    {
        if(!isAdded()) return;
        // Captures the page this request is for, so handleResponse can drop replies for any other
        // page.
        final int requestPageIndex = pageIndex;
        GroupApi2.loadDynamicComments(dynamicId, pageIndex, new StringObserver()
        {
            @Override
            public void onNext(String value)
            {
                this.handleResponse(value);
            }

            public void handleResponse(String json)
            {
                if(!isAdded()) return;
                // A response for a page other than the current one belongs to an older request.
                if (requestPageIndex != pageIndex) return;
                cancleLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JsonResponse<GroupJsonResponse<ArrayList<GroupDynamicCommentEntity>>, String>>()
                {
                }.getType();
                JsonResponse<GroupJsonResponse<ArrayList<GroupDynamicCommentEntity>>, String> data = gson.fromJson(json, type);
                // StatsCode 200 is the success case. Any other code stops the refresh, disables
                // load-more and shows the server's Message as a toast.
                if (data.StatsCode == 200)
                {
                    if (data.Data != null)
                    {
                        // Page 0 replaces the list and restarts totalCount; later pages append and
                        // add their size to it.
                        if (pageIndex == 0)
                        {
                            comments.clear();
                            comments.addAll(data.Data.List);
                            totalCount = data.Data.List.size();
                        }
                        else
                        {
                            comments.addAll(data.Data.List);
                            totalCount += data.Data.List.size();
                        }

                        commentAdapter.setComments(comments);
                    }
                    // Load-more is updated through the handler on every success, with or without data.
                    handler.sendEmptyMessage(1);
                }
                else
                {
                    listView.stopRefresh();
                    listView.setPullLoadEnable(false);
                    IntentNavigator.showToast((Context) getActivity(), (Object) data.Message);
                }

                // 数据源为零的时候显示没有数据
                if (pageIndex == 0)
                {
                    // Only a first-page result swaps the empty view in (mode 3) or out; a later
                    // page leaves the current rows visible.
                    if (comments.size() == 0)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        emptyView.setMode(3);
                    }
                    else
                    {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable e)
            {
                if(!isAdded()) return;
                cancleLoadingDialog();
                NetworkUtils.showNetworkError(getActivity());
                listView.stopRefresh();
                listView.setPullLoadEnable(false);

                // On error the empty view uses mode 6 instead of mode 3, again only when page 0
                // left the list empty.
                if (pageIndex == 0)
                {
                    if (comments.size() == 0)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        emptyView.setMode(6);
                    }
                    else
                    {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 删除单条评论
     */
    private void deleteComment(final int mPosition)
    {
        // The comment is taken from the adapter at mPosition and kept in selectedComment for the
        // callback.
        selectedComment = ( GroupDynamicCommentEntity ) commentAdapter.getItem(mPosition);
        GroupApi2.deleteDynamicComment(selectedComment.CommentId, new StringObserver()
        {
            @Override
            public void onNext(String value)
            {
                this.handleResponse(value);
            }

            public void handleResponse(String json)
            {
                if(!isAdded()) return;
                cancleLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JsonResponse<String, String>>()
                {
                }.getType();
                JsonResponse<String, String> data = gson.fromJson(json, type);
                if (data.StatsCode == 200)
                {
                    // Removal goes by CommentId, takes the first match only, and is skipped for
                    // ids of 0 or below; if no entry matches, the list is unchanged.
                    if (selectedComment != null && selectedComment.CommentId > 0)
                        for (int j = 0; j < comments.size(); j++)
                        {
                            if (comments.get(j).CommentId == selectedComment.CommentId)
                            {
                                comments.remove(j);
                                break;
                            }
                        }

                    commentAdapter.setComments(comments);
                    // The empty-view switch runs only while on page 0, as in loadComments.
                    if (pageIndex == 0)
                    {
                        if (comments.size() == 0)
                        {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            emptyView.setMode(3);
                        }
                        else
                        {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                    sendCommentBroadcast(null, 2);
                    IntentNavigator.showToast((Context) getActivity(), (Object) "删除成功");
                }
                else
                {
                    IntentNavigator.showToast((Context) getActivity(), (Object) data.Message);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                if(!isAdded()) return;
                cancleLoadingDialog();
                NetworkUtils.showNetworkError(getActivity());
            }
        });
    }

    @Override
    public View getScrollableView()
    {
        // The list is the scrollable view reported to the header pager base class.
        return listView;
    }
}
