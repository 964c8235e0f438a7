package com.dortavel.circle.contract;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.circle.ArticlePhoneEntity;
import com.dortavel.entity.circle.CommentPic;

import java.util.ArrayList;

/**
 * Pairs the article screen's presenter and view. The presenter owns loading and user actions, and
 * the view only shows what the presenter hands it.
 */
public class ArticleContract {
    public interface ArticlePresenter extends MvpPresenter {

        void loadArticle();

        void loadPage(int item, int time);

        /**
         * reLoad and isRefresh are separate flags, so a caller states both in every call rather
         * than having one imply the other.
         */
        void loadComments(int currentPage, int times, boolean reLoad, boolean isRefresh);

        void loadPageByName(int times, String name);

        void loadUrl(String url);

        void onCollect();

        void onPraise();

        void onShare();

        void onBack();

        void onRefreshComments();

        void onLoadMore();

        void onNextPage();

        void onPrevPage();

        boolean isPraised();

        void onPageChanged();

        void onCommentClick();

        ArrayList<CommentPic> getPics();

        void onRefresh();

        void onDestroy();


    }

    public interface ArticleView extends ContextView {
        /**
         * final on an interface parameter is not part of the signature, so implementations may
         * drop it.
         */
        void set400Phone(final ArrayList<ArticlePhoneEntity> phone);

        void setCurrentPageText(String format);

        void setCommentButText(String format, int i);

        void eventViewEnabled(boolean b);

        void setPraiseImage(int id);

        void setPraiseNum(String text);

        void showProView(boolean show, int count);

        void webViewRefreshComplete();

        void webViewLoadUrl(String urlEx);

        /**
         * Header and footer texts come as two pairs in one call, so both ends of the list change
         * together.
         */
        void setFooterHeaderText(String pageMax, String pageMax1, String footerDes, String footerDes1);

        void webViewloadDataWithBaseUrl(String url, String sb);

        void setTitle(String title);
    }
}
