/*
 * Shows a single-choice filter list that slides in over a half-translucent backdrop and reports
 * the tapped entry to an OnFilterClickListener. newInstance packs the entries into the arguments
 * bundle. onCreateView inflates the views and starts them hidden, then initData fills the adapter
 * and reveals the panel with the enter animation only when there are rows. Item taps and touches
 * on the close backdrop both run the exit animation, whose final frame hides the fragment through
 * a fragment transaction. The host can drive the same animations through the
 * HouseListFilterListener methods and switch animation off with isShowAnimation; after that,
 * entering only restores the backdrop alpha and exiting hides at once.
 */
package com.dortavel.dongdong.house.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.fragment.listener.HouseListFilterListener;
import com.dortavel.entity.house.HouseSearchData;
import com.dortavel.module.house.HouseSearchPrimaryAdapter;
import com.dortavel.utils.house.HouseListUtils;

import java.util.ArrayList;
import java.util.List;

public class HouseListSimpleListFilterFragment extends BaseFragment implements View.OnTouchListener,
        AdapterView.OnItemClickListener ,HouseListFilterListener{

    /**
     * The list is stored as a parcelable array under the "DATA" key and read back in onCreateView,
     * which passes it to initData.
     */
    public static HouseListSimpleListFilterFragment newInstance(ArrayList<HouseSearchData> list) {
        HouseListSimpleListFilterFragment fragment = new HouseListSimpleListFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("DATA", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passed to limitListViewHeight as the cap on visible rows.
     */
    private static final int FILTER_LIMIT_VISIBLE_COUNT = 8;
    private View rootView;
    private ListView mPrimaryLv;
    private ViewGroup mHalfTraVg;
    private ViewGroup mContentVg;
    private ViewGroup mCloseBgVg;
    private HouseSearchPrimaryAdapter mPrimaryAdapter;
    /**
     * When false, enterOrExitWithAnimation skips both animations; it is set through
     * isShowAnimation.
     */
    private boolean mIsShow = true;
    /**
     * Row to mark as selected when initData fills the adapter. initPositionData must run before
     * onCreateView for the value to take effect.
     */
    int mPostion;
    private OnFilterClickListener mOnFilterClickListener;

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        mOnFilterClickListener = listener;
    }

    public void initPositionData(int postion) {
        mPostion = postion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_house_filter, container, false);

        mHalfTraVg = (ViewGroup) rootView.findViewById(R.id.flyt_fhf_half_tra);
        mContentVg = (ViewGroup) rootView.findViewById(R.id.llyt_fhf_content);
        mCloseBgVg = (ViewGroup) rootView.findViewById(R.id.flyt_fhf_close_bg);
        mPrimaryLv = (ListView) rootView.findViewById(R.id.lv_fhf_primary);

        mPrimaryLv.setAdapter(mPrimaryAdapter = new HouseSearchPrimaryAdapter(getActivity()));

        mCloseBgVg.setOnTouchListener(this);
        mPrimaryLv.setOnItemClickListener(this);

        // Starts invisible so initData can tell the panel has not been shown yet and run the enter
        // animation once; with an empty list it stays invisible.
        rootView.setVisibility(View.INVISIBLE);
        initData(getArguments().<HouseSearchData>getParcelableArrayList("DATA"));

        return rootView;
    }

    private void initData(List<HouseSearchData> list) {
        int color_half_tra = getResources().getColor(R.color.house_filter_half_translucent);
        mHalfTraVg.setBackgroundColor(color_half_tra);
        // Reference comparison: the adapter is refilled and the height is re-limited only when a
        // different list object is passed, and the selected row is set before the items arrive.
        if (list != mPrimaryAdapter.getItems()) {
            //--select the primary
            mPrimaryAdapter.setSelectedPosition(mPostion);
            mPrimaryAdapter.setItems(list);
            if (mPrimaryLv.getAdapter() != mPrimaryAdapter) {
                mPrimaryLv.setAdapter(mPrimaryAdapter);
            }
            //--limit the height of the list view
            HouseListUtils.limitListViewHeight(mPrimaryLv, mPrimaryAdapter.getCount(), FILTER_LIMIT_VISIBLE_COUNT);
        }
        // Requires at least one row; otherwise nothing is animated and the root view stays
        // invisible.
        if (mPrimaryLv.getAdapter() != null && mPrimaryLv.getAdapter().getCount() > 0) {
            //show fragment with animation
            if (rootView.getVisibility() != View.VISIBLE) {
                rootView.setVisibility(View.VISIBLE);
                enterOrExitWithAnimation(true);
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.flyt_fhf_close_bg) {
            // Only the down event closes the panel and reports cancel, so one gesture cancels
            // once. Returning true consumes the rest of the gesture so it does not reach views
            // under the backdrop.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                enterOrExitWithAnimation(false);
                if (mOnFilterClickListener != null) {
                    mOnFilterClickListener.onCancelClick();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mOnFilterClickListener != null) {
            // The selection is recorded and the entry's Value and Key are reported only when a
            // listener is set; the panel closes either way.
            HouseSearchData data = mPrimaryAdapter.getItem(position);
            mPrimaryAdapter.setSelectedPosition(position);
            mOnFilterClickListener.onItemClick(data.Value, data.Key);
        }
        enterOrExitWithAnimation(false);

    }

    public void clearAll() {
        if (mPrimaryAdapter != null) {

            // Resets the highlighted row to the first entry; the null check covers calls made
            // before onCreateView has created the adapter.
            mPrimaryAdapter.setSelectedPosition(0);
        }
    }

    private void closeFragment() {
        // Hides rather than removes, so the views and adapter stay in place for the next show;
        // returns silently when the fragment is detached.
        if (!isAdded() || getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }

        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .hide(HouseListSimpleListFilterFragment.this)
                .commit();
    }
    public void enterOrExitWithAnimation(boolean isEnter) {
        // With animation off, entering only restores the backdrop alpha, which an exit animation
        // may have left at 0, and exiting hides straight away.
        if (isEnter == true && mIsShow == false) {
            mHalfTraVg.setAlpha(1.0f);//仅仅改变半透明背景色
            return;
        }
        if (isEnter == false && mIsShow == false) {
            closeFragment();
            return;
        }
        int enterResId =  R.anim.house_filter_push_in;
        int exitResId = R.anim.house_filter_push_out;
        // The backdrop alpha runs 0 to 1 on entry and 1 to 0 on exit; startViewAnimation reads the
        // direction back from these two values.
        float begin = isEnter ? 0f : 1f;
        float end = isEnter ? 1f : 0f;

        startViewAnimation(isEnter ? enterResId : exitResId, begin, end);

    }
    private void startViewAnimation(int resId, float ... values) {
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), resId);
        mContentVg.startAnimation(animation);
        // Direction comes from comparing the first and last values: (0, 1) gives enter and (1, 0)
        // gives exit.
        final boolean isEnter = values[0] < values[values.length - 1];
        ValueAnimator anim = ValueAnimator.ofFloat(values);
        // The alpha animator borrows the loaded view animation's duration and interpolator so the
        // backdrop fade and the panel slide stay in step.
        anim.setDuration(animation.getDuration());
        anim.setInterpolator(animation.getInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (Float) animation.getAnimatedValue();
                if (rate >= 1) {
                    if (isEnter) {

                    }
                }
                // On exit the last frame reaches 0 and hides the fragment; the direction check
                // stops an enter frame at 0, where entry begins, from closing it.
                if (rate == 0) {
                    if (!isEnter) {
                        closeFragment();
                    }
                }
                mHalfTraVg.setAlpha(rate);
            }
        });
        anim.start();
    }

    @Override
    public void showEnterAnimation() {
        enterOrExitWithAnimation(true);
    }

    @Override
    public void showExitAnimation() {
        enterOrExitWithAnimation(false);
    }

    @Override
    public void isShowAnimation(boolean isShow) {
        mIsShow = isShow;
    }

    public interface OnFilterClickListener {
        /**
         * Receives the tapped entry's Value and Key, in that order.
         */
        void onItemClick(int parentID, String parentValue);
        void onCancelClick();
    }
}
