package com.dortavel.entity.circle;

/**
 * 已选图片被删光, 通知界面刷新
 */
public class RefreshPhotoEvent {
}
