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
     * pageSize sets how many replies each requested page holds for the topic.
     */
    interface ReplyPresenter extends MvpPresenter {

        /**
         * 帖子回复列表
         *
         * @param topicId  帖子唯一標示
         * @param pageSize 回复列表每頁条数
         */
        void sendReply(int topicId, int pageSize);
    }

    /**
     * Extends MvpUi rather than ContextView, so it declares getActivity itself.
     */
    interface ReplyView extends MvpUi {

        /**
         * 回复列表
         *
         * @param replys     回复数据列表
         * @param totalCount 回复总数量
         */
        void showReplies(List<ReplyEntity> replys, int totalCount);

        /**
         * 获取Activity对象
         */
        Activity getActivity();

        void showError(String message);

        void showProgress();

        void hideProgress();
    }
}
