/*
 * Hosts a two-page ViewPager, trends first and preferential offers second, and keeps the header
 * tabs, their indicator images and the sort button in step with the current page. Tab taps and
 * swipes both end in onPageSelected, which updates the header, and the sort button appears only on
 * the trends page. The sort button opens a popup built once in initPopu. Picking an entry stores
 * sortIndex, relabels the button and passes the index to trendsFragment.setOrderBy, and showPopu
 * reads sortIndex back to highlight the current choice.
 */
package com.dortavel.dongdong;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.util.DensityUtil;
import com.dortavel.fragment.NewHousePreferentialFragment;
import com.dortavel.fragment.NewHouseTrendsFragment;
import com.dortavel.module.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewHouseActivity extends BaseFragmentActivity {
    private static final String TAG = "NewHouseActivity";

    /**
     * TextView children of the sort popup in layout order; showPopu relies on position i matching
     * sortIndex value i.
     */
    private List<TextView> textViews = new ArrayList<>();

    private ImageView imgbtn_back;
    private RelativeLayout rlyt_new_house_trends;
    private RelativeLayout rlyt_new_house_preferential;
    ImageView imgv_new_house_trends;
    ImageView imgv_new_house_preferential;


    NewHouseTrendsFragment trendsFragment;
    private NewHousePreferentialFragment ferentialFragment;
    private ArrayList<Fragment> fragmentList;
    private FragmentAdapter mAdapter;
    TextView tv_dongtai;
    TextView tv_youhui;
    TextView tv_action;
    ViewPager vp_new_house;

    /**
     * Created once by initPopu during InitUI and reused by every showPopu.
     */
    PopupWindow popupWindowSort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_house_list);
        InitUI();
    }

    private void InitUI() {
        imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
        rlyt_new_house_trends = (RelativeLayout) findViewById(R.id.rlyt_new_house_trends);
        rlyt_new_house_preferential = (RelativeLayout) findViewById(R.id.rlyt_new_house_preferential);
        imgv_new_house_trends = (ImageView) findViewById(R.id.imgv_new_house_trends);
        imgv_new_house_preferential = (ImageView) findViewById(R.id.imgv_new_house_preferential);
        vp_new_house = (ViewPager) findViewById(R.id.vp_new_house);
        tv_dongtai = (TextView) findViewById(R.id.tv_dongtai);
        // The trends tab starts selected to match page 0, which is shown first.
        tv_dongtai.setSelected(true);
        tv_youhui = (TextView) findViewById(R.id.tv_youhui);
        tv_action = (TextView) findViewById(R.id.tv_action);

        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);

        rlyt_new_house_trends.setOnClickListener(clickListener);
        rlyt_new_house_preferential.setOnClickListener(clickListener);

        fragmentList = new ArrayList<>();
        trendsFragment = new NewHouseTrendsFragment();
        ferentialFragment = new NewHousePreferentialFragment();
        // Insertion order fixes page positions, trendsFragment as page 0 and ferentialFragment as
        // page 1, which the cases in onPageSelected and the tab clicks assume.
        fragmentList.add(trendsFragment);
        fragmentList.add(ferentialFragment);
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        vp_new_house.setAdapter(mAdapter);
        vp_new_house.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Header state is set here for both tab taps and swipes. Moving to page 1 closes
                // the trends filter popup and hides the sort button, since sorting is only passed
                // to the trends fragment.
                switch (position) {
                    case 0:
                        imgv_new_house_trends.setVisibility(View.VISIBLE);
                        imgv_new_house_preferential.setVisibility(View.GONE);
                        tv_dongtai.setSelected(true);
                        tv_youhui.setSelected(false);
                        tv_action.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        trendsFragment.hideFilterPopup();
                        imgv_new_house_trends.setVisibility(View.GONE);
                        imgv_new_house_preferential.setVisibility(View.VISIBLE);
                        tv_dongtai.setSelected(false);
                        tv_youhui.setSelected(true);
                        tv_action.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initPopu();

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.rlyt_new_house_trends:
                    vp_new_house.setCurrentItem(0);
                    break;
                case R.id.rlyt_new_house_preferential:
                    // The filter popup is closed before switching; onPageSelected also closes it
                    // once page 1 is reached.
                    trendsFragment.hideFilterPopup();
                    vp_new_house.setCurrentItem(1);
                    break;
                case R.id.tv_action:
                    showPopu();
                    break;
            }
        }
    };

    //region 排序

    int sortIndex=0;//0 时间, 1 价格升序, 2 价格降序, 3 人气升序, 4 人气降序
    private void initPopu(){
        View popu = LayoutInflater.from(this).inflate(R.layout.view_newhouse_sort, null);
        initContentView(popu);
        // The last argument makes the popup focusable; with outside touches enabled and a
        // background drawable set, touching outside it dismisses it.
        popupWindowSort =new PopupWindow(popu, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindowSort.setOutsideTouchable(true);
        popupWindowSort.setFocusable(true);
        popupWindowSort.setBackgroundDrawable(new ColorDrawable());
    }

    private void initContentView(View contentView){
        LinearLayout viewGroup =(LinearLayout) contentView.findViewById(R.id.llyt_sort);
        TextView textview1 = (TextView) contentView.findViewById(R.id.tv_time);
        TextView textview2 = (TextView) contentView.findViewById(R.id.tv_price1);
        TextView textview3 = (TextView) contentView.findViewById(R.id.tv_price2);
        TextView textview4 = (TextView) contentView.findViewById(R.id.tv_hot1);
        TextView textview5 = (TextView) contentView.findViewById(R.id.tv_hot2);

        textview1.setOnClickListener(clickListenerSort);
        textview2.setOnClickListener(clickListenerSort);
        textview3.setOnClickListener(clickListenerSort);
        textview4.setOnClickListener(clickListenerSort);
        textview5.setOnClickListener(clickListenerSort);

        // Only TextView children are collected, in layout order, so other child views do not shift
        // the indices; clearing first keeps repeated calls from adding duplicates.
        int count = viewGroup.getChildCount();
        textViews.clear();
        for (int i =0; i < count; i++){
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView){
                textViews.add((TextView) child);
            }
        }
    }

    private View.OnClickListener clickListenerSort = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each entry sets its sortIndex and relabels the sort button; for example, tapping
            // tv_price2 gives sortIndex 2 and the label 价格 ↓. An unknown id keeps the previous
            // index.
            switch (v.getId()) {
                case R.id.tv_time:
                    sortIndex = 0;
                    tv_action.setText("排序");
                    break;
                case R.id.tv_price1:
                    sortIndex = 1;
                    tv_action.setText("价格 ↑");
                    break;
                case R.id.tv_price2:
                    sortIndex = 2;
                    tv_action.setText("价格 ↓");
                    break;
                case R.id.tv_hot1:
                    sortIndex = 3;
                    tv_action.setText("人气 ↑");
                    break;
                case R.id.tv_hot2:
                    sortIndex = 4;
                    tv_action.setText("人气 ↓");
                    break;
                default:break;
            }
            // The popup closes and the trends page is re-sorted on every tap, even when the chosen
            // index has not changed.
            popupWindowSort.dismiss();
            trendsFragment.setOrderBy(sortIndex);
        }
    };

    final void showPopu(){
        // Drops the popup below the sort button, shifted 45dp left and 10dp up, with both offsets
        // converted to pixels for the screen density.
        popupWindowSort.showAsDropDown(tv_action, -DensityUtil.dip2px(this, 45.0F), -DensityUtil.dip2px(this, 10.0F));
        // Repaints every entry each time the popup opens: the one at position sortIndex turns
        // white and the rest take newhouse_popu_text, so with sortIndex 3 the fourth entry is
        // highlighted.
        for (int i =0; i< textViews.size(); i++){
            TextView textView = textViews.get(i);
            if (i== sortIndex){
                textView.setTextColor(Color.WHITE);
            }else{
                textView.setTextColor(getResources().getColor(R.color.newhouse_popu_text));
            }
        }
    }
    //endregion
}
