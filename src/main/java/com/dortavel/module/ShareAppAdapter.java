/*
 * Lists the apps a share can go to, each row with the app's icon and name from AppEntity. A
 * ViewHolder stored in the row's tag keeps the two child views, so recycled rows skip
 * findViewById. The list is held as given; a null list shows no rows.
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
import com.dortavel.entity.AppEntity;

import java.util.List;

/**
 * 推广应用：可分享到的应用图标和名称
 */
public class ShareAppAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AppEntity> apps;

    public ShareAppAdapter(Context context, List<AppEntity> apps) {
        this.inflater = LayoutInflater.from(context);
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the other methods are never asked for a position in
        // it.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is made only alongside a newly inflated row. The reuse branch therefore expects
        // every convertView to carry a ViewHolder tag from this adapter.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_share, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.imgv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_itemtext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppEntity app = apps.get(position);
        // The icon is set from the drawable the entity returns, with no image loader involved.
        holder.icon.setImageDrawable(app.getAppIcon());
        holder.name.setText(app.getAppName());
        return convertView;
    }

    /**
     * Static so the holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
