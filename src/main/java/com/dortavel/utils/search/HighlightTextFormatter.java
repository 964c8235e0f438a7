/*
 * Renders text with [highlight:word] markers as HTML, showing each marked word in red; null
 * becomes an empty span.
 */
package com.dortavel.utils.search;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

public class HighlightTextFormatter
{
    public static Spanned toHighlightedSpanned(String message)
    {
        if (message == null) return new SpannableString("");
        return Html.fromHtml(message.replaceAll("\\[highlight:(.+?)\\]", "<font color=\"#FF0000\">$1</font>"));
    }
}
