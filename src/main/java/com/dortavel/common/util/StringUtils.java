/*
 * Text helpers for empty checks, price formatting, html escaping and the clipboard. The
 * formatPrice overloads do the main work. The double version strips trailing zeros through
 * BigDecimal, and the text version parses its input and forwards to it, so formatNumber and
 * formatFloat end up there too.
 */
package com.dortavel.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * True when the text is empty or holds only whitespace.
     */
    public static boolean isBlank(String str) {
        // Unlike isEmpty, text holding only whitespace, such as "  ", counts as blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits; a sign or a decimal point makes the
            // text non-numeric.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The price without trailing zeros: 120.0 gives "120", 85.50 gives "85.5".
     */
    public static String formatPrice(double price) {
        // String.valueOf gives the double's short decimal form, so BigDecimal sees "85.5" rather
        // than the full binary expansion. toPlainString avoids exponent form: 1200.0 gives "1200",
        // not "1.2E+3".
        return new BigDecimal(String.valueOf(price)).stripTrailingZeros().toPlainString();
    }

    /**
     * A numeric price text formatted as formatPrice(double); other text is returned as it is.
     */
    public static String formatPrice(String price) {
        // Null or "" gives "". Whitespace-only text passes this check, trims to "", fails to parse
        // and comes back as it is.
        if (isEmpty(price)) {
            return "";
        }
        try {
            return formatPrice(Double.parseDouble(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    public static String formatNumber(double number) {
        return formatPrice(number);
    }

    public static String formatNumber(String number) {
        return formatPrice(number);
    }

    public static String formatFloat(float value) {
        // Float.toString keeps the float's own short form, so 0.1f gives "0.1"; widening it to
        // double first would give 0.10000000149011612.
        return formatPrice(Float.toString(value));
    }

    /**
     * The text trimmed, or "" for null.
     */
    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    public static String formatName(String name) {
        return name == null ? "" : name.trim();
    }

    /**
     * Escapes the characters that would end an html attribute or tag.
     */
    public static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        // & is replaced first, so the & of the entities added after it is not escaped a second
        // time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    public static String escapeAlt(String text) {
        return escapeHtml(text);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is null; only the text goes on the clipboard.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }
}
