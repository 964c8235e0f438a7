package com.dortavel.im.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.baidu.mobstat.StatService;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.net.StringObserver;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.messagenotify.MessageNotifyEntity;
import com.dortavel.module.notify.MessageNotifyAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class MessageInteractionFragment extends BaseFragment {

    private View rootView;
    private XRecyclerView recyclerView;
    private LoadingView loadingView;
    private MessageNotifyAdapter adapter;
    private List<MessageNotifyEntity> entities;

    private MessageNotifyAdapter.OnMessageClickListener itemActionListener = new MessageNotifyAdapter.OnMessageClickListener() {
        @Override
        public void onMessageClick(MessageNotifyEntity item) {
            switch (item.Statictype) {
                case 1: {
                    StatService.onEvent(getActivity(), "1142", "评论", 1);
                    IntentNavigator.startMessageNotify(getActivity(), 1);
                    break;
                }

                case 10: {
                    StatService.onEvent(getActivity(), "1142", "@", 1);
                    IntentNavigator.startMessageNotify(getActivity(), 10);
                    break;
                }

                case 2: {
                    StatService.onEvent(getActivity(), "1142", "赞", 1);
                    IntentNavigator.startMessageNotify(getActivity(), 2);
                    break;
                }

                case 3: {
                    StatService.onEvent(getActivity(), "1142", "粉丝", 1);
                    IntentNavigator.startCircleFans(getActivity(), 0, 0);
                    break;
                }
            }

            item.UnReadCount = 0;
            adapter.notifyDataSetChanged();
        }
    };

    private XRecyclerView.LoadingListener refreshListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            loadData();
        }

        @Override
        public void onLoadMore() {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message_interaction, null);
            initViews();
            initList();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!UserSessionUtil.isLoggedIn(getActivity())) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setMode(17);
            recyclerView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.xrlv_content);
        loadingView = (LoadingView) rootView.findViewById(R.id.pro_view);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(refreshListener);

        //加入消息监听滚动的时候隐藏自定义idea bank按钮
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isAdded()) return;

                FragmentActivity activity = getActivity();
                if (activity instanceof HomeActivity) {        //主页上面Idea Bank按钮显示和隐藏
                    HomeActivity homeActivity = (HomeActivity) activity;
                    int indx = newState;
                    if (indx == 0) {                   //滚动停止时候,显示按钮
                        homeActivity.isShowIdeaBankRootView(true);
                    } else if (indx == 1) {            //滚动中,隐藏按钮
                        homeActivity.isShowIdeaBankRootView(false);
                    }
                }
            }
        });
    }

    private void initList() {
        MessageNotifyEntity comment = new MessageNotifyEntity();        //评论
        comment.Statictype = 1;

        MessageNotifyEntity like = new MessageNotifyEntity();          //赞
        like.Statictype = 2;

        MessageNotifyEntity at = new MessageNotifyEntity();            //@
        at.Statictype = 10;

        MessageNotifyEntity fans = new MessageNotifyEntity();          //粉丝
        fans.Statictype = 3;

        entities = new ArrayList<>();
        entities.add(comment);
        entities.add(like);
        entities.add(at);
        entities.add(fans);

        adapter = new MessageNotifyAdapter(getActivity());
        adapter.setOnMessageClickListener(itemActionListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItems(entities);

        if (UserSessionUtil.isLoggedIn(getActivity()))
            recyclerView.refresh();
    }

    public void loadData() {
        UserApi.getMyCommunityStatus(new StringObserver() {
            @Override
            public void onNext(String o) {
                handleResponse(o);
            }

            @Override
            public void onError(Throwable e) {
                if (!isAdded()) return;
                if (LifecycleUtils.isActivityDead(getActivity())) return;

                IntentNavigator.showToast(getActivity(), getActivity().getResources().getString(com.dortavel.nimim.R.string.check_your_network_connection));
                recyclerView.refreshComplete();
            }

            public void handleResponse(String response) {
                if (!isAdded()) return;
                if (LifecycleUtils.isActivityDead(getActivity())) return;

                JsonResponse<List<MessageNotifyEntity>, Object> json = new Gson().fromJson(response, new TypeToken<JsonResponse<List<MessageNotifyEntity>, Object>>() {
                }.getType());
                if (json.StatsCode == 200) {
                    List<MessageNotifyEntity> messages = json.Data;
                    if (messages != null) {
                        for (MessageNotifyEntity m : messages) {
                            MessageNotifyEntity next = entities.get(entities.indexOf(m));
                            next.UnReadCount = m.UnReadCount;
                            next.Message = m.Message;
                            next.SendDate = m.SendDate;
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    IntentNavigator.showToast(getActivity(), json.Message);
                }
                recyclerView.refreshComplete();
            }
        });
    }
}
