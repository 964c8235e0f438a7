package com.dortavel.circle.contract;

import android.content.Context;

import com.dortavel.base.mvp.ContextView;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.entity.circle.CommunityClassificationEntity;

import java.util.List;

/**
 * 所有圈子(按分类)页的MVP
 */
public class CommunityClassificationContract {
    public interface CommunityClassificationPresenter extends MvpPresenter {
        /**
         * Loads the categories; with includeAttention the cached followed circles come first as
         * the category "关注".
         */
        void setIncludeAttention(boolean includeAttention);
    }

    public interface CommunityClassificationView extends ContextView {
        void onGetClassificationList(List<CommunityClassificationEntity> list);

        Context getContext();
    }
}
