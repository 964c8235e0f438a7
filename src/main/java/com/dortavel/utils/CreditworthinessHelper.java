/*
 * Shows a credit-level badge: setCreditworthinessIcon maps levels 0 to 5 onto the matching
 * drawable and puts it on the given ImageView.
 */
package com.dortavel.utils;

import android.widget.ImageView;

import com.dortavel.dongdong.R;

/**
 * @Description 信誉等级显示帮助类。
 */

public class CreditworthinessHelper {

    public static void setCreditworthinessIcon(ImageView imageView, int creditworthiness) {
        int resId = 0;
        switch (creditworthiness) {
            case 0:
                resId = R.drawable.ic_creditworthiness0;
                break;
            case 1:
                resId = R.drawable.ic_creditworthiness1;
                break;
            case 2:
                resId = R.drawable.ic_creditworthiness2;
                break;
            case 3:
                resId = R.drawable.ic_creditworthiness3;
                break;
            case 4:
                resId = R.drawable.ic_creditworthiness4;
                break;
            case 5:
                resId = R.drawable.ic_creditworthiness5;
                break;
            // Any other level, such as -1 or 6, leaves resId at 0, and that 0 is still passed to
            // setImageResource.
            default:
                break;
        }
        imageView.setImageResource(resId);
    }
}
