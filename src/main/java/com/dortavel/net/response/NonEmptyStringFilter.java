/*
 * Keeps only non-null, non-empty strings when used as a stream filter.
 */
package com.dortavel.net.response;

import io.reactivex.functions.Predicate;

public class NonEmptyStringFilter implements Predicate<String> {
    @Override
    public boolean test(String value)
 throws Exception {
        return value != null && !value.isEmpty();
    }
}
