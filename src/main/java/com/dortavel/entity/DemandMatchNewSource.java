/*
 * Pairs a list of HomePageSource entries with one NewServer value.
 */
package com.dortavel.entity;

import java.util.List;

public class DemandMatchNewSource {
    public List<HomePageSource> List;
    public NewServer NewServer;
}
