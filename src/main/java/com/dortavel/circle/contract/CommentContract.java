/*
 * Declares the comment screen's presenter and view. The presenter takes paging, the author-only
 * and type filters, sort-order toggling, and praise, collect, reply and share actions. It also
 * answers queries on counts, flags and the sort type. The view shows the outcome as page and
 * button texts, praise state, tabs, a progress view and web-view loads.
 */
package com.dortavel.circle.contract;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.circle.CommentPic;

import java.util.ArrayList;

public class CommentContract {
    public interface CommentPresenter extends MvpPresenter {

        void loadComments();

        /**
         * Reloads the current page as it is.
         */
        void reloadComments();

        void refresh();

        void showAuthorOnly();

        /**
         * Shows only the replies of one user (replyFilter is the user id; 0 shows all).
         */
        void loadCommentsByType(int type);

        void toggleSortOrder();

        void loadLastPage();

        void loadNextPage();

        void loadPreviousPage();

        /**
         * The page to jump to arrives as a String, unlike the int indexes used elsewhere in the
         * contract.
         */
        void jumpToPage(String message);

        void openPageSelector();

        void reloadComment();

        void onAdClicked(int index, String type);

        /**
         * Targets a comment by its list position, while praiseReplyItem targets a reply by its own
         * id and its parent's id; both carry isReplyPraise.
         */
        void praiseCommentItem(int position, boolean isReplyPraise);

        void praiseReplyItem(int commentId, int parentId, boolean isReplyPraise);

        void replyToItem(int cid, int commentId);

        /**
         * These queries let the screen read state kept by the presenter: the comment count, the
         * praise, collect and follow flags, and the sort type.
         */
        int getCommentCount();

        boolean isPraised();

        boolean isCollected();

        boolean isFollowed();

        int getSortType();

        void onPraise();

        void onCollect();

        void toggleCollect();

        ArrayList<CommentPic> getPics();

        void onRefresh();

        void onLoadMore();

        void onShare();
    }

    public interface CommentView extends ContextView {

        void setCurrentPageText(String format);



        void setCommentButText(String format, int i);

        void eventViewEnabled(boolean b);

        void setPraiseNum(String text);

        void setPraiseImage(int id);

        void setIsHouseEvaluate(boolean is400Phone);

        void showTab();

        void showProView(boolean show, int count);

        /**
         * Takes four strings, two for the page maximum and two for footer descriptions.
         */
        void setFooterHeaderText(String pageMax, String pageMax1, String footerDes, String footerDes1);

        void webViewLoadUrl(String key);

        void webViewRefreshComplete();

        /**
         * Takes an address and the content string to load against it.
         */
        void webViewloadDataWithBaseUrl(String address, String sb);


    }
}
