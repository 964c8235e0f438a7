/*
 * Renders one scrolling list of mixed house records, where each element of the List<Object> is
 * drawn by whichever registered delegate claims its entity class through instanceof. Each delegate
 * inflates its own layout and copies entity fields into it. Deal and collect rows show a price
 * change indicator. Taps on the demand row's custom button and the collect row's collect button go
 * to the SetOnCustomHouseListener passed at construction, and a tap on a collect row opens its
 * link in a browser. The demand row also reads the selected area names from static fields of
 * SecondHandAndRentingHouseListActivity, so those must be set before that row is bound.
 */
package com.dortavel.dongdong.house.officeandcommercialhouselist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.house.SecondHandAndRentingHouseListActivity;
import com.dortavel.entity.house.CollectInfoEntity;
import com.dortavel.entity.house.DealInfoEntity;
import com.dortavel.entity.house.DemandInfoEntity;
import com.dortavel.entity.house.HouseSourceListEntity;
import com.dortavel.entity.house.HouseSpecialEntity;
import com.dortavel.module.adapter.MultiItemAdapter;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PriceRangeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type adapter whose item type is decided per element by the four delegates registered in
 * the constructor, so the data list may freely interleave deal headers, demand rows, collect rows
 * and house listings.
 */
public class SecondHandAndRentingHouseListAdapter extends MultiItemAdapter<Object> {
    /**
     * Kept for resolving string resources in the demand row and for launching the browser from
     * collect rows.
     */
    private Context mContext;
    /**
     * May be null; every click handler checks it before calling, so a null listener turns the
     * buttons into no-ops.
     */
    private SetOnCustomHouseListener setOnCustomHouseListener;

    public SecondHandAndRentingHouseListAdapter(Context context, List<Object> datas,
                                                final SetOnCustomHouseListener setOnCustomHouseListener) {
        super(context, datas);
        this.mContext = context;
        this.setOnCustomHouseListener = setOnCustomHouseListener;
        // Each delegate tests a different entity class with instanceof, so which layout an element
        // gets depends only on its runtime class.
        addItemViewDelegate(new HouseListItemView());
        addItemViewDelegate(new HouseListHeaderView());
        addItemViewDelegate(new CustomDemendHeaderView());
        addItemViewDelegate(new CollectView());
    }

    /**
     * Binds a CollectInfoEntity: project, district names, price, price change and a collect button
     * whose state comes from IsCollect.
     */
    private class CollectView implements ItemViewDelegate<Object> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.listitem_second_hand_and_renting_house_collect_info;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof CollectInfoEntity;
        }

        @Override
        public void convert(ViewHolder holder, Object c, int pos) {
            // Guard repeats the isForViewType check so the cast below cannot fail even if convert
            // is reached with another type.
            if (!(c instanceof CollectInfoEntity)) {
                return;
            }
            final CollectInfoEntity entity = (CollectInfoEntity) c;

            TextView tv_project_name = (TextView) holder.getView(R.id.tv_project_name);
            TextView tv_xzq = (TextView) holder.getView(R.id.tv_xzq);
            TextView tv_pq = (TextView) holder.getView(R.id.tv_pq);
            TextView tv_price_text = (TextView) holder.getView(R.id.tv_price_text);
            TextView tv_price_per = (TextView) holder.getView(R.id.tv_price_per);

            TextView tv_collect = (TextView) holder.getView(R.id.tv_collect);
            TextView tv_collectText = (TextView) holder.getView(R.id.tv_collectText);

            RelativeLayout rlyt_rootview = (RelativeLayout) holder.getView(R.id.rlyt_rootview);

            tv_project_name.setText(entity.ProjectName);
            tv_xzq.setText(entity.XZQ);
            tv_pq.setText(entity.PQ);
            tv_price_text.setText(entity.PriceText);

            // Zero shows the flat text; otherwise the sign picks the arrow and the magnitude is
            // printed, e.g. PricePer 3 gives "↑3%" and -2 gives "↓2%".
            String perText = "持平";
            if (entity.PricePer != 0) {
                perText = entity.PricePer > 0 ? "↑" + entity.PricePer + "%" : "↓" + (-entity.PricePer) + "%";
            }

            tv_price_per.setText(perText);
            // Zero and positive changes share color_1; only a negative change uses color_33.
            tv_price_per.setTextColor(tv_price_per.getContext().getResources().getColor
                    (entity.PricePer >= 0 ? R.color.color_1 : R.color.color_33));

            tv_collectText.setText(entity.CollectText);

            // The button is disabled once IsCollect is true; the adapter never changes this flag
            // itself, so the caller must update the entity and rebind for the label to switch.
            if (entity.IsCollect) {
                tv_collect.setText("已收藏");
                tv_collect.setEnabled(false);
            } else {
                tv_collect.setText("立即收藏");
                tv_collect.setEnabled(true);
            }

            // A fresh listener is set on every bind so a reused view always reports the entity it
            // currently shows; entity is final so the anonymous class can capture it.
            tv_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (setOnCustomHouseListener != null) {
                        setOnCustomHouseListener.onCollect(entity);
                    }
                }
            });

            // A tap on the row does nothing when LinkUrl is empty.
            rlyt_rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!StringUtils.isEmpty(entity.LinkUrl)) {
                        IntentNavigator.startBrowser(mContext, entity.LinkUrl);
                    }
                }
            });
        }
    }


    /**
     * Binds a DemandInfoEntity into a one-line summary of area, price range and bedroom choices,
     * plus a custom button driven by IsSend.
     */
    private class CustomDemendHeaderView implements ItemViewDelegate<Object> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.listitem_second_hand_and_renting_house_demand;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof DemandInfoEntity;
        }

        @Override
        public void convert(ViewHolder holder, Object c, int pos) {
            if (!(c instanceof DemandInfoEntity)) {
                return;
            }
            final DemandInfoEntity demandInfoEntity = (DemandInfoEntity) c;
            TextView tv_demand = (TextView) holder.getView(R.id.tv_demand);
            TextView tv_sendText = (TextView) holder.getView(R.id.tv_sendText);
            TextView tv_custom = (TextView) holder.getView(R.id.tv_custom);
            StringBuilder stringBuilder = new StringBuilder();
            // These flags only record whether something has already been appended, so a comma is
            // placed between entries but never before the first.
            boolean isFirst = false;
            boolean isSecond = false;
            boolean isThird = false;
            // Beds is a bit mask: 0x1 one room, 0x2 two, 0x4 three, 0x8 four. For example Beds 5
            // (0x1 | 0x4) yields the one-room text, a comma, then the three-room text; Beds 0
            // yields an empty string.
            if ((demandInfoEntity.Beds & 0x1) == 0x1) {
                stringBuilder.append(mContext.getString(R.string.one_room));
                isFirst = true;
            }
            if ((demandInfoEntity.Beds & 0x2) == 0x2) {
                if (isFirst) {
                    stringBuilder.append("," + mContext.getString(R.string.two_room));
                } else {
                    stringBuilder.append(mContext.getString(R.string.two_room));
                }
                isSecond = true;
            }

            if ((demandInfoEntity.Beds & 0x4) == 0x4) {
                if (isFirst || isSecond) {
                    stringBuilder.append("," + mContext.getString(R.string.three_room));

                } else {
                    stringBuilder.append(mContext.getString(R.string.three_room));
                }
                isThird = true;
            }

            if ((demandInfoEntity.Beds & 0x8) == 0x8) {
                if (isFirst || isSecond || isThird) {
                    stringBuilder.append("," + mContext.getString(R.string.four_room));

                } else {
                    stringBuilder.append(mContext.getString(R.string.four_room));
                }
            }

            String price;
            // sourceType 1 formats the range with formatAreaRange; any other value uses
            // formatRentRange, both from the same Price, PriceFrom and PriceTo fields.
            if (demandInfoEntity.sourceType == 1) {
                price = PriceRangeFormatter.formatAreaRange(demandInfoEntity.Price, demandInfoEntity.PriceFrom, demandInfoEntity.PriceTo);
            } else {
                price = PriceRangeFormatter.formatRentRange(demandInfoEntity.Price, demandInfoEntity.PriceFrom, demandInfoEntity.PriceTo);
            }

            // Assembled as "bigArea smallArea/price/rooms", taking the area names from the
            // activity's static fields at bind time rather than from the entity.
            tv_demand.setText(SecondHandAndRentingHouseListActivity.selBigAreaName + " " +
                    SecondHandAndRentingHouseListActivity.selSmallName + "/" + price + "/" + stringBuilder.toString());

            tv_sendText.setText(demandInfoEntity.SendText);

            // Same pattern as the collect button: IsSend disables the button, and only the caller
            // can change that flag and rebind.
            if (demandInfoEntity.IsSend) {
                tv_custom.setText("已定制");
                tv_custom.setEnabled(false);
            } else {
                tv_custom.setText("立即定制");
                tv_custom.setEnabled(true);
            }

            // Forwards the bound entity to onCustomSell; the adapter itself neither sends anything
            // nor marks the demand as sent.
            tv_custom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (setOnCustomHouseListener != null) {
                        setOnCustomHouseListener.onCustomSell(demandInfoEntity);
                    }

                }
            });
        }
    }

    /**
     * Binds a DealInfoEntity with the same project, district, price and change fields as the
     * collect row, but with no buttons or click handling.
     */
    private class HouseListHeaderView implements ItemViewDelegate<Object> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.listitem_second_hand_and_renting_house_header;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof DealInfoEntity;
        }

        @Override
        public void convert(ViewHolder holder, Object c, int pos) {
            if (!(c instanceof DealInfoEntity)) {
                return;
            }
            DealInfoEntity dealInfoEntity = (DealInfoEntity) c;
            TextView tv_project_name = (TextView) holder.getView(R.id.tv_project_name);
            TextView tv_xzq = (TextView) holder.getView(R.id.tv_xzq);
            TextView tv_pq = (TextView) holder.getView(R.id.tv_pq);
            TextView tv_price_text = (TextView) holder.getView(R.id.tv_price_text);
            TextView tv_price_per = (TextView) holder.getView(R.id.tv_price_per);

            tv_project_name.setText(dealInfoEntity.ProjectName);
            tv_xzq.setText(dealInfoEntity.XZQ);
            tv_pq.setText(dealInfoEntity.PQ);
            tv_price_text.setText(dealInfoEntity.PriceText);

            // Same rule as the collect row: 0 shows the flat text, otherwise an arrow plus the
            // absolute percentage.
            String perText = "持平";
            if (dealInfoEntity.PricePer != 0) {
                perText = dealInfoEntity.PricePer > 0 ? "↑" + dealInfoEntity.PricePer + "%" : "↓" + (-dealInfoEntity.PricePer) + "%";
            }

            tv_price_per.setText(perText);
            // Non-negative changes use color_1 and negative ones color_33, matching the collect
            // row.
            tv_price_per.setTextColor(tv_price_per.getContext().getResources().getColor
                    (dealInfoEntity.PricePer >= 0 ? R.color.color_1 : R.color.color_33));
        }
    }

    /**
     * Binds a HouseSourceListEntity listing: photo, photo count, title, a slash-joined summary
     * line, price block and up to three colored tag labels.
     */
    private class HouseListItemView implements ItemViewDelegate<Object> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.listitem_second_hand_and_renting_house_list;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof HouseSourceListEntity;
        }

        @Override
        public void convert(ViewHolder holder, Object c, int pos) {
            if (!(c instanceof HouseSourceListEntity)) {
                return;
            }
            HouseSourceListEntity houseSourceListEntity = (HouseSourceListEntity) c;
            ImageView iv_house_pic = (ImageView) holder.getView(R.id.iv_house_pic);
            TextView tv_image_count = (TextView) holder.getView(R.id.tv_image_count);
            TextView tv_title = (TextView) holder.getView(R.id.tv_title);
            TextView tv_project_info = (TextView) holder.getView(R.id.tv_project_info);
            TextView tv_price = (TextView) holder.getView(R.id.tv_price);
            TextView tv_price_unit = (TextView) holder.getView(R.id.tv_price_unit);
            TextView tv_unit_price = (TextView) holder.getView(R.id.tv_unit_price);
            LinearLayout llyt_price = (LinearLayout) holder.getView(R.id.llyt_price);
            LinearLayout ll_special_root = (LinearLayout) holder.getView(R.id.ll_special_root);

            // All tag views are hidden first because a reused view may still show tags from a
            // previous listing that had more of them.
            int childCount = ll_special_root.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ll_special_root.getChildAt(i).setVisibility(View.GONE);
            }

            // Show at most three special tags
            ArrayList<HouseSpecialEntity> special = houseSourceListEntity.HouseSpecial;
            if (special != null && !special.isEmpty()) {
                // Extra tags beyond three are dropped, e.g. five tags show only the first three;
                // the layout must hold at least three TextView children at these positions.
                int min = Math.min(special.size(), 3);
                for (int i = 0; i < min; i++) {
                    HouseSpecialEntity entity = special.get(i);
                    TextView textView = (TextView) ll_special_root.getChildAt(i);
                    textView.setText(entity.Special);
                    // BackColor and WordColor must be strings Color.parseColor accepts, such as
                    // "#RRGGBB"; an unparseable value throws IllegalArgumentException during
                    // binding.
                    textView.setBackgroundColor(Color.parseColor(entity.BackColor));
                    textView.setTextColor(Color.parseColor(entity.WordColor));
                    textView.setVisibility(View.VISIBLE);
                }
            }

            // The price block is hidden only when both UnitPrice and Price are empty; if either
            // has text the whole block is shown.
            if (StringUtils.isEmpty(houseSourceListEntity.UnitPrice) && StringUtils.isEmpty(houseSourceListEntity.Price)) {
                llyt_price.setVisibility(View.GONE);
            } else {
                llyt_price.setVisibility(View.VISIBLE);
            }

            tv_unit_price.setText(houseSourceListEntity.UnitPrice);
            tv_price.setText(houseSourceListEntity.Price);
            tv_price_unit.setText(houseSourceListEntity.PriceText);
            tv_title.setText(houseSourceListEntity.Title);
            // The count is suffixed with the photo unit character, e.g. ImageCount 8 shows "8张".
            tv_image_count.setText(houseSourceListEntity.ImageCount + "张");

            // Each non-empty field among ProjectName, UnitType and Orientation is followed by "/"
            // and BuildingArea closes the line, so with an empty BuildingArea the text keeps its
            // last slash, e.g. "A/3室/".
            StringBuilder stringBuilder = new StringBuilder();

            if (!TextUtils.isEmpty(houseSourceListEntity.ProjectName)) {
                stringBuilder.append(houseSourceListEntity.ProjectName);
                stringBuilder.append("/");
            }

            if (!TextUtils.isEmpty(houseSourceListEntity.UnitType)) {
                stringBuilder.append(houseSourceListEntity.UnitType);
                stringBuilder.append("/");
            }

            if (!TextUtils.isEmpty(houseSourceListEntity.Orientation)) {
                stringBuilder.append(houseSourceListEntity.Orientation);
                stringBuilder.append("/");
            }

            if (!TextUtils.isEmpty(houseSourceListEntity.BuildingArea)) {
                stringBuilder.append(houseSourceListEntity.BuildingArea);
            }

            tv_project_info.setText(stringBuilder.toString());

            // Glide loads the image asynchronously into the view, showing the default house
            // drawable while loading and the same drawable if loading fails.
            Glide.with(iv_house_pic.getContext()).load(houseSourceListEntity.ImageUrl)
                    .placeholder(R.drawable.ic_default_house)
                    .error(R.drawable.ic_default_house)
                    .into(iv_house_pic);
        }
    }


    /**
     * Callbacks from row buttons: onCustomSell comes from the demand row and onCollect from the
     * collect row, each receiving the entity bound to that row.
     */
    public interface SetOnCustomHouseListener {
        void onCustomSell(DemandInfoEntity demand);

        void onCollect(CollectInfoEntity collect);
    }
}
