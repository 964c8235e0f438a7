/*
 * Renders a single reply of a community post into an item template. Besides the avatar, encoded
 * name, post time, source label and processed body, it builds the same messaging, author-only and
 * quote links as the post header, plus a praise button. render passes these nine values in order
 * to String.format.
 */
package com.dortavel.utils.articlehtml;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dortavel.entity.circle.CommentReplyEntity;
import com.dortavel.utils.html.CommentHtmlBuilder;
import com.dortavel.utils.html.CommentHtmlFormatter;

/**
 *  社区帖回复HTML
 *
 */
public class CommentReplyHtml {

    Context context;
    CommentReplyEntity reply;
    /**
     * Used only in the quote link.
     */
    private final int floor;
    boolean fullMode;

    public CommentReplyHtml(Context context, CommentReplyEntity reply, int floor, boolean fullMode) {
        this.context = context;
        this.reply = reply;
        this.floor = floor;
        this.fullMode = fullMode;
    }


    public String getUserHeadHtml() {
        // Placeholder pixel in src, with the encoded reply avatar URL in data-original.
        return String.format("<a href=\"android://userHead?UserId=%1$s\"><img src=\"file:///%3$s/comment/img/pixel.gif\" width=\"50\" height=\"50\" class=\"userHead\"  data-original=\"%2$s\"/></a>",
                reply.UserId, escapeHtml(reply.UserFace), "/data/data/com.dortavel.dongdong/app_CSS/" + CommentHtmlFormatter.getCssVersionIndex(context));
    }


    public String getUserName() {
        return escapeHtml(reply.UserName);
    }

    private static String escapeHtml(Object value) {
        // Null passes through as null; anything else is converted with String.valueOf and
        // HTML-encoded.
        return value == null ? null : TextUtils.htmlEncode(String.valueOf(value));
    }


    public String getPostTime() {
        return reply.PostTime;
    }


    public String getShowTypeHtml() {
        // Only codes 15, 16 and 17 produce a source label.
        switch (reply.ShowType) {
            case 15:
                return "来自 Android客户端";
            case 16:
                return "来自 m.forum.example";
            case 17:
                return "来自 iPhone客户端";
            default:
                return "";
        }
    }

    public String getContentHtml() {
        // Uses CommentHtmlBuilder.filterImages, not filterAllImages, with fullMode; each step
        // consumes the previous output, so the order is significant.
        String detailHtml = CommentHtmlBuilder.iframesToLinks(this.reply.Detail);
        detailHtml = CommentHtmlBuilder.filterImages(detailHtml, this.fullMode);
        detailHtml = CommentHtmlBuilder.anchorsToLinks(detailHtml);
        detailHtml = CommentHtmlBuilder.convertVideoLinks(detailHtml);
        detailHtml = CommentHtmlBuilder.bbsLinksToButtons(detailHtml);
        detailHtml = CommentHtmlBuilder.convertQuoteTags(detailHtml);
        detailHtml = CommentHtmlBuilder.convertFaceTags(detailHtml);
        detailHtml = CommentHtmlBuilder.convertAtMentions(detailHtml);
        return detailHtml;
    }


    public String getSendMsgLink(){
        // The user name is percent-encoded with Uri.encode, while IMAccount is inserted unchanged.
        return String.format("android://moreSendMsg?IMAccount=%1$s&UserName=%2$s", reply.IMAccount, Uri.encode(reply.UserName));
    }

    public String getOnlyWatchLink(){
        return String.format("android://moreOnlyWatch?UserId=%1$s", reply.UserId);
    }

    public String getQuoteLink(){
        // The index is fixed at -2, e.g. floor 4 gives quote?floor=4&index=-2.
        return String.format("android://quote?floor=%1$s&index=%2$s", this.floor, -2);
    }

    public String getPraiseHtml(){
        // IsPraise is not read here, so val is always 0 and no active class is set. The count
        // appears when above zero and otherwise 赞, and ClickParise receives the reply id, then 0
        // and 1.
        return String.format("<li id=\"hotpraise%1$s\" replyId=\"%1$s\" val=\"0\"><a href=\"javascript:ClickParise(%1$s,%2$s,1);void(0);\">%3$s</a></li>",
                this.reply.ReplyCommentId, 0, this.reply.PraiseNum > 0 ? this.reply.PraiseNum : "赞");
    }

    public String render(String itemTemplate){
        // The content comes fifth here, after post time and source label, so this template's slot
        // order differs from the column-article reply templates.
        return String.format(itemTemplate, getUserHeadHtml(), getUserName(), getPostTime(), getShowTypeHtml(),
                getContentHtml(), getSendMsgLink(), getOnlyWatchLink(), getQuoteLink(), getPraiseHtml());
    }
}
