/*
 * Base list adapter for search results that registers three item binders, one of which receives
 * this adapter. It also holds the keyword and the more-results flag, which subclasses set and
 * callers read.
 */
package com.dortavel.module.search;

import android.content.Context;

import com.dortavel.module.adapter.DelegateAdapter;
import com.dortavel.module.search.binder.BigGroupItemBinder;
import com.dortavel.module.search.binder.SearchAdItemBinder;
import com.dortavel.module.search.binder.SmallGroupItemBinder;

public class SearchBase extends DelegateAdapter<Object> {
    protected boolean moreAvailable;
    protected String keyword;
    private boolean pending = false;

    public SearchBase(Context context) {
        super(context);
        addItemViewDelegate(new SmallGroupItemBinder(this));
        addItemViewDelegate(new SearchAdItemBinder());
        addItemViewDelegate(new BigGroupItemBinder());
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isMoreAvailable() {
        return moreAvailable;
    }
}
