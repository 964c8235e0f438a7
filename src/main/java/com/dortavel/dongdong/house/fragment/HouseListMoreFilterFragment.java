/*
 * Shows a panel of toggleable filter tags for a house list and turns the selected tags into a
 * search request. The caller creates it with newInstance, saying whether the list is for renting.
 * It may pass current filter values through initData before the view is built, and it registers a
 * listener. onCreateView binds the views, preselects tags that match those values, and then shows
 * either the renting or the second-hand sections. Taps toggle tags, submit encodes the selection
 * and hides the fragment, and clean deselects every tag.
 */
package com.dortavel.dongdong.house.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.house.DongSourceSearchListRequestEntity;
import com.dortavel.entity.house.SecondHandAndRentingHouseUrlJsonEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HouseListMoreFilterFragment extends BaseFragment {
    /**
     * Each view field below is bound by ButterKnife in onCreateView and can be used only between
     * that call and the unbind in onDestroyView.
     */
    @BindView(R.id.ll_tag_root)
    View ll_tag_root;
    @BindView(R.id.tv_renting_entire)
    View tv_renting_entire;
    @BindView(R.id.tv_renting_joint)
    View tv_renting_joint;
    @BindView(R.id.tv_common_decoration)
    View tv_common_decoration;
    @BindView(R.id.tv_refined_decoration)
    View tv_refined_decoration;
    @BindView(R.id.tv_workblank)
    View tv_workblank;
    @BindView(R.id.tv_east)
    View tv_east;
    @BindView(R.id.tv_south)
    View tv_south;
    @BindView(R.id.tv_west)
    View tv_west;
    @BindView(R.id.tv_north)
    View tv_north;
    @BindView(R.id.tv_southeast)
    View tv_southeast;
    @BindView(R.id.tv_southwest)
    View tv_southwest;
    @BindView(R.id.tv_northwest)
    View tv_northwest;
    @BindView(R.id.tv_northeast)
    View tv_northeast;
    @BindView(R.id.tv_northsouthconnect)
    View tv_northsouthconnect;
    @BindView(R.id.tv_eastwestconnect)
    View tv_eastwestconnect;
    @BindView(R.id.tv_metro)
    View tv_metro;
    @BindView(R.id.tv_degreehouse)
    View tv_degreehouse;
    @BindView(R.id.full2years)
    View full2years;
    @BindView(R.id.full5years)
    View full5years;
    @BindView(R.id.tv_red_book)
    View tv_red_book;
    @BindView(R.id.tv_uniquehouse)
    View tv_uniquehouse;
    @BindView(R.id.tv_metro_renting)
    View tv_metro_renting;
    @BindView(R.id.tv_directly_at)
    View tv_directly_at;
    @BindView(R.id.tv_anytime_see)
    View tv_anytime_see;
    @BindView(R.id.tv_elevator_house)
    View tv_elevator_house;
    @BindView(R.id.tv_multi_floor_house)
    View tv_multi_floor_house;
    @BindView(R.id.tv_villa)
    View tv_villa;
    @BindView(R.id.ll_renting_root)
    View ll_renting_root;
    @BindView(R.id.ll_renting_root_linea)
    View ll_renting_root_linea;
    @BindView(R.id.ll_feature_renting_root)
    View ll_feature_renting_root;
    @BindView(R.id.ll_feature_secondhand_root)
    View ll_feature_secondhand_root;

    /**
     * Read from the arguments in onCreateView. It decides which sections are visible and which
     * feature views submit reads.
     */
    private boolean mIsRenting = false;
    private Unbinder mUnbinder;
    /**
     * Number of selected tags found by the latest submit. It is reset at the start of every submit
     * and raised only through statistics.
     */
    private int count = 0;

    /**
     * onCreateView calls getArguments() without a null check, so fragments must be built here so
     * that the "DATA" flag exists.
     */
    public static HouseListMoreFilterFragment newInstance(boolean isRenting) {
        HouseListMoreFilterFragment fragment = new HouseListMoreFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("DATA", isRenting);
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface OnFilterClickListeren {
        /**
         * Receives the encoded filters and how many tags were selected when submit ran.
         */
        void onSubmitClick(DongSourceSearchListRequestEntity requestEntity, int count);
    }

    /**
     * May be null. submit then skips the callback but still hides the fragment.
     */
    OnFilterClickListeren mOnFilterClickListeren;

    public void setOnFilterClickListeren(OnFilterClickListeren onFilterClickListeren) {
        mOnFilterClickListeren = onFilterClickListeren;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_house_list_more_filter, container, false);
        mUnbinder = ButterKnife.bind(this, root);
        // Must run after bind, because it walks the bound tag views. It does not use mIsRenting,
        // so reading the flag afterwards is harmless.
        loadData();
        mIsRenting = getArguments().getBoolean("DATA");
        isShowRenting(mIsRenting);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mUnbinder is assigned only in onCreateView, hence the null check.
        if (mUnbinder != null)
            mUnbinder.unbind();
    }

    @OnClick({R.id.tv_renting_entire, R.id.tv_renting_joint, R.id.tv_common_decoration, R.id.tv_refined_decoration,
            R.id.tv_workblank, R.id.tv_east, R.id.tv_south, R.id.tv_west, R.id.tv_north, R.id.tv_southeast,
            R.id.tv_southwest, R.id.tv_northwest, R.id.tv_northeast, R.id.tv_northsouthconnect, R.id.tv_eastwestconnect,
            R.id.tv_metro, R.id.tv_degreehouse, R.id.full2years, R.id.full5years, R.id.tv_red_book,
            R.id.tv_uniquehouse, R.id.tv_metro_renting, R.id.tv_directly_at, R.id.tv_anytime_see,
            R.id.tv_elevator_house, R.id.tv_multi_floor_house, R.id.tv_villa, R.id.tv_submit, R.id.tv_clean})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_renting_entire:
            case R.id.tv_renting_joint:
                // 整租与合租互斥，随后切换当前项
                if (v == tv_renting_entire)
                    tv_renting_joint.setSelected(false);
                else
                    tv_renting_entire.setSelected(false);
            // Decoration, orientation, feature and house type tags have no exclusion rule, so
            // several in one group may be selected together.
            case R.id.tv_common_decoration:
            case R.id.tv_refined_decoration:
            case R.id.tv_workblank:

            case R.id.tv_east:
            case R.id.tv_south:
            case R.id.tv_west:
            case R.id.tv_north:
            case R.id.tv_southeast:
            case R.id.tv_southwest:
            case R.id.tv_northwest:
            case R.id.tv_northeast:
            case R.id.tv_northsouthconnect:
            case R.id.tv_eastwestconnect:

            case R.id.tv_metro:
            case R.id.tv_degreehouse:
            case R.id.full2years:
            case R.id.full5years:
            case R.id.tv_red_book:

            case R.id.tv_uniquehouse:
            case R.id.tv_metro_renting:
            case R.id.tv_directly_at:
            case R.id.tv_anytime_see:

            case R.id.tv_elevator_house:
            case R.id.tv_multi_floor_house:
            case R.id.tv_villa:
                // The rent type pair also falls through to here. Tapping the rent type that is
                // already selected clears it, which leaves neither one selected.
                v.setSelected(!v.isSelected());
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.tv_clean:
                clean();
                break;
        }
    }

    /**
     * Set only by initData and read by loadData once per onCreateView. initData must therefore
     * come before the view is created to have any effect. Null means no tags are preselected.
     */
    SecondHandAndRentingHouseUrlJsonEntity mUrlJsonEntity;

    public void initData(SecondHandAndRentingHouseUrlJsonEntity entity) {
        mUrlJsonEntity = entity;
    }

    /**
     * Builds one key string per value, for example Decoration "1,5" gives "Decoration1" and
     * "Decoration5". It then selects every view in the tag tree whose tag text equals one of the
     * keys. The rent type key is always prefixed "SourceType2_", while feature keys use
     * entity.SourceType.
     */
    public void loadData() {
        if (mUrlJsonEntity == null) return;
        SecondHandAndRentingHouseUrlJsonEntity entity = mUrlJsonEntity;
        long start = System.nanoTime();
        List<String> dataList = new ArrayList<>();
        dataList.add("SourceType2_RentType" + entity.RentType);
        String[] arrs = entity.Decoration.split(",");
        for (String arr : arrs) {
            dataList.add("Decoration" + arr);
        }
        arrs = entity.Direct.split(",");
        for (String arr : arrs) {
            dataList.add("Direct" + arr);
        }
        arrs = entity.Feature.split(",");
        for (String arr : arrs) {
            dataList.add("SourceType" + entity.SourceType + "_Feature" + arr);
        }
        arrs = entity.HouseType.split(",");
        for (String arr : arrs) {
            dataList.add("HouseType" + arr);
        }
        // 遍历标签视图树，选中 tag 匹配的视图
        LinkedList<View> viewLinkedList = new LinkedList<>();
        // addFirst together with removeLast makes the list a FIFO queue, so the tree is visited
        // breadth-first from ll_tag_root.
        viewLinkedList.addFirst(ll_tag_root);
        do {
            View view = viewLinkedList.removeLast();
            // If ll_tag_root is not a ViewGroup, the loop ends after one pass without selecting
            // anything.
            if (view instanceof ViewGroup) {
                Object object = view.getTag();
                // A ViewGroup's own tag is checked when it is dequeued. Leaf children are checked
                // in place and never queued.
                if (object != null && dataList.contains(object.toString())) {
                    // Matches only add selection. Views that are already selected are never
                    // cleared here.
                    view.setSelected(true);
                }
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View childAt = viewGroup.getChildAt(i);
                    if (childAt instanceof ViewGroup) {
                        viewLinkedList.addFirst(childAt);
                    } else {
                        Object object2 = childAt.getTag();
                        if (object2 != null && dataList.contains(object2.toString())) {
                            childAt.setSelected(true);
                        }
                    }
                }
            }
        } while (!viewLinkedList.isEmpty());
        // Logs the elapsed time of the walk in whole milliseconds, using integer division of the
        // nanosecond difference.
        Logger2.e("filterlog", "=====2017/11/21-10:27====>com.dortavel.dongdong.ui.fragment.HouseListMoreFilterFragment.initData========>" + (System.nanoTime() - start) / 1000000 + "ms");
    }


    /**
     * Returns its argument unchanged, so it can wrap each condition in submit while counting the
     * selected ones.
     */
    private boolean statistics(boolean isSelected) {
        if (isSelected)
            count++;
        return isSelected;
    }

    private void submit() {
        // Reset first so that the count reflects only this submit and does not include earlier
        // submits.
        count = 0;
        //租赁方式
        String rentType = "";
        if (mIsRenting) {
            // Short-circuit evaluation means the joint view is read only when entire is not
            // selected. The mixed int/String ternary is turned into "1", "2" or "" by
            // concatenating with "".
            rentType = (statistics(tv_renting_entire.isSelected()) ? 1 : statistics(tv_renting_joint.isSelected()) ? 2 : "") + "";
        }
        //装修
        String decoration = "";
        // Values are appended in view order with a trailing comma that is cut off below. For
        // example, common plus workblank gives "1,4," and then "1,4". Nothing selected stays "".
        if (statistics(tv_common_decoration.isSelected()))
            decoration += 1 + ",";
        if (statistics(tv_refined_decoration.isSelected()))
            decoration += 5 + ",";
        if (statistics(tv_workblank.isSelected()))
            decoration += 4 + ",";
        if (!"".equals(decoration))
            decoration = decoration.substring(0, decoration.length() - 1);
        //朝向
        String direct = "";
        // The order follows the views, not the numbers. For example, east plus south plus west
        // gives "1,3,2".
        if (statistics(tv_east.isSelected()))
            direct += 1 + ",";//东
        if (statistics(tv_south.isSelected()))
            direct += 3 + ",";//南
        if (statistics(tv_west.isSelected()))
            direct += 2 + ",";//西
        if (statistics(tv_north.isSelected()))
            direct += 4 + ",";//北
        if (statistics(tv_southeast.isSelected()))
            direct += 5 + ",";//东南
        if (statistics(tv_southwest.isSelected()))
            direct += 6 + ",";//西南
        if (statistics(tv_northwest.isSelected()))
            direct += 8 + ",";//西北
        if (statistics(tv_northeast.isSelected()))
            direct += 7 + ",";//东北
        if (statistics(tv_northsouthconnect.isSelected()))
            direct += 9 + ",";//南北
        if (statistics(tv_eastwestconnect.isSelected()))
            direct += 10 + ",";//东西
        if (!"".equals(direct))
            direct = direct.substring(0, direct.length() - 1);
        //特性
        int feature;
        // Each feature adds a distinct power of two, so the sum identifies the exact set. For
        // example, metro plus full2years gives 1+8=9. Only the views for the current mode are
        // read, so selections in the hidden section are neither sent nor counted.
        if (mIsRenting) {//true:出租
            feature = (statistics(tv_metro_renting.isSelected()) ? 1 : 0);//近地铁=1，
            feature += statistics(tv_directly_at.isSelected()) ? 2 : 0;//人离房几乎无停留=2
            feature += statistics(tv_anytime_see.isSelected()) ? 4 : 0;//随时看=4
        } else {//false:二手房
            feature = (statistics(tv_metro.isSelected()) ? 1 : 0);//近地铁=1，
            feature += statistics(tv_degreehouse.isSelected()) ? 2 : 0;//学位房=2
            feature += statistics(full2years.isSelected()) ? 8 : 0;//满两年=8
            feature += statistics(full5years.isSelected()) ? 65536 : 0;//满五年=65536
            feature += statistics(tv_red_book.isSelected()) ? 16 : 0;//红本到手=16
            feature += statistics(tv_uniquehouse.isSelected()) ? 32768 : 0;//唯一户上=32768
        }
        //如果特征为空则赋值空串，不为空则拼接字符串
        String feature2 = feature == 0 ? "" : feature + "";
        String houseType = "";
        // Same trailing-comma scheme as decoration. For example, elevator plus villa gives "2,3".
        if (statistics(tv_elevator_house.isSelected())) houseType += 2 + ",";
        if (statistics(tv_multi_floor_house.isSelected())) houseType += 1 + ",";
        if (statistics(tv_villa.isSelected())) houseType += 3 + ",";
        if (!"".equals(houseType)) houseType = houseType.substring(0, houseType.length() - 1);

        if (mOnFilterClickListeren != null) {
            DongSourceSearchListRequestEntity requestEntity = new DongSourceSearchListRequestEntity();
            requestEntity.RentType = rentType;
            requestEntity.Decoration = decoration;
            requestEntity.Direct = direct;
            requestEntity.Feature = feature2;
            requestEntity.HouseType = houseType;
            mOnFilterClickListeren.onSubmitClick(requestEntity, count);
        }

        // Runs whether or not a listener is set.
        closeFragment();
    }

    /**
     * Clears the features of both modes, including the hidden section. It does not notify the
     * listener or change count, so the parent sees the change only on the next submit.
     */
    private void clean() {
        //租赁方式
        tv_renting_entire.setSelected(false);
        tv_renting_joint.setSelected(false);
        //装修
        tv_common_decoration.setSelected(false);
        tv_refined_decoration.setSelected(false);
        tv_workblank.setSelected(false);
        //朝向
        tv_east.setSelected(false);//东
        tv_south.setSelected(false);//南
        tv_west.setSelected(false);//西
        tv_north.setSelected(false);//北
        tv_southeast.setSelected(false);//东南
        tv_southwest.setSelected(false);//西南
        tv_northwest.setSelected(false);//西北
        tv_northeast.setSelected(false);//东北
        tv_northsouthconnect.setSelected(false);//南北
        tv_eastwestconnect.setSelected(false);//东西
        // 特征
        //二手房
        tv_metro.setSelected(false);//近地铁
        tv_degreehouse.setSelected(false);//学位房
        full2years.setSelected(false);//满两年
        full5years.setSelected(false);//满五年
        tv_red_book.setSelected(false);//红本到手
        tv_uniquehouse.setSelected(false);//唯一户上
        //租房
        tv_metro_renting.setSelected(false);//近地铁
        tv_directly_at.setSelected(false);//人离房几乎无停留
        tv_anytime_see.setSelected(false);//随时看

        //户型
        tv_elevator_house.setSelected(false);//电梯房
        tv_multi_floor_house.setSelected(false);//多层
        tv_villa.setSelected(false);//别墅
    }

    private void isShowRenting(boolean isShow) {
        // Renting shows the rent type row, its divider and the renting features. Otherwise only
        // the second-hand feature row is shown.
        ll_renting_root.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ll_renting_root_linea.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ll_feature_renting_root.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ll_feature_secondhand_root.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private void closeFragment() {
        // Skips the transaction when the fragment is detached. hide keeps the fragment and its
        // view, so selections remain when it is shown again.
        if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        }
    }
}
