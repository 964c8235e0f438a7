/*
 * Renders a home-page item whose type is NEWSERVER as a card showing a description, company,
 * nickname and avatar, and makes the whole card open the broker-service screen. isForViewType
 * selects items by comparing getType() with the enum ordinal, and convert then binds them.
 */
package com.dortavel.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.HomePageData;
import com.dortavel.entity.NewServer;
import com.dortavel.module.adapter.base.ItemViewDelegate;
import com.dortavel.module.adapter.base.ViewHolder;
import com.dortavel.utils.IntentNavigator;

public class NewServerItemDelegate implements ItemViewDelegate<HomePageData> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_newserver;
    }

    @Override
    public boolean isForViewType(HomePageData item, int position) {
        return isNewServer(item, position);
    }

    @Override
    public void convert(ViewHolder holder, HomePageData item, int position) {
        bindNewServer(holder, item, position);
    }

    public boolean isNewServer(HomePageData item, int position) {
        // The comparison uses the ordinal, so the int types stored in items must follow the
        // declaration order of HomePageData.ItemType constants.
        return item.getType() == HomePageData.ItemType.NEWSERVER.ordinal();
    }

    public void bindNewServer(ViewHolder holder, HomePageData item, int position) {
        // The cast requires every item of this type to be a NewServer instance; otherwise it
        // throws ClassCastException.
        final NewServer server = (NewServer) item;
        TextView tv_desc = holder.getView(R.id.tv_info);
        ImageView iv_avatar = holder.getView(R.id.iv_head);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_company = holder.getView(R.id.tv_company);

        tv_desc.setText(server.ServerText);
        tv_company.setText(server.AgentInfo);
        tv_name.setText(server.NickName);
        // Shows ic_user_man_head until PhotoUrl has loaded.
        Glide.with(holder.itemView.getContext()).load(server.PhotoUrl).placeholder(R.drawable.ic_user_man_head).into(iv_avatar);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.startBrokerService(v.getContext());
            }
        });
    }
}
