/*
 * Publishes one locally saved post, reply or question entry, identified by the intent's postId, to
 * the matching server endpoint, uploading any attached images first. run loads the post and its
 * images through PostDao and ImageDao, and UploadImg then uploads one image at a time, chained
 * through uploadSuccess, before doPost builds the request. The instance fields post, imgData,
 * image, img_index, uploadimg_count, PicWidth and PicHeight carry state across these asynchronous
 * callbacks, which is only consistent because a single upload is in flight at any moment. Each
 * response is parsed by an op* method that leads either to a success handler, which deletes the
 * draft, or to postFail, which keeps it with status 1.
 */
package com.dortavel.circle.task;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dortavel.api.PhotoApi;
import com.dortavel.api.ArticleReplyApi;
import com.dortavel.api.QuestionApi;
import com.dortavel.api.ErrorReporter;
import com.dortavel.api.CommentApi;
import com.dortavel.callback.RequestCallback;
import com.dortavel.network.exception.HttpStatusException;
import com.dortavel.circle.util.MentionParser;
import com.dortavel.circle.entity.JsonCommentResult;
import com.dortavel.circle.entity.PostReplyQuestionSuccess;
import com.dortavel.circle.entity.RentEntity;
import com.dortavel.circle.entity.ReplyCommentQuestionSuccess;
import com.dortavel.circle.entity.SecondHandEntity;
import com.dortavel.circle.entity.SellEntity;
import com.dortavel.circle.entity.UploadImageEntity;
import com.dortavel.circle.entity.YeWenPostExInfo;
import com.dortavel.common.util.ErrorPageUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.local.dao.PostDao;
import com.dortavel.dao.local.entity.ImageEntity;
import com.dortavel.dao.helper.entity.PostEntity;
import com.dortavel.util.ActivityUtils;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.entity.ArticleReplySuccess;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonUploadImage;
import com.dortavel.nimim.R;
import com.dortavel.service.post.BasePostTask;
import com.dortavel.service.post.IPostService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import dortavel.com.yituimageutil.ImageUtil;
import dortavel.com.yituimageutil.entity.ImageResult;

/**
 * 发布评论或新话题
 */
public class PostComment extends BasePostTask {
    private static final String TAG = "PostComment";
    /**
     * Read from the "postId" intent extra in the constructor; -1 means the extra was absent, and
     * run then does nothing at all.
     */
    private final int PostId;
    /**
     * Handles only image uploads for type 10 posts, whose response is parsed by opArticleImgData
     * rather than opImgData. Both callbacks do nothing once ActivityUtils reports this task as
     * destroyed.
     */
    RequestCallback articleCommentListener = new RequestCallback() {
        @Override
        public void onNext(String object) {
            if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                opArticleImgData(object);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                upLoadFeedBack("发贴失败:" + e.getMessage());
                postFail("发贴失败");
            }
        }
    };
    /**
     * Images of the current post, loaded in selectDatabase and reloaded in doPost so that
     * mergeContent sees upload results stored during the upload loop; DelDataBase also reads it to
     * delete local files.
     */
    private List<ImageEntity> imgData;
    private PostEntity post;
    /**
     * The image whose upload is in flight. opImgData and opArticleImgData write the server result
     * into this object, so it must not change until that response is handled.
     */
    private ImageEntity image;
    /**
     * uploadimg_count is the number of images of the post; img_index is the position of the image
     * being uploaded, starting at 0 and advanced only by uploadSuccess.
     */
    private int uploadimg_count, img_index;
    /**
     * Passed to ErrorReporter in upLoadFeedBack; both callbacks are empty, so the outcome of a
     * feedback report has no effect on posting.
     */
    private RequestCallback requestListener = new RequestCallback() {

        @Override
        public void onNext(String object) {
        }

        @Override
        public void onError(Throwable e) {
        }
    };
    /**
     * Scaled size of the most recently compressed image, set in UploadImg before its request and
     * appended to the upload result by opImgData or opArticleImgData.
     */
    private int PicWidth, PicHeight;

    public PostComment(IPostService mService, Intent intent) {
        super(mService, intent);
        PostId = intent.getIntExtra("postId", -1);
    }

    /**
     * Sets only the "postId" extra that the constructor reads; no component or action is set here.
     */
    public static Intent getIntent(int postId) {
        Intent intent = new Intent();
        intent.putExtra("postId", postId);
        return intent;
    }

    @Override
    public void run() {
        // Without a valid id there is no toast, no notification and no broadcast.
        if (PostId != -1) {
            toast("正在发布", 0);
            selectDatabase();
        }
    }

    /**
     * A post missing from PostDao ends the task silently. With images the upload loop runs first,
     * and doPost is reached only after the last image succeeds; with none, doPost runs at once.
     */
    private void selectDatabase() {
        post = new PostDao().queryById(PostId);
        if (post != null) {
            imgData = new ImageDao().queryByPostId(post.getId());
            img_index = 0;
            // A null list from ImageDao is treated like an empty one, giving a count of 0.
            if (imgData != null && imgData.size() > 0) {
                uploadimg_count = imgData.size();
            } else {
                uploadimg_count = 0;
            }
            if (uploadimg_count > 0) {
                UploadImg();
            } else {
                doPost();
            }
        }
    }

    /**
     * Uploads the image at img_index, then returns; the next step happens in a callback that calls
     * uploadSuccess, which either calls this method again for the next index or calls doPost.
     * Quality 70 and a 1200x2000 bound are the defaults before the network check.
     */
    private void UploadImg() {
        int quality = 70;
        int maxWidth = 1200;
        int maxHeight = 2000;
        if (uploadimg_count > 0 && img_index <= uploadimg_count) {
            // Progress uses notification style 1. For example, with img_index 0 and three images
            // the text reads "正在发送 1/3 图片".
            sendNotification(1, post.getId(), "正在发送 " + (img_index + 1) + "/" + uploadimg_count + " 图片", "信息正在发送中", "正在发送 " + (img_index + 1) + "/" + uploadimg_count + " 图片");

            image = imgData.get(img_index);

            if (image != null) {
                // An image that already holds an upload result, such as one stored before an
                // earlier failure left the post as a draft, is not sent again and counts as done.
                if ((image.getUploadResult() != null && image.getUploadResult().length() > 0)) {

                    uploadSuccess();

                } else {
                    int NetworkType = ErrorPageUtils.getNetworkType(getContext());
                    // 这几种网络类型下压缩得更小
                    if (NetworkType == 0 || NetworkType == 2 || NetworkType == 3) {
                        quality = 50;
                        maxWidth = 700;
                        maxHeight = 1200;
                    }

                    // base64 stays null when the image has no URL; otherwise it holds the
                    // compressed image as Base64 text from ImageUtil.
                    String base64 = null;
                    if (!image.getImageUrl().isEmpty()) {
                        ImageResult imageResult = ImageUtil.builder(getContext())
                                .maxWidth(maxWidth)
                                .maxHeight(maxHeight)
                                .scale(1f).quality(quality)
                                .build()
                                .toBase64(image.getImageUrl());

                        // Width and height are saved before the error check, so they always
                        // reflect the latest compression attempt.
                        base64 = (String) imageResult.imageData;
                        PicWidth = imageResult.scaleWidth;
                        PicHeight = imageResult.scaleHeigth;
                        // A compression error stops the loop here with postFail; no upload request
                        // is sent for this image.
                        if (!StringUtils.isEmpty(imageResult.error)) {
                            postFail("发帖失败，第 " + (img_index + 1) + " 张图片对象丢失!");
                            return;
                        }
                    }
                    // The URL-encoded map is used only by the type 10 upload; the other endpoints
                    // take the raw base64 string.
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    try {
                        map.put("ImageData", URLEncoder.encode(base64, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    int postType = post.getType();
                    // Types 7, 8 and 9 have their own upload endpoint. Their posts are also sent
                    // through QuestionApi in doPost.
                    if (postType == 7
                            || postType == 8
                            || postType == 9) {
                        // Success goes through opImgData, which stores the result and continues
                        // the loop.
                        QuestionApi.uploadImageData(base64, new RequestCallback() {
                            @Override
                            public void onNext(String object) {
                                if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                                    opImgData(object);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                                    // Every error leads to postFail. A 413 gets
                                    // the "too large" message and sends no feedback report.
                                    if (e instanceof HttpStatusException
                                            && ((HttpStatusException) e).getStatusCode() == 413) {
                                        postFail("上传图片过大,发帖失败");
                                    } else {
                                        upLoadFeedBack("发贴失败:" + e.toString());
                                        postFail("发贴失败");
                                    }
                                }
                            }
                        });
                    } else {
                        if (postType == 10) {
                            // Type 10 image uploads use the shared articleCommentListener, whose
                            // response shape differs from the other upload endpoints.
                            PhotoApi.uploadArticleCommentImage(map, articleCommentListener);
                        } else {
                            // Every type other than 7, 8, 9 and 10 uploads through
                            // CommentApi.postImage and is parsed by opImgData like the question
                            // uploads.
                            CommentApi.postImage(base64, new RequestCallback() {
                                @Override
                                public void onNext(String object) {
                                    if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                                        opImgData(object);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                                        if (e instanceof HttpStatusException
                                                && ((HttpStatusException) e).getStatusCode() == 413) {
                                            postFail("上传图片过大,发帖失败");
                                        } else {
                                            upLoadFeedBack("发贴失败:" + e.toString());
                                            postFail("发贴失败");
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } else {
            // Reached when uploadimg_count is not positive or img_index is past uploadimg_count;
            // it shows the ongoing style 0 notification and sends the post itself.
            sendNotification(0,post.getId(), "帖子正在发送中", "帖子正在发送中", "发帖中");
            doPost();
        }
    }

    /**
     * Sends the post text with all uploaded images inlined as tags. Posts with a commentId above 0
     * are replies, either article replies for type 10 or topic replies otherwise; all others are
     * new entries whose endpoint depends on the type.
     */
    private void doPost() {
        if (post == null) {
            postFail("发送失败");
            return;
        }

        // Reloading picks up upload results written to ImageDao during the loop, so mergeContent
        // can build image tags from them.
        imgData = new ImageDao().queryByPostId(post.getId());

        // Image tags are appended before the emptiness check, so a post with no text but at least
        // one uploaded image is not empty.
        String content = mergeContent(post.getContent());

        if (content.length() <= 0) {
            if (post.getType() == 7) {
                // 夜闻允许内容为空
            } else {
                sendNotification(2, post.getId(), "帖子正在发送失败", "帖子正在发送失败", "发帖失败");
                postFail("发贴失败");
                return;
            }
        }

        // A positive commentId marks a reply; in the new-post branch below, the same field is sent
        // as CommunityType for types 0 and 3.
        if (post.getCommentId() > 0) {
            if (post.getType() == 10) {
                // The article reply passes the merged content directly, without the URL encoding
                // used by the other requests.
                ArticleReplyApi.postReply(post.getCommentId(), post.getProjectId(), content, new RequestCallback() {
                    @Override
                    public void onNext(String object) {
                        opArticleReply(object);

                    }

                    @Override
                    public void onError(Throwable e) {
                        postFail("发贴失败");
                    }
                });
            } else {
                // 回复话题
                String quoteToUser = post.getQuoteContent();
                try {
                    // Content and QuoteContent are URL-encoded as UTF-8. Image is sent empty
                    // because uploaded images already travel inside Content as tags from
                    // mergeContent.
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("CommentId", post.getCommentId());
                    map.put("ProjectId", post.getProjectId());
                    map.put("Content", URLEncoder.encode(content, "utf-8"));
                    map.put("Image", "");
                    map.put("QuoteUserId", post.getQuoteUserId());
                    map.put("QuoteUserName", post.getQuoteUserName());
                    map.put("QuoteWriteTime", post.getQuoteWriteTime());
                    map.put("QuoteContent", URLEncoder.encode(post.getQuoteContent(), "utf-8"));
                    // The mention ids are parsed from the merged content, after image tags were
                    // appended.
                    map.put("AtUserIds", MentionParser.parseAtUserIds(content));// 匹配@用户id
                    CommentApi.commentReply(map, new RequestCallback() {
                        @Override
                        public void onNext(String object) {
                            if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                                opReply(object);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            upLoadFeedBack("发贴失败:" + e.toString());
                            if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                                postFail("发贴失败");
                            }
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Keys shared by all new-entry types; later branches add type-specific keys or remove
            // Subject and Image where an endpoint does not take them.
            HashMap<String, Object> map = new HashMap<String, Object>();
            try {
                map.put("ProjectId", post.getProjectId());
                map.put("Subject", post.getSubject());
                map.put("Detail", URLEncoder.encode(content, "utf-8"));// 编码
                map.put("Image", "");
                map.put("AtUserIds", MentionParser.parseAtUserIds(content));// 匹配@用户id
                // DynamicId is sent only when positive, and TagIds only when the stored tag string
                // is non-empty.
                if (post.getDynamicId() > 0) {
                    map.put("DynamicId", (post.getDynamicId()));
                }
                if (!TextUtils.isEmpty(post.getTagIds())) {
                    map.put("TagIds", MentionParser.parseTagIds(post.getTagIds()));// 匹配标签id
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each new-entry type maps to one endpoint. A type outside 0, 1, 2, 3, 7, 8 and 9
            // matches no branch, so no request is sent and neither postSuccess nor postFail runs.
            if (post.getType() == 7) {
                // 发布夜闻
                YeWenPostExInfo entity = YeWenPostExInfo.createFromJsonString(post.getExtraInfo());
                map.remove("Image");
                map.put("Lng", entity.Lng);
                map.put("Lat", entity.Lat);
                map.put("LocationName", post.getLocationName());
                map.put("InviteUserId", entity.InviteUserId);
                QuestionApi.postQuestion(map, new RequestCallback() {

                    @Override
                    public void onNext(String object) {
                        if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                            opYeWen(object);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        upLoadFeedBack("发贴失败:" + e.toString());
                        postFail("发贴失败");
                    }
                });
            } else if (post.getType() == 0) {
                // 发布话题
                map.put("CommunityType", (post.getCommentId()));// 分类id 取 commentId
                CommentApi.commentPost(map, new RequestCallback() {
                    @Override
                    public void onNext(String object) {
                        if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                            opPost(object);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                            upLoadFeedBack("发贴失败:" + e.toString());
                            postFail("发贴失败");
                        }
                    }
                });
            } else if (post.getType() == 1) {
                // 租房
                if (post.getExtraInfo() != null && post.getExtraInfo().length() != 0) {
                    com.google.gson.Gson g = new com.google.gson.Gson();
                    Type type = new TypeToken<RentEntity>() {
                    }.getType();
                    // The extra info is JSON holding the rental fields, each copied into the map
                    // under the server's key name.
                    RentEntity entity = g.fromJson(post.getExtraInfo(), type);

                    map.put("RentType", entity.rentType);
                    map.put("Rentway", entity.rentway);
                    map.put("Publisher", entity.publisher);
                    map.put("AreaId", entity.areaId);
                    map.put("RentAddress", entity.rentAddress);
                    map.put("AddProjectId", entity.addProjectId);
                    map.put("ProjectName", entity.projectName);
                    map.put("HouseType", entity.houseType);
                    map.put("HouseArea", entity.houseArea);
                    map.put("Price", entity.price);
                    map.put("CashPledge", entity.cashPledge);
                    map.put("RentContact", entity.rentcontact);
                    map.put("RentPhone", entity.rentphone);

                    CommentApi.addSecondhandRentSubject(map, new RequestCallback() {
                        @Override
                        public void onNext(String object) {
                            opPost(object);
                        }

                        @Override
                        public void onError(Throwable e) {
                            upLoadFeedBack("发贴失败:" + e.toString());
                            postFail("发贴失败");
                        }
                    });
                } else {
                    sendNotification(2, post.getId(), "帖子正在发送失败", "帖子正在发送失败", "发帖失败");
                    postFail("发贴失败");
                }
            } else if (post.getType() == 2) {
                // 出售
                if (post.getExtraInfo() != null && post.getExtraInfo().length() != 0) {
                    com.google.gson.Gson g = new com.google.gson.Gson();
                    Type type = new TypeToken<SellEntity>() {
                    }.getType();
                    // Sale listings read their fields from JSON extra info in the same way, with
                    // floor, total floor and direction added.
                    SellEntity entity = g.fromJson(post.getExtraInfo(), type);

                    map.put("SellType", entity.sellType);
                    map.put("Publisher", entity.publisher);
                    map.put("AreaId", entity.areaId);
                    map.put("SellAddress", entity.sellAddress);
                    map.put("AddProjectId", entity.addProjectId);
                    map.put("ProjectName", entity.projectName);
                    map.put("HouseType", entity.houseType);
                    map.put("HouseArea", entity.houseArea);
                    map.put("Price", entity.price);
                    map.put("Totalfloor", entity.totalfloor);
                    map.put("Floor", entity.floor);
                    map.put("Direction", entity.direction);
                    map.put("SellContact", entity.sellcontact);
                    map.put("SellPhone", entity.sellphone);

                    CommentApi.addSecondhandSellSubject(map, new RequestCallback() {
                        @Override
                        public void onNext(String object) {
                            opPost(object);
                        }

                        @Override
                        public void onError(Throwable e) {
                            upLoadFeedBack("发贴失败:" + e.toString());
                            postFail("发贴失败");
                        }
                    });
                } else {
                    sendNotification(2, post.getId(), "帖子正在发送失败", "帖子正在发送失败", "发帖失败");
                    postFail("发贴失败");
                }
            } else if (post.getType() == 3) {
                // 二手
                if (post.getExtraInfo() != null && post.getExtraInfo().length() != 0) {
                    com.google.gson.Gson g = new com.google.gson.Gson();
                    Type type = new TypeToken<SecondHandEntity>() {
                    }.getType();
                    // Second-hand entries add six trade fields from the extra info and send
                    // commentId as CommunityType.
                    SecondHandEntity entity = g.fromJson(post.getExtraInfo(), type);
                    map.put("Price", entity.Price);
                    map.put("PhoneNumber", entity.PhoneNumber);
                    map.put("AreaId", entity.AreaId);
                    map.put("TradeType", entity.TradeType);
                    map.put("Source", entity.Source);
                    map.put("TradeWay", entity.TradeWay);

                    map.put("CommunityType", post.getCommentId());

                    CommentApi.addSecondhandSubject(map, new RequestCallback() {
                        @Override
                        public void onNext(String object) {
                            opPost(object);
                        }

                        @Override
                        public void onError(Throwable e) {
                            upLoadFeedBack("发贴失败:" + e.toString());
                            postFail("发贴失败");
                        }
                    });
                } else {
                    sendNotification(2, post.getId(), "帖子正在发送失败", "帖子正在发送失败", "发帖失败");
                    postFail("发贴失败");
                }
            } else if (post.getType() == 8) {
                // 回复提问
                if (post.getExtraInfo() != null && post.getExtraInfo().length() != 0) {
                    // Here the extra info is a plain integer question id; text that is not a
                    // number makes parseInt throw NumberFormatException, which nothing in this
                    // method catches.
                    int questionId = Integer.parseInt(post.getExtraInfo());

                    // Question replies carry the question id instead of Subject and Image.
                    map.remove("Subject");
                    map.remove("Image");
                    map.put("QuestionId", questionId);

                    QuestionApi.replyQuestion(map, new RequestCallback() {
                        @Override
                        public void onNext(String object) {
                            if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                                opReplyQuestion(object);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                                upLoadFeedBack("发贴失败:" + e.toString());
                                postFail("发贴失败");
                            }
                        }
                    });
                } else {
                    sendNotification(2, post.getId(), "帖子正在发送失败", "帖子正在发送失败", "发帖失败");
                    postFail("发贴失败");
                }
            } else if (post.getType() == 9) {
                // 提问回复
                if (post.getExtraInfo() != null && post.getExtraInfo().length() != 0) {
                    // For type 9 the extra info holds the id of the reply being answered, parsed
                    // the same way as for type 8.
                    int replyId = Integer.parseInt(post.getExtraInfo());

                    map.remove("Subject");
                    map.remove("Image");
                    map.put("ReplyId", replyId);

                    QuestionApi.replyCommentQuestion(map, new RequestCallback() {
                        @Override
                        public void onNext(String object) {
                            if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                                opReplyCommentQuestion(object);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!ActivityUtils.isActivityDestroyed(PostComment.this)) {
                                upLoadFeedBack("发贴失败:" + e.toString());
                                postFail("发贴失败");
                            }
                        }
                    });
                } else {
                    sendNotification(2, post.getId(), "帖子正在发送失败", "帖子正在发送失败", "发帖失败");
                    postFail("发贴失败");
                }
            }
        }
    }

    /**
     * Appends one image tag per uploaded image, in list order, to the text; null text counts as
     * empty. For example, text "hi" and one result "u|700|900" with no alt text give
     * "hi[br][br][img=700,900]u[/img]".
     */
    private String mergeContent(String content) {
        if (content == null) {
            content = "";
        }
        for (int i = 0; i < imgData.size(); i++) {
            if (imgData.get(i).getUploadResult() != null && imgData.get(i).getUploadResult().length() != 0) {
                // Results are stored as url|width|height; any result that does not split into
                // exactly three parts, such as a URL that itself contains "|", adds no tag.
                String imageInfo[] = imgData.get(i).getUploadResult().split("\\|");
                if (imageInfo.length == 3) {
                    if (TextUtils.isEmpty(imgData.get(i).getAltText())) {
                        String format = String.format("[br][br][img=%s,%s]%s[/img]", imageInfo[1], imageInfo[2], imageInfo[0]);
                        content += format;
                    } else {
                        // With alt text the tag gains an alt attribute, passed through
                        // StringUtils.escapeAlt before it is inserted.
                        String format = String.format("[br][br][img=%s,%s alt=%s]%s[/img]",
                                imageInfo[1],
                                imageInfo[2],
                                StringUtils.escapeAlt(imgData.get(i).getAltText()),
                                imageInfo[0]);
                        content += format;
                    }
                }
            }
        }
        return content;
    }

    /**
     * type picks the style: 0 is ongoing and not auto-cancelled, 1 has an empty title and no
     * ticker, 2 also sets the ticker, 3 has no ticker. Unknown types post nothing.
     */
    private void sendNotification(int type, int postId, String ticker, String title, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
        builder.setSmallIcon(R.drawable.ic_launcher);

        switch (type) {
            case 0: {
                builder.setTicker(ticker);
                builder.setAutoCancel(false);
                Intent notificationDetail = new Intent(getContext(), HomeActivity.class);
                PendingIntent pendingContent = PendingIntent.getActivity(getContext(),
                        0, notificationDetail, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentTitle(title);
                builder.setContentText(content);
                builder.setContentIntent(pendingContent);
            }
            break;
            case 1: {
                builder.setAutoCancel(true);

                Intent notificationDetail = new Intent(getContext(), HomeActivity.class);
                PendingIntent pendingContent = PendingIntent.getActivity(getContext(),
                        0, notificationDetail, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentTitle("");
                builder.setContentText(content);
                builder.setContentIntent(pendingContent);
            }
            break;
            case 2: {
                builder.setTicker(ticker);
                builder.setAutoCancel(true);

                Intent notificationDetail = new Intent(getContext(), HomeActivity.class);
                PendingIntent pendingContent = PendingIntent.getActivity(getContext(),
                        0, notificationDetail, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentTitle(title);
                builder.setContentText(content);
                builder.setContentIntent(pendingContent);
            }
            break;
            case 3: {
                builder.setAutoCancel(true);
                Intent notificationDetail = new Intent(getContext(), HomeActivity.class);
                PendingIntent pendingContent = PendingIntent.getActivity(getContext(),
                        0, notificationDetail, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentTitle("");
                builder.setContentText(content);
                builder.setContentIntent(pendingContent);
            }

            break;
            default:
                return;
        }
        // Every notification of a post uses the id 1989 + postId, so later ones replace earlier
        // ones and removeNotification can cancel it by the same id.
        sendNotification(1989 + postId, builder.build(), 0);
    }

    private void removeNotification(int postId) {
        // Uses the same 1989 + postId id as sendNotification, with 4000 passed as the second
        // argument to cancelNotification.
        cancelNotification(1989 + postId, 4000);
    }

    /**
     * Sends the failure text together with the device manufacturer and build fingerprint to
     * ErrorReporter; the result is handled by the empty requestListener.
     */
    final void upLoadFeedBack(String result) {

        ErrorReporter.report(result,
                android.os.Build.MANUFACTURER,
                android.os.Build.FINGERPRINT
                , requestListener);
    }

    /**
     * Called after each stored or skipped image. For example, with three images, the index goes 0
     * to 1 and 1 to 2, each time calling UploadImg, and reaching 3 equals the count, so doPost
     * runs.
     */
    private void uploadSuccess() {
        img_index++;

        if (img_index == uploadimg_count) {
            doPost();
        } else {
            UploadImg();
        }
    }

    /**
     * Shows msg, posts a style 2 failure notification whose wording depends on whether the post is
     * a reply, then keeps the post as a draft. It needs post to be loaded.
     */
    final void postFail(String msg) {
        toast(msg, 0);
        if (post.getCommentId() > 0)
            sendNotification(2, post.getId(), "帖子正在发送中", "回复失败", "发帖回复失败,已存为草稿");
        else
            sendNotification(2, post.getId(), "帖子正在发送中", "帖子正在发送中", "发帖失败,已存为草稿");

        // The failure notification is posted first and then cancelled through the same id.
        CancelNotifica();
        // Status 1 is stored on the post row, and its images stay in ImageDao with any upload
        // results already saved.
        post.setStatus(1);
        new PostDao().update(post);
        Intent intent = new Intent();
        // Other components can listen for "action_post_comment_fail"; the broadcast carries no
        // extras, not even the post id.
        intent.setAction("action_post_comment_fail");
        getContext().sendBroadcast(intent);
    }

    private void CancelNotifica() {
        removeNotification(post.getId());
    }

    /**
     * Parses the upload response; a StatsCode other than 200 ends the loop with postFail. On
     * success the server's Data, plus the saved width and height, is stored on the current image
     * before the loop advances.
     */
    final void opImgData(String actionResult) {
        com.google.gson.Gson g = new com.google.gson.Gson();
        Type type = new TypeToken<UploadImageEntity>() {
        }.getType();
        UploadImageEntity imageData = g.fromJson(actionResult, type);
        if (imageData.StatsCode != 200) {
            postFail("上传图片失败！");
        } else {
            String uploadResult = imageData.Data;
            // For example, Data "u" with a 700x900 compression gives "u|700|900", the format
            // mergeContent splits.
            uploadResult += "|" + PicWidth + "|" + PicHeight;

            image.setUploadResult(uploadResult);
            ImageDao imagedao = new ImageDao();
            imagedao.update(image);
            uploadSuccess();
        }
    }

    /**
     * Same as opImgData, but the type 10 endpoint wraps the URL in a JsonUploadImage, read through
     * getUrl.
     */
    final void opArticleImgData(String actionResult) {
        com.google.gson.Gson g = new com.google.gson.Gson();
        Type type = new TypeToken<JsonResponse<JsonUploadImage, Object>>() {
        }.getType();
        JsonResponse<JsonUploadImage, Object> imageData = g.fromJson(actionResult, type);
        if (imageData.StatsCode != 200) {
            postFail("上传图片失败！");
        } else {
            String uploadResult = imageData.Data.getUrl();
            uploadResult += "|" + PicWidth + "|" + PicHeight;

            image.setUploadResult(uploadResult);
            ImageDao imagedao = new ImageDao();
            imagedao.update(image);
            uploadSuccess();
        }
    }

    /**
     * Used by types 0, 1, 2 and 3. On 200 the server's Message is shown before the success
     * handling; otherwise the failure text comes from MentionParser.getErrorMessage for the status
     * code rather than from the response.
     */
    final void opPost(String actionResult) {
        com.google.gson.Gson g = new com.google.gson.Gson();
        Type type = new TypeToken<JsonResponse<JsonCommentResult, Object>>() {
        }.getType();
        JsonResponse<JsonCommentResult, Object> jpost = g.fromJson(actionResult, type);

        if (jpost.StatsCode == 200) {
            toast(jpost.Message, 0);
            postSuccess();
        } else {
            postFail(MentionParser.getErrorMessage(jpost.StatsCode));
        }
    }

    /**
     * Type 7 responses; unlike opPost, a failure shows the server's Message directly.
     */
    final void opYeWen(String result) {
        com.google.gson.Gson g = new com.google.gson.Gson();
        Type t = new TypeToken<JsonResponse<JsonCommentResult, Object>>() {
        }.getType();
        JsonResponse<JsonCommentResult, Object> jpost = g.fromJson(result, t);

        if (jpost.StatsCode == 200) {
            postYeWenSuccess();
        } else {
            postFail(jpost.Message);
        }
    }

    /**
     * On success the new reply id from the response Data is carried to listeners through the event
     * posted in postReplyQuestionSuccess.
     */
    final void opReplyQuestion(String result) {
        com.google.gson.Gson g = new com.google.gson.Gson();
        Type t = new TypeToken<JsonResponse<JsonCommentResult, Object>>() {
        }.getType();
        JsonResponse<JsonCommentResult, Object> jpost = g.fromJson(result, t);

        if (jpost.StatsCode == 200) {
            postReplyQuestionSuccess(jpost.Data.ReplyId);
        } else {
            postFail(jpost.Message);
        }
    }

    /**
     * Type 9 responses; success posts an event without any id.
     */
    final void opReplyCommentQuestion(String result) {
        com.google.gson.Gson g = new com.google.gson.Gson();
        Type t = new TypeToken<JsonResponse<JsonCommentResult, Object>>() {
        }.getType();
        JsonResponse<JsonCommentResult, Object> jpost = g.fromJson(result, t);

        if (jpost.StatsCode == 200) {
            postReplyCommentQuestionSuccess();
        } else {
            postFail(jpost.Message);
        }
    }

    /**
     * Deletes the draft first, then broadcasts "action_yewen_post" and cancels the notification.
     */
    private void postYeWenSuccess() {
        toast("发布成功", 0);
        sendNotification(2, post.getId(), "发送成功", "发送成功", "发送成功");
        DelDataBase();
        Intent intent = new Intent();
        intent.setAction("action_yewen_post");
        getContext().sendBroadcast(intent);
        CancelNotifica();
    }

    private void postReplyQuestionSuccess(int replyId) {
        toast("发布成功", 0);
        sendNotification(2, post.getId(), "发送成功", "发送成功", "发送成功");

        // Listeners receive the new reply id through EventBus rather than a broadcast.
        EventBus.getDefault().post(new PostReplyQuestionSuccess(replyId));
        CancelNotifica();
        DelDataBase();
    }

    private void postReplyCommentQuestionSuccess() {
        toast("发布成功", 0);
        sendNotification(2, post.getId(), "发送成功", "发送成功", "发送成功");
        EventBus.getDefault().post(new ReplyCommentQuestionSuccess());
        CancelNotifica();
        DelDataBase();
    }

    /**
     * Shared success path for new posts of types 0 to 3 and for topic replies. After deleting the
     * draft it broadcasts "action_refresh_comment" and then "action_refresh_list", both without
     * extras.
     */
    private void postSuccess() {
        toast("发布成功", 0);
        sendNotification(2, post.getId(), "发送成功", "发送成功", "发送成功");

        DelDataBase();
        Intent intent = new Intent();
        intent.setAction("action_refresh_comment");
        getContext().sendBroadcast(intent);

        Intent intent1 = new Intent();
        intent1.setAction("action_refresh_list");
        getContext().sendBroadcast(intent1);

        CancelNotifica();
    }

    /**
     * Deletes every image's local file whose path is non-empty, then the image rows, then the post
     * row. It relies on imgData and post as loaded in doPost.
     */
    private void DelDataBase() {
        if (imgData.size() > 0) {
            for (int i = 0; i < imgData.size(); i++) {
                if (imgData.get(i).getLocalPath() != null && imgData.get(i).getLocalPath().length() > 0) {
                    File imgcachefile = new File(imgData.get(i).getLocalPath());
                    FileUtil.deleteFile(imgcachefile, getContext());
                }
            }
        }

        ImageDao imagedao = new ImageDao();
        imagedao.deleteByPostId(post.getId());

        PostDao postdao = new PostDao();
        postdao.deleteById(post.getId());

    }

    /**
     * Topic replies: status 200 leads to postSuccess, anything else to postFail with the server's
     * Message.
     */
    final void opReply(String result) {
        com.google.gson.Gson g = new com.google.gson.Gson();
        Type t = new TypeToken<JsonResponse<JsonCommentResult, Object>>() {
        }.getType();
        JsonResponse<JsonCommentResult, Object> jReply = g.fromJson(result, t);

        if (jReply.StatsCode == 200) {
            postSuccess();
        } else {
            postFail(jReply.Message);
        }
    }

    /**
     * Article replies use their own success and failure handlers instead of postSuccess and
     * postFail.
     */
    final void opArticleReply(String result) {
        com.google.gson.Gson g = new com.google.gson.Gson();
        Type t = new TypeToken<JsonResponse<JsonCommentResult, Object>>() {
        }.getType();
        JsonResponse<JsonCommentResult, Object> jReply = g.fromJson(result, t);

        if (jReply.StatsCode == 200) {
            postArticleReplySuccess();
        } else {
            postArticleReplyFail(jReply.Message);
        }
    }

    /**
     * Announces success through an ArticleReplySuccess event instead of the refresh broadcasts
     * used by postSuccess.
     */
    private void postArticleReplySuccess() {
        toast("发布成功", 0);
        sendNotification(2, post.getId(), "发送成功", "发送成功", "发送成功");

        EventBus.getDefault().post(new ArticleReplySuccess());

        CancelNotifica();
        DelDataBase();
    }

    /**
     * Like postFail, this keeps the post and its images with status 1, but sends no failure
     * broadcast.
     */
    private void postArticleReplyFail(String result) {
        toast(result, 0);
        // This method is only reached from the reply branch of doPost, where commentId is above 0,
        // so the reply wording is the one shown.
        if (post.getCommentId() > 0)
            sendNotification(2, post.getId(), "帖子正在发送中", "回复失败", "发帖回复失败,已存为草稿");
        else
            sendNotification(2, post.getId(), "帖子正在发送中", "帖子正在发送中", "发帖失败,已存为草稿");
        CancelNotifica();
        post.setStatus(1);
        new PostDao().update(post);
    }
}
