/*
 * Renders a mixed list for second-hand and rental listings in which each element's runtime class
 * picks one of four row delegates: house source, deal summary, demand prompt or collect prompt.
 * The constructor registers these delegates with the multi-item base adapter, which uses
 * isForViewType to pick a layout and convert to fill it. Demand and collect rows forward button
 * taps to the HouseActionListener passed at construction. Collect rows open their link in a
 * browser, and demand rows also read district names from static fields of
 * SecondHandAndRentingHouseListActivity.
 */
package com.dortavel.module.house;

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

public class SecondHandHouseAdapter extends MultiItemAdapter<Object> {

	private Context context;
	/**
	 * May be null; both button handlers check it before calling.
	 */
	private HouseActionListener listener;

	public SecondHandHouseAdapter(Context context, List<Object> datas, HouseActionListener listener) {
		super(context, datas);
		this.context = context;
		this.listener = listener;
		// Each delegate tests for a different entity class in isForViewType, so the class of an
		// item decides its layout.
		addItemViewDelegate(new HouseSourceDelegate());
		addItemViewDelegate(new DealInfoDelegate());
		addItemViewDelegate(new DemandInfoDelegate());
		addItemViewDelegate(new CollectInfoDelegate());
	}

	private class HouseSourceDelegate implements ItemViewDelegate<Object> {

		@Override
		public boolean isForViewType(Object item, int position) {
			return item instanceof HouseSourceListEntity;
		}

		@Override
		public int getItemViewLayoutId() {
			return R.layout.listitem_second_hand_and_renting_house_list;
		}

		@Override
		public void convert(ViewHolder holder, Object data, int position) {

			// Repeats the isForViewType check so the cast below cannot fail; an item of another
			// class leaves the row unchanged.
			if (!(data instanceof HouseSourceListEntity))
				return;

			final HouseSourceListEntity entity = (HouseSourceListEntity) data;
			ImageView ivHousePic = holder.findView(R.id.iv_house_pic);
			TextView tvImageCount = holder.findView(R.id.tv_image_count);
			TextView tvTitle = holder.findView(R.id.tv_title);
			TextView tvProjectInfo = holder.findView(R.id.tv_project_info);
			TextView tvPrice = holder.findView(R.id.tv_price);
			TextView tvPriceUnit = holder.findView(R.id.tv_price_unit);
			TextView tvPriceDesc = holder.findView(R.id.tv_unit_price);
			LinearLayout llytPrice = holder.findView(R.id.llyt_price);
			LinearLayout llSpecialRoot = holder.findView(R.id.ll_special_root);
			// Every tag slot is hidden first because rows are recycled; without this, tags from a
			// previous item would stay visible on a row that has fewer tags.
			final int count = llSpecialRoot.getChildCount();
			for (int i = 0; i < count; i++) {
				llSpecialRoot.getChildAt(i).setVisibility(View.GONE);
			}

			ArrayList<HouseSpecialEntity> listSpecial = entity.HouseSpecial;
			if (listSpecial != null && !listSpecial.isEmpty()) {
				// Shows at most three tags; for example, five specials fill slots 0 to 2 only.
				// This needs ll_special_root to have at least three TextView children.
				final int size = listSpecial.size() > 3 ? 3 : listSpecial.size();
				for (int i = 0; i < size; i++) {
					HouseSpecialEntity special = listSpecial.get(i);
					TextView tvLabel = (TextView) llSpecialRoot.getChildAt(i);
					tvLabel.setText(special.Special);
					// Color.parseColor throws IllegalArgumentException on a color string it cannot
					// parse, and both colors come straight from the entity.
					tvLabel.setBackgroundColor(Color.parseColor(special.BackColor));
					tvLabel.setTextColor(Color.parseColor(special.WordColor));
					tvLabel.setVisibility(View.VISIBLE);
				}
			}
			// The price block is hidden only when both the unit price and the total price are
			// empty; the text views are filled either way.
			if (StringUtils.isEmpty(entity.UnitPrice) && StringUtils.isEmpty(entity.Price)) {
				llytPrice.setVisibility(View.GONE);
			} else {
				llytPrice.setVisibility(View.VISIBLE);
			}
			tvPriceDesc.setText(entity.UnitPrice);
			tvPrice.setText(entity.Price);
			tvPriceUnit.setText(entity.PriceText);
			tvTitle.setText(entity.Title);
			// ImageCount is joined with a fixed suffix, so a count of 0 still displays.
			tvImageCount.setText(entity.ImageCount + "张");
			// Joins the non-empty project name, unit type, orientation and area with slashes. Each
			// slash is appended together with its field, so a name and unit type alone give
			// "name/type/" with a trailing slash.
			StringBuilder builder = new StringBuilder();
			if (!TextUtils.isEmpty(entity.ProjectName)) {
				builder.append(entity.ProjectName);
				builder.append("/");
			}
			if (!TextUtils.isEmpty(entity.UnitType)) {
				builder.append(entity.UnitType);
				builder.append("/");
			}
			if (!TextUtils.isEmpty(entity.Orientation)) {
				builder.append(entity.Orientation);
				builder.append("/");
			}
			if (!TextUtils.isEmpty(entity.BuildingArea)) {
				builder.append(entity.BuildingArea);
			}
			tvProjectInfo.setText(builder.toString());
			// Shows the default house drawable while the image loads and if the load fails.
			Glide.with(ivHousePic.getContext()).load(entity.ImageUrl).error(R.drawable.ic_default_house)
					.placeholder(R.drawable.ic_default_house).into(ivHousePic);
		}
	}

	private class DealInfoDelegate implements ItemViewDelegate<Object> {
		@Override
		public int getItemViewLayoutId() {
			return R.layout.listitem_second_hand_and_renting_house_header;
		}

		@Override
		public boolean isForViewType(Object item, int position) {
			return item instanceof DealInfoEntity;
		}

		@Override
		public void convert(ViewHolder holder, Object item, int position) {

			if (!(item instanceof DealInfoEntity))
				return;

			DealInfoEntity entity = (DealInfoEntity) item;
			TextView tvProjectName = holder.findView(R.id.tv_project_name);
			TextView tvXZQ = holder.findView(R.id.tv_xzq);
			TextView tvPQ = holder.findView(R.id.tv_pq);
			TextView tvTime = holder.findView(R.id.tv_price_text);
			TextView tvPricePerText = holder.findView(R.id.tv_price_per);

			tvProjectName.setText(entity.ProjectName);
			tvXZQ.setText(entity.XZQ);
			tvPQ.setText(entity.PQ);
			tvTime.setText(entity.PriceText);
			// Zero shows a fixed unchanged label, a positive value shows an up arrow with the
			// percent, and a negative value shows a down arrow with the value negated; for
			// example, -3 becomes ↓3%.
			tvPricePerText.setText(entity.PricePer == 0 ? "持平" : entity.PricePer > 0 ? "↑" + entity.PricePer + "%" : "↓"
					+ (-entity.PricePer) + "%");
			// Zero and rises both use color_1, while falls use color_33.
			tvPricePerText.setTextColor(tvPricePerText.getContext().getResources()
					.getColor(entity.PricePer >= 0 ? R.color.color_1 : R.color.color_33));
		}
	}

	private class DemandInfoDelegate implements ItemViewDelegate<Object> {
		@Override
		public int getItemViewLayoutId() {
			return R.layout.listitem_second_hand_and_renting_house_demand;
		}

		@Override
		public boolean isForViewType(Object item, int position) {
			return item instanceof DemandInfoEntity;
		}

		@Override
		public void convert(ViewHolder holder, Object item, int position) {
			if (!(item instanceof DemandInfoEntity))
				return;
			final DemandInfoEntity entity = (DemandInfoEntity) item;
			TextView tvDemand = holder.findView(R.id.tv_demand);
			TextView tvSendText = holder.findView(R.id.tv_sendText);
			TextView tvCity = holder.findView(R.id.tv_custom);
			// needDot records whether a room label was already written, so a comma goes only
			// between labels.
			boolean needDot = false;
			StringBuilder builder = new StringBuilder();
			// Beds is a bit mask in which bits 1, 2, 4 and 8 each add one room label, in ascending
			// order. For example, Beds 5 (1+4) yields the one-room and three-room labels separated
			// by a comma, and 0 yields an empty string.
			if ((entity.Beds & 1) == 1) {
				builder.append(context.getString(R.string.one_room));
				needDot = true;
			}
			if ((entity.Beds & 2) == 2) {
				builder.append(needDot ? "," + context.getString(R.string.two_room) : context
						.getString(R.string.two_room));
				needDot = true;
			}
			if ((entity.Beds & 4) == 4) {
				builder.append(!needDot ? context.getString(R.string.three_room) : "," + context
						.getString(R.string.three_room));
				needDot = true;
			}
			// needDot is not updated after this last bit because no label can follow it.
			if ((entity.Beds & 8) == 8) {
				builder.append(!needDot ? context.getString(R.string.four_room) : "," + context
						.getString(R.string.four_room));
			}
			String priceName;
			// sourceType 1 formats the range with formatAreaRange, and any other value uses
			// formatRentRange.
			if (entity.sourceType == 1) {
				priceName = PriceRangeFormatter.formatAreaRange(entity.Price, entity.PriceFrom, entity.PriceTo);
			} else {
				priceName = PriceRangeFormatter.formatRentRange(entity.Price, entity.PriceFrom, entity.PriceTo);
			}
			// The district part comes from static fields of the list activity rather than from the
			// entity, so it shows whatever values are stored there when the row binds.
			tvDemand.setText(SecondHandAndRentingHouseListActivity.selBigAreaName + " "
					+ SecondHandAndRentingHouseListActivity.selSmallName + "/" + priceName + "/" + builder.toString());
			tvSendText.setText(entity.SendText);
			String text = "立即定制";
			// Once sent, the button is relabeled and disabled; its listener stays attached, but a
			// disabled view does not deliver clicks.
			if (entity.IsSend) {
				text = "已定制";
				tvCity.setEnabled(false);
			} else {
				tvCity.setEnabled(true);
			}
			tvCity.setText(text);
			// A new listener is set on every bind, so a recycled row always reports its current
			// entity.
			tvCity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomSell(entity);
					}
				}
			});
		}
	}

	private class CollectInfoDelegate implements ItemViewDelegate<Object> {

		@Override
		public int getItemViewLayoutId() {
			return R.layout.listitem_second_hand_and_renting_house_collect_info;
		}

		@Override
		public boolean isForViewType(Object item, int position) {
			return item instanceof CollectInfoEntity;
		}

		@Override
		public void convert(ViewHolder holder, Object item, int position) {
			if (!(item instanceof CollectInfoEntity))
				return;
			final CollectInfoEntity entity = (CollectInfoEntity) item;
			TextView tvProjectName = holder.findView(R.id.tv_project_name);
			TextView tvXZQ = holder.findView(R.id.tv_xzq);
			TextView tvPQ = holder.findView(R.id.tv_pq);
			TextView tvPriceText = holder.findView(R.id.tv_price_text);
			TextView tvPricePer = holder.findView(R.id.tv_price_per);
			TextView tvCollect = holder.findView(R.id.tv_collect);
			TextView tvCollectText = holder.findView(R.id.tv_collectText);
			RelativeLayout rlytRoot = holder.findView(R.id.rlyt_rootview);

			tvProjectName.setText(entity.ProjectName);
			tvXZQ.setText(entity.XZQ);
			tvPQ.setText(entity.PQ);
			tvPriceText.setText(entity.PriceText);
			tvPricePer.setText(entity.PricePer == 0 ? "持平" : entity.PricePer > 0 ? "↑" + entity.PricePer + "%"
					: "↓" + (-entity.PricePer) + "%");
			tvPricePer.setTextColor(tvPricePer.getContext().getResources()
					.getColor(entity.PricePer >= 0 ? R.color.color_1 : R.color.color_33));
			tvCollectText.setText(entity.CollectText);
			String text = "立即收藏";
			// Same scheme as the demand button: once collected, the button is relabeled and
			// disabled so it stops delivering taps.
			if (entity.IsCollect) {
				text = "已收藏";
				tvCollect.setEnabled(false);
			} else {
				tvCollect.setEnabled(true);
			}
			tvCollect.setText(text);
			tvCollect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCollect(entity);
					}
				}
			});

			// Tapping the row opens LinkUrl in a browser only when it is non-empty; otherwise the
			// tap does nothing.
			rlytRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(entity.LinkUrl)) {
						IntentNavigator.startBrowser(context, entity.LinkUrl);
					}
				}
			});
		}
	}

	/**
	 * Receives the two row actions, each with the entity of the row that was tapped.
	 */
	public interface HouseActionListener {
		void onCustomSell(DemandInfoEntity demandInfoEntity);

		void onCollect(CollectInfoEntity collectInfoEntity);
	}
}
