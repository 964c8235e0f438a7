/*
 * A TypeToken subclass whose getType yields JsonToken, built with the trends fragment that
 * requests it.
 */
package com.dortavel.fragment;

import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonToken;

/**
 * Gson 解析关注结果用的类型
 */
class JsonTokenType extends TypeToken<JsonToken> {
    private final NewHouseTrendsFragment fragment;

    JsonTokenType(NewHouseTrendsFragment fragment) {
        this.fragment = fragment;
    }
}
