/*
 * Base for demand-match list items. Each subclass returns an ItemType ordinal from getType, so
 * reordering the enum changes those numbers.
 */
package com.dortavel.entity;

/**
 * 基类
 */
public abstract class DemandMatchData {


    public abstract int getType();

    public enum ItemType {
        TITLE,
        SOURCE,
        MORE,
        NEWHOUSELIST,
        EXPERTLIST,
        GROUPLIST,
        CIRCLELIST,
        AD
    }
}
