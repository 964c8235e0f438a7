/*
 * Declares the two sides of an article screen. ArticlePresenter takes user actions such as paging,
 * loading comments, praising, collecting, reporting and sharing. ArticleView takes the results
 * back as texts, images, enabled states and web-view loads. The presenter reaches the screen only
 * through ArticleView, which extends a context-supplying base.
 */
package com.dortavel.circle.contract;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.circle.ArticlePhoneEntity;
import com.dortavel.entity.circle.CommentPic;

import java.util.ArrayList;

public class ArticleContract {
    public interface ArticlePresenter extends MvpPresenter {

        void loadArticle();

        void reloadPage();

        void loadLastPage();

        void loadNewestPage();

        void loadNextPage();

        void loadPrevPage();

        /**
         * Takes two indexes, hootIndex and contentIndex, where the other paging calls take none.
         */
        void loadPage(int hootIndex, int contentIndex);

        /**
         * The two flags, add and isHotList, pass the caller's choice on to the presenter along
         * with the ids.
         */
        void loadComments(int hootIndex, int commentId, boolean add, boolean isHotList);

        void loadPageByName(int position, String adPosition);

        void loadUrl(String url);

        void loadCommentRelation();

        void showPageDialog();

        void collectArticle();

        void praiseArticle();

        /**
         * isPraised and getPics are the only presenter methods here that return a value; all other
         * results travel back through ArticleView calls.
         */
        boolean isPraised();

        void reportArticle();

        void share();

        ArrayList<CommentPic> getPics();

        /**
         * Opens the comment editor for the article.
         */
        void onRefresh();
    }

    public interface ArticleView extends ContextView {
        void set400Phone(final ArrayList<ArticlePhoneEntity> phone);

        void setCurrentPageText(String format);

        void setCommentButText(String format, int i);

        void eventViewEnabled(boolean b);

        void setPraiseImage(int id);

        void setPraiseNum(String text);

        void showProView(boolean show, int count);

        void webViewRefreshComplete();

        void webViewLoadUrl(String urlEx);

        void setFooterHeaderText(String pageMax, String pageMax1, String footerDes, String footerDes1);

        /**
         * Takes a base url and the content string to be loaded against it.
         */
        void webViewloadDataWithBaseUrl(String url, String sb);

        void setTitle(String title);
    }
}
