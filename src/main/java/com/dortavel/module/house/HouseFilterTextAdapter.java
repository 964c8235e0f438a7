/*
 * Shows filter option strings and supports two kinds of marking at the same time: one
 * selectedPosition and a set of extra positions kept in a lazily created SparseArray. convert
 * marks a row selected if either kind applies, but activated only for the single position, so the
 * layout can style the two differently. None of the selection setters redraws the list, so a
 * refresh has to come from elsewhere; replaceDataAt redraws by itself.
 */
package com.dortavel.module.house;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.module.adapter.BaseDataAdapter;
import com.dortavel.module.adapter.base.ViewHolder;

import java.util.List;

public class HouseFilterTextAdapter extends BaseDataAdapter<String> {
	private int selectedPosition = -1;
	/**
	 * Keys are row positions; the stored value is never read, only whether get returns non-null.
	 */
	private SparseArray<Integer> selectedPositions;

	public HouseFilterTextAdapter(Context context, List<String> datas) {
		super(context, R.layout.listitem_second_hand_house_filter_new, datas);
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	protected void convert(ViewHolder holder, String data, int position) {
		TextView tvItemListHouseFilterName = holder.findView(R.id.tv_item_lhs_name);
		tvItemListHouseFilterName.setText(data);
		// && binds tighter than ||, so the null check guards only the SparseArray lookup, not the
		// single-position test.
		boolean selected = selectedPosition == position || selectedPositions != null && selectedPositions.get(position) != null;
		tvItemListHouseFilterName.setSelected(selected);
		// Activated reflects only the single selection, so a row marked only through addSelected
		// is selected but not activated.
		tvItemListHouseFilterName.setActivated(selectedPosition == position);
	}

	@SuppressLint("UseSparseArrays")
	public void addSelected(int position) {
		if (selectedPositions == null) {
			selectedPositions = new SparseArray<Integer>();
		}
		// Adding the same position twice just overwrites its entry.
		selectedPositions.put(position, position);
	}

	public void removeSelected(int position) {
		if (selectedPositions != null) {
			selectedPositions.remove(position);
		}
	}

	public void replaceDataAt(int position, String item) {
		// Writes into the list returned by getDatas, so that list must accept set and the position
		// must be in range, or set throws.
		getDatas().set(position, item);
		notifyDataSetChanged();
	}

	public void clearSelected() {
		if (selectedPositions != null) {
			selectedPositions.clear();
		}
	}
}
