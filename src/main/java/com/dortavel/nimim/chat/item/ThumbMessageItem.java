/*
 * Shows an image or video message as a scaled thumbnail with a progress overlay for sending and
 * transfer. bindData picks a thumbnail source, and loadThumb resizes the image view through
 * applyThumbSize before drawing. refreshProgress then sets the failure marker, the overlay and the
 * percentage text. Subclasses supply makeThumbPath, which turns the full file path into a
 * thumbnail path. initViews must run first, because the later steps use the views it finds.
 */
package com.dortavel.nimim.chat.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.dortavel.nimim.R;
import com.dortavel.nimim.common.util.DisplayUtil;
import com.dortavel.nimim.common.util.image.ImageSizeUtil;
import com.dortavel.nimim.common.util.image.ThumbSizeCalculator;
import com.dortavel.nimim.common.widget.MsgThumbImageView;

import java.io.File;
import java.util.Locale;

public abstract class ThumbMessageItem extends BaseMessageItem {

    protected MsgThumbImageView thumbImage;
    protected View progressCover;
    protected TextView thumbText;

    @Override
    protected void initViews() {
        thumbImage = (MsgThumbImageView) findView(R.id.imgv_pic);
        // progressBar is not declared here; it is an inherited field that refreshProgress shows
        // while the message is sending or its attachment is transferring.
        progressBar = (ProgressBar) findView(R.id.pb_message_item_thumb);
        progressCover = findView(R.id.llyt_progress_cover);
        thumbText = (TextView) findView(R.id.tv_message_item_thumb);
    }

    @Override
    protected void bindData() {
        FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        String path = fileAttachment.getPath();
        String thumbPath = fileAttachment.getThumbPath();

        // Prefers a ready thumbnail, then one made from the local file. With neither, the default
        // placeholder is shown, and a download starts when the attachment status is transferred or
        // def.
        if (!TextUtils.isEmpty(thumbPath)) {
            loadThumb(thumbPath);
        } else if (!TextUtils.isEmpty(path)) {
            loadThumb(makeThumbPath(path));
        } else {
            loadThumb(null);
            if (message.getAttachStatus() == AttachStatusEnum.transferred || message.getAttachStatus() == AttachStatusEnum.def) {
                download();
            }
        }

        // Runs on every branch, after the thumbnail has been set.
        refreshProgress();
    }

    private void refreshProgress() {
        FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        // The status marker is only changed when there is neither a local file nor a thumbnail;
        // otherwise its visibility is left as it was.
        if (TextUtils.isEmpty(fileAttachment.getPath()) && TextUtils.isEmpty(fileAttachment.getThumbPath())) {
            if (message.getAttachStatus() == AttachStatusEnum.fail || message.getStatus() == MsgStatusEnum.fail) {
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }
        }

        // The overlay covers both outbound sending and attachment transfer.
        if (message.getStatus() == MsgStatusEnum.sending || message.getAttachStatus() == AttachStatusEnum.transferring) {
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressCover.setVisibility(View.GONE);
        }

        // Progress is a fraction scaled to a truncated percent. For example, 0.456 gives 45.6,
        // which is cast to 45 and shown as 45%, since %% prints a literal percent sign.
        thumbText.setText(String.format(Locale.US, "%d%%", (int) (getAdapter().getProgress(message) * 100.0F)));
    }

    private void loadThumb(String thumbPath) {
        applyThumbSize(thumbPath);
        // A null path shows the default drawable with sizes 30 and 20 instead of a file.
        if (thumbPath != null) {
            thumbImage.setImage(thumbPath, getThumbWidth(), getThumbWidth(), getRoundBgRes());
        } else {
            thumbImage.setImage(R.drawable.bg_default_img_nim, 30, 20, getRoundBgRes());
        }
    }

    private void applyThumbSize(String thumbPath) {
        final int[] size;
        // The size read from the file wins. When no path is given or ImageSizeUtil returns null,
        // the width and height stored in the image or video attachment are used.
        if (thumbPath != null) {
            size = ImageSizeUtil.getImageSize(new File(thumbPath));
        } else {
            size = null;
        }

        int[] bounds;
        if (size != null) {
            bounds = size;
        } else {
            if (message.getMsgType() == MsgTypeEnum.image) {
                ImageAttachment attachment = (ImageAttachment) message.getAttachment();
                bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
            } else if (message.getMsgType() == MsgTypeEnum.video) {
                VideoAttachment attachment = (VideoAttachment) message.getAttachment();
                bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
            } else {
                bounds = null;
            }
        }

        // For other message types with no readable file, the view keeps its current size.
        // Otherwise the calculator fits the source dimensions within the getThumbWidth and
        // getThumbHeight bounds.
        if (bounds != null) {
            ThumbSizeCalculator.ThumbSize thumbSize = ThumbSizeCalculator.calculate(bounds[0], bounds[1], getThumbWidth(), getThumbHeight());
            setViewSize(thumbSize.width, thumbSize.height, thumbImage);
        }
    }

    /**
     * Given the attachment's full file path, returns the thumbnail path to show; it is called only
     * when the attachment has no thumbnail path of its own.
     */
    protected abstract String makeThumbPath(String path);

    private int getRoundBgRes() {
        return R.drawable.bg_message_item_round;
    }

    /**
     * The result is truncated, e.g. a screen width of 1080 gives 556 (from 556.875).
     */
    public static int getThumbWidth() {
        return (int) (DisplayUtil.screenWidth * 0.515625);
    }

    /**
     * Truncated the same way, e.g. a screen width of 1080 gives 256 (from 256.5).
     */
    public static int getThumbHeight() {
        return (int) (DisplayUtil.screenWidth * 0.2375);
    }
}
