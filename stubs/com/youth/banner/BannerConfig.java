// Stand-in for youth banner 1.4.x (com.youth.banner), which no registry serves.
package com.youth.banner;

/** Values of Banner.setBannerStyle and Banner.setIndicatorGravity. */
public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
