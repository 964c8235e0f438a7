/*
 * Shows a shared house card and opens its details page when tapped. bindData fills title, emoji
 * text, price with a sale or rent unit and an optional image, and copies status, id and key into
 * fields that onItemClick checks. bookingCallback handles a booking check result: status 5 goes to
 * onBookingRejected, and any other result opens the details page. dismissLoading clears the
 * loadingDialog field.
 */
package com.dortavel.im.chatitem;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.common.util.DensityUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.IsCanBookingEntity;
import com.dortavel.im.attachment.HouseShareAttachment;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.nimim.common.widget.emoji.EmojiUtils;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.BookingChecker;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingDialog;

public class ShareHouseViewHolder extends BaseMessageItem {

    private TextView shareNameView;
    private TextView shareContentView;
    private TextView sharePriceView;
    private ImageView shareImageView;

    private BookingChecker bookingChecker;
    /**
     * Copied from the attachment on each bind; when the attachment is of another type these keep
     * the values from the previous bind.
     */
    private int status = 0;
    private int houseId;
    private String houseKey;
    private LoadingDialog loadingDialog;

    private HouseShareAttachment attachment;

    /**
     * Both outcomes close the loading dialog first; here the details page gets 0 as subtype, and
     * types above 2 map to 4 while the rest map to 2.
     */
    final BookingChecker.BookingCallback bookingCallback = new BookingChecker.BookingCallback() {
        @Override
        public void onSuccess(IsCanBookingEntity result) {
            dismissLoading();
            if (result.ErrorStatus == 5) {
                onBookingRejected();
            } else {
                IntentNavigator.startHomeDetails(context, attachment.getHouseKey(), attachment.getHouseId(),
                        attachment.getTitle(), 0, attachment.getType() > 2 ? 4 : 2);
            }
        }

        @Override
        public void onError() {
            dismissLoading();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_share_house;
    }

    @Override
    protected int getLeftBackground() {
        return R.drawable.bg_chat_share_left_nor;
    }

    @Override
    protected int getRightBackground() {
        return R.drawable.bg_chat_share_right_nor2;
    }

    @Override
    protected void initViews() {
        shareNameView = (TextView) findView(R.id.tv_share_name);
        shareContentView = (TextView) findView(R.id.tv_share_content);
        sharePriceView = (TextView) findView(R.id.tv_share_price);
        shareImageView = (ImageView) findView(R.id.iv_share_image);
        // Created once per holder with the view's context, not on each bind.
        bookingChecker = new BookingChecker(view.getContext());
    }

    @Override
    protected void bindData() {
        // A different attachment type skips every content update and only sets the padding below.
        if (message.getAttachment() instanceof HouseShareAttachment) {
            attachment = (HouseShareAttachment) message.getAttachment();

            shareNameView.setText(attachment.getTitle());
            EmojiUtils.showEmoji(context, shareContentView,
                    attachment.getContent(), 0);

            // Types 1 and 2 use price_unit and all other types use price_unit_rent, so price 3000
            // with type 3 shows "3000" followed by the rent unit string.
            if (attachment.getType() == 1 || attachment.getType() == 2) {
                sharePriceView.setText(attachment.getPrice() + context.getString(R.string.price_unit));
            } else {
                sharePriceView.setText(attachment.getPrice() + context.getString(R.string.price_unit_rent));
            }

            // An empty or null image URL hides the image; otherwise Glide loads it with a default
            // placeholder.
            if (TextUtils.isEmpty(attachment.getImageUrl())) {
                shareImageView.setVisibility(View.GONE);
            } else {
                shareImageView.setVisibility(View.VISIBLE);
                // Glide ties the request to the image view's context.
                com.bumptech.glide.Glide.with(shareImageView.getContext()).load(attachment.getImageUrl())
                        .placeholder(R.drawable.bg_img_default).into(shareImageView);
            }

            // These three fields let onItemClick decide without reading the attachment's getters
            // again.
            status = attachment.getStatus();
            houseId = attachment.getHouseId();
            houseKey = attachment.getHouseKey();

        }

        // Incoming padding is 6dp left and 76dp right; outgoing is 52dp left and 6dp right. Both
        // use 8dp top and 5dp bottom, and the bottom value is held in textSize.
        if (isIncoming()) {
            int textSize = DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 5);
            int padding = DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 76);
            view.setPadding(DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 6), DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 8), padding, textSize);
        } else {
            int textSize = DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 5);
            int padding = DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 52);
            view.setPadding(padding, DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 8), DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 6), textSize);
        }
    }

    @Override
    protected void onItemClick() {
        // Runs the base click behavior first, then the details check.
        super.onItemClick();
        // A tap opens the details page if status is 0 or below, the key
        // is non-empty and the id is positive. This path passes the subtype, while the booking
        // path passes 0.
        if (status <= 0 && !TextUtils.isEmpty(houseKey) && houseId > 0) {
            // attachment is non-null here because houseKey is only ever set from it.
            IntentNavigator.startHomeDetails(context, attachment.getHouseKey(), attachment.getHouseId(),
                    attachment.getTitle(), attachment.getSubType(), attachment.getType() > 2 ? 4 : 2);
        }
    }

    public void dismissLoading() {
        // Nulling the field makes a second call do nothing.
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    private void onBookingRejected() {

    }
}
