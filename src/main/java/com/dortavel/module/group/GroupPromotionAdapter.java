/*
 * Lists group promotions with title, start date, address, organiser, enrolment count, picture and
 * source group, plus a status badge. Data arrives through setPromotions; until then, or for a null
 * list, no rows show. getView creates a holder for each new row and then reads the tag back into
 * the shared holder field, which bindPromotion writes into, so the two must run in that order.
 * Tapping the source group row opens the group detail screen.
 */
package com.dortavel.module.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DateUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.group.GroupPromotionEntity;
import com.dortavel.nimim.common.util.MediaInfoUtils;
import com.dortavel.utils.IntentNavigator;

import java.util.List;

public class GroupPromotionAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Shared across binds: getView sets it to the current row's holder just before bindPromotion
	 * reads it.
	 */
	private PromotionViewHolder holder;

	public GroupPromotionAdapter(Activity activity) {
		this.activity = activity;
	}
	
	private List<GroupPromotionEntity> promotions;
	
	public void setPromotions(List<GroupPromotionEntity> promotions) {
		this.promotions = promotions;
		notifyDataSetChanged();
	}
	
	/**
	 * Non-static inner class, so each holder refers back to the adapter; the constructor finds
	 * every child view once by id.
	 */
	private class PromotionViewHolder {
		public TextView title;
		public TextView time;
		public TextView address;
		public TextView menName;
		public TextView fromView;
		public TextView countView;
		public ImageView picView;
		public ImageView signView;
		public LinearLayout contentLayout;
		public LinearLayout nameLayout;
		public LinearLayout fromLayout;
		
		public PromotionViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.tv_promotionname);
			time = (TextView) view.findViewById(R.id.tv_promotiontime);
			address = (TextView) view.findViewById(R.id.tv_promotionaddr);
			menName = (TextView) view.findViewById(R.id.tv_promotion_menname);
			fromView = (TextView) view.findViewById(R.id.tv_promotion_from);
			countView = (TextView) view.findViewById(R.id.tv_count);
			picView = (ImageView) view.findViewById(R.id.iv_pic);
			signView = (ImageView) view.findViewById(R.id.iv_sign);
			contentLayout = (LinearLayout) view.findViewById(R.id.llyt_promotion_content);
			nameLayout = (LinearLayout) view.findViewById(R.id.llyt_promotion_name);
			fromLayout = (LinearLayout) view.findViewById(R.id.llyt_from);
		}
	}

	@Override
	public int getCount() {
		if (promotions == null) {
			return 0;
		}
		return promotions.size();
	}

	@Override
	public Object getItem(int position) {
		return getPromotion(position);
	}
	
	public GroupPromotionEntity getPromotion(int position) {
		if (promotions == null || promotions.isEmpty()) {
			return null;
		}
		return promotions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_group_promotion, null);
			holder = new PromotionViewHolder(convertView);
			convertView.setTag(holder);
		} 
		// Reading the tag after creation gives one path for both new and recycled rows.
		holder = (PromotionViewHolder) convertView.getTag();
		
		GroupPromotionEntity promotion = getPromotion(position);
		if (promotion != null && holder != null) {
			bindPromotion(promotion);
		}

		return convertView;
	}

	private void bindPromotion(final GroupPromotionEntity promotion) {
		holder.title.setText(promotion.Title);
		holder.address.setText(promotion.Address);
		holder.time.setText(DateUtils.formatShortDate(promotion.BeginTime));
		holder.menName.setText(promotion.UserName);
		// Joining the count with "" turns the int into text, since setText with a bare int would
		// be read as a resource id.
		holder.countView.setText(promotion.EnrollCount + "");
		
		Glide.with(activity).load(promotion.ImageUrl).placeholder(R.drawable.bg_default_img).into(holder.picView);
		holder.fromView.setText(promotion.GroupName);
		
		// Three cases. Status 1 shows the enrolled badge only when IsEnrolled and uses the normal
		// name background. Status 3 always shows the finished badge on the grey background. Any
		// other status hides the badge on the grey background. Each branch sets both badge
		// visibility and background, so a recycled row never keeps the previous state.
		if (promotion.ActivityStatus == 1) {
			if (promotion.IsEnrolled) {
				holder.signView.setVisibility(View.VISIBLE);
				MediaInfoUtils.setImageResource(holder.signView, R.drawable.ic_promotion_has_sign);
			} else {
				holder.signView.setVisibility(View.GONE);
			}
			holder.nameLayout.setBackgroundResource(R.drawable.bg_promotion_name);
		} else if (promotion.ActivityStatus == 3){
			holder.signView.setVisibility(View.VISIBLE);
			MediaInfoUtils.setImageResource(holder.signView, R.drawable.ic_promotion_has_finish);
			holder.nameLayout.setBackgroundResource(R.drawable.bg_promotionname_grey);
		} else {
			holder.signView.setVisibility(View.GONE);
			holder.nameLayout.setBackgroundResource(R.drawable.bg_promotionname_grey);
		}
		
		// The listener is replaced on each bind, so it captures this row's GroupId and opens that
		// group's detail.
		holder.fromLayout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				IntentNavigator.startGroupDetail(activity, promotion.GroupId);
			}
		});
	}

}
