/*
 * Builds the header section of a community post page from a JsonComment. The getters encode user
 * text, run the topic body through CommentHtmlBuilder, and build app-scheme links for messaging
 * the author, viewing only the author's posts and quoting the topic floor. render passes eighteen
 * values in a fixed order to String.format over a caller-supplied template. Hot comments and ad
 * banners also come from CommentHtmlBuilder, and the ad getters return empty strings when
 * OtherInfo is absent.
 */
package com.dortavel.utils.articlehtml;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dortavel.entity.circle.CommentReplyEntity;
import com.dortavel.entity.circle.JsonComment;
import com.dortavel.utils.html.CommentHtmlBuilder;
import com.dortavel.utils.html.CommentHtmlFormatter;

/**
 *  社区帖头部HTML
 *
 */
public class CommentHeaderHtml {

    Context context;
    JsonComment comment;
    boolean fullMode;
    /**
     * Used for both parameters of the quote link.
     */
    private final int floor;

    public CommentHeaderHtml(Context context, JsonComment comment, int floor, boolean fullMode) {
        this.context = context;
        this.comment = comment;
        this.fullMode = fullMode;
        this.floor = floor;
    }

    public String getSubjectHtml() {
        // An IsChoice topic gets an empty em marker in front of its encoded subject.
        return (this.comment.Topic.IsChoice? "<em></em>" : "") + escapeHtml(this.comment.Topic.Subject);
    }

    private static String escapeHtml(Object value) {
        // Null stays null, which String.format prints as null; other values are converted with
        // String.valueOf and then HTML-encoded.
        return value == null ? null : TextUtils.htmlEncode(String.valueOf(value));
    }

    public String getFromGroupHtml() {
        // Shown only when a group name is present and the group id is not 0.
        if (TextUtils.isEmpty(comment.FromGroupName) || comment.FromGroupId == 0)
            return "";
        return String.format("<h2>来自群组 <a href=\"android://checkegroupinfo?groupid=%1$s\">%2$s</a></h2>",
                comment.FromGroupId, escapeHtml(comment.FromGroupName));
    }

    public String getFeedBackCount() {
        // Turns the count into text, e.g. 5 becomes "5".
        return "" + this.comment.FeedBackNum;
    }

    public String getReplyCount() {
        return "" + this.comment.ReplyNum;
    }

    public String getProjectLinkHtml() {
        // No project link when the name is null or empty.
        if (this.comment.Topic.ProjectName == null || this.comment.Topic.ProjectName.isEmpty()) return "";
        // The encoded project name fills both the query value and the link text via %2$s.
        return String.format("<span ><a href=\"yitujz://goColumn?projectId=%1$s&projectName=%2$s\">%2$s</a></span>",
                this.comment.Topic.ProjectId, escapeHtml(this.comment.Topic.ProjectName));
    }

    public String getUserHeadHtml() {
        // Placeholder pixel in src, with the encoded author avatar URL kept in data-original.
        return String.format("<a href=\"android://userHead?UserId=%1$s\"><img src=\"file:///%3$s/comment/img/pixel.gif\" width=\"50\" height=\"50\" class=\"userHead\"  data-original=\"%2$s\"/></a>",
                comment.Topic.UserId, escapeHtml(comment.Topic.UserFace), "/data/data/com.dortavel.dongdong/app_CSS/" + CommentHtmlFormatter.getCssVersionIndex(context));
    }


    public String getUserName() {
        // The name is encoded, while the post time below is returned unchanged.
        return escapeHtml(comment.Topic.UserName);
    }


    public String getPostTime() {
        return  comment.Topic.PostTime;
    }


    public String getShowTypeHtml() {
        // Only codes 15, 16 and 17 produce a label; anything else yields an empty string.
        switch (comment.Topic.ShowType) {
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


    public String getDetailHtml() {
        // Same eight-step order as the article header but through CommentHtmlBuilder; each step
        // transforms the previous output, and filterImages receives fullMode.
        String detailHtml = CommentHtmlBuilder.iframesToLinks(this.comment.Topic.Detail);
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
        // Uri.encode percent-encodes the user name, e.g. a space becomes %20, while IMAccount is
        // inserted unchanged.
        return String.format("android://moreSendMsg?IMAccount=%1$s&UserName=%2$s", this.comment.Topic.IMAccount, Uri.encode(this.comment.Topic.UserName));
    }

    public String getOnlyWatchLink(){
        return String.format("android://moreOnlyWatch?UserId=%1$s", this.comment.Topic.UserId);
    }

    public String getQuoteLink(){
        // Both parameters take the floor, e.g. floor 1 gives quote?floor=1&index=1, whereas
        // replies pass -2 or their list index.
        return String.format("android://quote?floor=%1$s&index=%2$s", this.floor, this.floor);
    }

    public String getHotCommentsHtml() {
        String html = "";
        // Empty when there is no comment or no hot comments.
        if (this.comment != null && comment.HotCommentList != null && !comment.HotCommentList.isEmpty()) {
            for (int i=0; i<this.comment.HotCommentList.size(); i++){
                CommentReplyEntity reply = this.comment.HotCommentList.get(i);
                // Each hot reply is passed its zero-based position i.
                html += CommentHtmlBuilder.buildHotReplyHtml(context, reply, i, this.fullMode);
            }
        }
        return html;
    }

    public String getCommunityEntryHtml(){
        String communityEntryTips = this.comment.CommunityEntryTips;
        if (TextUtils.isEmpty(communityEntryTips)) {
            return "";
        }
        // The tips text goes in without encoding, while the project name is encoded.
        return String.format("<article class=\"tzSrc\">%1$s<a href=\"yitujz://goColumn?projectId=%2$s&projectName=%3$s\">进入圈子</a></article>",
                communityEntryTips, this.comment.Topic.ProjectId, escapeHtml(this.comment.Topic.ProjectName));
    }

    public String getExtraHtml(){
        // Always empty; the template's sixteenth placeholder receives nothing.
        return "";
    }

    /**
     * 顶部广告 HTML
     */
    public String getTopAdHtml() {
        // Without OtherInfo no top ad is built.
        if (this.comment.OtherInfo == null) {
            return "";
        }
        return CommentHtmlBuilder.buildAdBannerHtml("top", this.comment.OtherInfo.TopAdList);
    }

    /**
     * 底部广告HTML
     */
    public String getDownAdHtml() {
        // Without OtherInfo no bottom ad is built.
        if (this.comment.OtherInfo == null) {
            return "";
        }
        return CommentHtmlBuilder.buildAdBannerHtml("down", this.comment.OtherInfo.DownAdList);
    }

    public String render(String headerTemplate){
        // Placeholders follow this order: subject %1$s, detail %10$s, quote link %13$s, bottom ads
        // %18$s. Literal percent signs in the template need %%.
        return String.format(headerTemplate, getSubjectHtml(), getFromGroupHtml(), getFeedBackCount(), getReplyCount(),
                getProjectLinkHtml(), getUserHeadHtml(), getUserName(), getPostTime(), getShowTypeHtml(),
                getDetailHtml(), getSendMsgLink(), getOnlyWatchLink(), getQuoteLink(), getHotCommentsHtml(),
                getCommunityEntryHtml(), getExtraHtml(), getTopAdHtml(), getDownAdHtml());
    }

}
