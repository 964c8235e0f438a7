/*
 * Renders a chat message whose attachment describes a house listing: name, details, price and
 * unit, feature tags and a thumbnail grid, padded according to message direction. Three click
 * areas (check details, want to see, complaint) each show a loading dialog and run the same
 * BookingChecker check, each with its own callback. Every callback hides the dialog, marks the
 * listing off shelf when ErrorStatus is 5, and otherwise navigates. Off-shelf state is written
 * into the message's local extension, and the next bind reads it back. The attachment field is
 * replaced on each bind, so callbacks always use the attachment of the latest bind.
 */
package com.dortavel.im.chatitem;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.IsCanBookingEntity;
import com.dortavel.entity.JsonOpenHouseImages;
import com.dortavel.im.attachment.HouseAttachment;
import com.dortavel.module.ImageGridAdapter;
import com.dortavel.module.LocationTagAdapter;
import com.dortavel.nimim.chat.item.BaseMessageItem;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.utils.BookingChecker;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenHouseViewHolder extends BaseMessageItem {

    /**
     * 房源有效时显示的布局。
     */
    private LinearLayout housesEffectivelyLayout;
    /**
     * 弹出加载框“正在加载…”；
     */
    private LoadingDialog loadingDialog;
    /**
     * 添加户源有效性信息字段，显示内容即为该字段。
     */
    private TextView effectiveText;
    /**
     * 户名。
     */
    private TextView houseNameText;
    /**
     * 户源信息。
     */
    private TextView houseInfoText;
    /**
     * 价格。
     */
    private TextView priceText;
    /**
     * 查看详细信息的Text。
     */
    private TextView checkDetailsText;
    /**
     * 户型。
     */
    private TextView huxingText;
    /**
     * 朝向。
     */
    private TextView orientationsText;
    /**
     * 楼层。
     */
    private TextView floorText;
    /**
     * 装修。
     */
    private TextView decorationText;
    /**
     * 特色标签。
     */
    private GridView specialGrid;
    /**
     * 户图布局
     */
    private GridView imageGrid;
    /**
     * 我要看房布局
     */
    private RelativeLayout wantToSeeLayout;
    /**
     * 投诉跳转布局
     */
    private RelativeLayout complaintLayout;
    /**
     * 价格的单位。
     */
    private TextView priceUnitText;

    /**
     * Created once in initViews and shared by all three click handlers of this holder.
     */
    private BookingChecker houseBookingHelper;

    /**
     * Set in bindData and read later by the click listeners and callbacks, so it must be assigned
     * before any click.
     */
    private HouseAttachment attachment;

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_chat_open_house_new;
    }

    @Override
    protected void initViews() {
        houseNameText = (TextView) findView(R.id.tv_house_name);
        houseInfoText = (TextView) findView(R.id.tv_house_info);
        priceText = (TextView) findView(R.id.tv_price);
        checkDetailsText = (TextView) findView(R.id.tv_check_detaisl);
        huxingText = (TextView) findView(R.id.tv_huxing);
        orientationsText = (TextView) findView(R.id.tv_orientations);
        floorText = (TextView) findView(R.id.tv_floor);
        decorationText = (TextView) findView(R.id.tv_decoration);
        priceUnitText = (TextView) findView(R.id.price_unit);
        specialGrid = (GridView) findView(R.id.hbcgv_house_pecial);
        imageGrid = (GridView) findView(R.id.hbcgv_image);
        wantToSeeLayout = (RelativeLayout) findView(R.id.rlyt_want_to_see_house);
        complaintLayout = (RelativeLayout) findView(R.id.rlyt_chat_complaint);
        housesEffectivelyLayout = (LinearLayout) findView(R.id.llyt_houses_effectively);
        effectiveText = (TextView) findView(R.id.tv_istruetext);
        houseBookingHelper = new BookingChecker(view.getContext());
    }

    @Override
    protected void bindData() {
        // The cast assumes the message carries a HouseAttachment.
        attachment = (HouseAttachment) message.getAttachment();
        bindHouseInfo();
    }

    @Override
    public int getRightBackground() {
        return com.dortavel.nimim.R.drawable.bg_chat_list_right_selector2;
    }

    /**
     * 绑定户源信息。
     */
    private void bindHouseInfo() {
        // Outgoing messages get 30dp of padding on the left and incoming ones 30dp on the right;
        // the top is 8dp, and the fixed 12 is passed as raw pixels.
        if (message.getDirect() == MsgDirectionEnum.Out) {
            view.setPadding(DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(),30),DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(),8),12,0);
        } else {
            view.setPadding(12,DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(),8),DensityUtils.dpToPx(ImSessionManager.getInstance().getContext(),30),0);
        }

        // The validity line is hidden when the attachment has no text for it, so an empty row does
        // not take up space.
        if (TextUtils.isEmpty(attachment.getEffectiveText())) {
            effectiveText.setVisibility(View.GONE);
        } else {
            effectiveText.setVisibility(View.VISIBLE);
            effectiveText.setText(attachment.getEffectiveText());
        }

        // Restores an isEffective flag saved earlier by setHouseOffShelf into the attachment; the
        // cast assumes the stored value is a Boolean.
        Map<String, Object> extension = message.getLocalExtension();
        if (extension != null) {
            Object isEffective = extension.get("isEffective");
            if (isEffective != null)
                attachment.setEffective((boolean) isEffective);
        }

        // Check details shows only for house types 1 or 3 with a non-empty booking key; for
        // example, type 2 with a key stays hidden.
        checkDetailsText.setVisibility(((attachment.getHouseType() == 1 || attachment.getHouseType() == 3) && !TextUtils.isEmpty(attachment.getBookingKey())) ? View.VISIBLE : View.GONE);
        // The on-shelf and off-shelf branches each set every view they touch, because a reused
        // holder may still show the state of the previous message.
        if (attachment.isOnShelf() ) {
            priceUnitText.setVisibility(View.VISIBLE);
            housesEffectivelyLayout.setVisibility(View.VISIBLE);
            priceText.setTextColor(view.getContext().getResources().getColor(R.color.center_text_red));
            // Unit suffixes are stripped before parsing, with 万元 first so that no 元 is left
            // behind: "120万元" becomes "120" and then 120.0. Any other non-numeric text throws
            // NumberFormatException, which is not caught here.
            priceText.setText(StringUtils.formatPrice(Double.valueOf(attachment.getPrice().replace("万元", "").replace("万", "").replace("元/月", ""))));
        } else {
            priceText.setText("此房源已经下架");
            housesEffectivelyLayout.setVisibility(View.GONE);
            checkDetailsText.setVisibility(View.GONE);
            priceUnitText.setVisibility(View.GONE);
            priceText.setTextColor(view.getContext().getResources().getColor(com.dortavel.nimim.R.color.deep_gray));
        }

        houseNameText.setText(attachment.getHouseName());
        houseInfoText.setText(attachment.getHouseInfo());
        huxingText.setText("户型: " + attachment.getHuxing());
        orientationsText.setText("朝向: " + attachment.getOrientations());
        floorText.setText("楼层: " + attachment.getFloor());
        decorationText.setText("装修: " + attachment.getDecoration());
        // Types 1 and 2 are priced in 万 and all others in 元/月; so type 3, which can show details,
        // displays a monthly price.
        priceUnitText.setText((attachment.getHouseType() == 1 || attachment.getHouseType() == 2) ? "万" : "元/月");
        //查看详细信息回调。
        final BookingChecker.BookingCallback bookingCallback = new BookingChecker.BookingCallback() {
            @Override
            public void onSuccess(IsCanBookingEntity entity) {
                hideLoading();
                // Status 5 means the listing has been removed; every other status opens the
                // booking screen.
                if (entity.ErrorStatus == 5) {
                    setHouseOffShelf();
                } else {
                    // The booking screen takes 1 (rental) for house types above 2, otherwise 0 (second-hand).
                    IntentNavigator.startSeeHouses(context, attachment.getHouseId(), attachment.getHouseType() > 2 ? 1 : 0);
                }
            }

            @Override
            public void onError() {
                hideLoading();
            }
        };
        checkDetailsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the asynchronous check starts, and each callback
                // branch hides it again.
                showLoading();
                houseBookingHelper.setCheckEnabled(false);
                houseBookingHelper.checkBooking(attachment.getBrokerId(), attachment.getHouseId(), attachment.getHouseType(), bookingCallback);
            }
        });

        //我要看房回调。
        final BookingChecker.BookingCallback wantToSeeCallback = new BookingChecker.BookingCallback() {
            @Override
            public void onSuccess(IsCanBookingEntity entity) {
                hideLoading();
                if (entity.ErrorStatus == 1 || entity.ErrorStatus == 2 || entity.ErrorStatus == 3) {
                }
                // Only statuses outside 1 to 5 open the friend picker to share the house key;
                // types 1 and 2 pass 0 and all other types pass 1.
                if (entity.ErrorStatus != 1 && entity.ErrorStatus != 2 && entity.ErrorStatus != 3 && entity.ErrorStatus != 4 && entity.ErrorStatus != 5) {
                    IntentNavigator.startCircleShareChooseFriends(context,  attachment.getHouseKey(),  attachment.getHouseType()==1||attachment.getHouseType()==2?0:1);

                }
                if (entity.ErrorStatus == 5) {
                    setHouseOffShelf();
                }
            }

            @Override
            public void onError() {
                hideLoading();
            }
        };

        wantToSeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.error("MsgViewHolderOpenHouse","我要看房");
                showLoading();
                houseBookingHelper.setCheckEnabled(false);
                houseBookingHelper.checkBooking(attachment.getBrokerId(), attachment.getHouseId(), attachment.getHouseType(), wantToSeeCallback);
            }
        });

        //我要投诉回调。
        final BookingChecker.BookingCallback complaintCallback = new BookingChecker.BookingCallback() {
            @Override
            public void onSuccess(IsCanBookingEntity entity) {
                hideLoading();

                if (entity.ErrorStatus == 5) {
                    setHouseOffShelf();
                } else {
                    // Any status other than 5 opens the complaint screen; house types above 2 pass
                    // 1 and the others pass 0.
                    IntentNavigator.startComplain(context, 0, attachment.getHouseId(), attachment.getHouseType() > 2 ? 1 : 0);
                }
            }

            @Override
            public void onError() {
                hideLoading();
            }
        };

        complaintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                houseBookingHelper.setCheckEnabled(false);
                houseBookingHelper.checkBooking(attachment.getBrokerId(), attachment.getHouseId(), attachment.getHouseType(), complaintCallback);
            }
        });
        // Tags are split on a literal pipe, so "近地铁|满五" becomes two grid cells.
        if (StringUtils.isEmpty(attachment.getSpecialTags())) {
            specialGrid.setVisibility(View.GONE);
        } else {
            String[] result = attachment.getSpecialTags().split("\\|");
            LocationTagAdapter adapter = new LocationTagAdapter(context, result);
            specialGrid.setVisibility(View.VISIBLE);
            specialGrid.setAdapter(adapter);
        }

        // Each element needs both ThumbImage and BigImage. A parse error stops the loop, but
        // entries already added stay in the list, and the exception is only printed.
        final ArrayList<JsonOpenHouseImages> imageList = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(attachment.getImagesJson());
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonObj = arr.getJSONObject(i);
                JsonOpenHouseImages imgs = new JsonOpenHouseImages();
                imgs.ThumbImage = jsonObj.getString("ThumbImage");
                imgs.BigImage = jsonObj.getString("BigImage");
                imageList.add(imgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imageList.isEmpty()) {
            imageGrid.setVisibility(View.GONE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
            final String[] thumbUrls = new String[imageList.size()];
            final String[] bigUrls = new String[imageList.size()];
            for (int i = 0; i < imageList.size(); i++) {
                thumbUrls[i] = imageList.get(i).ThumbImage;
                bigUrls[i] = imageList.get(i).BigImage;
            }
            // Up to three columns are used: one image gives a single column, and five images give
            // three columns and two rows.
            imageGrid.setNumColumns(thumbUrls.length >= 3 ? 3 : thumbUrls.length);
            ImageGridAdapter adapter = new ImageGridAdapter(context, thumbUrls, 80);
            imageGrid.setAdapter(adapter);


            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageGrid.getLayoutParams();
            // The width holds one 80dp cell plus 5dp spacing per column, so two images need 2 ×
            // 85dp.
            params.width = (thumbUrls.length < 3 ? thumbUrls.length : 3) * (DensityUtils.dpToPx(context, 80) + DensityUtils.dpToPx(context, 5));
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            int margin = DensityUtils.dpToPx(context, 10);
            params.setMargins(margin, margin, margin, margin);
            imageGrid.setLayoutParams(params);

            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position indexes both URL arrays, which are filled in the same
                    // order as the thumbnails.
                    IntentNavigator.startImageShow(context, position, thumbUrls, bigUrls, 0);
                }
            });
        }
    }

    /**
     * 将房源标记为已下架并更新显示。
     */
    private void setHouseOffShelf() {
        // The new map replaces the whole local extension and keeps only isEffective false, which
        // bindHouseInfo reads back on a later bind.
        attachment.setEffective(false);
        HashMap<String, Object> data = new HashMap<>();
        data.put("isEffective", false);
        message.setLocalExtension(data);
        //修改消息局部变量。
        NIMClient.getService(MsgService.class).updateIMMessage(message);
        // These view changes match the off-shelf branch of bindHouseInfo, so the item updates at
        // once without a rebind.
        housesEffectivelyLayout.setVisibility(View.GONE);
        checkDetailsText.setVisibility(View.GONE);
        priceUnitText.setVisibility(View.GONE);
        priceText.setText("此房源已经下架");
        priceText.setTextColor(view.getContext().getResources().getColor(com.dortavel.nimim.R.color.deep_gray));
    }

    /**
     * 显示加载框。
     */
    public void showLoading() {
        // A new dialog is created on every call, replacing any earlier one. Any exception from
        // showing it is printed and ignored.
        hideLoading();
        try {
            loadingDialog = new LoadingDialog(view.getContext(), "正在加载...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏加载框。
     */
    public void hideLoading() {
        // Clearing the field makes repeated calls do nothing, and it lets showLoading call this
        // first without extra checks.
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
