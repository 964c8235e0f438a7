/*
 * Describes one pager page by its title, fragment class and argument bundle, and creates a new
 * fragment of that class each time instantiate is called.
 */
package com.dortavel.widget.smarttablayout.utils.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page of a FragmentPagerItemAdapter: its title and the fragment class shown on it.
 */
public class FragmentPagerItem {
    private final CharSequence title;
    private final Class<? extends Fragment> fragmentClass;
    private final Bundle args;

    protected FragmentPagerItem(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> fragmentClass) {
        // Without args an empty Bundle is passed, so the fragment still has an arguments bundle.
        return new FragmentPagerItem(title, fragmentClass, new Bundle());
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
        return new FragmentPagerItem(title, fragmentClass, args);
    }

    public CharSequence getTitle() {
        return title;
    }

    public Fragment instantiate(Context context) {
        // Fragment.instantiate creates the fragment by class name through its public no-argument
        // constructor and sets args as its arguments.
        return Fragment.instantiate(context, fragmentClass.getName(), args);
    }
}
