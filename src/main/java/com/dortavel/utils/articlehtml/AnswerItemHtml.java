/*
 * Renders one answer in a question's answer list as template fragments. The constructor stores the
 * answer entity, its index and floor, an expanded flag and the topic owner's id. The getters
 * derive avatar, name, praise state, body, time, reply count, owner badge and image list from
 * these. The expanded flag controls both the inline images in the body and the separate image
 * list. renderTemplate passes eighteen values in a fixed order to String.format.
 */
package com.dortavel.utils.articlehtml;

import android.content.Context;
import android.text.TextUtils;

import com.dortavel.common.util.DateUtils;
import com.dortavel.entity.circle.QuestionDetailsAnswerListEntity;
import com.dortavel.utils.html.CommentHtmlFormatter;
import com.dortavel.utils.html.QuestionPageHtmlBuilder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AnswerItemHtml {
    private Context context;
    private QuestionDetailsAnswerListEntity entity;
    private int index;
    private int floor;
    private boolean expanded;
    private String topicOwnerId;

    public AnswerItemHtml(Context context, QuestionDetailsAnswerListEntity entity, int index, int floor, boolean expanded, String topicOwnerId) {
        this.context = context;
        this.entity = entity;
        this.index = index;
        this.floor = floor;
        this.expanded = expanded;
        this.topicOwnerId = topicOwnerId;
    }

    public String getEmptyLink(){return "javascript:void(0);";}

    public String getAvatarUrl(){
        return String.format("%1$s/img_holder.gif\" data-original=\"%2$s",
                "file:///data/data/com.dortavel.dongdong/app_CSS/"+CommentHtmlFormatter.getCssVersionIndex(context),
                TextUtils.htmlEncode(String.valueOf(entity.UserFace)));
    }

    public String getUserName(){
        return " "+TextUtils.htmlEncode(String.valueOf(entity.UserName));
    }

    public String getPraiseClickScript(){
        // Answer id, index and floor go in unquoted. For example, 9, 2 and 4 give
        // answerItemPraiseClick(event,9,2,4), the same handler the details page calls with zeros.
        return String.format("answerItemPraiseClick(event,%1$s,%2$s,%3$s)",
                entity.AnswerId, index, floor);
    }

    public String getPraiseStateClass(){
        return entity.IsPraised?"yzan":"dzan";
    }

    public String getPraiseCount(){
        return ""+entity.PraiseCount;
    }

    public String getDetailHtml(){
        String source = entity.Detail;
        // Expanded items convert image holders, and collapsed ones hide images. Face images and
        // at-links are then converted in sequence.
        source = expanded ? QuestionPageHtmlBuilder.convertImageHolders(source) : QuestionPageHtmlBuilder.hideImages(source);
        source = QuestionPageHtmlBuilder.convertFaceImages(source);
        source = QuestionPageHtmlBuilder.convertAtLinks(source);
        return source;
    }

    public String getAnswerId(){
        return ""+entity.AnswerId;
    }

    public String getIndex(){
        return ""+index;
    }

    public String getFloor(){
        return ""+floor;
    }

    public String getHeadClickScript() {
        return String.format("headPortraitOnClick(event,%1$s)",entity.UserId);
    }

    public String getClampClass(){
        // This clamp class is fixed and does not depend on expanded or HasMoreDetail.
        return "max-h36";
    }

    public String getPostTimeText(){
        return DateUtils.formatDate(entity.PostTime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA));
    }

    public String getReplyCountHtml(){
        // The reply count is inserted as-is after the icon span.
        return String.format("<a  class=\"userzan\"><span class=\"ping-l\"></span>%1$s</a>",entity.ReplyCount);
    }

    public String getOwnerBadge() {
        // The badge appears only when the answer author's id, as text, equals topicOwnerId.
        return topicOwnerId.equals(String.valueOf(entity.UserId))?"<span class=\"sf\">题主</span>":"";
    }

    public String getPraiseLabel(){
        // A zero count shows the fixed label, while getPraiseCount still returns "0".
        return entity.PraiseCount > 0?entity.PraiseCount+"":"赞";
    }

    public String getMoreDetailLink(){
        // The view-all paragraph appears only when the entity sets HasMoreDetail; otherwise the
        // slot is empty.
        return entity.HasMoreDetail?"<p class=\"textall\">查看全部 &gt; </p>":"";
    }

    public String getImagesHtml(){
        // The image list uses the same expanded flag as the body, so a collapsed item also passes
        // false here.
        return QuestionPageHtmlBuilder.imageListHtml(entity.ImageUrlList, expanded);
    }

    // Fills the template's positional placeholders in order.
    public String renderTemplate(String template){
        // The argument order is the template contract: %7$s is the body, %15$s the owner badge,
        // %17$s the view-all link and %18$s the image list.
        return String.format(template,
                getEmptyLink(),
                getAvatarUrl(),
                getUserName(),
                getPraiseClickScript(),
                getPraiseStateClass(),
                getPraiseCount(),
                getDetailHtml(),
                getAnswerId(),
                getIndex(),
                getFloor(),
                getHeadClickScript(),
                getClampClass(),
                getPostTimeText(),
                getReplyCountHtml(),
                getOwnerBadge(),
                getPraiseLabel(),
                getMoreDetailLink(),
                getImagesHtml());
    }

}
