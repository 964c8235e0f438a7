/*
 * Shows one checkable row per user type, used to choose a share range. checkStates runs parallel
 * to data, index for index. It is built at construction from the comma-separated selectData,
 * changed by row clicks, toggleItem and checkAll, and read back by getSelectedIds and
 * getCheckedCount. A row click stores the new state and then reports position, 999 and the checked
 * value to the activity, while toggleItem and checkAll redraw the list themselves.
 */
package com.dortavel.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.dongdong.ShareRightsActivity;
import com.dortavel.entity.CircleUserTypeEntity;

import java.util.ArrayList;

/**
 * 分享范围：每类用户一行，可勾选。选中的类型 Id 以逗号分隔；勾选变化交给
 * ShareRightsActivity.refresh(position, 999, isChecked)
 */
public class CircleUserTypeAdapter extends BaseAdapter {
    private ShareRightsActivity activity;
    private LayoutInflater inflater;
    private ArrayList<CircleUserTypeEntity> data;
    private String selectData;
    private ArrayList<Boolean> checkStates = new ArrayList<Boolean>();

    public CircleUserTypeAdapter(ShareRightsActivity activity, ArrayList<CircleUserTypeEntity> data, String selectData) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.data = data;
        this.selectData = selectData == null ? "" : selectData;
        initCheckState();
    }

    /**
     * 按传入的已选 Id 重建勾选状态，数据变化后调用
     */
    public void initCheckState() {
        checkStates.clear();
        // A row starts checked when any trimmed id equals the text of its TypeId, so selectData
        // "3, 5" checks the rows of types 3 and 5. Ids that match no row in data are ignored.
        String[] selected = selectData.split(",");
        for (CircleUserTypeEntity entity : data) {
            boolean checked = false;
            for (String id : selected) {
                if (id.trim().equals(String.valueOf(entity.TypeId))) {
                    checked = true;
                    break;
                }
            }
            checkStates.add(checked);
        }
    }

    public String getSelectedIds() {
        StringBuilder ids = new StringBuilder();
        // Ids come out in list order, not selection order, joined by commas with no leading comma.
        // If rows 0 and 2 are checked and their TypeIds are 4 and 9, the result is "4,9"; if
        // nothing is checked, the result is an empty string.
        for (int i = 0; i < data.size(); i++) {
            if (checkStates.get(i)) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(data.get(i).TypeId);
            }
        }
        return ids.toString();
    }

    public int getCheckedCount() {
        int count = 0;
        for (Boolean checked : checkStates) {
            if (checked) {
                count++;
            }
        }
        return count;
    }

    public void checkAll() {
        for (int i = 0; i < checkStates.size(); i++) {
            checkStates.set(i, true);
        }
        notifyDataSetChanged();
    }

    public void toggleItem(int position) {
        checkStates.set(position, !checkStates.get(position));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_circle_user_type, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(data.get(position).TypeName);
        // setChecked only sets the box state and does not fire the click listener, so binding a
        // recycled row never reports a change to the activity.
        holder.check.setChecked(checkStates.get(position));
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself when onClick runs, so isChecked gives the new
                // state. It is stored before the activity is told, so the activity sees the change
                // when it reads getSelectedIds or getCheckedCount.
                boolean checked = ((CheckBox) v).isChecked();
                checkStates.set(position, checked);
                activity.refresh(position, 999, checked);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        CheckBox check;
    }
}
