/*
 * Turns one comment under an answer into the text pieces of an HTML list item, then fills a
 * caller-supplied format template with them. The constructor stores the comment entity, its index
 * and floor, an expanded flag and the topic owner's id. Each getter builds its piece from those
 * fields, so the getters can be called in any order. renderTemplate calls all eighteen getters and
 * hands their results to String.format in a fixed order, so the template's placeholders must match
 * that order and count.
 */
package com.dortavel.utils.articlehtml;

import android.content.Context;
import android.text.TextUtils;

import com.dortavel.common.util.DateUtils;
import com.dortavel.entity.circle.AnswerDetailsCommentListEntity;
import com.dortavel.utils.html.CommentHtmlFormatter;
import com.dortavel.utils.html.QuestionPageHtmlBuilder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AnswerDetailsCommentHtml {
    private Context context;
    private AnswerDetailsCommentListEntity entity;
    private int index;
    private int floor;
    private boolean expanded;
    private String topicOwnerId;

    public AnswerDetailsCommentHtml(Context context, AnswerDetailsCommentListEntity entity, int index, int floor, boolean expanded, String topicOwnerId) {
        this.context = context;
        this.entity = entity;
        this.index = index;
        this.floor = floor;
        this.expanded = expanded;
        this.topicOwnerId = topicOwnerId;
    }

    /**
     * The returned text closes one attribute value and opens another: the local placeholder GIF
     * path, then a quote, then data-original with the HTML-encoded face URL. The template must
     * therefore supply the surrounding quotes. The CSS folder index comes from
     * CommentHtmlFormatter for this context.
     */
    public String getAvatarUrl(){
        return String.format("%1$s/img_holder.gif\" data-original=\"%2$s",
                "file:///data/data/com.dortavel.dongdong/app_CSS/"+CommentHtmlFormatter.getCssVersionIndex(context),
                TextUtils.htmlEncode(String.valueOf(entity.UserFace)));
    }

    public String getUserName(){
        // String.valueOf turns a null name into the text "null" before encoding. The leading space
        // is part of the returned value.
        return " "+TextUtils.htmlEncode(String.valueOf(entity.UserName));
    }

    public String getPraiseClickScript(){
        // Ids and positions go in unquoted as JavaScript arguments. For example, comment 12,
        // answer 5, index 3 and floor 2 give praiseAnswerCommentClick(event,12,5,3,2).
        return String.format("praiseAnswerCommentClick(event,%1$s,%2$s,%3$s,%4$s)",
                entity.CommentId, entity.AnswerId, index, floor);
    }

    public String getPraiseStateClass(){
        return entity.IsPraised?"yzan":"dzan";
    }

    public String getPraiseCount(){
        return ""+entity.PraiseCount;
    }

    public String getDetailHtml(){
        String source = entity.Detail;
        // The expanded flag picks between converting image holders and hiding images. Face images
        // and at-links are then converted, and each step works on the previous step's output.
        source = expanded ? QuestionPageHtmlBuilder.convertImageHolders(source) : QuestionPageHtmlBuilder.hideImages(source);
        source = QuestionPageHtmlBuilder.convertFaceImages(source);
        source = QuestionPageHtmlBuilder.convertAtLinks(source);
        return source;
    }

    public String getCommentId(){
        return ""+entity.CommentId;
    }

    public String getIndex(){
        return ""+index;
    }

    public String getFloor(){
        return ""+floor;
    }

    public String getHeadClickScript() {
        return String.format("headPortraitOnClick(event,%1$s)", entity.UserId);
    }

    public String getPostTimeText(){
        return DateUtils.formatDate(entity.PostTime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA));
    }

    public String getOwnerBadge() {
        // The badge appears only when the comment's UserId, as text, equals topicOwnerId. For
        // example, "42" matches UserId 42.
        return topicOwnerId.equals(String.valueOf(entity.UserId))?"<span class=\"sf\">题主</span>":"";
    }

    public String getPraiseLabel(){
        // Unlike getPraiseCount, a zero count shows the fixed label instead of a number. For
        // example, 0 gives the label and 7 gives "7".
        return entity.PraiseCount > 0?entity.PraiseCount+"":"赞";
    }

    // Fills the template's positional placeholders in order.
    public String renderTemplate(String template){
        // The argument order is the contract with the template: %1$s is the empty link, %7$s the
        // detail HTML, %13$s the post time and %15$s the owner badge.
        return String.format(template,
                getEmptyLink(),
                getAvatarUrl(),
                getUserName(),
                getPraiseClickScript(),
                getPraiseStateClass(),
                getPraiseCount(),
                getDetailHtml(),
                getCommentId(),
                getIndex(),
                getFloor(),
                getHeadClickScript(),
                getEmptyAction(),
                getPostTimeText(),
                getEmptyFooter(),
                getOwnerBadge(),
                getPraiseLabel(),
                getEmptyExtra(),
                getEmptySuffix());
    }

    /**
     * This link target does nothing when clicked. The other getEmpty* methods return empty
     * strings, so their template slots render blank.
     */
    public String getEmptyLink() {
        return "javascript:void(0);";
    }

    public String getEmptyAction() {
        return "";
    }

    public String getEmptyFooter() {
        return "";
    }

    public String getEmptyExtra() {
        return "";
    }

    public String getEmptySuffix() {
        return "";
    }
}
