package com.dortavel.circle.contract;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.circle.CommentPic;

import java.util.ArrayList;

/**
 * The comment screen's contract. Many view methods share names and argument shapes with
 * ArticleView, but the two interfaces are unrelated types and cannot stand in for each other.
 */
public class CommentContract {
    public interface CommentPresenter extends MvpPresenter {

        void loadComments();

        void loadCommentsByType(int type);

        void onItemClick(int type, int position);

        /**
         * The liked item is addressed by two separate position arguments rather than a single
         * index.
         */
        void onLikeComment(int position, int position1, boolean b);

        void onReplyComment(int type, String content);

        void onCommentVisible(int type, boolean increase);

        void onSendComment( final String content);

        void onEdit();

        void onDelete();

        void onBack();

        void onReport();

        void onTop();


        void onLoadFinish();

        void onCancel();

        void onGuide();

        void onClose();

        /**
         * These getters return at once, so callers read the current state directly instead of
         * waiting for a view callback.
         */
        int getCommentCount();

        void onClear();

        boolean isPraised();

        boolean isCollected();

        void onPraise();

        void onCollect();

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

        /**
         * The view only receives a flag here and is not given any phone data.
         */
        void setIsHouseEvaluate(boolean is400Phone);

        void showTab();

        void showProView(boolean show, int count);

        void setFooterHeaderText(String pageMax, String pageMax1, String footerDes, String footerDes1);

        void webViewLoadUrl(String key);

        void webViewRefreshComplete();

        void webViewloadDataWithBaseUrl(String address, String sb);


    }
}
