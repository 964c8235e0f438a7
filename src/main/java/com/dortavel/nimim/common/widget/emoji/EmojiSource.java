package com.dortavel.nimim.common.widget.emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji offered by the picker, in order.
 */
public class EmojiSource {
    private final List<EmojiItem> items = new ArrayList<>();

    public List<EmojiItem> getItems() {
        return items;
    }

    public void add(EmojiItem item) {
        items.add(item);
    }
}
