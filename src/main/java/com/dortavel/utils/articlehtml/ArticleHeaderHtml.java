/*
 * Builds the header section of a column article page as HTML from a JsonArticle. Each getter turns
 * one part of the article (subject, group, counts, author, body, hot comments, community entry,
 * ads) into an HTML fragment or plain text, and encodes user text with TextUtils.htmlEncode where
 * it goes into markup. render passes all fourteen values in a fixed order as positional arguments
 * to String.format over a caller-supplied template, so the template's placeholders must follow
 * that order. Body, hot-comment and ad markup come from ArticleHtmlBuilder, with fullMode handed
 * through to its image filter and hot-reply builder.
 */
package com.dortavel.utils.articlehtml;

import android.content.Context;
import android.text.TextUtils;

import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.circle.ArticleReplyEntity;
import com.dortavel.entity.circle.JsonArticle;
import com.dortavel.utils.html.ArticleHtmlBuilder;
import com.dortavel.utils.html.CommentHtmlFormatter;

/**
 *  专栏文章头部HTML
 *
 */
public class ArticleHeaderHtml {

    Context context;
    JsonArticle article;
    /**
     * Not branched on here; it is only passed to ArticleHtmlBuilder.filterImages and
     * buildHotReplyHtml.
     */
    boolean fullMode;
    private final int viewType;

    public ArticleHeaderHtml(Context context, JsonArticle article, int viewType, boolean fullMode) {
        this.context = context;
        this.article = article;
        this.fullMode = fullMode;
        this.viewType = viewType;
    }

    public String getSubject() {
        // Assumes article and its Topic are non-null; the subject is HTML-encoded before it
        // reaches the template.
        return escapeHtml(this.article.Topic.Subject);
    }

    private static String escapeHtml(Object value) {
        // A null value comes back as null rather than an empty string, which String.format prints
        // as the text null. Non-strings go through String.valueOf first, so numbers can be passed
        // too.
        return value == null ? null : TextUtils.htmlEncode(String.valueOf(value));
    }

    public String getFromGroupHtml() {
        // The group line appears only when both parts are present: an empty name or an id of 0
        // yields an empty string.
        if (TextUtils.isEmpty(article.FromGroupName) || article.FromGroupId == 0)
            return "";
        // Only the display name is encoded; the numeric id goes into the link unchanged.
        return String.format("<h2>来自群组 <a href=\"android://checkegroupinfo?groupid=%1$s\">%2$s</a></h2>",
                article.FromGroupId, escapeHtml(article.FromGroupName));
    }

    public String getFeedBackCount() {
        // Concatenating with an empty string turns the count into text, e.g. 12 becomes "12".
        return "" + this.article.FeedBackNum;
    }

    public String getReplyCount() {
        return "" + this.article.ReplyNum;
    }

    public String getProjectLinkHtml() {
        if (this.article.Topic.ProjectName == null || this.article.Topic.ProjectName.isEmpty()) return "";
        // %2$s is used twice, so the encoded project name appears both in the link's query and as
        // the link text.
        return String.format("<span><a href=\"yitujz://goColumn?projectId=%1$s&projectName=%2$s\">%2$s</a></span>",
                this.article.Topic.ProjectId, escapeHtml(this.article.Topic.ProjectName));
    }

    public String getUserHeadHtml() {
        // The img src is a one-pixel placeholder in the CSS directory, and the encoded avatar URL
        // is held in data-original instead. The directory name includes
        // CommentHtmlFormatter.getCssVersionIndex(context), so it follows whatever version that
        // reports.
        return String.format("<a href=\"android://userHead?UserId=%1$s\"><img src=\"file:///%3$s/comment/img/pixel.gif\" width=\"50\" height=\"50\" class=\"userHead\"  data-original=\"%2$s\"/></a>",
                this.article.Topic.UserId, escapeHtml(this.article.Topic.UserFace), "/data/data/com.dortavel.dongdong/app_CSS/" + CommentHtmlFormatter.getCssVersionIndex(context));
    }


    public String getUserNameHtml() {
        //呈现达人
        String talentText = !StringUtils.isEmpty(this.article.Topic.TalentName) ? "<em></em>" : "";
        return escapeHtml(this.article.Topic.UserName) + talentText;
    }

    public String getPostTimeHtml() {
        // PostTime fills the first span without encoding, and the second span is always given an
        // empty string.
        return String.format("<span>%1$s</span><span class=\"ml10\">%2$s</span>",
                article.Topic.PostTime, "");
    }

    public String getShowTypeHtml() {
        // Only codes 15, 16 and 17 produce a source label; any other ShowType shows nothing.
        switch (article.Topic.ShowType) {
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
        // Each ArticleHtmlBuilder step takes the previous step's output, so reordering changes
        // what markup the later steps see. Iframes become links first, and images are filtered
        // with fullMode before anchors, videos, board links, quotes, faces and mentions are
        // converted.
        String detailHtml = ArticleHtmlBuilder.iframesToLinks(this.article.Topic.Detail);
        detailHtml = ArticleHtmlBuilder.filterImages(detailHtml, this.fullMode);
        detailHtml = ArticleHtmlBuilder.anchorsToLinks(detailHtml);
        detailHtml = ArticleHtmlBuilder.convertVideoLinks(detailHtml);
        detailHtml = ArticleHtmlBuilder.bbsLinksToButtons(detailHtml);
        detailHtml = ArticleHtmlBuilder.convertQuoteTags(detailHtml);
        detailHtml = ArticleHtmlBuilder.convertFaceTags(detailHtml);
        detailHtml = ArticleHtmlBuilder.convertAtMentions(detailHtml);
        return detailHtml;
    }

    public String getHotCommentsHtml() {
        String html = "";
        // Yields an empty string when there is no article or no hot comments.
        if (this.article != null && article.HotCommentList != null && !article.HotCommentList.isEmpty()) {
            for (int i=0; i<this.article.HotCommentList.size(); i++){
                ArticleReplyEntity reply = this.article.HotCommentList.get(i);
                // Each reply is built by ArticleHtmlBuilder with its zero-based position i in the
                // hot list.
                html += ArticleHtmlBuilder.buildHotReplyHtml(context, reply, i, this.fullMode);
            }
        }
        return html;
    }

    public String getCommunityEntryHtml(){
        String communityEntryTips = this.article.CommunityEntryTips;
        if (TextUtils.isEmpty(communityEntryTips)) {
            return "";
        }
        // The tips text is inserted without encoding, while the project name is encoded.
        return String.format("<article class=\"tzSrc\">%1$s<a href=\"yitujz://goColumn?projectId=%2$s&projectName=%3$s\">进入圈子</a></article>",
                communityEntryTips, this.article.Topic.ProjectId, escapeHtml(this.article.Topic.ProjectName));
    }

    /**
     * 顶部广告 HTML
     */
    public String getTopAdHtml() {
        return ArticleHtmlBuilder.buildAdBannerHtml("top", this.article.TopAdList);
    }

    /**
     * 底部广告HTML
     */
    public String getDownAdHtml() {
        return ArticleHtmlBuilder.buildAdBannerHtml("down", this.article.DownAdList);
    }

    public String render(String headerTemplate){
        // Java evaluates these arguments left to right, and their positions fix the placeholder
        // numbers: subject is %1$s, detail HTML %10$s, bottom ads %14$s. A literal percent sign in
        // the template must be written %%.
        return String.format(headerTemplate, getSubject(), getFromGroupHtml(), getFeedBackCount(), getReplyCount(),
                getProjectLinkHtml(), getUserHeadHtml(), getUserNameHtml(), getPostTimeHtml(), getShowTypeHtml(),
                getDetailHtml(), getHotCommentsHtml(), getCommunityEntryHtml(), getTopAdHtml(), getDownAdHtml());
    }
}
