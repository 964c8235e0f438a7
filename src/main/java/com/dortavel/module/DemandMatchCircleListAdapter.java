/*
 * Shows a list of circles as rows with an image and a name, and opens a circle's community home
 * when its row is tapped. Each holder sets its click listener once when it is created; binding
 * writes the row's position into the item view's tag, and the listener reads that tag to find the
 * circle in the adapter's list at tap time.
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
import com.dortavel.entity.DemandMatchCircle;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.List;

public class DemandMatchCircleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty list is replaced by the constructor's argument, so passing null gives zero rows.
     */
    private List<DemandMatchCircle> circles = new ArrayList<>();

    public DemandMatchCircleListAdapter(List<DemandMatchCircle> data) {
        circles = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_demand_match_group, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only holders of this adapter's own type are bound.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(circles.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return circles == null ? 0 : circles.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_pic)
        ImageView iv_pic;
        @BindView(R.id.tv_desc)
        TextView tv_desc;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Set once per holder, not on every bind, so it must read the current position from
            // the tag rather than capture an item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item position is stored in the view's tag on bind
                    int index = (Integer) v.getTag();
                    // The stored index is looked up in the list as it is at tap time, so it
                    // matches the right circle only while the list is unchanged since the row was
                    // bound.
                    DemandMatchCircle item = circles.get(index);
                    IntentNavigator.startCommunityHome(v.getContext(), item.Id);
                }
            });
        }

        public void bind(DemandMatchCircle matchCircle, int currentIndex) {
            // The tag must be set before any tap, since the click listener unboxes it and would
            // fail on a missing tag.
            itemView.setTag(Integer.valueOf(currentIndex));
            tv_desc.setText(matchCircle.Name);
            // The same default drawable stands in while loading and after a failed load.
            Glide.with(itemView.getContext()).load(matchCircle.ImageUrl)
                    .error(R.drawable.ic_default_house)
                    .placeholder(R.drawable.ic_default_house)
                    .into(iv_pic);
        }
    }
}
