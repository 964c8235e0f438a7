/*
 * Prepares and sends NIM messages. Both send methods give the message a new config with roaming
 * off and set a push text chosen by attachment type through applyPushContent. They also attach a
 * remote extension with showTime 0 and the login source, and a push payload holding the numeric
 * session type, then send it. sendMessage2 reports the outcome to a Handler; sendMessageSilently
 * only logs it.
 */
package com.dortavel.im.chat;

import android.os.Handler;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dortavel.common.util.Logger2;
import com.dortavel.im.attachment.ArticleAttachment;
import com.dortavel.im.attachment.BookingHouseAttachment;
import com.dortavel.im.attachment.BrokerCardAttachment;
import com.dortavel.im.attachment.CommentAttachment;
import com.dortavel.im.attachment.ContactCardAttachment;
import com.dortavel.im.attachment.DemandAttachment2;
import com.dortavel.im.attachment.HouseAttachment;
import com.dortavel.im.attachment.HouseShareAttachment;
import com.dortavel.nimim.login.ImSessionManager;

import java.util.HashMap;

/**
 * 消息发送工具类
 */
public class MessageSender {

    /**
     * 发送消息接口2
     */
    public static void sendMessage2(IMMessage message, final Handler handler) {

        // The handler gets 10001 on success and 10002 on failure or exception. The
        // handler must not be null.
        try {

            // A new config replaces any config the caller set, and the extension and payload below
            // likewise overwrite the caller's own.
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableRoaming = false;
            message.setConfig(config);

            // An attachment of an unrecognised type keeps whatever push content the message
            // already had.
            applyPushContent(message);

            HashMap<String, Object> content = new HashMap<String, Object>();
            content.put("showTime", 0);
            content.put("sourceType", ImSessionManager.getInstance().getLoginSource());
            message.setRemoteExtension(content);

            HashMap<String, Object> pushPayload2 = new HashMap<String, Object>();
            // A null session type would throw here; the exception is caught below and the message
            // is not sent.
            pushPayload2.put("sessionType", message.getSessionType().getValue());
            message.setPushPayload(pushPayload2);

            // The false argument sends the message as new rather than as a resend. If anything
            // before this call throws, the exception is printed and the handler gets no message.
            NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    Logger2.e("sendMessage", "onSuccess");

                    handler.sendEmptyMessage(10001);
                }

                @Override
                public void onFailed(int code) {
                    Logger2.e("sendMessage", "onFailed:" + code);

                    handler.sendEmptyMessage(10002);
                }

                @Override
                public void onException(Throwable exception) {
                    Logger2.e("sendMessage", "onException:" + exception.toString());

                    handler.sendEmptyMessage(10002);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 静默发送消息
     */
    public static void sendMessageSilently(IMMessage message) {
        // Same preparation as sendMessage2, but the outcome is only logged, so callers never learn
        // whether the send worked.
        try {

            CustomMessageConfig config = new CustomMessageConfig();
            config.enableRoaming = false;
            message.setConfig(config);

            applyPushContent(message);

            HashMap<String, Object> content = new HashMap<String, Object>();
            content.put("showTime", 0);
            content.put("sourceType", ImSessionManager.getInstance().getLoginSource());
            message.setRemoteExtension(content);

            HashMap<String, Object> pushPayload2 = new HashMap<String, Object>();
            pushPayload2.put("sessionType", message.getSessionType().getValue());
            message.setPushPayload(pushPayload2);

            NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    Logger2.e("sendMessage", "onSuccess");
                }

                @Override
                public void onFailed(int code) {

                    Logger2.e("sendMessage", "onFailed:" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    Logger2.e("sendMessage", "onException:" + exception.toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置推送内容
     */
    public static void applyPushContent(IMMessage message) {
        // A null message is ignored. The first attachment type that matches sets the push text,
        // contact and broker cards share one text, and an unmatched attachment is left untouched.
        if (message != null) {
            MsgAttachment attachment = message.getAttachment();
            if (attachment instanceof HouseAttachment) {
                message.setPushContent("发送了一个房源");
            } else if (attachment instanceof DemandAttachment2) {
                message.setPushContent("发送了一个需求");
            } else if (attachment instanceof BookingHouseAttachment) {
                message.setPushContent("发来了我要看房");
            } else if (attachment instanceof HouseShareAttachment) {
                message.setPushContent("发来了房源分享");
            } else if (attachment instanceof ArticleAttachment) {
                message.setPushContent("发来了一条超链接");
            } else if (attachment instanceof ContactCardAttachment) {
                message.setPushContent("发来了个人名片");
            } else if (attachment instanceof BrokerCardAttachment) {
                message.setPushContent("发来了个人名片");
            } else if (attachment instanceof CommentAttachment) {
                CommentAttachment cAttachment = (CommentAttachment) attachment;
                // Comment types 0 and 3 are announced as a post link and 1 and 2 as a forum
                // question; any other type falls back to the generic hyperlink text also used for
                // articles.
                switch (cAttachment.getType()) {
                    case 0:
                    case 3:
                        message.setPushContent("发来了一个帖子链接");
                        break;

                    case 1:
                    case 2:
                        message.setPushContent("发来了一条论坛问问");
                        break;

                    default:
                        message.setPushContent("发来了一条超链接");
                        break;
                }
            }
        }
    }
}
