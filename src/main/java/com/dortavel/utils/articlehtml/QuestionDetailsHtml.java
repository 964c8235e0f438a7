/*
 * Builds the question-details page. The constructor reads the font size, the simple-format setting
 * and the CSS display mode. It then replaces a null entity with an empty QuestionDetailsEntity, so
 * the getters can dereference the entity without a null check. The getters produce the title, body
 * class, circle link, author block, body, reward, answer list, sort bar and asset tags.
 * renderTemplate passes all twenty-two in a fixed order to String.format. The answer list itself
 * comes from QuestionPageHtmlBuilder.answerItemsHtml with the stored floor.
 */
package com.dortavel.utils.articlehtml;

import android.content.Context;
import android.text.TextUtils;

import com.dortavel.common.util.DateUtils;
import com.dortavel.dao.entity.CommentDao;
import com.dortavel.entity.circle.QuestionDetailsEntity;
import com.dortavel.utils.SettingsRepository;
import com.dortavel.utils.html.CommentHtmlFormatter;
import com.dortavel.utils.html.QuestionPageHtmlBuilder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class QuestionDetailsHtml {
    QuestionDetailsEntity entity;
    int floor;
    Context context;
    int layoutSize;
    boolean useSimpleFormat;
    int displayMode;

    public QuestionDetailsHtml(Context context, QuestionDetailsEntity entity, int floor) {
        CommentDao settings = new SettingsRepository(context.getApplicationContext()).loadSettings();
        this.layoutSize = settings.getFontSize();
        this.useSimpleFormat = settings.getSimpleFormat() != 0;
        displayMode = QuestionPageHtmlBuilder.getCssVersionIndex(context);
        this.context = context;
        this.entity = entity;
        this.floor = floor;
        // With the fallback in place, getters read whatever an empty entity holds instead of
        // failing on null.
        if(this.entity==null)
            this.entity = new QuestionDetailsEntity();
    }

    public String getTitle(){
        // This is the plain encoded subject. getTitleHtml adds the question marker span in front
        // of the same text.
        return TextUtils.htmlEncode(String.valueOf(entity.Subject));
    }

    public String getBodyClass(){
        // Size 0 maps to small and 2 to large; 1 and every other value share the default branch.
        switch (layoutSize) {
            case 0:
                return "class=\"ddBody small\"";
            default:
            case 1:
                return "class=\"ddBody\"";
            case 2:
                return "class=\"ddBody large\"";
        }
    }

    public String getProjectLink(){
        if(entity.ProjectId == 0)
            return "";
        return String.format("<section class=\"from\">来自：%1$s <a href=\"%2$s\" >进入圈子</a></section>",
                TextUtils.htmlEncode(String.valueOf(entity.ProjectName)), "android://community?ProjectId="+entity.ProjectId);
    }

    public String getEmptyHook(){return "";}

    public String getWrapClass(){
        // Mode 1 omits bg-white; other modes keep it.
        return displayMode==1?"warp":"warp bg-white";
    }

    public String getTitleHtml(){
        return "<span>问</span>"+TextUtils.htmlEncode(String.valueOf(entity.Subject));
    }

    public String getAvatarUrl(){
        return String.format("%1$s/img_holder.gif\" data-original=\"%2$s",
                "file:///data/data/com.dortavel.dongdong/app_CSS/"+CommentHtmlFormatter.getCssVersionIndex(context),
                TextUtils.htmlEncode(String.valueOf(entity.UserFace)));
    }

    public String getUserName(){
        // Unlike the answer and comment builders, this adds no leading space before the name.
        return TextUtils.htmlEncode(String.valueOf(entity.UserName));
    }

    public String getLocationHtml(){
        // TextUtils.isEmpty treats null and "" alike, so the location span appears only for real
        // text.
        return TextUtils.isEmpty(entity.LocationName)?"":String.format("<span><em class=\"ding-w\"></em>%1$s</span>", TextUtils.htmlEncode(entity.LocationName));
    }

    public String getAnswerCount(){
        return ""+entity.AnswerCount;
    }

    public String getDetailHtml(){
        String source = entity.Detail;
        // A nonzero simple-format setting converts image holders, and zero hides images. Face
        // images and at-links are then converted in turn.
        source = useSimpleFormat ? QuestionPageHtmlBuilder.convertImageHolders(source) : QuestionPageHtmlBuilder.hideImages(source);
        source = QuestionPageHtmlBuilder.convertFaceImages(source);
        source = QuestionPageHtmlBuilder.convertAtLinks(source);
        return source;
    }

    public String getRewardUrl(){
        return "android://reward?RewardCount="+entity.RewardCount;
    }

    public String getRewardCount(){
        return ""+entity.RewardCount;
    }

    public String getAnswerClass(){
        // Mode 1 adds answer-black; other modes leave the slot empty.
        return displayMode == 1 ? "answer-black" : "";
    }

    public String getCommentsHtml(){
        return QuestionPageHtmlBuilder.answerItemsHtml(context, entity, floor);
    }

    public String getAnswerHeader(){
        // The sort bar appears only when the answer list has entries. Its count comes from
        // AnswerCount, not from the list size.
        if(entity == null || entity.AnswerList==null || entity.AnswerList.size() == 0)
            return "";
        return QuestionPageHtmlBuilder.sortBarHtml(entity.AnswerCount);
    }

    public String getStyleLinks(){
        return QuestionPageHtmlBuilder.marsterCssUrl(displayMode);
    }

    public String getScripts(){
        return QuestionPageHtmlBuilder.getJqueryUrl(displayMode);
    }

   public String getFooterHtml(){
       return QuestionPageHtmlBuilder.getLazyloadUrl(displayMode);
   }

    public String getHeadClickUrl(){
        // The author's UserId is appended unencoded to the custom scheme URL.
        return "android://headPortraitOnClick?UserId="+entity.UserId;
    }

    public String getPostTimeText(){
        return DateUtils.formatDate(entity.PostTime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA));
    }
    public String getWorkForMeHtml(){
        // This is an empty div with id workForMe; nothing in this class fills it.
        return "<div id=\"workForMe\"></div>";
    }

    // Fills the template's positional placeholders in order.
    public String renderTemplate(String template){
        // The argument order is the template contract: %1$s is the title, %11$s the body, %15$s
        // the answer list, %16$s the sort bar and %22$s the workForMe div.
        return String.format(template,
                getTitle(),
                getBodyClass(),
                getProjectLink(),
                getWrapClass(),
                getTitleHtml(),
                getAvatarUrl(),
                getUserName(),
                getLocationHtml(),
                getAnswerCount(),
                getEmptyHook(),
                getDetailHtml(),
                getRewardUrl(),
                getRewardCount(),
                getAnswerClass(),
                getCommentsHtml(),
                getAnswerHeader(),
                getStyleLinks(),
                getScripts(),
                getFooterHtml(),
                getHeadClickUrl(),
                getPostTimeText(),
                getWorkForMeHtml());
    }
}
