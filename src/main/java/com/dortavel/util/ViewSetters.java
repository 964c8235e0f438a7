/*
 * Three more aliases read from the same ButterKnifeActions fields as ViewActions.SET_TEXT,
 * ViewActions.VISIBLE and ViewActions.GONE.
 */
package com.dortavel.util;

import android.view.View;
import android.widget.TextView;

import com.dortavel.utils.ButterKnifeActions;

import butterknife.ButterKnife;

/**
 * Names for the ButterKnifeActions actions and setters used with ButterKnife.apply.
 */
public final class ViewSetters {
    public static final ButterKnife.Setter<TextView, CharSequence> TEXT = ButterKnifeActions.textSetter;
    public static final ButterKnife.Action<View> VISIBLE = ButterKnifeActions.visibleAction;
    public static final ButterKnife.Action<View> GONE = ButterKnifeActions.goneAction;
}
