/*
 * Declares loading one page of a post list. The view gets one of three outcomes: a page with a
 * flag that tells whether more pages follow, a failure message, or an exception without details.
 */
package com.dortavel.ui.contract.misc;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.circle.SubjectListEntity;

import java.util.ArrayList;

public interface SubjectListContract {

    interface SubjectListPresenter extends MvpPresenter {

        /**
         * 获取帖子列表
         */
        void loadFavorites(int page);
    }

    /**
     * getDataFailOther carries text from the presenter while getDataException carries none, so the
     * view chooses its own wording for exceptions.
     */
    interface SubjectListView extends ContextView {

        /**
         * 获取帖子列表成功
         *
         * @param subjects 帖子列表实体列表
         * @param isMore   判断是否到了最后一页，true：还有下一页数据，false：没有更多数据
         */
        void getDataSuccess(ArrayList<SubjectListEntity> subjects, boolean isMore);

        /**
         * 获取帖子列表失败提示
         *
         * @param message 提示内容
         */
        void getDataFailOther(String message);

        /**
         * 获取帖子列表异常
         */
        void getDataException();
    }

}
