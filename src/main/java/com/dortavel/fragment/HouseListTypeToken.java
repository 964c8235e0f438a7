/*
 * Gives Gson the full generic type of a house-page reply: a JsonResponse whose Data is a list of
 * DemandHouseEntity. HouseLoadCallback uses it to parse appended pages.
 */
package com.dortavel.fragment;

import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.DemandHouseEntity;
import com.dortavel.entity.JsonResponse;

import java.util.ArrayList;

/**
 * Reply type of the demand's house list.
 */
class HouseListTypeToken extends TypeToken<JsonResponse<ArrayList<DemandHouseEntity>, Object>> {
    final MyDemandHouseFragment fragment;

    HouseListTypeToken(final MyDemandHouseFragment myDemandHouseFragment) {
        fragment = myDemandHouseFragment;
    }
}
