/*
 * Lists the users who praised a group post, with avatar, name and praise date; tapping an avatar
 * opens that user's profile. Each row is inflated against the parent without attaching. Its views
 * are looked up once by PraiseViewHolder.create and kept as the row tag. Binding fills the text,
 * loads the avatar through Glide and sets the click listener. setPraises swaps the list and
 * redraws.
 */
package com.dortavel.module.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DateUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.group.GroupDynamicPraiseEntity;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.JobsTextView;

import java.util.ArrayList;

public class GroupPraiseAdapter extends BaseAdapter {

	private Context						context;

	/**
	 * The empty default is replaced by the constructor argument, which may be null; getCount
	 * treats null as zero rows.
	 */
	private ArrayList<GroupDynamicPraiseEntity>	praises	= new ArrayList<GroupDynamicPraiseEntity>();
	private LayoutInflater				inflater;

	public GroupPraiseAdapter(Context context, ArrayList<GroupDynamicPraiseEntity> praises) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.praises = praises;
	}

	@Override
	public int getCount() {
		if (praises == null) {
			return 0;
		}
		return praises.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise the index must lie in range.
		if (praises == null || praises.isEmpty()) {
			return null;
		}
		return praises.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PraiseViewHolder holder;

		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row keep the layout params from
			// its XML while the list still does the attaching.
			View item = inflater.inflate(R.layout.listitem_group_dynamic_zan, parent, false);
			holder = PraiseViewHolder.create((LinearLayout) item);
			item.setTag(holder);
			convertView = item;
		} else
			holder = (PraiseViewHolder) convertView.getTag();

		final GroupDynamicPraiseEntity praise = praises.get(position);

		// String.valueOf turns a null name into the text "null" instead of throwing.
		holder.nameView.setText(String.valueOf(praise.UserName));
		holder.timeView.setText(DateUtils.formatDate(praise.PraiseTime));

		Glide.with(context).load(praise.UserFace).placeholder(R.drawable.ic_user_man_head)
		 				.into(holder.avatar);
		
		// The listener is rebuilt on each bind so it captures this row's praise and opens the
		// profile for its GroupUserId.
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentNavigator.startUserInfo(context, praise.GroupUserId);
			}
		});

		// holder.root is the same view as convertView, because the holder was created from that
		// inflated row.
		return holder.root;
	}

	/**
	 * Immutable holder: create finds each child by id under the row root, and the constructor only
	 * stores the references.
	 */
	private static class PraiseViewHolder {

		public final LinearLayout	root;

		public final ImageView		avatar;
		public final FontTextView			nameView, timeView;
		public final ImageView		vIcon;
		public final JobsTextView		jobsView;

		public PraiseViewHolder(LinearLayout root, ImageView avatar, FontTextView name, FontTextView time, ImageView vImgV, JobsTextView jbtv) {
			this.root = root;
			this.avatar = avatar;
			this.nameView = name;
			this.timeView = time;
			vIcon = vImgV;
			jobsView = jbtv;
		}

		public static PraiseViewHolder create(LinearLayout root) {

			ImageView imgHead = (ImageView) root.findViewById(R.id.imgv_head);
			FontTextView tvName = (FontTextView) root.findViewById(R.id.tv_name);
			FontTextView tvTime = (FontTextView) root.findViewById(R.id.tv_time);
			ImageView imgV = (ImageView) root.findViewById(R.id.imgv_v);
			JobsTextView jbtvJobs = (JobsTextView) root.findViewById(R.id.jbtv_jobs);
			return new PraiseViewHolder(root, imgHead, tvName, tvTime, imgV, jbtvJobs);
		}
	}

	public void setPraises(ArrayList<GroupDynamicPraiseEntity> praises) {
		this.praises = praises;
		notifyDataSetChanged();
	}
}
