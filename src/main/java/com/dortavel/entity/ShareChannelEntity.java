/*
 * An icon resource id and a name, set through the constructor but public and changeable
 * afterwards.
 */
package com.dortavel.entity;

/**
 * 分享渠道：图标和名称
 */
public class ShareChannelEntity {
    public int resId;
    public String ChannelName;

    public ShareChannelEntity(int resId, String channelName) {
        this.resId = resId;
        this.ChannelName = channelName;
    }
}
