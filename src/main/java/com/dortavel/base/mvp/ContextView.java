/*
 * View contract that also supplies a Context, which presenters use to reach app storage.
 */
package com.dortavel.base.mvp;

import android.content.Context;

import com.dortavel.base.mvp.view.MvpUi;

public interface ContextView extends MvpUi {
    Context getContext();
}
