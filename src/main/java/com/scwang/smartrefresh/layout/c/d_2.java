package com.scwang.smartrefresh.layout.c;

import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;

/**
 * Wraps a plain view as a refresh component.
 * A view laid out with MATCH_PARENT height uses the Scale style, any other view uses Translate.
 */
public class d_2 implements com.scwang.smartrefresh.layout.a.e_2 {

    private View a;
    private com.scwang.smartrefresh.layout.b.c_2 b;

    public d_2(View spinnerView) {
        this.a = spinnerView;
    }

    @Override
    public View getView() {
        return a;
    }

    /**
     * Resolved once and cached in b, so later layout param changes are ignored. Only a
     * MATCH_PARENT height gives Scale, where the sibling wrapper tests for height 0. Missing
     * layout params give Translate.
     */
    @Override
    public com.scwang.smartrefresh.layout.b.c_2 getSpinnerStyle() {
        if (b != null) {
            return b;
        }
        final ViewGroup.LayoutParams lp = a.getLayoutParams();
        if (lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            return b = com.scwang.smartrefresh.layout.b.c_2.Scale;
        }
        return b = com.scwang.smartrefresh.layout.b.c_2.Translate;
    }

    /**
     * Colors, sizing, state and drag callbacks are not passed on to the wrapped view.
     */
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void a(g layout, int height, int maxDragHeight) {

    }

    @Override
    public void a(h layout, int headHeight, int extendHeight) {

    }

    @Override
    public void a(h layout, b_2 oldState, b_2 newState) {

    }

    @Override
    public void a(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void b(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public int a(h layout, boolean success) {
        return 0;
    }
}
