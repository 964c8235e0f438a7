/*
 * Shows matched groups as rows with an image and a name, and opens the detail page of a tapped
 * group. Each bind stores the row's position as its tag. The one click listener per holder reads
 * it back to pick the group from the shared list.
 */
package com.dortavel.module;

import android.app.Activity;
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
import com.dortavel.entity.DemandMatchGroup;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.List;

public class DemandMatchGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DemandMatchGroup> groups = new ArrayList<>();

    public DemandMatchGroupListAdapter(List<DemandMatchGroup> groups) {
        // May be null; getItemCount then returns zero, so no bind runs against it.
        this.groups = groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_demand_match_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {

            ((ViewHolder) holder).bind(groups.get(position), position);

        }
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_pic)
        ImageView iv_pic;
        @BindView(R.id.tv_desc)
        TextView tv_desc;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the tag as int relies on bind having run for this row, since bind is
                    // what sets it.
                    int pos = (int) v.getTag();
                    DemandMatchGroup data = groups.get(pos);
                    // The cast requires the row's context to be an Activity; any other context
                    // type throws ClassCastException here.
                    IntentNavigator.startGroupDetail((Activity) v.getContext(), data.GroupId);
                }
            });
        }

        public void bind(DemandMatchGroup group, int position) {
            // the click listener reads the position back from the tag
            itemView.setTag(position);

            tv_desc.setText(group.GroupName);

            // Loads the group image into the view, showing the default house drawable while
            // loading and when the load fails.
            Glide.with(itemView.getContext())
                    .load(group.GroupImage)
                    .error(R.drawable.ic_default_house)
                    .placeholder(R.drawable.ic_default_house)
                    .into(iv_pic);

        }

    }

}
