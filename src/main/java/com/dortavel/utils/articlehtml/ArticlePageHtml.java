/*
 * Assembles a whole column-article reply page from a page template. The constructor reads font
 * size and image mode from saved settings once, so later settings changes do not reach an existing
 * instance. render passes subject, stylesheet, body class, header, reply list, load-more link,
 * last reply id and CSS base URL to String.format in that order. Building the reply list also
 * updates lastReplyId, so getReplyListHtml must run before getLastReplyId.
 */
package com.dortavel.utils.articlehtml;

import android.content.Context;
import android.text.TextUtils;

import com.dortavel.dao.entity.CommentDao;
import com.dortavel.entity.circle.ArticleReplyEntity;
import com.dortavel.entity.circle.JsonArticle;
import com.dortavel.utils.SettingsRepository;
import com.dortavel.utils.html.ArticleHtmlBuilder;
import com.dortavel.utils.html.CommentHtmlFormatter;

import java.io.File;
import java.util.List;

/**专栏详情回帖页面
 */
public class ArticlePageHtml {
    private Context context;
    /**
     * Starts as the caller's value and is replaced while the reply list is built when loadNext or
     * loadPrevious is set.
     */
    private int lastReplyId;
    private JsonArticle article;
    private int page;
    private int pageCount;
    private final int type;
    private int fontSize;
    private boolean reversed;
    private boolean loadImages;
    private final boolean loadNext;
    private final boolean loadPrevious;

    public ArticlePageHtml(Context context, int lastReplyId, JsonArticle article, int page, int pageCount,
                           boolean reversed, boolean loadNext, boolean loadPrevious) {
        CommentDao setting = new SettingsRepository(context.getApplicationContext()).loadSettings();
        this.fontSize = setting.getFontSize();

        this.context = context;
        this.lastReplyId = lastReplyId;
        this.article = article;
        this.page = page;
        this.pageCount = pageCount;
        // Always 0; it is only passed on to the homepage header builder.
        this.type = 0;
        this.reversed = reversed;
        // Any image mode other than 0 turns images on for both the header and every reply.
        this.loadImages = setting.getImageMode() != 0;
        this.loadNext = loadNext;
        this.loadPrevious = loadPrevious;
    }

    public String getSubject() {
        // Gives an empty subject when there is no article; the other getters assume article is
        // set.
        return this.article == null? "" : escapeHtml(this.article.Topic.Subject);
    }

    private static String escapeHtml(Object value) {
        return value == null ? null : TextUtils.htmlEncode(String.valueOf(value));
    }

    public String getStyleSheet() {
        return ArticleHtmlBuilder.buildDefaultHtml(context);
    }

    public String getBodyClass() {
        // Font size 0 selects small, 2 selects large, and any other value the normal body class.
        switch (this.fontSize) {
            case 0:
                return "class=\" dd-articleBody small\""; //小字体
            case 2:
                return "class=\" dd-articleBody large\""; //大字体
            default:
                return "class=\" dd-articleBody \""; //正常字体
        }
    }

    public String getHeaderHtml() {
        // The article header is rendered only on the first page.
        return this.page == 1? ArticleHtmlBuilder.buildHomepageHeadHtml(this.context, this.article, this.type, this.loadImages) : "";
    }

    public String getReplyListHtml() {
        String html = "";
        List<ArticleReplyEntity> replies = this.article.CommentList;
        if (replies != null && !replies.isEmpty()) {
            // Floors assume 20 replies per page: on page 3 the first reply gets floor 41.
            int replyFloorBase = (this.page - 1) * 20;
            int size = replies.size();
            for (int i=0; i<size; i++){
                int floor = 1 + replyFloorBase + i;
                if (reversed){
                    // Reversed numbering counts down from ReplyNum: with 100 replies, floor 41
                    // becomes 60 and floor 1 becomes 100.
                    floor = this.article.ReplyNum - floor + 1;
                }
                // The topic author's UserId and the one-based position on this page are passed
                // along with the floor.
                html += ArticleHtmlBuilder.buildReplyHtml(this.context, replies.get(i), floor, this.article.Topic.UserId, i + 1, this.loadImages);
            }
            // Loading forward records the last reply's id; loading backward, checked only when
            // loadNext is false, records the first reply's id. With neither flag set, the caller's
            // value stays.
            if (this.loadNext && size > 0){
                this.lastReplyId = replies.get(size - 1).ReplyCommentId;
            }
            else{
                if (this.loadPrevious && size > 0){
                    this.lastReplyId = replies.get(0).ReplyCommentId;
                }
            }
        }
        // The 全部评论 title bar is added only on page 1, and only when at least one reply was
        // rendered.
        if (!html.isEmpty() && this.page == 1) {
            html = "<div class=\"titlbox\"><a >全部评论</a></div> " + html;
        }
        return html;
    }

    public String getLoadMoreHtml(){
        // The link to fetch the newest replies appears only on the last page, where page equals
        // pageCount.
        if (this.page != this.pageCount) return "";
        return "<article class=\"morLink\"><a href=\"yitujz://loadMore\">获取最新回帖</a></article>";
    }

    public String getLastReplyId(){
        return "" + lastReplyId;
    }

    public String getCssBaseUrl(){
        // Includes the CSS version index and ends with File.separator.
        return "file:///data/data/com.dortavel.dongdong/app_CSS/" + CommentHtmlFormatter.getCssVersionIndex(context) + File.separator;
    }

    public String render(String pageTemplate){
        // Argument order matters twice: it fixes the placeholder numbers, and getReplyListHtml is
        // evaluated before getLastReplyId, so the seventh placeholder sees the updated id.
        return String.format(pageTemplate, getSubject(), getStyleSheet(), getBodyClass(), getHeaderHtml(), getReplyListHtml(),
                getLoadMoreHtml(), getLastReplyId(), getCssBaseUrl());
    }
}
