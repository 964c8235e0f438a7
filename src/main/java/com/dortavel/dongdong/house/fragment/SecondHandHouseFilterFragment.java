/*
 * Shows a drop-down filter panel with a primary list and, for area filters, a second-level list.
 * The presenter's loadAreas leads to setAreaAdapter, setPriceAdapter or setOrderAdapter. Each
 * accepts data only when it matches mPrimaryType, fills the primary list, and plays the enter
 * animation the first time that list has rows. Row clicks report a value and label to
 * OnFilterClickListener and start the exit animation, which pops the back stack when it ends.
 * mPrimaryType must be set through setPrimaryType or notifyAdapter before any data callback
 * arrives.
 */
package com.dortavel.dongdong.house.fragment;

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

import com.dortavel.mvp.contract.house.HouseFilterContract;
import com.dortavel.mvp.presenter.house.HouseFilterPresenter;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.house.HouseAreaData;
import com.dortavel.entity.house.HouseSearchData;
import com.dortavel.module.house.HouseAreaAdapter;
import com.dortavel.module.house.HouseSearchFilterAdapter;
import com.dortavel.utils.house.HouseListUtils;

import java.util.List;

/**
 * 二手房搜索 过滤 片段
 */
public class SecondHandHouseFilterFragment extends BaseMvpFragment<HouseFilterContract.Presenter, HouseFilterContract.HouseFilterView> implements View.OnTouchListener, AdapterView.OnItemClickListener ,HouseFilterContract.HouseFilterView{
    private final static String TAG = "SecondHandHouseFilterF";

    private ViewGroup mHalfTraVg;

    private ViewGroup mContentVg;

    private ViewGroup mCloseBgVg;

    private ListView mPrimaryLv;

    private ListView mSecondaryLv;

    private HouseSearchFilterAdapter mPrimaryAdapter;

    private HouseAreaAdapter mSecondaryAdapter;

    private View rootView;

    /**
     * The sort type whose data this panel accepts and shows; null here makes isCurrentPrimaryType
     * throw.
     */
    private HouseListUtils.SortType mPrimaryType;

    private final static int DELAY_ENTER_ANIMATION = 1;
    /**
     * Fallback path for showing the panel after a delay, used by onParseSearchCacheDataFail.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_ENTER_ANIMATION:
                    // A null activity means the fragment is detached, and the animations need it
                    // to load resources.
                    if (getActivity() == null) return;
                    // With no primary rows there is nothing to show; no further attempt is
                    // scheduled.
                    if (mPrimaryLv.getAdapter() == null || mPrimaryLv.getAdapter().getCount() <= 0) {
                        Logger2.debug(TAG, "adapter unready");
                        return;
                    }

                    // Visibility doubles as the "already entered" flag, so if setPrimaryAdapter
                    // has already shown the panel, the enter animation is not started twice.
                    if(rootView.getVisibility() != View.VISIBLE) {
                        Logger2.debug(TAG, "start enter animation");
                        rootView.setVisibility(View.VISIBLE);
                        enterOrExitWithAnimation(true);
                    }else{
                        Logger2.debug(TAG, " enter animation already start");
                    }
                break;
            }
        }
    };

    /**
     * 设置不同的一级类型过滤列表
     */
    public void setPrimaryType(HouseListUtils.SortType primaryType) {
        // Only stores the type; notifyAdapter is the path that also reloads data.
        mPrimaryType = primaryType;
    }

    private OnFilterClickListener mOnFilterClickListener;

    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        this.mOnFilterClickListener = onFilterClickListener;
    }

    @Override
    public HouseFilterContract.Presenter createPresenter() {
        return new HouseFilterPresenter();
    }

    @Override
    public HouseFilterContract.HouseFilterView getUiRealization() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_house_filter, container, false);
        mHalfTraVg = (ViewGroup) rootView.findViewById(R.id.flyt_fhf_half_tra);
        mContentVg = (ViewGroup) rootView.findViewById(R.id.llyt_fhf_content);
        mCloseBgVg = (ViewGroup) rootView.findViewById(R.id.flyt_fhf_close_bg);
        mPrimaryLv = (ListView) rootView.findViewById(R.id.lv_fhf_primary);
        mSecondaryLv = (ListView) rootView.findViewById(R.id.lv_fhf_secondary);
        mCloseBgVg.setOnTouchListener(this);
        mPrimaryLv.setOnItemClickListener(this);
        mSecondaryLv.setOnItemClickListener(this);
        // Kept invisible until the primary list has rows, so an empty panel never animates in; the
        // later visibility checks rely on this starting state.
        rootView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once the activity exists, because the adapters built in the
        // callbacks take getActivity().
        getPresenter().loadAreas();
    }

    /**
     * Runs the view animation on the content and a ValueAnimator over the given values with the
     * same duration and interpolator, so the overlay fade tracks the slide.
     */
    private void startViewAnimation(int animId, float... value) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), animId);
        mContentVg.setAnimation(animation);
        animation.start();
        // Direction comes from the first versus the last value: (0, 1) gives entering true and (1,
        // 0) gives false.
        final boolean entering = (value[0] < value[value.length - 1]);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(value);
        valueAnimator.setDuration(animation.getDuration());
        valueAnimator.setInterpolator(animation.getInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float f = (Float) valueAnimator.getAnimatedValue();
                if (f >= 1.0F && entering) {
                }
                // The exit's final frame yields exactly the end value 0, which is when the
                // fragment is popped.
                if (f == 0.0F && !entering) {
                    closeFragment();
                }

                // The translucent overlay's alpha follows the animated value, from 0 to 1 on entry
                // and from 1 to 0 on exit.
                mHalfTraVg.setAlpha(f);
            }
        });
        valueAnimator.start();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.flyt_fhf_close_bg:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    enterOrExitWithAnimation(false);
                }
                // All background touches are consumed so they do not reach views beneath; only
                // ACTION_DOWN triggers the exit.
                return true;
        }
        return false;
    }

    private void closeFragment() {
        // Returns early when the fragment is already detached or has no fragment manager.
        if (!isAdded() || getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        if (mPrimaryAdapter != null) {
            // Clears the primary selection (-1) before leaving, so an adapter kept across openings
            // shows no highlighted row.
            mPrimaryAdapter.setSelectedPosition(-1);
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public void enterOrExitWithAnimation(boolean enterAnim) {
        // true maps to push_in with alpha 0→1; false maps to push_out with alpha 1→0, which ends
        // in closeFragment.
        int startAlpha = enterAnim ? 0 : 1;
        startViewAnimation(enterAnim ? R.anim.house_filter_push_in : R.anim.house_filter_push_out
                , startAlpha, enterAnim ? 1 : 0);
    }

    @Override
    public void setAreaAdapter(List<HouseSearchData> data) {
        // Area data is ignored unless the panel currently shows the area type.
        if (isCurrentPrimaryType(HouseListUtils.SortType.AREA)) {
            setPrimaryAdapter(data, mPrimaryType);
        }
    }

    @Override
    public void setPriceAdapter(List<HouseSearchData> data) {
        if (isCurrentPrimaryType(HouseListUtils.SortType.PRICE)) {
            // Price and order have no second level, so the secondary column is hidden.
            mSecondaryLv.setVisibility(View.GONE);
            setPrimaryAdapter(data, HouseListUtils.SortType.PRICE);
        }
    }

    @Override
    public void setOrderAdapter(List<HouseSearchData> data) {
        if (isCurrentPrimaryType(HouseListUtils.SortType.ORDER)) {
            mSecondaryLv.setVisibility(View.GONE);
            setPrimaryAdapter(data, HouseListUtils.SortType.ORDER);
        }
    }

    @Override
    public void setAreaSecondaryAdapter(List<HouseAreaData> data) {
        // The adapter is created lazily on the first area selection.
        if (mSecondaryAdapter == null) {
            mSecondaryAdapter = new HouseAreaAdapter(getActivity(), R.layout.listitem_house_filter_secondary);
        }
        // Compares list references, not contents, so the items are replaced only when a different
        // list instance arrives.
        if (data != mSecondaryAdapter.getItems()) {
            mSecondaryAdapter.setItems(data);
            if (mSecondaryLv.getAdapter() != mSecondaryAdapter) {
                mSecondaryLv.setAdapter(mSecondaryAdapter);
            }
            // Sizes the secondary column from the primary list's measured height so the two
            // columns line up.
            HouseListUtils.setListViewHeight(mSecondaryLv, mPrimaryLv.getMeasuredHeight());
        }
    }


    private void setPrimaryAdapter(List<HouseSearchData> data, HouseListUtils.SortType sortType) {
        if (mPrimaryAdapter == null) {
            mPrimaryAdapter = new HouseSearchFilterAdapter(getActivity(), R.layout.listitem_house_filter_primary);
        }
        // The overlay colour is reapplied on every call, even when the items are unchanged.
        int halfTra = getResources().getColor(R.color.house_filter_half_translucent);
        mHalfTraVg.setBackgroundColor(halfTra);
        if (data != mPrimaryAdapter.getItems()) {
            // The adapter records which type its rows are; primaryListItemClick reads this back
            // through hasDelegates().
            mPrimaryAdapter.setListener(sortType);
            mPrimaryAdapter.setItems(data);
            if (mPrimaryLv.getAdapter() != mPrimaryAdapter) {
                mPrimaryLv.setAdapter(mPrimaryAdapter);
            }
            // Passes the row count and 7 to cap the primary list's height.
            HouseListUtils.limitListViewHeight(mPrimaryLv, mPrimaryAdapter.getCount(), 7);
        }

        // Reveals and animates in only the first time rows exist; reloads while the panel is open
        // skip this.
        if(mPrimaryLv.getAdapter() != null && mPrimaryLv.getAdapter().getCount()>0) {
            if(rootView.getVisibility() != View.VISIBLE) {
                rootView.setVisibility(View.VISIBLE);
                enterOrExitWithAnimation(true);
                Logger2.debug(TAG, " enter animation already start");
            }
        }
    }

    /**
     * 通知适配器一级列表变化
     */
    public void notifyAdapter(HouseListUtils.SortType sortType) {
        // Choosing the type that is already open closes the panel. Any other type becomes current,
        // and the reload's callback for that type refills the list.
        if (mPrimaryType == sortType) {
            enterOrExitWithAnimation(false);
            return;
        }
        mPrimaryType = sortType;
        getPresenter().loadAreas();
    }

    private boolean isCurrentPrimaryType(HouseListUtils.SortType primaryType) {
        // Compares by enum name.
        return mPrimaryType.name().equals(primaryType.name());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Both lists share this listener, so the view id decides which handler runs.
        switch (adapterView.getId()) {
            case R.id.lv_fhf_primary:
                primaryListItemClick(position);
                break;
            case R.id.lv_fhf_secondary:
                secondaryListItemClick(position);
                break;
        }
    }

    private void primaryListItemClick(int position) {
        // Routes by the type the adapter was last filled with, not by mPrimaryType; after
        // notifyAdapter these can differ until the new data arrives.
        switch (mPrimaryAdapter.hasDelegates()) {
            case AREA:
                primaryAreaTypeItemClick(position);
                break;
            case PRICE:
                primaryPriceTypeItemClick(position);
                break;
            case ORDER:
                primaryOrderTypeItemClick(position);
                break;
        }
    }

    /**
     * 一级区域分类节点点击事件
     */
    private void primaryAreaTypeItemClick(int position) {
        // The adapter's first position is reported directly and closes the panel; any other row is
        // selected and opens the second level.
        if (mPrimaryAdapter.isFirstPosition(position)) {
            if (mOnFilterClickListener != null) {
                HouseSearchData areaSearchData=mPrimaryAdapter.getItem(position);
                // The label prefers Tag and falls back to Key when Tag is empty; for example, Tag
                // "" with Key "K" gives "K".
                String key = TextUtils.isEmpty(areaSearchData.Tag)?areaSearchData.Key:areaSearchData.Tag;
                mOnFilterClickListener.onAreaPrimaryFirstItemClick(areaSearchData.Value,key);
            }
            enterOrExitWithAnimation(false);
            return;
        }
        // The selection is stored, the list redrawn, and the second level loaded, in that order.
        mPrimaryAdapter.setSelectedPosition(position);
        mPrimaryAdapter.notifyDataSetChanged();
        setSecondaryLvState(position);
    }

    /**
     * 一级价格分类节点点击事件
     */
    private void primaryPriceTypeItemClick(int position) {
        if (mOnFilterClickListener != null) {
            HouseSearchData priceSearchData=mPrimaryAdapter.getItem(position);
            String key = TextUtils.isEmpty(priceSearchData.Tag)?priceSearchData.Key:priceSearchData.Tag;
            mOnFilterClickListener.onPricePrimaryItemClick(priceSearchData.Value,key);
        }
        // The panel closes even when no listener is set.
        enterOrExitWithAnimation(false);
    }

    /**
     * 一级排序分类节点点击事件
     */
    private void primaryOrderTypeItemClick(int position) {
        if (mOnFilterClickListener != null) {
            HouseSearchData orderSearchData=mPrimaryAdapter.getItem(position);
            String key = TextUtils.isEmpty(orderSearchData.Tag)?orderSearchData.Key:orderSearchData.Tag;
            mOnFilterClickListener.onOrderPrimaryItemClick(orderSearchData.Value,key);
        }
        enterOrExitWithAnimation(false);
    }

    /**
     * 二级区域分类节点点击事件
     */
    private void secondaryListItemClick(int position) {
        if (mOnFilterClickListener != null) {
            // The id passed on is always this secondary row's AreaId; only the label may come from
            // the primary row.
            HouseAreaData areaData=mSecondaryAdapter.getItem(position);
            String showName = areaData.AreaName;
            Logger2.debug(TAG, "secondaryListItemClick_______showName:" + showName + "-----position:" + position);
            if (!mPrimaryAdapter.isSingleSelected() && position == 0) { //当二级分类为全部时，把一级分类的选择的标签传过去
                HouseSearchData areaSearchData=mPrimaryAdapter.getItem(mPrimaryAdapter.getSelectedPosition());
                showName = TextUtils.isEmpty(areaSearchData.Tag)?areaSearchData.Key:areaSearchData.Tag;
            }
            Logger2.debug(TAG, "secondaryListItemClick_______2222222showName:" + showName);
            mOnFilterClickListener.onAreaSecondaryItemClick(areaData.AreaId,showName);
            // The exit runs only inside the listener check, so with no listener the panel stays
            // open after a secondary click.
            enterOrExitWithAnimation(false);
        }
    }

    /**
     * 二级区域状态联动
     */
    private void setSecondaryLvState(int position) {
        // Applies only while the adapter holds area rows; row 0 hides the second level.
        if (mPrimaryAdapter.hasDelegates() == HouseListUtils.SortType.AREA) {
            if (position != 0) {
                HouseSearchData searchData=mPrimaryAdapter.getItem(position);
                Logger2.debug(TAG, "setSecondaryLvState_key:" + searchData.Key + "------tag：" + searchData.Tag + "--------vales:" + searchData.Value);
                // The presenter's result comes back through setAreaSecondaryAdapter.
                getPresenter().loadAreaData(mPrimaryAdapter.getItem(position).Value);
                mSecondaryLv.setVisibility(View.VISIBLE);
            } else {
                mSecondaryLv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 从缓存拿到城区数据失败
     */
    public void onParseSearchCacheDataFail() {
        // Reloads the areas, then 80 ms later tries the enter animation through the handler. That
        // attempt does nothing if the list is still empty or the panel is already visible.
        getPresenter().loadAreas();
        //解析数据失败时没有一级过滤菜单，延时执行进入动画
        handler.sendEmptyMessageDelayed(DELAY_ENTER_ANIMATION, 80);
    }

    /**
     * Each callback receives the chosen row's numeric Value (AreaId for the second level) and the
     * display label built from Tag, Key or AreaName.
     */
    public interface OnFilterClickListener {
        void onAreaPrimaryFirstItemClick(int value, String text);

        void onAreaSecondaryItemClick(int value, String text);

        void onPricePrimaryItemClick(int value, String text);

        void onOrderPrimaryItemClick(int value, String text);
    }
}
