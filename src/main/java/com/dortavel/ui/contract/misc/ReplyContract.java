package com.dortavel.ui.contract.misc;

import android.app.Activity;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.entity.messagenotify.ReplyEntity;

import java.util.List;

/**
 * Description：回复列表旧
 */
public interface ReplyContract {

    /**
     * Loads one page of a user's interactions.
     */
    interface ReplyPresenter extends MvpPresenter {

        /**
         * 帖子回复列表
         *
         * @param index  頁面索引
         * @param userId 用户Id
         */
        void loadCommentReplies(int index, int userId);
    }

    /**
     * Extends MvpUi rather than ContextView, so it declares getActivity itself.
     */
    interface ReplyView extends MvpUi {

        /**
         * 回复列表
         *
         * @param replys   回复数据列表
         * @param pageSize 每頁条数
         */
        void showReplyList(List<ReplyEntity> replys, int pageSize);

        /**
         * 获取Activity对象
         */
        Activity getActivity();

        void showMessage(String message);

        void showProgress();

        void hideProgress();
    }
}
