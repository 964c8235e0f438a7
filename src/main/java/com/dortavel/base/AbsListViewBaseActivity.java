package com.dortavel.base;

import android.app.Activity;
import android.widget.AbsListView;

/**
 * Base of screens built around one list or grid view, which the subclass assigns to listView.
 */
public abstract class AbsListViewBaseActivity extends Activity {
    protected AbsListView listView;
}
