/*
 * Shows a list of MyLookHouseEntity booking records through BaseAdapter, one row each, with a
 * holder cached in the row tag. getView fills in the house summary and the optional booking time
 * and place. When CancelStatus is neither 1 nor 2, BookingStatus then chooses which bottom section
 * and buttons are visible. Button clicks either open screens through IntentNavigator or call
 * fragment.refresh with a numeric code and the booking's ids. The mode field switches the price
 * unit and the detail-screen argument, and each item's bViewEvaluation flag drives opening and
 * closing of its evaluation panel.
 */
package com.dortavel.module;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.MyLookHouseEntity;
import com.dortavel.nimim.common.widget.emoji.EmojiUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class LookHouseListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with its argument; getCount and getItem read that
	 * list directly, so it must not be null.
	 */
	private ArrayList<MyLookHouseEntity> items = new ArrayList<MyLookHouseEntity>();

	/**
	 * The constructor does not set this, so it stays 0 until setMode is called; 0 picks one price
	 * unit and detail-screen argument, and any other value picks the other.
	 */
	private int mode;
	private LayoutInflater inflater;

	/**
	 * Supplies the Activity, the resources and the refresh callbacks used by the row buttons.
	 */
	public BaseFragment fragment;
	
	public LookHouseListAdapter(BaseFragment fragment,ArrayList<MyLookHouseEntity> items) {
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(this.fragment.getActivity());
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LookHouseViewHolder holder;

		// Inflation happens only for new rows; a recycled row brings its holder back from the tag,
		// which is why every visibility below is set in both directions.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_mylookhouse,
					null);
			holder = LookHouseViewHolder.create((LinearLayout) convertView);
			convertView.setTag(holder);
		} else {
			holder = (LookHouseViewHolder) convertView.getTag();
		}

		// Final so that the click listeners created further down can capture this row's entity.
		final MyLookHouseEntity item = (MyLookHouseEntity) getItem(position);

		
		if (item.GoodFlag) {
			holder.recommendTip.setVisibility(View.VISIBLE);
		}
		else {
			holder.recommendTip.setVisibility(View.GONE);
		}
		
		// The unit label beside the price depends only on mode, not on the item.
		if(mode==0){
			holder.unit.setText("万");
		}else
		{
			holder.unit.setText("元/月");
		}
		// setFlags replaces all paint flags with the underline flag alone, so anti-aliasing has to
		// be switched back on by the next line.
		holder.userName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 给TextView添加下划线
		holder.userName.getPaint().setAntiAlias(true); // 去掉锯齿
		holder.userName.setText(item.CustomName);
		holder.postTime.setText(item.CreateDate);

		// Shows bg_img_default until SourceImg has loaded into the house image.
		Glide.with(convertView.getContext()).load(item.SourceImg).placeholder(R.drawable.bg_img_default).into(holder.houseImage);

		// Empty parts leave doubled slashes, which the next line collapses: Area "X", Huxing ""
		// and BuildingArea 90 give "X//90m²", which becomes "X/90m²". An empty Area still leaves a
		// leading slash.
		String address = item.Area + "/" + item.Huxing + "/" + item.BuildingArea + "m²";
		address = address.replaceAll("//", "/");
		holder.address.setText(address);
		
		holder.houseName.setText(item.ProjectName);
		holder.price.setText(StringUtils.formatNumber(item.Price));
		
		// Each optional booking line is hidden when its value is empty, so the row shows no blank
		// label.
		if (StringUtils.isEmpty(item.BookingDate)) {
			holder.lookhouseTimeLayout.setVisibility(View.GONE);
		}
		else {
			holder.lookhouseTimeLayout.setVisibility(View.VISIBLE);
			holder.lookhouseTime.setText(item.BookingDate);
		}
		
		if (StringUtils.isEmpty(item.BookingPlace)) {
			holder.lookhouseAddressLayout.setVisibility(View.GONE);
		}
		else {
			holder.lookhouseAddressLayout.setVisibility(View.VISIBLE);
			holder.lookhouseAddress.setText(item.BookingPlace);
		}
		
		// CancelStatus 1 and 2 both hide the two bottom sections and show CancelStatusText. Any
		// other value goes to the BookingStatus switch, after which BookingStatusText is shown.
		switch (item.CancelStatus) {
		case 1:
			holder.bottomPart1Layout.setVisibility(View.GONE);
			holder.bottomPart3Layout.setVisibility(View.GONE);
			holder.status.setText(item.CancelStatusText);
			break;
		case 2:
			holder.bottomPart1Layout.setVisibility(View.GONE);
			holder.bottomPart3Layout.setVisibility(View.GONE);
			holder.status.setText(item.CancelStatusText);
			break;
		default:
			// BookingStatus 1 to 4 show the first bottom section with the cancel button, adding
			// the affirm button for 2 and the had-lookhouse button for 4. Status 5 shows the third
			// section instead.
			switch (item.BookingStatus) {
			case 1:
				holder.cancelButton.setVisibility(View.VISIBLE);
				holder.hadLookhouseButton.setVisibility(View.GONE);
				holder.affirmButton.setVisibility(View.GONE);
				holder.bottomPart1Layout.setVisibility(View.VISIBLE);
				holder.bottomPart3Layout.setVisibility(View.GONE);
				break;
			case 2:
				holder.cancelButton.setVisibility(View.VISIBLE);
				holder.hadLookhouseButton.setVisibility(View.GONE);
				holder.affirmButton.setVisibility(View.VISIBLE);
				holder.bottomPart1Layout.setVisibility(View.VISIBLE);
				holder.bottomPart3Layout.setVisibility(View.GONE);
				break;
			case 3:
				holder.cancelButton.setVisibility(View.VISIBLE);
				holder.hadLookhouseButton.setVisibility(View.GONE);
				holder.affirmButton.setVisibility(View.GONE);
				holder.bottomPart1Layout.setVisibility(View.VISIBLE);
				holder.bottomPart3Layout.setVisibility(View.GONE);
				break;
			case 4:
				holder.cancelButton.setVisibility(View.VISIBLE);
				holder.hadLookhouseButton.setVisibility(View.VISIBLE);
				holder.affirmButton.setVisibility(View.GONE);
				holder.bottomPart1Layout.setVisibility(View.VISIBLE);
				holder.bottomPart3Layout.setVisibility(View.GONE);
				break;
			case 5:
				holder.bottomPart1Layout.setVisibility(View.GONE);
				holder.bottomPart3Layout.setVisibility(View.VISIBLE);
				
				// When CustomMiss is false, the tip and complaint link are hidden. Otherwise the
				// tip shows CustomMissText, and the link's text, colour and enabled state follow
				// IsComplain, so a complaint already filed cannot be sent again from this row.
				if (!item.CustomMiss) {
					holder.tipsContext.setVisibility(View.GONE);
					holder.complaintView.setVisibility(View.GONE);
				}
				else {
					holder.tipsContext.setVisibility(View.VISIBLE);
					holder.tipsContext.setText(item.CustomMissText);
					
					holder.complaintView.setVisibility(View.VISIBLE);
					holder.complaintView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					holder.complaintView.getPaint().setAntiAlias(true);
					if (item.IsComplain) {
						holder.complaintView.setText("已投诉");
						holder.complaintView.setTextColor(fragment.getActivity().getResources().getColor(R.color.chat_demand_content));
						holder.complaintView.setEnabled(false);
					}
					else {
						holder.complaintView.setText("投诉");
						holder.complaintView.setTextColor(fragment.getActivity().getResources().getColor(R.color.center_text_red));
						holder.complaintView.setEnabled(true);
					}
				}
				
				// Without an evaluation only the appraise button shows. With one, the view button
				// shows, and bViewEvaluation picks its text, its arrow icon and whether the
				// evaluation panel is open.
				if (!item.IsEvaluation) {
					holder.appraiseButton.setVisibility(View.VISIBLE);
					holder.viewEvaluationButton.setVisibility(View.GONE);
					holder.evaluationLayout.setVisibility(View.GONE);
				}
				else {
					holder.appraiseButton.setVisibility(View.GONE);
					holder.viewEvaluationButton.setVisibility(View.VISIBLE);
					if (item.bViewEvaluation) {
						holder.viewEvaluationButton.setText("收起评价");
						Drawable drawable = fragment.getActivity().getResources().getDrawable(R.drawable.ic_view_evaluation_jiantou_press);
						// setCompoundDrawables draws nothing for a drawable without bounds, so the
						// bounds are set to its minimum size first.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.viewEvaluationButton.setCompoundDrawables(null, null, drawable, null);
						holder.evaluationLayout.setVisibility(View.VISIBLE);
					}
					else {
						holder.viewEvaluationButton.setText("查看评价");
						Drawable drawable = fragment.getActivity().getResources().getDrawable(R.drawable.ic_view_evaluation_jiantou_nor);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.viewEvaluationButton.setCompoundDrawables(null, null, drawable, null);
						holder.evaluationLayout.setVisibility(View.GONE);
					}
					
					// For example, Star 3 looks up ic_creditworthiness3; a Star with no matching
					// drawable yields 0, and the ic_creditworthiness0 image is used instead.
					int imgResId = getDrawableId("ic_creditworthiness" + item.Star);
					if (imgResId == 0)
						holder.creditworthinessImage.setImageResource(R.drawable.ic_creditworthiness0);
					else
						holder.creditworthinessImage.setImageResource(imgResId);
					
					holder.name.setVisibility(View.INVISIBLE);
					
					holder.date.setText(item.EvalDate);
					holder.content.setText(item.EvalStr);
	        		if (item.IsReply) {
	        			holder.replyLayout.setVisibility(View.VISIBLE);
	        			// The reply goes through EmojiUtils with a fixed prefix instead of being
	        			// set directly as text.
	        			EmojiUtils.showEmoji(fragment.getContext(), holder.replyContent, "对方回复:" + item.ReplyStr, 0);
	            		holder.replyTime.setText(item.ReplyDate);
	        		}
	        		else {
	        			holder.replyLayout.setVisibility(View.GONE);
	        		}
				}
				break;
			}
			// Runs for every CancelStatus other than 1 and 2, whatever BookingStatus is, so in
			// that case the status text always comes from BookingStatusText.
			holder.status.setText(item.BookingStatusText);
			
			break;
		}

		// Listeners are attached again on every bind, so a recycled row's buttons act on the
		// current item and position rather than the ones it was first built for.
		holder.complaintView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IntentNavigator.startComplain(fragment.getActivity(),item.CustomId,
						item.BookingHouseId,2);
			}
		});
		
		// The fragment receives code 997 when the booking has no place and 998 when it has one;
		// both calls pass BookingHouseId.
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (StringUtils.isEmpty(item.BookingPlace)) {	
					fragment.refresh(997, item.BookingHouseId);
				}
				else {
					fragment.refresh(998, item.BookingHouseId);
				}
			}
		});
		
		// Code 999 carries both the booking id and the customer id.
		holder.hadLookhouseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fragment.refresh(999, item.BookingHouseId, item.CustomId); // 看过房
			}
		});
		
		// Code 1000 also carries BookingDate and this row's position.
		holder.affirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fragment.refresh(1000, item.BookingHouseId,item.BookingDate,position); // 确认看房
			}
		});
		
		holder.appraiseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the evaluation screen with the customer, source and booking ids, plus
				// IsComplain.
				IntentNavigator.startBookingEvaluate(fragment.getActivity(), item.CustomId
						, item.SourceId, item.BookingHouseId, item.IsComplain);
			}
		});
		
		holder.viewEvaluationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Flips the flag on the list's own entity, which is the same object as item, then
				// rebinds all rows so the case 5 branch opens or closes the evaluation panel.
				if (item.bViewEvaluation)
					items.get(position).bViewEvaluation = false;
				else
					items.get(position).bViewEvaluation = true;

				notifyDataSetChanged();
			}
		});
		
		holder.houseLinkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		        // Nothing happens when SourceUrl is empty; otherwise the detail screen opens with
		        // a last argument of 2 in mode 0 and 4 in any other mode.
		        if (!StringUtils.isEmpty(item.SourceUrl)) {
		        	if(mode==0){
		        		IntentNavigator.startHomeDetails(fragment.getActivity(), item.SourceUrl, item.SourceId, item.ProjectName,
								item.CustomId, 2);
		        	}else
		        	{
		        		IntentNavigator.startHomeDetails(fragment.getActivity(), item.SourceUrl, item.SourceId, item.ProjectName,
								item.CustomId, 4);
		        	}
		        }
			}
		});

		return convertView;
	}
	
	/**
	 * Only changes the field; visible rows pick up the new unit and detail argument after the next
	 * notifyDataSetChanged or rebind.
	 */
	public void setMode(int mode)
	{
		this.mode=mode;
	}
	
	// Looks up a drawable resource id by its field name in R.drawable; 0 if not found
	public int getDrawableId(String drawableName) {
		// Reflection reads the static int field named drawableName from R.drawable; getInt ignores
		// its object argument for a static field.
		try {
			Field field = R.drawable.class.getDeclaredField(drawableName);
			try {
				return field.getInt(R.drawable.class);
			} catch (IllegalArgumentException e) {
				return 0;
			} catch (IllegalAccessException e) {
				return 0;
			}
		} catch (NoSuchFieldException e) {
			return 0;
		}
	}
	
	/**
	 * Holds every view of a row, found once in create, so getView can reach them without searching
	 * the view tree again.
	 */
	private static class LookHouseViewHolder {
		public final LinearLayout root;
		public final FontTextView postTime;
		public FontTextView userName;
		public FontTextView status;
		public FontTextView address;
		public FontTextView houseName;
		public FontTextView price;
        public ImageView houseImage;
        public LinearLayout houseLinkLayout;
		public FontTextView recommendTip;

        public LinearLayout lookhouseTimeLayout;
        public FontTextView lookhouseTime;
        public LinearLayout lookhouseAddressLayout;
        public FontTextView lookhouseAddress;
		
        public LinearLayout bottomPart1Layout;
        public Button cancelButton;
        public Button hadLookhouseButton;

        public FontTextView tipsContext;
        public FontTextView complaintView;
        public Button appraiseButton;
		
        public LinearLayout bottomPart3Layout;
        public Button viewEvaluationButton;
        public LinearLayout evaluationLayout;
        public ImageView creditworthinessImage;
        public FontTextView name;
        public FontTextView date;
        public FontTextView content;
        public LinearLayout replyLayout;
        public FontTextView replyContent;
        public FontTextView replyTime;
        
        public Button affirmButton;

		public FontTextView unit;
        
		private LookHouseViewHolder(LinearLayout root, FontTextView postTime, FontTextView userName, FontTextView status, FontTextView address, FontTextView houseName
				                      , FontTextView price, ImageView houseImage, LinearLayout houseLinkLayout, FontTextView recommendTip
		                           , LinearLayout lookhouseTimeLayout, FontTextView lookhouseTime, LinearLayout lookhouseAddressLayout, FontTextView lookhouseAddress
		                           , LinearLayout bottomPart1Layout, Button cancelButton, Button hadLookhouseButton
		                           , FontTextView tipsContext, FontTextView complaintView, Button appraiseButton
		                           , LinearLayout bottomPart3Layout, Button viewEvaluationButton, LinearLayout evaluationLayout, ImageView creditworthinessImage, FontTextView name, FontTextView date, FontTextView content
		                           , LinearLayout replyLayout, FontTextView replyContent, FontTextView replyTime, Button affirmButton, FontTextView unit) {
			this.root = root;
			this.postTime = postTime;
			this.userName = userName;
			this.status = status;
			this.address = address;
			this.houseName = houseName;
			this.price = price;
			this.houseImage = houseImage;
			this.houseLinkLayout = houseLinkLayout;
			this.recommendTip = recommendTip;
			this.lookhouseTimeLayout = lookhouseTimeLayout;
			this.lookhouseTime = lookhouseTime;
			this.lookhouseAddressLayout = lookhouseAddressLayout;
			this.lookhouseAddress = lookhouseAddress;
			this.bottomPart1Layout = bottomPart1Layout;
			this.cancelButton = cancelButton;
			this.hadLookhouseButton = hadLookhouseButton;
			this.tipsContext = tipsContext;
			this.complaintView = complaintView;
			this.appraiseButton = appraiseButton;
			this.bottomPart3Layout = bottomPart3Layout;
			this.viewEvaluationButton = viewEvaluationButton;
			this.evaluationLayout = evaluationLayout;
			this.creditworthinessImage = creditworthinessImage;
			this.name = name;
			this.date = date;
			this.content = content;
			this.replyLayout = replyLayout;
			this.replyContent = replyContent;
			this.replyTime = replyTime;
			this.affirmButton = affirmButton;
			this.unit=unit;
		}
		
		public static LookHouseViewHolder create(LinearLayout root) {
			// Each cast must match the view type that listitem_mylookhouse declares for that id,
			// or create throws ClassCastException.
			FontTextView postTime = (FontTextView) root.findViewById(R.id.tv_posttime);
			// This id comes from com.dortavel.nimim.R, not this app's own R class.
			FontTextView userName = (FontTextView) root.findViewById(com.dortavel.nimim.R.id.tv_username);
			FontTextView status = (FontTextView) root.findViewById(R.id.tv_statue);
			FontTextView address = (FontTextView) root.findViewById(R.id.tv_address);
			FontTextView houseName = (FontTextView) root.findViewById(R.id.tv_housename);
			FontTextView price = (FontTextView) root.findViewById(R.id.tv_price);
	        ImageView houseImage = (ImageView) root.findViewById(R.id.imgv_house_image);
	        LinearLayout houseLinkLayout = (LinearLayout) root.findViewById(R.id.llyt_house_link);
	        FontTextView recommendTip = (FontTextView) root.findViewById(R.id.tv_recommend_tip);
	        LinearLayout lookhouseTimeLayout = (LinearLayout) root.findViewById(R.id.llyt_lookhouse_time);
	        FontTextView lookhouseTime = (FontTextView) root.findViewById(R.id.tv_lookhouse_time);
	        LinearLayout lookhouseAddressLayout = (LinearLayout) root.findViewById(R.id.llyt_lookhouse_address);
	        FontTextView lookhouseAddress = (FontTextView) root.findViewById(R.id.tv_lookhouse_address);
	        LinearLayout bottomPart1Layout = (LinearLayout) root.findViewById(R.id.llyt_bottom_part1);
	        Button cancelButton = (Button) root.findViewById(R.id.btn_cancel_lookhouse);
	        Button hadLookhouseButton = (Button) root.findViewById(R.id.btn_had_lookhouse);
	        FontTextView tipsContext = (FontTextView) root.findViewById(R.id.tv_tips_context);
	        FontTextView complaintView = (FontTextView) root.findViewById(R.id.tv_complaint);
	        Button appraiseButton = (Button) root.findViewById(R.id.btn_appraise);
	        LinearLayout bottomPart3Layout = (LinearLayout) root.findViewById(R.id.llyt_bottom_part3);
	        Button viewEvaluationButton = (Button) root.findViewById(R.id.btn_view_evaluation);
	        LinearLayout evaluationLayout = (LinearLayout) root.findViewById(R.id.llyt_evaluation);
	        ImageView creditworthinessImage = (ImageView) root.findViewById(R.id.iv_creditworthiness);
	        FontTextView name = (FontTextView) root.findViewById(R.id.tv_name);
	        FontTextView date = (FontTextView) root.findViewById(R.id.tv_date);
	        FontTextView content = (FontTextView) root.findViewById(R.id.tv_content);
	        LinearLayout replyLayout = (LinearLayout) root.findViewById(R.id.llyt_reply);
	        FontTextView replyContent = (FontTextView) root.findViewById(R.id.tv_content_reply);
	        FontTextView replyTime = (FontTextView) root.findViewById(R.id.tv_time_reply);
	        Button affirmButton = (Button) root.findViewById(R.id.btn_affirm_lookhouse);
	        FontTextView unit = (FontTextView) root.findViewById(R.id.tv_unit);
			return new LookHouseViewHolder(root, postTime, userName, status, address, houseName
					                          , price, houseImage, houseLinkLayout, recommendTip, lookhouseTimeLayout, lookhouseTime, lookhouseAddressLayout, lookhouseAddress
					                          , bottomPart1Layout, cancelButton, hadLookhouseButton
					                          , tipsContext, complaintView, appraiseButton, bottomPart3Layout, viewEvaluationButton, evaluationLayout
					                          , creditworthinessImage, name, date, content, replyLayout, replyContent, replyTime, affirmButton,unit);
		}
	}
}
