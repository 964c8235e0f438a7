/*
 * An event object with two flags, one per new mark, both set in its constructor.
 */
package com.dortavel.entity.group;

/**
 * 隐藏社区动态、活动的“新”标记
 */
public class NewTipEvent {
    public boolean hideNewDynamic;
    public boolean hideNewActivity;

    public NewTipEvent(boolean hideNewDynamic, boolean hideNewActivity) {
        this.hideNewDynamic = hideNewDynamic;
        this.hideNewActivity = hideNewActivity;
    }
}
