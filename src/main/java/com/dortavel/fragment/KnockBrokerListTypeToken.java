/*
 * Gives Gson the full generic type of a knocking-broker page: a JsonResponse whose Data is a list
 * of DemandKnockBrokerEntity. KnockBrokerLoadCallback uses it to parse every reply.
 */
package com.dortavel.fragment;

import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.DemandKnockBrokerEntity;
import com.dortavel.entity.JsonResponse;

import java.util.ArrayList;

/**
 * Reply type of the brokers who knocked on the demand.
 */
class KnockBrokerListTypeToken extends TypeToken<JsonResponse<ArrayList<DemandKnockBrokerEntity>, Object>> {
    final MyDemandKnockBrokerFragment fragment;

    KnockBrokerListTypeToken(final MyDemandKnockBrokerFragment myDemandKnockBrokerFragment) {
        fragment = myDemandKnockBrokerFragment;
    }
}
