package com.scwang.smartrefresh.layout.impl;

import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Wraps a plain view as a refresh component.
 * A view laid out with MATCH_PARENT height uses the Scale style, any other view uses Translate.
 */
public class RefreshHeaderWrapper implements RefreshHeader {

    private View wrappedView;
    private SpinnerStyle spinnerStyle;

    public RefreshHeaderWrapper(View spinnerView) {
        this.wrappedView = spinnerView;
    }

    @Override
    public View getView() {
        return wrappedView;
    }

    /**
     * Resolved once and cached in spinnerStyle, so later layout param changes are ignored. Only a
     * MATCH_PARENT height gives Scale, where the sibling wrapper tests for height 0. Missing
     * layout params give Translate.
     */
    @Override
    public SpinnerStyle getSpinnerStyle() {
        if (spinnerStyle != null) {
            return spinnerStyle;
        }
        final ViewGroup.LayoutParams lp = wrappedView.getLayoutParams();
        if (lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            return spinnerStyle = SpinnerStyle.Scale;
        }
        return spinnerStyle = SpinnerStyle.Translate;
    }

    /**
     * Colors, sizing, state and drag callbacks are not passed on to the wrapped view.
     */
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int headHeight, int extendHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        return 0;
    }
}
