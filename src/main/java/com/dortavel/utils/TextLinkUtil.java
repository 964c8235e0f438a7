/*
 * Turns post text into styled Spannables for TextViews: URLs become clickable links, topic tags
 * become colored #name# text, and a search keyword is colored. buildLinkedText works in passes
 * over strings. It swaps each URL for a fixed placeholder, swaps each topic tag for its display
 * form, finds the link placeholders again at their shifted positions, and looks for the keyword in
 * a parallel string where replaced parts are masked. Each span is recorded as a LinkSpanInfo and
 * applied after the emoji text is built. The other methods handle copying, tap-linking, keyword
 * coloring and line counting.
 */
package com.dortavel.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.nimim.R;
import com.dortavel.nimim.common.util.EmojiSpanParser;
import com.dortavel.nimim.common.widget.emoji.EmojiUtils;
import com.dortavel.widget.SelectListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkUtil {

    private static String TAG = "UrlLinkUtil";

    private static SpannableStringBuilder highlightColonPrefix(Context context, SpannableStringBuilder spanText)
    {
        // Only the full-width colon is looked for, and index > 0 skips a colon at the very start;
        // for "ab：cd" the index is 2 and characters 0 to 2, colon included, get color_5.
        int index = spanText.toString().indexOf("：");
        if (index > 0)
        {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_5));
            spanText.setSpan(colorSpan, 0, index + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanText;
    }

    public static void showCopyDialog(final Context context, final String text)
    {

        // Position 0 copies and position 1 closes; the switch below depends on this order.
        String[] item = new String[] {"复制", "取消"};
        final SelectListDialog dialog = new SelectListDialog(context, item, com.dortavel.common.R.style.notitle_dialog);
        dialog.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener()
        {

            @Override
            public void selectItem(int position)
            {
                switch (position)
                {

                    case 0:

                        // The clipboard gets the text after TopicTagFormatter.convertTopicTags,
                        // not the raw argument.
                        String newText = TopicTagFormatter.convertTopicTags(text);
                        StringUtils.copyText(context, newText);
                        IntentNavigator.showToast(context,"复制成功");
                        dialog.dismiss();
                        break;
                    case 1:
                        dialog.dismiss();
                        break;
                }
            }

        });
        dialog.show();


    }

    public static void linkifyTextView(final Context context, String text,final TextView textView) {

        // Matches http, https or ftp URLs and www hosts with a 2 to 4 letter suffix, an optional
        // port and an optional path.
        String regex= "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
        SpannableString spanableInfo=EmojiSpanParser.parse(context, text);
        Pattern pattern=Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
        // The matcher runs on the raw text while spans go on the emoji-parsed copy, so the offsets
        // only line up if parsing keeps the text's length.
        Matcher matcher = pattern.matcher(text);
        while(matcher.find()) {
            Logger2.error(TAG,matcher.group(0));
            final String url = matcher.group();
            int end = matcher.start() + url.length();
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    IntentNavigator.startBrowser(context, url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(com.dortavel.dongdong.R.color.textlink));
                    ds.setUnderlineText(false);
                }
            },matcher.start(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A ClickableSpan reacts to taps only when something routes touches to it; here that is
        // LinkTouchListener rather than a movement method.
        textView.setOnTouchListener(new LinkTouchListener());
        textView.setText(spanableInfo);

    }

    /**
     * Returns an empty builder for null text; a null or empty keyWord skips highlighting, and
     * isHighlightColonPrefix colors the part up to the first full-width colon.
     */
    public static SpannableStringBuilder buildLinkedText(final Context context, String text, String keyWord,boolean isHighlightColonPrefix) {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if(text==null){
            return ssb;
        }

        // One space is appended before any matching; every offset below refers to this padded
        // text.
        text=text+" ";
        String regex= "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)"; // 网址的正则表达式
        // Every URL is shown as this fixed 7-character placeholder, so each link span has the same
        // length whatever the URL.
        final int PEO_LENGTH=" 图片网页链接".length();
        List<LinkSpanInfo> arry=new ArrayList<>();
        Pattern pattern= Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        // text1 is the display text that receives each replacement; maskWords follows the same
        // replacements but blanks them, so the keyword search cannot hit a URL or a topic.
        String text1="";
        text1=text;
        String maskWords="";
        maskWords=text1;
        while(matcher.find()) {
            Logger2.debug(TAG, matcher.group(0));
            LinkSpanInfo info=new LinkSpanInfo();
            info.text=matcher.group(0);
            info.start=text1.indexOf(info.text,0);
            info.end=info.start+PEO_LENGTH;
            info.type=1;
            arry.add(info);
            text1=text1.substring(0,info.start)+" 图片网页链接"+text1.substring(info.start+info.text.length(),text1.length());
            char[] maskarr = new char[PEO_LENGTH];
            Arrays.fill(maskarr, PEO_LENGTH, PEO_LENGTH, ' ');
            maskWords=maskWords.substring(0,info.start)+new String(maskarr)+maskWords.substring(info.start+info.text.length(),maskWords.length());
        }

        List<LinkSpanInfo> topicArry=new ArrayList<>();
        regex="\\[topic:(\\d+),(.*?)\\]";
        Pattern topicP = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
        // Topics are matched in text1 after URL replacement; each replacement changes the length
        // and shifts the link placeholders recorded above.
        matcher=topicP.matcher(text1);
        while(matcher.find()){
            Logger2.debug(TAG, matcher.group(0));
            LinkSpanInfo info=new LinkSpanInfo();
            // Group 1 is the numeric id and group 2 the name, so "[topic:12,Cats]" gives topicId
            // 12 and text "Cats".
            info.text=matcher.group(0).replaceAll(regex, "$2");
            info.topicId = Integer.valueOf(matcher.group(0).replaceAll(regex,"$1"));
            info.start=text1.indexOf(matcher.group(0),0);
            // The display form adds two '#' and two trailing spaces: "Cats" becomes "#Cats#  ", 8
            // characters, and the span covers all of them.
            String showText="#"+info.text+"#  ";
            info.end=info.start+showText.length();
            info.type=0;
            topicArry.add(info);
            text1 = text1.substring(0,info.start)+showText+
                    text1.substring(info.start + matcher.group(0).length(), text1.length());

            char[] maskarr = new char[showText.length()];
            Arrays.fill(maskarr, showText.length(), showText.length(), ' ');
            maskWords=maskWords.substring(0,info.start)+new String(maskarr)+maskWords.substring(info.start+matcher.group(0).length(),maskWords.length());
        }
        // 话题替换后重新定位网页链接的位置
        String linkMask=text1;
        // Link offsets are stale after topic replacement, so each link record, in order, takes the
        // next placeholder found in linkMask, which is then blanked so the next indexOf moves past
        // it; the loop stops once none is left.
        for(int index=0;index<arry.size();index++){
            if(arry.get(index).type == 1){
                arry.get(index).start=linkMask.indexOf(" 图片网页链接",0);
                if(arry.get(index).start==-1) break;
                arry.get(index).end=arry.get(index).start+PEO_LENGTH;
                char[] maskarr = new char[PEO_LENGTH];
                Arrays.fill(maskarr, PEO_LENGTH, PEO_LENGTH, ' ');
                linkMask=linkMask.substring(0,arry.get(index).start)+new String(maskarr)+linkMask.substring(arry.get(index).start+PEO_LENGTH,linkMask.length());
                // Links join topicArry after the topics, and keyword entries follow; this list
                // alone drives span creation.
                topicArry.add(arry.get(index));

            }
        }


        if(!StringUtils.isEmpty(keyWord)){
            // keyWord is matched as literal text, case-insensitively.
            Pattern patternKeyWord = Pattern.compile(Pattern.quote(keyWord),Pattern.CASE_INSENSITIVE);
            matcher=patternKeyWord.matcher(maskWords);
            while(matcher.find()) {
                Logger2.debug(TAG, matcher.group(0));
                LinkSpanInfo info=new LinkSpanInfo();
                info.text=matcher.group(0);
                // Found again by indexOf in the current mask and blanked right after, so each
                // match resolves to the next occurrence, at offsets that track text1's
                // replacements.
                info.start=maskWords.indexOf(info.text, 0);
                info.end=info.start+info.text.length();
                info.type=2;
                char[] maskarr = new char[info.text.length()];
                Arrays.fill(maskarr, info.text.length(), info.text.length(), ' ');
                maskWords=maskWords.substring(0,info.start)+new String(maskarr)+maskWords.substring(info.start+info.text.length(),maskWords.length());
                topicArry.add(info);
            }
        }


        // The spans below use text1 offsets on ssb, which starts empty, so the emoji step must
        // keep text1's characters at their positions.
        ssb.append(EmojiUtils.buildSpannable(context.getApplicationContext(),text1,0.65f,0));


        for(int i=0;i<topicArry.size();i++){
            switch (topicArry.get(i).type){

                case 0:
                    ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.color_17));
                            ds.setUnderlineText(false);
                        }
                    },topicArry.get(i).start,topicArry.get(i).end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;

                case 1:
                    Drawable drawable = context.getResources().getDrawable(com.dortavel.dongdong.R.drawable.ic_web_link_icon);
                    // An ImageSpan only draws a drawable whose bounds are set, here to its
                    // intrinsic size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(drawable,android.text.style.DynamicDrawableSpan.ALIGN_BOTTOM);
                    // The image covers the first three placeholder characters (end minus 4); the
                    // last four stay as text, and the clickable span below covers all seven.
                    ssb.setSpan(imageSpan,topicArry.get(i).start,topicArry.get(i).end-4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The browser opens the URL text recorded in the first pass; without a session
                    // id a tap opens login instead.
                    final String linkUrl=topicArry.get(i).text;
                    ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                            //未登录
                            if (StringUtils.isEmpty(new UserRepository(context).readUser().getSid()))
                            {
                                IntentNavigator.startLogin(context);
                                return;
                            }
                            IntentNavigator.startBrowser(context, linkUrl);

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(com.dortavel.dongdong.R.color.dong_circle_textlink_color));
                            ds.setUnderlineText(false);
                        }
                    },topicArry.get(i).start,topicArry.get(i).end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 2:
                    int highLightColor = context.getResources()
                            .getColor(R.color.color_1);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                            highLightColor);
                    ssb.setSpan(colorSpan, topicArry.get(i).start,topicArry.get(i).end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }


        }

        if(isHighlightColonPrefix)
        {
            return highlightColonPrefix(context, ssb);
        }
        else
        {
            return ssb;
        }
    }


    public static class  LinkSpanInfo {
        public String text;//显示的文字
        public int start;//开始点
        public int end;//结束点
        public int type;//类型{0:话题;1:网页链接2：高亮}

        public int topicId;//topic类型才有
    }

    /**
     * How many lines s takes when wrapped to width pixels at textSize pixels, read from a measured
     * TextView that is never attached.
     */
    public static int countLines(Context context, SpannableStringBuilder s, int textSize, int width) {
        TextView textView = measureTextView(context, s, textSize, width);
        return textView.getLineCount();
    }

    /**
     * 测量TextView
     *
     * @param textSize 字体大小:px
     * @param width    控件宽度:px
     */
    private static TextView measureTextView(Context context, SpannableStringBuilder s, int textSize, int width) {

        TextView textView = new TextView(context);
        textView.setText(s);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // AT_MOST lets the text wrap at width, and an unspecified height keeps every line, so
        // getLineCount is valid right after measure.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);// 注意:为不设置大小值的模式
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView;
    }

    public static void highlightKeyword(Context context, TextView textView, String keyword) {
        if (textView == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        // The view's text is trimmed and rebuilt from a plain string, so any spans it had are
        // dropped.
        String content = textView.getText().toString().trim();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        int highLightColor = context.getApplicationContext().getResources()
                .getColor(R.color.color_1);
        // Case-sensitive and non-overlapping: the search resumes after each match, so "aa" in
        // "aaaa" colors 0 to 2 and 2 to 4.
        int startIndex = content.indexOf(keyword, 0);
        while (startIndex > -1) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    highLightColor);
            spannableString.setSpan(colorSpan, startIndex, keyword.length()
                    + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex = content.indexOf(keyword, startIndex
                    + keyword.length());
        }
        textView.setText(spannableString);
    }
}
