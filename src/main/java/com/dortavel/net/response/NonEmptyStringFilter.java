package com.dortavel.net.response;

import b.a.d.h;

public class NonEmptyStringFilter implements h<String> {
    @Override
    public boolean a(String value) throws Exception {
        // Rejects both null and zero-length strings; strings of only whitespace still pass.
        return value != null && !value.isEmpty();
    }
}
