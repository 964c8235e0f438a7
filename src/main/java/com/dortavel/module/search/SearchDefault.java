/*
 * Subclass of SearchBase built with a null context through a protected constructor.
 */
package com.dortavel.module.search;

public class SearchDefault extends SearchBase {

    protected SearchDefault() {
        super(null);
    }
}
