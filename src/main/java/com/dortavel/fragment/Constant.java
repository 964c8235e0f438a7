/*
 * Holds the request ids used by the DongCircle square page.
 */
package com.dortavel.fragment;

/**
 * 咚圈广场用到的接口编号
 */
final class Constant {
    /** 广场顶部的热门话题（Circle/GetSquareTopicList） */
    static final int METHOD_GET_DONGCIRCLE_TOPICN = 818;

    private Constant() {
    }
}
