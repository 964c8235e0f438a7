/*
 * Base for home list items, each reporting an ItemType ordinal; reordering or inserting constants
 * changes those numbers.
 */
package com.dortavel.entity;

public abstract class HomePageData {
    public abstract int getType();

    public enum ItemType {
        HEADFUNCTION, TITLE, NEWHOUSE, SOURCE, NEWSERVER,
        MORE, AD, TOOL, NINELOGO,PRICE
    }
}
