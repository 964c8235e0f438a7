package com.dortavel.entity.circle;

/**
 * 进入我的圈子(收藏所选的圈子)
 */
public class EnterMyCircleEnvent {
}
