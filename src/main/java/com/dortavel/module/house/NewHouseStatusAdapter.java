/*
 * Feeds a list of new-house status messages, where each row shows the message, project name and
 * formatted send date. It uses the convertView recycling pattern: a holder of child views is kept
 * in each row's tag. The last row swaps a separator view for a closing view, so the list ends
 * differently from the rows above it. setEntities replaces the backing list reference and redraws.
 */
package com.dortavel.module.house;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortavel.common.util.DateUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.house.NewHourseStatusEntity;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

public class NewHouseStatusAdapter extends BaseAdapter {
    /**
     * Shared by all getView calls and reassigned on each one, so it points only at the row being
     * bound during that call.
     */
    private ItemViewHolder holder;
    private LayoutInflater inflater;
    private ArrayList<NewHourseStatusEntity> entities = new ArrayList<NewHourseStatusEntity>();

    public NewHouseStatusAdapter(Context context, ArrayList<NewHourseStatusEntity> entities) {
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list by reference in place of the empty default; a null list would
        // make getCount throw.
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row inflates the layout once and caches its child views in the tag; a recycled row
        // reads the cached views back and skips findViewById.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.listitem_new_house_list_v2, parent, false);
            holder.messageView = (FontTextView) convertView.findViewById(R.id.tv_message);
            holder.projectNameView = (FontTextView) convertView.findViewById(R.id.tv_project_name);
            holder.timeView = (FontTextView) convertView.findViewById(R.id.tv_time);
            holder.notLastView = convertView.findViewById(R.id.view_not_last);
            holder.lastView = convertView.findViewById(R.id.view_last);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        NewHourseStatusEntity entity = entities.get(position);

        holder.messageView.setText(entity.Message);
        // The raw SendDate goes through DateUtils.formatDate before display.
        holder.timeView.setText(DateUtils.formatDate(entity.SendDate));
        holder.projectNameView.setText(entity.ProjectName);

        // Both branches set both views because rows are recycled. For example, with 5 entries only
        // position 4 shows lastView, and a view reused from position 4 for another row must hide
        // it again.
        if (position == entities.size() - 1) {
            holder.notLastView.setVisibility(View.GONE);
            holder.lastView.setVisibility(View.VISIBLE);
        } else {
            holder.notLastView.setVisibility(View.VISIBLE);
            holder.lastView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Swaps the list reference rather than copying, so later edits to that list show after the
     * next redraw.
     */
    public void setEntities(ArrayList<NewHourseStatusEntity> entities) {
        this.entities = entities;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so binding avoids repeated lookups.
     */
    static class ItemViewHolder {
        FontTextView projectNameView;
        FontTextView timeView;
        FontTextView messageView;
        View notLastView;
        View lastView;
    }
}
