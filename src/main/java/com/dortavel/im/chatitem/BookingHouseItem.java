/*
 * Renders a house-booking card. bindData copies attachment fields into the views, picks the price
 * unit and bubble side, and wires the details area to the look-house screen. onItemClick opens the
 * house detail page using the attachment that bindData stored, so a click depends on a prior bind.
 * All of bindData runs inside one try block. An exception partway through logs the error and
 * leaves the remaining views with whatever they held before.
 */
package com.dortavel.im.chatitem;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.im.attachment.BookingHouseAttachment;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;

import java.util.Date;
import java.util.List;

public class BookingHouseItem extends BaseMessageItem {

    TextView seeHouseText;
    ImageView houseImage;
    TextView houseNameView;
    TextView houseInfoView;
    TextView priceView;
    FontTextView priceUnitView;
    TextView timeView;
    TextView seeHouseLocationsView;
    TextView locationsView;
    RelativeLayout detailsLayout;
    Button detailsButton;
    TextView recommendTipView;
    RelativeLayout bookingLayout;
    BookingHouseAttachment attachment;
    /**
     * Static, so every instance shares one value, and each bind overwrites it. The click listener
     * therefore copies it into a local at bind time.
     */
    static int houseType;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_chat_booking_house;
    }

    @Override
    protected void initViews() {
        seeHouseText = (TextView) findView(R.id.tv_invitation_see_house);
        houseImage = (ImageView) findView(R.id.imgv_house);
        houseNameView = (TextView) findView(R.id.tv_house_name);
        houseInfoView = (TextView) findView(R.id.tv_house_info);
        priceView = (TextView) findView(R.id.tv_price);
        priceUnitView = (FontTextView) findView(R.id.price_unit);
        timeView = (TextView) findView(R.id.tv_time);
        seeHouseLocationsView = (TextView) findView(R.id.tv_see_house_locations);
        locationsView = (TextView) findView(R.id.tv_locations);
        detailsLayout = (RelativeLayout) findView(R.id.rlyt_see_house_details);
        detailsButton = (Button) findView(R.id.btn_see_house_details);
        recommendTipView = (TextView) findView(R.id.tv_recommend_tip);
        bookingLayout = (RelativeLayout) findView(R.id.chat_booking_house);
    }

    @Override
    protected void bindData() {
        attachment = (BookingHouseAttachment) message.getAttachment();
        try {
            houseInfoView.setText(attachment.getHouseName());
            // The price string goes through Double.valueOf, so a non-numeric price leaves the
            // price empty.
            try {
                priceView.setText(StringUtils.formatPrice(Double.valueOf(attachment.getPrice())));
            } catch (Exception e) {
                e.printStackTrace();
                priceView.setText("");
            }
            houseType = attachment.getHouseType();
            // House types 1 and 2 get the sale price unit. Every other type, including 0 or 3,
            // gets the rent unit.
            if(houseType==1||houseType==2){
                priceUnitView.setText(view.getContext().getString(R.string.price_unit));
            }else{
                priceUnitView.setText(view.getContext().getString(R.string.price_unit_rent));
            }

            try {
                // The timestamp is read as epoch milliseconds. If formatting throws, the current
                // time is shown instead.
                Date date = new Date(attachment.getTimestamp());
                timeView.setText(DateUtils.format(date));
            } catch (Exception e) {
                e.printStackTrace();
                Date date = new Date();
                timeView.setText(DateUtils.format(date));
            }
            recommendTipView.setVisibility(attachment.isRecommend() ? View.VISIBLE : View.GONE);
            // A null or empty locations string hides both the label and the value. Otherwise both
            // are shown again, so a card that hid them on an earlier bind reappears.
            if (TextUtils.isEmpty(attachment.getLocations())) {
                locationsView.setVisibility(View.GONE);
                seeHouseLocationsView.setVisibility(View.GONE);
            } else {
                locationsView.setVisibility(View.VISIBLE);
                seeHouseLocationsView.setVisibility(View.VISIBLE);
                locationsView.setText(attachment.getLocations());
            }
            String imgUrl = attachment.getImageUrl();
            // With no URL, Glide is not called and the image view keeps its previous content.
            if (!TextUtils.isEmpty(imgUrl))
                com.bumptech.glide.Glide.with(houseImage.getContext()).load(imgUrl).placeholder(R.drawable.bg_img_default).into(houseImage);
            // Captured locally so a later bind of another card, which rewrites the static
            // houseType, cannot change what this card's listener sends.
            final int boundHouseType = houseType;
            detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: boundHouseType 2 gives service type 0, and 3 gives 10.
                    int serviceType = boundHouseType==1 || boundHouseType==2 ? 0 : 10;
                    IntentNavigator.startMyLookHouse(ImSessionManager.getInstance().getContext(), serviceType);
                }
            });

            // Incoming cards get 6dp left and 30dp right padding with a bubble on the left.
            // Outgoing cards mirror this. Both use 8dp top padding and no bottom padding.
            if (isIncoming()) {
                bookingLayout.setBackgroundResource(R.drawable.bg_chat_list_left_selector);
                view.setPadding(DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 6), DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 8),
                        DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 30), 0);
                seeHouseText.setText(context.getText(R.string.booking_see_house));
            } else {
                bookingLayout.setBackgroundResource(com.dortavel.nimim.R.drawable.bg_chat_list_right_selector2);
                view.setPadding(DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 30), DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 8),
                        DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(), 6), 0);
                seeHouseText.setText(context.getText(R.string.iwant_to_see_house));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        try {
        // attachment is null until bindData has run. A click before then throws here and is
        // swallowed by the catch.
        String from = attachment.getJumpUrl();
        if (!TextUtils.isEmpty(from)) {
            List<Integer> userTypeList = ImSessionManager.getInstance().getUserTypeInfo(message.getSessionId());
            // At least two user-type entries are required, or the click does nothing. Only the
            // first entry is passed on.
            if (userTypeList.size() >= 2) {
                int flag = userTypeList.get(0);
                // The threshold is below 3, so types 1 and 2 (and any value under 1) pass mode 2,
                // and types 3 and above pass mode 4.
                if (attachment.getHouseType() < 3) {//二手房
                    IntentNavigator.startHomeDetails(ImSessionManager.getInstance().getContext(), from, attachment.getHouseId(), attachment.getHouseTitle(), userTypeList.get(0), 2);
                } else {//租房
                    IntentNavigator.startHomeDetails(ImSessionManager.getInstance().getContext(), from, attachment.getHouseId(), attachment.getHouseTitle(), flag, 4);
                }

            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getExtraWidth() {
        return 0;
    }

    @Override
    protected int getExtraHeight() {
        return 0;
    }
}
