/*
 * Writes IM conversations into the local NIM store without sending anything. The two save methods
 * turn an entity into one synthetic incoming custom message. They record the entity's sendDate per
 * localAccid in dk_Message_Type, update the app's own unread count through PushPreferenceUtil,
 * clear that peer's history and recent contact, then store the message. saveMessageLocally instead
 * stores a message the caller built, with the same extension and push payload that MessageSender
 * attaches.
 */
package com.dortavel.im.chat;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.entity.JsonPushEntity;
import com.dortavel.entity.LocalAccidListEntity;
import com.dortavel.im.attachment.BaseMessage;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.PushPreferenceUtil;

import java.util.HashMap;

/**
 * 消息保存工具类
 */
public class LocalMessageSaver {

    /**
     * 保存本地聊天信息
     */
    public static void saveLocalAccidMessage(Context context, BaseMessage attachment, LocalAccidListEntity entity, int messageType) {
        // Keeps the latest sendDate per localAccid in dk_Message_Type and leaves the conversation
        // holding only one synthetic incoming message. Any exception, including a null entity,
        // is printed and swallowed.
        try {
            PreferenceStore storage = new PreferenceStore(context, "dk_Message_Type");
            long sendDateTemp = storage.getLong(entity.localAccid, 0L);

            Logger2.e("ZZP", "--> 日期 sendDate ： " + sendDateTemp);
            Logger2.e("ZZP", "--> 日期 entity.sendDate ： " + entity.sendDate);

            // The entity's unread count is stored only when no date is stored or the stored date
            // differs; for example, a stored 1700 against an entity's 1700 leaves the count alone,
            // so saving the same entity again does not reset it.
            if (sendDateTemp != 0L) {
                if (sendDateTemp != entity.sendDate) {
                    setUnreadCount(context, entity.localAccid, entity.unReadCount);
                    storage.putLongSync(entity.localAccid, entity.sendDate);
                }
            } else {
                setUnreadCount(context, entity.localAccid, entity.unReadCount);
                storage.putLongSync(entity.localAccid, entity.sendDate);
            }

            IMMessage message = createCustomMessage(attachment, entity.localAccid);


            // Clearing local history and then removing the recent contact leaves the new message
            // as the only one in this P2P session.
            NIMClient.getService(MsgService.class).clearChattingHistory(entity.localAccid, SessionTypeEnum.P2P);

            //服务端最近会话列表
            NIMClient.getService(MsgService.class).deleteRecentContact2(entity.localAccid, SessionTypeEnum.P2P);

            //本地消息列表
            if (entity.sendDate != 0) {

                Logger2.e("saveMessage", "id:" + entity.localAccid + "      timesc:" + entity.sendDate + "     date:" + DateUtils.formatDate(entity.sendDate));
                // A nonzero sendDate stores the message under that time; with 0 the plain save is
                // used instead.
                NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, true, entity.sendDate);
            } else {
                NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like saveLocalAccidMessage, but adds one to the stored unread count, and only when no
     * date is stored or the stored date is not later than the entity's. For example, stored 500
     * and entity 600 turn a count of 2 into 3 and store 600; an entity of 400 changes neither, yet
     * its message is still saved.
     */
    public static void saveJsonPushMessage(Context context, BaseMessage attachment, JsonPushEntity entity, int messageType) {
        try {
            PreferenceStore storage = new PreferenceStore(context, "dk_Message_Type");
            long sendDateTemp = storage.getLong(entity.localAccid, 0L);

            if (sendDateTemp == 0L || sendDateTemp <= entity.sendDate) {

                int unReadCount = (int) PushPreferenceUtil.getUnReadCount(context, entity.localAccid);
                unReadCount += 1;

                setUnreadCount(context, entity.localAccid, unReadCount);
                storage.putLongSync(entity.localAccid, entity.sendDate);
            }

            IMMessage message = createCustomMessage(attachment, entity.localAccid);

            NIMClient.getService(MsgService.class).clearChattingHistory(entity.localAccid, SessionTypeEnum.P2P);

            //服务端最近会话列表
            NIMClient.getService(MsgService.class).deleteRecentContact2(entity.localAccid, SessionTypeEnum.P2P);

            //本地消息列表
            if (entity.sendDate != 0) {
                NIMClient.getService(MsgService.class).saveMessageToLocalEx(message, true, entity.sendDate);
            } else {
                NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存当前本地消息数字
     */
    private static void setUnreadCount(Context context, String localaccid, int unReadCount) {
        // This per-accid count, not the SDK's unread counter, is the unread number these methods
        // keep.
        PushPreferenceUtil.setPushSwitch(context, localaccid, true, unReadCount);
    }

    private static IMMessage createCustomMessage(BaseMessage attachment, String localid) {
        // The message is marked successful, incoming and sent by the peer itself, so it shows as
        // received from that peer; SDK unread counting is off.
        IMMessage message = MessageBuilder.createCustomMessage(localid, SessionTypeEnum.P2P, attachment);
        message.setStatus(MsgStatusEnum.success);
        message.setDirect(MsgDirectionEnum.In);
        message.setFromAccount(localid);

        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        message.setConfig(config);

        return message;
    }

    /**
     * Replaces the message's config, remote extension and push payload in place, then stores it
     * locally; roaming and SDK unread counting are off, and showTime 0 with the login source match
     * what MessageSender sends.
     */
    public static void saveMessageLocally(final IMMessage message) {

        CustomMessageConfig config = new CustomMessageConfig();
        config.enableRoaming = false;
        config.enableUnreadCount = false;
        message.setConfig(config);

        HashMap<String, Object> content = new HashMap<String, Object>();
        content.put("showTime", 0);
        content.put("sourceType", ImSessionManager.getInstance().getLoginSource());

        message.setRemoteExtension(content);

        HashMap<String, Object> pushPayload2 = new HashMap<String, Object>();
        pushPayload2.put("sessionType", message.getSessionType().getValue());
        message.setPushPayload(pushPayload2);

        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }
}
