/*
 * Handles taps on the find-broker screen. The two top tabs swap the map and list layouts along
 * with their indicators, and the list labels pick pager page 0 for brokers or page 1 for branches.
 * The other buttons restart location, open the address search or open demand screens, and ids not
 * listed are ignored.
 */
package com.dortavel.fragment;

import android.view.View;

import com.dortavel.dongdong.R;
import com.dortavel.util.ToastUtil;

/**
 * 找经纪人页的点击：即约即看 / 找经纪人两个标签、经纪人 / 门店两个列表、重新定位、搜地址、发布需求
 */
class FindBrokerClickListener implements View.OnClickListener {
    private final FindBrokerFragment fragment;

    FindBrokerClickListener(FindBrokerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlyt_real_time_to_see:
                // 即约即看：地图选点
                fragment.realTimeToSeeIndicator.setVisibility(View.VISIBLE);
                fragment.findBrokerIndicator.setVisibility(View.INVISIBLE);
                fragment.mapLayout.setVisibility(View.VISIBLE);
                fragment.listLayout.setVisibility(View.GONE);
                break;
            case R.id.rlyt_find_broker:
                // 找经纪人：附近经纪人和门店列表
                fragment.realTimeToSeeIndicator.setVisibility(View.INVISIBLE);
                fragment.findBrokerIndicator.setVisibility(View.VISIBLE);
                fragment.mapLayout.setVisibility(View.GONE);
                fragment.listLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_broker:
                fragment.listPager.setCurrentItem(0);
                break;
            case R.id.tv_branch:
                fragment.listPager.setCurrentItem(1);
                break;
            case R.id.imgbtn_location:
                // The next fix recentres the map.
                if (!fragment.locationClient.isStarted()) {
                    fragment.isFirstLocate = true;
                    fragment.locationClient.start();
                }
                break;
            case R.id.imgv_search:
            case R.id.rlyt_address:
                ToastUtil.startSearch(fragment.getActivity(), fragment.city, 1);
                break;
            case R.id.bt_send_demand:
            case R.id.imgv_find:
                // The demand needs the address and coordinates of a fix, so before the first fix
                // only a wait message is shown.
                if (fragment.hasLocated) {
                    ToastUtil.startDemand(fragment.getActivity(), 2, null, false, fragment.address, fragment.latitude, fragment.longitude);
                } else {
                    ToastUtil.show(fragment.getActivity(), "正在定位中，请稍候！");
                }
                break;
            case R.id.tv_action:
                ToastUtil.toMyDemand(fragment.getActivity(), 3);
                break;
        }
    }
}
