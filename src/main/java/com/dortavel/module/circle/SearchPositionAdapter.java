/*
 * Keeps a list of community positions for an AdapterView and shows one row per entry, with each
 * row's name, text colour and a check icon. The check icon appears only on the row that matches
 * the entity given to setSelectedEntity. setEntities swaps the whole list and refreshes it. The
 * two colours are read once in the constructor and reused on every bind. getView fills a recycled
 * row through a small view holder.
 */
package com.dortavel.module.circle;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.entity.circle.SelectCommunityEntity;
import com.dortavel.nimim.R;
import com.dortavel.utils.UserSessionUtil;

import java.util.List;

public class SearchPositionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SelectCommunityEntity> entities;
    /**
     * Resolved once from resources so getView does not look them up for every row.
     */
    private final int normalColor ;
    private final int highlightColor ;
    /**
     * The row to mark with the check icon. It can be null, which means no row is marked.
     */
    private SelectCommunityEntity selectedEntity;

    /**
     * 初始化
     */
    public SearchPositionAdapter(Context context, List<SelectCommunityEntity> entities) {
        inflater = LayoutInflater.from(context);
        this.entities = entities;
        UserSessionUtil.getDaoSession(context);
        Resources res = context.getResources();
        normalColor = res.getColor(R.color.color_5);
        highlightColor = res.getColor(R.color.color_6);
    }

    @Override
    public int getCount() {
        // Throws if the list is null, so the constructor and setEntities need a non-null list.
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }
    /**
     * 获取此位置关联的内容
     *
     * @param position 位置
     * @return 对应的内容
     */
    public SelectCommunityEntity getEntity(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position is also used as the id, so ids are not stable when setEntities changes the
        // order.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PositionViewHolder holder;
        // A new row is inflated only when there is no recycled view. Its holder is stored as the
        // tag so later calls skip the findViewById lookups.
        if (convertView == null) {
            holder = new PositionViewHolder();
            convertView = inflater.inflate(com.dortavel.dongdong.R.layout.listitem_yewen_search_position, parent, false);
            holder.nameView = (TextView) convertView.findViewById(com.dortavel.dongdong.R.id.tv_address_name);
            holder.selectIcon = (ImageView) convertView.findViewById(com.dortavel.dongdong.R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (PositionViewHolder) convertView.getTag();
        }


        SelectCommunityEntity entity = entities.get(position);

        holder.nameView.setText(entity.ProjectName);
        // Only the exact name "不显示位置" gets normalColor. Every other name, including null, gets
        // highlightColor.
        holder.nameView.setTextColor(TextUtils.equals("不显示位置",entity.ProjectName)?
                        normalColor : highlightColor);
        // Each branch sets the icon's visibility, because a recycled row may still show the icon
        // from an earlier position. A row counts as selected only when both ProjectId and
        // ProjectName match, so two entries that share an id but differ in name stay unmarked.
        if(selectedEntity!=null){
            String selectedName = selectedEntity.ProjectName;
            if(selectedEntity.ProjectId==entity.ProjectId&& TextUtils.equals(selectedName,entity.ProjectName)){
                holder.selectIcon.setVisibility(View.VISIBLE);
            }else{
                holder.selectIcon.setVisibility(View.GONE);
            }
        }else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setEntities(List<SelectCommunityEntity> objects) {
        entities = objects;
        notifyDataSetChanged();
    }

    /**
     * Nothing is redrawn here. The new selection shows only on the next getView pass, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedEntity(SelectCommunityEntity entity){
        this.selectedEntity = entity;
    }

    static class PositionViewHolder {
        TextView nameView;
        ImageView selectIcon;
    }
}
