/*
 * Builds the full answer-details page. The constructor loads the font size and simple-format
 * settings, plus the CSS display mode, once. Each getter then produces one fragment: body class,
 * question title, author, answer body, reward link, reply header, comment list or asset tags.
 * renderTemplate feeds all twenty-two fragments into a caller-supplied format string in a fixed
 * order. Because the settings are captured at construction, later setting changes only show up in
 * a new instance. The comment list is delegated to QuestionPageHtmlBuilder.commentItemsHtml with
 * the stored floor and index.
 */
package com.dortavel.utils.articlehtml;

import android.content.Context;
import android.text.TextUtils;

import com.dortavel.common.util.DateUtils;
import com.dortavel.dao.entity.CommentDao;
import com.dortavel.entity.circle.AnswerDetailsEntity;
import com.dortavel.utils.SettingsRepository;
import com.dortavel.utils.html.CommentHtmlFormatter;
import com.dortavel.utils.html.QuestionPageHtmlBuilder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AnswerDetailsHtml {
    private Context context;
    private AnswerDetailsEntity entity;
    private int floor;
    private int index;
    private int layoutSize;
    private boolean useSimpleFormat;
    private int displayMode;
    public AnswerDetailsHtml(Context context, AnswerDetailsEntity entity, int floor, int index) {
        // The context must be non-null, because it is used at once to load settings. Any
        // simple-format value other than 0 counts as on.
        CommentDao settings = new SettingsRepository(context.getApplicationContext()).loadSettings();
        this.layoutSize = settings.getFontSize();
        this.useSimpleFormat = settings.getSimpleFormat() != 0;
        this.context = context;
        // displayMode decides the wrap class and which CSS, jQuery and lazyload tags are emitted.
        displayMode = QuestionPageHtmlBuilder.getCssVersionIndex(context);
        this.entity = entity;
        this.floor = floor;
        this.index = index;
    }

    public String getEmptyLink(){return "";}
    public String getBodyClass(){
        // Font size 0 maps to small and 2 to large. Because default shares the case 1 branch, 1
        // and any other value fall through to the plain class.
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

    public String getTitleHtml(){
        // The title shows the encoded question subject with the question's own post time, not the
        // answer's, so QuestionInfo must be non-null here.
        return String.format("<section class=\"qatopdiv\"><h1  onclick=\"titleOnClick();\"><span>问</span>%1$s</h1><p>%2$s</p></section>",
                TextUtils.htmlEncode(String.valueOf(entity.Subject)),DateUtils.formatDate(entity.QuestionInfo.PostTime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)));
    }

    public String getWrapClass(){
        // Display mode 1 drops bg-white; any other mode keeps it.
        return displayMode==1?"warp":"warp  bg-white";
    }

    public String getUserProfileUrl(){
        return "android://headPortraitOnClick?UserId="+entity.UserId;
    }

    public String getAvatarUrl(){
        return String.format("%1$s/img_holder.gif\" data-original=\"%2$s",
                "file:///data/data/com.dortavel.dongdong/app_CSS/"+CommentHtmlFormatter.getCssVersionIndex(context),
                TextUtils.htmlEncode(String.valueOf(entity.UserFace)));
    }

    public String getUserName(){
        return " "+TextUtils.htmlEncode(String.valueOf(entity.UserName));
    }

    public String getAnswerId(){
        return ""+entity.AnswerId;
    }

    public String getPraiseScript(){
        // Index and floor are passed as 0 here, while AnswerItemHtml passes its real position to
        // the same handler.
        return String.format("answerItemPraiseClick(event,%1$s,%2$s,%3$s)",
                entity.AnswerId,0,0);
    }

    public String getPraiseClass(){
        return "dzan";
    }
    public String getPraiseCountText(){

        return ""+entity.PraiseCount;
    }

    public String getDetailHtml(){
        String source = entity.Detail;
        // Image handling follows the saved simple-format setting, not a per-item flag: a nonzero
        // setting converts image holders and zero hides images. The result is prefixed with the
        // answer marker span.
        source = useSimpleFormat ? QuestionPageHtmlBuilder.convertImageHolders(source) : QuestionPageHtmlBuilder.hideImages(source);
        source = QuestionPageHtmlBuilder.convertFaceImages(source);
        source = QuestionPageHtmlBuilder.convertAtLinks(source);
        return "<span class=\"qaicon\">答</span>"+source;
    }

    public String getRewardUrl(){
        return "android://reward?RewardCount="+entity.RewardCount;
    }

    public String getRewardCount(){
        return ""+entity.RewardCount;
    }

    public String getAnswerClass(){
        return "answer-2";
    }

    public String getReplyHeader(){

        // With no comments the header is empty. Otherwise the count shown comes from ReplyCount,
        // not the list size, so a list of 3 with ReplyCount 10 shows 10. The view-all label starts
        // hidden with display:none.
        if (entity == null || entity.CommentList == null || entity.CommentList.size() == 0)
            return "";

        return String.format("<h2 >回复 (%1$s)" +
                        "<div class=\"moren-a\">" +
                        "<p id=\"show_all_answer_label\" onclick=\"showAllAnswer()\" style=\"display:none\">查看全部 &gt; </p>" +
                        "</div>" +
                        "</h2>",
                entity.ReplyCount);
    }
    public String getCommentsHtml(){
        return QuestionPageHtmlBuilder.commentItemsHtml(context, entity, floor, index);
    }

    /**
     * The style, script and footer tags all depend on the displayMode captured at construction.
     */
    public String getStyleLinks(){
        return QuestionPageHtmlBuilder.marsterCssUrl(displayMode);
    }

    public String getScripts(){
        return QuestionPageHtmlBuilder.getJqueryUrl(displayMode);
    }

    public String getFooterHtml(){
        return QuestionPageHtmlBuilder.getLazyloadUrl(displayMode);
    }
    public String getPostTimeText(){
        return DateUtils.formatDate(entity.PostTime, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA));
    }

    public String getOwnerBadge() {
        // The answer author's UserId is compared by equals against the question author's id
        // converted to text. A match, such as "42" and 42, adds the owner badge.
        return entity.UserId.equals(String.valueOf(entity.QuestionInfo.UserId))?"<span class=\"sf\">题主</span>":"";
    }

    // Fills the template's positional placeholders in order.
    public String renderTemplate(String template){
        // The argument order is the template contract: %12$s is the answer body, %16$s the reply
        // header, %17$s the comment list and %22$s the owner badge.
        return String.format(template,
                getEmptyLink(),
                getBodyClass(),
                getTitleHtml(),
                getWrapClass(),
                getUserProfileUrl(),
                getAvatarUrl(),
                getUserName(),
                getAnswerId(),
                getPraiseScript(),
                getPraiseClass(),
                getPraiseCountText(),
                getDetailHtml(),
                getRewardUrl(),
                getRewardCount(),
                getAnswerClass(),
                getReplyHeader(),
                getCommentsHtml(),
                getStyleLinks(),
                getScripts(),
                getFooterHtml(),
                getPostTimeText(),
                getOwnerBadge());
    }
}
