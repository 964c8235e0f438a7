/*
 * Carries the generic reply type, a JsonResponse of a DongDongCircleEntity list, for Gson; the
 * fragment field does not affect getType.
 */
package com.dortavel.fragment;

import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 收藏咚圈列表返回的类型
 */
class CircleListTypeToken extends TypeToken<JsonResponse<List<DongDongCircleEntity>, Object>> {
    final CollectionDongCircleFragment fragment;

    CircleListTypeToken(CollectionDongCircleFragment fragment) {
        this.fragment = fragment;
    }
}
