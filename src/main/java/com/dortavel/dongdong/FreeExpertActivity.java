/*
 * Loads the expert list for one ExpertType from FriendApi, keeps the whole reply in experts, and
 * shows a name-filtered copy through FreeExpertAdapter. The first load, pull-to-refresh, the
 * LoadingView button and a new intent all go through loadExperts, and expertObserver handles each
 * reply. Tapping an expert opens a P2P chat and then calls onItemClick. Subclasses hook in through
 * initAdapter, initUI, setListData and onItemClick, and initAdapter must run before initUI.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.FriendApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.entity.FreeExpertTFGListEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.FreeExpertAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

/**
 * 咚咚专家列表（按 ExpertType 分类）：点击专家进入聊天，可按名字搜索。
 * ChooseFreeExpertActivity 在此基础上改为选择专家分享。
 */
public class FreeExpertActivity extends BaseActivity {

    @BindView(R.id.gv_imgs)
    protected HeightBasedGridView gvImgs;
    @BindView(R.id.hsv_image)
    protected HorizontalScrollView hsvImage;
    @BindView(R.id.btn_share)
    protected Button btnShare;
    @BindView(R.id.rlyt_sel_chat)
    protected RelativeLayout rlytSelChat;
    @BindView(R.id.load_view)
    LoadingView loadView;
    @BindView(R.id.imgbtn_back)
    ImageButton imgbtnBack;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.llyt_search_click)
    LinearLayout llytSearchClick;
    @BindView(R.id.edt_keyword)
    EditText edtKeyword;
    @BindView(R.id.llyt_search)
    LinearLayout llytSearch;
    @BindView(R.id.xrlv_freeexpert)
    protected XRecyclerView xrlvFreeexpert;

    /**
     * Read from the "ExpertType" extra (default 1) and passed both to the adapter and to every
     * list request.
     */
    protected int expertType;
    private Unbinder unbinder;
    private FreeExpertAdapter adapter;
    /** 服务器返回的全部专家，搜索在其中按名字过滤 */
    private ArrayList<FreeExpertTFGListEntity> experts = new ArrayList<>();

    private StringObserver expertObserver = new StringObserver() {
        @Override
        public void onNext(String s) {
            // Replies that arrive after the activity is gone are dropped before any view is
            // touched.
            if (LifecycleUtils.isActivityDead(FreeExpertActivity.this)) return;
            // The refresh indicator is stopped on success and on failure alike.
            xrlvFreeexpert.refreshComplete();
            JsonResponse<ArrayList<FreeExpertTFGListEntity>, Object> response = new Gson().fromJson(s,
                    new TypeToken<JsonResponse<ArrayList<FreeExpertTFGListEntity>, Object>>() {
                    }.getType());
            if (response.StatsCode == 200) {
                // A null Data becomes an empty list, so filter and the isEmpty checks never see
                // null.
                experts = response.Data != null ? response.Data : new ArrayList<FreeExpertTFGListEntity>();
                // The current keyword is applied again, so a refresh keeps the search the user
                // typed.
                showExperts(filter(edtKeyword.getText().toString().trim()));
            } else {
                IntentNavigator.showToast(FreeExpertActivity.this, response.Message);
                // The error state only appears when nothing was loaded before; an earlier list
                // stays on screen.
                if (experts.isEmpty()) {
                    loadView.setVisibility(View.VISIBLE);
                    loadView.setMode(33);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(FreeExpertActivity.this)) return;
            xrlvFreeexpert.refreshComplete();
            NetworkUtils.showNetworkError(FreeExpertActivity.this);
            if (experts.isEmpty()) {
                loadView.setVisibility(View.VISIBLE);
                loadView.setMode(33);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_expert);
        unbinder = ButterKnife.bind(this);
        expertType = getIntent().getIntExtra("ExpertType", 1);
        // the adapter comes first: initUI of a subclass works on it
        initAdapter();
        initUI();
        loadExperts();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // a reused screen shows the list of the new ExpertType
        expertType = intent.getIntExtra("ExpertType", expertType);
        experts.clear();
        edtKeyword.setText("");
        loadExperts();
    }

    protected void initAdapter() {
        adapter = new FreeExpertAdapter(this, expertType);
        adapter.setListener(new FreeExpertAdapter.OnItemSelectListener() {
            @Override
            public void onSelect(FreeExpertTFGListEntity entity, boolean selectMode) {
                // The chat is started before onItemClick runs, so a subclass's follow-up happens
                // after the chat screen was launched; selectMode is not used here.
                IntentNavigator.startP2PChat(FreeExpertActivity.this, entity.NeteaseId, entity.UserName);
                onItemClick(entity);
            }
        });
        xrlvFreeexpert.setAdapter(adapter);
    }

    protected void initUI() {
        tvTitle.setText("咚咚专家");
        xrlvFreeexpert.setLayoutManager(new LinearLayoutManager(this));
        // The whole list comes in one reply, so load-more is off and onLoadMore does nothing.
        xrlvFreeexpert.setLoadingMoreEnabled(false);
        xrlvFreeexpert.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadExperts();
            }

            @Override
            public void onLoadMore() {
            }
        });
        loadView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int mode) {
                loadExperts();
            }
        });
    }

    private void loadExperts() {
        // The loading view is shown in mode 32 only while nothing is loaded; a refresh over an
        // existing list keeps the list visible.
        if (experts.isEmpty()) {
            loadView.setVisibility(View.VISIBLE);
            loadView.setMode(32);
        }
        FriendApi.getDongdongExpertList(expertType, false, expertObserver);
    }

    /**
     * An empty keyword returns a copy of all experts. Otherwise it keeps names containing the
     * keyword as a case-sensitive substring and skips null names: keyword "明" keeps "王明" and drops
     * "李四".
     */
    private ArrayList<FreeExpertTFGListEntity> filter(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return new ArrayList<>(experts);
        }
        ArrayList<FreeExpertTFGListEntity> result = new ArrayList<>();
        for (FreeExpertTFGListEntity expert : experts) {
            if (expert.UserName != null && expert.UserName.contains(keyword)) {
                result.add(expert);
            }
        }
        return result;
    }

    private void showExperts(ArrayList<FreeExpertTFGListEntity> list) {
        setListData(list);
        // An empty result, whether there are no experts or no name matched, shows loadView in mode
        // 0; otherwise it is hidden.
        if (list.isEmpty()) {
            loadView.setVisibility(View.VISIBLE);
            loadView.setMode(0);
        } else {
            loadView.setVisibility(View.GONE);
        }
    }

    protected void setListData(ArrayList<FreeExpertTFGListEntity> list) {
        adapter.setEntities(list);
    }

    /**
     * 点击专家之后；聊天已在列表的监听里打开，子类在这里跟进自己的选择
     */
    protected void onItemClick(FreeExpertTFGListEntity entity) {
    }

    void onBackClicked() {
        finish();
    }

    void onViewClicked() {
        // Filters the list already held, with no network request.
        showExperts(filter(edtKeyword.getText().toString().trim()));
    }

    @Override
    protected void onDestroy() {
        // The observer is cancelled before the ButterKnife bindings are released.
        expertObserver.cancel();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
