/*
 * Shows a bottom-anchored share sheet for a ShareEntity passed in the launching intent, then sends
 * it to WeChat (chat, moments or a mini program card), Weibo, DingTalk or in-app chat, or copies,
 * opens or refreshes it. initUI starts asynchronous ImageLoader2 loads that fill bigImg, thumImg,
 * miniProgramImg and path, and the grid click handler in initData reads those fields at click
 * time. So a click made before a load finishes falls back to bundled drawables or, for shareType
 * 15, sends nothing. Weibo results come back through onNewIntent and onResponse. onDestroy deletes
 * the copied image file unless in-app chat took it, and recycles the bitmaps.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.baidu.mobstat.StatService;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.exception.WeiboException;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.HouseShareEntity;
import com.dortavel.entity.ShareChannelEntity;
import com.dortavel.entity.ShareEntity;
import com.dortavel.module.ShareChannelAdapter;
import com.dortavel.utils.ShareContentBuilder;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.circle.ImageLoader2;
import com.dortavel.widget.FontTextView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ShareActivity extends BaseActivity implements IWeiboHandler.Response {
    private FontTextView tv_share;
    private GridView gv_share;
    private RelativeLayout rlyt_cancel;
    /**
     * WeChat client, registered in initSDK and used by every WeChat send path.
     */
    private IWXAPI api;
    /**
     * Read from the intent in initUI. Several handlers (title and content truncation,
     * isBrokerUserCard, getTextObj) write back into its fields, so later reads see the changed
     * text.
     */
    public ShareEntity shareEntity;
    private IWeiboShareAPI mWeiboShareAPI;
    private IDDShareApi iddShareApi;
    /**
     * Absolute path of the copied full-size image for shareType 15. It is set only when the copy
     * succeeds, so an empty value means no local file yet.
     */
    private String path;
    /**
     * Filled by getShareImageIcon (200x200) and, for shareType 15, also by getShareBigImage
     * (1000x1000). When both run, whichever callback finishes last wins.
     */
    private Bitmap bigImg;
    /**
     * Main-thread handler; message 2 means the image could not be obtained, and it shows a toast
     * and closes the sheet.
     */
    private Handler handler;
    /**
     * Stays 0 when the intent has no extras; it picks titles, icons, channel behaviour and mini
     * program eligibility.
     */
    private int shareType = 0;
    /**
     * Cleared when the copied file is handed to in-app chat, so that onDestroy keeps it on disk.
     */
    private boolean isDeleteFile = true;
    /**
     * Small bitmap from getShareBigImage, used as the WeChat thumbnail in shareToWechat.
     */
    private Bitmap thumImg;
    /**
     * 500x400 cover image for the mini program card.
     */
    private Bitmap miniProgramImg;

    /**
     * Turns off BaseActivity's swipe-back gesture for this sheet.
     */
    @Override
    protected boolean isSwipeBackEnable() {
        return false;
    }

    /**
     * Full width with wrapped height and bottom gravity make the window look like a bottom sheet.
     * initUI must run before initData, because initData reads the shareType that initUI sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        initSDK();
        initUI();
        initData();
    }

    /**
     * Creates the WeChat, Weibo and DingTalk clients. WeChat and Weibo are also registered here so
     * that later sendReq and sendRequest calls can reach their apps.
     */
    private void initSDK() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        iddShareApi = DDShareApiFactory.createDDShareApi(this, "YOUR_DINGTALK_APP_ID", true);
    }

    private void initUI() {
        tv_share = (FontTextView) findViewById(R.id.tv_share);
        gv_share = (GridView) findViewById(R.id.gv_share);
        rlyt_cancel = (RelativeLayout) findViewById(R.id.rlyt_cancel);

        rlyt_cancel.setOnClickListener(clickListener);

        // Without extras, shareEntity stays null and shareType stays 0.
        if (getIntent().getExtras() != null) {

            shareEntity = getIntent().getParcelableExtra("share_entity_par");
            shareType = shareEntity.shareType;
            if (shareType == 7) {
                tv_share.setText("邀请好友");
            }
            if (shareType == 3) {
                tv_share.setText(getString(R.string.relay_to));
            }
            // Type 15 shares a real image file, so the target directory must exist before
            // getShareBigImage copies into it.
            if (shareType == 15) {
                File fileDir = new File(FileUtils.getAppStoragePath(getApplication()) + "/dongdong/Images/");
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                getShareBigImage();
            }
            // The thumbnail loads only when there is an image URL; otherwise the senders use
            // bundled drawables.
            if (!TextUtils.isEmpty(shareEntity.imgUrl)) {
                getShareImageIcon();
            }
            if (!TextUtils.isEmpty(shareEntity.imgUrl) && isShareToMiniProgram()) {
                getShareToMiniProgramImage();
            }
        }

        // Message 2 is sent by getShareBigImage on failure and by the in-app chat branch when no
        // file path exists yet.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    IntentNavigator.showToast(getApplicationContext(), "下载图片失败！");
                    ShareActivity.this.finish();
                }
            }
        };
    }

    /**
     * Channels are matched by comparing ChannelName with literal labels. Each label the adapter
     * supplies must equal one of these strings exactly, or it reaches the final logging branch.
     */
    private void initData() {
        final ShareChannelAdapter shareAdapter = new ShareChannelAdapter(this, shareType);
        gv_share.setAdapter(shareAdapter);
        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareChannelEntity entity = (ShareChannelEntity) parent.getItemAtPosition(position);
                String channelName = entity.ChannelName;
                if (channelName.equals("新浪微博")) {
                    StatService.onEvent(ShareActivity.this, "1141", "新浪微博", 1);
                    // The sheet is not closed here; onResponse closes it when Weibo reports back.
                    // The image part is added only when an image URL exists.
                    sendMultiMessage(true, !TextUtils.isEmpty(shareEntity.imgUrl));
                } else if (channelName.equals("微信")) {
                    StatService.onEvent(ShareActivity.this, "1141", "微信", 1);
                    // isWXAppInstalled returns true when WeChat is missing (after showing a
                    // toast), so the branch stops.
                    if (isWXAppInstalled()) return;
                    // A mini program card takes priority when the entity qualifies;
                    // shareWXMiniProgram returns true once it has sent.
                    if (shareWXMiniProgram()) return;
                    if (shareType == 15) {
                        shareToWechat(true);
                        return;
                    }
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareEntity.url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);

                    // Example: a 40-character title becomes its first 27 characters plus "...", 30
                    // in total, and the shortened text is stored back into shareEntity.
                    if (shareEntity.title.length() > 30)
                        shareEntity.title = shareEntity.title.substring(0, 30 - 3) + "...";
                    msg.title = shareEntity.title;

                    // Example: 100 characters of content become 67 plus "...", 70 in total.
                    if (shareEntity.content.length() > 70)
                        shareEntity.content = shareEntity.content.substring(0, 70 - 3) + "...";
                    msg.description = shareEntity.content;

                    // A downloaded image is encoded as JPEG at quality 85. Otherwise a bundled
                    // icon is encoded as PNG, with types 13 and 14 using their own icon.
                    if (bigImg != null) {
                        msg.thumbData = setImageObject(bigImg, false);
                    } else {
                        Bitmap thumb = null;
                        if (shareType == 13 || shareType == 14) {
                            thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wenwen);
                        } else {
                            thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                        }
                        msg.thumbData = setImageObject(thumb, true);
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "webpage" + System.currentTimeMillis();
                    req.message = msg;
                    // The session scene sends to a single chat; the moments branch below uses the
                    // timeline scene.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                    shareFinish();
                } else if (channelName.equals("朋友圈")) {
                    StatService.onEvent(ShareActivity.this, "1141", "朋友圈", 1);
                    if (isWXAppInstalled()) return;
                    if (shareType == 15) {
                        shareToWechat(false);
                        return;
                    }
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareEntity.url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    // Runs on every moments click and appends its suffix to the stored title each
                    // time it matches.
                    isBrokerUserCard();
                    msg.title = shareEntity.title;
                    // Type 3 uses the content as the moments title, because the timeline message
                    // shows only the title.
                    if (shareType == 3)
                        msg.title = shareEntity.content;

                    if (bigImg != null) {
                        msg.thumbData = setImageObject(bigImg, false);
                    } else {
                        Bitmap thumb = null;
                        if (shareType == 13 || shareType == 14) {
                            thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wenwen);
                        } else {
                            thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_dongdong);
                        }
                        msg.thumbData = setImageObject(thumb, true);
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "webpage" + System.currentTimeMillis();
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;

                    api.sendReq(req);
                    shareFinish();
                } else if (channelName.equals("咚咚用户")) {
                    IntentNavigator.startInviteGroupMembers(ShareActivity.this, shareEntity.groupId);
                    shareFinish();
                } else if (channelName.equals("咚咚聊天")) {
                    StatService.onEvent(ShareActivity.this, "1141", "咚咚聊天", 1);
                    // Stops when requireLogin returns false.
                    if (!UserSessionUtil.requireLogin(ShareActivity.this))
                        return;
                    else {
                        // Type 15 must pass a local file to chat. An empty path means the download
                        // or copy has not succeeded, so message 2 reports failure and closes the
                        // sheet. Clearing isDeleteFile keeps the file after onDestroy so the chat
                        // can still read it.
                        if (shareType == 15) {
                            if (TextUtils.isEmpty(path)) {
                                handler.sendEmptyMessage(2);
                                return;
                            } else
                                shareEntity.path = path;
                            isDeleteFile = false;
                        }
                        // The whole entity is serialised to JSON and passed to the recent-chat
                        // picker with shareType.
                        String shareJson = ShareContentBuilder.toShareJson(shareEntity);
                        IntentNavigator.startChooseRecentChat(ShareActivity.this, shareJson, shareType);
                        shareFinish();
                    }
                } else if (channelName.equals("钉钉")) {
                    // Type 15 sends the URL as an online image. sendOnlineImage closes the sheet
                    // itself, while sendWebPageMessage does not, which is why shareFinish follows
                    // it here.
                    if (iddShareApi.isDDAppInstalled()) {
                        if (shareType == 15) {
                            sendOnlineImage(false);
                        } else {
                            sendWebPageMessage(false);
                            shareFinish();
                        }
                    } else {
                        IntentNavigator.showToast(ShareActivity.this, "请先安装钉钉客户端");
                    }
                } else if (channelName.equals("生成图片")) {
                    IntentNavigator.startArticleCreateImg(ShareActivity.this, shareEntity);
                    shareFinish();
                } else if (channelName.equals("用浏览器打开")) {
                    // A VIEW intent with the DEFAULT and BROWSABLE categories lets any browser
                    // handle the URL.
                    Uri uri = Uri.parse(shareEntity.url);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setData(uri);
                    startActivity(intent);
                    finish();
                } else if (channelName.equals("复制链接")) {
                    StatService.onEvent(ShareActivity.this, "1141", "复制链接", 1);
                    StringUtils.copyToClipboard(ShareActivity.this, shareEntity.url);
                    IntentNavigator.showToast(ShareActivity.this, "复制链接成功！");
                    shareFinish();
                } else if (channelName.equals("刷新")) {
                    // Returns RESULT_OK with IsRefresh set to true so that the caller can reload.
                    Intent intent = new Intent();
                    intent.putExtra("IsRefresh", true);
                    setResult(Activity.RESULT_OK, intent);
                    shareFinish();
                } else {
                    Logger2.e("其他分享", "其他分享");
                }
            }
        });
    }

    /**
     * Returns false when the entity does not qualify, so the caller goes on to the webpage
     * message. For the cover, the miniProgramImg JPEG is used if it is at most 128 KiB (131072
     * bytes). A 150 KiB cover is replaced by the bigImg JPEG, which is not size-checked, or by the
     * launcher icon as PNG.
     */
    private boolean shareWXMiniProgram() {
        if (isShareToMiniProgram()) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = shareEntity.url;
            miniProgram.userName = "YOUR_MINIPROGRAM_ID";  // 小程序原始id
            miniProgram.path =  getWXMiniProgramPath();  // 小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgram);
            msg.title = shareEntity.title;                    // 小程序消息title
            msg.description = shareEntity.content;               // 小程序消息desc
            if (miniProgramImg != null) {
                byte[] bytes = setImageObject(miniProgramImg, false);
                if (bytes != null && bytes.length > 128*1024) {
                    if (bigImg != null) {
                        msg.thumbData = setImageObject(bigImg, false);
                    } else {
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                        msg.thumbData = setImageObject(thumb, true);
                    }
                } else {
                    msg.thumbData = bytes;  // 小程序消息封面图片，小于128k
                }
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                msg.thumbData = setImageObject(thumb, true);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);

            shareFinish();
            return true;
        }
        return false;
    }

    /**
     * Type 16 opens the detail page by commentId. Every other type wraps the https share URL in
     * the web-view page's wvurl parameter, unencoded.
     */
    private String getWXMiniProgramPath() {
        if (shareType == 16) {
            return "/page/component-pages/toutiao/detail?id=" + shareEntity.commentId;
        }
        return "/page/component-pages/common-pages/web-view-pages?wvurl=" + getShareUrl();
    }

    /**
     * Because && binds tighter than ||, this is three alternatives: type 3 with source type 1
     * (which casts, so type-3 entities must be HouseShareEntity); type 6 or 8 with pType 1 to 5;
     * or type 16 with pType 6.
     */
    private boolean isShareToMiniProgram() {
        boolean result = (shareType == 3) && (((HouseShareEntity) shareEntity).getSourceType() == 1) ||
                (shareType == 8 || shareType == 6) &&
                        (shareEntity.pType == 1 || shareEntity.pType == 2 || shareEntity.pType == 3 || shareEntity.pType == 4 || shareEntity.pType == 5) ||
                (shareType == 16) && (shareEntity.pType == 6);
        return result;
    }

    private String getShareUrl() {
        String mobileUrl = shareEntity.url;
        if (shareEntity.url.startsWith("http:")) {
            mobileUrl = mobileUrl.replaceAll("http", "https");
        }
        return mobileUrl;
    }

    /**
     * Changes the shared title in place for type 17 entities whose userType is 2.
     */
    private void isBrokerUserCard() {
        if (shareType == 17 && shareEntity.userType == 2) {
            shareEntity.title += " 的经纪人店铺";
        }
    }

    /**
     * Inverted sense: returns true when WeChat is missing, so callers can write an early return.
     */
    private boolean isWXAppInstalled() {
        if (!api.isWXAppInstalled()) {
            IntentNavigator.showToast(ShareActivity.this, "请先安装微信客户端");
            return true;
        }
        return false;
    }

    /**
     * The content becomes the title, a space and the old content, and it is shortened when content
     * plus URL exceeds 140 characters. Example: a 40-character URL with 120 characters of content
     * gives 160, so 97 characters plus "..." are kept and the final text is 100 + 1 + 40 = 141
     * characters. The result is stored back into shareEntity.content.
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        isBrokerUserCard();
        shareEntity.content = shareEntity.title + " " + shareEntity.content;
        if (shareEntity.content.length() + shareEntity.url.length() > 140) {
            shareEntity.content = shareEntity.content.substring(0, 140 - shareEntity.url.length() - 3) + "...";
        }
        textObject.text = shareEntity.content + " " + shareEntity.url;

        return textObject;
    }

    /**
     * Falls back to a bundled drawable when no image has loaded, with types 13 and 14 using their
     * own icon.
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        if (bigImg != null) {
            imageObject.setImageObject(bigImg);
        } else {
            if (shareType == 14 || shareType == 13) {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wenwen);
                imageObject.setImageObject(thumb);
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_dongdong);
                imageObject.setImageObject(thumb);
            }
        }
        return imageObject;
    }

    /**
     * Sends through the Weibo SDK using the stored access token, or an empty string when none has
     * been saved. onComplete stores the token the SDK returns so later shares can reuse it; errors
     * and cancels are ignored here.
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        if (hasImage) {
            weiboMessage.imageObject = getImageObj();
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        mWeiboShareAPI.sendRequest(ShareActivity.this, request, authInfo, token, new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
            }

            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Weibo delivers its share result as a new intent to this activity, and handleWeiboResponse
     * passes it to onResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Codes 0, 1 and 2 each show a toast and close the sheet; any other code leaves it open.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        switch (baseResponse.errCode) {
            case 0:
                IntentNavigator.showToast(ShareActivity.this, "分享成功");
                shareFinish();
                break;
            case 1:
                IntentNavigator.showToast(ShareActivity.this, "分享取消");
                shareFinish();
                break;
            case 2:
                IntentNavigator.showToast(ShareActivity.this, "分享失败");
                shareFinish();
                break;
        }
    }

    private void shareFinish() {
        this.finish();
    }

    /**
     * Every exit path runs through here, so each one plays the menuhide exit animation with no
     * enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.menuhide);
    }

    /**
     * The copied file is deleted unless in-app chat took it; each bitmap is recycled once if it
     * was set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(path) && isDeleteFile) {
            FileUtils.deleteFile(path);
        }
        if (bigImg != null && !bigImg.isRecycled()) {
            bigImg.recycle();
        }
        if (thumImg != null && !thumImg.isRecycled()) {
            thumImg.recycle();
        }
        if (miniProgramImg != null && !miniProgramImg.isRecycled()) {
            miniProgramImg.recycle();
        }
    }

    /**
     * Needs bigImg and returns without closing if it is absent. It sends the full bitmap as an
     * image with thumImg as the thumbnail; true targets a single chat and false targets the
     * timeline.
     */
    private void shareToWechat(boolean isShareFiend) {
        if (bigImg == null) return;
        WXImageObject imgObject = new WXImageObject(bigImg);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObject;

        msg.thumbData = BitmapUtils.bitmapToBytes(thumImg, false);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isShareFiend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        finish();
    }

    /**
     * Adds the current time in milliseconds after the type so each request gets its own tag, for
     * example "img" followed by the millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * PNG is lossless and ignores the quality value, so it suits the bundled icons, while
     * downloaded images use JPEG at quality 85 to stay smaller. Returns null if compression
     * throws.
     */
    private byte[] setImageObject(Bitmap wxbitmap, boolean isThumbImg) {
        ByteArrayOutputStream outbis = null;
        try {
            outbis = new ByteArrayOutputStream();
            if (isThumbImg) {
                wxbitmap.compress(Bitmap.CompressFormat.PNG, 100, outbis);
            } else {
                wxbitmap.compress(Bitmap.CompressFormat.JPEG, 85, outbis);
            }
            byte[] b = outbis.toByteArray();
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outbis != null) {
                try {
                    outbis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Failures are ignored, so senders fall back to bundled icons when bigImg stays null.
     */
    private void getShareImageIcon() {

        ImageLoader2.getInstance().load(getApplicationContext(), shareEntity.imgUrl).setThumbnailCallback(new ImageLoader2.ThumbnailCallback() {
            @Override
            public void onSuccess(File fileLarge, Bitmap bitmap, Bitmap imageSmall) {
                if (bitmap != null) {
                    Logger2.e("CommentShowImg", "bitmap:w:" + bitmap.getWidth() + "   h:" + bitmap.getHeight() + "    " + (bitmap.getByteCount() / 1024));
                    bigImg = bitmap;
                }
            }

            @Override
            public void onFail() {
            }
        }).loadThumbnail(200, 200);

    }

    /**
     * Fills miniProgramImg; on failure shareWXMiniProgram uses the launcher icon.
     */
    private void getShareToMiniProgramImage() {

        ImageLoader2.getInstance().load(getApplicationContext(), shareEntity.imgUrl).setThumbnailCallback(new ImageLoader2.ThumbnailCallback() {
            @Override
            public void onSuccess(File fileLarge, Bitmap bitmap, Bitmap imageSmall) {
                if (bitmap != null) {
                    Logger2.e("CommentShowImg", "bitmap:w:" + bitmap.getWidth() + "   h:" + bitmap.getHeight() + "    " + (bitmap.getByteCount() / 1024));
                    miniProgramImg = bitmap;
                }
            }

            @Override
            public void onFail() {
            }
        }).loadThumbnail(500, 400);

    }

    /**
     * Loads the URL with "/m/" replaced by "/o/" at up to 1000x1000. The large file is copied to
     * Images/pic_ followed by the millisecond time and ".jpg", and path is set only when that copy
     * succeeds. A failed load posts message 2, which closes the sheet.
     */
    private void getShareBigImage() {
        ImageLoader2.getInstance().load(getApplicationContext(), shareEntity.url.replace("/m/", "/o/")).setThumbnailCallback(new ImageLoader2.ThumbnailCallback() {
            @Override
            public void onSuccess(File fileLarge, Bitmap bitmap, Bitmap imageSmall) {
                if (fileLarge != null) {
                    String newName = "pic_" + System.currentTimeMillis() + ".jpg";
                    String newFilePath = FileUtils.getAppStoragePath(getApplication()) + "/dongdong/Images/" + newName;
                    if (FileUtils.copyFile(fileLarge.getAbsolutePath(), newFilePath)) {
                        path = newFilePath;
                    }
                    Logger2.e("CommentShowImg", "newpath:" + path);
                }
                if (bitmap != null) {
                    Logger2.e("CommentShowImg", "bitmap:w:" + bitmap.getWidth() + "   h:" + bitmap.getHeight() + "    " + (bitmap.getByteCount() / 1024));
                    bigImg = bitmap;
                }
                if (imageSmall != null) {
                    thumImg = imageSmall;
                }
            }

            @Override
            public void onFail() {
                handler.sendEmptyMessage(2);
            }
        }).loadThumbnail(1000, 1000);
    }

    /**
     * DingTalk receives the thumbnail as a URL rather than bytes. true selects sendReqToDing, and
     * both callers in this class pass false, so sendReq is used.
     */
    private void sendWebPageMessage(boolean isDDShare) {
        // 初始化一个DDWebpageMessage并填充网页链接地址
        DDWebpageMessage webPage = new DDWebpageMessage();
        webPage.mUrl = shareEntity.url;

        // 构造一个DDMediaMessage对象
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webPage;
        mediaMessage.mTitle = shareEntity.title;
        mediaMessage.mContent = shareEntity.content;
        mediaMessage.mThumbUrl = shareEntity.imgUrl;

        // 构造一个Req
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        // 构造是否要跳转到钉钉
        if (isDDShare) {
            iddShareApi.sendReqToDing(req);
        } else {
            iddShareApi.sendReq(req);
        }
    }

    /**
     * For type 15 the share URL itself is the image, so DingTalk fetches it online rather than
     * receiving the local file.
     */
    private void sendOnlineImage(boolean isDDShare) {
        String imageUrl = shareEntity.url;

        DDImageMessage image = new DDImageMessage();
        image.mImageUrl = imageUrl;

        // 构造一个DDMediaMessage对象
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = image;

        // 构造一个Req
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        // 构造是否要跳转到钉钉
        if (isDDShare) {
            iddShareApi.sendReqToDing(req);
        } else {
            iddShareApi.sendReq(req);
        }
        shareFinish();
    }

    /**
     * Cancelling returns RESULT_CANCELED, so the caller can tell it apart from the refresh result.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rlyt_cancel) {
                setResult(Activity.RESULT_CANCELED);
                shareFinish();
            }
        }
    };

}
