/*
 * Applies the same tag-panel pattern as the commercial filter to office listings, with three
 * groups: decoration, level and attribute. Toggling, clearing and submitting all work on the tag
 * views' selected flags. submit joins each group's codes with commas, counts the selections in
 * count, passes the result to the listener and hides the fragment.
 */
package com.dortavel.dongdong.house.officeandcommercialhouselist.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.entity.house.DongSourceSearchListRequestEntity;

public class OfficeHouseListMoreFilterFragment extends BaseFragment {

    @BindView(R.id.tv_common_decoration)
    TextView tvCommonDecoration;
    @BindView(R.id.tv_refined_decoration)
    TextView tvRefinedDecoration;
    @BindView(R.id.tv_workblank)
    TextView tvWorkblank;
    @BindView(R.id.tv_class1)
    TextView tvClass1;
    @BindView(R.id.tv_class2)
    TextView tvClass2;
    @BindView(R.id.tv_class3)
    TextView tvClass3;
    @BindView(R.id.tv_pure_office_building)
    TextView tvPureOfficeBuilding;
    @BindView(R.id.tv_commercial_complex)
    TextView tvCommercialComplex;
    @BindView(R.id.tv_hotel_office_building)
    TextView tvHotelOfficeBuilding;
    @BindView(R.id.ll_tag_root)
    LinearLayout llTagRoot;
    @BindView(R.id.tv_clean)
    TextView tvClean;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    /**
     * Optional; without it submit only hides the panel.
     */
    OnFilterClickListeren mOnFilterClickListeren;

    public void setOnFilterClickListeren(OnFilterClickListeren onFilterClickListeren) {
        this.mOnFilterClickListeren = onFilterClickListeren;
    }

    public interface OnFilterClickListeren {
        /**
         * countTagSelect totals selections across all three groups; for example, two decoration
         * tags and one level tag give 3.
         */
        void onSubmitClick(DongSourceSearchListRequestEntity entity, int countTagSelect);
    }

    public static OfficeHouseListMoreFilterFragment newInstance() {
        OfficeHouseListMoreFilterFragment fragment = new OfficeHouseListMoreFilterFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The office layout must contain every id bound with @BindView, or binding throws.
        View view = inflater.inflate(R.layout.fragment_office_house_list_more_filter, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null)
            mUnbinder.unbind();
    }

    @OnClick({R.id.tv_common_decoration, R.id.tv_refined_decoration, R.id.tv_workblank, R.id.tv_class1,
            R.id.tv_class2, R.id.tv_class3, R.id.tv_pure_office_building, R.id.tv_commercial_complex,
            R.id.tv_hotel_office_building, R.id.tv_clean, R.id.tv_submit})
    public void onClick(View view) {
        // The nine tag ids toggle their own selected flag; clean and submit are the only ids that
        // act on the whole panel.
        switch (view.getId()) {
            case R.id.tv_common_decoration:
            case R.id.tv_refined_decoration:
            case R.id.tv_workblank:
            case R.id.tv_class1:
            case R.id.tv_class2:
            case R.id.tv_class3:
            case R.id.tv_pure_office_building:
            case R.id.tv_commercial_complex:
            case R.id.tv_hotel_office_building:
                view.setSelected(!view.isSelected());
                break;
            case R.id.tv_clean:
                clean();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /**
     * Reset by submit and increased only through statistics.
     */
    private int count = 0;

    // Builds comma-separated codes of the selected tags and passes them to the listener
    private void submit() {
        // Zeroed so that each submit reports only the current selection.
        count = 0;
        String decoration = "";
        String level = "";
        String attr = "";
        if (statistics(tvCommonDecoration.isSelected())) {
            decoration += "1,";
        }
        if (statistics(tvRefinedDecoration.isSelected())) {
            decoration += "5,";
        }
        if (statistics(tvWorkblank.isSelected())) {
            decoration += "4,";
        }
        if (!"".equals(decoration)) {
            decoration = decoration.substring(0, decoration.length() - 1);
        }

        // Level codes follow view order, class1 to 1 through class3 to 3; selecting class1 and
        // class3 gives "1,3" once the trailing comma is cut.
        if (statistics(tvClass1.isSelected())) {
            level += "1,";
        }
        if (statistics(tvClass2.isSelected())) {
            level += "2,";
        }
        if (statistics(tvClass3.isSelected())) {
            level += "3,";
        }
        // The empty check avoids substring(0, -1), which would throw when no level tag is
        // selected.
        if (!"".equals(level)) {
            level = level.substring(0, level.length() - 1);
        }

        if (statistics(tvPureOfficeBuilding.isSelected())) {
            attr += "1,";
        }
        if (statistics(tvCommercialComplex.isSelected())) {
            attr += "2,";
        }
        if (statistics(tvHotelOfficeBuilding.isSelected())) {
            attr += "3,";
        }
        if (!"".equals(attr)) {
            attr = attr.substring(0, attr.length() - 1);
        }
        if (mOnFilterClickListeren != null) {
            // All three fields are set on each submit, and a group with nothing selected is sent
            // as an empty string.
            DongSourceSearchListRequestEntity requestEntity = new DongSourceSearchListRequestEntity();
            requestEntity.Decoration = decoration;
            requestEntity.Level = level;
            requestEntity.Attr = attr;
            mOnFilterClickListeren.onSubmitClick(requestEntity, count);
        }
        // Hides even when there is no listener, keeping the fragment and its selections for the
        // next show.
        closeFragment();
    }

    /**
     * Resets only the tags' selected flags; it neither calls the listener nor hides the panel, and
     * it needs the views to be bound.
     */
    public void clean() {
        tvCommonDecoration.setSelected(false);
        tvRefinedDecoration.setSelected(false);
        tvWorkblank.setSelected(false);
        tvClass1.setSelected(false);
        tvClass2.setSelected(false);
        tvClass3.setSelected(false);
        tvPureOfficeBuilding.setSelected(false);
        tvCommercialComplex.setSelected(false);
        tvHotelOfficeBuilding.setSelected(false);

    }

    // Counts selected tags and returns the flag unchanged
    private boolean statistics(boolean flag) {
        // Called inside each if condition, so a tag is counted only when its check goes through
        // this method.
        if (flag) count++;
        return flag;
    }
    private void closeFragment(){
        // The hide is skipped when the fragment is detached or has no activity.
        if (isAdded()&&getActivity()!=null&&getActivity().getSupportFragmentManager()!=null) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        }

    }

}
