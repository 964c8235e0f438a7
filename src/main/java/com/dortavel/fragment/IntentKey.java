/*
 * Holds the extra names under which topic pages pass a topic's id, its title and a circle-details
 * item between activities.
 */
package com.dortavel.fragment;

/**
 * 咚圈页面之间传递的 Intent 参数名（与 DongCircleTopicActivity、DongCircleDetailsActivity 读取的一致）
 */
final class IntentKey {
    static final String Key_TopicId = "TopicID";
    static final String Key_TopicName = "TopicTitle";
    static final String Key_DongCircleDetails = "dongCircleDetails";

    private IntentKey() {
    }
}
