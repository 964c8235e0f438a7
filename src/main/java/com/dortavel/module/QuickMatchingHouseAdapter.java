/*
 * Lists the houses matched to one demand. Each row shows the broker, house details, a price with
 * an optional struck-through AdPrice, tag and picture grids, and buttons to favorite, book a
 * viewing or chat. getView stores the row's HouseViewHolder in the adapter-wide holder field, then
 * calls bindHouse, which reads that field, so the two must run in that order for each row.
 * Favoriting goes through HouseSourceApi and flips IsFavorite on the shared MyDemandHouse. Booking
 * runs BookingChecker and opens the viewing screen unless ErrorStatus is 1 to 4. context must be a
 * BaseFragmentActivity, because loading dialogs are shown through a cast.
 */
package com.dortavel.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.IsCanBookingEntity;
import com.dortavel.entity.JsonToken;
import com.dortavel.entity.MyDemandHouse;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.BookingChecker;
import com.dortavel.utils.HouseTypeUtil;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickMatchingHouseAdapter extends BaseAdapter {

    private Context context;
    /**
     * Always points at the row currently being bound; getView sets it just before bindHouse reads
     * it.
     */
    private HouseViewHolder holder;
    /**
     * Null until setDemands is called, in which case getCount reports 0.
     */
    private List<MyDemandHouse> demands;

    private String demandTitle;
    /**
     * 0 selects 万 units, AdPrice display, server type 1 and detail type 2; any other value selects
     * 元/月, 3 and 4.
     */
    private int houseType;
    boolean initialized = false;
    private boolean showStatus;
    /**
     * When false, unread houses get no "new" badge; the price-change badge is unaffected.
     */
    private boolean showNewTip = true;
    private int index = 0;

    @Override
    public Object getItem(int i) {

        return getDemand(i);
    }

    public QuickMatchingHouseAdapter(Context context, String demandTitle, int houseType/*0二手房 1租房*/) {

        this.context = context;

        this.demandTitle = demandTitle;
        this.houseType = houseType;
        initialize();
        initialized = true;
    }

    public void setDemands(List<MyDemandHouse> demands) {

        this.demands = demands;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return demands == null ? 0 : demands.size();
    }

    public MyDemandHouse getDemand(int position) {

        // Returns null for a null or empty list; otherwise an out-of-range position throws, as
        // List.get does.
        return demands != null && !demands.isEmpty() ? demands.get(position) : null;
    }

    /**
     * Does not call notifyDataSetChanged, so the change shows only when rows are next bound.
     */
    public void setShowNewTip(boolean showNewTip) {

        this.showNewTip = showNewTip;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated with no parent, so layout_ attributes on the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_quickmatching_house, null);
            holder = new HouseViewHolder(convertView);
            convertView.setTag(holder);
        }
        // The tag is read in both branches, so the field always matches this row.
        holder = (HouseViewHolder) convertView.getTag();

        final MyDemandHouse house = getDemand(position);

        // The first tap stamps LastReadDate with the current time and refreshes, which clears the
        // "new" badge, and then opens the detail screen.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (house.LastReadDate == 0) {
                    house.LastReadDate = System.currentTimeMillis();
                    notifyDataSetChanged();
                }
                IntentNavigator.startHomeDetails(context, house.SourceUrl, house.SourceID, house.ProjectName, house.BrokerId, houseType == 0 ? 2 : 4);
            }
        });
        // A null house leaves the recycled row showing whatever it last held.
        if (house != null && holder != null) {
            bindHouse(house);
        }
        return convertView;
    }

    /**
     * Writes into the shared holder field and resets the text or visibility of each widget it
     * touches, so a recycled row does not keep another house's state.
     */
    private void bindHouse(final MyDemandHouse house) {

        // setCompoundDrawables uses the drawable's bounds, so they are set to its intrinsic size
        // first.
        Drawable favoriteDrawable = context.getResources().getDrawable(house.IsFavorite == 1 ? R.drawable.ic_favorites_press : R.drawable.ic_favorites_nor);
        favoriteDrawable.setBounds(0, 0, favoriteDrawable.getIntrinsicWidth(), favoriteDrawable.getIntrinsicHeight());
        holder.favoriteText.setCompoundDrawables(favoriteDrawable, null, null, null);
        // 头像
        String iconUrl = house.BrokerPhoto;
        Glide.with(context)
                .load(iconUrl)
                .placeholder(R.drawable.ic_user_man_head)
                .into(holder.headImage);
        // 名字
        holder.nameText.setText(house.BrokerName);
        // 来自需求
        holder.fromDemandText.setText("来自需求:" + demandTitle);
        // An empty label is hidden rather than shown blank.
        if (TextUtils.isEmpty(house.IsTrueText)) {
            holder.istrueText.setVisibility(View.GONE);
        } else {
            holder.istrueText.setText(house.IsTrueText);
            holder.istrueText.setVisibility(View.VISIBLE);

        }
        // 时间
        if (house.MatchDate != 0)
            holder.timeText.setText(DateUtils.formatTime(house.MatchDate));
        else
            holder.timeText.setText(DateUtils.formatTime(house.CollectDate));

        // 楼盘名
        holder.houseNameText.setText(house.ProjectName);
        // 优质图标
        holder.recommendIcon.setVisibility(house.GoodFlag == 1 ? View.VISIBLE : View.GONE);
        // 万/月
        holder.wanText.setText(houseType == 0 ? "万" : "元/月");
        // 是否降价
        boolean shouldUpdate = false;
        // For houseType 0 with a non-zero AdPrice, AdPrice is shown struck through in oldPriceText
        // and flags a price change; for example AdPrice 320 and Price 300 show "320万" struck and
        // "300". Any houseType other than 0 or 1 leaves priceText untouched.
        switch (houseType) {
            case 0:
                if (house.AdPrice != 0) {
                    shouldUpdate = true;
                    holder.oldPriceText.setVisibility(View.VISIBLE);
                    holder.oldPriceText.setText(StringUtils.formatPrice(house.AdPrice) + "万");
                    holder.priceText.setText(StringUtils.formatPrice(house.Price));
                } else {
                    holder.oldPriceText.setVisibility(View.GONE);
                    holder.priceText.setText(StringUtils.formatPrice(house.Price));
                }
                break;
            case 1:
                holder.oldPriceText.setVisibility(View.GONE);
                holder.priceText.setText(StringUtils.formatPrice(house.Price));
                break;
        }

        // The price-change icon takes priority over the "new" icon. The "new" icon also needs
        // LastReadDate 0 and showNewTip on.
        if (shouldUpdate) {
            holder.tipIcon.setVisibility(View.VISIBLE);
            holder.tipIcon.setImageResource(R.drawable.ic_my_demand_change_price);
        } else if (house.LastReadDate == 0 && showNewTip) {
            holder.tipIcon.setVisibility(View.VISIBLE);
            holder.tipIcon.setImageResource(R.drawable.ic_knock_house_new);
        } else {
            holder.tipIcon.setVisibility(View.GONE);
        }

        // OR-ing the flag makes it safe to repeat on every bind.
        holder.oldPriceText.getPaint().setFlags(holder.oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // 地址
        String builtArea = "";
        // Whole areas drop the decimal, so 89.0 becomes "89" and 89.5 stays "89.5", giving
        // "area/type name/89m²".
        builtArea = house.BuildingArea % 1 == 0 ? builtArea + (int) house.BuildingArea : builtArea + house.BuildingArea;
        holder.addressText.setText(house.Area + "/" + HouseTypeUtil.getHouseTypeName(house.Huxing) + "/" + builtArea + "m²");
        // 标签
        StringListAdapter tagAdapter = new StringListAdapter(context, house.HouseSpecial);
        holder.tipGrid.setAdapter(tagAdapter);
        // 图片
        NinePicAdapter picAdapter = new NinePicAdapter(context, house.ProjectImg);
        holder.picGrid.setAdapter(picAdapter);
        // The viewer receives the tapped index, the original URLs and the large-image URLs derived
        // from them, plus mode 2.
        holder.picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long
                    id) {
                String[] imgUrls = new String[house.ProjectImg.size()];
                imgUrls = house.ProjectImg.toArray(imgUrls);
                String[] displayImgUrls = new String[house.ProjectImg.size()];
                displayImgUrls = toBigImageUrls(house.ProjectImg).toArray(displayImgUrls);
                IntentNavigator.startImageShow(context, position, imgUrls, displayImgUrls, 2);
            }
        });
        // 点击头像
        holder.headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                IntentNavigator.startUserInfo(context, house.BrokerId);
            }
        });
        // 收藏
        holder.favoriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite(house);
            }
        });
        // 约看
        final BookingChecker.BookingCallback bookingCallback = new BookingChecker.BookingCallback() {
            @Override
            public void onSuccess(IsCanBookingEntity isCanBookingEntity) {
                ((BaseFragmentActivity) context).cancleLoadingDialog();
                switch (isCanBookingEntity.ErrorStatus) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        break;
                    default:
                        IntentNavigator.startSeeHouses(context, house.SourceID, houseType);
                        break;
                }

            }

            @Override
            public void onError() {
                ((BaseFragmentActivity) context).cancleLoadingDialog();
            }
        };
        // The dialog shown here is closed by bookingCallback. The check type is 1 for houseType 0
        // and 3 otherwise.
        holder.lookHouseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatService.onEvent(context, "1029", "pass", 1);
                ((BaseFragmentActivity) context).createLoadingDialog(context, "请稍等...");
                new BookingChecker(context).checkBooking(house.BrokerId, house.SourceID, houseType == 0 ? 1 : 3, bookingCallback);
            }
        });
        // 聊聊
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatService.onEvent(context, "1030", "pass", 1);
                IntentNavigator.startP2PChat(context, house.NeteaseId, house.BrokerName);
            }
        });
    }

    /**
     * OperateType 2 removes an existing favorite and 1 adds one; HouseType follows the same 1/3
     * mapping as booking.
     */
    private void toggleFavorite(final MyDemandHouse house) {

        ((BaseFragmentActivity) context).createLoadingDialog(context, "正在加载...");
        HashMap<String, Object> map = new HashMap<String, Object>();
        Logger2.e("QuickMatchingHouseAdapter", "收藏房源SourceID:" + house.SourceID);
        map.put("HouseId", house.SourceID);
        map.put("OperateType", house.IsFavorite == 1 ? 2 : 1);
        map.put("HouseType", houseType == 0 ? 1 : 3);
        HouseSourceApi.operateHouseSource(map, new StringObserver() {
            @Override
            public void onNext(String o) {

                ((BaseFragmentActivity) context).cancleLoadingDialog();
                // The dialog is already closed before the body is parsed, so a parse failure
                // cannot leave it showing.
                handleResponse(o);
            }

            public void handleResponse(String s) {

                Gson gson = new Gson();
                JsonToken jsonToken = gson.fromJson(s, new TypeToken<JsonToken>() {
                }.getType());
                // Only a 200 reply flips IsFavorite locally and refreshes, so the star icon
                // follows the server. Otherwise the server message is shown and the state is kept.
                if (jsonToken.StatsCode == 200) {
                    if (house.IsFavorite == 1) {
                        IntentNavigator.showToast(context, "取消成功");
                        house.IsFavorite = 0;
                    } else {
                        IntentNavigator.showToast(context, "收藏成功");
                        house.IsFavorite = 1;
                    }
                    notifyDataSetChanged();
                } else {
                    if (house.IsFavorite == 1) {
                        IntentNavigator.showToast(context, jsonToken.Message);
                    } else {
                        IntentNavigator.showToast(context, jsonToken.Message);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

                ((BaseFragmentActivity) context).cancleLoadingDialog();
                // Shows the exception's own message as the toast text.
                IntentNavigator.showToast(context, e.getMessage());
            }
        });
    }

    public void setShowStatus(boolean showStatus) {

        this.showStatus = showStatus;
    }

    void initialize() {

    }

    @Override
    public long getItemId(int i) {

        // Every row reports id 0.
        return 0;
    }

    /**
     * Looks up each child view of a row once, when the row is first inflated.
     */
    private class HouseViewHolder {

        public ImageView headImage;
        public ImageView recommendIcon;
        public ImageView tipIcon;
        public GridView picGrid;
        public GridView tipGrid;
        public TextView nameText;
        public TextView fromDemandText;
        public TextView timeText;
        public TextView houseNameText;
        public TextView addressText;
        public TextView priceText;
        public TextView wanText;
        public TextView favoriteText;
        public TextView oldPriceText;
        public TextView istrueText;
        public LinearLayout lookHouseButton;
        public LinearLayout chatButton;

        public HouseViewHolder(View convertView) {

            headImage = (ImageView) convertView.findViewById(R.id.iv_head);
            recommendIcon = (ImageView) convertView.findViewById(R.id.iv_taofanggorrecommend);
            tipIcon = (ImageView) convertView.findViewById(R.id.iv_tip);
            picGrid = (GridView) convertView.findViewById(R.id.gv_pics);
            tipGrid = (GridView) convertView.findViewById(R.id.gv_tips);
            nameText = (TextView) convertView.findViewById(R.id.tv_name);
            fromDemandText = (TextView) convertView.findViewById(R.id.tv_from_demand);
            timeText = (TextView) convertView.findViewById(R.id.tv_time);
            houseNameText = (TextView) convertView.findViewById(R.id.tv_housename);
            addressText = (TextView) convertView.findViewById(R.id.tv_address);
            priceText = (TextView) convertView.findViewById(R.id.tv_price);
            wanText = (TextView) convertView.findViewById(R.id.tv_wan);
            favoriteText = (TextView) convertView.findViewById(R.id.tv_add_favorate);
            oldPriceText = (TextView) convertView.findViewById(R.id.tv_oldprice);
            istrueText = (TextView) convertView.findViewById(R.id.tv_istrue_text);
            lookHouseButton = (LinearLayout) convertView.findViewById(R.id.llyt_lookhouse);
            chatButton = (LinearLayout) convertView.findViewById(R.id.llyt_chat);
        }
    }

    /**
     * String.replace swaps every "thumb" in each URL, for example ".../thumb/a.jpg" becomes
     * ".../big/a.jpg". URLs without "thumb" pass through unchanged, and the order of the input
     * list is kept.
     */
    private List<String> toBigImageUrls(List<String> thurmbImgUrls) {

        List<String> bigImgUrls = new ArrayList<String>();
        for (String thumbImgUrl : thurmbImgUrls) {
            bigImgUrls.add(thumbImgUrl.replace("thumb", "big"));
        }
        return bigImgUrls;
    }
}
