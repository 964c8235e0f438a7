/*
 * Event object carrying one HomePageSource, set at construction.
 */
package com.dortavel.entity;

public class DemandMatchClickEvent {
    public HomePageSource entity;

    public DemandMatchClickEvent(HomePageSource entity) {
        this.entity = entity;
    }
}
