/*
 * Shares a property listing into a one-to-one chat through the NIM SDK (NIMClient). Both entry
 * points call onStart, look the listing up with HouseSourceApi.getSourceById by SourceId and
 * SourceType, copy the returned HouseDetailsEntity into a HouseAttachment and hand it to
 * sendCustomMessage, addressed to the entity's NeteaseId. sendHouseSourceMessage first asks
 * ChatPermissionChecker for the session's IsCanChat, while sendHouseSourceWithChat takes one from
 * the caller. sendCustomMessage uses IsCanChat.BlockStatus to decide whether to send, only open
 * the chat, or save the message locally with a rejection notice. Results reach the caller through
 * SendCallback, and the static pendingCount decides when onFinish fires.
 */
package com.dortavel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.entity.HouseDetailsEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.im.attachment.HouseAttachment;
import com.dortavel.im.attachment.RejectionMessage;
import com.dortavel.im.chat.ChatPermissionChecker;
import com.dortavel.im.chat.MessageSender;
import com.dortavel.im.customNotificationEntity.IsCanChat;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.nimim.login.ImSessionManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class HouseMessageSender {

    /**
     * Shared by all sends. Each sendCustomMessage call resets it to messageCount, and each successful
     * send or local save decrements it.
     */
    private static int pendingCount;

    /**
     * Order: onStart, chat permission check, listing fetch, then sendCustomMessage with the first
     * permission entry.
     */
    public static void sendHouseSourceMessage(final Context context, final int sourceId, final int sourceType, final String msgText, final String sessionId, final SendCallback callback) {
        if (null != callback) {
            callback.onStart();
        }
        ChatPermissionChecker.checkChatPermission(context, sessionId, new ChatPermissionChecker.ChatCheckCallback() {
            @Override
            public void onSuccess(List<IsCanChat> list) {
                // A null list ends the flow with onError and no listing request; otherwise the
                // first entry is carried into the send.
                if (null == list) {
                    if (null != callback) {
                        callback.onError("获取信息失败");
                    }
                    return;
                }
                final IsCanChat isCanChat = list.get(0);

                // SourceId and SourceType are the only query keys, and the observer below handles
                // the reply asynchronously.
                HashMap<String, Object> query = new HashMap<>();
                query.put("SourceId", sourceId);
                query.put("SourceType", sourceType);
                HouseSourceApi.getSourceById(query, new StringObserver() {

                    @Override
                    public void onNext(String s) {
                        handleResponse(s);
                    }

                    // When LifecycleUtils.isContextDead(context) is true the reply is dropped, so
                    // the callback gets neither onError nor onFinish after onStart.
                    public void handleResponse(String response) {
                        if (LifecycleUtils.isContextDead(context)) {
                            return;
                        }
                        Type type = new TypeToken<JsonResponse<HouseDetailsEntity, String>>() {
                        }.getType();
                        JsonResponse<HouseDetailsEntity, String> resObj = new Gson().fromJson(response, type);
                        // Any other code passes the server Message to onError.
                        if (resObj.StatsCode == 200) {
                            HouseDetailsEntity entity = resObj.Data;
                            HouseAttachment attachment = buildHouseAttachment(entity);
                            // The callers pass messageCount 1 with isOpenChatWindow true, so one
                            // successful send moves pendingCount from 1 to 0, fires onFinish and
                            // opens the chat with the listing's NeteaseId.
                            sendCustomMessage(context, entity.NeteaseId, msgText, attachment, 1, true, callback, isCanChat);

                        } else {
                            if (null != callback) {
                                callback.onError(resObj.Message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors report the Throwable's message, under the same context
                        // guard as the success path.
                        if (LifecycleUtils.isContextDead(context)) {
                            return;
                        }
                        if (null != callback) {
                            callback.onError(e.getMessage());
                        }
                    }
                });
            }

            // A failed permission check reports the same text as a null list, and no listing
            // request is made.
            @Override
            public void onFailed() {
                if (null != callback) {
                    callback.onError("获取信息失败");
                }
            }
        });
    }


    /**
     * Same flow as sendHouseSourceMessage without the permission check. The caller's IsCanChat is
     * passed through, and a null one makes sendCustomMessage send with no block check at all.
     */
    public static void sendHouseSourceWithChat(final Context context, final int sourceId, final int sourceType, final String msgText, final SendCallback callback, IsCanChat isCanChat) {
        if (callback != null) {
            callback.onStart();
        }
        // Held in a final local because the anonymous observer below may only capture final or
        // effectively final variables.
        final IsCanChat chat = isCanChat;
        HashMap<String, Object> query = new HashMap<>();
        query.put("SourceId", sourceId);
        query.put("SourceType", sourceType);
        HouseSourceApi.getSourceById(query, new StringObserver() {

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String response) {
                if (LifecycleUtils.isContextDead(context)) {
                    return;
                }

                Type type = new TypeToken<JsonResponse<HouseDetailsEntity, String>>() {
                }.getType();
                JsonResponse<HouseDetailsEntity, String> resObj = new Gson().fromJson(response, type);
                // Only StatsCode 200 goes on to build and send; any other code forwards the server
                // Message to onError.
                if (resObj.StatsCode == 200) {
                    HouseDetailsEntity entity = resObj.Data;
                    HouseAttachment attachment = buildHouseAttachment(entity);
                    sendCustomMessage(context, entity.NeteaseId, msgText, attachment, 1, true, callback, chat);

                } else {
                    if (null != callback) {
                        callback.onError(resObj.Message);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isContextDead(context)) {
                    return;
                }
                if (null != callback) {
                    callback.onError(e.getMessage());
                }
            }
        });
    }

    /**
     * Copies the listing fields one to one onto the attachment the IM message carries; the price
     * comes from the entity field Pirce.
     */
    private static HouseAttachment buildHouseAttachment(HouseDetailsEntity entity) {
        HouseAttachment attachment = new HouseAttachment();
        attachment.setDecoration(entity.Decoration);
        attachment.setSourceType(entity.SourceType);
        attachment.setHouseImages(entity.HouseImages);
        attachment.setHouseSpecial(entity.HouseSpecial);
        attachment.setBrokerId(entity.BrokerId);
        attachment.setBrokerUserType(entity.BrokerUserType);
        attachment.setFloor(entity.Floor);
        attachment.setFangxing(entity.Fangxing);
        attachment.setSourceUrl(entity.SourceUrl);
        attachment.setPrice(entity.Pirce);
        attachment.setProjectName(entity.ProjectName);
        attachment.setSourceId(entity.SourceId);
        attachment.setHouseInfo(entity.HouseInfo);
        attachment.setOrientations(entity.Orientations);
        attachment.setIsTrueText(entity.IsTrueText);
        return attachment;
    }

    /**
     * 自定义消息发送方式
     *
     * @param context
     * @param account               发送账号
     * @param content               推送文字
     * @param attachment            自定义消息类
     * @param messageCount          短时间发送消息数量
     * @param isOpenChatWindow      是否打开聊天窗口
     * @param sendCallback          消息发送结果监听器
     */
    public static void sendCustomMessage(final Context context, final String account, final String content, HouseAttachment attachment, final int messageCount, final boolean isOpenChatWindow, final SendCallback sendCallback, IsCanChat isCanChat) {
        // Each call overwrites the shared counter. onFinish waits until enough onSuccess calls
        // bring it to 0, and with the callers' value of 1 a single success is enough.
        pendingCount = messageCount;
        // Builds a P2P custom message to account carrying the attachment; content becomes the push
        // notification text, and roaming is switched off for it.
        final IMMessage message = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, attachment);
        message.setPushContent(content);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableRoaming = false;
        message.setConfig(config);

        MessageSender.applyPushContent(message);
        IsCanChat isCanChat1 = isCanChat;
        HashMap<String, Object> map = new HashMap<>();
        // The remote extension travels with the message: showTime is 0 and sourceType is the login
        // source from ImSessionManager.
        map.put("showTime", 0);
        map.put("sourceType", ImSessionManager.getInstance().getLoginSource());
        message.setRemoteExtension(map);

        HashMap<String, Object> pushPayload = new HashMap<>();
        // The push payload carries the numeric value of the session type, which is always P2P
        // here.
        pushPayload.put("sessionType", message.getSessionType().getValue());
        message.setPushPayload(pushPayload);
        //发送消息监听器
        RequestCallback<Void> callback = new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // Counts down once per success, and onFinish fires at 0 or below. The chat window
                // opens on every success when isOpenChatWindow is true, whether or not the count
                // has reached 0.
                pendingCount--;
            //   发送消息完成
                if (sendCallback != null && pendingCount <= 0) {
                    sendCallback.onFinish();
                }
                if (isOpenChatWindow) {
                    IntentNavigator.startP2PChat(context, account, "");
                }
            }

            @Override
            public void onFailed(int code) {
                // The error code is not used; a fixed text is reported, and pendingCount is left
                // as it is, so onFinish does not follow.
                if (sendCallback != null) {
                    sendCallback.onError("发送房源失败");
                }
            }

            @Override
            public void onException(Throwable exception) {
                // Reports the check_your_network_connection string resource rather than the
                // exception's own text.
                if (sendCallback != null) {
                    sendCallback.onError(context.getResources().getString(R.string.check_your_network_connection));
                }
            }
        };
        //消息是否可以发送校验
        if (isCanChat1 == null) {
            // Without an IsCanChat there is no block check: the message is sent at once and the
            // method returns.
            NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(callback);
            return;
        }

        String tempText = "";
        // Status 1 only shows BlockText and opens the chat. Nothing is sent, and neither onFinish
        // nor onError is called. Unlisted statuses do nothing.
        switch (isCanChat1.BlockStatus) {
            case 1:    //禁止聊天
                IntentNavigator.showToast(context, (Object) isCanChat1.BlockText);
                // tempText is still empty at this point, so the chat is opened with an empty third
                // argument.
                IntentNavigator.startP2PChat(context, account, tempText);
                break;
            case 2:    //正常
                // Status 2 is the only status that sends the message to the server.
                NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(callback);
                break;
            case 3:    //自己拉黑他
                // Cases 3 to 5 fall through, and each sets tempText only while it is empty, so the
                // first case entered wins: status 3 ends with 您已拒收对方消息, status 4 with 对方已拒收您的消息,
                // and status 5 with 您已拒收对方消息.
                tempText = TextUtils.isEmpty(tempText) ? "您已拒收对方消息" : tempText;
            case 4:    //他拉黑自己
                tempText = TextUtils.isEmpty(tempText) ? "对方已拒收您的消息" : tempText;
            case 5:    //双方拉黑
                tempText = TextUtils.isEmpty(tempText) ? "您已拒收对方消息" : tempText;
                //保存消息到本地
                message.setStatus(MsgStatusEnum.fail);
                // The original message is stored on this device only, marked fail, with the send
                // callback attached. A successful save therefore counts down pendingCount, may
                // fire onFinish and opens the chat just as a real send would.
                NIMClient.getService(MsgService.class).saveMessageToLocal(message, false).setCallback(callback);

                // A second local-only message shows tempText as a rejection notice. It is saved as
                // read, is left out of the unread count and has no callback, so it does not touch
                // pendingCount.
                RejectionMessage rejectionMessage = new RejectionMessage();
                rejectionMessage.setText(tempText);
                IMMessage message2 = MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, rejectionMessage);
                message2.setStatus(MsgStatusEnum.read);
                CustomMessageConfig config2 = new CustomMessageConfig();
                config2.enableRoaming = false;
                config2.enableUnreadCount = false;
                message2.setConfig(config2);

                NIMClient.getService(MsgService.class).saveMessageToLocal(message2, false);

                break;
            default:
                break;
        }
    }


    /**
     * onStart fires before any request, and onError fires on any failure with a message. onFinish
     * fires once all pending sends succeed.
     */
    public interface SendCallback {
        void onStart();

        void onError(String msg);

        /**
         * Also fires after a successful local save in the block cases 3 to 5, not only after a
         * real send.
         */
        void onFinish();
    }
}
