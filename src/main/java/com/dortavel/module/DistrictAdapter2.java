/*
 * Shows district names in a list from the adapter's own copy of the data, with an optional icon on
 * the first row. setDistricts replaces the contents, and getView builds each row from the district
 * at that position. hideIcon is fixed at construction and, when true, hides the icon on every row.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.DistrictEntity;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

public class DistrictAdapter2 extends BaseAdapter {
    private ArrayList<DistrictEntity> districts = new ArrayList<DistrictEntity>();
    private LayoutInflater inflater;
    private FontTextView areaText;
    private ImageView allIcon;
    private boolean hideIcon;

    public DistrictAdapter2(Context context, boolean hideIcon) {
        inflater = LayoutInflater.from(context);
        this.hideIcon = hideIcon;
    }

    @Override
    public int getCount() {
        return districts.size();
    }

    public DistrictEntity getDistrict(int position) {
        return districts.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getDistrict(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so the areaText and
        // allIcon fields only hold the views of the most recent row.
        View view = inflater.inflate(R.layout.listitem_small_area, null);
        areaText = (FontTextView) view.findViewById(R.id.tv_area);
        allIcon = (ImageView) view.findViewById(R.id.imgv_all);
        areaText.setText(getDistrict(position).getAreaName());

        // With hideIcon false, only row 0 is made visible here; other rows keep whatever icon
        // visibility the layout gives them.
        if (hideIcon) {
            allIcon.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                allIcon.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Copies the entries into the adapter's own list and does not notify observers, so the list
     * redraws only after notifyDataSetChanged is called.
     */
    public void setDistricts(ArrayList<DistrictEntity> districts) {
        this.districts.clear();
        this.districts.addAll(districts);
    }
}
