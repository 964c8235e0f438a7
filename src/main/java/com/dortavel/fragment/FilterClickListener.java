/*
 * Opens search or toggles one of the four filter menus from the filter bar. shownMenu remembers
 * the menu opened last: a tap on the tab of the menu still showing closes it, and any other tab
 * closes the current popup and opens its own menu. The four selected flags on the fragment mark
 * the open tab for changAlltextColor, and the dismiss listener clears all of them.
 */
package com.dortavel.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dortavel.dongdong.NewHouseAutoSearchActivity;
import com.dortavel.dongdong.R;

/**
 * 新房动态的搜索框和四个筛选标签：搜索框打开楼盘搜索；标签弹出对应的筛选菜单（0 区域、1 户型、2 销售状态、3 价格），
 * 再点同一个标签收起菜单。
 */
class FilterClickListener implements View.OnClickListener {
    private final NewHouseTrendsFragment fragment;
    /**
     * -1 means no menu has been opened yet; the value stays set after the popup is dismissed,
     * which is why the isShowing test is also needed.
     */
    private int shownMenu = -1;

    FilterClickListener(NewHouseTrendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int menu;
        String[] options;
        switch (v.getId()) {
            case R.id.llyt_search:
                fragment.startActivity(new Intent(fragment.getActivity(), NewHouseAutoSearchActivity.class));
                return;
            case R.id.llyt_area:
                menu = 0;
                options = fragment.areaNames;
                break;
            case R.id.llyt_newhouse_type:
                menu = 1;
                options = fragment.roomTypeNames;
                break;
            case R.id.llyt_newhosue_onsale_status:
                menu = 2;
                options = fragment.saleStatusNames;
                break;
            case R.id.llyt_newhosue_price:
                menu = 3;
                options = fragment.priceNames;
                break;
            default:
                return;
        }
        // Worked out before the popup is hidden: tapping area twice gives menu 0 both times, so
        // the second tap only closes the menu.
        boolean sameMenuShown = fragment.filterPopup.isShowing() && shownMenu == menu;
        fragment.hideFilterPopup();
        if (sameMenuShown) {
            return;
        }
        shownMenu = menu;
        // The flags are set after hiding, so any reset done by a dismiss listener during that hide
        // cannot clear them.
        fragment.areaSelected = menu == 0;
        fragment.typeSelected = menu == 1;
        fragment.saleStatusSelected = menu == 2;
        fragment.priceSelected = menu == 3;
        fragment.changAlltextColor();
        fragment.filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fragment.areaSelected = false;
                fragment.typeSelected = false;
                fragment.saleStatusSelected = false;
                fragment.priceSelected = false;
                fragment.changAlltextColor();
            }
        });
        // The popup hangs under whichever copy of the filter bar was tapped.
        View bar = (View) v.getParent();
        fragment.filterPopup.show(bar, menu, options);
    }
}
