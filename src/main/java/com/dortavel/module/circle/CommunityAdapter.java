/*
 * Backs a ListView of an area's communities grouped by initial. setData inserts a synthetic header
 * entity before each run of the same uppercase initial. getViewTypeCount and getItemViewType tell
 * headers from entries by the "-1" ProjectId. getPositionForLetter lets an index bar jump to a
 * header.
 */
package com.dortavel.module.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.AreaCommunityEntity;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

/**
 * 区域栏目的小区列表,按首字母分组: 每组前插入一行 ProjectId 为 "-1" 的标题
 */
public class CommunityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<AreaCommunityEntity> items = new ArrayList<>();

    public CommunityAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Expects the list sorted by ProjectFirstName; a header row goes before each run of equal
     * initials.
     */
    public void setData(ArrayList<AreaCommunityEntity> list) {
        items.clear();
        String lastLetter = null;
        for (AreaCommunityEntity entity : list) {
            // Null initials become the empty string, so headers always have a non-null
            // ProjectFirstName, which getPositionForLetter relies on. Upper-casing merges adjacent
            // "a" and "A" runs.
            String letter = entity.ProjectFirstName == null ? "" : entity.ProjectFirstName.toUpperCase();
            // Example: initials A, a, B give header A, two entries, header B, one entry. An
            // unsorted A, B, A gives two A headers.
            if (!letter.equals(lastLetter)) {
                AreaCommunityEntity header = new AreaCommunityEntity();
                header.ProjectId = "-1";
                header.ProjectName = "";
                header.ProjectFirstName = letter;
                items.add(header);
                lastLetter = letter;
            }
            items.add(entity);
        }
    }

    /**
     * Position of the header row for the letter, or -1 when no row starts with it.
     */
    public int getPositionForLetter(String letter) {
        for (int i = 0; i < items.size(); i++) {
            AreaCommunityEntity entity = items.get(i);
            // Only header rows are compared, case-insensitively, and the first match wins.
            if ("-1".equals(entity.ProjectId) && entity.ProjectFirstName.equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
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
    public int getViewTypeCount() {
        // Two types let the ListView hand each row a convertView of its own layout, so a header
        // view is never rebound as an entry.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Input entities whose ProjectId is "-1" are shown as headers too.
        return "-1".equals(items.get(position).ProjectId) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaCommunityEntity entity = items.get(position);
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_project_type, parent, false);
            }
            ((FontTextView) convertView.findViewById(R.id.tv_type)).setText(entity.ProjectFirstName);
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_small_area, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.imgv_all)).setVisibility(View.GONE);
            ((FontTextView) convertView.findViewById(R.id.tv_area)).setText(entity.ProjectName);
        }
        return convertView;
    }
}
