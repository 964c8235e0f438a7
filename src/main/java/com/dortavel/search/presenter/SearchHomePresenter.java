/*
 * Implements SearchHomeContract by keeping the callback passed at construction and doing nothing
 * else.
 */
package com.dortavel.search.presenter;

public class SearchHomePresenter implements SearchHomeContract{


    private SearchHomeCallback callback;

    public SearchHomePresenter(SearchHomeCallback callback){
        this.callback = callback;
    }

}
