/*
 * Parses server JSON into JsonResponse with Gson and checks it: success means StatsCode 200, and
 * hasData also needs Data to be non-null.
 */
package com.dortavel.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonResponse;

import java.lang.reflect.Type;

/**
 * json响应工具类
 */
public class JsonResponseUtils {
    public static JsonResponse parseResponse(String response, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(response, type);
    }

    public static JsonResponse parseResponse(String response) {
        // With no type arguments Gson does not know Data's class; use the two-argument overload
        // with a full TypeToken when typed data is needed.
        Type type = new TypeToken<JsonResponse>() {

        }.getType();
        return parseResponse(response, type);
    }

    /**
     * JsonResponse的StatsCode是否表示请求成功
     */
    public static boolean isSuccess(JsonResponse response) {
        return response.StatsCode == 200;
    }

    public static boolean hasData(JsonResponse response){
        return isSuccess(response) && response.Data != null;
    }
}
