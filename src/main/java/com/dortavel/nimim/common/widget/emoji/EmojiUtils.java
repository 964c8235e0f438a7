/*
 * Turns text containing emoji keys into a SpannableString in which each match of EmojiLoader's
 * pattern is drawn as a scaled image, then puts it into a view. For an EditText the result is
 * inserted at the cursor; any other TextView has its text replaced. It can also send a delete key
 * press to an EditText.
 */
package com.dortavel.nimim.common.widget.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

    private static Pattern emojiPattern = Pattern.compile("<a.*?>.*?</a>");
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    public static void showEmoji(Context context, View view, String src, int loc) {
        // The default scale of 0.6 draws each emoji at 60% of its intrinsic size.
        showEmojiScaled(context, view, src, loc, 0.6f);
    }

    private static void applyText(View view, SpannableString ret) {
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            // getSelectionStart returns -1 when the field has no cursor, so clamping to 0 inserts
            // at the start instead of at an invalid index.
            int offset = Math.max(et.getSelectionStart(), 0);
            Editable editable = et.getEditableText();
            editable.insert(offset, ret);

        } else if (view instanceof TextView) {
            ((TextView) view).setText(ret);
        }
    }


    public static void showEmojiScaled(Context context, View view, String src, int loc, float scale) {
        SpannableString ret = buildSpannable(context, src, scale, loc);
        applyText(view, ret);
    }

    public static SpannableString buildSpannable(Context context, CharSequence src, float scale, int loc) {
        // Null or empty input becomes an empty string, so the SpannableString and matcher always
        // get non-null text.
        if (TextUtils.isEmpty(src)) {
            src = "";
        }
        SpannableString spannableString = new SpannableString(src);
        Matcher keyWordMatcher = EmojiLoader.getPattern().matcher(src);
        while (keyWordMatcher.find()) {
            int start = keyWordMatcher.start();
            int end = keyWordMatcher.end();
            // The matched text itself is the key used to look up the drawable.
            String key = src.toString().substring(start, end);
            Drawable drawable = loadScaledDrawable(context, key, scale);
            // Keys with no drawable stay as plain text.
            if (drawable == null) {
                continue;
            }
            // loc is the ImageSpan vertical alignment, such as ImageSpan.ALIGN_BOTTOM or
            // ImageSpan.ALIGN_BASELINE.
            ImageSpan span = new ImageSpan(drawable, loc);
            spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private static Drawable loadScaledDrawable(Context context, String key, float scale) {
        Drawable drawable = EmojiLoader.loadDrawable(context, key);
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // The bounds set the drawn size; e.g. a 64x64 drawable at scale 0.6 becomes 38x38,
            // since the int cast truncates 38.4.
            drawable.setBounds(0, 0, (int) (width * scale), (int) (height * scale));
        }
        return drawable;
    }

    public static void sendBackspace(EditText editText) {
        // Only a key-down event is sent; the EditText handles it as a press of the delete key
        // would be handled.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
