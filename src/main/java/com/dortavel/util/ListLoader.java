package com.dortavel.util;

import com.dortavel.utils.GsonTypeHelper;

import java.util.List;

/**
 * Reads one page of a list reply; subclasses say where the items and the paging are.
 */
public abstract class ListLoader<T> extends GsonTypeHelper<T> {

    public T parse(String json) {
        return deserialize(json);
    }

    protected abstract List<?> getItems(T entity);

    protected abstract int getCurrentPage(T entity);

    protected abstract int getTotalPage(T entity);
}
