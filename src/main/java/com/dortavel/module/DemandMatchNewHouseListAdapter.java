/*
 * Shows new-house projects as rows with an image, a project name, a description line and a price,
 * and opens the tapped project's detail page in a browser. onBindViewHolder passes each house and
 * its position to ViewHolder.bind, which fills the views and records the position as the row tag.
 * The click listener, set once in the constructor, uses that tag to find the house again in the
 * shared list.
 */
package com.dortavel.module;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.DemandMatchNewHouse;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.List;

public class DemandMatchNewHouseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DemandMatchNewHouse> houses = new ArrayList<>();

    public DemandMatchNewHouseListAdapter(List<DemandMatchNewHouse> houses) {
        // A null list is accepted; getItemCount then returns zero.
        this.houses = houses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_demand_match_newhouse, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {

            ((ViewHolder) holder).bind(houses.get(position), position);

        }
    }

    @Override
    public int getItemCount() {
        return houses == null ? 0 : houses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_pic)
        ImageView iv_pic;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_desc)
        TextView tv_desc;
        @BindView(R.id.tv_price)
        TextView tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because RecyclerView reuses holders, the tag reflects the last bind. A
                    // holder rebound from position 0 to 7 opens houses.get(7).DetailUrl.
                    int pos = (int) v.getTag();
                    DemandMatchNewHouse data = houses.get(pos);
                    IntentNavigator.startBrowser(v.getContext(), data.DetailUrl);
                }
            });
        }

        public void bind(DemandMatchNewHouse house, int position) {
            // the click listener reads the position back from the tag
            itemView.setTag(position);

            tv_title.setText(house.ProjectName);
            tv_desc.setText(house.CommonText);
            // The price string is shown as given, with no formatting applied here.
            tv_price.setText(house.Price);

            // Both the loading state and a failed load show the default house drawable.
            Glide.with(itemView.getContext())
                    .load(house.Img)
                    .error(R.drawable.ic_default_house)
                    .placeholder(R.drawable.ic_default_house)
                    .into(iv_pic);
        }

    }

}
