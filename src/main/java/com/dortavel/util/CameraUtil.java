package com.dortavel.util;

import com.dortavel.utils.CameraUtils;

/**
 * The older name of CameraUtils; the methods are inherited from it.
 */
public class CameraUtil extends CameraUtils {
}
