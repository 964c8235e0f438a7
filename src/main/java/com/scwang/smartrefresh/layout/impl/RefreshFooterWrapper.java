package com.scwang.smartrefresh.layout.impl;

import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Wraps a plain view as a refresh component.
 * A view laid out with height 0 uses the Scale style, any other view uses Translate.
 */

public class RefreshFooterWrapper implements RefreshFooter {

    private View wrappedView;
    private SpinnerStyle spinnerStyle;

    public RefreshFooterWrapper(View spinnerView) {
        this.wrappedView = spinnerView;
    }

    @Override
    public View getView() {
        return wrappedView;
    }

    /**
     * Resolved once and cached in spinnerStyle, so later layout param changes are not picked up. A view with
     * no layout params gets Translate; only an explicit height of 0 gives Scale.
     */
    @Override
    public SpinnerStyle getSpinnerStyle() {
        if (spinnerStyle != null) {
            return spinnerStyle;
        }
        final ViewGroup.LayoutParams lp = wrappedView.getLayoutParams();
        if (lp != null && lp.height == 0) {
            return spinnerStyle = SpinnerStyle.Scale;
        }
        return spinnerStyle = SpinnerStyle.Translate;
    }

    /**
     * The wrapped view gets no colors, sizing, state or drag callbacks; these stay empty.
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
    public void onPullingUp(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onPullReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        return 0;
    }
}
