package com.dortavel.nimim.common.widget.emoji;

import android.content.Context;

import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji set (the pictures found in the "emoji/" assets) and the numbering of GIF stickers.
 */
public class EmojiManager {
    private static EmojiManager instance;
    private static final Pattern NUMBER = Pattern.compile("(\\d+)");

    private EmojiSource source;

    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    /**
     * Lists the emoji assets once, in the order of their numbers; no assets give an empty set.
     */
    public synchronized EmojiSource getSource(Context context) {
        if (source != null) {
            return source;
        }
        source = new EmojiSource();
        String[] names = null;
        try {
            names = context.getAssets().list(EmojiLoader.ASSET_DIR.substring(0, EmojiLoader.ASSET_DIR.length() - 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (names != null) {
            Arrays.sort(names, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Integer.compare(number(a), number(b));
                }
            });
            for (String name : names) {
                if (name.endsWith(".png") && number(name) >= 0) {
                    source.add(new EmojiItem(EmojiLoader.ASSET_DIR, EmojiLoader.ASSET_DIR + name));
                }
            }
        }
        return source;
    }

    /**
     * Asset path of an emoji: the path, under the prefix when it does not start with it.
     */
    public String resolvePath(String prefix, String path) {
        if (path.startsWith(prefix)) {
            return path;
        }
        return prefix + path;
    }

    /**
     * The number in a GIF sticker's content (e.g. "[gif:3]" gives 3), 0 when it has none.
     */
    public int getGifIndex(String gifContent) {
        return gifContent == null ? 0 : Math.max(number(gifContent), 0);
    }

    private static int number(String text) {
        Matcher matcher = NUMBER.matcher(text);
        if (matcher.find()) {
            try {
                return Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }
}
