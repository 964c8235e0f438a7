/*
 * Builds the share screen for one house listing. initUI reads the listing from the intent extras,
 * composes ShareContent, starts a background download of the project image into imageArray, and
 * fills a grid with share targets. A click either sends a WeChat webpage message (chat or
 * moments), builds a Weibo multi-message through sendMultiMessage and the get*Obj helpers, or
 * hands the listing to ToastUtil for in-app sharing. Weibo results come back through onNewIntent
 * into onResponse, which shows a toast and closes the screen. imageArray is written by the
 * download thread and read on the UI thread; until it holds bytes, every share path uses the
 * launcher icon instead.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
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
import com.sina.weibo.sdk.utils.Utility;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.HouseDetailsEntity;
import com.dortavel.util.LogUtil;
import com.dortavel.util.StringUtil;
import com.dortavel.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 房源分享
 */
public class ShareHouseActivity extends BaseActivity implements IWeiboHandler.Response {
    /**
     * Grid of share targets; the click handler tells the items apart only by their ItemText label.
     */
    private GridView gv_share;
    /**
     * WeChat API registered in onCreate; used for the install check and for sendReq.
     */
    IWXAPI api;
    private Handler handler;
    /**
     * Link from the "Url" extra; it becomes the WeChat webpage URL and the Weibo webpage title and
     * actionUrl. It stays empty when the intent has no extras.
     */
    String ShareUrl = "";
    /**
     * This default text is kept only when the intent carries no extras; initUI otherwise rebuilds
     * it.
     */
    String ShareContent = "房源分享";
    /**
     * Bytes of the downloaded project image, written by the thread started in initUI; null until a
     * download succeeds.
     */
    byte[] imageArray;
    // 房源图片存在否
    boolean hasImage = false;

    /**
     * Stays 0 when no extra is given; passed to both in-app share targets.
     */
    int SourceId = 0;
    /**
     * Raw listing JSON; parsed into source_entity and forwarded unchanged to the circle share.
     */
    String house_json = "";
    HouseDetailsEntity source_entity = null;
    /**
     * Created and registered in onCreate; also used in onNewIntent to dispatch responses from the
     * Weibo client.
     */
    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * Both SDK clients are registered before initUI so that the click handler can use them at
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_house);
        //获取微信应用注册权限
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // 创建WeiboAPI实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // 注册第三方应用到微博客户端
        mWeiboShareAPI.registerApp();
        initUI();
    }

    private void initUI() {
        gv_share = (GridView) findViewById(R.id.gv_share);
        if (getIntent().getExtras() != null) {
            SourceId = getIntent().getIntExtra("SourceId", 0);
            house_json = getIntent().getStringExtra("Json");
            ShareContent = "咚咚找房好房源： " + getIntent().getStringExtra("SourceName");
            ShareUrl = getIntent().getStringExtra("Url");
            if (!StringUtil.isEmpty(house_json)) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                Type type = new TypeToken<HouseDetailsEntity>() {
                }.getType();
                source_entity = gson.fromJson(house_json, type);
                // For example Area "A", BuildingArea 89, HuXing "3室" and Pirce 120 append
                // ",A/89㎡/3室/120万" after the source name.
                ShareContent += "," + source_entity.Area + "/" + source_entity.BuildingArea + "㎡/" + source_entity.HuXing + "/" + source_entity.Pirce + "万";
                if (!StringUtil.isEmpty(source_entity.ProjectImg)) {
                    // Set as soon as an image URL exists, before any bytes arrive, so the share
                    // paths also check imageArray itself.
                    hasImage = true;
                    // The download runs off the main thread because Android rejects network I/O on
                    // it; a failure is only printed and leaves imageArray null.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                imageArray = loadImageFromUrl(source_entity.ProjectImg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
        // Each map uses the same keys as the adapter's from array; these first three targets are
        // always shown.
        ArrayList<HashMap<String, Object>> listItems = new ArrayList<>();
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("ItemImage", R.drawable.ic_sina_weibo);
        map1.put("ItemText", "新浪微博");
        listItems.add(map1);
        HashMap<String, Object> map2 = new HashMap<>();
        map2.put("ItemImage", R.drawable.ic_wechat_friend);
        map2.put("ItemText", "微信");
        listItems.add(map2);
        HashMap<String, Object> map3 = new HashMap<>();
        map3.put("ItemImage", R.drawable.ic_wechat_moment);
        map3.put("ItemText", "朋友圈");
        listItems.add(map3);
        // The two in-app targets are added only when the inherited user's IsAllowCircleSource
        // string parses as true (case-insensitive) or its user type equals 3.
        if (Boolean.parseBoolean(user.getIsAllowCircleSource()) || user.getUserType() == 3) {
            map3 = new HashMap<>();
            map3.put("ItemImage", R.drawable.ic_share_friend);
            map3.put("ItemText", "咚咚好友");
            listItems.add(map3);

            map3 = new HashMap<>();
            map3.put("ItemImage", R.drawable.ic_share_dongdong_circle);
            map3.put("ItemText", "咚咚圈");
            listItems.add(map3);
        }
        // Binds ItemImage to imgv_icon and ItemText to tv_itemtext by array position.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.listitem_share, new String[]{"ItemImage", "ItemText"}, new int[]{R.id.imgv_icon, R.id.tv_itemtext});
        gv_share.setAdapter(simpleAdapter);
        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch compares label text, so a label renamed in the list above must also be
                // renamed in these branches.
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                if (item.get("ItemText").equals("新浪微博")) {
                    LogUtil.log("新浪微博分享", "新浪微博分享");
                    // The Weibo message always carries text and a webpage, and carries an image
                    // only when the listing has an image URL.
                    sendMultiMessage(true, hasImage, true, false, false, false);

                } else if (item.get("ItemText").equals("微信")) {
                    LogUtil.log("微信分享", "微信分享");
                    // Without WeChat installed, a toast is shown and the screen stays open.
                    if (!api.isWXAppInstalled()) {
                        ToastUtil.showToast(ShareHouseActivity.this, "请先安装微信客户端");
                    } else {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = ShareUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        // A chat share leaves the title empty and puts the text in the
                        // description, while the moments branch fills both.
                        msg.title = "";
                        msg.description = ShareContent;

                        byte[] thumbArray = null;
                        // Falls back to the launcher icon encoded as PNG; PNG is lossless, so the
                        // quality argument of 100 has no effect.
                        if (hasImage && imageArray != null && imageArray.length > 0) {
                            thumbArray = imageArray;
                        } else {
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                            ByteArrayOutputStream thumbstream = new ByteArrayOutputStream();
                            thumb.compress(Bitmap.CompressFormat.PNG, 100, thumbstream);
                            thumbArray = thumbstream.toByteArray();
                            try {
                                thumbstream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        msg.thumbData = thumbArray;

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The timestamp prefix gives each request its own transaction tag.
                        req.transaction = "webpage" + System.currentTimeMillis();
                        req.message = msg;
                        // 分享到微信会话
                        req.scene = 0;
                        api.sendReq(req);
                        // The screen closes right after sending and does not wait for WeChat's
                        // result.
                        finish();
                    }
                } else if (item.get("ItemText").equals("朋友圈")) {
                    LogUtil.log("朋友圈分享", "朋友圈分享");
                    if (!api.isWXAppInstalled()) {
                        ToastUtil.showToast(ShareHouseActivity.this, "请先安装微信客户端");
                    } else {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = ShareUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        // The moments branch puts the share text in the title as well as the
                        // description.
                        msg.title = ShareContent;
                        msg.description = ShareContent;

                        byte[] thumbArray = null;
                        if (hasImage && imageArray != null && imageArray.length > 0) {
                            thumbArray = imageArray;
                        } else {
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                            ByteArrayOutputStream thumbstream = new ByteArrayOutputStream();
                            thumb.compress(Bitmap.CompressFormat.PNG, 100, thumbstream);
                            thumbArray = thumbstream.toByteArray();
                            try {
                                thumbstream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        msg.thumbData = thumbArray;

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "webpage" + System.currentTimeMillis();
                        req.message = msg;
                        // 分享到朋友圈
                        req.scene = 1;
                        api.sendReq(req);
                        finish();
                    }
                } else if (item.get("ItemText").equals("咚咚好友")) {
                    // In-app sharing is handed to ToastUtil with the listing id, then the screen
                    // closes.
                    ToastUtil.shareToFriend(ShareHouseActivity.this, SourceId);

                    finish();
                } else if (item.get("ItemText").equals("咚咚圈")) {
                    // The circle share also gets the raw listing JSON.
                    ToastUtil.shareToCircle(ShareHouseActivity.this, SourceId, house_json);

                    finish();
                } else {
                    LogUtil.log("其他分享", "其他分享");
                }

            }
        });
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // The plain text part of the Weibo message is the composed ShareContent.
        textObject.text = ShareContent;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // Uses the downloaded bytes when present; otherwise the launcher icon bitmap is set.
        if (imageArray != null && imageArray.length > 0) {
            imageObject.imageData = imageArray;
        } else {
            imageObject.setImageObject(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        }
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID identifies each webpage object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = ShareUrl;

        // The webpage thumbnail is always the launcher icon, even when a listing image was
        // downloaded.
        mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

        // With an image URL, the text goes in the description and actionUrl is empty; without one,
        // actionUrl carries the share link and the description is empty.
        if (hasImage) {
            mediaObject.actionUrl = "";
            mediaObject.description = ShareContent;
        } else {
            mediaObject.actionUrl = ShareUrl;
            mediaObject.description = "";
        }
        // defaultText is ShareContent in both cases.
        mediaObject.defaultText = ShareContent;
        return mediaObject;
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    final void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
        // Only the text, image and webpage flags decide which parts are attached to the message.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }

        if (hasImage) {
            weiboMessage.imageObject = getImageObj();
        }

        if (hasWebpage) {
            weiboMessage.mediaObject = getWebpageObj();
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction tag.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // The app key, redirect URL and scope list let the SDK run authorization when it needs
        // one.
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Reads the stored token; an empty string is passed when none is stored.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                // The token from a completed authorization is stored so later shares read it back
                // here.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
            }

            @Override
            public void onCancel() {
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Results from the Weibo client arrive as a new intent; handleWeiboResponse passes them to
        // onResponse on this activity.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    // 接收微博客户端返回的分享结果
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Any other errCode shows no toast and leaves the screen open.
        switch (baseResp.errCode) {
            case 0:
                // 分享成功
                LogUtil.log("sinashare", "onOK");
                ToastUtil.showToast(this, "分享成功");
                finish();
                break;
            case 1:
                // 取消分享
                LogUtil.log("sinashare", "onCancel");
                ToastUtil.showToast(this, "分享取消");
                finish();
                break;
            case 2:
                // 分享失败
                LogUtil.log("sinashare", "onError");
                ToastUtil.showToast(this, "分享失败");
                finish();
                break;
        }
    }


    /**
     * 下载文件
     *
     * @param strUrl 文件地址
     */
    public byte[] loadImageFromUrl(String strUrl) {
        // Sends a GET request and returns the whole response body as bytes, or null on a non-200
        // status. Any exception is rethrown unchecked through sneakyThrow, and the connection
        // manager is shut down in every case.
        byte[] bitmapArray = null;
        HttpClient client = new DefaultHttpClient();
        try {
            LogUtil.log("下载文件Url", strUrl);
            HttpGet get = new HttpGet(strUrl);
            HttpResponse response = client.execute(get);
            int statusCode = response.getStatusLine().getStatusCode();
            // A non-200 status is logged and no image bytes are returned.
            if (statusCode != HttpStatus.SC_OK) {
                LogUtil.log("PicShow", "Request URL failed, error code =" + statusCode);
                return null;
            }
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                LogUtil.log("PicShow", "HttpEntity is null");
            }
            InputStream is = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                is = entity.getContent();
                // Copies the body in 1024-byte chunks; a 2500-byte body takes reads of 1024, 1024
                // and 452, then -1 ends the loop.
                byte[] buffer = new byte[1024];
                int readCount;
                while ((readCount = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, readCount);
                }
            } finally {
                // Both streams are closed even if reading fails; closing a ByteArrayOutputStream
                // has no effect, so toByteArray still returns the data afterwards.
                if (baos != null) {
                    baos.close();
                }
                if (is != null) {
                    is.close();
                }
            }
            bitmapArray = baos.toByteArray();
        } catch (Throwable e) {
            // 异常原样抛给调用方
            throw sneakyThrow(e);
        } finally {
            // Runs after success, after the early null return and after an exception.
            client.getConnectionManager().shutdown();
        }
        return bitmapArray;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
