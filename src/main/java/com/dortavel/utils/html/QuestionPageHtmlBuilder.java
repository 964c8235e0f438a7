/*
 * Builds HTML for question and answer pages shown in a WebView, using CommentHtmlFormatter's
 * static helpers and version index. The question, answer list and answer detail templates are read
 * from files on first use and cached in static fields. Each is then handed to a renderer object
 * that fills it from entity data. commentItemsHtml instead reads its template again on every call.
 * The smaller helpers build fragments directly: the praise box and the JavaScript call that
 * inserts it, the sort menu, image lists, tag links, and regex passes for faces, images and hiding
 * images.
 */
package com.dortavel.utils.html;

import android.content.Context;
import android.text.TextUtils;

import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.circle.AnswerDetailsEntity;
import com.dortavel.entity.circle.PraiseUserListEntity;
import com.dortavel.entity.circle.QuestionDetailsEntity;
import com.dortavel.utils.SettingsRepository;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.circle.StreamUtils;
import com.dortavel.utils.articlehtml.AnswerDetailsCommentHtml;
import com.dortavel.utils.articlehtml.AnswerDetailsHtml;
import com.dortavel.utils.articlehtml.AnswerItemHtml;
import com.dortavel.utils.articlehtml.QuestionDetailsHtml;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 回答页面的html构建
 */
public final class QuestionPageHtmlBuilder extends CommentHtmlFormatter {
    /**
     * Has the same groups as imgWithAltPattern: 1 is src, 6 is the whole alt attribute, 7 is the
     * alt text.
     */
    private static String answerImgPattern = "<img[^>]+src=\"([^\"]+)\"\\s?(width=\"(\\d{1,4})\"\\s+)?(height=\"(\\d{1,4})\"\\s+)?(alt=\"([^\"]*)\")?[^>]*\\/?>";
    private static String answerAtPattern = "";
    private static String answerAtReplacement = "<a href=\"javascript:void(0)\" onclick=\"atClick(event,$1)\" style=\"color:#026098;\">@$2</a> ";
    /**
     * [^>]+ needs at least one character between the closing quote and />, so <img src="a" />
     * matches but <img src="a"/> does not.
     */
    private static String plainImgPattern = "<img[^>]+src=\\\"([^\\\"]+)\\\"[^>]+\\/>";

    //标签链接地址格式
    private static String tagLinkFormat = "<a href=\"%1$s\" class=\"detail-pq\">%2$s</a> ";

    /**
     * Stays null until a read succeeds. A failed read leaves it null, so the next call tries
     * again.
     */
    private static String questionDetailTemplate;
    //回答列表item模版
    private static String answerItemTemplate;
    private static String answerDetailTemplate;

    /**
     * 求助和问答详情模版
     */
    public static String questionDetailHtml(Context context, QuestionDetailsEntity detailsEntity, int sortIndex) {
        //解析
        if (questionDetailTemplate == null) {
            try {
                // The path is the version index followed by a relative path, e.g.
                // 0/yewen/detail.html. FileInputStream resolves a relative path against the
                // process working directory.
                String path = getCssVersionIndex(context) + "/yewen/detail.html";
                questionDetailTemplate = StreamUtils.readToString(new FileInputStream(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String html = "";
        // Both a failed read and an empty template make the method return "".
        if (questionDetailTemplate != null && !"".equals(questionDetailTemplate)) {
            QuestionDetailsHtml commentategralhtml = new QuestionDetailsHtml(context, detailsEntity, sortIndex);
            html = commentategralhtml.renderTemplate(questionDetailTemplate);
        }
        return html;
    }

    public static String answerItemsHtml(Context context, QuestionDetailsEntity detailsEntity, int itemCount) {
        if (detailsEntity == null || detailsEntity.AnswerList == null) {
            return "";
        }
        //解析
        if (answerItemTemplate == null) {
            try {
                String path = getCssVersionIndex(context) + "/yewen/answer_item.html";
                answerItemTemplate = StreamUtils.readToString(new FileInputStream(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String html = "";
        if (answerItemTemplate != null && !"".equals(answerItemTemplate)) {
            // Images are shown unless the saved image mode is 0; AnswerItemHtml receives this
            // flag.
            boolean showPic = new SettingsRepository(context.getApplicationContext()).loadSettings().getImageMode() != 0;
            StringBuilder builder = new StringBuilder("");
            //处理每条串模板
            int size = detailsEntity.AnswerList.size();
            // PageSize must be nonzero or the division throws. Example: PageSize 10 and itemCount
            // 25 give page 2, so the first item has index 21 and floorNum 20.
            int currentPage = itemCount / detailsEntity.PageSize;
            for (int i = 0; i < size; i++) {
                int index = currentPage * detailsEntity.PageSize + i + 1;
                int floorNum = index - 1;
                AnswerItemHtml firstspeechhtml = new AnswerItemHtml(context, detailsEntity.AnswerList.get(i), index, floorNum, showPic, detailsEntity.UserId);
                // Every answer is rendered from the same template, and the results are joined in
                // list order.
                html = firstspeechhtml.renderTemplate(answerItemTemplate);
                builder.append(html);
            }
            html = builder.toString();
        }
        return html;
    }

    public static String answerDetailHtml(Context context, AnswerDetailsEntity answerDetailsEntity, int sortIndex, int itemCount) {
        //解析
        if (answerDetailTemplate == null) {
            try {
                String path = getCssVersionIndex(context) + "/yewen/answer_detail.html";
                answerDetailTemplate = StreamUtils.readToString(new FileInputStream(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String html = "";
        if (answerDetailTemplate != null && !"".equals(answerDetailTemplate)) {
            AnswerDetailsHtml firstspeechhtml = new AnswerDetailsHtml(context, answerDetailsEntity, sortIndex, itemCount);
            html = firstspeechhtml.renderTemplate(answerDetailTemplate);
        }
        return html;
    }

    /**
     * Reads answer_item.html on every call without caching it, and returns "" when the read fails
     * or the file is empty. QuestionInfo must be non-null.
     */
    public static String commentItemsHtml(Context context, AnswerDetailsEntity detailsEntity, int commentIndex, int questionCommentCount) {
        if (detailsEntity == null || detailsEntity.CommentList == null) {
            return "";
        }
        //解析
        String template = "";
        try {
            String path = getCssVersionIndex(context) + "/yewen/answer_item.html";
            template = StreamUtils.readToString(new FileInputStream(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if ("".equals(template)) {
            return "";
        }
        boolean showPic = new SettingsRepository(context.getApplicationContext()).loadSettings().getImageMode() != 0;
        StringBuilder builder = new StringBuilder("");
        //处理每条串模板
        int size = detailsEntity.CommentList.size();
        int currentPage = commentIndex / detailsEntity.PageSize;
        for (int i = 0; i < size; i++) {
            // Zero-based position. Example: PageSize 20 and commentIndex 45 give page 2, so i = 0
            // gives index 40. With questionCommentCount 3 the renderer then gets 44 and 40.
            int index = currentPage * detailsEntity.PageSize + i;
            AnswerDetailsCommentHtml firstspeechhtml = new AnswerDetailsCommentHtml(context, detailsEntity.CommentList.get(i), index + questionCommentCount + 1, index, showPic, String.valueOf(detailsEntity.QuestionInfo.UserId));
            String html = firstspeechhtml.renderTemplate(template);
            builder.append(html);
        }
        return builder.toString();
    }

    //生成对我有用html
    public static String praiseListHtml(boolean praised, int praiseCount, ArrayList<PraiseUserListEntity> praiseUserListEntities) {
        //默认不高亮
        StringBuilder builder = new StringBuilder("<div class=\"dwbox\" id=\"workForMeDiv\">");
        // bg-red marks the button as praised; otherwise the class slot is left blank.
        builder.append(String.format("<a href=\"android://praiseQuestion\" class=\"dwBtn %1$s\"><i></i></a>",
                praised ? "bg-red" : ""));
        builder.append("<p class=\"f16\">对我有用</p>");
        // A null list counts as empty, and at most the first six avatars are drawn.
        int size = praiseUserListEntities == null ? 0 : praiseUserListEntities.size();
        if (size > 0) {
            if (size > 6) {
                size = 6;
            }
            builder.append("<div class=\"usurbox\">");
            for (int i = 0; i < size; i++) {
                // Each avatar URL is HTML-encoded before it goes into src. A null UserFace becomes
                // the text null through String.valueOf.
                builder.append(String.format("<a href=\"android://praiseHeadPortraitOnClick\"><img src=\"%1$s\"></a>",
                        TextUtils.htmlEncode(String.valueOf(praiseUserListEntities.get(i).UserFace))));
            }
            // The count is shown only above six: 9 shows 9, and 4 shows nothing.
            String countText = (praiseCount <= 6) ? "" : (praiseCount + "");
            builder.append(String.format("<a href=\"android://praiseHeadPortraitOnClick\" class=\"usur-a\">%1$s<span class=\"arrow arrow-r\"></span></a>", countText));
            builder.append("</div>");
        }
        builder.append("</div>");
        return builder.toString();
    }

    public static String praiseScript(Context context, boolean update, boolean praised, int praiseCount, ArrayList<PraiseUserListEntity> praiseUserListEntities) {
        // Only when update is true and the list exists is the caller's list changed in place.
        // contains and remove go by PraiseUserListEntity equality.
        if (praiseUserListEntities != null && update) {
            UserInfo2 session = UserSessionUtil.getDaoSession(context);
            PraiseUserListEntity newPraiseUser = new PraiseUserListEntity();
            newPraiseUser.UserFace = session.getUserFace();
            newPraiseUser.UserName = session.getUserName();
            newPraiseUser.UserId = session.getUserId();
            if (praised) {
                //添加赞
                if (!praiseUserListEntities.contains(newPraiseUser)) {
                    // The current user goes to the front so their avatar is among the first six
                    // drawn.
                    praiseUserListEntities.add(0, newPraiseUser);
                }
            } else {
                //去掉赞
                praiseUserListEntities.remove(newPraiseUser);
            }
        }
        String praiseListHtml = praiseListHtml(praised, praiseCount, praiseUserListEntities);
        // The fragment is put inside single quotes as the argument of a javascript: URL that calls
        // insertWorkForMeHtml.
        String script = "javascript:insertWorkForMeHtml('%1$s')";
        return String.format(script, praiseListHtml);
    }

    public static String sortBarHtml(int sortType) {
        StringBuilder sb = new StringBuilder(String.format("", sortType));
        sb.append("<div class=\"moren-a\">");
        sb.append("<p>默认顺序 <span class=\"up\"></span></p>");
        sb.append("<div class=\"orderwind\" style=\"display:none;\" >");
        String order = "<a href=\"javascript:answersSort(%1$s)\" class=\"active\" id=\"sort_%2$s\">%3$s <em></em></a>";
        // Sort value 0 is the default order and 1 is the newest answers; the ids become
        // sort_default and sort_new.
        sb.append(String.format(order, 0, "default", "默认顺序"));
        sb.append(String.format(order, 1, "new", "最新回答"));
        sb.append("</div></div>").append("");
        return sb.toString();
    }

    /**
     * Uses the same face id ranges as convertFaceTags but points src straight at the remote gif,
     * with no placeholder.
     */
    public static String convertFaceImages(String description) {
        if (description == null || "".equals(description)) {
            return "";
        }
        //处理表情
        Pattern pattern = Pattern.compile("\\[face:(\\d+)\\]");
        Matcher matcher = pattern.matcher(description);
        while (matcher.find()) {
            int faceId = Integer.parseInt(matcher.group(1));
            if ((faceId > 99 && faceId < 130) || (faceId > 299 && faceId < 334)) {
                description = description
                        .replace(
                                matcher.group(),
                                "<img src=\"http://static.forum.example/bbs/face/"
                                        + faceId + ".gif\"  width=\"50\" height=\"50\"/>");
            } else {
                description = description.replace(
                        matcher.group(),
                        "<img src=\"http://static.forum.example/bbs/face/"
                                + faceId + ".gif\" />");
            }
        }
        return description;
    }

    /**
     * Returns "" for a null or empty list. Otherwise each URL gets one div: a placeholder with
     * data-original when showPic is true, or a text notice when it is false.
     */
    public static String imageListHtml(ArrayList<String> imgurlList, boolean showPic) {
        if (imgurlList == null || imgurlList.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<div class=\"listimgbox c-3\">");
        for (String imgUrl : imgurlList) {
            String div = showPic ? "<div class=\"listimg\"><img src=\"file:///data/data/com.example.app/app_CSS//0/img_holder.gif\" data-original=\"" + imgUrl + "\" /></div>" : "<div class=\"listimg\">[已设置不显示图片]</div>";
            stringBuilder.append(div);
        }
        stringBuilder.append("</div>");
        return stringBuilder.toString();
    }

    /**
     * Works like convertImageTags, but the click handler also receives the event.
     */
    public static String convertImageHolders(String description) {
        if (description == null || "".equals(description)) {
            return "";
        }
        Pattern pattern = Pattern.compile(answerImgPattern);
        Matcher matcher = pattern.matcher(description);
        while (matcher.find()) {
            String imgUrl = matcher.group(1);
            String altDirection = matcher.group(6);
            String alt = matcher.group(7);
            if (alt != null) {
                alt = alt.replace("<", "&lt;").replace(">", "&gt;");
            }
            String pic;
            if (TextUtils.isEmpty(altDirection)) {
                pic = "<center><img src=\"file:///data/data/com.example.app/app_CSS//0/img_holder.gif\" alt=\"\" data-original=\""
                        + imgUrl
                        + "\" class=\"imgURL\" onclick=\"ImageClick(event,this)\"/></center>";
            } else {
                pic = "<center>"
                        + "<img src=\"file:///data/data/com.example.app/app_CSS//0/img_holder.gif\" alt=\""
                        + alt + "\" data-original=\"" + imgUrl
                        + "\" class=\"imgURL\" onclick=\"ImageClick(event,this)\"/>"
                        + "</center>" + (TextUtils.isEmpty(alt) ? "" : ("<p class=\"imgtext\">" + alt + ""));
            }
            description = description.replace(matcher.group(),pic);
        }
        return description;
    }

    public static String hideImages(String description) {
        // Replaces every image matched by plainImgPattern with a centered notice.
        return description.replaceAll(plainImgPattern, "<center>[已设置不显示图片]</center>");
    }

    public static String convertAtLinks(String description) {
        return description.replaceAll(answerAtPattern, answerAtReplacement);
    }

    /**
     * tagId, title and descrpition fill the TagId, TagName and TagType parameters as given, and
     * title is also the visible link text.
     */
    public static String tagLinkHtml(int tagId, String title, String descrpition) {
        String url = String.format("android://tagList?TagId=%1$s&TagName=%2$s&TagType=%3$s", tagId, title, descrpition);
        return String.format(tagLinkFormat, url, title);
    }

    /**
     * Gives the same path as buildCssUrl(versionIndex, 1).
     */
    public static String marsterCssUrl(int versionIndex) {
        return String.format(
                "file:///data/data/com.example.app/app_CSS/%1$s/yewen/css/marster.css",
                versionIndex);
    }
}
