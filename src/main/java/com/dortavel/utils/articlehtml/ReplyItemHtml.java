/*
 * Renders one reply in a comment thread as template fragments. The constructor stores the reply
 * entity, its index, the thread owner's id, the floor and an isMainDetail flag. The index serves
 * as the floor number shown in the title and as a parameter in the quote and praise links. The
 * reply body passes through a chain of CommentHtmlBuilder conversions. renderTemplate passes ten
 * values in a fixed order to String.format.
 */
package com.dortavel.utils.articlehtml;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dortavel.entity.circle.CommentReplyEntity;
import com.dortavel.utils.html.CommentHtmlBuilder;
import com.dortavel.utils.html.CommentHtmlFormatter;

public class ReplyItemHtml {
    private final Context context;
    private int floor,index,ownerId;
    private boolean isMainDetail;
    private CommentReplyEntity entity;

    public ReplyItemHtml(Context context, CommentReplyEntity entity, int index, int ownerId, int floor, boolean isMainDetail) {
        this.context = context;
        this.entity = entity;
        this.index = index;
        this.ownerId = ownerId;
        this.floor = floor;
        this.isMainDetail = isMainDetail;
    }

    public String getReplyId(){
        return entity.ReplyCommentId+"";
    }

    public String getUserHeadHtml(){
        // Arguments are used out of order: %1$s puts UserId in the href, %3$s the CSS folder path
        // in src, and %2$s the encoded face URL in data-original.
        return String.format("<a href=\"android://userHead?UserId=%1$s\"><img src=\"file:///%3$s/comment/img/pixel.gif\" width=\"50\" height=\"50\" class=\"userHead\"  data-original=\"%2$s\"/></a>",
                entity.UserId, TextUtils.htmlEncode(String.valueOf(entity.UserFace)),
                "/data/data/com.dortavel.dongdong/app_CSS/"+CommentHtmlFormatter.getCssVersionIndex(context));
    }

    public String getFloorTitle() {
        String floorText;
        // Owner detection compares integer ids directly, and a match adds the owner marker. %1s
        // and %2s are %s with minimum width 1, so non-empty text passes unchanged; for example,
        // index 5 shows 5 before the floor suffix.
        if(entity.UserId == ownerId){
            floorText = String.format("<h3>%1s<em>楼主</em><span>%2s楼</span></h3>", TextUtils.htmlEncode(String.valueOf(entity.UserName)), String.valueOf(index));
        } else
            floorText = String.format("<h3>%1s<span>%2s楼</span></h3>", TextUtils.htmlEncode(String.valueOf(entity.UserName)), String.valueOf(index));


        return floorText;
    }

    public String getPostTime(){
        // The time is returned as stored, without the date formatting the answer and question
        // builders apply.
        return entity.PostTime;
    }

    public String getSourceLabel(){
        // ShowType 15, 16 and 17 each map to a source label; any other value yields empty text.
        switch (entity.ShowType){
            case 15:
                return "来自 Android客户端";
            case 16:
                return "来自 m.housing.example";
            case 17:
                return "来自 iPhone客户端";
            default:
                return "";
        }
    }

    public String getDetailHtml(){
        // Each CommentHtmlBuilder step transforms the previous output, from iframes through
        // at-mentions, so reordering changes what later steps see. isMainDetail reaches only the
        // image filter.
        String source = entity.Detail;
        source = CommentHtmlBuilder.iframesToLinks(source);
        source = CommentHtmlBuilder.filterImages(source, isMainDetail);
        source = CommentHtmlBuilder.anchorsToLinks(source);
        source = CommentHtmlBuilder.convertVideoLinks(source);
        source = CommentHtmlBuilder.bbsLinksToButtons(source);
        source = CommentHtmlBuilder.convertQuoteTags(source);
        source = CommentHtmlBuilder.convertFaceTags(source);
        source = CommentHtmlBuilder.convertAtMentions(source);
        return source;
    }

    public String getSendMsgUrl(){
        // IMAccount is inserted raw, but UserName is percent-encoded with Uri.encode, so
        // characters such as & or spaces stay inside the parameter.
        return String.format("android://moreSendMsg?IMAccount=%1$s&UserName=%2$s", entity.IMAccount, Uri.encode(entity.UserName));
    }
    // android://moreOnlyWatch?UserId=%1$s
    public String getMoreOnlyWatchUrl(){
        return String.format("android://moreOnlyWatch?UserId=%1$s", entity.UserId);
    }
    public String getQuoteUrl(){
        return String.format("android://quote?floor=%1$s&index=%2$s", floor, index);
    }

    public String getPraiseHtml(){
         // The reply id fills the li id suffix, the replyId attribute and the first ClickParise
         // argument. Index is the second argument and 0 the third. The link text is the count when
         // it is above zero, and the fixed label otherwise.
         return String.format("<li id=\"praise%1$s\" replyId=\"%2$s\" val=\"0\"><a href=\"javascript:ClickParise(%3$s,%4$s,0);void(0);\">%5$s</a></li>",
                 entity.ReplyCommentId,
                 entity.ReplyCommentId,
                 entity.ReplyCommentId,
                 index,
                 entity.PraiseNum>0?entity.PraiseNum:"赞");
    }

    // Fills the template's positional placeholders in order.
    public String renderTemplate(String template){
        // The argument order is the template contract: %3$s is the floor title, %6$s the body and
        // %10$s the praise item.
        return String.format(template,
                getReplyId(),
                getUserHeadHtml(),
                getFloorTitle(),
                getPostTime(),
                getSourceLabel(),
                getDetailHtml(),
                getSendMsgUrl(),
                getMoreOnlyWatchUrl(),
                getQuoteUrl(),
                getPraiseHtml());
    }
}
