/*
 * Plain holder for one recent-contact list entry. It has only public mutable fields and no
 * behaviour, and callers fill and read the fields directly.
 */
package com.dortavel.im.customNotificationEntity;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dortavel.im.chat.AttachmentDisplayHelper;

import java.util.Map;

/**
 * 最近联系人实体
 */
public class RecentEntity {

    public String sessionId;                            //最近联系人ID
    public String fromAccount;                          //消息来的ID
    public String recentName;                           //最近联系人名字
    public String headerImg;                            //最近联系人头像
    public String lastMessageContent;                   //最近联系人消息内容
    public String time;                                 //最近联系人时间显示
    public long timeStamp;                              //最近联系人时间戳
    public int unReadCount;                             //最近联系人未读消息数
    public int realUnReadCount;                         //最近联系人未读消息列表数
    public long Tag;                                    //最近联系人Tag
    public SessionTypeEnum sessionType;                 //最近联系人类型
    public MsgTypeEnum msgTypeEnum;                     //最近联系人消息类型
    /**
     * Display information built by AttachmentDisplayHelper, kept apart from lastMessageContent.
     */
    public AttachmentDisplayHelper.DisplayInfo sysMessage;
    public boolean isDrafts;                            //最近联系人草稿类型(true;是草稿，否则不是草稿)
    public boolean disturb;                             //最近联系人免打扰状态
    /**
     * Free-form key-value data attached to the entry; its keys are not fixed by this class.
     */
    public Map<String, Object> extension;
    /**
     * Typed as the SDK's MsgAttachment, so any attachment kind can be stored here.
     */
    public MsgAttachment attachment;
}
