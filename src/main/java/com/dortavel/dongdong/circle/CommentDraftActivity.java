/*
 * Shows saved post drafts in a RecyclerView backed by DraftAdapter. Tapping a draft reopens it in
 * the editor that matches its type, and a long press offers deletion through an action sheet. A
 * data observer registered in init() swaps the list and the loading view whenever the adapter
 * reports a change. The post id picked by a long press is kept in a field until the dialog choice
 * is made, and drafts are reloaded on each onResume after the first.
 */
package com.dortavel.dongdong.circle;

import android.content.Intent;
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
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dongdong.R;
import com.dortavel.module.circle.DraftAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.ButterKnifeActions;
import com.dortavel.utils.collect.post.ActivityLauncher;
import com.dortavel.utils.collect.post.Launcher;
import com.dortavel.widget.LoadingView;

public class CommentDraftActivity extends BaseActivity {
    private static final String TAG = "CommentDraftActivity";
    private static final String[] DELETE_DLG_STRING = new String[]{"删除", "取消"};
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.llyt_loading)
    LoadingView llytLoading;

    /**
     * True until the first onResume, which directly follows onCreate. That first resume skips the
     * reload, and every later resume, such as on return from a draft editor, calls loadDrafts.
     */
    private boolean mSkipFirst = true;
    private DraftAdapter mAdapter;
    /**
     * Set by the last long press and read by the delete item of the dialog. Picking the other item
     * resets it to -1.
     */
    private int mCurrOperatePostId; //当前操作ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the decor view to ARGB 0, which is fully transparent, before the layout is
        // inflated.
        getWindow().getDecorView().setBackgroundColor(0x00000000);
        setContentView(R.layout.activity_comment_draft);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mSkipFirst && mAdapter != null) {
            mAdapter.loadDrafts(this);
        }
        // Cleared after the check above, so only the very first resume is skipped.
        if (mSkipFirst) mSkipFirst = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init(), so the observer does not outlive the activity.
        mAdapter.unregisterAdapterDataObserver(mDataObserver);
    }

    @OnClick(R.id.iv_back)
    void onClickView(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void init() {
        // Must run first because the next line already uses a bound view.
        ButterKnife.bind(this);
        llytLoading.setMode(6);
        mAdapter = new DraftAdapter(this);
        // Registered before notifyDataSetChanged so that onChanged runs once at startup and sets
        // the list and loading visibility from the adapter's initial item count.
        mAdapter.registerAdapterDataObserver(mDataObserver);

        mAdapter.notifyDataSetChanged();
        rvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        rvList.setAdapter(mAdapter);
    }

    /**
     * Builds the action sheet on first use and reuses it afterward. On reuse it dismisses an
     * instance that is still showing before calling show again.
     */
    private void showDeleteDialog() {
        if (mDeleteDialog == null) {
            mDeleteDialog = new ActionSheetDialog(this, DELETE_DLG_STRING, R.style.notitle_dialog);
            mDeleteDialog.setItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
                @Override
                public void selectItem(int position) {
                    // Item 0 deletes the stored id and reloads the list, which triggers the
                    // observer. For example, deleting the only draft drops the count to 0, hides
                    // the list and shows the loading view. Any other item only clears the stored
                    // id.
                    if (position == 0) {
                        mAdapter.removeDraft(mCurrOperatePostId);
                        mAdapter.loadDrafts(CommentDraftActivity.this);
                    } else {
                        mCurrOperatePostId = -1;
                    }
                    mDeleteDialog.dismiss();
                }
            });
            mDeleteDialog.show();
        } else {
            if (mDeleteDialog.isShowing()) {
                mDeleteDialog.dismiss();
            }
            mDeleteDialog.show();
        }
    }

    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // A zero item count shows the loading view in place of the list, and any non-zero
            // count shows the list.
            boolean hasData = (mAdapter.getItemCount() != 0);
            if (hasData) {
                ButterKnife.apply(rvList, ButterKnifeActions.visibleAction);
                ButterKnife.apply(llytLoading, ButterKnifeActions.goneAction);
            } else {
                ButterKnife.apply(rvList, ButterKnifeActions.goneAction);
                ButterKnife.apply(llytLoading, ButterKnifeActions.visibleAction);
            }
        }
    };

    private DraftAdapter.OnItemClickListener mOnItemClickListener = new DraftAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The position indexes the adapter's current draft list, so it refers to the row as
            // displayed.
            PostEntity post = mAdapter.getDrafts().get(position);
            ActivityLauncher activityLauncher = new ActivityLauncher(CommentDraftActivity.this);
            // Types 0 and 7 open through an ActivityLauncher, while 8, 9 and 10 pass the activity
            // itself. A draft of any other type does nothing when tapped.
            switch (post.getType()) {
                case 0:
                    IntentNavigator.startCommentPost(activityLauncher, post);
                    break;
                case 7:
                    IntentNavigator.startYeWenPublish(activityLauncher, post);
                    break;
                case 8:
                case 9:
                    IntentNavigator.startReplyQuestionFromPost(CommentDraftActivity.this, post);
                    break;
                case 10:
                    IntentNavigator.startArticleReply(CommentDraftActivity.this, post);
                    break;
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The Long post id is narrowed to int with intValue. Returning true consumes the long
            // press.
            mCurrOperatePostId = mAdapter.getDrafts().get(position).getPostId().intValue();
            showDeleteDialog();
            return true;
        }
    };
    private ActionSheetDialog mDeleteDialog;

    /**
     * Starts this screen through the given Launcher with no extras.
     */
    public static void show(Launcher launcher) {
        launcher.launch(new Intent(launcher.getContext(), CommentDraftActivity.class));
    }
}
