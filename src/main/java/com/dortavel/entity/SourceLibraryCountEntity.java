/*
 * Two counters, AllSourceCount and RecommendSourceCount, both 0 until assigned.
 */
package com.dortavel.entity;

public class SourceLibraryCountEntity {

    public int AllSourceCount;
    public int RecommendSourceCount;

}
