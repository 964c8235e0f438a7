/*
 * An event object that carries the two choose-mode flags, both set by its constructor.
 */
package com.dortavel.entity.circle;

/**
 * 圈子首页选择圈子的状态:是否处于选择模式,是否已选中圈子
 */
public class ChooseCircleEvent {
    public boolean isChooseMode;
    public boolean hasSelected;

    public ChooseCircleEvent(boolean isChooseMode, boolean hasSelected) {
        this.isChooseMode = isChooseMode;
        this.hasSelected = hasSelected;
    }
}
