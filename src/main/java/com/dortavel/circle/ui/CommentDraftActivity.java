/*
 * Lists saved comment drafts in a RecyclerView and lets a long press delete one after
 * confirmation. initViews binds the views with ButterKnife, registers an adapter observer and
 * loads the drafts. The observer shows the loading view whenever the adapter is empty. Later
 * resumes reload the drafts, but the first resume is skipped because initViews has just loaded
 * them.
 */
package com.dortavel.circle.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortavel.base.BaseActivity;
import com.dortavel.circle.adapter.DraftAdapter;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dongdong.R;
import com.dortavel.widget.LoadingView;

public class CommentDraftActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.llyt_loading)
    LoadingView llytLoading;

    DraftAdapter draftAdapter;
    ActionSheetDialog confirmDialog;
    private static final String[] dialogItems = {"删除", "取消"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_comment_draft);
        initViews();
    }

    /**
     * Stays true until the first onResume, which directly follows onCreate's own load.
     */
    private boolean firstResume = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume && draftAdapter != null) {
            draftAdapter.reload(this);
        }
        if (firstResume) firstResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in initViews.
        draftAdapter.unregisterAdapterDataObserver(dataObserver);
    }

    @OnClick({R.id.iv_back})
    void onClickView(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initViews() {
        // Binding must come first, since every line below uses a bound view.
        ButterKnife.bind(this);
        llytLoading.setMode(6);
        draftAdapter = new DraftAdapter(this);
        // Registered before the first load, so any change notification from that load already sets
        // the loading view.
        draftAdapter.registerAdapterDataObserver(dataObserver);
        draftAdapter.loadDrafts();
        rvList.setLayoutManager(new LinearLayoutManager(this));
        draftAdapter.setOnItemClickListener(itemListener);
        rvList.setAdapter(draftAdapter);
    }

    private DraftAdapter.OnItemClickListener itemListener = new DraftAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {

        }

        @Override
        public void onItemLongClick(int position) {
            // The position is kept in a field because the single dialog listener reads it when the
            // user picks an option.
            selectedPosition = position;
            showDeleteDialog();
        }
    };

    int selectedPosition;

    final void showDeleteDialog() {
        // Built once and reused. A dialog already on screen is dismissed before being shown again.
        if (confirmDialog == null) {
            confirmDialog = new ActionSheetDialog(this, dialogItems, com.dortavel.common.R.style.notitle_dialog);
            confirmDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            // Calls deleteDraft and then removeItem for the same position. The
                            // full notifyDataSetChanged reaches the observer's onChanged, so
                            // deleting the last draft shows the loading view.
                            draftAdapter.deleteDraft(selectedPosition);
                            draftAdapter.removeItem(selectedPosition);
                            draftAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            break;
                    }
                }
            });
            confirmDialog.show();
        } else {
            if (confirmDialog.isShowing()) confirmDialog.dismiss();
            confirmDialog.show();
        }
    }

    RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // A count of zero or below shows the loading view, and any positive count hides it.
            if (draftAdapter.getItemCount() <= 0) {
                llytLoading.setVisibility(View.VISIBLE);
            } else {
                llytLoading.setVisibility(View.GONE);
            }
        }
    };
}
