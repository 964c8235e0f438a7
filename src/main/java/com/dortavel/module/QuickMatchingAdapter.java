/*
 * Backs a list of quick-match results, where each row shows a broker, the demand the match came
 * from and a house source with its price, area, tags and pictures. Each row also offers actions to
 * open the source, favorite it, book a viewing or send a consult message. setData swaps in the
 * list; getView inflates or reuses a row, caches its views in a ViewHolder and then calls bindItem
 * to fill them from the entity at that position. demandType is fixed at construction and selects
 * the price units, the ad-price display and the house-type codes sent to the server. Several
 * actions cast the context to BaseFragmentActivity to show and dismiss a loading dialog, so the
 * hosting context is expected to be one.
 */
package com.dortavel.module;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.IsCanBookingEntity;
import com.dortavel.entity.JsonToken;
import com.dortavel.entity.QuickMatchingEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.BookingChecker;
import com.dortavel.utils.HouseMessageSender;
import com.dortavel.utils.HouseTypeUtil;
import com.dortavel.utils.IntentNavigator;

import java.util.HashMap;
import java.util.List;

public class QuickMatchingAdapter extends BaseAdapter {
    private Context context;
    private List<QuickMatchingEntity> items;
    /**
     * Holds the ViewHolder of the row most recently handled by getView. bindItem reads its views
     * from this field rather than from a parameter, so it must run right after getView sets it.
     */
    private ViewHolder holder;
    /**
     * 0 shows prices in 万 with an optional struck-through ad price; 1 shows 元/月 and hides the ad
     * price. The same value maps to house-type codes 1 or 3 in the server calls.
     */
    private int demandType;

    public QuickMatchingAdapter(Context context, int demandType) {
        this.context = context;
        this.demandType = demandType;
    }

    /**
     * Stores the given list reference and refreshes the view; passing null makes getCount return 0
     * and shows an empty list.
     */
    public void setData(List<QuickMatchingEntity> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    /**
     * Returns null for a null or empty list; otherwise it defers to List.get, so a position
     * outside the list throws.
     */
    public QuickMatchingEntity getEntity(int position) {
        if (items == null || items.isEmpty()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    /**
     * Every row reports id 0, so ids carry no meaning for callers of this adapter.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates with a null parent, so no parent layout params are applied at inflate time. The
        // holder is stored as the view's tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_my_demand_house, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QuickMatchingEntity entity = getEntity(position);

        // The listener is set again on every bind so that it captures this position's entity. On
        // the first tap of an unread entry, LastReadDate is stamped with the current time and the
        // list is refreshed, which makes bindItem drop the "new" tip for that row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.LastReadDate == 0) {
                    entity.LastReadDate = System.currentTimeMillis();
                    notifyDataSetChanged();
                }
                if (entity != null && holder != null) {
                    openSource(entity);
                }
            }
        });
        if (entity != null && holder != null) {
            bindItem(entity);
        }
        return convertView;
    }

    private void openSource(QuickMatchingEntity entity) {
        // Maps the source type to the detail screen's house type: SourceType 3 gives 4, while 1 or
        // 2 gives 2.
        int houseType = entity.SourceType > 2 ? 4 : 2;
        IntentNavigator.startHomeDetailsBySource(context, entity.SourceUrl, entity.SourceID, houseType);
    }

    /**
     * A zero bound means that side is open. With houseType 0: (100, 200) gives "100-200万", (0,
     * 200) gives "200万以下", (50, 0) gives "50万以上" and (0, 0) gives "价格不限". Any other houseType uses
     * 元 instead of 万.
     */
    private String formatPriceRange(int priceFrom, int priceTo, int houseType) {
        String priceRange = "";
        String unitText = houseType == 0 ? "万" : "元";

        if (priceFrom != 0 && priceTo != 0) {
            priceRange = priceFrom + "-" + priceTo + unitText;
        } else if (priceFrom == 0 && priceTo != 0) {
            priceRange = priceTo + unitText + "以下";
        } else if (priceFrom != 0 && priceTo == 0) {
            priceRange = priceFrom + unitText + "以上";
        } else {
            priceRange = "价格不限";
        }
        return priceRange;
    }

    private void bindItem(final QuickMatchingEntity entity) {
        Glide.with(context).load(entity.BrokerPhoto).placeholder(R.drawable.ic_user_man_head).into(holder.avatarImage);
        holder.nameText.setText(entity.BrokerName);
        holder.fromDemandText.setText("来自需求:" + entity.DemandAreaName + "/"
                + formatPriceRange(entity.DemandPriceFrom, entity.DemandPriceTo, demandType) + "/" + entity.DemandHuxing);
        holder.timeText.setText(DateUtils.formatDate(entity.MatchDate));
        holder.houseNameText.setText(entity.ProjectName);

        // 收藏房源
        Resources res = context.getResources();
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to the icon's intrinsic size first.
        Drawable favoriteDrawable = res.getDrawable(
                entity.IsFavorite == 1 ? R.drawable.ic_favorites_press : R.drawable.ic_favorites_nor);
        favoriteDrawable.setBounds(0, 0, favoriteDrawable.getIntrinsicWidth(), favoriteDrawable.getIntrinsicHeight());
        holder.favoriteText.setCompoundDrawables(favoriteDrawable, null, null, null);

        // tip
        holder.tipImage.setVisibility(entity.GoodFlag == 1 ? View.VISIBLE : View.GONE);

        String squareText = "";
        // Drops the decimal part only for whole areas: 89.0 becomes "89", while 89.5 stays "89.5".
        if (entity.BuildingArea % 1 == 0) {
            squareText = (int) entity.BuildingArea + "";
        } else {
            squareText = entity.BuildingArea + "";
        }
        holder.addressText.setText(entity.Area + "/" + HouseTypeUtil.getHouseTypeName(entity.Huxing) + "/" + squareText
                + "㎡");

        // ORs the strike-through flag into the existing paint flags so the other flags are kept.
        // The flag is set on every bind, but the text is only shown when there is an ad price.
        holder.oldPriceText.getPaint().setFlags(holder.oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.wanText.setText(demandType == 0 ? "万" : "元/月");

        // 价格
        boolean isPriceChanged = false; // 是否改价
        // In sale mode, a non-zero AdPrice is shown struck through in 万 beside the current Price
        // and counts as a price change. Mode 1 always hides the old-price row. Any other mode
        // leaves both the old-price row and the price text as they were.
        switch (demandType) {
            case 0:
                if (entity.AdPrice != 0) {  // 广告售价
                    holder.oldPriceLayout.setVisibility(View.VISIBLE);
                    holder.oldPriceText.setText(StringUtils.formatPrice(entity.AdPrice) + "万");
                    holder.priceText.setText(StringUtils.formatPrice(entity.Price));
                    isPriceChanged = true;
                } else {
                    holder.oldPriceLayout.setVisibility(View.GONE);
                    holder.priceText.setText(StringUtils.formatPrice(entity.Price));
                }
                break;
            case 1:
                holder.oldPriceLayout.setVisibility(View.GONE);
                holder.priceText.setText(StringUtils.formatPrice(entity.Price));
                break;
        }

        // 更新Tip
        if (isPriceChanged) {
            holder.tipImage.setVisibility(View.VISIBLE);
            holder.tipImage.setImageResource(R.drawable.ic_my_demand_change_price);
        } else if (entity.LastReadDate == 0) {
            holder.tipImage.setVisibility(View.VISIBLE);
            holder.tipImage.setImageResource(R.drawable.ic_knock_house_new);
        } else {
            holder.tipImage.setVisibility(View.GONE);
        }

        // 验真
        if (StringUtils.isEmpty(entity.IsTrueText)) {
            holder.istrueText.setVisibility(View.GONE);
        } else {
            holder.istrueText.setVisibility(View.VISIBLE);
            holder.istrueText.setText(entity.IsTrueText);
        }

        // 属性
        StringListAdapter tipsAdapter = new StringListAdapter(context, entity.HouseSpecial);
        holder.tipsGrid.setAdapter(tipsAdapter);
        holder.tipsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSource(entity);
            }
        });

        // 图片
        NinePicAdapter picsAdapter = new NinePicAdapter(context, entity.ProjectImg);
        holder.picsGrid.setAdapter(picsAdapter);
        holder.picsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSource(entity);
            }
        });

        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.startUserInfo(context, entity.BrokerId);
            }
        });

        // 收藏房源
        holder.favoriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite(entity);
            }
        });

        // 预约检查结果
        final BookingChecker.BookingCallback callback = new BookingChecker.BookingCallback() {
            @Override
            public void onSuccess(IsCanBookingEntity data) {
                ((BaseFragmentActivity) context).cancleLoadingDialog();
                switch (data.ErrorStatus) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    default:
                        IntentNavigator.startSeeHouses(context, entity.SourceID, demandType);
                        break;
                }
            }

            @Override
            public void onError() {
                ((BaseFragmentActivity) context).cancleLoadingDialog();
            }
        };

        // 约看
        holder.lookHouseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseFragmentActivity) context).createLoadingDialog(context, "请稍等...");
                BookingChecker checker = new BookingChecker(context);
                // Sale demands send saleType 1 and all others send 3, the same mapping used by
                // toggleFavorite and showConsultDialog.
                int saleType = demandType == 0 ? 1 : 3;
                checker.checkBooking(entity.BrokerId, entity.SourceID, saleType, callback);
            }
        });

        // 咨询
        holder.chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsultDialog(entity);
            }
        });
    }

    /**
     * Shows a loading dialog, then sends OperateType 2 when IsFavorite is 1 and 1 otherwise, with
     * HouseType 1 for sale mode and 3 otherwise. The local flag changes only after the server
     * answers, so the icon never shows a state the server rejected.
     */
    protected void toggleFavorite(final QuickMatchingEntity entity) {
        ((BaseFragmentActivity) context).createLoadingDialog(context, "正在加载...");
        HashMap<String, Object> params = new HashMap<>();
        Logger2.error("QuickMatchingAdapter", "收藏房源SourceID:" + entity.SourceID);
        params.put("HouseId", entity.SourceID);
        params.put("OperateType", entity.IsFavorite == 1 ? 2 : 1);
        int houseType = demandType != 0 ? 3 : 1;
        params.put("HouseType", houseType);
        HouseSourceApi.operateHouseSource(params, new StringObserver() {

            @Override
            public void onError(Throwable e) {
                ((BaseFragmentActivity) context).cancleLoadingDialog();
                IntentNavigator.showToast(context, e.getMessage());
            }

            @Override
            public void onNext(String stringObject) {
                onResponse(stringObject);
            }

            public void onResponse(String response) {
                ((BaseFragmentActivity) context).cancleLoadingDialog();

                Gson gson = new Gson();
                // Only StatsCode 200 flips IsFavorite between 0 and 1 and refreshes the list,
                // which redraws the icon. Other codes just dismiss the dialog and leave the entry
                // unchanged.
                JsonToken jsonToken = gson.fromJson(response, new TypeToken<JsonToken>() {}.getType());
                if (jsonToken.StatsCode == 200) {
                    if (entity.IsFavorite == 1) {
                        entity.IsFavorite = 0;
                    } else {
                        entity.IsFavorite = 1;
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Caches the child views of one listitem_my_demand_house row so that binding does not repeat
     * view lookups.
     */
    private class ViewHolder {
        public ImageView avatarImage, tipImage;
        public TextView nameText, fromDemandText, timeText, houseNameText, favoriteText, addressText, priceText,
                oldPriceText, wanText;
        public GridView tipsGrid, picsGrid;
        public LinearLayout lookHouseLayout, chatLayout, oldPriceLayout;
        public TextView istrueText;

        public ViewHolder(View convertView) {
            avatarImage = (ImageView) convertView.findViewById(R.id.iv_head);
            tipImage = (ImageView) convertView.findViewById(R.id.iv_tip);
            nameText = (TextView) convertView.findViewById(R.id.tv_name);
            fromDemandText = (TextView) convertView.findViewById(R.id.tv_from_demand);
            timeText = (TextView) convertView.findViewById(R.id.tv_time);
            houseNameText = (TextView) convertView.findViewById(R.id.tv_housename);
            favoriteText = (TextView) convertView.findViewById(R.id.tv_add_favorate);
            addressText = (TextView) convertView.findViewById(R.id.tv_address);
            priceText = (TextView) convertView.findViewById(R.id.tv_price);
            oldPriceText = (TextView) convertView.findViewById(R.id.tv_oldprice);
            wanText = (TextView) convertView.findViewById(R.id.tv_wan);
            tipsGrid = (GridView) convertView.findViewById(R.id.gv_tips);
            picsGrid = (GridView) convertView.findViewById(R.id.gv_pics);
            lookHouseLayout = (LinearLayout) convertView.findViewById(R.id.llyt_lookhouse);
            chatLayout = (LinearLayout) convertView.findViewById(R.id.llyt_chat);
            oldPriceLayout = (LinearLayout) convertView.findViewById(R.id.llyt_oldprice);
            istrueText = (TextView) convertView.findViewById(R.id.tv_istrue_text);
        }
    }

    /**
     * Sends this source as a message, using the broker id as the tag string and a fixed resource
     * string as the text. The callback shows and hides the loading dialog on whichever of
     * BaseActivity or BaseFragmentActivity hosts the list, and it does nothing for other contexts.
     */
    private void showConsultDialog(QuickMatchingEntity entity) {
        String tag = entity.BrokerId + "";
        int houseType = demandType == 0 ? 1 : 3;

        HouseMessageSender.sendHouseSourceMessage(context, entity.SourceID, houseType, context
                .getString(R.string.house_get_house_message), tag, new HouseMessageSender.SendCallback() {
            @Override
            public void onStart() {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).createLoadingDialog(context, "正在加载...");
                } else if (context instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) context).createLoadingDialog(context, "正在加载...");
                }
            }

            @Override
            public void onFinish() {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).cancleLoadingDialog();
                } else if (context instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) context).cancleLoadingDialog();
                }
            }

            @Override
            public void onError(String message) {
                // On failure, the dialog is dismissed first and then the sender's message is shown
                // as a toast.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).cancleLoadingDialog();
                } else if (context instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) context).cancleLoadingDialog();
                }
                IntentNavigator.showToast(context, message);
            }
        });
    }
}
