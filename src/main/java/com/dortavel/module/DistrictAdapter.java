/*
 * Supplies district rows to a list widget from the adapter's own copy of a district list. Each row
 * shows the district's area name. Once a row has been chosen, only that row shows the tip icon and
 * selected text. setDistricts and setSelectedPosition only change fields and do not request a
 * redraw themselves.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.DistrictEntity;

import java.util.ArrayList;

public class DistrictAdapter
        extends BaseAdapter
{

    private LayoutInflater inflater;
    private TextView areaText;
    private ImageView tipImage;
    private ArrayList<DistrictEntity> districts = new ArrayList<>();

    /**
     * -1 means no row is chosen, so getView leaves the tip icon and text selection as the freshly
     * inflated layout defines them.
     */
    private int selectedPosition = -1;

    public DistrictAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return districts.size();
    }

    @Override
    public Object getItem(int position) {
        return getDistrict(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public DistrictEntity getDistrict(int position) {
        return districts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, so areaText and tipImage hold only the views of the
        // row built most recently.
        convertView = inflater.inflate(R.layout.listitem_big_area, null);
        areaText = (TextView) convertView.findViewById(R.id.tv_area);
        tipImage = (ImageView) convertView.findViewById(R.id.imgv_tip);

        areaText.setText(getDistrict(position).getAreaName());

        // Example with selectedPosition 2: rows 0, 1 and 3 hide the icon and clear the selection,
        // row 2 shows both, and with -1 neither branch runs.
        if (selectedPosition >= 0 && position != selectedPosition) {
            tipImage.setVisibility(View.INVISIBLE);
            areaText.setSelected(false);
        } else if (selectedPosition >= 0 && position == selectedPosition) {
            tipImage.setVisibility(View.VISIBLE);
            areaText.setSelected(true);
        }

        return convertView;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter; a null argument makes addAll throw.
     */
    public void setDistricts(ArrayList<DistrictEntity> districts) {
        this.districts.clear();
        this.districts.addAll(districts);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
