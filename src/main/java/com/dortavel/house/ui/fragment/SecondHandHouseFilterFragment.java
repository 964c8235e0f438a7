/*
 * Drop-down filter panel for second-hand listings. A primary list shows areas, prices or sort
 * orders depending on filterType, and for areas a secondary list shows sub-areas. The presenter
 * loads data in onActivityCreated and replies through showAreas, showPrices or showOrders; each
 * ignores data that does not match the current filterType. The first non-empty list makes the root
 * visible and plays the entry animation. A choice is reported through FilterSelectListener, and
 * then the exit fade ends in dismiss, which pops the back stack. selectFilterType closes the panel
 * when the same type is picked again, and otherwise switches type and reloads.
 */
package com.dortavel.house.ui.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.common.util.Logger;
import com.dortavel.dongdong.R;
import com.dortavel.house.adapter.PrimaryFilterAdapter;
import com.dortavel.house.adapter.SecondaryFilterAdapter;
import com.dortavel.house.contract.secondhandfilter.SecondHandFilterPresenter;
import com.dortavel.house.contract.secondhandfilter.SecondHandFilterView;
import com.dortavel.house.entity.HouseAreaData;
import com.dortavel.house.entity.HouseSearchData;
import com.dortavel.house.presenter.SecondHandFilterPresenterImpl;
import com.dortavel.house.utils.ListViewUtils;

import java.util.List;

/**
 * 二手房过滤filter
 */
public class SecondHandHouseFilterFragment extends BaseMvpFragment<SecondHandFilterPresenter, SecondHandFilterView> implements
        View.OnTouchListener, AdapterView.OnItemClickListener, SecondHandFilterView {

    View rootView;
    private ViewGroup contentLayout;
    ViewGroup halfColorLayout;
    ListView primaryList;
    private ListView secondaryList;

    private ViewGroup closeLayout;

    private PrimaryFilterAdapter primaryAdapter;
    private SecondaryFilterAdapter secondaryAdapter;

    /**
     * This field must be set through setFilterType before presenter results arrive, because
     * isCurrentType calls name() on it.
     */
    private ListViewUtils.FilterType filterType;

    private FilterSelectListener listener;

    public void setFilterType(ListViewUtils.FilterType filterType) {
        this.filterType = filterType;
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public SecondHandFilterPresenter newPresenter() {
        return new SecondHandFilterPresenterImpl();
    }

    @Override
    public SecondHandFilterView getMvpView() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_house_filter, container, false);

        halfColorLayout = (ViewGroup) rootView.findViewById(R.id.flyt_fhf_half_tra);
        contentLayout = (ViewGroup) rootView.findViewById(R.id.llyt_fhf_content);
        closeLayout = (ViewGroup) rootView.findViewById(R.id.flyt_fhf_close_bg);

        primaryList = (ListView) rootView.findViewById(R.id.lv_fhf_primary);
        secondaryList = (ListView) rootView.findViewById(R.id.lv_fhf_secondary);
        closeLayout.setOnTouchListener(this);
        primaryList.setOnItemClickListener(this);
        secondaryList.setOnItemClickListener(this);

        // The root stays invisible until showList finds rows, which is where the entry animation
        // starts.
        rootView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts after the views exist, so the presenter's callbacks can fill the lists.
        getPresenter().loadData();
    }

    /**
     * The content slides with the XML animation while a ValueAnimator fades the overlay with the
     * same duration and interpolator. The direction comes from the alpha values: (0, 1) is an
     * enter, and (1, 0) is an exit that ends in dismiss.
     */
    private void runAnimation(int resId, float... alphaValues) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), resId);
        contentLayout.setAnimation(animation);
        animation.start();
        final boolean isEnterAnim = alphaValues[0] < alphaValues[alphaValues.length - 1];

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(alphaValues);
        alphaAnimator.setDuration(animation.getDuration());
        alphaAnimator.setInterpolator(animation.getInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int times = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                times ++;

                Float alpha = (Float) animation.getAnimatedValue();
                // The first update of an enter reports alpha 0. Requiring two updates keeps that
                // update from being taken as the end, which would dismiss the panel at once. An
                // exit's first value of 1 only sets the alpha.
                boolean isEnd = ((isEnterAnim && (times >= 2)) || (!isEnterAnim)) && (alpha == 1 || alpha == 0);

                if (isEnd) {
                    if (alpha == 0) {
                        halfColorLayout.setVisibility(View.INVISIBLE);
                        dismiss();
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
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on any view other than the close background return false and are not consumed.
        boolean result = false;
        switch (v.getId()) {
            case R.id.flyt_fhf_close_bg:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animateVisibility(false);
                }
                result = true;
                break;
        }
        return result;
    }

    /**
     * Clears the primary selection and then pops the activity's fragment back stack. Nothing
     * happens when the fragment is detached.
     */
    final void dismiss() {
        if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            if (primaryAdapter != null)
                primaryAdapter.setSelectedPosition(-1);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Every call runs an animation. isShow false plays push_out with the alpha going from 1 to 0,
     * which finishes in dismiss.
     */
    public void animateVisibility(boolean isShow) {
        int resId = isShow ? R.anim.house_filter_push_in : R.anim.house_filter_push_out;
        runAnimation(resId, isShow ? 0 : 1, isShow ? 1 : 0);
    }

    /**
     * Any message delivered to this handler starts the entry animation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            animateVisibility(true);
            Logger.debug("SecondHandHouseFilterF", " enter animation already start");
        }
    };

    @Override
    public void showAreas(List<HouseSearchData> data) {
        if (isCurrentType(ListViewUtils.FilterType.AREA)) {
            // this.filterType equals AREA here, since isCurrentType has just checked it.
            showList(data, this.filterType);
        }
    }

    @Override
    public void showPrices(List<HouseSearchData> data) {
        if (isCurrentType(ListViewUtils.FilterType.PRICE)) {
            // Only areas have a second level, so price and order lists hide the secondary column.
            secondaryList.setVisibility(View.GONE);
            showList(data, ListViewUtils.FilterType.PRICE);
        }
    }

    @Override
    public void showOrders(List<HouseSearchData> data) {
        if (isCurrentType(ListViewUtils.FilterType.ORDER)) {
            secondaryList.setVisibility(View.GONE);
            showList(data, ListViewUtils.FilterType.ORDER);
        }
    }

    /**
     * Creates the primary adapter on first use, tints the overlay, and rebinds only when a
     * different list instance arrives. The height is adjusted through ListViewUtils.adjustHeight
     * with the value 7.
     */
    private void showList(List<HouseSearchData> data, ListViewUtils.FilterType type) {
        if (primaryAdapter == null) {
            primaryAdapter = new PrimaryFilterAdapter(getActivity(), R.layout.listitem_house_filter_primary);
        }

        int colorFilter = getResources().getColor(R.color.house_filter_half_translucent);
        halfColorLayout.setBackgroundColor(colorFilter);

        if (data != primaryAdapter.getData()) {
            // The type is set before the data because onPrimaryClick dispatches on the adapter's
            // filter type, not on this.filterType.
            primaryAdapter.setFilterType(type);
            primaryAdapter.setData(data);
            if (primaryList.getAdapter() != primaryAdapter) {
                primaryList.setAdapter(primaryAdapter);
            }

            ListViewUtils.adjustHeight(primaryList, primaryAdapter.getCount(), 7);
        }

        // An empty list leaves the panel hidden. A second list shown while the panel is visible
        // does not replay the animation.
        if (primaryList.getAdapter() != null && primaryList.getAdapter().getCount() > 0) {
            if (rootView.getVisibility() != View.VISIBLE) {
                rootView.setVisibility(View.VISIBLE);
                animateVisibility(true);
                Logger.debug("SecondHandHouseFilterF", " enter animation already start");
            }
        }
    }

    /**
     * Picking AREA while AREA is current closes the panel. Picking PRICE instead records the new
     * type and reloads, and only showPrices will then accept its data.
     */
    public void selectFilterType(ListViewUtils.FilterType type) {
        if (this.filterType == type) {
            animateVisibility(false);
        } else {
            this.filterType = type;
            getPresenter().loadData();
        }
    }

    private boolean isCurrentType(ListViewUtils.FilterType type) {
        // Name equality of two values of the same enum gives the same result as an identity check.
        return this.filterType.name().equals(type.name());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_fhf_primary:
                onPrimaryClick(position);
                break;
            case R.id.lv_fhf_secondary:
                onSecondaryClick(position);
                break;
        }
    }

    private void onPrimaryClick(int position) {
        switch (primaryAdapter.getFilterType()) {
            case AREA:
                onAreaClick(position);
                break;
            case PRICE:
                onPriceClick(position);
                break;
            case ORDER:
                onOrderClick(position);
                break;
        }
    }

    /**
     * The first tap on an area selects it, redraws the list and loads its sub-areas. A second tap
     * on the already selected area reports it and closes the panel.
     */
    private void onAreaClick(int position) {
        if (primaryAdapter.isSelected(position)) {
            if (listener != null) {
                HouseSearchData data = primaryAdapter.getItem(position);
                // The shown name is Tag when Tag is non-empty, and Key otherwise.
                String value  = TextUtils.isEmpty(data.Tag) ? data.Key : data.Tag;
                listener.onAreaSelected(data.Value, value);
            }
            animateVisibility(false);
        } else {
            primaryAdapter.setSelectedPosition(position);
            primaryAdapter.notifyDataSetChanged();
            loadSecondary(position);
        }
    }

    private void onPriceClick(int position) {
        if (listener != null) {
            HouseSearchData data = primaryAdapter.getItem(position);
            String value  = TextUtils.isEmpty(data.Tag) ? data.Key : data.Tag;
            listener.onPriceSelected(data.Value, value);
        }
        animateVisibility(false);
    }

    private void onOrderClick(int position) {
        if (listener != null) {
            HouseSearchData data = primaryAdapter.getItem(position);
            String value  = TextUtils.isEmpty(data.Tag) ? data.Key : data.Tag;
            listener.onOrderSelected(data.Value, value);
        }
        animateVisibility(false);
    }

    /**
     * With no listener set, a tap does nothing, not even close the panel. The reported id is
     * always the sub-area's AreaId, but the name may come from the parent area.
     */
    private void onSecondaryClick(int position) {
        if (listener != null) {
            HouseSearchData data = null;
            HouseAreaData areaData = secondaryAdapter.getItem(position);
            String value  = areaData.AreaName;
            Logger.debug("SecondHandHouseFilterF","secondaryListItemClick_______showName:"+value+"-----position:"+position);

            // 当区域不全部点击判断为二级地址为空判断
            if(!(primaryAdapter.isAllAreaSelected())&&(0==position)){
                // For example, if the selected primary row has an empty Tag and Key "A", tapping
                // secondary row 0 reports that row's AreaId with the name "A".
                HouseSearchData primaryData = primaryAdapter.getItem(primaryAdapter.getSelectedPosition());
                if (TextUtils.isEmpty(primaryData.Tag)) {
                    value = primaryData.Key;
                } else {
                    value = primaryData.Tag;
                }
            }
            Logger.debug("SecondHandHouseFilterF","secondaryListItemClick_______2222222showName:"+value);
            listener.onSecondarySelected(areaData.AreaId, value);
            animateVisibility(false);
        }
    }

    /**
     * Applies only to the AREA type. Position 0 requests no sub-areas and hides the secondary
     * column; any other position asks the presenter for the sub-areas of that row's Value.
     */
    private void loadSecondary(int position) {
        if (primaryAdapter.getFilterType() == ListViewUtils.FilterType.AREA) {
            if (position != 0) {
                HouseSearchData data1 = primaryAdapter.getItem(position);
                Logger.debug("SecondHandHouseFilterF","setSecondaryLvState_key:"+data1.Key+"------tag："+data1.Tag+"--------vales:"+data1.Value);
                getPresenter().loadSubAreas(primaryAdapter.getItem(position).Value);
                secondaryList.setVisibility(View.VISIBLE);
            } else {
                secondaryList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showSecondaryList(List<HouseAreaData> data) {
        if (secondaryAdapter == null) {
            secondaryAdapter = new SecondaryFilterAdapter(getActivity(), R.layout.listitem_house_filter_secondary);
        }

        if (data != secondaryAdapter.getData()) {
            secondaryAdapter.setData(data);
            if (secondaryList.getAdapter() != secondaryAdapter) {
                secondaryList.setAdapter(secondaryAdapter);
            }
            ListViewUtils.setHeight(secondaryList, primaryList.getMeasuredHeight());
        }
    }

    /**
     * The int value is the chosen row's Value, or AreaId for onSecondarySelected. showName is the
     * display text picked by the click handlers.
     */
    public interface FilterSelectListener {
        void onAreaSelected(int value, String showName);

        void onPriceSelected(int value, String showName);

        void onOrderSelected(int value, String showName);

        void onSecondarySelected(int value, String showName);
    }
}
