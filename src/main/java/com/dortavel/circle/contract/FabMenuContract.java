/*
 * Splits a floating action menu into a presenter and a view. The presenter starts the entry and
 * shadow animations, remembers the target circle and runs the two post actions. The view only
 * plays each Animation or AnimationSet it is handed.
 */
package com.dortavel.circle.contract;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;

public class FabMenuContract {
    public interface FabMenuPresenter extends MvpPresenter {
        void startEntryAnimations();

        void startShadowAnimation();

        /**
         * Remembers the circle the post goes to.
         */
        void setPostInfo(int postId, String postName);

        /**
         * 发问问
         */
        void finishWithResult();

        /**
         * 发帖子
         */
        void submitPost();
    }

    public interface FabMenuView extends MvpUi {


        void startShadowScale( AnimationSet shadowGroup);


        void startTopTextAnim( Animation wenwenShow);

        /**
         * Both this and startWenwenInitAnim take an entry animation and an alpha animation for one
         * menu item.
         */
        void startCommentInitAnim( Animation inAnim, Animation alphaAnim);

        void startWenwenInitAnim( Animation inAnim, Animation alphaAnim);

        void startCloseRotate( Animation closeRotate);

        /**
         * Gives the presenter the hosting Activity.
         */
        Activity getContext();

    }
}
