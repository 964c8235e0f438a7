package com.dortavel.utils;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Json to and from a generic type. Made as an anonymous subclass, e.g.
 * {@code new GsonTypeHelper<JsonResponse<X, Object>>() {}}, so the full type argument is kept.
 */
public abstract class GsonTypeHelper<T> {
    private static final Gson GSON = new Gson();
    private final Type type;

    protected GsonTypeHelper() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public T deserialize(String json) {
        return GSON.fromJson(json, type);
    }

    public String serialize(T value) {
        return GSON.toJson(value, type);
    }
}
