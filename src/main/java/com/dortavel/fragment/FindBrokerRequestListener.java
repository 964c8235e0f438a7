/*
 * Parses the nearby answer into MapListEntity and refills the fragment's broker and branch lists.
 * It then sets each entry's distance from the fragment's current latitude and longitude. Finally
 * it updates the count text, both adapters and the map markers, in that order, so the markers are
 * drawn from the new lists.
 */
package com.dortavel.fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dortavel.dongdong.R;
import com.dortavel.entity.BranchEntity;
import com.dortavel.entity.BrokerEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.MapListEntity;
import com.dortavel.util.ToastUtil;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

/**
 * 附近经纪人与门店（405）的回调：就地替换两个列表，算出到当前位置的距离，刷新列表和地图标记
 */
class FindBrokerRequestListener implements RequestListener {
    private final FindBrokerFragment fragment;

    FindBrokerRequestListener(FindBrokerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(String result, int id) {
        // A null mapView means the map screen is gone, so the answer is dropped.
        if (!fragment.isAdded() || fragment.mapView == null) {
            return;
        }
        JsonResponse<MapListEntity, String> response = new Gson().fromJson(result,
                new TypeToken<JsonResponse<MapListEntity, String>>() {
                }.getType());
        // On failure the old lists and markers stay, and an empty or null message falls back to a
        // fixed text.
        if (response.StatsCode != 200 || response.Data == null) {
            ToastUtil.show(fragment.getActivity(), response.Message != null && response.Message.length() > 0
                    ? response.Message : "服务器连接失败！");
            return;
        }
        // The lists are cleared and refilled in place, keeping the same list objects; a missing
        // BrokerList or BranchList leaves that list empty.
        fragment.brokers.clear();
        if (response.Data.BrokerList != null) {
            fragment.brokers.addAll(response.Data.BrokerList);
        }
        fragment.branches.clear();
        if (response.Data.BranchList != null) {
            fragment.branches.addAll(response.Data.BranchList);
        }
        LatLng me = new LatLng(fragment.latitude, fragment.longitude);
        for (BrokerEntity broker : fragment.brokers) {
            // DistanceUtil returns metres as a double, and the cast truncates it, so 152.8 m is
            // stored as 152.
            broker.Distance = (int) DistanceUtil.getDistance(me, new LatLng(broker.BrokerLat, broker.BrokerLng));
        }
        for (BranchEntity branch : fragment.branches) {
            branch.Distance = (int) DistanceUtil.getDistance(me, new LatLng(branch.BranchLat, branch.BranchLng));
        }
        fragment.messageText.setText(String.format(fragment.getResources().getString(R.string.near_find_broker), fragment.brokers.size()));
        fragment.brokerAdapter.notifyDataSetChanged();
        fragment.branchAdapter.notifyDataSetChanged();
        fragment.drawMarkers();
    }

    @Override
    public void onException(BaseException exception, int id) {
        if (fragment.isAdded() && fragment.messageText != null) {
            fragment.messageText.setText(exception.getMessage());
            // Appending "" makes a null message show as the text null in the toast.
            ToastUtil.show(fragment.getActivity(), exception.getMessage() + "");
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCache(String result, int id) {
    }
}
