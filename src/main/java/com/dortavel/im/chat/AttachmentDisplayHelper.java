/*
 * Builds the title, summary, icon and pinned flag that a conversation list shows for a recent
 * contact. The context-and-contact overload first maps known system and local contact ids to a
 * numbered case with a fixed title and icon, reading the summary from a contact-specific
 * attachment class; any other id falls through to the attachment-only overload. That overload
 * picks a short label by attachment class and clears title and icon. getRecentSummary uses only
 * the attachment overload for custom messages and the raw content otherwise.
 */
package com.dortavel.im.chat;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.ActionMessage;
import com.dortavel.im.attachment.ActivityCenterAttachment;
import com.dortavel.im.attachment.BookingHouseAttachment;
import com.dortavel.im.attachment.BookingNotificationAttachment;
import com.dortavel.im.attachment.CircleDynamicMessage;
import com.dortavel.im.attachment.GroupActionNoticeAttachment;
import com.dortavel.im.attachment.NewHouseDynamicMessage;
import com.dortavel.im.attachment.OwnerHouseMessage;
import com.dortavel.im.attachment.ProjectInfoAttachment;
import com.dortavel.im.attachment.ShareMessage;
import com.dortavel.im.attachment.AnnouncementMessage;
import com.dortavel.im.attachment.HouseSourceMessage;
import com.dortavel.im.attachment.PrivateNoticeMessage;
import com.dortavel.im.attachment.RejectionMessage;
import com.dortavel.im.attachment.GifMessage;
import com.dortavel.im.attachment.SupplyDemandMessage;
import com.dortavel.im.attachment.DemandReplyMessage;
import com.dortavel.im.attachment.GroupInviteAttachment;
import com.dortavel.im.attachment.GroupCardAttachment;
import com.dortavel.im.attachment.CustomAttachment;
import com.dortavel.im.attachment.ArchiveResultAttachment;
import com.dortavel.im.attachment.BrokerCardAttachment;
import com.dortavel.im.attachment.QuestionAttachment;
import com.dortavel.im.attachment.CommentAttachment;
import com.dortavel.im.attachment.BrokerServiceAttachment;
import com.dortavel.im.attachment.DemandAttachment;
import com.dortavel.im.attachment.HouseShareAttachment;
import com.dortavel.im.attachment.CommentAttachment2;
import com.dortavel.im.attachment.NotifyAttachment;
import com.dortavel.im.attachment.GroupSystemNoticeAttachment;
import com.dortavel.im.attachment.TextAttachment;
import com.dortavel.im.attachment.DemandAttachment2;
import com.dortavel.im.attachment.GroupDynamicAttachment;
import com.dortavel.im.attachment.GroupDynamicAttachment2;
import com.dortavel.im.attachment.SystemTipAttachment;
import com.dortavel.im.attachment.GroupFileAttachment;
import com.dortavel.im.attachment.ContactCardAttachment;
import com.dortavel.im.attachment.HouseAttachment;
import com.dortavel.im.attachment.ArticleAttachment;
import com.dortavel.utils.PushPreferenceUtil;

/**
 * 集中处理各数据格式的显示方式
 */
public class AttachmentDisplayHelper {

    // 消息列表图标资源
    private int[] iconResIds = new int[]{
            R.drawable.ic_msg_brokers_push_house,

            R.drawable.ic_msg_brokers_push_house,
            R.drawable.ic_msg_brokers_push_house,
            R.drawable.ic_msg_brokers_push_house,
            R.drawable.ic_msg_brokers_push_house,

            R.drawable.ic_msg_dynamic_new_house,
            R.drawable.ic_msg_second_hand_housing_dynamic,
            R.drawable.ic_msg_attention_circle,
            R.drawable.ic_msg_match_demand_housing,
            R.drawable.ic_msg_real_time_see_house,

            R.drawable.ic_msg_brokers_push_house,
            R.drawable.ic_msg_dong_message,
            R.drawable.ic_msg_recommend,
            R.drawable.ic_msg_brokers_nearby,
            R.drawable.ic_msg_wenwen
    };

    /**
     * Every DisplayInfo starts as 未知用户 and 未知消息 with the default head icon and pinned false. The
     * contact id must not be null, because a switch on a null String throws NullPointerException.
     */
    public DisplayInfo buildDisplayInfo(Context mContext, RecentContact item) {
        DisplayInfo displayInfo = new DisplayInfo();
        displayInfo.summary = "未知消息";
        displayInfo.title = "未知用户";
        displayInfo.iconRes = R.drawable.ic_user_man_head;
        displayInfo.pinned = false;

        String id = item.getContactId();
        // The id decides the case below; the attachment is the one carried by the contact's latest
        // message and supplies only the summary text.
        MsgAttachment attachment = item.getAttachment();

        // 按系统账号区分显示，其余按附件类型处理
        int actionType = -1;
        // Each listed id maps to a case number from 0 to 12; any other id keeps -1 and reaches the
        // default branch. For example, dd_local_temp_10 gives 8 and dd_local_temp_6 gives 3, while
        // jz_push, though a system account in SystemAccountUtils, is not listed and takes the
        // default branch.
        switch (id) {
            case "jz_system":
                actionType = 0;
                break;
            case "jz_action":
                actionType = 1;
                break;
            case "jz_active":
                actionType = 2;
                break;
            case "dd_local_temp_6":
                actionType = 3;
                break;
            case "dd_local_temp_4":
                actionType = 4;
                break;
            case "dd_local_temp_1":
                actionType = 5;
                break;
            case "dd_local_temp_7":
                actionType = 6;
                break;
            case "dd_local_temp_8":
                actionType = 7;
                break;
            case "dd_local_temp_10":
                actionType = 8;
                break;
            case "dd_local_temp_11":
                actionType = 9;
                break;
            case "dd_local_temp_15":
                actionType = 10;
                break;
            case "dd_local_temp_16":
                actionType = 11;
                break;
            case "dd_local_temp_17":
                actionType = 12;
                break;

        }

        // Cases 1, 2, 3, 4, 6, 7, 9 and 12 cast with no instanceof test, so for those contacts the
        // attachment must be the named class or a subclass, or ClassCastException is thrown; a
        // null attachment casts fine and then throws NullPointerException at the first getter.
        // Cases 3 to 12 also set pinned from the push switch stored for the contact id.
        switch (actionType) {
            case 0:
                // If none of the three group classes matches, summary stays 未知消息 while title and
                // icon still change.
                if (attachment instanceof GroupCardAttachment) {
                    displayInfo.summary = ((GroupCardAttachment) attachment).getContent();
                } else if (attachment instanceof GroupInviteAttachment) {
                    displayInfo.summary = ((GroupInviteAttachment) attachment).getContent();
                } else if (attachment instanceof GroupSystemNoticeAttachment) {
                    displayInfo.summary = ((GroupSystemNoticeAttachment) attachment).getContent();
                }
                displayInfo.title = "群组通知";
                displayInfo.iconRes = R.drawable.ic_group_notic;
                break;
            case 1:
                GroupDynamicAttachment2 dynamicAttachment = (GroupDynamicAttachment2) attachment;
                // User name and reason are joined with no separator, and string concatenation
                // prints a null part as null.
                displayInfo.summary = dynamicAttachment.getUserName() + dynamicAttachment.getReason();
                displayInfo.title = "群动态通知";
                displayInfo.iconRes = R.drawable.ic_group_dynamic_notic;
                break;
            case 2:
                GroupActionNoticeAttachment actionAttachment = (GroupActionNoticeAttachment) attachment;
                displayInfo.summary = actionAttachment.getUserName() + actionAttachment.getReason();
                displayInfo.title = "群活动通知";
                displayInfo.iconRes = R.drawable.ic_group_action_notic;
                break;
            case 3:
                displayInfo.summary = ((CircleDynamicMessage) attachment).getText();
                displayInfo.title = "咚圈动态";
                displayInfo.iconRes = R.drawable.ic_msg_attention_circle;
                displayInfo.pinned = (boolean) PushPreferenceUtil.getPushSwitch(mContext, item.getContactId());
                break;
            case 4:
                displayInfo.summary = ((NewHouseDynamicMessage) attachment).getText();
                displayInfo.title = "关注的新房楼盘";
                displayInfo.iconRes = R.drawable.ic_msg_dynamic_new_house;
                displayInfo.pinned = (boolean) PushPreferenceUtil.getPushSwitch(mContext, item.getContactId());
                break;
            case 5:
                // Either of the two classes supplies the text; any other attachment leaves 未知消息,
                // and case 8 follows the same pattern.
                if (attachment instanceof DemandReplyMessage) {
                    displayInfo.summary = ((DemandReplyMessage) attachment).getText();
                } else if (attachment instanceof SupplyDemandMessage) {
                    displayInfo.summary = ((SupplyDemandMessage) attachment).getText();
                }
                displayInfo.title = "定制房源上新";
                displayInfo.iconRes = R.drawable.ic_msg_match_demand_housing;
                displayInfo.pinned = (boolean) PushPreferenceUtil.getPushSwitch(mContext, item.getContactId());
                break;
            case 6:
                displayInfo.summary = ((ShareMessage) attachment).getContent();
                displayInfo.title = "咚咚消息";
                displayInfo.iconRes = R.drawable.ic_msg_dong_message;
                displayInfo.pinned = (boolean) PushPreferenceUtil.getPushSwitch(mContext, item.getContactId());
                break;
            case 7:
                displayInfo.summary = ((ArchiveResultAttachment) attachment).getText();
                displayInfo.title = "查档结果";
                displayInfo.iconRes = R.drawable.ic_tool_center;
                displayInfo.pinned = (boolean) PushPreferenceUtil.getPushSwitch(mContext, item.getContactId());
                break;
            case 8:
                if (attachment instanceof OwnerHouseMessage) {
                    displayInfo.summary = ((OwnerHouseMessage) attachment).getText();
                } else if (attachment instanceof PrivateNoticeMessage) {
                    displayInfo.summary = ((PrivateNoticeMessage) attachment).getText();
                }

                displayInfo.title = "业主直租直售";
                displayInfo.iconRes = R.drawable.ic_messagelist_ownerhouse;
                displayInfo.pinned = (boolean) PushPreferenceUtil.getPushSwitch(mContext, item.getContactId());
                break;
            case 9:
                displayInfo.summary = ((ActivityCenterAttachment) attachment).getText();
                displayInfo.title = "活动中心";
                displayInfo.iconRes = R.drawable.ic_action_center;
                displayInfo.pinned = (boolean) PushPreferenceUtil.getPushSwitch(mContext, item.getContactId());
                break;
            case 10:
                // Any other attachment class gives an empty string first, and TextUtils.isEmpty
                // treats null and empty alike, so this case always ends with a real sentence and
                // never shows 未知消息.
                displayInfo.summary = attachment instanceof BrokerServiceAttachment ? ((BrokerServiceAttachment) attachment).getText() : "";
                if (TextUtils.isEmpty(displayInfo.summary)) {
                    displayInfo.summary = "经纪人会通过你的找房需求找到你";
                }
                displayInfo.title = "经纪人服务";
                displayInfo.iconRes = R.drawable.ic_messagelist_brokerserver;
                displayInfo.pinned = (boolean) PushPreferenceUtil.getPushSwitch(mContext, item.getContactId());
                break;
            case 11:
                if (attachment instanceof ProjectInfoAttachment) {
                    displayInfo.summary = ((ProjectInfoAttachment) attachment).getText();
                }
                displayInfo.title = "收藏小区上新";
                displayInfo.iconRes = R.drawable.ic_messagelist_collect_project;
                displayInfo.pinned = (boolean) PushPreferenceUtil.getPushSwitch(mContext, item.getContactId());
                break;
            case 12:
                // Reads the same class as case 11 but without its instanceof check.
                displayInfo.summary = ((ProjectInfoAttachment) attachment).getText();
                displayInfo.title = "安居信息提醒";
                displayInfo.iconRes = R.drawable.ic_messagelist_anju_notifycation;
                displayInfo.pinned = (boolean) PushPreferenceUtil.getPushSwitch(mContext, item.getContactId());
                break;
            default:
                // The attachment overload's result replaces the defaults built above, and every
                // branch there sets title to empty and iconRes to 0, so ordinary contacts get no
                // title or icon from this method.
                displayInfo = buildDisplayInfo(item.getAttachment());
                break;
        }
        return displayInfo;
    }

    /**
     * The instanceof tests run in order and the first match wins, so a class that extends another
     * listed class must be tested before its parent or it gets the parent's label. Only summary
     * varies between branches.
     */
    public DisplayInfo buildDisplayInfo(MsgAttachment attachment) {
        DisplayInfo displayInfo = new DisplayInfo();
        displayInfo.summary = "未知消息";
        displayInfo.title = "未知用户";
        displayInfo.iconRes = R.drawable.ic_user_man_head;
        displayInfo.pinned = false;

        // House and house-source attachments share the 房源 label, and both card classes below give
        // 名片.
        if (attachment instanceof HouseAttachment || attachment instanceof HouseSourceMessage) {
            displayInfo.summary = "[房源]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";
        } else if (attachment instanceof ContactCardAttachment) {
            displayInfo.summary = "[名片]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";
        } else if (attachment instanceof BrokerCardAttachment) {
            displayInfo.summary = "[名片]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";

        } else if (attachment instanceof QuestionAttachment) {
            displayInfo.summary = "[问问]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";
        } else if (attachment instanceof CommentAttachment) {

            CommentAttachment mAttachment = (CommentAttachment) attachment;
            // The type code picks the label: 0 or 3 gives 论坛帖子, 1 or 2 gives 问问, and any other
            // value, such as 5, gives 链接.
            switch (mAttachment.getType()) {
                case 0:
                case 3:
                    displayInfo.summary = "[论坛帖子]";
                    displayInfo.iconRes = 0;
                    displayInfo.title = "";
                    break;
                case 1:
                case 2:
                    displayInfo.summary = "[问问]";
                    displayInfo.iconRes = 0;
                    displayInfo.title = "";
                    break;
                default:
                    displayInfo.summary = "[链接]";
                    displayInfo.iconRes = 0;
                    displayInfo.title = "";
                    break;
            }
        } else if (attachment instanceof BookingHouseAttachment) {

            displayInfo.summary = "[预约看房]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";

        } else if (attachment instanceof BookingNotificationAttachment) {

            // Booking notifications and DemandAttachment both show 系统消息, while DemandAttachment2
            // gets 需求.
            displayInfo.summary = "[系统消息]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";

        } else if (attachment instanceof DemandAttachment) {

            displayInfo.summary = "[系统消息]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";

        } else if (attachment instanceof RejectionMessage) {

            // The rejection text is wrapped in brackets; a null text shows as [null].
            displayInfo.summary = "[" + ((RejectionMessage) attachment).getText() + "]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";

        } else if (attachment instanceof DemandAttachment2) {

            displayInfo.summary = "[需求]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";

        } else if (attachment instanceof TextAttachment) {

            // Text and notify attachments show their own text without brackets, unlike the fixed
            // labels around them.
            displayInfo.summary = ((TextAttachment) attachment).getText();
            displayInfo.iconRes = 0;
            displayInfo.title = "";

        } else if (attachment instanceof HouseShareAttachment) {
            HouseShareAttachment houseShareAttachment = (HouseShareAttachment) attachment;
            // Only status 0 gets the 房源分享 label; any other status keeps the default 未知消息 summary.
            if (houseShareAttachment.getStatus() == 0) {
                displayInfo.summary = "[房源分享]";
            }

            displayInfo.iconRes = 0;
            displayInfo.title = "";
        } else if (attachment instanceof NotifyAttachment) {

            displayInfo.summary = ((NotifyAttachment) attachment).getText();
            displayInfo.iconRes = 0;
            displayInfo.title = "";
        } else if (attachment instanceof AnnouncementMessage) {

            displayInfo.summary = "[群公告]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";

        } else if (attachment instanceof ActionMessage) {

            displayInfo.summary = "[群活动]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";

        } else if (attachment instanceof GroupDynamicAttachment) {

            displayInfo.summary = "[群动态]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";

        } else if (attachment instanceof GroupFileAttachment) {

            displayInfo.summary = "[群文件]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";

        } else if (attachment instanceof ArticleAttachment) {

            // 文章分享类链接
            displayInfo.summary = "[链接]";
            // Articles share the 链接 label with CommentAttachment's unlisted type codes, and
            // CommentAttachment2 shares 论坛帖子 with CommentAttachment types 0 and 3, so the summary
            // alone cannot tell them apart.
            displayInfo.iconRes = 0;
            displayInfo.title = "";
        } else if (attachment instanceof CustomAttachment) {
            displayInfo.summary = "[通知消息]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";
        } else if (attachment instanceof CommentAttachment2) {

            // 帖子
            displayInfo.summary = "[论坛帖子]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";
        } else if (attachment instanceof GifMessage) {

            // 动态表情
            displayInfo.summary = "[动态表情]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";
        } else if (attachment instanceof SystemTipAttachment) {

            // 系统提示消息
            displayInfo.summary = "[系统提示]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";
        } else {
            // Anything not matched above lands here and is logged, including a null attachment,
            // since instanceof is false for null.
            displayInfo.summary = "[未知类型]";
            displayInfo.iconRes = 0;
            displayInfo.title = "";
            Logger2.e("AttachmentHelper", "没有匹配的消息类型");
        }

        return displayInfo;
    }


    /**
     * Only custom messages go through buildDisplayInfo, and only through its attachment overload,
     * so the per-contact titles and summaries of the other overload never apply here; other
     * message types return the SDK's content text as is.
     */
    public static String getRecentSummary(Context context, RecentContact item) {
        if (item.getMsgType() == MsgTypeEnum.custom) {
            DisplayInfo displayInfo = new AttachmentDisplayHelper().buildDisplayInfo(item.getAttachment());
            return displayInfo.summary;
        }
        return item.getContent();
    }

    /**
     * DisplayInfo is a non-static inner class, so an instance can be created only through an
     * AttachmentDisplayHelper, as both overloads do.
     */
    public class DisplayInfo {
        public String summary;
        public String title;
        public int iconRes;
        public boolean pinned;
    }

}
