package com.dortavel.nimim.common.widget.emoji;

/**
 * Told of the emoji ("/DEL" for the delete key) or sticker picked in an EmoticonPickerView.
 */
public interface EmojiSelectListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName, String stickerFile);
}
