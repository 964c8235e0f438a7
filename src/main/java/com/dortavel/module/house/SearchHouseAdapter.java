/*
 * Shows search results as a plain list of project names: each row's single text view is filled
 * from the ProjectEntity's ProjectName, and other fields are not shown.
 */
package com.dortavel.module.house;

import android.content.Context;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.ProjectEntity;
import com.dortavel.module.adapter.BaseDataAdapter;
import com.dortavel.module.adapter.base.ViewHolder;

import java.util.List;

public class SearchHouseAdapter extends BaseDataAdapter<ProjectEntity> {

	public SearchHouseAdapter(Context context, List<ProjectEntity> datas) {
		super(context, R.layout.listitem_search_house, datas);
	}

	@Override
	protected void convert(ViewHolder holder, ProjectEntity data, int position) {
		TextView tvName = holder.findView(R.id.tv_name);
		// ProjectName is the only field this row shows.
		tvName.setText(data.ProjectName);
	}
}
