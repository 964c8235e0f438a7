/*
 * Flattens groups, each holding a TFGList of experts, into one run of positions. Position 0 is the
 * first expert of the first group, and the numbering continues through each group in order.
 * getCount, getItem, getItemViewType and getView each map a flat position to a group and index by
 * subtracting group sizes one after another. A group whose TFGList is null or empty adds no rows,
 * and a group's TypeName header shows only on its first row.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.FreeExpertTFGEntity;
import com.dortavel.entity.FreeExpertTFGListEntity;
import com.dortavel.util.ImageLoadHelper;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费专家团：按类型分组的专家，每组第一位上方显示组名。
 * getItemViewType 返回所在分组的下标（最多到 MAX_GROUPS - 1）。
 */
public class ExpertAdapter extends BaseAdapter {
	// 分组数的上限（视图类型数在设置适配器时就要确定）
	private static final int MAX_GROUPS = 10;

	private Context context;
	private List<FreeExpertTFGEntity> groups;

	public ExpertAdapter(Context context, List<FreeExpertTFGEntity> groups) {
		this.context = context;
		this.groups = groups == null ? new ArrayList<FreeExpertTFGEntity>() : groups;
	}

	public void setData(List<FreeExpertTFGEntity> groups) {
		this.groups = groups == null ? new ArrayList<FreeExpertTFGEntity>() : groups;
		notifyDataSetChanged();
	}

	/**
	 * A null TFGList counts as 0 rows, so every walk skips that group.
	 */
	private static int size(FreeExpertTFGEntity group) {
		return group.TFGList == null ? 0 : group.TFGList.size();
	}

	@Override
	public int getCount() {
		// Total rows is the sum of group sizes. For example, sizes 2, 0 and 3 give 5.
		int count = 0;
		for (FreeExpertTFGEntity group : groups) {
			count += size(group);
		}
		return count;
	}

	@Override
	public int getViewTypeCount() {
		// The view type count is fixed. getItemViewType caps the group index at MAX_GROUPS - 1 so
		// it stays in range.
		return MAX_GROUPS;
	}

	@Override
	public int getItemViewType(int position) {
		// Example with sizes 2 and 3, position 3: 3 < 2 fails, position becomes 1, then 1 < 3
		// holds, giving type 1. Groups at index 10 or later share type 9, and a position past the
		// end gives 0.
		for (int i = 0; i < groups.size(); i++) {
			if (position < size(groups.get(i))) {
				return Math.min(i, MAX_GROUPS - 1);
			}
			position -= size(groups.get(i));
		}
		return 0;
	}

	@Override
	public FreeExpertTFGListEntity getItem(int position) {
		// Same walk as getItemViewType. It returns null when the position is past the last expert.
		for (FreeExpertTFGEntity group : groups) {
			if (position < size(group)) {
				return group.TFGList.get(position);
			}
			position -= size(group);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_freeexpertclub, parent, false);
		}
		// Finds the row's group and that group's first flat position. Example with sizes 2 and 3,
		// position 2: 2 >= 0 + 2, so first becomes 2 and group becomes 1. Then 2 >= 2 + 3 fails,
		// so the row is index 0 of group 1 and shows the header.
		int group = 0;
		int first = 0;
		while (position >= first + size(groups.get(group))) {
			first += size(groups.get(group));
			group++;
		}
		FontTextView tv_item_title = (FontTextView) convertView.findViewById(R.id.tv_item_title);
		// Only a group's first row shows the header. Other rows hide it explicitly, because a
		// recycled view may still have it visible.
		if (position == first) {
			tv_item_title.setVisibility(View.VISIBLE);
			tv_item_title.setText(groups.get(group).TypeName);
		} else {
			tv_item_title.setVisibility(View.GONE);
		}
		FreeExpertTFGListEntity expert = groups.get(group).TFGList.get(position - first);
		ImageLoadHelper.getInstance().displayImage((ImageView) convertView.findViewById(R.id.imgv_clublogo), expert.TFGPhoto, 1);
		((FontTextView) convertView.findViewById(R.id.tv_clubname)).setText(expert.TFGName);
		((FontTextView) convertView.findViewById(R.id.tv_des)).setText(expert.TFGIntroduction);
		((android.widget.TextView) convertView.findViewById(R.id.tv_area_info)).setText(expert.TFGArea);
		return convertView;
	}
}
