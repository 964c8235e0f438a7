/*
 * Renders a text attachment in which bracketed segments are replaced by part of their content and
 * coloured. bindData sizes and pads the bubble by direction, sets the text colour, builds the
 * coloured text, and attaches link handling plus the click and long-click listeners. A tap on
 * type-1 text opens the friends list. Any other tap reads the sender's service type from the user
 * extension, fetching user info first when the cached data has fewer than three entries, and
 * passes it to UserApi.needService, whose result is only logged. The attachment field set in
 * bindData is what the click listener reads.
 */
package com.dortavel.im.chatitem;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dortavel.api.UserApi;
import com.dortavel.dongdong.R;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.im.attachment.TextAttachment;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.IntentNavigator;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextMessageItem extends BaseMessageItem {

    private TextAttachment attachment;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_text;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindData() {
        adjustBubbleStyle();

        // The view is looked up on each call because initViews caches nothing.
        TextView contentTextView = (TextView) findView(R.id.nim_message_item_text_body);
        if (isIncoming()) {
            contentTextView.setTextColor(contentTextView.getContext().getResources().getColor(R.color.nim_text_chat_receiver));
        } else {
            contentTextView.setTextColor(contentTextView.getContext().getResources().getColor(R.color.nim_text_im_chat_sender));
        }
        attachment = (TextAttachment) message.getAttachment();
        contentTextView.setText(buildColoredText(attachment.getText(), attachment.getColor()));
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // This replaces the long-click listener that adjustBubbleStyle set a few lines earlier.
        // After bindData, the inherited longClickListener is the one in effect.
        contentTextView.setOnLongClickListener(longClickListener);
        contentTextView.setOnClickListener(clickListener);
    }

    private void adjustBubbleStyle() {
        TextView contentTextView = (TextView) findView(R.id.nim_message_item_text_body);
        contentTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentTextView.getLayoutParams();
        if (isIncoming()) {
            // Incoming text gets 15dp left and 10dp right padding with a 230dp maximum width.
            // Outgoing text mirrors the padding and allows 247dp. Both use 8dp top and bottom
            // padding.
            contentTextView.setPadding(DensityUtils.dpToPx(contentTextView.getContext(), 15), DensityUtils.dpToPx(contentTextView.getContext(), 8),
                    DensityUtils.dpToPx(contentTextView.getContext(), 10), DensityUtils.dpToPx(contentTextView.getContext(), 8));
            contentTextView.setMaxWidth(DensityUtils.dpToPx(contentTextView.getContext(), 230));
        } else {
            contentTextView.setPadding(DensityUtils.dpToPx(contentTextView.getContext(), 10), DensityUtils.dpToPx(contentTextView.getContext(), 8),
                    DensityUtils.dpToPx(contentTextView.getContext(), 15), DensityUtils.dpToPx(contentTextView.getContext(), 8));
            contentTextView.setMaxWidth(DensityUtils.dpToPx(contentTextView.getContext(), 247));
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (attachment != null) {
                // Type 1 opens the friends list. Every other type goes through the sender's
                // service type.
                if (attachment.getType() == 1) {
                    IntentNavigator.startMyFriends(context);
                } else {
                    NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
                    if (userInfo == null) {
                        return;
                    }
                    List<Integer> userServiceType = ImSessionManager.parseUserTypeInfo(userInfo.getExtension());
                    // With fewer than three entries, the locally cached info is treated as
                    // incomplete and fresh user info is requested. The flow continues in
                    // userInfoCallback.
                    if (userServiceType.size() < 3) {
                        ImSessionManager.requestUserInfo(message.getFromAccount(), userInfoCallback);
                        return;
                    }
                    int serviceType = userServiceType.get(0);
                    UserApi.needService(serviceType, callback);
                }
            }
        }
    };

    /**
     * The needService result and any error are only logged; nothing is shown to the user.
     */
    private StringObserver callback = new StringObserver() {
        @Override
        public void onNext(String s) {
            logResult(s);
        }

        public void logResult(String s) {
            Logger2.info("", "---- s : " + s);
        }

        @Override
        public void onError(Throwable e) {
            Logger2.info("", "---- s : " + e.getMessage());
        }
    };

    private RequestCallback<NimUserInfo> userInfoCallback = new RequestCallback<NimUserInfo>() {
        @Override
        public void onSuccess(NimUserInfo nimUserInfo) {
            handleUserInfo(nimUserInfo);
        }

        // Only the first entry is used here. An empty list or null extension throws, and the
        // exception is printed, so no request is sent.
        public void handleUserInfo(NimUserInfo nimUserInfo) {
            try {
                List<Integer> userServiceType = ImSessionManager.parseUserTypeInfo(nimUserInfo.getExtension());
                int serviceType = userServiceType.get(0);
                UserApi.needService(serviceType, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int code) {
            // Shown when the user-info request fails with an error code. Thrown exceptions are
            // only printed.
            IntentNavigator.showToast(context, "该用户数据有误");
        }

        @Override
        public void onException(Throwable e) {
            e.printStackTrace();
        }
    };

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }

    public static String extractTextPart(String input) {
        // Returns the text between the first ',' and the first ']'. For example, "[12,Hello]"
        // gives "Hello". Without a comma, the start falls back to 0, so the opening '[' is kept.
        return input.substring(input.indexOf(",") + 1, input.indexOf("]"));
    }

    public static SpannableStringBuilder buildColoredText(String input, String colorHex) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(input);
        try {
            String regex = "(\\[.*?\\])";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(input);
            int start;
            int end;
            // The matcher scans the original input while ssb shrinks with each replacement, so
            // lengthDiff maps each match back into ssb. Example with "a[1,bc]d[2,ef]": the first
            // match at 1..7 becomes "bc", and ssb is "abcd[2,ef]" with lengthDiff 4. The second
            // match at 8..14 then maps to 4..10.
            int lengthDiff = 0;

            while (matcher.find()) {
                // 计算当前位置，需要考虑前面替换导致的长度变化
                start = matcher.start() - lengthDiff;
                end = matcher.end() - lengthDiff;

                String innerTextWithBrackets = matcher.group(1);
                String innerText = extractTextPart(innerTextWithBrackets);

                // 替换原字符串中的内容，同时移除中括号
                ssb.replace(start, end, innerText);

                // 更新lengthDiff为当前替换后的长度差
                lengthDiff += (end - start - innerText.length());

                // 设置颜色跨度
                int spanStart = start;
                // The span covers only the inserted text, not the surrounding characters.
                int spanEnd = start + innerText.length();
                ssb.setSpan(new ForegroundColorSpan(parseColorOrDefault(colorHex)),
                        spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (java.lang.Exception e) {
            Logger2.error("ChatAdapter_deURL", e.getMessage() + e.getStackTrace());
        }
        return ssb;
    }

    public static int parseColorOrDefault(String colorHex) {
        try {
            // A colour string that Color.parseColor cannot read falls back to red.
            return Color.parseColor(colorHex);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            return Color.RED; // 解析错误时返回默认颜色红色
        }
    }
}
