/*
 * Shows a slide-in panel of unit types that the user toggles on and off, then reports the chosen
 * ones to a listener. The list arrives through the arguments set in newInstance. onCreateView
 * builds the views and keeps the root invisible; updateList makes the root visible and plays the
 * entry animation only when the adapter has rows. Taps on the dim background or the confirm button
 * go through animateVisibility. While firstAnimation is true it runs the push animation with a
 * fading overlay; once setFirstAnimation(false) is called, showing only restores the overlay alpha
 * and hiding hides the fragment directly.
 */
package com.dortavel.house.ui.fragment;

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
import com.dortavel.house.adapter.UnitTypeAdapter;
import com.dortavel.house.entity.HouseUnitTypeData;
import com.dortavel.house.ui.fragment.filter.FilterFragment;
import com.dortavel.house.utils.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘列表 - 户型 过滤
 */
public class HouseListUnitTypeListFilterFragment extends BaseFragment implements FilterFragment {

    private View rootView;
    private ViewGroup closeBgLayout;
    ViewGroup halfColorLayout;
    private ListView listView;
    private TextView sureButton;
    private LinearLayout contentLayout;
    /**
     * Key shared by newInstance and onCreateView to carry the list through the arguments bundle.
     */
    private static String listArgKey = "UNITTYPE";
    /**
     * While true, animateVisibility runs the full slide and fade; after setFirstAnimation(false)
     * it skips animation in both directions.
     */
    private boolean firstAnimation = true;

    UnitTypeAdapter adapter;
    UnitTypeListener listener;

    /**
     * The ArrayList is stored with putSerializable, and onCreateView reads it back under the same
     * key and casts it to the same type.
     */
    public static HouseListUnitTypeListFilterFragment newInstance(ArrayList<HouseUnitTypeData> dataList) {
        HouseListUnitTypeListFilterFragment fragment = new HouseListUnitTypeListFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable(listArgKey, dataList);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(UnitTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_house_unittype_filter, container, false);
        closeBgLayout = (ViewGroup) rootView.findViewById(R.id.flyt_close_bg);
        halfColorLayout = (ViewGroup) rootView.findViewById(R.id.flyt_half_color);
        listView = (ListView) rootView.findViewById(R.id.lv_list);
        sureButton = (TextView) rootView.findViewById(R.id.tv_sure);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.llyt_context);

        adapter = new UnitTypeAdapter(getActivity());
        listView.setAdapter(adapter);

        // Returning true consumes every touch on the dim area so it never reaches views
        // underneath. Only ACTION_DOWN closes, so a single tap produces one close and one onClose
        // call rather than one per move or up event.
        closeBgLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animateVisibility(false);
                    if (listener != null) {
                        listener.onClose();
                    }
                }
                return true;
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is reported only when the adapter holds data and a listener is
                // set; the panel hides in every case.
                if (!adapter.getData().isEmpty() && listener != null) {
                    listener.onUnitTypesSelected(adapter.getSelectedItems());
                }

                animateVisibility(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HouseUnitTypeData item = adapter.getItem(position);

                // State toggles between 2 and 0: a value of 2 becomes 0, and any other value,
                // including 0, becomes 2. The adapter is then told to redraw the rows.
                if (item.State == 2) {
                    item.State = 0;
                } else {
                    item.State = 2;
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Starting invisible lets updateList detect the first display and start the entry
        // animation only on that transition.
        rootView.setVisibility(View.INVISIBLE);

        List<HouseUnitTypeData> dataList = (ArrayList<HouseUnitTypeData>) getArguments().getSerializable(listArgKey);
        updateList(dataList);
        return rootView;
    }

    /**
     * Tints the overlay, rebinds the adapter when a different list instance arrives, and limits
     * the list height through ListViewUtils.adjustHeight with the value 8. It then reveals the
     * panel if the adapter has rows.
     */
    private void updateList(List<HouseUnitTypeData> list) {
        int colorFilter = getResources().getColor(R.color.house_filter_half_translucent);
        halfColorLayout.setBackgroundColor(colorFilter);

        // This is a reference comparison, so passing the same list instance again skips both
        // rebinding and the height adjustment.
        if (list != adapter.getData()) {
            adapter.setData(list);
            if (listView.getAdapter() != adapter) {
                listView.setAdapter(adapter);
            }
            ListViewUtils.adjustHeight(listView, adapter.getCount(), 8);
        }
        // An empty or missing list leaves the root invisible, so the panel never appears with
        // nothing in it.
        if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
            if (rootView.getVisibility() != View.VISIBLE) {
                rootView.setVisibility(View.VISIBLE);
                animateVisibility(true);
            }
        }
    }

    /**
     * The guards skip the transaction when the fragment is detached. hide keeps the fragment and
     * its adapter state in the manager so it can be shown again.
     */
    final void hideFragment() {
        if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    /**
     * With firstAnimation true, show runs push_in with the alpha going from 0 to 1, and hide runs
     * push_out with the alpha going from 1 to 0. The fade-out ends by calling hideFragment from
     * runAnimation.
     */
    public void animateVisibility(boolean animateShow) {
        if (animateShow && !firstAnimation) {
            halfColorLayout.setAlpha(1.0f);
            return;
        }
        if (!animateShow && !firstAnimation) {
            hideFragment();
            return;
        }

        int anim = animateShow ? R.anim.house_filter_push_in : R.anim.house_filter_push_out;
        runAnimation(anim, animateShow ? 0 : 1, animateShow ? 1 : 0);
    }

    /**
     * The content slides with the XML animation while a ValueAnimator fades the overlay using the
     * same duration and interpolator, so both finish together. The direction is derived from the
     * first and last alpha: (0, 1) is an enter and (1, 0) is an exit.
     */
    private void runAnimation(int resId, float... alphaValues) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), resId);
        contentLayout.startAnimation(animation);
        final boolean isEnterAnim = alphaValues[0] < alphaValues[alphaValues.length - 1];

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(alphaValues);
        alphaAnimator.setDuration(animation.getDuration());
        alphaAnimator.setInterpolator(animation.getInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int times = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                times++;

                Float alpha = (Float) animation.getAnimatedValue();
                // The first update of an enter reports alpha 0. Without the times >= 2 check, that
                // update would count as the end and hide the fragment at once. An exit can end on
                // any update, and its first value of 1 only sets the alpha.
                boolean isEnd = ((isEnterAnim && (times >= 2)) || (!isEnterAnim)) && (alpha == 1 || alpha == 0);

                if (isEnd) {
                    // Only the end of a fade-out hides the overlay and the fragment; reaching 1
                    // leaves the panel shown.
                    if (alpha == 0) {
                        halfColorLayout.setVisibility(View.INVISIBLE);
                        hideFragment();
                    }
                } else {
                    halfColorLayout.setVisibility(View.VISIBLE);
                }
                halfColorLayout.setAlpha(alpha);
            }
        });
        alphaAnimator.start();
    }

    @Override
    public void show() {
        animateVisibility(true);
    }

    @Override
    public void hide() {
        animateVisibility(false);
    }

    @Override
    public void setFirstAnimation(boolean isFirstAnimation) {
        firstAnimation = isFirstAnimation;
    }

    /**
     * onUnitTypesSelected receives adapter.getSelectedItems() when the confirm button is pressed.
     * onClose fires only on a background tap, not after a confirm.
     */
    public interface UnitTypeListener {
        void onUnitTypesSelected(List<HouseUnitTypeData> unitTypeDatas);

        void onClose();
    }
}
