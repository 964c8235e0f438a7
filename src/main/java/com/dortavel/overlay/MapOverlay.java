/*
 * Adds broker, branch and own-location markers to a Baidu map and routes taps on them. Each marker
 * carries a Bundle with its kind and numeric id: addMarker writes it, and onMarkerClick reads it
 * back to open the broker or branch page. The context, map and lists are fixed at construction, so
 * addToMap draws whatever those lists hold when it is called.
 */
package com.dortavel.overlay;

import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dortavel.dongdong.R;
import com.dortavel.entity.BranchEntity;
import com.dortavel.entity.BrokerEntity;
import com.dortavel.util.ToastUtil;

import java.util.List;

/**
 * 地图上的经纪人、门店和自己的位置标记。点经纪人标记打开经纪人，点门店标记打开门店。
 */
public class MapOverlay {
    static final String KEY_TYPE = "type";
    static final String KEY_ID = "id";
    /**
     * These are the kind codes stored under KEY_TYPE; the own-location marker uses TYPE_SELF,
     * which onMarkerClick does not handle.
     */
    static final int TYPE_SELF = 0;
    static final int TYPE_BROKER = 1;
    static final int TYPE_BRANCH = 2;

    protected final Context context;
    protected final BaiduMap baiduMap;
    private final List<BrokerEntity> brokers;
    private final List<BranchEntity> branches;
    private final BDLocation myLocation;

    public MapOverlay(Context context, BaiduMap baiduMap, List<BrokerEntity> brokers, List<BranchEntity> branches, BDLocation myLocation) {
        this.context = context;
        this.baiduMap = baiduMap;
        this.brokers = brokers;
        this.branches = branches;
        this.myLocation = myLocation;
    }

    public void addToMap() {
        if (brokers != null) {
            for (BrokerEntity broker : brokers) {
                addMarker(new LatLng(broker.BrokerLat, broker.BrokerLng), R.drawable.ic_map_broker, TYPE_BROKER, broker.BrokerId);
            }
        }
        if (branches != null) {
            for (BranchEntity branch : branches) {
                addMarker(new LatLng(branch.BranchLat, branch.BranchLng), R.drawable.ic_branch, TYPE_BRANCH, branch.BranchId);
            }
        }
        if (myLocation != null) {
            // Drawn after the brokers and branches; its id 0 is never used, because TYPE_SELF
            // falls through to the default case.
            addMarker(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), R.drawable.ic_map_self, TYPE_SELF, 0);
        }
    }

    /**
     * Each call adds one overlay and does not keep the returned object, so this class never
     * removes markers and a second addToMap adds a second set.
     */
    protected void addMarker(LatLng position, int iconRes, int type, int id) {
        Bundle extra = new Bundle();
        extra.putInt(KEY_TYPE, type);
        extra.putInt(KEY_ID, id);
        baiduMap.addOverlay(new MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory.fromResource(iconRes)).extraInfo(extra));
    }

    /**
     * Returns true when the tap was handled (broker or branch); returns false for a marker without
     * extra info or of any other kind, including the own-location marker.
     */
    public boolean onMarkerClick(Marker marker) {
        Bundle extra = marker.getExtraInfo();
        if (extra == null) {
            return false;
        }
        // getInt returns 0 for a missing key, so a bundle without a type reads as TYPE_SELF and is
        // not handled.
        int id = extra.getInt(KEY_ID);
        switch (extra.getInt(KEY_TYPE)) {
            case TYPE_BROKER:
                ToastUtil.openBroker(context, id);
                return true;
            case TYPE_BRANCH:
                ToastUtil.openBranch(context, id);
                return true;
            default:
                return false;
        }
    }
}
