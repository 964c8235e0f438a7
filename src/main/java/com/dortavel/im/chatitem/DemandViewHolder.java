/*
 * Shows a demand tip as text where each bracketed tag like [key,label] is replaced by its label
 * and colored with the attachment's color. bindData builds the text through buildHighlightedText,
 * which calls extractTagValue for each tag and parseColorOrDefault for each span's color. A tap
 * opens a customer service chat only when the raw content holds a bracketed tag and the attachment
 * has a URL.
 */
package com.dortavel.im.chatitem;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dortavel.common.util.Logger2;
import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.DemandAttachment;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DemandViewHolder extends BaseMessageItem {

    private FontTextView titleView;

    /**
     * Set by bindData and read by the click listener, so a tap before the first bind does nothing.
     */
    private DemandAttachment demandAttachment;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_tip_cs;
    }

    @Override
    protected boolean isTransparentBackground() {
        return true;
    }

    @Override
    protected void initViews() {
        titleView = (FontTextView) findView(R.id.tv_demand_title);
    }

    @Override
    protected void bindData() {
        demandAttachment = (DemandAttachment) message.getAttachment();
        SpannableStringBuilder sb = buildHighlightedText(demandAttachment.getContent(), demandAttachment.getColor());
        titleView.setText(sb);
        titleView.setOnClickListener(clickListener);
    }

    /**
     * 解析形如[xxx,指定内容]的字符串，返回第一个逗号之后、"]"之前的内容
     */
    public static String extractTagValue(String result) {
        // Takes the text between the first comma and the first ']'; for "[a,b,c]" it returns
        // "b,c".
        String s = result.substring(result.indexOf(",") + 1, result.indexOf("]"));
        return s;
    }

    /**
     * 将字符串中的[xxx,指定内容]替换为指定内容，并以color高亮显示，返回可供TextView显示的Spannable
     */
    public static SpannableStringBuilder buildHighlightedText(String str, String color) {
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(str);
        try {
            String regex = "(\\[.*?\\])";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(str);
            // offset counts the characters removed so far; match positions come from the unchanged
            // str, so each one is shifted left by that count to index the shrinking builder.
            int offset = 0;
            int sbOffset = 0;
            while (m.find()) {
                int start = m.start() - sbOffset;
                int end = m.end() - sbOffset;
                String value = m.group(1);
                value = extractTagValue(value);
                // Trace for "Call [a,Bob] now": the match spans 5 to 12, "Bob" replaces it, offset
                // becomes 7 - 3 = 4, and the span covers 5 to 8; a later match is moved 4
                // characters left.
                stylesBuilder.replace(start, end, value);
                offset += (end - start) - value.length();
                sbOffset = offset;
                end = start + value.length();
                stylesBuilder.setSpan(new ForegroundColorSpan(parseColorOrDefault(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            // Any failure stops the loop, and the tags already replaced stay in the returned
            // builder.
            Logger2.e("ChatAdapter_deURL", e.getMessage() + e.getStackTrace());
        }
        return stylesBuilder;
    }

    /**
     * 解析颜色值失败,则返回红色
     * @param colorStr 颜色
     */
    public static int parseColorOrDefault(String colorStr) {
        int color = 0;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e){
            e.printStackTrace();
            // An unparsable, empty or null color string falls back to red.
            color = Color.RED;
        }
        return color;
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //跳转动作，内容中存在[xxx]为可跳转
            if (demandAttachment != null) {
                String Regex = "(\\[.*?\\])";
                Matcher matcher = Pattern.compile(Regex).matcher(demandAttachment.getContent());
                // find only checks that some bracketed tag exists; the tag's text does not affect
                // the navigation target.
                if (matcher.find()) {
                    if (!TextUtils.isEmpty(demandAttachment.getUrl())) {
                        IntentNavigator.startCustomerServiceChat(context, demandAttachment.getUrl(), demandAttachment.getTargetId(), demandAttachment.getTargetType());
                    }
                }
            }
        }
    };


}
