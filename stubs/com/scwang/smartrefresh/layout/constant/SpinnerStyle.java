// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.constant;

/** How the header/footer moves while pulled: with the content, stretched, or fixed behind it. */
public enum SpinnerStyle {
    Translate,
    Scale,
    FixedBehind
}
