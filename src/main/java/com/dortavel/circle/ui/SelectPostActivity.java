/*
 * Shows the screen for choosing between two kinds of post, acting as the MVP view for a
 * SelectPostPresenter that drives its entrance animations. onCreate inflates the layout, wires the
 * views and starts the presenter, then hands it the project id and name from the intent extras.
 * The presenter calls back into startTipAnimation, showWenwenLayout, showCommentLayout,
 * showCancelButton and playShadowAnimation. Clicks go to a SelectPostClickListener, and animation
 * events go to listener objects that are given this activity.
 */
package com.dortavel.circle.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.base.BaseActivity2;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.circle.contract.selectpost.SelectPostPresenter;
import com.dortavel.circle.contract.selectpost.SelectPostView;
import com.dortavel.circle.presenter.SelectPostPresenterImpl;
import com.dortavel.dongdong.R;

/**
 * 选择发布 问答或评论
 */
public class SelectPostActivity extends BaseActivity2 implements SelectPostView {

    ImageView wenwenView,commentView;
    ImageButton cancelButton;
    private LinearLayout wenwenLayout,commentLayout;
    private ImageView wenwenShadow;
    private ImageView commentShadow;
    private TextView tipText;


    private int projectId = 0;
    private String projectName = "";

    @Override
    public MvpPresenter createPresenter() {
        return providePresenter();
    }

    public SelectPostPresenter providePresenter(){
        return new SelectPostPresenterImpl();
    }

    @Override
    public MvpView createView() {
        return provideView();
    }

    public SelectPostView provideView(){
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_post);
        initViews();
        initData();
    }

    private void initViews(){
        wenwenView = (ImageView)findViewById(R.id.imgv_post_wenwen);
        commentView = (ImageView)findViewById(R.id.imgv_post_comment);
        cancelButton = (ImageButton)findViewById(R.id.imgbtn_cancel);
        wenwenShadow = (ImageView)findViewById(R.id.imgv_post_wenwen_shadow);
        commentShadow = (ImageView)findViewById(R.id.imgv_post_comment_shadow);
        tipText = (TextView)findViewById(R.id.tv_post_tip);
        wenwenLayout = (LinearLayout)findViewById(R.id.llyt_wenwen);
        commentLayout = (LinearLayout)findViewById(R.id.llyt_comment);

        // clickListener is declared further down, but field initializers run when the activity is
        // constructed, before onCreate, so it is already set here.
        wenwenView.setOnClickListener(clickListener);
        commentView.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        ((SelectPostPresenter)getPresenter()).start();
    }

    private void initData(){
        if(getIntent().getExtras() != null) {
            // A missing projectId falls back to 0. If extras exist but lack "projectName",
            // getStringExtra returns null and replaces the empty-string default. Without extras,
            // both defaults (0 and "") are passed on.
            projectId = getIntent().getIntExtra("projectId", 0);
            projectName = getIntent().getStringExtra("projectName");
        }
        ((SelectPostPresenter)getPresenter()).setProject(projectId,projectName);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startTipAnimation(Animation anim) {
        tipText.startAnimation(anim);
    }

    @Override
    public void showWenwenLayout(Animation animation1,Animation animation2) {
        // Only animation1 is attached to the layout. animation2 is started here but is not
        // attached to any view in this method.
        wenwenLayout.setAnimation(animation1);
        animation1.start();
        animation2.start();
        wenwenLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCommentLayout(Animation animation1,Animation animation2) {
        // The listener is attached before the animation is set and started, so it receives that
        // run's events.
        animation1.setAnimationListener(new CommentAnimationListener(this));
        commentLayout.setAnimation(animation1);
        animation1.start();
        animation2.start();
        commentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCancelButton(Animation cancelAnim) {
        cancelButton.setAnimation(cancelAnim);
        cancelAnim.start();
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * One SelectPostAnimationListener is made at construction and reused for every shadow
     * animation set played.
     */
    private Animation.AnimationListener animationListener = new SelectPostAnimationListener(this);
    @Override
    public void playShadowAnimation(AnimationSet set) {
        // Any earlier animation on both shadows is cleared first. The same AnimationSet is then
        // attached to both, so the two shadows move in step, and the listener is set before start
        // so it catches this run.
        commentShadow.clearAnimation();
        wenwenShadow.clearAnimation();
        commentShadow.setAnimation(set);
        wenwenShadow.setAnimation(set);
        set.setAnimationListener(animationListener);
        set.start();
    }

    private View.OnClickListener clickListener = new SelectPostClickListener(this);
}
