package com.dortavel.entity.expert;

/**
 *
 * @描述：百万通通知设置
 */

public class SubscribeInfo {
    /*IsNeedAlert	是	bool	是否需要提醒*/
    public boolean IsNeedAlert;
}
