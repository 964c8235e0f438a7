package com.dortavel.util;

import android.content.Context;
import android.content.Intent;

import com.dortavel.dongdong.FindRealTimeHouseActivity;
import com.dortavel.entity.DemandListEntity;

/**
 * Opens the demand editor of the older screens: a new demand (demand null) or one to edit or send
 * again, with the place it is about.
 */
public class DemandNavigator {

    public static void openDemandEdit(Context context, int demandType, DemandListEntity demand, boolean isRepetition,
                                      String address, double lat, double lng) {
        Intent intent = new Intent(context, FindRealTimeHouseActivity.class);
        intent.putExtra("demandType", demandType);
        intent.putExtra("DemandId", demand == null ? 0 : demand.DemandId);
        intent.putExtra("IsRepetition", isRepetition);
        intent.putExtra("address", address);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        context.startActivity(intent);
    }
}
