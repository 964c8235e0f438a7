/*
 * Builds the HTML for comment pages the same way the article builder does, but from the templates
 * in the comment folder of the CSS directory and from comment entities. Templates are read once
 * into static fields and rendered through page objects. Fragments for tags, related posts and ad
 * banners are assembled by hand, with entity text escaped by htmlText. Image filtering always
 * handles anchor, bare and quoted images together.
 */
package com.dortavel.utils.html;

import android.content.Context;
import android.text.TextUtils;

import com.dortavel.entity.circle.CommentAdEntity;
import com.dortavel.entity.circle.CommentReplyEntity;
import com.dortavel.entity.circle.JsonComment;
import com.dortavel.entity.circle.JsonCommentRelationEntity;
import com.dortavel.entity.circle.RelateCommentEntity;
import com.dortavel.entity.circle.TagEntity;
import com.dortavel.utils.circle.StreamUtils;
import com.dortavel.utils.articlehtml.CommentHeaderHtml;
import com.dortavel.utils.articlehtml.CommentPageHtml;
import com.dortavel.utils.articlehtml.CommentReplyHtml;
import com.dortavel.utils.articlehtml.ReplyItemHtml;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CommentHtmlBuilder extends CommentHtmlFormatter {

    // 模板缓存
    private static String cachedDetailTemplate;
    private static String cachedHomepageHeadTemplate;
    private static String cachedHotReplyTemplate;
    private static String cachedReplyTemplate;

    public static String buildDetailHtml(Context context, int forumId, JsonComment commentInfo, int pageIndex, int pageSize, boolean reverseOrder, boolean isLoadImg, boolean isHideAd) {
        // Reading is retried on later calls while it fails; once loaded, the template stays for
        // the process even if the CSS version index changes.
        if (cachedDetailTemplate == null) {
            try {
                String path = "/data/data/com.dortavel.dongdong/app_CSS/" + getCssVersionIndex(context) + "/comment/comment_detail.html";
                FileInputStream in = new FileInputStream(path);
                cachedDetailTemplate = StreamUtils.readToString(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (cachedDetailTemplate != null && !"".equals(cachedDetailTemplate)) {
            // Template text is rendered by a new page object on each call, so no page data carries
            // over between calls.
            return new CommentPageHtml(context, forumId, commentInfo, pageIndex, pageSize, reverseOrder, isLoadImg, isHideAd).render(cachedDetailTemplate);
        }

        return "";
    }

    public static String buildHomepageHeadHtml(Context context, JsonComment commentInfo, int forumId, boolean isLoadImg) {
        if (cachedHomepageHeadTemplate == null) {
            try {
                String path = "/data/data/com.dortavel.dongdong/app_CSS/" + getCssVersionIndex(context) + "/comment/comment_homepage_head.html";
                FileInputStream in = new FileInputStream(path);
                cachedHomepageHeadTemplate = StreamUtils.readToString(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (cachedHomepageHeadTemplate != null && !"".equals(cachedHomepageHeadTemplate)) {
            return new CommentHeaderHtml(context, commentInfo, forumId, isLoadImg).render(cachedHomepageHeadTemplate);
        }

        return "";
    }

    public static String buildHotReplyHtml(Context context, CommentReplyEntity replyList, int forumId, boolean isLoadImg) {
        if (cachedHotReplyTemplate == null) {
            try {
                String path = "/data/data/com.dortavel.dongdong/app_CSS/" + getCssVersionIndex(context) + "/comment/comment_hot_reply_item.html";
                FileInputStream in = new FileInputStream(path);
                cachedHotReplyTemplate = StreamUtils.readToString(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (cachedHotReplyTemplate != null && !"".equals(cachedHotReplyTemplate)) {
            return new CommentReplyHtml(context, replyList, forumId, isLoadImg).render(cachedHotReplyTemplate);
        }

        return "";
    }

    public static String buildReplyHtml(Context context, CommentReplyEntity replyList, int homepageIndex, int adIndex, int forumId, boolean isLoadImg) {
        if (cachedReplyTemplate == null) {
            try {
                String path = "/data/data/com.dortavel.dongdong/app_CSS/" + getCssVersionIndex(context) + "/comment/comment_reply_item.html";
                FileInputStream in = new FileInputStream(path);
                cachedReplyTemplate = StreamUtils.readToString(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (cachedReplyTemplate != null && !"".equals(cachedReplyTemplate)) {
            // Reply items go through renderTemplate rather than render, unlike the other three
            // templates.
            return new ReplyItemHtml(context, replyList, homepageIndex, adIndex, forumId, isLoadImg).renderTemplate(cachedReplyTemplate);
        }

        return "";
    }

    public static String buildTagsHtml(JsonCommentRelationEntity relationEntity) {
        String res = "";
        // Tags are wrapped in a single h4 heading here rather than in the article page's keyword
        // section.
        if(relationEntity != null && relationEntity.CommentTagList != null && !relationEntity.CommentTagList.isEmpty()){
            res += "<h4>";
            for(TagEntity tagEntity: relationEntity.CommentTagList){
                // The escaped tag name serves as both the TagName parameter and the link text
                // through the repeated %2$s.
                res += String.format("<a href=\"android://checktag?tagid=%1$s&TagName=%2$s&TagType=%3$s\">%2$s</a>", tagEntity.TagId, htmlText(tagEntity.TagName), tagEntity.TagType);
            }
            res += "</h4>";
        }
        return res;
    }

    public static String buildHotGroupHtml(JsonCommentRelationEntity relationEntity) {
        String res = "";
        return res;
    }

    public static String buildRelatedCommentsHtml(JsonCommentRelationEntity relationEntity) {
        String res = "";
        // Unlike the article version, there is no padded div wrapping the list and its more link.
        if(relationEntity != null && relationEntity.RelateCommentList != null && !relationEntity.RelateCommentList.isEmpty()){
            res += "<article class=\"tjbox kan mt10\"><h5>大家都在看</h5>";
            String itemHtml = "<a href=\"android://checkrelatecomment?CommentId=%1$s&ProjectId=%2$s\"><h6><div>%3$s</div></h6></a>";
            for(RelateCommentEntity commentEntity: relationEntity.RelateCommentList){
                res += String.format(itemHtml, commentEntity.CommentId, commentEntity.ProjectId, htmlText(commentEntity.Title));
            }
            res += "</article>";
            res += "<a href=\"javascript:void(0);\" onclick=\"KanClick(this)\" class=\"tjmorealink mb10\">查看更多<span class=\"down\"></span></a>";
        }
        return res;
    }

    public static String filterImages(String content, boolean isLoadImg) {
        if(!isLoadImg) {
            // With images off, all three image patterns become the centred notice text.
            return content.replaceAll(anchorImgPattern, "<center>[已设置不显示图片]</center>")
                    .replaceAll(imgTagPattern, "<center>[已设置不显示图片]</center>")
                    .replaceAll(quoteImgPattern, "<center>[已设置不显示图片]</center>");
        }
        // With images on, anchor images are rewritten first, then bare img tags and quoted
        // pictures are converted by the inherited helpers.
        content = content.replaceAll(anchorImgPattern, imgSrcReplacement);
        content = convertImageTags(content);
        return convertQuotePics(content);
    }

    public static String buildAdBannerHtml(String adPosition, ArrayList<CommentAdEntity> adBannerList){
        if(adBannerList != null && !adBannerList.isEmpty()){
            StringBuilder stringBuilder = new StringBuilder();
            int size = adBannerList.size();
            String anchor_a = "<a href=\"android://adClick?index=%1$s&tag=%2$s\" class=\"adbanner\">";
            for(int i = 0; i < size; i++) {
                CommentAdEntity adEntity = adBannerList.get(i);
                // Each ad link carries its list index and the given position tag; the real
                // ImagePath goes into data-original, with the placeholder gif as src.
                stringBuilder.append(String.format(anchor_a, i, adPosition));
                stringBuilder.append(String.format("<img src=\"%1$s\" data-original=\"%2$s\" />", "file:///data/data/com.dortavel.dongdong/app_CSS/0/img_holder.gif", htmlText(adEntity.ImagePath)));
                stringBuilder.append("</a >");
            }
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * Null gives an empty string; other values are converted to text and HTML-escaped.
     */
    private static String htmlText(Object value) {
        return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
    }
}
