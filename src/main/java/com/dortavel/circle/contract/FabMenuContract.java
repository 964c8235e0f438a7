package com.dortavel.circle.contract;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;

/**
 * The presenter builds the animations and hands them over, and the view only starts them on its
 * own widgets.
 */
public class FabMenuContract {
    public interface FabMenuPresenter extends MvpPresenter {
        void toggleMenu();

        void onMenuItemClick(int type, String title);

        void closeMenu();

        void startAnimation();

        void onBackPressed();
    }

    public interface FabMenuView extends MvpUi {


        void startShadowScale( AnimationSet shadowGroup);


        void startTopTextAnim( Animation wenwenShow);

        /**
         * The entry and alpha animations are separate objects, so the view decides which widgets
         * each one runs on.
         */
        void startCommentInitAnim( Animation inAnim, Animation alphaAnim);

        void startWenwenInitAnim( Animation inAnim, Animation alphaAnim);

        void startCloseRotate( Animation closeRotate);

        /**
         * Returns Activity rather than Context, so activity-only calls are available.
         */
        Activity getContext();

    }
}
