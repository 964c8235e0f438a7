/*
 * Loads one page of a user's comment replies and shows it on the reply view. Each call to
 * loadCommentReplies builds a new StringObserver and hands it to CommentApi. That observer parses
 * the JSON into a JsonResponse and then either shows the list with its page size or shows the
 * server message. Both the request and the observer handlers first confirm that the view and its
 * activity are still present. onUiDestroy goes through releaseView, which detaches through the
 * base class and then cancels the stored observer.
 */
package com.dortavel.circle.content;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.CommentApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.messagenotify.CommentReplyEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.ui.contract.misc.ReplyContract;

public class CommentReplyPresenter extends BaseUiPresenter implements ReplyContract.ReplyPresenter {


    @Override
    public void onUiDestroy(MvpUi view) {
        releaseView((ReplyContract.ReplyView) view);
    }

    /**
     * Holds the observer from the latest load. It stays null until loadCommentReplies runs for the
     * first time.
     */
    private StringObserver commentCallback;

    /**
     * True when no view is attached or the view has lost its activity. Every entry point and
     * handler returns early on true, so nothing is drawn into a screen that has gone away.
     */
    protected boolean isViewInvalid() {
        return getUi() == null || ((ReplyContract.ReplyView) getUi()).getActivity() == null;
    }

    @Override
    public void loadCommentReplies(int index,int userId) {
        if (isViewInvalid()) {
            return;
        }
        // Each call replaces any earlier observer in commentCallback, and releaseView cancels
        // whichever one is stored at that point.
        commentCallback = new StringObserver() {

            @Override
            public void onNext(String o) {
                onResult(o);
            }

            public void onResult(String json) {
                if (isViewInvalid()) {
                    return;
                }

                Logger2.e("json", json);
                JsonResponse<CommentReplyEntity, String> replyListResult = new Gson()
                        .fromJson(json, new TypeToken<JsonResponse<CommentReplyEntity, String>>() {
                        }.getType());
                // Status 200 passes Data.List and Data.Pagesize to the view, and any other status
                // shows Message. hideProgress runs after either branch.
                if (replyListResult.StatsCode == 200 ) {
                    ((ReplyContract.ReplyView) getUi()).showReplyList(replyListResult.Data.List,replyListResult.Data.Pagesize);
                } else {
                    ((ReplyContract.ReplyView) getUi()).showProgress();
                    ((ReplyContract.ReplyView) getUi()).showMessage(replyListResult.Message);
                }
                ((ReplyContract.ReplyView) getUi()).hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                if (isViewInvalid()) {
                    return;
                }
                // Network failures report through NetworkUtils using the view's activity, which
                // the check above has just confirmed is non-null.
                NetworkUtils.showNetworkError(((ReplyContract.ReplyView) getUi()).getActivity());
                ((ReplyContract.ReplyView) getUi()).hideProgress();
                ((ReplyContract.ReplyView) getUi()).showProgress();
            }
        };
        // The arguments go out in a different order from this method's own: userId first, then the
        // page index.
        CommentApi.getUserBbsActionsList(userId, index,commentCallback);
    }


    /**
     * Detaches through the base class first. It then cancels the stored observer, and the null
     * check covers a presenter destroyed before any load ran.
     */
    public void releaseView(ReplyContract.ReplyView view) {
        super.onUiDestroy(view);
        if (commentCallback != null) {
            commentCallback.cancel();
        }
    }
}
