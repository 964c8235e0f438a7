/*
 * Renders new-house promotion rows: image, name, price, message and follower and participant
 * counts. A tap on the call button is handed back to the host Refreshable with the row position,
 * and the host does the rest. The entity list is kept as given and never replaced; a null list
 * shows no rows.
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
import com.dortavel.entity.NewHouseEntity;

import java.util.List;

/**
 * 新房优惠列表：图片、楼盘名、价格、优惠信息、关注和参加人数，以及致电按钮。点致电时回调宿主 refresh(999, 位置)。
 */
public class PreferentialAdapter extends BaseAdapter {
    private final Refreshable host;
    private final List<NewHouseEntity> entities;

    public PreferentialAdapter(Refreshable host, List<NewHouseEntity> entities) {
        this.host = host;
        this.entities = entities;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_new_house_preferential, parent, false);
        }
        NewHouseEntity entity = entities.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_preferential_img);
        ((TextView) convertView.findViewById(R.id.tv_preferential_name)).setText(entity.HouseName);
        ((TextView) convertView.findViewById(R.id.tv_preferential_price)).setText(entity.Price);
        ((TextView) convertView.findViewById(R.id.tv_preferential_message)).setText(entity.Message);
        ((TextView) convertView.findViewById(R.id.tv_preferential_count)).setText(entity.GzCount + "人关注  " + entity.JoinCount + "人参加");
        // A new listener is attached on every bind, so a recycled row reports the position it
        // shows now, not the one it was inflated for. The position parameter is final so the
        // anonymous class can capture it.
        convertView.findViewById(R.id.tv_preferential_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.refresh(999, position);
            }
        });
        // Glide is bound to the parent's context. The same default-house drawable is used for both
        // placeholder and error, so a row never keeps a previous row's picture while loading.
        Glide.with(parent.getContext()).load(entity.Image).placeholder(R.drawable.ic_default_house).error(R.drawable.ic_default_house).into(image);
        return convertView;
    }
}
