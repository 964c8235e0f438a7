/*
 * Callbacks a house list filter uses to drive its enter and exit animations.
 */
package com.dortavel.dongdong.house.fragment.listener;

public interface HouseListFilterListener {
    void showExitAnimation();

    void showEnterAnimation();

    void isShowAnimation(boolean flag);
}
