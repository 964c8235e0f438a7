/*
 * Shows a group's activity list in a pull-to-refresh list and acts as the view for a presenter
 * that fetches pages through loadPromotions(refresh, teamId, groupId). The presenter calls back
 * into showLoading, hideLoading, showPromotions, showError, setLoadMoreEnabled and resetListState.
 * The promotions list is shared by the adapter, the item click handler and the broadcast receiver.
 * Arguments set in newInstance are read in onCreate before onResume triggers the first load. A
 * receiver registered in onCreate and unregistered in onDestroy edits the list from objects other
 * screens leave in AppContext, or reloads it.
 */
package com.dortavel.fragment.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.group.BigGroupActivity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupJsonResponse;
import com.dortavel.entity.group.GroupPromotionEntity;
import com.dortavel.im.ui.GroupChatActivity;
import com.dortavel.module.group.GroupPromotionAdapter;
import com.dortavel.mvp.contract.group.GroupPromotionContract;
import com.dortavel.group.presenter2.GroupPromotionPresenter;
import com.dortavel.service.AppContext;
import com.dortavel.utils.EmptyTips;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingView;
import com.dortavel.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:圈子里面的所有活动列表
 */
public class BigGroupPromotionFragment extends BaseMvpFragment implements GroupPromotionContract.Ui {

    /**
     * Kept across view recreation so that onCreateView can hand back the same inflated tree
     * instead of inflating again.
     */
    private View rootView;

    /**
     * emptyGroupView is the error panel holding the message and the join button; emptyView is
     * shown when a load succeeds with no rows.
     */
    private View emptyGroupView,emptyView,postButton;

    private TextView tipTextView;
    private PullToRefreshListView promotionListView;
    private LoadingView loadingView;

    private int teamId,groupId;

    private GroupPromotionAdapter promotionAdapter;
    /**
     * Backing list for the adapter; it stays null until the first result, and its indexes equal
     * list positions minus the header count.
     */
    private List<GroupPromotionEntity> promotions;
    /**
     * Last error response. The join button handler reads Data.IsDelete from it, and that button
     * sits in the error panel.
     */
    private JsonResponse<GroupJsonResponse<List<GroupPromotionEntity>>, Object> response;

    /**
     * Lets onResume load only once; later resumes rely on pulls, the retry button and broadcasts.
     */
    private boolean needsRefresh = true;

    @Override
    public MvpPresenter createPresenter() {
        return createGroupPromotionPresenter();
    }

    @Override
    public MvpUi getUiRealization() {
        return getPromotionUi();
    }

    public GroupPromotionContract.Presenter createGroupPromotionPresenter() {
        return new GroupPromotionPresenter();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * A refresh replaces the list with the given object, while load-more appends to it. For
     * example, 10 held rows plus a page of 10 with isRefresh false gives 20 rows to the adapter.
     * The list or the empty view is then shown depending on whether any rows remain.
     */
    @Override
    public void showPromotions(List<GroupPromotionEntity> data, boolean isRefresh) {
        if(isRefresh){
            promotions = data;
        }else{
            if(promotions == null){
                promotions = new ArrayList<>();
            }
            promotions.addAll(data);
        }

        emptyGroupView.setVisibility(View.GONE);
        promotionAdapter.setPromotions(promotions);
        if(promotions != null && !promotions.isEmpty()){
            emptyView.setVisibility(View.GONE);
            promotionListView.setVisibility(View.VISIBLE);
        }else{
            promotionListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both the list and the empty view, then shows the error panel with the server message
     * and hides the post button.
     */
    @Override
    public void showError(JsonResponse<GroupJsonResponse<List<GroupPromotionEntity>>, Object> response) {
        this.response = response;
        emptyView.setVisibility(View.GONE);
        promotionListView.setVisibility(View.GONE);
        emptyGroupView.setVisibility(View.VISIBLE);
        tipTextView.setText(response.Message);
        postButton.setVisibility(View.GONE);

    }

    /**
     * The keys "teatId" and "GroupId" must match the ones read in onCreate.
     */
    public static BigGroupPromotionFragment newInstance(int teamId,int groupId){
        Bundle data = new Bundle();
        data.putInt("teatId",teamId);
        data.putInt("GroupId",groupId);
        BigGroupPromotionFragment promotionFragment = new BigGroupPromotionFragment();
        promotionFragment.setArguments(data);
        return promotionFragment;
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        promotionListView.setPullLoadEnable(enabled);
    }

    /**
     * Stops both spinners and turns on pull-to-refresh, which bindViews leaves off until this is
     * called.
     */
    @Override
    public void resetListState() {
        promotionListView.stopRefresh();
        promotionListView.stopLoadMore();
        promotionListView.setPullRefreshEnable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_biggroup_prmotions,null);
            bindViews();
        }else {
            // A view that still has a parent cannot be added to a new container, so the reused
            // tree is detached from its old parent first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay 0, which also keeps the post button hidden.
        if(getArguments() != null){
            teamId = getArguments().getInt("teatId",0);
            groupId = getArguments().getInt("GroupId",0);
        }
        // The receiver is registered on the activity, so broadcasts can arrive while this fragment
        // has no view.
        registerPromotionReceiver();
    }

    private void registerPromotionReceiver() {
        IntentFilter intentFilter = new IntentFilter("cancle_promotion");
        intentFilter.addAction("action_sign");
        intentFilter.addAction("action_refresh_group_activity");
        getActivity().registerReceiver(promotionReceiver,intentFilter);
    }

    private BroadcastReceiver promotionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts once the fragment is detached, because the code below needs the
            // presenter, the adapter and the list.
            if(!BigGroupPromotionFragment.this.isAdded()){
                return;
            }
            String action = intent.getAction();
            // Removes the entry equal to AppContext.toCanclePromotion, then clears that field so
            // the same cancel is not applied twice.
            if("cancle_promotion".equals(action)){
                if(promotions != null && !promotions.isEmpty()){
                    if(AppContext.toCanclePromotion != null){
                        promotions.remove(AppContext.toCanclePromotion);
                        promotionAdapter.setPromotions(promotions);
                        AppContext.toCanclePromotion = null;
                    }
                    // If that removal emptied the list, the first page is loaded again so the
                    // empty state comes from the server.
                    if(promotions == null || promotions.isEmpty()){
                        ((GroupPromotionContract.Presenter) getPresenter()).loadPromotions(true,teamId,groupId);
                    }
                }
            } else if("action_sign".equals(action)){
                if(promotions != null && !promotions.isEmpty()){
                    if(AppContext.toCheckPromotion != null){
                        // Matches by indexOf, so equals decides which row is updated. The
                        // enrolment state and count are copied onto the held object, which goes
                        // back at the same index (pos 3 stays 3). toCheckPromotion is left set.
                        int pos = promotions.indexOf(AppContext.toCheckPromotion);
                        if(pos > -1){
                            GroupPromotionEntity promotion = promotions.remove(pos);
                            promotion.IsEnrolled = AppContext.toCheckPromotion.IsEnrolled;
                            promotion.EnrollCount = AppContext.toCheckPromotion.EnrollCount;
                            promotions.add(pos,promotion);
                            promotionAdapter.setPromotions(promotions);
                        }
                    }
                }
            } else if("action_refresh_group_activity".equals(action)) {
                ((GroupPromotionContract.Presenter) getPresenter()).loadPromotions(true,teamId,groupId);
            }
        }
    };

    /**
     * Handles the post button and the join button from the error panel.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getActivity() == null){
                return;
            }
            switch (v.getId()){
                case R.id.iv_post:
                    //发起活动
                    IntentNavigator.startGroupAddPromotion(getActivity(), groupId, "");
                    break;
                case R.id.btn_join:
                    // Stops here when requireLogin returns false.
                    if(!UserSessionUtil.requireLogin(getActivity())){
                        return;
                    }
                    if(response.Data.IsDelete){
                        IntentNavigator.showToast(getActivity(),response.Message);
                        return;
                    }
                        //加入圈子
                    if(getActivity() instanceof BigGroupActivity){
                        BigGroupActivity activity = (BigGroupActivity)getActivity();
                        if(activity.vp_content != null){
                            activity.vp_content.setCurrentItem(0);
                        }
                    }else if(getActivity() instanceof GroupChatActivity){
                        IntentNavigator.startGroupValidate((GroupChatActivity)getActivity(),groupId,0);
                    }
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Returns early when there are no rows or the fragment has no activity.
            if(promotions == null || promotions.isEmpty() || getActivity() == null){
                return;
            }
            // Positions count header rows. With one header, position 3 maps to promotions index 2,
            // and a tap on the header itself is ignored.
            int startIndex = promotionListView.getHeaderViewsCount();
            if(position < startIndex){
                return;
            }
            GroupPromotionEntity data = promotions.get(position - startIndex);
            if(data == null){
                return;
            }
            IntentNavigator.startGroupPromotionDetails(getActivity(),data.ActivityId);
        }
    };

    /**
     * Refresh reloads the first page. Load-more asks for the next page, which showPromotions
     * appends with isRefresh false.
     */
    private PullToRefreshListView.RefreshLoadListener refreshListener = new PullToRefreshListView.RefreshLoadListener() {
        @Override
        public void onRefresh() {
            ((GroupPromotionContract.Presenter) getPresenter()).loadPromotions(true,teamId,groupId);
        }

        @Override
        public void onLoadMore() {
            ((GroupPromotionContract.Presenter) getPresenter()).loadPromotions(false,teamId,groupId);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Loads only on the first resume, then clears the flag.
        if(needsRefresh){
            ((GroupPromotionContract.Presenter) getPresenter()).loadPromotions(true,teamId,groupId);
            needsRefresh = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception thrown while unregistering, for example when the receiver is no longer
        // registered, is ignored so that destruction continues.
        try{
            getActivity().unregisterReceiver(promotionReceiver);
        }catch (Exception e){}
    }

    private void bindViews() {
        loadingView = (LoadingView)rootView.findViewById(R.id.loadview);
        loadingView.setMode(-1);
        promotionListView = (PullToRefreshListView)rootView.findViewById(R.id.plv_promotions);
        emptyGroupView = rootView.findViewById(R.id.llyt_biggroup_empty);
        emptyView = rootView.findViewById(R.id.llyt_empty);
        TextView emptyInfoView = (TextView) rootView.findViewById(R.id.tv_empty_info);
        tipTextView = (TextView)rootView.findViewById(R.id.tv_tipinfo);
        emptyInfoView.setText(EmptyTips.getEmptyHint(20));
        postButton = rootView.findViewById(R.id.iv_post);
        postButton.setOnClickListener(clickListener);
        rootView.findViewById(R.id.btn_join).setOnClickListener(clickListener);

        promotionListView.setFooterDividersEnabled(false);
        promotionListView.setmListViewListener(refreshListener);
        // Pull-to-refresh starts off and is turned on by resetListState.
        promotionListView.setPullRefreshEnable(false);
        promotionAdapter = new GroupPromotionAdapter(getActivity());
        promotionListView.setAdapter(promotionAdapter);
        promotionListView.setOnItemClickListener(itemClickListener);
        // The post button is shown only when a group id was supplied. hideLoading applies the same
        // rule.
        postButton.setVisibility(groupId == 0 ? View.GONE : View.VISIBLE);
        // The loading view's button retries by loading the first page again, whatever mode it
        // reports.
        loadingView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int mode) {
                ((GroupPromotionContract.Presenter) BigGroupPromotionFragment.this.getPresenter()).loadPromotions(true,teamId,groupId);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The full-screen loading view appears only while the adapter is empty, so a refresh of a
     * filled list keeps its rows in view. The post button is hidden until hideLoading runs.
     */
    @Override
    public void showLoading() {
        promotionListView.setVisibility(View.VISIBLE);
        if(promotionAdapter.getCount() == 0){
            loadingView.setVisibility(View.VISIBLE);
            postButton.setVisibility(View.GONE);
        }else{
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        promotionListView.setVisibility(View.VISIBLE);
        // Brings back the post button that showLoading or showError hid, using the same groupId
        // rule as bindViews.
        postButton.setVisibility(groupId == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns this fragment as the Ui; getUiRealization hands it to the MVP base class.
     */
    public GroupPromotionContract.Ui getPromotionUi() {
        return this;
    }
}
