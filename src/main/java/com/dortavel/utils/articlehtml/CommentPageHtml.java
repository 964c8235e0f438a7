/*
 * Assembles a community post reply page from a page template, mirroring the column-article page
 * but using CommentHtmlBuilder. The constructor reads font size and image mode from saved settings
 * once. render passes seven values (subject, CSS base URL, body class, header, comment list,
 * load-more link, last reply id) in an order that differs from the article page, so the two page
 * templates cannot be swapped. Building the comment list updates lastReplyId before render reads
 * it.
 */
package com.dortavel.utils.articlehtml;

import android.content.Context;
import android.text.TextUtils;

import com.dortavel.dao.entity.CommentDao;
import com.dortavel.entity.circle.CommentReplyEntity;
import com.dortavel.entity.circle.JsonComment;
import com.dortavel.utils.SettingsRepository;
import com.dortavel.utils.html.CommentHtmlBuilder;
import com.dortavel.utils.html.CommentHtmlFormatter;

import java.io.File;
import java.util.List;

/** 社区帖回帖页面
 */
public class CommentPageHtml {
    private Context context;
    /**
     * Holds the caller's value until the comment list is built with loadNext or loadPrevious set.
     */
    private int lastReplyId;
    private JsonComment comment;
    private int page;
    private int pageCount;
    private final int type;
    private int fontSize;
    private boolean reversed;
    private boolean loadImages;
    private final boolean loadNext;
    private final boolean loadPrevious;

    public CommentPageHtml(Context context, int lastReplyId, JsonComment comment, int page, int pageCount,
                           boolean reversed, boolean loadNext, boolean loadPrevious) {
        CommentDao setting = new SettingsRepository(context.getApplicationContext()).loadSettings();
        this.fontSize = setting.getFontSize();

        this.context = context;
        this.lastReplyId = lastReplyId;
        this.comment = comment;
        this.page = page;
        this.pageCount = pageCount;
        // Always 0; passed only to the homepage header builder.
        this.type = 0;
        this.reversed = reversed;
        // Images are enabled for the header and every reply whenever the image mode is not 0.
        this.loadImages = setting.getImageMode() != 0;
        this.loadNext = loadNext;
        this.loadPrevious = loadPrevious;
    }

    public String getSubject() {
        // An empty subject when there is no comment; the other getters assume comment is set.
        return this.comment == null? "" : escapeHtml(this.comment.Topic.Subject);
    }

    private static String escapeHtml(Object value) {
        return value == null ? null : TextUtils.htmlEncode(String.valueOf(value));
    }

    public String getCssBaseUrl(){
        // Includes the CSS version index and ends with File.separator.
        return "file:///data/data/com.dortavel.dongdong/app_CSS/" + CommentHtmlFormatter.getCssVersionIndex(context) + File.separator;
    }

    public String getBodyClass(){
        // Font size 0 maps to small, 2 to large, and any other value to the plain body class.
        switch (this.fontSize) {
            case 0:
                return "class=\"dd-tzBody small\""; //小字体
            case 2:
                return "class=\"dd-tzBody large\""; //大字体
            default:
                return "class=\"dd-tzBody\""; //正常字体
        }
    }

    public String getHeaderHtml() {
        // The post header is rendered only on page 1.
        return this.page == 1? CommentHtmlBuilder.buildHomepageHeadHtml(this.context, this.comment, this.type, this.loadImages) : "";
    }

    public String getCommentListHtml() {
        String html = "";
        List<CommentReplyEntity> comments = this.comment.CommentList;
        if (comments != null && !comments.isEmpty()) {
            // Floors assume 20 replies per page: on page 2 the first reply is floor 21.
            int replyFloorBase = (this.page - 1) * 20;
            int size = comments.size();
            for (int i=0; i<size; i++){
                int floor = 1 + replyFloorBase + i;
                if (reversed){
                    // Reversed numbering counts down from ReplyNum, e.g. with 30 replies floor 21
                    // becomes 10.
                    floor = this.comment.ReplyNum - floor + 1;
                }
                // Passes the topic author's UserId and the one-based position on the page along
                // with the floor.
                html += CommentHtmlBuilder.buildReplyHtml(this.context, comments.get(i), floor, this.comment.Topic.UserId, i + 1, this.loadImages);
            }
            // Forward loading stores the last reply's id; backward loading, checked only when
            // loadNext is false, stores the first reply's id.
            if (this.loadNext && size > 0){
                this.lastReplyId = comments.get(size - 1).ReplyCommentId;
            }
            else{
                if (this.loadPrevious && size > 0){
                    this.lastReplyId = comments.get(0).ReplyCommentId;
                }
            }
        }
        // Unlike the article page, no title bar is added before the list.
        return html;
    }

    public String getLoadMoreHtml(){
        // Only the last page, where page equals pageCount, gets the link to fetch newer replies.
        if (this.page != this.pageCount) return "";
        return "<article class=\"morLink\"><a href=\"yitujz://loadMore\">获取最新回帖</a></article>";
    }

    public String getLastReplyId(){
        return "" + lastReplyId;
    }

    public String render(String pageTemplate){
        // getCommentListHtml is evaluated before getLastReplyId, so the seventh placeholder
        // receives the updated id.
        return String.format(pageTemplate, getSubject(), getCssBaseUrl(), getBodyClass(), getHeaderHtml(),
                getCommentListHtml(), getLoadMoreHtml(), getLastReplyId());
    }
}
