/*
 * "More" filter panel of toggle tags for either renting or second-hand listings. newInstance
 * stores the mode in the arguments; onCreateView binds the views, marks tags that match a filter
 * given earlier through setFilter, and shows only the sections for that mode. Tag clicks flip each
 * view's selected state, the two rent-type tags exclude each other, the clean tag clears
 * everything, and submit encodes the selected tags into the fields of a
 * DongSourceSearchListRequestEntity, passes it with a count of selected tags to
 * FilterSubmitListener, and hides the fragment. View selected state is the only storage of
 * choices; no separate model is kept.
 */
package com.dortavel.house.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.Logger;
import com.dortavel.dongdong.R;
import com.dortavel.house.entity.DongSourceSearchListRequestEntity;
import com.dortavel.house.entity.SecondHandAndRentingHouseUrlJsonEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HouseListMoreFilterFragment extends BaseFragment {
    private Unbinder unbinder;
    /**
     * Read from the arguments in onCreateView; decides both which sections show and which feature
     * tags submitFilter reads.
     */
    private boolean renting = false;
    /**
     * Rebuilt from zero on each submit by countSelected.
     */
    private int selectedCount = 0;

    /**
     * The mode travels under the "DATA" argument key, so instances built otherwise have no mode to
     * read in onCreateView.
     */
    public static HouseListMoreFilterFragment newInstance(boolean renting) {
        HouseListMoreFilterFragment fragment = new HouseListMoreFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("DATA", renting);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * May stay null; submit then sends nothing but still hides the panel.
     */
    FilterSubmitListener listener;

    public void setListener(FilterSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_house_list_more_filter, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The filter must be set before the view is created for tags to be restored; restoring
        // runs over every tag, including those in sections the mode later hides.
        restoreSelection();
        renting = getArguments().getBoolean("DATA");
        updateFeatureVisibility(renting);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
    }

    @OnClick({R.id.tv_submit, R.id.tv_renting_entire, R.id.tv_renting_joint,
            R.id.tv_common_decoration, R.id.tv_refined_decoration, R.id.tv_workblank,
            R.id.tv_east, R.id.tv_south, R.id.tv_west, R.id.tv_north, R.id.tv_southeast, R.id.tv_southwest,
            R.id.tv_northwest, R.id.tv_northeast, R.id.tv_northsouthconnect, R.id.tv_eastwestconnect,
            R.id.tv_metro, R.id.tv_degreehouse, R.id.full2years, R.id.full5years, R.id.tv_red_book, R.id.tv_uniquehouse,
            R.id.tv_metro_renting, R.id.tv_directly_at, R.id.tv_anytime_see,
            R.id.tv_elevator_house, R.id.tv_multi_floor_house, R.id.tv_villa, R.id.tv_clean})
    public void onClick(View view) {
        switch (view.getId()) {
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
                // Independent toggles: any number of these can be selected at once.
                view.setSelected(!view.isSelected());
                break;
            case R.id.tv_renting_entire:
            case R.id.tv_renting_joint:
                // Selecting one rent type clears the other; clicking a selected one clears it,
                // leaving neither.
                View sufView = view == tv_renting_entire ? tv_renting_joint : tv_renting_entire;
                sufView.setSelected(false);
                view.setSelected(!view.isSelected());
                break;
            case R.id.tv_clean:
                // Only clears the tags; it does not submit or hide the panel.
                resetFilters();
                break;
            case R.id.tv_submit:
                submitFilter();
                break;
        }
    }



    /**
     * Root of the tag tree that restoreSelection walks.
     */
    @BindView(R.id.ll_tag_root) View ll_tag_root;
    @BindView(R.id.tv_metro) View tv_metro;
    @BindView(R.id.tv_degreehouse) View tv_degreehouse;
    @BindView(R.id.full2years) View full2years;
    @BindView(R.id.full5years) View full5years;
    @BindView(R.id.tv_renting_entire) View tv_renting_entire;
    @BindView(R.id.tv_renting_joint) View tv_renting_joint;
    @BindView(R.id.ll_feature_renting_root) View ll_feature_renting_root;
    @BindView(R.id.ll_feature_secondhand_root) View ll_feature_secondhand_root;
    @BindView(R.id.ll_renting_root) View ll_renting_root;
    @BindView(R.id.ll_renting_root_linea) View ll_renting_root_linea;
    @BindView(R.id.tv_common_decoration) View tv_common_decoration;
    @BindView(R.id.tv_refined_decoration) View tv_refined_decoration;
    @BindView(R.id.tv_workblank) View tv_workblank;
    @BindView(R.id.tv_east) View tv_east;
    @BindView(R.id.tv_south) View tv_south;
    @BindView(R.id.tv_west) View tv_west;
    @BindView(R.id.tv_north) View tv_north;
    @BindView(R.id.tv_southeast) View tv_southeast;
    @BindView(R.id.tv_southwest) View tv_southwest;
    @BindView(R.id.tv_northwest) View tv_northwest;
    @BindView(R.id.tv_northeast) View tv_northeast;
    @BindView(R.id.tv_northsouthconnect) View tv_northsouthconnect;
    @BindView(R.id.tv_eastwestconnect) View tv_eastwestconnect;
    @BindView(R.id.tv_metro_renting) View tv_metro_renting;
    @BindView(R.id.tv_directly_at) View tv_directly_at;
    @BindView(R.id.tv_anytime_see) View tv_anytime_see;
    @BindView(R.id.tv_red_book) View tv_red_book;
    @BindView(R.id.tv_uniquehouse) View tv_uniquehouse;
    @BindView(R.id.tv_elevator_house) View tv_elevator_house;
    @BindView(R.id.tv_multi_floor_house) View tv_multi_floor_house;
    @BindView(R.id.tv_villa) View tv_villa;

    /**
     * Previously applied filter; restoreSelection splits its Decoration, Direct, Feature and
     * HouseType fields on commas, so they must be non-null.
     */
    SecondHandAndRentingHouseUrlJsonEntity filter;

    public void setFilter(SecondHandAndRentingHouseUrlJsonEntity filter) {
        this.filter = filter;
    }

    /**
     * Builds a flag string per value in the filter and selects every view whose tag matches one;
     * it only sets tags, never clears them. For example Direct "1,3" gives "Direct1" and
     * "Direct3", and SourceType 2 with Feature "1" gives "SourceType2_Feature1".
     */
    public void restoreSelection() {
        if (filter != null) {
            SecondHandAndRentingHouseUrlJsonEntity entity = filter;
            // Start time for the elapsed-time log below.
            long startTime = System.nanoTime();

            List<String> flagList = new ArrayList<>();
            flagList.add("SourceType2_RentType" + entity.RentType);
            for (String dec : entity.Decoration.split(",")) flagList.add("Decoration" + dec);
            for (String direct : entity.Direct.split(",")) flagList.add("Direct" + direct);
            for (String feature : entity.Feature.split(","))
                flagList.add("SourceType" + entity.SourceType + "_Feature" + feature);
            for (String hType : entity.HouseType.split(",")) flagList.add("HouseType" + hType);

            LinkedList<View> groups = new LinkedList<>();
            groups.addFirst(ll_tag_root);
            do {
                // Adding at the front and taking from the back makes a queue, so groups are
                // visited level by level; a group's own tag is tested when it is dequeued, a
                // leaf's while its parent is scanned.
                View node = groups.removeLast();
                if (node instanceof ViewGroup) {
                    Object flag = node.getTag();
                    if (flag != null && flagList.contains(flag.toString())) node.setSelected(true);

                    ViewGroup group = (ViewGroup) node;
                    int childCount = group.getChildCount();
                    for (int s = 0; s < childCount; ++s) {
                        View child = group.getChildAt(s);
                        if (child instanceof ViewGroup) groups.addFirst(child);
                        else {
                            Object flag2 = child.getTag();
                            if (flag2 != null && flagList.contains(flag2.toString())) child.setSelected(true);
                        }
                    }
                }
            } while (!groups.isEmpty());

            // Elapsed nanoseconds, logged as whole milliseconds.
            long totalTime = System.nanoTime() - startTime;
            Logger.e("devuser", "=====2017/11/21-10:27====>com.dortavel.house.ui.fragment.HouseListMoreFilterFragment.initData========>" + totalTime / 1000000L + "ms");
        }
    }

    /**
     * Counts a true value and passes it through, so it can wrap each condition inline; a check
     * skipped by short-circuiting is not counted.
     */
    private boolean countSelected(boolean selected) {
        if (selected) selectedCount++;
        return selected;
    }

    private void submitFilter() {
        selectedCount = 0;

        String rentTypeResult = "";
        if (renting)     //1-整租  2-合租  （出租筛选条件）
            rentTypeResult = (countSelected(tv_renting_entire.isSelected()) ? 1 : (countSelected(tv_renting_joint.isSelected()) ? 2 : "")) + "";


        String decorationResult = "";
        // Codes are appended in the fixed order below and joined by commas; for example common and
        // unfinished give "1,4," and then "1,4" after trimming.
        if (countSelected(tv_common_decoration.isSelected()))
            decorationResult = decorationResult + "1" + ",";    //1-普通装修
        if (countSelected(tv_refined_decoration.isSelected()))
            decorationResult = decorationResult + "5" + ",";    //5-精装修
        if (countSelected(tv_workblank.isSelected()))
            decorationResult = decorationResult + "4" + ",";
        if (!"".equals(decorationResult))
            decorationResult = decorationResult.substring(0, decorationResult.length() - 1);    //去掉最后面多余的“，”

        // For example south plus northeast gives "3,7,", trimmed to "3,7".
        String directResult = "";
        if (countSelected(tv_east.isSelected()))
            directResult = directResult + "1" + ",";    //东-1
        if (countSelected(tv_south.isSelected()))
            directResult = directResult + "3" + ",";    //南-3
        if (countSelected(tv_west.isSelected()))
            directResult = directResult + "2" + ",";    //西-2
        if (countSelected(tv_north.isSelected()))
            directResult = directResult + "4" + ",";    //北-4
        if (countSelected(tv_southeast.isSelected()))
            directResult = directResult + "5" + ",";    //东南-5
        if (countSelected(tv_southwest.isSelected()))
            directResult = directResult + "6" + ",";    //西南-6
        if (countSelected(tv_northwest.isSelected()))
            directResult = directResult + "8" + ",";    //西北-8
        if (countSelected(tv_northeast.isSelected()))
            directResult = directResult + "7" + ",";    //东北-7
        if (countSelected(tv_northsouthconnect.isSelected()))
            directResult = directResult + "9" + ",";    //南北通透-9
        if (countSelected(tv_eastwestconnect.isSelected()))
            directResult = directResult + "10" + ",";    //东西通透-10
        if (!"".equals(directResult))
            directResult = directResult.substring(0, directResult.length() - 1);    //去掉最后面多余的“，”
        // Features are summed, not listed; for example metro plus full-two-years gives 1 + 8 = 9.
        // Only the tags of the current mode are read, so selected tags from the hidden section are
        // neither sent nor counted.
        int feature = 0;
        if (renting) {
            if (countSelected(tv_metro_renting.isSelected())) feature += 1;   //临近地铁
            if (countSelected(tv_directly_at.isSelected())) feature += 2;   //房东直租
            if (countSelected(tv_anytime_see.isSelected())) feature += 4;   //随时看房
        } else {
            if (countSelected(tv_metro.isSelected())) feature += 1;  //临近地铁
            if (countSelected(tv_degreehouse.isSelected())) feature += 2;    //学位房
            if (countSelected(full2years.isSelected())) feature += 8;    //满二年
            if (countSelected(full5years.isSelected())) feature += 65536;   //满五年
            if (countSelected(tv_red_book.isSelected())) feature += 16;   //有红本
            if (countSelected(tv_uniquehouse.isSelected())) feature += 32768;    //唯一住房
        }
        // No feature selected sends an empty string rather than "0".
        String featureResult = feature == 0 ? "" : (feature + "");

        String houseTypeResult = "";
        if (countSelected(tv_elevator_house.isSelected()))
            houseTypeResult = houseTypeResult + "2" + ",";    //2-电梯房
        if (countSelected(tv_multi_floor_house.isSelected()))
            houseTypeResult = houseTypeResult + "1" + ",";    //1-多层
        if (countSelected(tv_villa.isSelected()))
            houseTypeResult = houseTypeResult + "3" + ",";    //3-别墅
        if (!"".equals(houseTypeResult))
            houseTypeResult = houseTypeResult.substring(0, houseTypeResult.length() - 1);    //去掉最后面多余的“，”

        // The request entity is built only when someone will receive it.
        if (listener != null) {
            DongSourceSearchListRequestEntity entity = new DongSourceSearchListRequestEntity();
            entity.RentType = rentTypeResult;
            entity.Decoration = decorationResult;
            entity.Direct = directResult;
            entity.Feature = featureResult;
            entity.HouseType = houseTypeResult;

            // The count covers every tag that went into the result; for example two directions and
            // one feature give 3.
            listener.onSubmit(entity, selectedCount);
        }
        // Hidden whether or not a listener received the result.
        hideFragment();
    }

    /**
     * Clears the tags of both modes, including hidden ones.
     */
    private void resetFilters() {
        tv_renting_entire.setSelected(false);
        tv_renting_joint.setSelected(false);
        tv_common_decoration.setSelected(false);
        tv_refined_decoration.setSelected(false);
        tv_workblank.setSelected(false);
        tv_east.setSelected(false);
        tv_south.setSelected(false);
        tv_west.setSelected(false);
        tv_north.setSelected(false);
        tv_southeast.setSelected(false);
        tv_southwest.setSelected(false);
        tv_northwest.setSelected(false);
        tv_northeast.setSelected(false);
        tv_northsouthconnect.setSelected(false);
        tv_eastwestconnect.setSelected(false);
        tv_metro.setSelected(false);
        tv_degreehouse.setSelected(false);
        full2years.setSelected(false);
        full5years.setSelected(false);
        tv_red_book.setSelected(false);
        tv_uniquehouse.setSelected(false);
        tv_metro_renting.setSelected(false);
        tv_directly_at.setSelected(false);
        tv_anytime_see.setSelected(false);
        tv_elevator_house.setSelected(false);
        tv_multi_floor_house.setSelected(false);
        tv_villa.setSelected(false);
    }

    /**
     * Renting shows the rent-type rows and renting features; otherwise only the second-hand
     * features show.
     */
    private void updateFeatureVisibility(boolean renting) {
        ll_renting_root.setVisibility(renting?View.VISIBLE:View.GONE);
        ll_renting_root_linea.setVisibility(renting ? View.VISIBLE : View.GONE);
        ll_feature_renting_root.setVisibility(renting ? View.VISIBLE : View.GONE);
        ll_feature_secondhand_root.setVisibility(!renting ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides instead of removing, keeping selected states for the next show; does nothing once
     * detached.
     */
    private void hideFragment() {
        if (!isAdded()) return;
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    /**
     * selectedCount lets the receiver show how many tags are active without parsing the entity.
     */
    public interface FilterSubmitListener {
        void onSubmit(DongSourceSearchListRequestEntity entity, int selectedCount);
    }
}
