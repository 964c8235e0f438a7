/*
 * Publishes a locally stored draft (a new post, a reply, or an article reply) from a background
 * task. It loads the draft and its image rows using the id carried by the launching Intent,
 * uploads the images one at a time, then fetches a token key and sends the text to the endpoint
 * chosen by the draft's type and comment id. Each image upload callback writes the returned URL
 * and size back into the image row and calls uploadSuccess, which either uploads the next image or
 * calls doPost. The fields post, image, imgData, img_index and the picture size carry state
 * between these callbacks, so the steps must run in that order. On success the draft and its
 * images are deleted and listeners are told by broadcast or EventBus; on failure the draft is kept
 * with status 1.
 */
package com.dortavel.service.circle.task;

import id.zelory.compressor.Compressor;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.ArticleApi;
import com.dortavel.api.CommentApi;
import com.dortavel.api.PhotoApi;
import com.dortavel.api.QuestionApi;
import com.dortavel.api.SystemApi;
import com.dortavel.net.StringObserver;
import com.dortavel.callback.exception.ApiException;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.dao.PostDao2;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.dao.helper.entity.PostImage;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.entity.ArticleReplySuccess;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonUploadImage;
import com.dortavel.entity.LoginTokenKeyEntity;
import com.dortavel.entity.circle.JsonCommentResult;
import com.dortavel.entity.circle.PostReplyQuestionSuccess;
import com.dortavel.entity.circle.RentEntity;
import com.dortavel.entity.circle.ReplyCommentQuestionSuccess;
import com.dortavel.entity.circle.SecondHandEntity;
import com.dortavel.entity.circle.SellEntity;
import com.dortavel.entity.circle.UploadImageEntity;
import com.dortavel.entity.circle.YeWenPostExInfo;
import com.dortavel.nimim.R;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.nimim.entity.MediaExtraInfo;
import com.dortavel.service.AppContext;
import com.dortavel.service.post.BasePostTask;
import com.dortavel.service.post.IPostService;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.ParamSigner;
import com.dortavel.utils.circle.MentionParser;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance handles the draft whose id it reads from its Intent; run starts the chain and every
 * later step continues from a network callback.
 */
public class PostComment extends BasePostTask {
    private static final String TAG = "PostComment";
    /**
     * Read from the "postId" extra; -1 means the extra was missing, and run then does nothing at
     * all.
     */
    private final int PostId;
    private PostEntity post;
    private PostImage image;//当前上传的图片
    private List<PostImage> imgData;//帖子的所有图片
    /**
     * Position in imgData of the image being uploaded; selectDatabase sets it to 0 and only
     * uploadSuccess increments it.
     */
    private int img_index;
    /**
     * Number of image rows found for the draft; 0 when the query gives null or an empty list,
     * which sends selectDatabase straight to doPost.
     */
    private int uploadimg_count;
    /**
     * Width and height of the last compressed file, measured after compression so they describe
     * what was uploaded; opImgData appends them to the URL as "url|width|height".
     */
    private int PicWidth;
    private int PicHeight;


    /**
     * The only input taken from the Intent is the post id; everything else is loaded from the
     * database when run executes.
     */
    public PostComment(IPostService context, Intent intent) {
        super(context, intent);
        PostId = intent.getIntExtra("postId", -1);

    }

    /**
     * Builds the Intent this class's constructor reads, so the "postId" key must stay the same in
     * both places.
     */
    public static Intent getIntent(int postId) {
        Intent intent = new Intent();
        intent.putExtra("postId", postId);
        return intent;
    }

    @Override
    public void run() {
        // The -1 sentinel from the constructor stops the task before any toast or database access.
        if (PostId != -1) {
            toast("正在发布", Toast.LENGTH_SHORT);
            selectDatabase();
        }
    }

    private void selectDatabase() {

        // A missing draft ends the task without any notification; postFail cannot be used here
        // because it reads fields of post.
        post = new PostDao2().queryPost(PostId);
        if (post == null) {
            return;
        }
        ImageDao imageDao = new ImageDao();
        // Images are keyed by the draft's notification id, not by PostId; DelDataBase and
        // CancelNotifica use the same key.
        imgData = imageDao.getImagesByPostId(post.getNotificationId());
        img_index = 0;
        if (imgData != null && imgData.size() > 0)
            uploadimg_count = imgData.size();
        else
            uploadimg_count = 0;
        // With no images the upload stage is skipped; otherwise UploadImg starts at index 0 and
        // the chain reaches doPost through uploadSuccess.
        if (uploadimg_count > 0) {
            UploadImg();
        } else {
            doPost();
        }
    }

    /**
     * Handles one image per call. The next call comes either from an upload callback via opImgData
     * or opArticleImgData and then uploadSuccess, or directly from uploadSuccess when the image is
     * already uploaded.
     */
    private void UploadImg() {
        if (uploadimg_count > 0 && img_index <= uploadimg_count) {
            // The progress text uses a 1-based position: with img_index 0 and three images it
            // reads "正在发送 1/3 图片".
            sendNotification(1, post.getNotificationId(), "正在发送 " + (img_index + 1) + "/" + uploadimg_count + " 图片", "信息正在发送中", "正在发送 " + (img_index + 1) + "/" + uploadimg_count + " 图片");
            image = imgData.get(img_index);
            if (image != null) {
                String imageData = null;
                // A row that already has ImageData is not sent again. opImgData stores that value
                // after a successful upload, and postFail keeps the rows, so a retried draft
                // resumes after its uploaded images.
                if (image.getImageData() == null || image.getImageData().length() <= 0) {
                    // 压缩尺寸和质量取决于网络类型
                    int netType = NetworkUtils.getNetworkType(getContext());
                    // The default height of 1200 is used only on the slow branch. Fast networks
                    // get a 1200x2000 limit at quality 70; no network, 2G and 3G get a 700x1200
                    // limit at quality 50.
                    int height = 1200;
                    int wth;
                    int quality;
                    if (netType != NetworkUtils.TYPE_NONE && netType != NetworkUtils.TYPE_2G && netType != NetworkUtils.TYPE_3G) {
                        quality = 70;
                        wth = 1200;
                        height = 2000;
                    } else {
                        wth = 700;
                        quality = 50;
                    }
                    // Compression and measurement happen only when the row has a non-empty local
                    // path.
                    if (!image.getLocalPath().isEmpty()) {
                        try {
                            // Compresses to WEBP in the app's cache image folder. The compressed
                            // file, not the original, is Base64-encoded and measured, so the
                            // uploaded data and the recorded size match.
                            File comFile = new Compressor(getContext()).setMaxWidth(wth).setMaxHeight(height).setQuality(quality).setCompressFormat(Bitmap.CompressFormat.WEBP)
                                    .setDestinationDirectoryPath(FileUtils.getStoragePath(getContext()) + "/dongdong/cache/image/").compressToFile(new File(image.getLocalPath()));
                            imageData = BitmapUtils.bitmapToBase64(comFile.getPath());
                            MediaExtraInfo m = MediaInfoUtils.getMediaInfo(getContext().getApplicationContext(), comFile.getPath());
                            PicWidth = m.getWidth();
                            PicHeight = m.getHeight();
                        } catch (IOException e) {
                            e.printStackTrace();
                            postFail("发帖失败，第 " + (img_index + 1) + " 张图片对象丢失!");
                            return;
                        }
                    }

                    // This URL-encoded map is passed only to the type 10 article upload; the other
                    // two uploads receive the raw Base64 string.
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    try {
                        map.put("ImageData", URLEncoder.encode(imageData,
                                "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Types 7, 8 and 9 upload through QuestionApi, type 10 through PhotoApi with
                    // articleCommentListener, and every other type through CommentApi.postImage.
                    if (post.getType() == 7 || post.getType() == 8 || post.getType() == 9) {
                        QuestionApi.uploadImageData(imageData, new StringObserver() {
                            @Override
                            public void onNext(String s) {
                                // When LifecycleUtils reports the service as detached, the
                                // callback returns without touching the draft or the
                                // notifications.
                                if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                                opImgData(s);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                                // 413 图片过大
                                if (e instanceof ApiException && ((ApiException) e).getCode() == 413) {
                                    postFail("上传图片过大,发帖失败");
                                } else {
                                    upLoadFeedBack("发贴失败:" + e.toString());
                                    postFail("发贴失败");
                                }
                            }
                        });
                    } else if (post.getType() == 10) {
                        PhotoApi.uploadArticleCommentImage(map, articleCommentListener);
                    } else {
                        CommentApi.postImage(imageData, new StringObserver() {
                            @Override
                            public void onNext(String s) {
                                if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                                opImgData(s);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                                // 413 图片过大
                                if (e instanceof ApiException && ((ApiException) e).getCode() == 413) {
                                    postFail("上传图片过大,发帖失败");
                                } else {
                                    upLoadFeedBack("发贴失败:" + e.toString());
                                    postFail("发贴失败");
                                }
                            }
                        });
                    }

                } else {
                    uploadSuccess();
                }
            }
        } else {
            // Reached when no images were counted or the index is beyond the count. Tips 0 shows a
            // notification that does not auto-cancel before posting.
            sendNotification(0, post.getNotificationId(), "帖子正在发送中", "帖子正在发送中", "发帖中");
            doPost();
        }
    }

    /**
     * The null check lets postFail run safely. Image rows are loaded again so mergeContent sees
     * the ImageData that opImgData wrote during the upload stage.
     */
    private void doPost() {
        if (post == null) {
            postFail("发送失败");
            return;
        }
        ImageDao imageDao = new ImageDao();
        imgData = imageDao.getImagesByPostId(post.getNotificationId());
        String content = mergeContent(post.getContent());

        // The merged content includes the image markup, so a draft with no text but one uploaded
        // image still passes this check. Type 7 may also be empty.
        if (content.length() <= 0 && post.getType() != 7) {
            sendNotification(2, post.getNotificationId(), "帖子正在发送失败", "帖子正在发送失败", "发帖失败");
            postFail("发贴失败");
            return;
        }

        //获取key
        SystemApi.getOperateTokenKey(new StringObserver() {
            @Override
            public void onNext(String s) {
                if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                JsonResponse jsonResponse = new Gson().fromJson(s, new TypeToken<JsonResponse<LoginTokenKeyEntity, String>>() {
                }.getType());
                // A status other than 200 or missing Data fails the post with the key-failure
                // message before any content is sent.
                if (jsonResponse.StatsCode == 200) {
                    LoginTokenKeyEntity keyEntity = (LoginTokenKeyEntity) jsonResponse.Data;
                    if (keyEntity != null) {
                        String encryptKey = ParamSigner.encryptParams(keyEntity.Time, keyEntity.LongNumber, keyEntity.EncryptKey, keyEntity.CombineType, keyEntity.PublicKey);
                        // A positive comment id means a reply to an existing comment: type 10
                        // replies go to ArticleApi.replyArticle and all other types to
                        // CommentApi.commentReply. Otherwise a new post is sent, routed by type.
                        if (post.getCommentId() > 0) {
                            if (post.getType() == 10) {
                                ArticleApi.replyArticle(post.getCommentId(), post.getProjectId(), content, encryptKey, keyEntity.LongNumber, new StringObserver() {
                                    @Override
                                    public void onNext(String s) {
                                        opArticleReply(s);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        postFail("发贴失败");
                                    }
                                });
                            } else {
                                post.getQuoteContent();
                                try {
                                    // Content and quote text are URL-encoded as UTF-8. Image is
                                    // empty because images already sit in the content as markup.
                                    // Mention ids are extracted from the merged content.
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("CommentId", post.getCommentId());
                                    map.put("ProjectId", post.getProjectId());
                                    map.put("Content",
                                            URLEncoder.encode(content, "utf-8"));
                                    map.put("Image", "");
                                    map.put("QuoteUserId", post.getQuoteUserId());
                                    map.put("QuoteUserName", post.getQuoteUserName());
                                    map.put("QuoteWriteTime", post.getQuoteWriteTime());
                                    map.put("QuoteContent", URLEncoder.encode(post.getQuoteContent(), "utf-8"));
                                    map.put("AtUserIds", MentionParser.extractMentionIds(content));
                                    map.put("EncryptKey", encryptKey);
                                    map.put("LongNumber", keyEntity.LongNumber);
                                    CommentApi.commentReply(map, new StringObserver() {
                                        @Override
                                        public void onNext(String s) {
                                            if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                                            opReply(s);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            upLoadFeedBack("发贴失败:"
                                                    + e.toString());
                                            if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                                            postFail("发贴失败");
                                        }
                                    });
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Base map shared by all new-post types; each branch below adds or
                            // removes keys. Detail is URL-encoded but Subject is sent as stored.
                            // DynamicId is added only when positive, and TagIds only when
                            // non-empty, after MentionParser.filterNumericIds.
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            try {
                                map.put("ProjectId", post.getProjectId());
                                map.put("Subject", post.getSubject());
                                map.put("Detail", URLEncoder.encode(content, "utf-8"));
                                map.put("Image", "");
                                // 添加@用户id
                                map.put("AtUserIds", MentionParser.extractMentionIds(content));
                                if (post.getDynamicId() > 0) {
                                    map.put("DynamicId", post.getDynamicId());
                                }
                                if (!TextUtils.isEmpty(post.getTagIds())) {
                                    map.put("TagIds", MentionParser.filterNumericIds(post.getTagIds()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Type 7 drops Image and takes coordinates and the invite user from
                            // the draft's extra-info JSON, while the location name comes from the
                            // post itself. Types other than 7, 0, 1, 2, 3, 8 and 9 match no
                            // branch, so no request is sent for them.
                            if (post.getType() == 7) {

                                YeWenPostExInfo yeWenExInfo = YeWenPostExInfo.createFromJsonString(post.getExtraInfo());
                                map.remove("Image");
                                map.put("Lng", yeWenExInfo.Lng);
                                map.put("Lat", yeWenExInfo.Lat);
                                map.put("LocationName", post.getLocationName());
                                map.put("InviteUserId", yeWenExInfo.InviteUserId);
                                map.put("EncryptKey", encryptKey);
                                map.put("LongNumber", keyEntity.LongNumber);
                                QuestionApi.postQuestion(map, new StringObserver() {
                                    @Override
                                    public void onNext(String s) {
                                        if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                                        opYeWen(s);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        upLoadFeedBack("发贴失败:" + e.toString());
                                        postFail("发贴失败");
                                    }
                                });
                            } else if (post.getType() == 0) {
                                // For type 0 the draft's id is sent as CommunityType, together
                                // with the signed key.
                                map.put("CommunityType", post.getId());
                                map.put("EncryptKey", encryptKey);
                                map.put("LongNumber", keyEntity.LongNumber);
                                CommentApi.commentPost(map, new StringObserver() {
                                    @Override
                                    public void onNext(String s) {
                                        if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                                        opPost(s);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                                        upLoadFeedBack("发贴失败:" + e.toString());
                                        postFail("发贴失败");
                                    }
                                });
                            } else if (post.getType() == 1) {
                                // Types 1, 2, 3, 8 and 9 need extra info. When it is null or empty
                                // they show a failure notification and fail before any request is
                                // made.
                                if (post.getExtraInfo() == null || post.getExtraInfo().length() == 0) {
                                    sendNotification(2, post.getNotificationId(), "帖子正在发送失败", "帖子正在发送失败", "发帖失败");
                                    postFail("发贴失败");
                                    return;
                                }
                                Gson g = new Gson();
                                Type RentEntity = new TypeToken<RentEntity>() {
                                }.getType();
                                // The rent details are stored as JSON in the extra info and parsed
                                // with Gson into RentEntity; each field is copied to its request
                                // key one by one.
                                RentEntity rentdata = g.fromJson(post.getExtraInfo(), RentEntity);

                                map.put("RentType", rentdata.rentType);
                                map.put("Rentway", rentdata.rentway);
                                map.put("Publisher", rentdata.publisher);
                                map.put("AreaId", rentdata.areaId);
                                map.put("RentAddress", rentdata.rentAddress);
                                map.put("AddProjectId", rentdata.addProjectId);
                                map.put("ProjectName", rentdata.projectName);
                                map.put("HouseType", rentdata.houseType);
                                map.put("HouseArea", rentdata.houseArea);
                                map.put("Price", rentdata.price);
                                map.put("CashPledge", rentdata.cashPledge);
                                map.put("RentContact", rentdata.rentcontact);
                                map.put("RentPhone", rentdata.rentphone);
                                CommentApi.addSecondhandRentSubject(map, new StringObserver() {
                                    @Override
                                    public void onNext(String s) {
                                        opPost(s);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        upLoadFeedBack("发贴失败:" + e.toString());
                                        postFail("发贴失败");
                                    }
                                });

                            } else if (post.getType() == 2) {
                                if (post.getExtraInfo() == null || post.getExtraInfo().length() == 0) {
                                    sendNotification(2, post.getNotificationId(), "帖子正在发送失败", "帖子正在发送失败", "发帖失败");
                                    postFail("发贴失败");
                                    return;
                                }
                                Gson g = new Gson();
                                Type SellEntity = new TypeToken<SellEntity>() {
                                }.getType();
                                // Same pattern as the rent branch, parsed as SellEntity, with
                                // floor, total floor and direction added.
                                SellEntity selldata = g.fromJson(post.getExtraInfo(), SellEntity);

                                map.put("SellType", selldata.sellType);
                                map.put("Publisher", selldata.publisher);
                                map.put("AreaId", selldata.areaId);
                                map.put("SellAddress", selldata.sellAddress);
                                map.put("AddProjectId", selldata.addProjectId);
                                map.put("ProjectName", selldata.projectName);
                                map.put("HouseType", selldata.houseType);
                                map.put("HouseArea", selldata.houseArea);
                                map.put("Price", selldata.price);
                                map.put("Totalfloor", selldata.totalfloor);
                                map.put("Floor", selldata.floor);
                                map.put("Direction", selldata.direction);
                                map.put("SellContact", selldata.sellcontact);
                                map.put("SellPhone", selldata.sellphone);
                                CommentApi.addSecondhandSellSubject(map, new StringObserver() {
                                    @Override
                                    public void onNext(String s) {
                                        opPost(s);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        upLoadFeedBack("发贴失败:" + e.toString());
                                        postFail("发贴失败");
                                    }
                                });
                            } else if (post.getType() == 3) {
                                if (post.getExtraInfo() == null || post.getExtraInfo().length() == 0) {
                                    sendNotification(2, post.getNotificationId(), "帖子正在发送失败", "帖子正在发送失败", "发帖失败");
                                    postFail("发贴失败");
                                    return;
                                }
                                Gson g = new Gson();
                                Type SecondHandEntity = new TypeToken<SecondHandEntity>() {
                                }.getType();
                                // Second-hand details come from the extra-info JSON, and the
                                // draft's id is sent as CommunityType, as in type 0.
                                SecondHandEntity secondHandEntity = g.fromJson(post.getExtraInfo(), SecondHandEntity);

                                map.put("Price", secondHandEntity.Price);
                                map.put("PhoneNumber", secondHandEntity.PhoneNumber);
                                map.put("AreaId", secondHandEntity.AreaId);
                                map.put("TradeType", secondHandEntity.TradeType);
                                map.put("Source", secondHandEntity.Source);
                                map.put("TradeWay", secondHandEntity.TradeWay);
                                map.put("CommunityType", post.getId());
                                CommentApi.addSecondhandSubject(map, new StringObserver() {
                                    @Override
                                    public void onNext(String s) {
                                        opPost(s);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        upLoadFeedBack("发贴失败:" + e.toString());
                                        postFail("发贴失败");
                                    }
                                });
                            } else if (post.getType() == 8) {
                                if (post.getExtraInfo() == null || post.getExtraInfo().length() == 0) {
                                    sendNotification(2, post.getNotificationId(), "帖子正在发送失败", "帖子正在发送失败", "发帖失败");
                                    postFail("发贴失败");
                                    return;
                                }
                                // For type 8 the extra info holds the question id as a decimal
                                // integer; a non-numeric value makes parseInt throw
                                // NumberFormatException inside this callback. Subject and Image
                                // are removed before sending.
                                int questionId = Integer.parseInt(post.getExtraInfo());
                                map.remove("Subject");
                                map.remove("Image");
                                map.put("QuestionId", questionId);
                                map.put("EncryptKey", encryptKey);
                                map.put("LongNumber", keyEntity.LongNumber);
                                QuestionApi.replyQuestion(map, new StringObserver() {
                                    @Override
                                    public void onNext(String s) {
                                        if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                                        opReplyQuestion(s);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                                        upLoadFeedBack("发贴失败:" + e.toString());
                                        postFail("发贴失败");
                                    }
                                });

                            } else if (post.getType() == 9) {
                                if (post.getExtraInfo() == null || post.getExtraInfo().length() == 0) {
                                    sendNotification(2, post.getNotificationId(), "帖子正在发送失败", "帖子正在发送失败", "发帖失败");
                                    postFail("发贴失败");
                                    return;
                                }
                                // For type 9 the extra info holds the reply id, parsed the same
                                // way as the question id of type 8.
                                int replyId = Integer.parseInt(post.getExtraInfo());

                                map.remove("Subject");
                                map.remove("Image");
                                map.put("ReplyId", replyId);
                                QuestionApi.replyCommentQuestion(map, new StringObserver() {
                                    @Override
                                    public void onNext(String s) {
                                        if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                                        opReplyCommentQuestion(s);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                                        upLoadFeedBack("发贴失败:" + e.toString());
                                        postFail("发贴失败");
                                    }
                                });
                            }
                        }
                    } else {
                        postFail("获取密钥失败，发贴失败");
                    }
                } else {
                    postFail("获取密钥失败，发贴失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
                postFail("获取密钥失败，发贴失败");
            }
        });

    }

    //合并
    private String mergeContent(String content) {
        if (content == null)
            content = "";
        for (int i = 0; i < imgData.size(); i++) {
            if (imgData.get(i).getImageData() == null
                    || imgData.get(i).getImageData().length() == 0)
                continue;
            String[] imgInfo = imgData.get(i).getImageData().split("\\|");
            if (imgInfo.length == 3) {
                if (TextUtils.isEmpty(imgData.get(i).getAlt()))
                    content += String.format("[br][br][img=%s,%s]%s[/img]",
                            imgInfo[1], imgInfo[2], imgInfo[0]);
                else
                    content += String.format("[br][br][img=%s,%s alt=%s]%s[/img]",
                            imgInfo[1], imgInfo[2], StringUtils.escapeHtml(imgData.get(i).getAlt()), imgInfo[0]);
            }
        }
        return content;
    }

    //推送
    private void sendNotification(int tips, int id, String tag, String topic,
                                  String body) {
        NotificationCompat.Builder mBuilder;
        // From Android 8.0, the builder must be given a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8.0以上的系统需指定消息通道
            mBuilder = new NotificationCompat.Builder(getContext(), "channel_id");
        } else {
            mBuilder = new NotificationCompat.Builder(getContext());
        }
        mBuilder.setSmallIcon(R.drawable.ic_launcher);

        switch (tips) {
            case 0:
                mBuilder.setTicker(tag);
                mBuilder.setAutoCancel(false);
                Intent i = new Intent(getContext(), HomeActivity.class);
                // Request code 0 with FLAG_CANCEL_CURRENT makes each new PendingIntent replace the
                // one from the previous notification.
                PendingIntent call = PendingIntent.getActivity(getContext(), 0, i,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentTitle(topic);
                mBuilder.setContentText(body);
                mBuilder.setContentIntent(call);
                break;
            case 1:
                mBuilder.setAutoCancel(true);
                Intent i1 = new Intent(getContext(), HomeActivity.class);
                PendingIntent call1 = PendingIntent.getActivity(getContext(), 0, i1,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentTitle("");
                mBuilder.setContentText(body);
                mBuilder.setContentIntent(call1);
                break;
            case 2:
                mBuilder.setTicker(tag);
                mBuilder.setAutoCancel(true);
                Intent i2 = new Intent(getContext(), HomeActivity.class);
                PendingIntent call2 = PendingIntent.getActivity(getContext(), 0, i2,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentTitle(topic);
                mBuilder.setContentText(body);
                mBuilder.setContentIntent(call2);
                break;
            case 3:
                mBuilder.setAutoCancel(true);
                Intent i3 = new Intent(getContext(), HomeActivity.class);
                PendingIntent call3 = PendingIntent.getActivity(getContext(), 0, i3,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentTitle("");
                mBuilder.setContentText(body);
                mBuilder.setContentIntent(call3);
                break;
            default:
                return;
        }
        Notification notification = mBuilder.build();
        // The same 1989 offset is added in removeNotification, so both methods target the same
        // notification for a given draft.
        sendNotification(id + 1989, notification, 0);
    }

    private void removeNotification(int id) {
        // Uses the same offset as sendNotification; the 4000 argument is passed through to the
        // inherited cancelNotification.
        cancelNotification(id + 1989, 4000);
    }

    /**
     * Sends the error text with the device manufacturer and build fingerprint; requestListener
     * ignores the reply, so logging never changes the post flow.
     */
    private void upLoadFeedBack(String error) {
        SystemApi.errorLog(error, Build.MANUFACTURER, Build.FINGERPRINT, requestListener);
    }

    /**
     * 图片上传成功
     */
    private void uploadSuccess() {
        // After the last image the index equals the count and posting starts; with three images,
        // the third success makes img_index 3 and calls doPost.
        img_index++;
        if (img_index == uploadimg_count) {
            doPost();
        } else {
            UploadImg();
        }
    }

    /**
     * 发贴失败
     *
     * @param msg 失败原因
     */
    private void postFail(String msg) {
        // Requires post to be non-null. The wording depends on whether the draft has a positive
        // id. The result notification is then cancelled, status 1 is stored so the draft and its
        // images stay in the database, and an "action_post_comment_fail" broadcast is sent.
        toast(msg, Toast.LENGTH_SHORT);
        if (post.getId() > 0) {
            sendNotification(2, post.getNotificationId(), "帖子正在发送中",
                    "回复失败", "发帖回复失败,已存为草稿");
        } else {
            sendNotification(2, post.getNotificationId(), "帖子正在发送中",
                    "帖子正在发送中", "发帖失败,已存为草稿");
        }
        CancelNotifica();
        post.setStatus(1);
        new PostDao2().updatePost(post);
        Intent intent = new Intent();
        intent.setAction("action_post_comment_fail");
        getContext().sendBroadcast(intent);
    }

    private void CancelNotifica() {
        removeNotification(post.getNotificationId());
    }

    /**
     * 处理图片上传的数据
     */
    private void opImgData(String data) {
        // A status other than 200 fails the post. Otherwise the returned URL is stored with the
        // measured size in the pipe-separated form mergeContent reads, and saved to the row before
        // moving on.
        Gson gson = new Gson();
        Type UploadImageEntity = new TypeToken<UploadImageEntity>() {
        }.getType();
        UploadImageEntity uploadimg = gson.fromJson(data, UploadImageEntity);
        if (uploadimg.StatsCode != 200) {
            postFail("上传图片失败！");
        } else {
            String data2 = uploadimg.Data + "|" + PicWidth + "|" + PicHeight;
            image.setImageData(data2);
            ImageDao imageDao = new ImageDao();
            imageDao.updateImage(image);
            uploadSuccess();
        }
    }

    /**
     * 处理文章图片上传的数据
     */
    private void opArticleImgData(String data) {
        // Article uploads return a JsonResponse wrapping JsonUploadImage, so the URL comes from
        // Data.getUrl() but is stored in the same "url|width|height" form.
        Gson gson = new Gson();
        Type JsonResponse = new TypeToken<JsonResponse<JsonUploadImage, Object>>() {
        }.getType();
        JsonResponse<JsonUploadImage, Object> response = gson.fromJson(data, JsonResponse);
        if (response.StatsCode != 200) {
            postFail("上传图片失败！");
        } else {
            String data2 = response.Data.getUrl() + "|" + PicWidth + "|" + PicHeight;
            image.setImageData(data2);
            ImageDao imageDao = new ImageDao();
            imageDao.updateImage(image);
            uploadSuccess();
        }
    }

    /**
     * 处理发帖数据
     */
    private void opPost(String data) {
        // On 200 the server's message is shown before postSuccess. Other codes are turned into a
        // failure text by MentionParser.getErrorMessage from the code and message.
        Gson gson = new Gson();
        Type JsonResponse = new TypeToken<JsonResponse<JsonCommentResult, Object>>() {
        }.getType();
        JsonResponse<JsonCommentResult, Object> response = gson.fromJson(data, JsonResponse);

        if (response.StatsCode == 200) {
            toast(response.Message, Toast.LENGTH_SHORT);
            postSuccess();
        } else {
            postFail(MentionParser.getErrorMessage(response.StatsCode, response.Message));
        }
    }

    /**
     * 发问
     */
    private void opYeWen(String data) {
        // Success leads to postYeWenSuccess; any other status fails with the server message as it
        // is.
        Gson gson = new Gson();
        Type JsonResponse = new TypeToken<JsonResponse<JsonCommentResult, Object>>() {
        }.getType();
        JsonResponse<JsonCommentResult, Object> response = gson.fromJson(data, JsonResponse);
        if (response.StatsCode == 200) {
            postYeWenSuccess();

        } else {
            postFail(response.Message);
        }
    }

    /**
     * 处理回复问答
     */
    private void opReplyQuestion(String data) {
        // The new reply's id is read from Data and passed on to the success event.
        Gson gson = new Gson();
        Type JsonResponse = new TypeToken<JsonResponse<JsonCommentResult, Object>>() {
        }.getType();
        JsonResponse<JsonCommentResult, Object> response = gson.fromJson(data, JsonResponse);
        if (response.StatsCode == 200) {
            postReplyQuestionSuccess(response.Data.ReplyId);
        } else {
            postFail(response.Message);
        }
    }

    /**
     * 处理回复问答的评论
     */
    private void opReplyCommentQuestion(String data) {
        // Success posts a ReplyCommentQuestionSuccess event; any other status fails with the
        // server message.
        Gson gson = new Gson();
        Type JsonResponse = new TypeToken<JsonResponse<JsonCommentResult, Object>>() {
        }.getType();
        JsonResponse<JsonCommentResult, Object> response = gson.fromJson(data, JsonResponse);
        if (response.StatsCode == 200) {
            postReplyCommentQuestionSuccess();
        } else {
            postFail(response.Message);
        }
    }

    /**
     * 发问成功
     */
    private void postYeWenSuccess() {
        // Deletes the draft and broadcasts "action_yewen_post" between showing the success
        // notification and cancelling it.
        Toast.makeText(AppContext.getAppContext(), "发布成功，审核通过后显示", Toast.LENGTH_LONG).show();
        sendNotification(2, post.getNotificationId(), "发送成功", "发送成功",
                "发送成功");
        DelDataBase();
        Intent intent = new Intent();
        intent.setAction("action_yewen_post");
        getContext().sendBroadcast(intent);
        CancelNotifica();
    }

    /**
     * 回复发送成功
     *
     * @param replyId 回复id
     */
    private void postReplyQuestionSuccess(int replyId) {
        // Subscribers receive the new reply id through EventBus, and then the stored draft is
        // removed.
        Toast.makeText(AppContext.getAppContext(), "发布成功，审核通过后显示", Toast.LENGTH_LONG).show();
        sendNotification(2, post.getNotificationId(), "发送成功", "发送成功",
                "发送成功");
        EventBus.getDefault().post(new PostReplyQuestionSuccess(replyId));
        CancelNotifica();
        DelDataBase();
    }

    /**
     * 回复评论发送成功
     */
    private void postReplyCommentQuestionSuccess() {
        // The event posted here carries no data, unlike the question-reply success.
        Toast.makeText(AppContext.getAppContext(), "发布成功，审核通过后显示", Toast.LENGTH_LONG).show();
        sendNotification(2, post.getNotificationId(), "发送成功", "发送成功",
                "发送成功");
        EventBus.getDefault().post(new ReplyCommentQuestionSuccess());
        CancelNotifica();
        DelDataBase();

    }

    /**
     * 发贴成功
     */
    private void postSuccess() {
        // Sends two broadcasts, "action_refresh_comment" and "action_refresh_list", after deleting
        // the draft so receivers do not find it still stored.
        Toast.makeText(AppContext.getAppContext(), "发布成功，审核通过后显示", Toast.LENGTH_LONG).show();
        sendNotification(2, post.getNotificationId(), "发送成功", "发送成功",
                "发送成功");
        DelDataBase();
        Intent intent = new Intent();
        intent.setAction("action_refresh_comment");
        getContext().sendBroadcast(intent);
        Intent intent2 = new Intent();
        intent2.setAction("action_refresh_list");
        getContext().sendBroadcast(intent2);
        CancelNotifica();
    }

    /**
     * Uses the imgData loaded by doPost. Deletes the cache file of every row that has a CachePath,
     * then the image rows and the post row by notification id.
     */
    private void DelDataBase() {
        if (imgData.size() > 0) {
            //清除缓存文件
            for (int i = 0; i < imgData.size(); i++) {
                if (imgData.get(i).getCachePath() != null
                        && imgData.get(i).getCachePath().length() > 0) {
                    FileUtils.deleteFile(new File(imgData.get(i).getCachePath()), getContext());
                }
            }
        }
        ImageDao imgDao = new ImageDao();
        imgDao.deleteImages((long) post.getNotificationId());
        PostDao2 postDao = new PostDao2();
        postDao.deletePost(post.getNotificationId());
    }

    /**
     * 处理回复数据
     */
    private void opReply(String data) {
        // Used for comment replies; a status of 200 takes the same success path as a new post.
        Gson gson = new Gson();
        Type JsonResponse = new TypeToken<JsonResponse<JsonCommentResult, Object>>() {
        }.getType();
        JsonResponse<JsonCommentResult, Object> response = gson.fromJson(data, JsonResponse);
        if (response.StatsCode == 200) {
            postSuccess();
        } else {
            postFail(response.Message);
        }
    }

    /**
     * 文章评论图片上传回调
     */
    StringObserver articleCommentListener = new StringObserver() {
        @Override
        public void onNext(String s) {
            if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
            opArticleImgData(s);
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isServiceDetached(PostComment.this)) return;
            upLoadFeedBack("发贴失败:" + e.getMessage());
            postFail("发贴失败");
        }
    };

    /**
     * 处理文章回复数据
     */
    private void opArticleReply(String data) {
        // Failures go to postArticleReplyFail, which keeps the draft like postFail but sends no
        // failure broadcast.
        Gson gson = new Gson();
        Type JsonResponse = new TypeToken<JsonResponse<JsonCommentResult, Object>>() {
        }.getType();
        JsonResponse<JsonCommentResult, Object> response = gson.fromJson(data, JsonResponse);
        if (response.StatsCode == 200) {
            postArticleReplySuccess();
        } else {
            postArticleReplyFail(response.Message);
        }
    }

    /**
     * 文章回复发送成功
     */
    private void postArticleReplySuccess() {
        // Shows a short toast through the base task rather than a long one, then posts
        // ArticleReplySuccess and deletes the draft.
        toast("发布成功", Toast.LENGTH_SHORT);
        sendNotification(2, post.getNotificationId(), "发送成功", "发送成功",
                "发送成功");
        EventBus.getDefault().post(new ArticleReplySuccess());
        CancelNotifica();
        DelDataBase();
    }

    /**
     * 文章回复失败
     *
     * @param msg 失败原因
     */
    private void postArticleReplyFail(String msg) {
        // Same notifications as postFail, chosen by whether the draft has a positive id.
        toast(msg, Toast.LENGTH_SHORT);
        if (post.getId() > 0) {
            sendNotification(2, post.getNotificationId(), "帖子正在发送中",
                    "回复失败", "发帖回复失败,已存为草稿");
        } else {
            sendNotification(2, post.getNotificationId(), "帖子正在发送中",
                    "帖子正在发送中", "发帖失败,已存为草稿");
        }
        CancelNotifica();
        // Like postFail, this keeps the stored post and its images with status 1.
        post.setStatus(1);
        new PostDao2().updatePost(post);
    }

    /**
     * Receives the error-log replies from upLoadFeedBack; both callbacks are empty, so results and
     * failures of the logging call are dropped.
     */
    private StringObserver requestListener = new StringObserver() {
        @Override
        public void onNext(String s) {

        }

        @Override
        public void onError(Throwable e) {

        }
    };
}
