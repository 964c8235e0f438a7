package com.dortavel.nimim.common.widget.emoji;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji codes ("[face:12]") and their pictures, kept as assets under "emoji/" (12.png).
 */
public class EmojiLoader {
    public static final String ASSET_DIR = "emoji/";
    private static final Pattern PATTERN = Pattern.compile("\\[face:(\\d+)\\]");

    public static Pattern getPattern() {
        return PATTERN;
    }

    /**
     * The picture of a code, or null when the code is not one or its asset is missing. The pictures are
     * drawn for the baseline density and scaled to the screen's, as a drawable's are.
     */
    public static Drawable loadDrawable(Context context, String key) {
        Matcher matcher = PATTERN.matcher(key);
        if (!matcher.matches()) {
            return null;
        }
        String asset = ASSET_DIR + matcher.group(1) + ".png";
        InputStream in = null;
        try {
            in = context.getAssets().open(asset);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
            return Drawable.createFromResourceStream(context.getResources(), null, in, asset, options);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
