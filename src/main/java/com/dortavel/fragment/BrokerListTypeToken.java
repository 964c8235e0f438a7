/*
 * Gson reads the generic reply type, a JsonResponse of a DemandBrokerEntity ArrayList, from this
 * subclass; the fragment field plays no part in getType.
 */
package com.dortavel.fragment;

import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.DemandBrokerEntity;
import com.dortavel.entity.JsonResponse;

import java.util.ArrayList;

/**
 * Reply type of the demand's broker list.
 */
class BrokerListTypeToken extends TypeToken<JsonResponse<ArrayList<DemandBrokerEntity>, Object>> {
    final MyDemandBrokerFragment fragment;

    BrokerListTypeToken(final MyDemandBrokerFragment myDemandBrokerFragment) {
        fragment = myDemandBrokerFragment;
    }
}
