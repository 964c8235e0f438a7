/*
 * Drives a floating-menu screen. It builds and starts the entry, close-button and pulsing shadow
 * animations, stores the category passed to setPostInfo, and opens one of two publishing screens
 * before finishing the current activity. postId and postName are shared state: setPostInfo must
 * fill them before finishWithResult or submitPost reads them. submitPost uses a fixed default
 * category when both are unset. User data comes from a LocalDaoPresenter built with this presenter
 * as its callback.
 */
package com.dortavel.answerdetails.presenter;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.base.mvp.presenter.ModelPresenter;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dongdong.R;
import com.dortavel.circle.contract.FabMenuContract;
import com.dortavel.community.presenter.LocalDaoContract;
import com.dortavel.community.presenter.LocalDaoPresenter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.collect.post.ActivityLauncher;

public class QuestionPresenter extends ModelPresenter<FabMenuContract.FabMenuView, LocalDaoContract> implements FabMenuContract.FabMenuPresenter,
        LocalDaoContract.LocalDaoCallback {

    /**
     * Kept between calls to startShadowAnimation so the same scale objects are reused; their
     * duration and offset are set again on every call.
     */
    private ScaleAnimation scaleEnlarge;
    private ScaleAnimation scaleShrink;
    private int postId;
    private String postName;

    /**
     * Each call builds a new model through createModel instead of returning a stored one.
     */
    public LocalDaoContract getModelInstance()
    {
        return createModel();
    }

    public LocalDaoContract createModel()
    {
        return new LocalDaoPresenter(this);
    }

    @Override
    public void startEntryAnimations()
    {
        // Every animation loads the same resource separately, so each view gets its own Animation
        // instance and a start offset on one cannot shift another.
        Animation topTextAnim = AnimationUtils.loadAnimation(getUi().getContext().getApplicationContext(),R.anim.select_post_start_enlarge);
        Animation wenwenAnim = AnimationUtils.loadAnimation(getUi().getContext().getApplicationContext(),R.anim.select_post_start_enlarge);
        Animation commentAnim = AnimationUtils.loadAnimation(getUi().getContext().getApplicationContext(),R.anim.select_post_start_enlarge);

        Animation wenwenAnimDelayed = AnimationUtils.loadAnimation(getUi().getContext().getApplicationContext(),R.anim.select_post_start_enlarge);
        Animation commentAnimDelayed = AnimationUtils.loadAnimation(getUi().getContext().getApplicationContext(),R.anim.select_post_start_enlarge);

        // Stagger: the top text starts at 0 ms, the wenwen pair at 100 ms and the comment pair at
        // 200 ms. Only the first animation of each pair gets the overshoot interpolator; the
        // delayed one keeps the resource's own.
        wenwenAnim.setStartOffset(100L);
        wenwenAnimDelayed.setStartOffset(100L);
        wenwenAnim.setInterpolator(getUi().getContext().getApplicationContext(), android.R.anim.overshoot_interpolator);

        commentAnim.setStartOffset(100L+100L);
        commentAnimDelayed.setStartOffset(100L+100L);
        commentAnim.setInterpolator(getUi().getContext().getApplicationContext(), android.R.anim.overshoot_interpolator);

        getUi().startTopTextAnim(topTextAnim);
        getUi().startWenwenInitAnim(wenwenAnim,wenwenAnimDelayed);
        getUi().startCommentInitAnim(commentAnim,commentAnimDelayed);

        // Turns the close control from 0 to -45 degrees about its centre over 300 ms, and
        // fillAfter holds it at -45 once done.
        RotateAnimation closeRotate = new RotateAnimation(0f,-45f,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        closeRotate.setDuration(300L);
        closeRotate.setFillAfter(true);
        getUi().startCloseRotate(closeRotate);
    }

    @Override
    public void startShadowAnimation()
    {
        AnimationSet animationSet = new AnimationSet(true);
        // Inside the set the two scales compose: 1.2903225 × 0.775 ≈ 1.0. The view grows during
        // the first second and shrinks during the second, ending at its original size.
        if(scaleEnlarge == null)
            scaleEnlarge = new ScaleAnimation(1.0f,1.2903225f,1.0f,1.2903225f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleEnlarge.setDuration(1000L);
        if(scaleShrink == null)
            scaleShrink = new ScaleAnimation(1.0f,0.775f,1.0f,0.775f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleShrink.setStartOffset(1000L);
        scaleShrink.setDuration(1000L);
        animationSet.addAnimation(scaleEnlarge);
        animationSet.addAnimation(scaleShrink);
        getUi().startShadowScale(animationSet);
    }

    @Override
    public void finishWithResult()
    {
        // Passes the stored name and id as they are, which are null and 0 if setPostInfo was never
        // called; finishing afterwards removes this screen once the next one is launched.
        IntentNavigator.startYeWenPublishWithContent(new ActivityLauncher(getUi().getContext()), postName, postId);
        getUi().getContext().finish();
    }

    @Override
    public void submitPost()
    {
        PostEntity postEntity = new PostEntity();
        // Fall back to the default category when none was chosen
        if(postId == 0 && StringUtils.isBlank(postName))
        {
            postEntity.setCategoryId(100200);
            postEntity.setCategoryName("凡人琐事");
        }else
        {
            postEntity.setCategoryId(postId);
            postEntity.setCategoryName(postName);
        }
        postEntity.setSource(0);
        // The user is read through a freshly created model, and its id is turned into a string by
        // concatenating it with an empty string.
        postEntity.setUserId("" + getModelInstance().getUser(getUi().getContext().getApplicationContext()).getUserId());
        IntentNavigator.startCommentPost(new ActivityLauncher(getUi().getContext()), postEntity);
        getUi().getContext().finish();
    }

    @Override
    public void setPostInfo(int postId, String postName)
    {
        this.postId = postId;
        this.postName = postName;
    }
}
