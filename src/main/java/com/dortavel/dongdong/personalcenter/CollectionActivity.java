/*
 * Shows the user's favorite posts in a paged pull-to-refresh list. onCreate binds the views, then
 * initData wires the adapter and a header holding the special-collection entry and the empty-state
 * view, asks FavoritesPresenter for page 0, and installs a listener that resets or advances
 * PageIndex. The presenter answers through getDataSuccess, getDataFailOther or getDataException.
 * PageIndex is the shared state: it decides whether results replace or extend the list, and it is
 * stepped back when a load fails. The back button and the special-collection entry share one click
 * listener.
 */
package com.dortavel.dongdong.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dortavel.base.mvp.view.BaseMvpActivity;
import com.dortavel.common.widget.xRecyclerView.XRecyclerView;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.SubjectListEntity;
import com.dortavel.module.circle.CommunityPostAdapter;
import com.dortavel.ui.contract.misc.SubjectListContract;
import com.dortavel.circle.content.FavoritesPresenter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;

/**
 * 收藏夹页
 */
public class CollectionActivity extends BaseMvpActivity<SubjectListContract.SubjectListPresenter, SubjectListContract.SubjectListView> implements SubjectListContract.SubjectListView {

    private ImageButton imgbtn_back;
    private FontTextView tv_title;
    private FontTextView tv_action;
    private XRecyclerView rclv_favorites;
    private CommunityPostAdapter mAdapter;
    /**
     * Zero-based index of the last requested page. Its default of 0 makes the first load replace
     * the adapter contents.
     */
    private int PageIndex;
    private LoadingView lv_empty;

    @Override
    public SubjectListContract.SubjectListPresenter createPresenter() {
        return new FavoritesPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public SubjectListContract.SubjectListView getUiRealization() {
        // The activity implements the view contract itself, so the presenter calls back into this
        // instance.
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // initView must run first, because initData uses tv_title and rclv_favorites, which
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        rclv_favorites = (XRecyclerView) findViewById(R.id.rclv_favorites);

        imgbtn_back.setOnClickListener(listener);
        rclv_favorites.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Only closes the pull indicator and loads nothing.
                rclv_favorites.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                rclv_favorites.loadMoreComplete();
            }
        });
    }

    private void initData() {
        tv_title.setText("收藏夹");
        tv_action.setVisibility(View.INVISIBLE);
        mAdapter = new CommunityPostAdapter(this, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rclv_favorites.setLayoutManager(layoutManager);
        rclv_favorites.setAdapter(mAdapter);

        // The empty-state view lives inside this list header, not in the activity layout.
        View view = getLayoutInflater().inflate(R.layout.view_favorites_category, null);
        LinearLayout llyt_special = (LinearLayout) view.findViewById(R.id.llyt_special);
        FontTextView tv_special_count = (FontTextView) view.findViewById(R.id.tv_special_count);
        lv_empty = (LoadingView) view.findViewById(R.id.lv_empty);
        tv_special_count.setText("25");
        llyt_special.setOnClickListener(listener);

        rclv_favorites.addHeaderView(view);

        // Initial request for page 0, since PageIndex has not been changed yet.
        getPresenter().loadFavorites(PageIndex);

        rclv_favorites.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes getDataSuccess replace the list instead of appending to it.
                PageIndex = 0;
                getPresenter().loadFavorites(PageIndex);
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request; the failure callbacks step it back. For example, 2
                // becomes 3, a failed load returns it to 2, and the next load-more asks for page 3
                // again.
                PageIndex++;
                getPresenter().loadFavorites(PageIndex);
            }
        });
    }

    @Override
    public void getDataSuccess(ArrayList<SubjectListEntity> result, boolean isMore) {
        if (PageIndex == 0) {
            mAdapter.setEntities(result);
        } else {
            mAdapter.appendEntities(result);
        }
        // refreshComplate re-enables load-more, so it must run before noMoreData. In the reverse
        // order, the end-of-data state would be undone.
        refreshComplate();
        if (!isMore) {
            noMoreData();
        }

        // Counts only the adapter's items after the replace or append, so the empty view shows
        // only when nothing is collected at all.
        if (mAdapter.getItemCount() == 0){
            lv_empty.setMode(34);
            lv_empty.setVisibility(View.VISIBLE);
        }else{
            lv_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void getDataFailOther(String errorMessage) {
        IntentNavigator.showToast((Context) this, (Object) errorMessage);
        // Rolls back the failed page but never below 0, so a failed first load stays on page 0.
        if (PageIndex > 0) PageIndex--;
        refreshComplate();
    }

    @Override
    public void getDataException() {
        // Same rollback as getDataFailOther, without showing a message.
        if (PageIndex > 0) PageIndex--;
        refreshComplate();
    }

    /**
     * Ends whichever indicator is active and turns load-more back on after every response.
     */
    private void refreshComplate() {
        rclv_favorites.refreshComplete();
        rclv_favorites.loadMoreComplete();
        rclv_favorites.setLoadingMoreEnabled(true);
    }

    private void noMoreData() {
        rclv_favorites.setLoadingMoreEnabled(false);
    }

    /**
     * A field initializer runs when the activity is constructed, before onCreate, so this is
     * already set when initView and initData attach it.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.llyt_special:
                    IntentNavigator.startSpecialCollection(CollectionActivity.this);
                    break;
                default:
                    break;
            }
        }
    };
}
