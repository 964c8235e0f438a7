/*
 * Presents two choices, one labelled wenwen and one labelled comment, plus a cancel button, over
 * an entry animation. The presenter comes from createPresenter as a QuestionPresenter and is
 * handed the project id and name from the intent. Button taps forward to the presenter. The
 * presenter in turn reaches back through the FabMenuView methods below, which start each animation
 * on its view. When either the comment entry animation or the shadow set ends, the presenter is
 * asked to run the shadow animation again.
 */
package com.dortavel.dongdong.circle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.answerdetails.presenter.QuestionPresenter;
import com.dortavel.base.BaseActivity2;
import com.dortavel.circle.contract.FabMenuContract;
import com.dortavel.dongdong.R;

public class SelectPostActivity extends BaseActivity2<FabMenuContract.FabMenuPresenter, FabMenuContract.FabMenuView> implements FabMenuContract.FabMenuView {
    public static final String KEY_PROJECT_ID = "projectId";
    public static final String KEY_PROJECT_NAME = "projectName";

    private static final String TAG = "SelectPostActivity";

    private ImageView imgv_post_wenwen;
    private ImageView imgv_post_comment;
    private ImageButton imgbtn_cancel;
    private ImageView imgv_post_wenwen_shadow;
    private ImageView imgv_post_comment_shadow;
    private LinearLayout llyt_wenwen;
    private LinearLayout llyt_comment;

    private int projectId = 0;
    /**
     * The "" default is replaced by getStringExtra, which returns null when extras exist but lack
     * KEY_PROJECT_NAME.
     */
    private String projectName = "";
    private TextView tv_post_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_post);
        InitUI();
        InitData();
    }

    /**
     * 初始化UI
     */
    private void InitUI() {
        imgv_post_wenwen = (ImageView) findViewById(R.id.imgv_post_wenwen);
        imgv_post_comment = (ImageView) findViewById(R.id.imgv_post_comment);
        imgbtn_cancel = (ImageButton) findViewById(R.id.imgbtn_cancel);
        imgv_post_wenwen_shadow = (ImageView) findViewById(R.id.imgv_post_wenwen_shadow);
        imgv_post_comment_shadow = (ImageView) findViewById(R.id.imgv_post_comment_shadow);
        tv_post_tip = (TextView) findViewById(R.id.tv_post_tip);
        llyt_wenwen = (LinearLayout) findViewById(R.id.llyt_wenwen);
        llyt_comment = (LinearLayout) findViewById(R.id.llyt_comment);

        imgv_post_wenwen.setOnClickListener(onClickListener);
        imgv_post_comment.setOnClickListener(onClickListener);
        imgbtn_cancel.setOnClickListener(onClickListener);
        // Starts the entry animations before InitData has passed the project info to the
        // presenter.
        getPresenter().startEntryAnimations();
    }


    /**
     * 初始化数据
     */
    private void InitData() {
        if (getIntent().getExtras() != null) {
            projectId = getIntent().getIntExtra(KEY_PROJECT_ID, 0);
            projectName = getIntent().getStringExtra(KEY_PROJECT_NAME);
        }
        // Runs even without extras, passing 0 and "" in that case.
        getPresenter().setPostInfo(projectId, projectName);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == imgbtn_cancel) {
                finish();
            } else if (view == imgv_post_wenwen) {
                // Tapping the wenwen image asks the presenter to finish with a result, while
                // tapping the comment image asks it to submit a post.
                getPresenter().finishWithResult();
            } else if (view == imgv_post_comment) {
                getPresenter().submitPost();
            }
        }
    };

    @Override
    protected boolean isSwipeBackEnable() {
        // Returns false so swipe-back stays off for this screen.
        return false;
    }

    @Override
    public FabMenuContract.FabMenuPresenter createPresenter() {
        // Provides the presenter that getPresenter() returns throughout this activity.
        return new QuestionPresenter();
    }


    /**
     * Shared by every shadow set, so the end of each set triggers the next shadow animation
     * through the presenter.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            getPresenter().startShadowAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    @Override
    public void startTopTextAnim(Animation animator) {
        tv_post_tip.startAnimation(animator);
    }

    @Override
    public void startWenwenInitAnim(Animation initAnimator, Animation alphaAnimator) {
        // The view is attached to the animation before it is made visible, so it appears already
        // under the animation's control.
        llyt_wenwen.setAnimation(initAnimator);
        initAnimator.start();
        alphaAnimator.start();
        llyt_wenwen.setVisibility(View.VISIBLE);
    }

    @Override
    public void startCommentInitAnim(Animation initAnimator, Animation alphaAnimator) {
        // When the comment entry animation finishes, the shadow animation starts, so the shadows
        // wait for the comment option to arrive.
        initAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getPresenter().startShadowAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        llyt_comment.setAnimation(initAnimator);
        initAnimator.start();
        alphaAnimator.start();
        llyt_comment.setVisibility(View.VISIBLE);
    }

    @Override
    public void startCloseRotate(Animation animator) {
        imgbtn_cancel.setAnimation(animator);
        animator.start();
        imgbtn_cancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void startShadowScale(AnimationSet animatorSet) {
        // Both shadows are cleared first, then given the same AnimationSet, so they scale in step
        // and one listener covers both.
        imgv_post_comment_shadow.clearAnimation();
        imgv_post_wenwen_shadow.clearAnimation();
        imgv_post_comment_shadow.setAnimation(animatorSet);
        imgv_post_wenwen_shadow.setAnimation(animatorSet);
        animatorSet.setAnimationListener(animationListener);
        animatorSet.start();
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public FabMenuContract.FabMenuView getUiRealization() {
        return this;
    }
}
