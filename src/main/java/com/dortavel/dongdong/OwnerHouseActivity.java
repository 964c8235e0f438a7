/*
 * Hosts two OwnerHouseFragment pages in a ViewPager, switched by the rent and sale toolbar tabs.
 * Selecting a page restyles the tabs, and the action text opens a sort popup whose chosen order
 * reloads the fragment on the current page. The "page" extra chooses the starting page.
 */
package com.dortavel.dongdong;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.fragment.OwnerHouseFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.widget.SortPopupWindow;

import java.util.ArrayList;

public class OwnerHouseActivity extends BaseFragmentActivity {

    /**
     * The activity reference used by the click listener and the sort popup.
     */
    private OwnerHouseActivity mContext = OwnerHouseActivity.this;
    private TextView tv_rent;
    private TextView tv_sale;
    private TextView tv_action;
    private ViewPager vp_list;
    private SortPopupWindow demandSortPop;

    /**
     * Kept as fields so the sort popup can reach both fragments after setup.
     */
    private OwnerHouseFragment ownerHouseFragmentSale;
    private OwnerHouseFragment ownerHouseFragmentRent;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The selected tab gets the pressed background and select color, while the other
            // becomes transparent with the unselect color; any position other than 0 or 1 changes
            // nothing.
            switch (position) {
                case 0:
                    tv_rent.setBackgroundResource(R.drawable.bg_dongcircle_toolbar_bt_press);
                    tv_rent.setTextColor(getResources().getColor(R.color.text_Toolbar_Select));
                    tv_sale.setBackgroundColor(Color.TRANSPARENT);
                    tv_sale.setTextColor(getResources().getColor(R.color.text_Toolbar_UnSelect));
                    break;
                case 1:
                    tv_sale.setBackgroundResource(R.drawable.bg_dongcircle_toolbar_bt_press);
                    tv_sale.setTextColor(getResources().getColor(R.color.text_Toolbar_Select));
                    tv_rent.setBackgroundColor(Color.TRANSPARENT);
                    tv_rent.setTextColor(getResources().getColor(R.color.text_Toolbar_UnSelect));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_back:
                    mContext.finish();
                    break;
                case R.id.tv_rent:
                    vp_list.setCurrentItem(0);
                    break;
                case R.id.tv_sale:
                    vp_list.setCurrentItem(1);
                    break;
                case R.id.tv_action:
                    // The popup is anchored to the tapped action text.
                    demandSortPop.showPopup(view, 0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ownerhouse);

        initUI();
        initData();
    }


    private void initUI() {
        ImageButton imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        imgbtn_back.setOnClickListener(onClickListener);
        tv_rent = (TextView) findViewById(R.id.tv_rent);
        tv_sale = (TextView) findViewById(R.id.tv_sale);
        tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setText("排序");

        vp_list = (ViewPager) findViewById(R.id.vp_list);

        tv_rent.setOnClickListener(onClickListener);
        tv_sale.setOnClickListener(onClickListener);
        tv_action.setOnClickListener(onClickListener);

        ArrayList<Fragment> mFragments = new ArrayList<>();
        // Page order follows the list, not the argument: index 0 holds the fragment built with
        // newInstance(1), stored as the rent field, and index 1 holds newInstance(0), the sale
        // field. The tab ids and the popup switch both use these list indices.
        ownerHouseFragmentSale = OwnerHouseFragment.newInstance(0);
        ownerHouseFragmentRent = OwnerHouseFragment.newInstance(1);
        mFragments.add(ownerHouseFragmentRent);
        mFragments.add(ownerHouseFragmentSale);

        FragmentAdapter fAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        vp_list.setAdapter(fAdapter);
        // ViewPager only calls onPageSelected when the item changes, so a starting page of 0 from
        // initData leaves the tab styling untouched.
        vp_list.addOnPageChangeListener(onPageChangeListener);
        initPopuWindow();
    }

    private void initData() {
        // The "page" extra picks the first page shown, defaulting to 0, the rent list.
        int sourceType = getIntent().getIntExtra("page", 0);
        vp_list.setCurrentItem(sourceType);
    }

    private void initPopuWindow() {
        demandSortPop = new SortPopupWindow(mContext);
        demandSortPop.setListener(new SortPopupWindow.OnSortSelectListener() {
            @Override
            public void ButtonListening(int order) {
                // The order is applied only to the fragment currently shown; the other page keeps
                // its current order.
                switch (vp_list.getCurrentItem()) {
                    case 0:
                        ownerHouseFragmentRent.reloadWithOrder(order);
                        break;
                    case 1:
                        ownerHouseFragmentSale.reloadWithOrder(order);
                        break;
                }
            }
        });
    }
}
