/*
 * Sets up the IM layer in one static init call. It links each custom attachment class to its chat
 * item class in AttachmentRegistry, registers AttachmentParser as the SDK's custom attachment
 * parser and installs a ChatActionListener that opens URLs through IntentNavigator. It also
 * subscribes to three SDK event streams. When login data sync completes, SyncMessageService is
 * started half a second later; when another client is reported online, LoginService is started
 * with a flag to return to login; received system messages are only logged.
 */
package com.dortavel.im.bootstrap;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.dortavel.common.util.Logger2;
import com.dortavel.im.attachment.ActionMessage;
import com.dortavel.im.attachment.AttachmentParser;
import com.dortavel.im.attachment.BookingNotificationAttachment;
import com.dortavel.im.attachment.CommentAttachment2;
import com.dortavel.im.attachment.GroupDynamicAttachment;
import com.dortavel.im.attachment.GroupFileAttachment;
import com.dortavel.im.attachment.ShareMessage;
import com.dortavel.im.attachment.AnnouncementMessage;
import com.dortavel.im.attachment.HouseSourceMessage;
import com.dortavel.im.attachment.RejectionMessage;
import com.dortavel.im.attachment.GifMessage;
import com.dortavel.im.attachment.CustomAttachment;
import com.dortavel.im.attachment.BrokerCardAttachment;
import com.dortavel.im.attachment.QuestionAttachment;
import com.dortavel.im.attachment.CommentAttachment;
import com.dortavel.im.attachment.BookingHouseAttachment;
import com.dortavel.im.attachment.DemandAttachment;
import com.dortavel.im.attachment.HouseShareAttachment;
import com.dortavel.im.attachment.NotifyAttachment;
import com.dortavel.im.attachment.SystemTipAttachment;
import com.dortavel.im.attachment.TextAttachment;
import com.dortavel.im.attachment.DemandAttachment2;
import com.dortavel.im.attachment.ContactCardAttachment;
import com.dortavel.im.attachment.HouseAttachment;
import com.dortavel.im.attachment.ArticleAttachment;
import com.dortavel.im.chatitem.ActionMessageItem;
import com.dortavel.im.chatitem.ArticleHandler;
import com.dortavel.im.chatitem.BookingHouseItem;
import com.dortavel.im.chatitem.BookingNotificationItem;
import com.dortavel.im.chatitem.GroupFileHandler;
import com.dortavel.im.chatitem.NotifyHandler;
import com.dortavel.im.chatitem.OwnerHouseViewHolder;
import com.dortavel.im.chatitem.ShieldMessageViewHolder;
import com.dortavel.im.chatitem.SystemTipHandler;
import com.dortavel.im.chatitem.TextMessageItem;
import com.dortavel.im.chatitem.CommentMessageItem;
import com.dortavel.im.chatitem.DemandHandler;
import com.dortavel.im.chatitem.GroupDynamicHandler;
import com.dortavel.im.chatitem.ContactCardHandler;
import com.dortavel.im.chatitem.DongMessageHandler;
import com.dortavel.im.chatitem.NoticeViewHolder;
import com.dortavel.im.chatitem.OpenHouseViewHolder;
import com.dortavel.im.chatitem.ShareHouseViewHolder;
import com.dortavel.im.chatitem.StickerViewHolder;
import com.dortavel.im.chatitem.SystemNoticeViewHolder;
import com.dortavel.im.chatitem.DemandViewHolder;
import com.dortavel.im.chatitem.UserCardHolder;
import com.dortavel.im.chatitem.WenwenHolder;
import com.dortavel.im.chatitem.YewenHolder;
import com.dortavel.im.service.SyncMessageService;
import com.dortavel.nimim.chat.item.AttachmentRegistry;
import com.dortavel.nimim.chat.listener.ChatActionListener;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.service.LoginService;
import com.dortavel.utils.IntentNavigator;

import java.util.List;

public class ImBootstrap {
    /**
     * The observers fetch ImSessionManager's context only when an event fires, so that context
     * must be available by then, not necessarily at the moment init runs.
     */
    public static void init() {
        // 注册各组件
        AttachmentRegistry.register(DemandAttachment2.class, DemandHandler.class);
        AttachmentRegistry.register(ShareMessage.class, DongMessageHandler.class);
        AttachmentRegistry.register(HouseAttachment.class, OpenHouseViewHolder.class);
        AttachmentRegistry.register(BookingNotificationAttachment.class, BookingNotificationItem.class);
        AttachmentRegistry.register(BookingHouseAttachment.class, BookingHouseItem.class);
        AttachmentRegistry.register(TextAttachment.class, TextMessageItem.class);
        AttachmentRegistry.register(DemandAttachment.class, DemandViewHolder.class);
        AttachmentRegistry.register(HouseShareAttachment.class, ShareHouseViewHolder.class);
        AttachmentRegistry.register(NotifyAttachment.class, NotifyHandler.class);
        AttachmentRegistry.register(ContactCardAttachment.class, ContactCardHandler.class);
        AttachmentRegistry.register(BrokerCardAttachment.class, UserCardHolder.class);
        AttachmentRegistry.register(QuestionAttachment.class, WenwenHolder.class);
        AttachmentRegistry.register(CommentAttachment.class, YewenHolder.class);
        AttachmentRegistry.register(GroupFileAttachment.class, GroupFileHandler.class);
        AttachmentRegistry.register(GifMessage.class, StickerViewHolder.class);
        AttachmentRegistry.register(CustomAttachment.class, SystemNoticeViewHolder.class);
        AttachmentRegistry.register(AnnouncementMessage.class, NoticeViewHolder.class);
        AttachmentRegistry.register(ActionMessage.class, ActionMessageItem.class);
        AttachmentRegistry.register(GroupDynamicAttachment.class, GroupDynamicHandler.class);
        AttachmentRegistry.register(ArticleAttachment.class, ArticleHandler.class);

        AttachmentRegistry.register(HouseSourceMessage.class, OwnerHouseViewHolder.class); // 房源
        AttachmentRegistry.register(CommentAttachment2.class, CommentMessageItem.class);  // 帖子
        AttachmentRegistry.register(SystemTipAttachment.class, SystemTipHandler.class); // 系统提示消息
        AttachmentRegistry.register(RejectionMessage.class, ShieldMessageViewHolder.class); // 拒收消息对方屏蔽了你

        // The trailing true on each observe call registers the observer rather than removing it.
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(
                new Observer<LoginSyncStatus>() {
                    @Override
                    public void onEvent(LoginSyncStatus loginSyncStatus) {
                        // 数据同步完成后延迟启动消息同步服务
                        if (loginSyncStatus == LoginSyncStatus.SYNC_COMPLETED) {
                            // new Handler() needs a Looper on the thread running this callback and
                            // posts the runnable back to that thread; the 500 ms delay only
                            // postpones the start and waits for no other event.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //开启前台service
                                    //SDK版本大于等于26
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        Intent intent = new Intent();
                                        intent.setClass(ImSessionManager.getInstance().getContext(), SyncMessageService.class);
                                        ImSessionManager.getInstance().getContext().startForegroundService(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(ImSessionManager.getInstance().getContext(), SyncMessageService.class);
                                        ImSessionManager.getInstance().getContext().startService(intent);
                                    }
                                }
                            }, 500);
                        }

                    }
                }, true);
        // This observer receives the list of other clients currently online for the same account.
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(
                new Observer<List<OnlineClient>>() {
                    @Override
                    public void onEvent(List<OnlineClient> onlineClients) {
                        // A null or empty list means no other client is online, so nothing
                        // happens; any non-empty list, even one entry, triggers the LoginService
                        // start.
                        if (onlineClients == null || onlineClients.size() == 0) {
                            return;
                        }
                        // 有其他端在线时，通知登录服务跳转回登录界面
                        Intent intent = new Intent();
                        intent.setClass(ImSessionManager.getInstance().getContext(), LoginService.class);
                        // The boolean extra under key jumpToLogin is the only data this intent
                        // carries besides its target class.
                        intent.putExtra("jumpToLogin", true);
                        ImSessionManager.getInstance().getContext().startService(intent);
                    }
                }, true);
        AttachmentParser parser = new AttachmentParser();
        // The SDK uses this single parser instance for every custom message it decodes.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(parser);
        // openQrBrowser and openBrowser differ only in the QR flag: the first goes through
        // startBrowserWithQrFlag with true, the second through startBrowser.
        ImSessionManager.setChatListener(new ChatActionListener() {

            @Override
            public void openQrBrowser(Context context, String url) {
                IntentNavigator.startBrowserWithQrFlag(context, url, true);
            }

            @Override
            public void openBrowser(Context context, String url) {
                IntentNavigator.startBrowser(context, url);
            }
        });
        // 监听系统消息
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(new Observer<SystemMessage>() {
            @Override
            public void onEvent(SystemMessage systemMessage) {
                // 收到系统消息
                onSystemMessage(systemMessage);
            }

            /**
             * 系统通知相关处理
             * @param systemMessage 收到的系统消息
             */
            public void onSystemMessage(SystemMessage systemMessage) {
                // String.valueOf turns a null content into the text null instead of throwing; this
                // log line is the only effect a received system message has.
                Logger2.e("系统通知", String.valueOf(systemMessage.getContent()));
                systemMessage.getType();
                SystemMessageType type = SystemMessageType.AddFriend;

            }
        }, true);

    }
}
