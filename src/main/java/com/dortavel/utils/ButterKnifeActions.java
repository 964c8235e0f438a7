/*
 * Holds shared ButterKnife actions and setters that apply one change across a list of bound views.
 * Three actions set visibility to visible, invisible or gone, and two setters put the same value
 * into each TextView's text or hint.
 */
package com.dortavel.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public final class ButterKnifeActions {
    public static final ButterKnife.Action<View> visibleAction = new ButterKnife.Action<View>() {
        // The index argument from ButterKnife is ignored, so every view in the list gets the same
        // state.
        @Override public void apply(View view, int index) {
            view.setVisibility(View.VISIBLE);
        }
    };
    public static final ButterKnife.Action<View> invisibleAction = new ButterKnife.Action<View>() {
        @Override public void apply(View view, int index) {
            view.setVisibility(View.INVISIBLE);
        }
    };
    public static final ButterKnife.Action<View> goneAction = new ButterKnife.Action<View>() {
        @Override public void apply(View view, int index) {
            view.setVisibility(View.GONE);
        }
    };

    public static final ButterKnife.Setter<TextView, CharSequence> textSetter = new ButterKnife.Setter<TextView, CharSequence>() {
        @Override public void set(TextView textView, CharSequence value, int index) {
            textView.setText(value);
        }
    };

    public static final ButterKnife.Setter<TextView, CharSequence> hintSetter = new ButterKnife.Setter<TextView, CharSequence>() {
        @Override public void set(TextView textView, CharSequence value, int index) {
            textView.setHint(value);
        }
    };
}
