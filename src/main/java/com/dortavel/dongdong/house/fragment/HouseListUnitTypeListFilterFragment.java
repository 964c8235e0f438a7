/*
 * Shows a multi-select filter list that slides in over a half-translucent backdrop; rows toggle on
 * tap, and the confirm button reports every selected entry to an OnFilterClickListener.
 * newInstance stores the entries as a serializable argument. onCreateView wires the backdrop,
 * confirm and row listeners and starts hidden, then initData fills the adapter and plays the enter
 * animation when there are rows. Selection lives in each entry's isSelect flag, which the row
 * handler flips and the confirm handler reads. Backdrop touch and confirm both run the exit
 * animation, whose final frame hides the fragment, and isShowAnimation can switch the animations
 * off.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.fragment.listener.HouseListFilterListener;
import com.dortavel.entity.house.HouseUnitTypeData;
import com.dortavel.module.house.HouseUnitTypeAdapter;
import com.dortavel.utils.house.HouseListUtils;

import java.util.ArrayList;
import java.util.List;

public class HouseListUnitTypeListFilterFragment extends BaseFragment implements HouseListFilterListener{

    /**
     * The same ArrayList is read back and cast in onCreateView before being handed to initData.
     */
    public static HouseListUnitTypeListFilterFragment newInstance(ArrayList<HouseUnitTypeData> list) {
        HouseListUnitTypeListFilterFragment fragment = new HouseListUnitTypeListFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(UNITTYPE_DATA, list);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Bundle key shared by newInstance and onCreateView.
     */
    private static String UNITTYPE_DATA = "UNITTYPE";

    private static final int FILTER_LIMIT_VISIBLE_COUNT = 8;
    private View rootView;
    private ListView lv_list;
    private HouseUnitTypeAdapter mAdapter;
    /**
     * When false, enterOrExitWithAnimation skips the animations; it is set through
     * isShowAnimation.
     */
    private boolean mIsShow = true;
    private ViewGroup flyt_close_bg, flyt_half_color;
    private TextView tv_sure;
    private OnFilterClickListener mOnFilterClickListener;
    private LinearLayout llyt_context;

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        mOnFilterClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_house_unittype_filter, container, false);

        flyt_close_bg = (ViewGroup) rootView.findViewById(R.id.flyt_close_bg);
        flyt_half_color = (ViewGroup) rootView.findViewById(R.id.flyt_half_color);
        lv_list = (ListView) rootView.findViewById(R.id.lv_list);
        tv_sure = (TextView) rootView.findViewById(R.id.tv_sure);

        llyt_context = (LinearLayout) rootView.findViewById(R.id.llyt_context);

        mAdapter = new HouseUnitTypeAdapter(getActivity());

        lv_list.setAdapter(mAdapter);

        flyt_close_bg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the down event closes the panel and reports cancel. Returning true for
                // every event keeps the whole gesture from reaching views under the backdrop.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    enterOrExitWithAnimation(false);
                    if (mOnFilterClickListener != null) {
                        mOnFilterClickListener.onCancelClick();
                    }
                }
                return true;
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the panel whether or not a listener is set.
                enterOrExitWithAnimation(false);
                if (mOnFilterClickListener != null) {

                    // Collects the selected entries in adapter order; with no items or no
                    // selection the listener gets an empty list, never null.
                    List<HouseUnitTypeData> list = new ArrayList<HouseUnitTypeData>();

                    if(mAdapter.getItems()!=null) {
                        for (int i = 0; i < mAdapter.getItems().size(); i++) {
                            if (mAdapter.getItems().get(i).isSelect) {
                                list.add(mAdapter.getItems().get(i));
                            }
                        }
                    }
                    mOnFilterClickListener.onItemClick(list);
                }
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows toggle only while a listener is set; without one, taps change nothing.
                if (mOnFilterClickListener != null) {

                    // The flag is flipped first and exclusivity is enforced afterwards, so tapping
                    // an already selected row deselects it and still clears the opposite group.
                    mAdapter.getItem(i).isSelect = !mAdapter.getItem(i).isSelect;

                    // unit type 0 excludes all others and vice versa
                    if (mAdapter.getItem(i).unitType == 0) {
                        // Example with types 0, 1 and 2, where 1 and 2 are selected: tapping the 0
                        // row selects it and this loop clears 1 and 2. Tapping 1 afterwards
                        // selects 1, and the else branch clears 0.
                        for (int x = 0; x < mAdapter.getItems().size(); x++) {
                            if (mAdapter.getItems().get(x).unitType != 0) {
                                mAdapter.getItems().get(x).isSelect = false;
                            }
                        }
                    } else {
                        for (int x = 0; x < mAdapter.getItems().size(); x++) {
                            if (mAdapter.getItems().get(x).unitType == 0) {
                                mAdapter.getItems().get(x).isSelect = false;
                            }
                        }
                    }

                    // Redraws the rows so the changed isSelect flags show.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        // Starts invisible so the visibility check in initData plays the enter animation the first
        // time rows are present.
        rootView.setVisibility(View.INVISIBLE);
        initData((ArrayList<HouseUnitTypeData>) getArguments().getSerializable(UNITTYPE_DATA));

        return rootView;
    }

    private void initData(List<HouseUnitTypeData> list) {
        int color_half_tra = getResources().getColor(R.color.house_filter_half_translucent);
        flyt_half_color.setBackgroundColor(color_half_tra);
        // Reference comparison: the adapter is refilled, and the list height is capped at
        // FILTER_LIMIT_VISIBLE_COUNT rows, only when a different list object arrives.
        if (list != mAdapter.getItems()) {
            mAdapter.setItems(list);
            if (lv_list.getAdapter() != mAdapter) {
                lv_list.setAdapter(mAdapter);
            }
            //--limit the height of the list view
            HouseListUtils.limitListViewHeight(lv_list, mAdapter.getCount(), FILTER_LIMIT_VISIBLE_COUNT);
        }
        // An empty list leaves the panel invisible and skips the enter animation.
        if (lv_list.getAdapter() != null && lv_list.getAdapter().getCount() > 0) {
            //show fragment with animation
            if (rootView.getVisibility() != View.VISIBLE) {
                rootView.setVisibility(View.VISIBLE);
                enterOrExitWithAnimation(true);
            }
        }
    }

    private void closeFragment() {
        // Hides rather than removes, so the adapter and the isSelect flags persist to the next
        // show; a detached fragment returns without a transaction.
        if (!isAdded() || getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }

        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .hide(HouseListUnitTypeListFilterFragment.this)
                .commit();
    }

    public void enterOrExitWithAnimation(boolean isEnter) {
        // With animation off, entering just restores the backdrop alpha that an exit may have left
        // at 0, and exiting hides at once.
        if (isEnter == true && mIsShow == false) {
            flyt_half_color.setAlpha(1.0f);//仅仅改变半透明背景色
            return;
        }
        if (isEnter == false && mIsShow == false) {
            closeFragment();
            return;
        }
        int enterResId = R.anim.house_filter_push_in;
        int exitResId = R.anim.house_filter_push_out;
        // The backdrop alpha runs 0 to 1 on entry and 1 to 0 on exit.
        float begin = isEnter ? 0f : 1f;
        float end = isEnter ? 1f : 0f;

        startViewAnimation(isEnter ? enterResId : exitResId, begin, end);
    }

    private void startViewAnimation(int resId, float ... values) {
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), resId);
        llyt_context.startAnimation(animation);
        // (0, 1) means enter and (1, 0) means exit. The alpha animator takes the view animation's
        // duration and interpolator so the fade and the slide finish together.
        final boolean isEnter = values[0] < values[values.length - 1];
        ValueAnimator anim = ValueAnimator.ofFloat(values);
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
                // Hides on the exit's final frame at 0; the direction check keeps an enter frame
                // at 0 from closing the panel.
                if (rate == 0) {
                    if (!isEnter) {
                        closeFragment();
                    }
                }
                flyt_half_color.setAlpha(rate);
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
         * Receives only the selected entries, possibly none.
         */
        void onItemClick(List<HouseUnitTypeData> typeDataList);
        void onCancelClick();
    }
}
