/*
 * Gives readable names to the view actions and text setters of ButterKnifeActions. Several names
 * read the same field: VISIBLE and SHOW share one action, and GONE, HIDE, HIDE_VIEW and
 * HIDE_LAYOUT share another.
 */
package com.dortavel.util;

import android.view.View;
import android.widget.TextView;

import com.dortavel.utils.ButterKnifeActions;

import butterknife.ButterKnife;

/**
 * Names for the ButterKnifeActions actions and setters used with ButterKnife.apply.
 */
public final class ViewActions {
    public static final ButterKnife.Action<View> VISIBLE = ButterKnifeActions.visibleAction;
    public static final ButterKnife.Action<View> SHOW = ButterKnifeActions.visibleAction;
    public static final ButterKnife.Action<View> INVISIBLE = ButterKnifeActions.invisibleAction;
    public static final ButterKnife.Action<View> GONE = ButterKnifeActions.goneAction;
    public static final ButterKnife.Action<View> HIDE = ButterKnifeActions.goneAction;
    public static final ButterKnife.Action<View> HIDE_VIEW = ButterKnifeActions.goneAction;
    public static final ButterKnife.Action<View> HIDE_LAYOUT = ButterKnifeActions.goneAction;
    /**
     * Setters take their CharSequence value as the extra argument of ButterKnife.apply, unlike the
     * actions above.
     */
    public static final ButterKnife.Setter<TextView, CharSequence> SET_TEXT = ButterKnifeActions.textSetter;
    public static final ButterKnife.Setter<TextView, CharSequence> SET_HINT = ButterKnifeActions.hintSetter;
}
