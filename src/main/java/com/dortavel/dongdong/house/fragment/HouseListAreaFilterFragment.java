/*
 * Runs a two-level area picker over a half-transparent background: a primary list of large areas
 * and, once one is chosen, a secondary list of its small areas. onActivityCreated requests the
 * large areas. parseDistrictList turns each reply into entities and feeds setPrimaryAdapter or
 * setAreaSecondaryAdapter, and the first non-empty primary list makes the root visible and plays
 * the enter animation. A final choice is reported to OnFilterClickListener and written into static
 * fields of SecondHandAndRentingHouseListActivity, and then the exit animation hides the fragment.
 * initData can preset selected ids; these are applied when the lists arrive and cleared by the
 * first primary click.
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

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.BrokerApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.SecondHandAndRentingHouseListActivity;
import com.dortavel.dongdong.house.fragment.listener.HouseListFilterListener;
import com.dortavel.entity.DistrictEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.house.DistrictPrimaryAdapter;
import com.dortavel.module.house.DistrictSecondaryAdapter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.house.HouseListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择的界面
 */
public class HouseListAreaFilterFragment extends BaseFragment implements View.OnTouchListener, AdapterView.OnItemClickListener, HouseListFilterListener {
    public static final int DEFAULT_AREA_ID = 0;

    /**
     * 根布局
     */
    private View rootView;
    /**
     * 全屏，背景半透明
     */
    private ViewGroup mHalfTraVg;
    /**
     * 列表内容区域
     */
    private ViewGroup mContentVg;
    /**
     * 背景，用于点击关闭
     */
    private ViewGroup mCloseBgVg;
    /**
     * 地区大分类和小分类列表
     */
    private ListView mPrimaryLv, mSecondaryLv;

    /**
     * 列表适配器，每个列表一个适配器
     */
    private DistrictPrimaryAdapter mPrimaryAdapter;
    private DistrictSecondaryAdapter mSecondaryAdapter;

    private boolean mIsPrimary;

    private Unbinder mUnbinder;
    private OnFilterClickListener mOnFilterClickListener;

    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        this.mOnFilterClickListener = onFilterClickListener;
    }

    /**
     * 当前已经选择的地区id
     */
    private int mLargeAreaId = DEFAULT_AREA_ID;
    private int mSmallAreaId = DEFAULT_AREA_ID;

    /**
     * Must be called before the primary list arrives to take effect, because setPrimaryAdapter
     * reads these ids to preselect a large area and fetch its small areas.
     */
    public void initData(int largeAreaId, int smallAreaId) {
        this.mLargeAreaId = largeAreaId;
        this.mSmallAreaId = smallAreaId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root starts invisible, and only setPrimaryAdapter shows it once there are items.
        rootView = inflater.inflate(R.layout.fragment_house_filter, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);

        mHalfTraVg = (ViewGroup) rootView.findViewById(R.id.flyt_fhf_half_tra);
        mContentVg = (ViewGroup) rootView.findViewById(R.id.llyt_fhf_content);
        mCloseBgVg = (ViewGroup) rootView.findViewById(R.id.flyt_fhf_close_bg);
        mPrimaryLv = (ListView) rootView.findViewById(R.id.lv_fhf_primary);
        mPrimaryLv.setAdapter(mPrimaryAdapter = new DistrictPrimaryAdapter(getActivity()));
        mSecondaryLv = (ListView) rootView.findViewById(R.id.lv_fhf_secondary);
        mSecondaryLv.setAdapter(mSecondaryAdapter = new DistrictSecondaryAdapter(getActivity()));

        mCloseBgVg.setOnTouchListener(this);
        mPrimaryLv.setOnItemClickListener(this);
        mSecondaryLv.setOnItemClickListener(this);
        rootView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A parent id of 0 requests the top-level areas.
        getDistrictList(true, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mUnbinder) {
            mUnbinder.unbind();
        }
    }

    /**
     * The background consumes every touch so nothing behind it reacts, but only ACTION_DOWN closes
     * the picker and reports the cancel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.flyt_fhf_close_bg:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    enterOrExitWithAnimation(false);
                    if (null != mOnFilterClickListener) {
                        mOnFilterClickListener.onCancelClick();
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_fhf_primary:
                primaryAreaTypeItemClick(position);
                break;
            case R.id.lv_fhf_secondary:
                secondaryListItemClick(position);
                break;
        }
    }

    public void clearAll() {
        primaryAreaTypeItemClick(0);
    }

    /**
     * Position 0 reports its entry as a large-area choice and closes; clearing jsonDataCache lets
     * the next reply be parsed even if it matches the last one. Any other position fetches that
     * area's small areas and leaves the picker open.
     */
    private void primaryAreaTypeItemClick(int position) {
        DistrictEntity districtBean = mPrimaryAdapter.getItem(position);
        if (0 == position) {
            if (null != mOnFilterClickListener) {
                mSecondaryAdapter.setItems(null);
                jsonDataCache = "";
                mOnFilterClickListener.onAreaItemClick(districtBean.getAreaID(), districtBean.getAreaName(), true);
            }
            enterOrExitWithAnimation(false);
        } else {
            getDistrictList(false, mPrimaryAdapter.getItem(position).getAreaID());
        }
        // Every primary click stores the chosen name, blanks the small name and zeroes the preset
        // ids, so later replies no longer preselect from initData.
        SecondHandAndRentingHouseListActivity.selBigAreaName = districtBean.getAreaName();
        SecondHandAndRentingHouseListActivity.selSmallName = "";
        mLargeAreaId = 0;
        mSmallAreaId = 0;
        mPrimaryAdapter.setSelectedPosition(position);
        // The secondary list stays hidden for position 0, and its selection is cleared with -1
        // until a small area is tapped.
        mSecondaryLv.setVisibility(0 == position ? View.GONE : View.VISIBLE);
        mSecondaryAdapter.setSelectedPosition(-1);
    }

    private void secondaryListItemClick(int position) {
        // Without a listener the tap is ignored entirely, including the highlight and closing.
        if (null != mOnFilterClickListener) {
            DistrictEntity districtBean = mSecondaryAdapter.getItem(position);
            String areaName = districtBean.getAreaName();
            // Position 0 of the small-area list stands for the whole selected large area, so the
            // primary entry's id and name are reported with isLargeArea true. The stored small
            // name is still the name of the position 0 entry.
            if (0 == position) {
                districtBean = mPrimaryAdapter.getItem(mPrimaryAdapter.getSelectedPosition());
                mOnFilterClickListener.onAreaItemClick(districtBean.getAreaID(), districtBean.getAreaName(), true);
            } else {
                mOnFilterClickListener.onAreaItemClick(districtBean.getAreaID(), areaName, false);
            }
            SecondHandAndRentingHouseListActivity.selSmallName = areaName;
            mSecondaryAdapter.setSelectedPosition(position);
            enterOrExitWithAnimation(false);
        }
    }

    /**
     * 界面进入和退出的动画和对应的操作
     */
    public void enterOrExitWithAnimation(boolean isEnter) {
        // With mIsShow false there is no animation: entering only sets the background alpha to 1,
        // and exiting hides at once. Otherwise the content plays the push in or push out animation
        // while the background fades.
        if (isEnter && !mIsShow) {
            mHalfTraVg.setAlpha(1f);
        } else if (!isEnter && !mIsShow) {
            closeFragment();
        } else {
            int animRes = isEnter ? R.anim.house_filter_push_in : R.anim.house_filter_push_out;
            startViewAnimation(animRes, isEnter ? 0f : 1f, isEnter ? 1f : 0f);
        }
    }

    private void startViewAnimation(int animRes, float from, float to) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), animRes);
        mContentVg.startAnimation(animation);

        // from < to means entering, so entering runs 0 to 1 and exiting runs 1 to 0. The duration
        // and interpolator are copied from the view animation so the background fade keeps pace
        // with the content.
        final boolean isEnter = from < to;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(animation.getDuration());
        animator.setInterpolator(animation.getInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // ValueAnimator's last update reports the end value, so an exit always reaches 0
                // and hides the fragment; the enter branch does nothing.
                if (value >= 1f && isEnter) {
                    //进入动画结束
                } else if (value == 0f && !isEnter) {
                    //退出动画结束时回调
                    closeFragment();
                }
                mHalfTraVg.setAlpha(value);
            }
        });
        animator.start();
    }

    /**
     * 设置地区大分类的列表数据
     *
     * @param districtBeans 数据源
     */
    private void setPrimaryAdapter(List<DistrictEntity> districtBeans) {
        int colorId = getResources().getColor(R.color.house_filter_half_translucent);
        mHalfTraVg.setBackgroundColor(colorId);
        // The reference check skips work only when the same list instance comes back; each parse
        // builds a new list, so every parsed reply rebuilds the list.
        if (districtBeans != mPrimaryAdapter.getItems()) {
            // A preset large area is selected and its small areas requested, and the secondary
            // list is shown only if a small area was preset too. Without a preset, the first entry
            // is selected.
            if (DEFAULT_AREA_ID != mLargeAreaId) {
                mPrimaryAdapter.setSelectedAreaId(mLargeAreaId);
                mSecondaryLv.setVisibility(DEFAULT_AREA_ID == mSmallAreaId ? View.GONE : View.VISIBLE);
                getDistrictList(false, mLargeAreaId);
            } else {
                mPrimaryAdapter.setSelectedPosition(0);
            }
            mPrimaryAdapter.setItems(districtBeans);
            if (mPrimaryLv.getAdapter() != mPrimaryAdapter) {
                mPrimaryLv.setAdapter(mPrimaryAdapter);
            }

            HouseListUtils.limitListViewHeight(mPrimaryLv, mPrimaryAdapter.getCount(), 7);
        }
        // Shows the picker and starts the enter animation only while the root is not yet visible,
        // so later replies do not replay it.
        if (null != mPrimaryLv.getAdapter() && mPrimaryLv.getAdapter().getCount() > 0 && rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
            enterOrExitWithAnimation(true);
        }
    }

    /**
     * 设置地区小分类的列表数据
     *
     * @param districtBeans 数据源
     */
    private void setAreaSecondaryAdapter(List<DistrictEntity> districtBeans) {
        if (districtBeans != mSecondaryAdapter.getItems()) {
            // A preset small area is highlighted by id before the items are set.
            if (DEFAULT_AREA_ID != mSmallAreaId) {
                mSecondaryAdapter.setSelectedAreaId(mSmallAreaId);
            }
            mSecondaryAdapter.setItems(districtBeans);
            if (mSecondaryLv.getAdapter() != mSecondaryAdapter) {
                mSecondaryLv.setAdapter(mSecondaryAdapter);
            }
            // The secondary list is sized to the primary list's measured height so the two columns
            // line up.
            HouseListUtils.setListViewHeight(mSecondaryLv, mPrimaryLv.getMeasuredHeight());
        }
    }

    /**
     * 关闭(隐藏)本Fragment
     */
    private void closeFragment() {
        if (!isAdded()) {
            return;
        }
        if (null != getActivity() && null != getActivity().getSupportFragmentManager()) {
            // Hiding rather than removing keeps the views, adapters and selections for the next
            // time the picker is shown.
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();//不用remove。
        }
    }


    /**
     * 请求大分类或小分类
     *
     * @param isLargeArea 是否为获取大分类，否则为获取小分类
     * @param type        上级地区id，为0时获取大分类
     */
    public void getDistrictList(final boolean isLargeArea, int type) {
        if (!isAdded()) {
            return;
        }
        // The parent id is also used to set the third argument, which is true only for the
        // top-level request.
        BrokerApi.getSearchDistrictList(type, false, type == 0, new StringObserver() {
            @Override
            public void onNext(String s) {
                Logger2.e("sample_dev", "=====2017/11/20-10:48====>com.dortavel.dongdong.ui.fragment.HouseListAreaFilterFragment.onNext========>" + s);
                // Replies are dropped once the fragment is detached; errors show a network message
                // only while the Activity is alive.
                if (!isAdded()) {
                    return;
                }
                parseDistrictList(isLargeArea, s);
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(getActivity())) {
                    return;
                }
                NetworkUtils.showNetworkError(getActivity());
            }
        });
    }

    public void parseDistrictList(boolean isLargeArea, String s) {
        // A reply identical to the last parsed one is skipped. The cache is shared by both levels,
        // so fetching the same large area's children twice in a row parses only the first reply.
        if (jsonDataCache.equals(s)) {
            return;
        }

        jsonDataCache = s;
        JsonResponse<ArrayList<DistrictEntity>, String> response = new Gson().fromJson(s,
                new TypeToken<JsonResponse<ArrayList<DistrictEntity>, String>>() {
                }.getType());
        if (response.StatsCode == 200) {
            List<DistrictEntity> districtBeans = response.Data;
            // A null or empty list changes nothing, and the picker stays invisible if it has not
            // been shown yet.
            if (null != districtBeans && districtBeans.size() > 0) {
                int length = districtBeans.size();
                for (int i = 0; i < length; i++) {
                    // Entries named "全部" are shown as "不限".
                    if ("全部".equals(districtBeans.get(i).getAreaName())) {
                        districtBeans.get(i).setAreaName("不限");
                    }
                }
                if (isLargeArea) {
                    setPrimaryAdapter(districtBeans);
                } else {
                    setAreaSecondaryAdapter(districtBeans);
                }
            }
        } else {
            // A code other than 200 only toasts the server message.
            IntentNavigator.showToast(getActivity(), response.Message);
        }
    }

    /**
     * 缓存上次接口返回的参数。防止多次解析
     */
    String jsonDataCache = "";

    /**
     * 是否显示进入和退出动画，默认是
     */
    private boolean mIsShow = true;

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
        this.mIsShow = isShow;
    }

    /**
     * onAreaItemClick receives the id and name, with isLargeArea true for a whole large area and
     * false for a small area. onCancelClick fires when the background is touched.
     */
    public interface OnFilterClickListener {

        void onAreaItemClick(int id, String name, boolean isLargeArea);

        void onCancelClick();
    }
}
