/*
 * Renders one ordinary reply of a column article into an item template. Unlike the hot-reply
 * renderer it carries the reply id, which render places first, and a page index that feeds both
 * the quote link and the praise button. The body passes through the same ArticleHtmlBuilder chain
 * as a hot reply, including filterAllImages.
 */
package com.dortavel.utils.articlehtml;

import android.content.Context;
import android.text.TextUtils;

import com.dortavel.entity.circle.ArticleReplyEntity;
import com.dortavel.utils.html.ArticleHtmlBuilder;
import com.dortavel.utils.html.CommentHtmlFormatter;

/**
 * 文章回复HTML
 */
public class ArticleReplyItemHtml {
    private final Context context;
    private ArticleReplyEntity reply;
    /**
     * Position passed into the quote link and as the second ClickParise argument.
     */
    private int index;
    private int replyIndex;
    /**
     * Floor number placed in the quote link.
     */
    private int floor;
    private boolean fullMode;

    public ArticleReplyItemHtml(Context context, ArticleReplyEntity reply, int index, int replyIndex, int floor, boolean fullMode) {
        this.context = context;
        this.reply = reply;
        this.index = index;
        this.replyIndex = replyIndex;
        this.floor = floor;
        this.fullMode = fullMode;
    }


    public String getReplyId() {
        // Becomes %1$s of the item template.
        return "" + this.reply.ReplyCommentId;
    }


    public String getUserHeadHtml() {
        // Placeholder pixel in src, encoded avatar URL in data-original, under the versioned CSS
        // directory.
        return String.format("<a href=\"android://userHead?UserId=%1$s\"><img src=\"file:///%3$s/comment/img/pixel.gif\" width=\"50\" height=\"50\" class=\"userHead\"  data-original=\"%2$s\"/></a>",
                reply.UserId, escapeHtml(reply.UserFace), "/data/data/com.dortavel.dongdong/app_CSS/" + CommentHtmlFormatter.getCssVersionIndex(context));
    }

    public String getUserName() {
        return  escapeHtml(reply.UserName);
    }

    private static String escapeHtml(Object value) {
        return value == null ? null : TextUtils.htmlEncode(String.valueOf(value));
    }

    public String getContentHtml() {

        String detailHtml = ArticleHtmlBuilder.iframesToLinks(this.reply.Detail);
        // filterAllImages runs with fullMode after iframes become links; each later step consumes
        // the previous output, so the order is significant.
        detailHtml = ArticleHtmlBuilder.filterAllImages(detailHtml, this.fullMode);
        detailHtml = ArticleHtmlBuilder.anchorsToLinks(detailHtml);
        detailHtml = ArticleHtmlBuilder.convertVideoLinks(detailHtml);
        detailHtml = ArticleHtmlBuilder.bbsLinksToButtons(detailHtml);
        detailHtml = ArticleHtmlBuilder.convertQuoteTags(detailHtml);
        detailHtml = ArticleHtmlBuilder.convertFaceTags(detailHtml);
        detailHtml = ArticleHtmlBuilder.convertAtMentions(detailHtml);
        return detailHtml;
    }

    public String getPostTime() {
        return  reply.PostTime;
    }


    public String getExtraHtml() {
        // Always empty; the template's sixth placeholder receives nothing.
        return "";
    }

    public String getShowTypeHtml() {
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

    public String getQuoteHtml() {
        // Carries both floor and index, e.g. floor 12 at index 3 gives quote?floor=12&index=3.
        return String.format("android://quote?floor=%1$s&index=%2$s", this.floor, this.index);
    }

    public String getPraiseHtml(){
        // ReplyCommentId fills the id suffix, replyId and the first ClickParise argument, the
        // index is the second, and the third is 0, where the hot-reply button passes 0 and 1. A
        // count above zero shows the number and otherwise 赞; IsPraise sets val 1 and the active
        // class.
        return String.format("<li id=\"praise%1$s\" replyId=\"%2$s\" val=\"%6$s\" %7$s><a href=\"javascript:ClickParise(%3$s,%4$s,0);void(0);\">%5$s</a></li>",
                this.reply.ReplyCommentId, this.reply.ReplyCommentId, this.reply.ReplyCommentId, this.index,
                this.reply.PraiseNum > 0 ? this.reply.PraiseNum : "赞", this.reply.IsPraise? 1 : 0, this.reply.IsPraise? "class='active'" : "");
    }

    public String render(String itemTemplate){
        // These nine values fill %1$s to %9$s in this order.
        return String.format(itemTemplate, getReplyId(), getUserHeadHtml(), getUserName(),
                getContentHtml(), getPostTime(), getExtraHtml(), getShowTypeHtml(),
                getQuoteHtml(), getPraiseHtml());
    }
}
