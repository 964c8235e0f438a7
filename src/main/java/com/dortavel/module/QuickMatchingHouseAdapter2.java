/*
 * Shows houses matched to one demand and binds broker, dates, price, area, tags and pictures for
 * each row. It also routes taps to detail, favorite, booking and chat actions. getView reuses a
 * ViewHolder, and bindHouse fills it and attaches listeners that capture that row's house.
 * clickedHouses and matchDateThreshold together decide which rows wear the "new" badge. houseType
 * chooses sale (0) or rent units and the numeric type sent to the server (1 for sale, 3
 * otherwise). The favorite and booking paths cast context to BaseFragmentActivity to show and
 * dismiss a loading dialog, so they need that host type.
 */
package com.dortavel.module;

import android.annotation.SuppressLint;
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

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.dortavel.api.HouseSourceApi;
import com.dortavel.base.BaseActivity;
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
import com.dortavel.utils.HouseMessageSender;
import com.dortavel.utils.HouseTypeUtil;
import com.dortavel.utils.IntentNavigator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 匹配到的房源列表适配器
 */
public class QuickMatchingHouseAdapter2 extends BaseAdapter {
    /**
     * Houses tapped during this adapter's life. Membership relies on MyDemandHouse equality and
     * suppresses the "new" badge for those houses.
     */
    private HashSet<MyDemandHouse> clickedHouses
            = new HashSet<MyDemandHouse>();
    // 聊天模式
    private int contactMode = 0;

    /**
     * Holds the caller's list by reference; a successful unfavorite can remove entries from it
     * when removeOnUnfavorite is true.
     */
    private List<MyDemandHouse> houses;
    private Context context;

    private String demandName;
    private int houseType;
    private long matchDateThreshold;
    /**
     * Reassigned on every getView call, so it points at the holder of the row bound last;
     * bindHouse writes through this field and must run right after getView sets it.
     */
    private ViewHolder holder;
    private boolean removeOnUnfavorite;

    /**
     * 匹配时间不早于该值且未点击过的房源显示"新"标记
     */
    public void setMatchDateThreshold(long matchDateThreshold) {
        this.matchDateThreshold = matchDateThreshold;
        // Redraws so badges are recomputed against the new threshold.
        notifyDataSetChanged();
    }

    public QuickMatchingHouseAdapter2(Context context, String demandName, int houseType, int contactMode) {
        this.context = context;
        this.demandName = demandName;
        this.houseType = houseType;
        this.contactMode = contactMode;
    }


    boolean dirty = false;

    public void setHouses(List<MyDemandHouse> houses) {
        // Keeps the caller's list rather than a copy; null makes getCount return 0.
        this.houses = houses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return houses == null ? 0 : houses.size();
    }

    @Override
    public Object getItem(int position) {
        return getHouse(position);
    }

    public MyDemandHouse getHouse(int position) {
        // Returns null for a null or empty list; otherwise an out-of-range position makes get
        // throw.
        return houses == null || houses.isEmpty() ? null : houses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the first use of a row view inflates the layout and builds a holder; recycled views
        // bring their holder back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_quickmatching_house, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        final MyDemandHouse house = getHouse(position);

        // The listener is replaced on each bind so it captures this position's house. The first
        // tap adds the house to clickedHouses and redraws so its "new" badge goes away, then opens
        // the detail screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickedHouses.contains(house)) {
                    clickedHouses.add(house);
                    notifyDataSetChanged();
                }
                if (house != null && holder != null)
                    openHouse(house);
            }
        });
        if (house != null && holder != null) {
            bindHouse(house);
        }
        return convertView;
    }

    private void bindHouse(final MyDemandHouse house) {
        Resources resources = context.getResources();
        Drawable drawable;
        // IsFavorite 1 shows the pressed icon; any other value shows the normal one.
        if (house.IsFavorite == 1) {
            drawable = resources.getDrawable(R.drawable.ic_favorites_press);
        } else {
            drawable = resources.getDrawable(R.drawable.ic_favorites_nor);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        holder.favoriteText.setCompoundDrawables(drawable, null, null, null);
        Glide.with(context)
                .load(house.BrokerPhoto)
                .placeholder(R.drawable.ic_user_man_head)
                .into(holder.headImage);
        holder.nameText.setText(house.BrokerName);
        holder.fromDemandText.setText("来自需求:" + demandName);
        // A MatchDate of 0 counts as no match time, and the collect date is shown instead.
        if (house.MatchDate == 0) {
            holder.timeText.setText(DateUtils.formatDate(house.CollectDate));
        } else {
            holder.timeText.setText(DateUtils.formatDate(house.MatchDate));
        }
        holder.houseNameText.setText(house.ProjectName);
        if (house.GoodFlag == 1) {
            holder.recommendImage.setVisibility(View.VISIBLE);
        } else {
            holder.recommendImage.setVisibility(View.GONE);
        }
        holder.unitText.setText(houseType == 0 ? "万" : "元/月");
        boolean changePriceShowNewTag = false;
        // Type 0 uses sale pricing. Every other value sets the price views as rent.
        switch (houseType) {
            case 0:
                // An AdPrice of 0 means there is no earlier price, so only the current price
                // shows. Otherwise AdPrice appears as the struck-through old price and the
                // price-change badge is requested.
                if (house.AdPrice == .0f) {
                    holder.oldPriceText.setVisibility(View.GONE);
                    holder.priceText.setText(StringUtils.formatPrice(house.Price));
                } else {
                    changePriceShowNewTag = true;
                    holder.oldPriceText.setVisibility(View.VISIBLE);
                    holder.oldPriceText.setText(StringUtils.formatPrice(house.AdPrice) + "万");
                    holder.priceText.setText(StringUtils.formatPrice(house.Price));
                }
                break;
            default:
                holder.oldPriceText.setVisibility(View.GONE);
                holder.priceText.setText(StringUtils.formatPrice(house.Price));
                break;
        }
        // Badge priority is the price-change icon, then "new" when MatchDate >= threshold and the
        // house is untapped, else hidden. Example: threshold 1000 and MatchDate 1200 show "new"
        // until the row is tapped. Rent types never request the price-change icon.
        if (changePriceShowNewTag) {
            holder.tipImage.setVisibility(View.VISIBLE);
            holder.tipImage.setImageResource(R.drawable.ic_my_demand_change_price);
        } else if (house.MatchDate >= matchDateThreshold && !clickedHouses.contains(house)) {
            holder.tipImage.setVisibility(View.VISIBLE);
            holder.tipImage.setImageResource(R.drawable.ic_knock_house_new);
        } else {
            holder.tipImage.setVisibility(View.GONE);
        }
        // ORing the strike-through flag onto the paint leaves it unchanged when it is already set,
        // so repeating this on recycled rows has no extra effect.
        holder.oldPriceText.getPaint().setFlags(holder.oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        String buildingArea;
        // Whole areas drop the decimal part, so 89.0 shows as "89" and 89.5 stays "89.5"; the
        // address then reads like "Area/type name/89m²".
        if (house.BuildingArea % 1.0 == .0) {
            buildingArea = (int) house.BuildingArea + "";
        } else {
            buildingArea = house.BuildingArea + "";
        }
        holder.addressText.setText(house.Area + "/" + HouseTypeUtil.getHouseTypeName(house.Huxing) + "/" + buildingArea + "m²");
        //是否是真房源
        if (StringUtils.isEmpty(house.IsTrueText)) {
            holder.isTrueText.setVisibility(View.GONE);
        } else {
            holder.isTrueText.setVisibility(View.VISIBLE);
            holder.isTrueText.setText(house.IsTrueText);
        }
        // Each bind builds new tag and picture adapters; tapping an item inside either grid opens
        // the same detail screen as tapping the row.
        StringListAdapter tipAdapter = new StringListAdapter(context, house.HouseSpecial);
        holder.tipsGrid.setAdapter(tipAdapter);
        holder.tipsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openHouse(house);
            }
        });
        NinePicAdapter ninePicAdapter = new NinePicAdapter(context, house.ProjectImg);
        holder.picsGrid.setAdapter(ninePicAdapter);
        holder.picsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openHouse(house);
            }
        });
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.startUserInfo(context, house.BrokerId);
            }
        });
        holder.favoriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite(house);
            }
        });

        // The loading dialog is dismissed on both success and error. ErrorStatus 1 to 4 stops
        // there; any other status opens the booking screen for this house.
        final BookingChecker.BookingCallback bookingCallback = new BookingChecker.BookingCallback() {
            @Override
            public void onSuccess(IsCanBookingEntity is) {
                ((BaseFragmentActivity) context).cancleLoadingDialog();
                // ErrorStatus 为 1~4 时不进入预约
                switch (is.ErrorStatus) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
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

        //预约
        holder.lookHouseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseFragmentActivity) context).createLoadingDialog(context, "请稍等...");
                BookingChecker bookingChecker = new BookingChecker(context);
                // Uses the same sale-or-rent mapping as the favorite request: 1 for houseType 0,
                // otherwise 3.
                int sourceTag = houseType == 0 ? 1 : 3;
                bookingChecker.checkBooking(house.BrokerId, house.SourceID, sourceTag, bookingCallback);
            }
        });
        //聊天
        holder.chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactBroker(house);
            }
        });
    }

    /**
     * Caches a row's child views once per inflated row, so binding a recycled row skips the
     * findViewById lookups.
     */
    private class ViewHolder {
        public ImageView headImage;
        public ImageView recommendImage;
        public ImageView tipImage;
        public GridView picsGrid;
        public GridView tipsGrid;
        public TextView nameText;
        public TextView fromDemandText;
        public TextView timeText;
        public TextView houseNameText;
        public TextView addressText;
        public TextView priceText;
        public TextView unitText;
        public TextView favoriteText;
        public TextView oldPriceText;
        public LinearLayout lookHouseLayout;
        public LinearLayout chatLayout;
        public TextView isTrueText;

        public ViewHolder(View convertView) {
            headImage = (ImageView) convertView.findViewById(R.id.iv_head);
            recommendImage = (ImageView) convertView.findViewById(R.id.iv_taofanggorrecommend);
            tipImage = (ImageView) convertView.findViewById(R.id.iv_tip);
            picsGrid = (GridView) convertView.findViewById(R.id.gv_pics);
            tipsGrid = (GridView) convertView.findViewById(R.id.gv_tips);
            nameText = (TextView) convertView.findViewById(R.id.tv_name);
            fromDemandText = (TextView) convertView.findViewById(R.id.tv_from_demand);
            timeText = (TextView) convertView.findViewById(R.id.tv_time);
            houseNameText = (TextView) convertView.findViewById(R.id.tv_housename);
            addressText = (TextView) convertView.findViewById(R.id.tv_address);
            priceText = (TextView) convertView.findViewById(R.id.tv_price);
            unitText = (TextView) convertView.findViewById(R.id.tv_wan);
            favoriteText = (TextView) convertView.findViewById(R.id.tv_add_favorate);
            oldPriceText = (TextView) convertView.findViewById(R.id.tv_oldprice);
            lookHouseLayout = (LinearLayout) convertView.findViewById(R.id.llyt_lookhouse);
            chatLayout = (LinearLayout) convertView.findViewById(R.id.llyt_chat);
            isTrueText = (TextView) convertView.findViewById(R.id.tv_istrue_text);
        }
    }

    /**
     * A SourceType above 2 passes 4, otherwise 2; for example 3 gives 4 and 1 gives 2.
     */
    private void openHouse(MyDemandHouse house) {
        IntentNavigator.startHomeDetailsBySource(context, house.SourceUrl, house.SourceID,
                house.SourceType > 2 ? 4 : 2
        );
    }

    /**
     * 收藏/取消收藏
     */
    private void toggleFavorite(final MyDemandHouse house) {
        ((BaseFragmentActivity) context).createLoadingDialog(context, "正在加载...");
        HashMap<String, Object> params = new HashMap<String, Object>();
        Logger2.e("QuickMatchingHouseAdapter", "收藏房源SourceID:" + house.SourceID);
        params.put("HouseId", house.SourceID);
        // OperateType 2 removes a current favorite, and 1 adds one.
        params.put("OperateType", house.IsFavorite == 1 ? 2 : 1);
        params.put("HouseType", houseType == 0 ? 1 : 3);
        HouseSourceApi.operateHouseSource(params, new StringObserver() {

            @Override
            public void onNext(String o) {
                handleResponse(o);
            }

            public void handleResponse(String data) {
                ((BaseFragmentActivity) context).cancleLoadingDialog();
                JsonToken token = new Gson().fromJson(data, new TypeToken<JsonToken>() {
                }.getType());
                // Only StatsCode 200 flips the local IsFavorite and redraws. Any other code just
                // dismisses the dialog and leaves the state unchanged without a message.
                if(token.StatsCode == 200) {
                    if (house.IsFavorite == 1) {
                        house.IsFavorite = 0;
                        if (removeOnUnfavorite) {
                            // Removal uses MyDemandHouse equality on the shared list; the redraw
                            // below then drops the row.
                            houses.remove(house);
                        }
                    } else {
                        house.IsFavorite = 1;
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                ((BaseFragmentActivity) context).cancleLoadingDialog();
                // Request failures show the exception's message as a toast.
                IntentNavigator.showToast(context, e.getMessage());
            }
        });

    }

    private void contactBroker(MyDemandHouse house) {
        // A contactMode above 0 sends a house-source message with the broker id as text. Its
        // callbacks handle the loading dialog for either BaseActivity or BaseFragmentActivity
        // hosts. Zero or below opens a direct chat instead.
        if (contactMode > 0) {
            String areaNameBroker = "" + house.BrokerId;
            HouseMessageSender.sendHouseSourceMessage(context, house.SourceID, houseType == 0 ? 1 : 3, context.getString(R.string.house_get_house_message), areaNameBroker, new HouseMessageSender.SendCallback() {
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
                public void onError(String msg) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).cancleLoadingDialog();
                    } else if (context instanceof BaseFragmentActivity) {
                        ((BaseFragmentActivity) context).cancleLoadingDialog();
                    }
                    IntentNavigator.showToast(context, msg);
                }
            });
        } else {
            // Opens a one-to-one chat using the house's chat account id and broker name.
            IntentNavigator.startP2PChat(context, house.NeteaseId, house.BrokerName);
        }
    }
}
