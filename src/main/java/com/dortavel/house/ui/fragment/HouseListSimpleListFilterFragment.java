/*
 * Shows a single-choice list of HouseSearchData items over a half-transparent layer, sliding the
 * list and fading the layer. The list comes from the arguments set by newInstance. onCreateView
 * builds the views, starts the root invisible and calls showData. showData fills the adapter and,
 * if any row exists, makes the root visible and shows the panel. Picking a row or pressing on the
 * close background closes the panel and notifies a set FilterListener. show(), hide() and
 * setNoAnimation() let callers drive the panel through FilterFragment.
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
import android.widget.ListView;

import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.house.adapter.FilterItemAdapter;
import com.dortavel.house.entity.HouseSearchData;
import com.dortavel.house.ui.fragment.filter.FilterFragment;
import com.dortavel.house.utils.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HouseListSimpleListFilterFragment extends BaseFragment implements View.OnTouchListener, AdapterView.OnItemClickListener, FilterFragment {

    ViewGroup halfTransparentLayout;
    /**
     * Row to highlight, 0 by default as an int field. It is copied to the adapter only inside
     * showData, so set it before the view is created.
     */
    int selectedIndex;
    private View rootView;
    private ViewGroup contentLayout;
    private ViewGroup closeBgLayout;
    private ListView listView;
    private FilterItemAdapter adapter;
    private FilterListener listener;
    /**
     * When true, which is the default, setPanelShown runs the slide and fade. When false, showing
     * only sets the layer opaque and hiding hides the fragment at once.
     */
    private boolean noAnimation = true;

    /**
     * The list travels in the arguments under "DATA", where onCreateView reads it back. A fragment
     * created without these arguments has none to read.
     */
    public static HouseListSimpleListFilterFragment newInstance(ArrayList<HouseSearchData> data) {
        HouseListSimpleListFilterFragment fragment = new HouseListSimpleListFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("DATA", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_house_filter, container, false);
        halfTransparentLayout = (ViewGroup) rootView.findViewById(R.id.flyt_fhf_half_tra);
        contentLayout = (ViewGroup) rootView.findViewById(R.id.llyt_fhf_content);
        closeBgLayout = (ViewGroup) rootView.findViewById(R.id.flyt_fhf_close_bg);
        listView = (ListView) rootView.findViewById(R.id.lv_fhf_primary);
        adapter = new FilterItemAdapter(getActivity());
        listView.setAdapter(adapter);

        closeBgLayout.setOnTouchListener(this);
        listView.setOnItemClickListener(this);

        // Starting invisible lets showData detect a first display: it makes the root visible and
        // animates it in only once. It does so only when the list has rows, so an empty list keeps
        // the panel hidden.
        rootView.setVisibility(View.INVISIBLE);
        showData(getArguments().getParcelableArrayList("DATA"));
        return rootView;
    }

    private void showData(List<HouseSearchData> data) {
        int color = getResources().getColor(R.color.house_filter_half_translucent);
        halfTransparentLayout.setBackgroundColor(color);

        // An identity check, not equals(): the adapter is refilled only when a different list
        // object is passed.
        if (data != adapter.getData()) {
            adapter.setSelectedPosition(selectedIndex);
            adapter.setData(data);
            if (listView.getAdapter() != adapter) {
                listView.setAdapter(adapter);
            }
            ListViewUtils.adjustHeight(listView, adapter.getCount(), 8);
        }

        // Counts rows through the ListView's current adapter, so the panel appears only with at
        // least one item.
        if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
            if (rootView.getVisibility() != View.VISIBLE) {
                rootView.setVisibility(View.VISIBLE);
                setPanelShown(true);
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        switch (v.getId()) {
            case R.id.flyt_fhf_close_bg:
                // Only ACTION_DOWN closes the panel and notifies the listener. true is still
                // returned for every event, so the rest of the gesture is consumed too.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setPanelShown(false);
                    if (listener != null) {
                        listener.onClosed();
                    }
                }
                result = true;
                break;
        }
        return result;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener the highlight is not updated, but the panel still closes below.
        if (listener != null) {
            HouseSearchData data = adapter.getItem(position);
            adapter.setSelectedPosition(position);
            // Value is passed as the index argument and Key as the text.
            listener.onItemSelected(data.Value, data.Key);
        }
        setPanelShown(false);
    }

    final void hideFragment() {
        if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    /**
     * With noAnimation true, setPanelShown(true) slides house_filter_push_in and fades from 0 to
     * 1. With noAnimation false, it only sets the layer's alpha to 1.
     */
    public void setPanelShown(boolean isShow) {
        if (isShow && !noAnimation) {
            halfTransparentLayout.setAlpha(1f);
        } else if (!isShow && !noAnimation) {
            hideFragment();
        } else {

            final int animId = isShow ? R.anim.house_filter_push_in : R.anim.house_filter_push_out;
            final float beginAlpha = isShow ? 0f : 1f;
            final float endAlpha = isShow ? 1f : 0f;

            runAnimation(animId, beginAlpha, endAlpha);
        }
    }

    private void runAnimation(int animId, float... alpha) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), animId);
        contentLayout.startAnimation(animation);

        // Compares the first and last alpha, so (0f, 1f) gives true and (1f, 0f) gives false. The
        // result goes to the update listener.
        boolean isFadeIn = alpha[0] < alpha[alpha.length - 1];
        ValueAnimator alphaAnimation = ValueAnimator.ofFloat(alpha);
        // Giving the fade the slide animation's duration and interpolator keeps the two in step.
        alphaAnimation.setDuration(animation.getDuration());
        alphaAnimation.setInterpolator(animation.getInterpolator());
        alphaAnimation.addUpdateListener(new SimpleListAnimationListener(this, isFadeIn));

        alphaAnimation.start();
    }

    @Override
    public void show() {
        setPanelShown(true);
    }

    @Override
    public void hide() {
        setPanelShown(false);
    }

    /**
     * Only read by setPanelShown, so it applies from the next show or hide.
     */
    @Override
    public void setNoAnimation(boolean noAnimation) {
        this.noAnimation = noAnimation;
    }

    public interface FilterListener {
        /**
         * index receives the chosen item's Value and text its Key.
         */
        void onItemSelected(int index, String text);

        void onClosed();
    }
}
