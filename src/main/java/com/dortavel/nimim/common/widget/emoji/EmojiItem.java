/*
 * Holds one emoji image's prefix and asset path, and derives from them the text code that stands
 * for it in message text.
 */
package com.dortavel.nimim.common.widget.emoji;

public class EmojiItem {

    private String prefix;
    private String path;
    private String code;

    public EmojiItem(String prefix, String path) {
        this.prefix = prefix;
        this.path = path;
        // Every occurrence of the prefix and ".png" is removed and the rest is wrapped; e.g.
        // prefix "face/" and path "face/smile.png" give "[face:smile]".
        code = path.replace(prefix, "");
        code = code.replace(".png", "");
        code = "[face:" + code + "]";
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPath() {
        return path;
    }

    public String getCode() {
        return code;
    }

    /**
     * Two items are equal when both prefix and path match; the code follows from those two.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof EmojiItem) {
            EmojiItem item = (EmojiItem) o;
            return item.getPrefix().equals(prefix) && item.getPath().equals(path);
        }
        return false;
    }
}
