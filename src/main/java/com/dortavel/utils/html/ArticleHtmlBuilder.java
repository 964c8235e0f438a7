/*
 * Builds the HTML for article pages shown in a web view. It fills HTML templates read from the
 * app's CSS directory with article, reply and page data, and assembles smaller fragments for tags,
 * hot groups, related posts, house listings and ad banners. Each template is read from disk on
 * first use, kept in a static field for the life of the process, and passed to a page object's
 * render method. The image filters either replace images with a "not shown" notice or rewrite them
 * as lazy-loading placeholders that keep the real address in data-original. Entity text goes
 * through htmlText before it is placed into markup.
 */
package com.dortavel.utils.html;

import android.content.Context;
import android.text.TextUtils;

import com.dortavel.entity.circle.ArticleAdEntity;
import com.dortavel.entity.circle.ArticleGetProjectListEntity;
import com.dortavel.entity.circle.ArticleReplyEntity;
import com.dortavel.entity.circle.JsonArticle;
import com.dortavel.entity.circle.JsonArticleRelationEntity;
import com.dortavel.entity.circle.RelateCommentEntity;
import com.dortavel.entity.circle.TagEntity;
import com.dortavel.utils.circle.StreamUtils;
import com.dortavel.utils.articlehtml.ArticleHeaderHtml;
import com.dortavel.utils.articlehtml.ArticleHotReplyHtml;
import com.dortavel.utils.articlehtml.ArticlePageHtml;
import com.dortavel.utils.articlehtml.ArticleReplyItemHtml;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleHtmlBuilder extends CommentHtmlFormatter {

    /**
     * Groups 1-10 capture optional width, height, title, alt and class attributes written before
     * src, group 11 is the src value, and groups 12-21 capture the same five attributes after src;
     * each attribute has an outer group with the value in its inner group, so alt is group 8 or 19
     * and class is group 10 or 21.
     */
    private static String imgTagRegex = "<img\\s?(width=\"(\\d{1,4})\"\\s*)?(height=\"(\\d{1,4})\"\\s*)?(title=\"([^\"]*)\"\\s*)?(alt=\"([^\"]*)\"\\s*)?(class=\"([^\"]*)\"\\s*)?[^>]+src=\"([^\"]+)\"\\s?(width=\"(\\d{1,4})\"\\s*)?(height=\"(\\d{1,4})\"\\s*)?(title=\"([^\"]*)\"\\s*)?(alt=\"([^\"]*)\"\\s*)?(class=\"([^\"]*)\"\\s*)?[^>]*\\/?>";

    // 模板缓存
    private static String cachedDetailTemplate;
    private static String cachedHomepageHeadTemplate;
    private static String cachedHotReplyTemplate;
    private static String cachedReplyTemplate;

    public static String buildDetailHtml(Context context, int forumId, JsonArticle article, int pageIndex, int pageSize, boolean reverseOrder, boolean isLoadImg, boolean isHideAd) {
        // A failed read leaves the field null, so the next call tries the file again; an empty
        // file is cached but still yields "".
        if (cachedDetailTemplate == null) {
            try {
                String path = "/data/data/com.dortavel.dongdong/app_CSS/" + getCssVersionIndex(context) + "/article/article_detail.html";
                FileInputStream in = new FileInputStream(path);
                cachedDetailTemplate = StreamUtils.readToString(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (cachedDetailTemplate != null && !"".equals(cachedDetailTemplate)) {
            // Each call creates a new page object with these settings and renders it against the
            // shared template text.
            return new ArticlePageHtml(context, forumId, article, pageIndex, pageSize, reverseOrder, isLoadImg, isHideAd).render(cachedDetailTemplate);
        }

        return "";
    }

    public static String buildHomepageHeadHtml(Context context, JsonArticle articleInfo, int forumId, boolean isLoadImg) {
        if (cachedHomepageHeadTemplate == null) {
            try {
                String path = "/data/data/com.dortavel.dongdong/app_CSS/" + getCssVersionIndex(context) + "/article/article_homepage_head.html";
                FileInputStream in = new FileInputStream(path);
                cachedHomepageHeadTemplate = StreamUtils.readToString(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (cachedHomepageHeadTemplate != null && !"".equals(cachedHomepageHeadTemplate)) {
            // The <em> tags are stripped from the cached copy itself, so later calls find none
            // left to remove.
            cachedHomepageHeadTemplate = cachedHomepageHeadTemplate.replace("<em>", "");
            cachedHomepageHeadTemplate = cachedHomepageHeadTemplate.replace("</em>", "");
            return new ArticleHeaderHtml(context, articleInfo, forumId, isLoadImg).render(cachedHomepageHeadTemplate);
        }

        return "";
    }

    public static String buildHotReplyHtml(Context context, ArticleReplyEntity replyList, int forumId, boolean isLoadImg) {
        if (cachedHotReplyTemplate == null) {
            try {
                String path = "/data/data/com.dortavel.dongdong/app_CSS/" + getCssVersionIndex(context) + "/article/article_hot_reply_item.html";
                FileInputStream in = new FileInputStream(path);
                cachedHotReplyTemplate = StreamUtils.readToString(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (cachedHotReplyTemplate != null && !"".equals(cachedHotReplyTemplate)) {
            return new ArticleHotReplyHtml(context, replyList, forumId, isLoadImg).render(cachedHotReplyTemplate);
        }

        return "";
    }

    public static String buildReplyHtml(Context context, ArticleReplyEntity replyList, int homepageIndex, int adIndex, int forumId, boolean isLoadImg) {
        if (cachedReplyTemplate == null) {
            try {
                String path = "/data/data/com.dortavel.dongdong/app_CSS/" + getCssVersionIndex(context) + "/article/article_reply_item.html";
                FileInputStream in = new FileInputStream(path);
                cachedReplyTemplate = StreamUtils.readToString(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (cachedReplyTemplate != null && !"".equals(cachedReplyTemplate)) {
            return new ArticleReplyItemHtml(context, replyList, homepageIndex, adIndex, forumId, isLoadImg).render(cachedReplyTemplate);
        }

        return "";
    }

    public static String filterImages(String content, boolean isLoadImg) {
        // With images turned off, both image patterns are replaced by the centred notice text and
        // nothing else is rewritten.
        if(!isLoadImg) {
            return content.replaceAll(anchorImgPattern, "<center>[已设置不显示图片]</center>")
                    .replaceAll(imgTagPattern, "<center>[已设置不显示图片]</center>");
        }

        // With images on, anchor images are rewritten first, then extractDescription turns the
        // remaining img tags into lazy-load placeholders.
        content = content.replaceAll(anchorImgPattern, imgSrcReplacement);
        return extractDescription(content);
    }

    public static String filterAllImages(String content, boolean isLoadImg) {
        // Same as filterImages but also blanks quoted pictures; with images on, it converts tags
        // through the inherited helpers instead of extractDescription.
        if(!isLoadImg) {
            return content.replaceAll(anchorImgPattern, "<center>[已设置不显示图片]</center>")
                    .replaceAll(imgTagPattern, "<center>[已设置不显示图片]</center>")
                    .replaceAll(quoteImgPattern, "<center>[已设置不显示图片]</center>");
        }
        content = content.replaceAll(anchorImgPattern, imgSrcReplacement);
        content = convertImageTags(content);
        return convertQuotePics(content);
    }

    public static String extractDescription(String content) {
        // Null or empty content yields "" rather than throwing.
        if (content == null || "".equals(content)) {
            return "";
        }

        Pattern pattern = Pattern.compile(imgTagRegex);
        Matcher matchers = pattern.matcher(content);

        String src, desc, replacement;
        // The matcher walks the original string, so the replacements made on content below do not
        // shift the positions it searches.
        while (matchers.find()) {
            // class 为 spic 的图片保持原样
            String id_post = matchers.group(21);
            // The class written after src wins when both are present; the class before src is used
            // only when the later one is absent.
            if(id_post == null)
                id_post = matchers.group(10);

            // Example: class="SPIC" also matches because the value is lower-cased first, and such
            // images are left untouched.
            if(id_post != null && "spic".equals(id_post.toLowerCase())) {
                continue;
            }

            src = matchers.group(11);
            // As with class, an alt written after src takes priority over one written before it.
            desc = matchers.group(19);
            if(desc == null)
                desc = matchers.group(8);
            // 替换为懒加载的占位图，有 alt 时在图下显示说明文字
            if(TextUtils.isEmpty(desc)) {
                // Without alt text the image gets an empty alt and no caption; the placeholder gif
                // becomes src and the real address goes into data-original.
                replacement = String.format("<center><img src=\"%1$s\"" + " alt=\"\" data-original=\"" + "%3$s" + "\" class=\"imgURL\" onclick=\"ImageClick(this)\"/></center>",
                        "file:///data/data/com.dortavel.dongdong/app_CSS/0/img_holder.gif", desc, src);
            }else {
                // With alt text, the description is also shown under the image in a p.imgtext
                // paragraph, with < and > escaped.
                replacement = String.format("<center><img src=\"%1$s\" alt=\"%2$s\" data-original=\"%3$s\" class=\"imgURL\" onclick=\"ImageClick(this)\"/></center>" + "%4$s",
                        "file:///data/data/com.dortavel.dongdong/app_CSS/0/img_holder.gif", desc, src, TextUtils.isEmpty(desc) ? "" : "<p class=\"imgtext\">" + desc.replace("<", "&lt;").replace(">", "&gt;") + "</p>");
            }
            // String.replace swaps every occurrence of the matched tag text, so identical tags
            // elsewhere are rewritten in one pass.
            content = content.replace(matchers.group(), replacement);
        }

        return content;
    }

    public static String buildTagsHtml(JsonArticleRelationEntity relationEntity) {
        String res = "";
        // The fragment is produced only when the relation carries at least one tag; otherwise the
        // result is "".
        if(relationEntity != null && relationEntity.CommentTagList != null && !relationEntity.CommentTagList.isEmpty()) {
            res += "<a class=\"morekeyword\">查看更多同标签文章</a>";
            res += "<section class=\"keywords\">";
            for(TagEntity tagEntity: relationEntity.CommentTagList){
                // The encoded tag name fills the title, the TagName query parameter and the link
                // text through the repeated %2$s.
                res += String.format("<a title=\"%2$s\" href=\"android://checktag?tagid=%1$s&TagName=%2$s&TagType=%3$s\">%2$s</a>", tagEntity.TagId, htmlText(tagEntity.TagName), tagEntity.TagType);
            }
            res += "</section>";
        }
        return res;
    }

    public static String buildHotGroupHtml(JsonArticleRelationEntity relationEntity) {
        String res = "";
        // Only the presence of HotGroup is checked; HotGroupCount and GroupId are formatted as
        // they are.
        if(relationEntity != null && relationEntity.HotGroup != null) {
            String itemHtml = " <article class=\"tjbox hotqun mt10\">\n" +
                    "    <h5>热门群组</h5>\n" +
                    "    <a href=\"android://checkhotgroup?hotgroupcount=%1$s&groupid=%2$s\">\n" +
                    "    <img src=\"%3$s\">\n" +
                    "    <h6>%4$s</h6>\n" +
                    "    <p>%5$s</p>\n" +
                    "    </a>\n" +
                    "   </article> ";
            return String.format(itemHtml, relationEntity.HotGroupCount, relationEntity.HotGroup.GroupId, htmlText(relationEntity.HotGroup.GroupImage), htmlText(relationEntity.HotGroup.GroupName), htmlText(relationEntity.HotGroup.GroupIntro));
        }
        return res;
    }

    public static String buildRelatedCommentsHtml(JsonArticleRelationEntity relationEntity) {
        String res = "";
        // The block, with its "see more" link that calls KanClick, is emitted only when related
        // posts exist.
        if(relationEntity != null && relationEntity.RelateCommentList != null && !relationEntity.RelateCommentList.isEmpty()) {
            res += "<div style=\" padding:0 15px; border-bottom: 1px solid #eee\">";
            res += "<article class=\"tjbox kan mt10\"><h5>大家都在看</h5>";
            String itemHtml = "<a href=\"android://checkrelatecomment?CommentId=%1$s&ProjectId=%2$s\"><h6><div>%3$s</div></h6></a>";
            for(RelateCommentEntity commentEntity: relationEntity.RelateCommentList){
                res += String.format(itemHtml, commentEntity.CommentId, commentEntity.ProjectId, htmlText(commentEntity.Title));
            }
            res += "</article>";
            res += "<a href=\"javascript:void(0);\" onclick=\"KanClick(this)\" class=\"tjmorealink purplelink mb20\">查看更多<span class=\"down\"></span></a>";
            res += "</div>";
        }
        return res;
    }

    public static String buildHouseListHtml(ArrayList<ArticleGetProjectListEntity> projectList) {
        if(projectList != null && !projectList.isEmpty()){
            int _size = projectList.size();
            // A single project gets a right margin as well as the left one; with several projects,
            // only the left margin is set.
            StringBuilder htmlBuilder = new StringBuilder(String.format(" <article class=\"tjbox hotqun houseList\" style=\"%1$s\">", _size == 1 ? "margin-left:15px;margin-right:15px;" : "margin-left:15px;"));
            htmlBuilder.append("<div id=\"houseList\" class=\"swiper-container\">")
                    .append("<div class=\"swiper-wrapper\">");
            String itemHtml = " <div class=\"swiper-slide\"><a href=\"android://checkHouses?id=%1$s&LinkUrl=%2$s\" >";
            for(ArticleGetProjectListEntity projectEntity: projectList){
                // A null LinkUrl becomes an empty parameter.
                htmlBuilder.append(String.format(itemHtml, projectEntity.Id, null == projectEntity.LinkUrl ? "" : htmlText(projectEntity.LinkUrl)));
                // Type "新房" gets the orange badge, and any other type gets the green one.
                htmlBuilder.append(String.format("<p class=\"f-iocn %1$s\">%2$s</p>", "新房".equals(projectEntity.Type) ? "bg-orange" : "bg-green", htmlText(projectEntity.Type)))
                        .append(String.format("<img src=\"%1$s\" data-original=\"%2$s\">", "file:///data/data/com.dortavel.dongdong/app_CSS/0/img_holder.gif", htmlText(projectEntity.ImageUrl)))
                        .append(String.format("<h6>%1$s</h6>", htmlText(projectEntity.ProjectName)))
                        .append(String.format("<p class=\"price\"><em>%1$s</em>%2$s</p>", htmlText(projectEntity.ShowPrice), projectEntity.PriceType == 1 ? "元/m2（参考价）" : ""))
                        .append(String.format("<p class=\"addre\">%1$s</p>", htmlText(projectEntity.Address)))
                        .append("</a></div>");
            }

            htmlBuilder.append("</div>").append("</div></article>");

            return htmlBuilder.toString();
        }
        return "";
    }

    public static String buildAdBannerHtml(String adPosition, ArrayList<ArticleAdEntity> adBannerList){
        if(adBannerList != null && !adBannerList.isEmpty()){
            StringBuilder stringBuilder = new StringBuilder();
            int size = adBannerList.size();
            String anchor_a = "<a href=\"android://adClick?index=%1$s&tag=%2$s\" class=\"adbanner\">";
            for(int i = 0; i < size; i++) {
                ArticleAdEntity adEntity = adBannerList.get(i);
                // index is the ad's position in the list, and tag is the ad position string passed
                // in.
                stringBuilder.append(String.format(anchor_a, i, adPosition));
                stringBuilder.append(String.format("<img src=\"%1$s\" data-original=\"%2$s\" />", "file:///data/data/com.dortavel.dongdong/app_CSS/0/img_holder.gif", htmlText(adEntity.ImgUrl)));
                stringBuilder.append("</a >");
            }
            return stringBuilder.toString();
        }
        return "";
    }

    public static String buildDefaultHtml(Context context) {
        return getCssUrl(context, 3);
    }

    /**
     * Null becomes an empty string; anything else is turned into text and HTML-escaped, so
     * characters such as < and & show as text instead of markup.
     */
    private static String htmlText(Object value) {
        return value == null ? "" : TextUtils.htmlEncode(String.valueOf(value));
    }
}
