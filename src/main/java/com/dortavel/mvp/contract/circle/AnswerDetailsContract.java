/*
 * Declares the presenter and the view of the answer detail screen. The presenter takes the user's
 * actions: paging, collecting, praise and oppose, sharing, opening the editor, changing font size
 * and going back. The view is told what to render, mostly through a WebView fed with HTML together
 * with the list of pictures that belong to it, plus the praise and oppose state and the comment
 * count.
 */
package com.dortavel.mvp.contract.circle;

import android.content.Context;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.entity.circle.AnswerDetailsEntity;
import com.dortavel.entity.circle.CommentPic;

import java.util.ArrayList;

/**
 * 问问回答详情页的MVP
 */
public interface AnswerDetailsContract {

    interface AnswerDetailsPresenterContract extends MvpPresenter {
        void loadInitialPage();

        void refresh();

        void loadMore();

        void loadAnswerStatus();

        boolean isCollected();

        void toggleCollect();

        void toggleAnswerPraise(int projectId);

        void toggleCommentPraise(int position, int commentId, int target, int from);

        void toggleOppose();

        void share();

        void openEditor();

        void openAnswerPage();

        void scrollToComment();

        void setFontSize(int position);

        void handleBack();
    }

    interface AnswerDetailsView extends ContextView {
        Context getContext();

        void refreshComplete();

        void webViewLoadUrl(String url);

        void webViewReset(String msg, int style);

        /**
         * Both this method and the append variant receive the entity, the generated HTML and its
         * pictures as one set; they differ only in whether the WebView content is replaced or
         * extended.
         */
        void refreshAnswerDetailsWebViewData(AnswerDetailsEntity entity, String html, ArrayList<CommentPic> pics);

        void appendAnswerDetailsWebViewData(AnswerDetailsEntity entity, String html, ArrayList<CommentPic> pics);

        /**
         * Receives the current oppose state of the answer; the setter that follows receives its
         * label text.
         */
        void isOppose(boolean opposed);

        void isPraiseAnswer(boolean praised);

        void setPraiseText(String text);

        void setOpposeText(String text);

        /**
         * Four labels passed in a fixed order: pulling down, refreshing, pulling up, loading.
         */
        void setFooterHeaderText(String pullDownToRefresh, String refreshing, String pullUpToLoadMore, String loading);

        void updateCommentCount(String text);

        void isBottomViewEnabled(boolean enabled);
    }
}
