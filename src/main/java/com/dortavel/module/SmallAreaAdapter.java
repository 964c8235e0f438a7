/*
 * Lists project names using the small-area row layout and hides the check icon on every row.
 * setProjects copies the projects into the adapter's own list and does not redraw by itself.
 */
package com.dortavel.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.ProjectEntity;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

public class SmallAreaAdapter
        extends BaseAdapter
{

    private LayoutInflater inflater;
    private ArrayList<ProjectEntity> projects = new ArrayList<>();

    /**
     * Reassigned on every getView call, so it holds the holder of the row bound last.
     */
    private ViewHolder holder;

    public SmallAreaAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_small_area, null);
            holder.areaText = (FontTextView) convertView.findViewById(R.id.tv_area);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.imgv_all);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProjectEntity smallArea = (ProjectEntity) getItem(position);

        // Hidden on each bind, so a recycled row does not carry a visible icon over from earlier
        // use.
        holder.checkIcon.setVisibility(View.GONE);
        holder.areaText.setText(smallArea.ProjectName);
        return convertView;
    }

    public void setProjects(ArrayList<ProjectEntity> projects) {
        // Clears and copies, so later changes to the caller's list do not reach the adapter; a
        // null argument makes addAll throw.
        this.projects.clear();
        this.projects.addAll(projects);
    }

    private static class ViewHolder {
        public FontTextView areaText;
        public ImageView checkIcon;
    }

}
