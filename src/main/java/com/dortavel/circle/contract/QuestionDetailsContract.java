/*
 * Declares the presenter and view contracts of the question details page. The presenter reads its
 * arguments, loads the question and its answers, and handles collecting, praising, sorting,
 * sharing and opening other pages. The view shows the content in a web view and updates its
 * praise, bottom bar, count and refresh state.
 */
package com.dortavel.circle.contract;

import android.content.Context;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.entity.circle.CommentPic;
import com.dortavel.entity.circle.QuestionDetailsEntity;

import java.util.ArrayList;

/**
 * 问问问题详情页的MVP
 */
public class QuestionDetailsContract {

    public interface QuestionDetailsPresenter extends MvpPresenter {
        void readIntentArgs();

        void loadQuestionDetails();

        void refreshAnswers();

        void loadMoreAnswers();

        void changeAnswerSort(int answerSortType);

        /**
         * isCollected is the only presenter method that returns a value; every other one returns
         * void.
         */
        boolean isCollected();

        void toggleCollect();

        void toggleQuestionPraise();

        /**
         * Takes both an answer index and an answer id along with a position, so callers must
         * supply all three.
         */
        void praiseAnswer(int answerIndex, int answerId, int position);

        void setAnswerPraised(int answerId, boolean isPraised);

        void shareQuestion();

        void finishWithResult();

        void openAnswerPage();

        void openProjectPage();

        void openQuestionEdit();

        void openPraiseList();

        void openAnswerDetail(int id);
    }

    public interface QuestionDetailsView extends MvpUi {
        Context getContext();

        /**
         * The refresh and append methods take the same three arguments: the question entity, its
         * HTML and its picture list.
         */
        void refreshQuestionDetailsWebViewData(QuestionDetailsEntity questionDetails, String html, ArrayList<CommentPic> imgSrc);

        void appendQuestionDetailsWebViewData(QuestionDetailsEntity questionDetails, String html, ArrayList<CommentPic> imgSrc);

        void webViewLoadUrl(String url);

        void webViewReset(String errorMsg, int errorCode);

        void isPraiseAnswer(boolean praised);

        void isBottomViewEnabled(boolean enabled);

        /**
         * Takes four texts for the pull-to-refresh and load-more header and footer labels.
         */
        void setHeaderAndFooterText(String pullToRefresh, String refreshing, String whenLoad, String releaseLoad);

        void updateAgreeCount(int count);

        void webviewOnRefreshComplete();
    }
}
