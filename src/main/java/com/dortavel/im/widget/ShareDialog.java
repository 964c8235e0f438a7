/*
 * Previews a piece of shared content and, once confirmed, sends it as a message to every target
 * conversation. The constructor parses jsonContent into one attachment according to messageType,
 * setting shareType, and then builds the preview for that type; image shares (shareType 7) have no
 * preview and start sending during parsing. Confirming runs checkCanChat, which asks
 * ChatPermissionChecker about the target users when any are given, and dispatchShare then sends to
 * each id in targetIds. The callback gets onShared or onCancel, and outcomeReported keeps the
 * dismiss listener from adding a cancel after onClick has reported.
 */
package com.dortavel.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.zelory.compressor.Compressor;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.ArticleAttachment;
import com.dortavel.im.attachment.BaseMessage;
import com.dortavel.im.attachment.BrokerCardAttachment;
import com.dortavel.im.attachment.CommentAttachment;
import com.dortavel.im.attachment.HouseShareAttachment;
import com.dortavel.im.attachment.RejectionMessage;
import com.dortavel.im.chat.ChatPermissionChecker;
import com.dortavel.im.chat.LocalMessageSaver;
import com.dortavel.im.chat.MessageSender;
import com.dortavel.im.customNotificationEntity.IsCanChat;
import com.dortavel.im.customNotificationEntity.UserNimInfoEntity;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.nimim.common.widget.emoji.EmojiUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserRepository;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String jsonContent;
    /**
     * Given to SessionTypeEnum.typeOfValue for targets not marked as teams and for the local tip
     * messages.
     */
    private int sessionType = 0;
    // 2 house, 4 broker card, 5 web link, 6 yewen, 7 image
    private int shareType = 0;
    /**
     * Permission results for the target users, filled by canChatCallback before dispatchShare;
     * handleBlockStatus looks each user up here.
     */
    private List<IsCanChat> canChatList;
    /**
     * Session ids to send to; an id containing "T" goes out as a team message to the id with every
     * "T" removed, so "T123" targets team "123". Non-team entries are matched by index with
     * targetUsers.
     */
    private List<String> targetIds;
    private ArrayList<UserNimInfoEntity> targetUsers;
    private HouseShareAttachment houseInfo;
    private BrokerCardAttachment cardInfo;
    private ArticleAttachment linkInfo;
    private CommentAttachment yewenInfo;
    private ShareCallback callback;
    /**
     * Set by onClick before it reports, so the dismiss that follows does not report onCancel a
     * second time.
     */
    private boolean outcomeReported;

    private FrameLayout shareContainer;
    private RelativeLayout cancelLayout, shareLayout;
    private TextView priceView, houseNameView, houseContentView;
    private ImageView houseImageView;
    private View contentView, shareView;

    public interface ShareCallback {
        void onShared();

        void onCancel();
    }

    public ShareDialog(Context context, String jsonContent,
                       int messageType, ArrayList<String> targetIds, int sessionType,
                       ShareCallback callback, ArrayList<UserNimInfoEntity> targetUsers) {
        super(context, com.dortavel.common.R.style.notitle_dialog);
        this.context = context;
        this.jsonContent = jsonContent;
        this.targetIds = targetIds;
        this.targetUsers = targetUsers;
        this.sessionType = sessionType;
        this.callback = callback;
        // Parsing must come first, because initView picks the preview from shareType and the
        // parsed attachment.
        parseContent(messageType);
        initView();
    }

    @Override
    public void show() {
        // Image shares are already sent from the constructor, so there is nothing to show.
        if (shareType == 7)
            return;
        // Content of a known type that did not parse has no preview and nothing to send.
        if (shareType != 0 && houseInfo == null && cardInfo == null && linkInfo == null && yewenInfo == null) {
            callback.onCancel();
            return;
        }
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Image shares never get a content view; show returns before displaying them.
        if (shareType != 7) {
            this.setContentView(contentView);
        }
    }

    private void initView() {
        // Inflated without a parent; onCreate later makes it the dialog's content.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_share_dialog, null);
        shareContainer = (FrameLayout) contentView.findViewById(R.id.flyt_share_content);
        cancelLayout = (RelativeLayout) contentView.findViewById(R.id.rlyt_cancel);
        shareLayout = (RelativeLayout) contentView.findViewById(R.id.rlyt_share);
        cancelLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        // This fires on every dismissal and reports onCancel unless onClick has already handled
        // the outcome.
        this.setOnDismissListener(dismissListener);
        // When nothing parsed, image shares included, there is no preview to build.
        if (houseInfo == null && cardInfo == null && linkInfo == null && yewenInfo == null) {
            this.dismiss();
            return;
        }
        switch (shareType) {
            case 2:
                shareView = LayoutInflater.from(context).inflate(R.layout.listitem_share_house, null);
                priceView = (TextView) shareView.findViewById(R.id.tv_share_price);
                houseNameView = (TextView) shareView.findViewById(R.id.tv_share_name);
                houseContentView = (TextView) shareView.findViewById(R.id.tv_share_content);
                houseImageView = (ImageView) shareView.findViewById(R.id.iv_share_image);
                houseNameView.setText(houseInfo.getTitle());
                EmojiUtils.showEmoji(context, houseContentView, houseInfo.getContent(), 0);
                // Types 1 and 2 use the price_unit string, every other type the price_unit_rent
                // string.
                if (houseInfo.getType() == 1 || houseInfo.getType() == 2) {
                    priceView.setText(houseInfo.getPrice() + context.getString(R.string.price_unit));
                } else
                    priceView.setText(houseInfo.getPrice() + context.getString(R.string.price_unit_rent));
                Glide.with(context)
                        .load(houseInfo.getImageUrl())
                        .error(R.drawable.bg_default_img)
                        .placeholder(R.drawable.bg_default_img)
                        .into(houseImageView);
                break;

            case 4:
                shareView = LayoutInflater.from(context).inflate(R.layout.listitem_chat_message_card_txt, null);
                TextView cardTextView = (TextView) shareView.findViewById(R.id.tv_share_card);
                cardTextView.setText(String.format(context.getString(R.string.share_card), cardInfo.getTitle()));
                break;

            case 5:
                shareView = LayoutInflater.from(context).inflate(R.layout.listitem_message_item_link, null);
                ImageView pic_img = (ImageView) shareView.findViewById(R.id.imgv_pic);
                TextView link_tv = (TextView) shareView.findViewById(R.id.tv_title);
                String pic_url = linkInfo.getImgUrl();
                String title = linkInfo.getTitle();
                // A link without an image URL shows the default link icon instead of loading one.
                if (TextUtils.isEmpty(pic_url)) {
                    pic_img.setImageResource(R.drawable.ic_share_link);
                } else {
                    Glide.with(context)
                            .load(pic_url)
                            .error(R.drawable.bg_default_img)
                            .placeholder(R.drawable.bg_default_img)
                            .into(pic_img);
                }
                link_tv.setText(title);
                break;

            case 6:
                shareView = LayoutInflater.from(context).inflate(R.layout.listitem_share_yewen, null);
                TextView textView = (TextView) shareView.findViewById(R.id.tv_share_yewen);
                ImageView imgv_pic = (ImageView) shareView.findViewById(R.id.imgv_pic);
                // Types 1 and 2 get the ic_wenwen picture, every other type the launcher icon.
                if (yewenInfo.getType() == 1 || yewenInfo.getType() == 2) {
                    MediaInfoUtils.setImage(imgv_pic, R.drawable.ic_wenwen);
                } else {
                    MediaInfoUtils.setImage(imgv_pic, com.dortavel.nimim.R.drawable.ic_launcher);
                }
                textView.setText(yewenInfo.getContent());
                break;
        }
        // shareView stays null when shareType matches no case, leaving the container empty.
        if (shareView != null)
            shareContainer.addView(shareView);
    }

    /**
     * Maps message types to share types: 8, 6 and 10 to link (5), 17 to card (4), 13, 14, 11 and
     * 16 to yewen (6), 3 to house (2) and 15 to image (7). Any other type leaves shareType at 0
     * with every attachment null. A parse failure keeps the chosen shareType, shows a toast and
     * leaves the attachment null, which show then reports as a cancel.
     */
    private void parseContent(int type) {
        Gson gson = new Gson();
        if (type == 8 || type == 6 || type == 10) {
            shareType = 5;
            Type entity = new TypeToken<ArticleAttachment>() {
            }.getType();
            try {
                linkInfo = gson.fromJson(jsonContent, entity);
            } catch (Exception e) {
                e.printStackTrace();
                IntentNavigator.showToast(context, "分享网页链接格式有误");
                this.dismiss();
            }
        } else if (type == 17) {
            shareType = 4;
            Type entity = new TypeToken<BrokerCardAttachment>() {
            }.getType();
            try {
                cardInfo = gson.fromJson(jsonContent, entity);
            } catch (Exception e) {
                e.printStackTrace();
                IntentNavigator.showToast(context, "分享名片格式有误");
                this.dismiss();
            }
        } else if (type == 13 || type == 14
                || type == 11 || type == 16) {
            shareType = 6;
            Type entity = new TypeToken<CommentAttachment>() {
            }.getType();
            try {
                yewenInfo = gson.fromJson(jsonContent, entity);
            } catch (Exception e) {
                e.printStackTrace();
                IntentNavigator.showToast(context, "分享业问格式有误");
                this.dismiss();
            }
        } else if (type == 3) {
            shareType = 2;
            Type entity = new TypeToken<HouseShareAttachment>() {
            }.getType();
            try {
                houseInfo = gson.fromJson(jsonContent, entity);
            } catch (Exception e) {
                e.printStackTrace();
                IntentNavigator.showToast(context, "分享房源格式有误");
                this.dismiss();
            }
        } else if (type == 15) {
            // For images jsonContent holds a file path, not JSON; the send starts here, before
            // initView runs.
            shareType = 7;
            checkCanChat();
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelLayout) {
            outcomeReported = true;
            callback.onCancel();
            this.dismiss();
        } else if (v == shareLayout) {
            outcomeReported = true;
            // A user with no stored token is sent to login and the share is reported as cancelled.
            if (StringUtils.isEmpty(new UserRepository(context).readUser().getToken())) {
                IntentNavigator.startLogin(context);
                callback.onCancel();
                this.dismiss();
                return;
            }
            checkCanChat();
            this.dismiss();
        }
    }

    private void checkCanChat() {
        // With no target users the permission check is skipped and the share goes out at once.
        if (targetUsers == null || targetUsers.isEmpty()) {
            dispatchShare();
            return;
        }
        StringBuilder userIds = new StringBuilder();
        for (UserNimInfoEntity user : targetUsers) {
            userIds.append(user.UserId + ",");
        }
        // Drops the trailing comma, so users 12 and 34 give "12,34"; the list is non-empty here,
        // so there is always a comma to drop.
        userIds.setLength(userIds.length() - 1);
        ChatPermissionChecker.checkChatPermission(context, userIds.toString(), canChatCallback);
    }

    private ChatPermissionChecker.ChatCheckCallback canChatCallback = new ChatPermissionChecker.ChatCheckCallback() {
        @Override
        public void onSuccess(List<IsCanChat> data) {
            // An empty answer counts as a failure, since handleBlockStatus needs a result to look
            // users up in.
            if (data == null || data.isEmpty()) {
                IntentNavigator.showToast(context, "分享失败，请重试");
                callback.onCancel();
                return;
            }
            canChatList = data;
            dispatchShare();
        }

        @Override
        public void onFailed() {
            IntentNavigator.showToast(context, "分享失败，请重试");
            callback.onCancel();
        }
    };

    private void dispatchShare() {
        // Only the image branch can set this to false.
        boolean issued = true;
        if (shareType == 2)
            sendAttachment(houseInfo);
        else if (shareType == 4)
            sendAttachment(cardInfo);
        else if (shareType == 5)
            sendAttachment(linkInfo);
        else if (shareType == 6)
            sendAttachment(yewenInfo);
        else if (shareType == 7)
            issued = sendImage(jsonContent);
        // onShared runs once the sends are issued, not once they are delivered. It also runs when
        // shareType matched no branch. A failed image send reports onCancel instead.
        if (issued)
            callback.onShared();
        else
            callback.onCancel();
    }

    /**
     * Team targets are sent unconditionally; every other target goes through handleBlockStatus
     * with the user at the same index in targetUsers, so its fate depends on the permission
     * results.
     */
    private void sendAttachment(BaseMessage attchment) {
        if (targetIds == null)
            return;
        int size = targetIds.size();
        for (int i = 0; i < size; i++) {
            String id = targetIds.get(i);
            if (id.contains("T"))
                MessageSender.sendMessageSilently(MessageBuilder.createCustomMessage(id.replace("T", ""), SessionTypeEnum.Team, attchment));
            else {
                // For an id without "T" the replace changes nothing, so both arms of the
                // conditional give the id itself.
                IMMessage msg = MessageBuilder.createCustomMessage(sessionType == 0 ? id : id.replace("T", ""), SessionTypeEnum.typeOfValue(sessionType), attchment);
                handleBlockStatus(id, String.valueOf(targetUsers.get(i).UserId), msg);
            }
        }
    }

    private boolean sendImage(String path) {
        // Any exception during compression or sending is printed, a failure toast is shown, and
        // false tells dispatchShare to report onCancel instead of onShared.
        try {
            // No target list counts as success.
            if (targetIds == null)
                return true;
            Compressor imageCompressor = new Compressor(getContext());
            // Compresses the image to WEBP within 640x640 at quality 80 into the app's image cache
            // directory; each message carries that compressed file.
            File file = imageCompressor
                    .setMaxWidth(640)
                    .setMaxHeight(640)
                    .setQuality(80)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .setDestinationDirectoryPath(FileUtils.getStoragePath(getContext()) + "/dongdong/cache/image/")
                    .compressToFile(new File(path));
            // A null file sends nothing and still returns true.
            if (file != null) {
                int size = targetIds.size();
                for (int i = 0; i < size; i++) {
                    String id = targetIds.get(i);
                    if (id.contains("T"))
                        MessageSender.sendMessageSilently(MessageBuilder.createImageMessage(id.replace("T", ""), SessionTypeEnum.Team, file));
                    else {
                        IMMessage msg = MessageBuilder.createImageMessage(sessionType == 0 ? id : id.replace("T", ""), SessionTypeEnum.typeOfValue(sessionType), file);
                        handleBlockStatus(id, String.valueOf(targetUsers.get(i).UserId), msg);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            IntentNavigator.showToast(context, "分享失败，请重试");
            return false;
        }
        return true;
    }

    /**
     * Finds the permission entry whose UserId equals userId and acts on its BlockStatus: 3 or 5,
     * and 4, each save a local tip and store the message locally as failed, 2 sends the message,
     * and any other value or no match does nothing.
     */
    private void handleBlockStatus(String id, String userId, IMMessage message) {
        int size = targetUsers.size();
        int index = 0;
        while (index < size) {
            IsCanChat result = canChatList.get(index);
            if (userId.equals(String.valueOf(result.UserId))) {
                if (result.BlockStatus == 3 || result.BlockStatus == 5) {
                    sendTipMessage("开启接收消息后方可发送", sessionType == 0 ? id : id.replace("T", ""));
                    message.setStatus(MsgStatusEnum.fail);
                    LocalMessageSaver.saveMessageLocally(message);
                } else if (result.BlockStatus == 4) {
                    sendTipMessage("对方已拒收您的消息", sessionType == 0 ? id : id.replace("T", ""));
                    message.setStatus(MsgStatusEnum.fail);
                    LocalMessageSaver.saveMessageLocally(message);
                } else if (result.BlockStatus == 2) {
                    MessageSender.sendMessageSilently(message);
                }
                break;
            }
            index++;
        }
    }

    /**
     * requestUrl carries the tip text; the tip is only saved locally, marked read and outgoing, in
     * the share's session type.
     */
    private void sendTipMessage(String requestUrl, String sessionId) {
        RejectionMessage data = new RejectionMessage();
        data.setText(requestUrl);
        IMMessage msg = MessageBuilder.createCustomMessage(sessionId,
                SessionTypeEnum.typeOfValue(sessionType), data);
        msg.setStatus(MsgStatusEnum.read);
        msg.setDirect(MsgDirectionEnum.Out);
        LocalMessageSaver.saveMessageLocally(msg);
    }

    private OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (!outcomeReported)
                callback.onCancel();
        }
    };
}
