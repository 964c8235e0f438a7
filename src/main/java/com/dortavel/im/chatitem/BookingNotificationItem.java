/*
 * Shows a centered notification line. bindData finds the first bracketed segment in the content
 * and reads an integer id from it. It then replaces that segment with the fixed label "看房详情",
 * which highlightText colours red, and a tap opens the look-house screen with that id. Content
 * with no bracketed segment, or one whose id cannot be parsed, is shown as plain text with no
 * click listener.
 */
package com.dortavel.im.chatitem;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.common.util.Logger2;
import com.dortavel.im.attachment.BookingNotificationAttachment;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookingNotificationItem extends BaseMessageItem {

    private FontTextView sendTipView;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_chat_booking_notification;
    }

    @Override
    protected void initViews() {
        sendTipView = (FontTextView) findView(R.id.tv_chat_sendtip);

    }

    @Override
    protected void bindData() {
        BookingNotificationAttachment attachment = (BookingNotificationAttachment) message.getAttachment();
        String content = extractBracketText(attachment.getContent());
        if(!TextUtils.isEmpty(content)){
            // String.replace swaps every occurrence of the segment, so the label is inserted at
            // least once. highlightText relies on this.
            String str= attachment.getContent().replace(content,"看房详情");
            // parseActionId throws on a segment it cannot read, and then the raw content is shown.
            final int actionId;
            try {
                actionId = parseActionId(content);
            } catch (RuntimeException e) {
                // The listener is cleared so that one attached during an earlier bind cannot fire
                // on raw text.
                sendTipView.setOnClickListener(null);
                sendTipView.setText(attachment.getContent());
                return;
            }
            sendTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentNavigator.startMyLookHouse(ImSessionManager.getInstance().getContext(),actionId);
                }
            });
            highlightText(sendTipView,str);
        }else{
            sendTipView.setOnClickListener(null);
            sendTipView.setText(attachment.getContent());
        }
    }

    public static int parseActionId(String input) {
        // Takes the text between the first ':' and the first ','. For example, "[id:42,x]" gives
        // "42" and then 42. If the ',' comes before the ':' or is absent, substring throws.
        // Non-digits make parseInt throw.
        String digits = input.substring(input.indexOf(":")+1, input.indexOf(","));
        return Integer.parseInt(digits);
    }


    public static String extractBracketText(String input) {
        String result="";
        try {
            // The lazy quantifier stops at the first ']'. So "[a] and [b]" yields "[a]". With no
            // match, the result is an empty string.
            String regex = "(\\[.*?\\])";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                result=matcher.group(1);
                return result;
            }
        }catch (java.lang.Exception e){
            Logger2.error("ChatAdapter_deURL", e.getMessage() + e.getStackTrace());
        }
        return result;
    }

    public static void highlightText(TextView textView, String input) {
        String target = "看房详情";
        SpannableStringBuilder ssb = new SpannableStringBuilder(input);

        // If the label were absent, start would be -1 and setSpan would throw. bindData prevents
        // this by inserting the label just before.
        int start = input.indexOf(target);
        int end = start + target.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        ssb.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(ssb);
    }

    @Override
    protected int getExtraWidth() {
        return 0;
    }

    @Override
    protected int getExtraHeight() {
        return 0;
    }

    @Override
    protected boolean isCentered() {
        return true;
    }
}
