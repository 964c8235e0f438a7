/*
 * Shows a panel of tag views for filtering commercial listings and turns the user's choices into a
 * request entity. Each tag stores its on/off state only in its View's selected flag, which onClick
 * flips and clean resets. submit reads every flag, encodes the choices as comma-separated code
 * lists, tallies them in count through statistics, passes both to the listener and then hides the
 * fragment. Views exist only between onCreateView and onDestroyView, so clean and submit need to
 * run in that window.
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

public class CommercialHouseListMoreFilterFragment extends BaseFragment {

    @BindView(R.id.tv_common_decoration)
    TextView tvCommonDecoration;
    @BindView(R.id.tv_refined_decoration)
    TextView tvRefinedDecoration;
    @BindView(R.id.tv_workblank)
    TextView tvWorkblank;
    @BindView(R.id.tv_home_base_business)
    TextView tvHomeBaseBusiness;
    @BindView(R.id.tv_commercial_street_shops)
    TextView tvCommercialStreetShops;
    @BindView(R.id.tv_opening_facade)
    TextView tvOpeningFacade;
    @BindView(R.id.tv_office_dealer)
    TextView tvOfficeDealer;
    @BindView(R.id.tv_shopping)
    TextView tvShopping;
    @BindView(R.id.tv_apartment)
    TextView tvApartment;
    @BindView(R.id.tv_northwest)
    TextView tvNorthwest;
    @BindView(R.id.ll_tag_root)
    LinearLayout llTagRoot;
    @BindView(R.id.tv_clean)
    TextView tvClean;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    /**
     * Optional receiver of submit results; when it is null, submit still hides the panel but
     * reports nothing.
     */
    OnFilterClickListeren mOnFilterClickListeren;
    public void setOnFilterClickListeren(OnFilterClickListeren onFilterClickListeren){
        this.mOnFilterClickListeren=onFilterClickListeren;
    }
    public interface OnFilterClickListeren{
        /**
         * entity carries the Decoration and Attr code lists; countTagSelect is the number of tags
         * selected across both groups, 0 when none are.
         */
        void onSubmitClick(DongSourceSearchListRequestEntity entity,int countTagSelect);
    }

    public static CommercialHouseListMoreFilterFragment newInstance() {
        CommercialHouseListMoreFilterFragment fragment = new CommercialHouseListMoreFilterFragment();
        // An empty Bundle is attached, so getArguments is non-null even though nothing is stored
        // in it.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commercial_house_list_more_filter, container, false);
        // Kept so onDestroyView can null the view fields and detach the click listeners set up by
        // this bind.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null)
            mUnbinder.unbind();
    }

    @OnClick({R.id.tv_common_decoration, R.id.tv_refined_decoration, R.id.tv_workblank, R.id.tv_home_base_business,
            R.id.tv_commercial_street_shops, R.id.tv_opening_facade, R.id.tv_office_dealer, R.id.tv_shopping,
            R.id.tv_apartment, R.id.tv_northwest, R.id.tv_clean, R.id.tv_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_common_decoration:
            case R.id.tv_refined_decoration:
            case R.id.tv_workblank:
            case R.id.tv_home_base_business:
            case R.id.tv_commercial_street_shops:
            case R.id.tv_opening_facade:
            case R.id.tv_office_dealer:
            case R.id.tv_shopping:
            case R.id.tv_apartment:
            case R.id.tv_northwest:
                // Toggling isSelected is the whole selection state of a tag; submit later reads
                // these flags back.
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
     * Shared with statistics; it is reset at the start of each submit and only meaningful just
     * after one.
     */
    private int count=0;
    // Builds comma-separated codes of the selected tags and passes them to the listener
    private void submit(){
        // Must be zeroed first because statistics only ever increments, so without this the counts
        // would pile up across submits.
        count=0;
        String decoration="";
        String attr="";
        // Each test goes through statistics, so a tag is counted and checked in one step. For
        // example, common and workblank selected build "1," then "1,4,", which is trimmed to "1,4"
        // with count 2.
        if (statistics(tvCommonDecoration.isSelected())) {
            decoration += "1,";
        }
        if (statistics(tvRefinedDecoration.isSelected())) {
            decoration += "5,";
        }
        if (statistics(tvWorkblank.isSelected())) {
            decoration += "4,";
        }
        // Cuts the trailing comma; the empty check matters because substring(0, -1) on "" would
        // throw.
        if (!"".equals(decoration)) {
            decoration = decoration.substring(0, decoration.length() - 1);
        }

        // Attr codes run 1 to 7 in view order; selecting street shops and apartment gives "2,6"
        // and adds 2 to count.
        if (statistics(tvHomeBaseBusiness.isSelected())) {
            attr += "1,";
        }
        if (statistics(tvCommercialStreetShops.isSelected())) {
            attr += "2,";
        }
        if (statistics(tvOpeningFacade.isSelected())) {
            attr += "3,";
        }
        if (statistics(tvOfficeDealer.isSelected())) {
            attr += "4,";
        }
        if (statistics(tvShopping.isSelected())) {
            attr += "5,";
        }
        if (statistics(tvApartment.isSelected())) {
            attr += "6,";
        }
        if (statistics(tvNorthwest.isSelected())) {
            attr += "7,";
        }
        if (!"".equals(attr)) {
            attr = attr.substring(0, attr.length() - 1);
        }
        if (mOnFilterClickListeren !=null){
            // A new entity is built on each submit with only Decoration and Attr set; a group with
            // no selection is sent as an empty string, not null.
            DongSourceSearchListRequestEntity requestEntity=new DongSourceSearchListRequestEntity();
            requestEntity.Decoration=decoration;
            requestEntity.Attr=attr;
            mOnFilterClickListeren.onSubmitClick(requestEntity,count);
        }
        // Runs whether or not a listener is set; hiding rather than removing keeps the fragment
        // and its tag selections for the next show.
        closeFragment();
    }

    /**
     * Clears only the tags' selected flags; it neither calls the listener nor hides the panel.
     */
    public void clean() {
        tvCommonDecoration.setSelected(false);
        tvRefinedDecoration.setSelected(false);
        tvWorkblank.setSelected(false);
        tvHomeBaseBusiness.setSelected(false);
        tvCommercialStreetShops.setSelected(false);
        tvOpeningFacade.setSelected(false);
        tvOfficeDealer.setSelected(false);
        tvShopping.setSelected(false);
        tvApartment.setSelected(false);
        tvNorthwest.setSelected(false);
    }
    // Counts selected tags and returns the flag unchanged
    private boolean statistics(boolean flag){
        if (flag) count++;
        return flag;
    }

    private void closeFragment(){
        // Skips the hide when the fragment is detached or has no activity, so a late submit does
        // not reach a missing FragmentManager.
        if (isAdded() && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
        }
    }
}
