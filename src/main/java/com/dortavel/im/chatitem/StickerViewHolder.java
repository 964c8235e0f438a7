/*
 * Shows a GIF sticker message, preferring a bundled asset and falling back to a web URL. The asset
 * path comes from the attachment's tag and the index that EmojiManager gives its content, and
 * Glide loads whichever source was picked.
 */
package com.dortavel.im.chatitem;

import android.net.Uri;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.GifMessage;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.nimim.common.widget.emoji.EmojiManager;

public class StickerViewHolder extends BaseMessageItem {
    private ImageView stickerView;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_message_item_sticker;
    }

    @Override
    protected int getLeftBackground() {
        return 0;
    }

    @Override
    protected int getRightBackground() {
        return 0;
    }

    @Override
    protected void initViews() {
        stickerView = (ImageView) findView(R.id.imgv_sticker);
    }

    @Override
    protected void bindData() {
        GifMessage attachment = (GifMessage) message.getAttachment();
        int index = EmojiManager.getInstance().getGifIndex(attachment.getGifContent());
        String tag = attachment.getGifTag();
        // For tag "abc" and index 3 the path is sticker_gif/abc_gif/abc_gif_3.gif.
        String asset = "sticker_gif/" + tag + "_gif/" + tag + "_gif_" + index + ".gif";
        String url;
        // 本地assets中没有该表情时使用网络地址
        try {
            // Opening the asset only tests that it exists; a missing file makes open throw, which
            // selects the web URL by index.
            java.io.InputStream in = context.getAssets().open(asset);
            if (in == null) {
                url = "http://static.example/bbs/face/" + index + ".gif";
            } else {
                in.close();
                url = "file:///android_asset/" + asset;
            }
        } catch (Exception e) {
            url = "http://static.example/bbs/face/" + index + ".gif";
        }

        // http strings load directly, while the asset URL is parsed to a Uri first; both cache the
        // source data on disk and play without a fade.
        if (URLUtil.isHttpUrl(url)) {
            com.bumptech.glide.Glide.with(stickerView.getContext()).load(url).asGif().fitCenter().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(stickerView);
        } else {
            Uri uri = Uri.parse(url);
            com.bumptech.glide.Glide.with(stickerView.getContext()).load(uri).asGif().fitCenter().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).dontAnimate().into(stickerView);
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }
}
