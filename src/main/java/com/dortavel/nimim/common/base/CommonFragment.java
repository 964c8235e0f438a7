package com.dortavel.nimim.common.base;

import android.support.v4.app.Fragment;

import com.dortavel.util.ToastUtils;

/**
 * Base of the IM chat fragments.
 */
public abstract class CommonFragment extends Fragment {

    /**
     * A short toast; nothing once the fragment has left its activity.
     */
    protected void showTip(String text) {
        if (getActivity() != null) {
            ToastUtils.show(getActivity().getApplicationContext(), text);
        }
    }
}
