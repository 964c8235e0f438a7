package com.dortavel.nimim.common.base;

import android.support.v4.app.Fragment;

/**
 * Base of the IM chat fragments.
 */
public abstract class CommonFragment extends Fragment {
}
