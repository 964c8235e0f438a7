/*
 * Shows a list of strings in which only the row whose position equals selectedPosition has its
 * text and its icon put in the selected state.
 */
package com.dortavel.module.house;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.module.adapter.BaseDataAdapter;
import com.dortavel.module.adapter.base.ViewHolder;

import java.util.List;

public class SelectableTextAdapter extends BaseDataAdapter<String> {
    private int selectedPosition = -1;

    public SelectableTextAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String str, int position) {
        TextView textView = (TextView) holder.findView(R.id.tv_item_lhs_name);
        ImageView imageView = (ImageView) holder.findView(R.id.iv_item_lhs_icon);
        textView.setText(str);
        boolean isSelected = selectedPosition == position;
        textView.setSelected(isSelected);
        imageView.setSelected(isSelected);
    }

    /**
     * Only stores the index, with -1 matching no row; a row shows the change only when convert
     * runs again for it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
