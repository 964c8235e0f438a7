/*
 * Lists new-house projects with image, name, address, layout, price and a follow button. The
 * button shows the follow state and follower count. A tap on it only calls host.refresh(997,
 * position); the button changes only after the entity's IsConcert or FocusCount changes and the
 * row is bound again.
 */
package com.dortavel.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.base.Refreshable;
import com.dortavel.dongdong.R;
import com.dortavel.entity.NewHouseListEntity;

import java.util.List;

/**
 * 新房楼盘列表：图片、楼盘名、地址、户型、价格，以及关注按钮。点关注时回调宿主 refresh(997, 位置)。
 */
public class NewHouseListAdapter extends BaseAdapter {
    /**
     * Receives follow taps; it is fixed for the adapter's lifetime.
     */
    private final Refreshable host;
    private List<NewHouseListEntity> entities;

    public NewHouseListAdapter(Refreshable host, List<NewHouseListEntity> entities) {
        this.host = host;
        this.entities = entities;
    }

    /**
     * A null list is accepted and shows zero rows.
     */
    public void setData(List<NewHouseListEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates from the parent's context, since the adapter stores no Context.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_new_house_trends, parent, false);
        }
        NewHouseListEntity entity = entities.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_new_house_img);
        ((TextView) convertView.findViewById(R.id.tv_new_house_name)).setText(entity.ProjectName);
        ((TextView) convertView.findViewById(R.id.tv_new_house_address)).setText(entity.Address);
        ((TextView) convertView.findViewById(R.id.tv_new_house_huxing)).setText(entity.HuXing);
        ((TextView) convertView.findViewById(R.id.tv_new_house_price)).setText(entity.Price);
        TextView follow = (TextView) convertView.findViewById(R.id.tv_new_house_follow);
        // For example, IsConcert true and FocusCount 12 show "已关注 12".
        follow.setText((entity.IsConcert ? "已关注 " : "关注 ") + entity.FocusCount);
        // The view's selected state follows IsConcert.
        follow.setSelected(entity.IsConcert);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time.
                host.refresh(997, position);
            }
        });
        // The same drawable serves as placeholder and as error image.
        Glide.with(parent.getContext()).load(entity.Img).placeholder(R.drawable.ic_default_house).error(R.drawable.ic_default_house).into(image);
        return convertView;
    }
}
