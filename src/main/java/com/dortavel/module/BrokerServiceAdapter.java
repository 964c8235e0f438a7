/*
 * Lists broker services, each row showing the broker's details, an optional block of matched
 * houses and action buttons that report back through a ServiceActionListener. The showActions flag
 * changes each row: with it set, the bottom bar and ignore button show and the house block holds
 * only the first match with its count; without it, they are hidden and every match is listed.
 * House views are kept in a pool shared by all rows of the adapter: views removed from one row's
 * container are stored there and handed to the next row that needs more.
 */
package com.dortavel.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DateUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.AgentServerEntity;
import com.dortavel.entity.MatchHouseEntity;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.MatchHouseItemView;

import java.util.ArrayList;
import java.util.List;

public class BrokerServiceAdapter extends RecyclerView.Adapter {

    private List<AgentServerEntity> services;
    private ServiceActionListener listener;
    /**
     * Only stored; rows already on screen keep their layout until they are bound again.
     */
    private boolean showActions = true;
    /**
     * Pool of detached house views, created on first use and shared by every row.
     */
    private List<MatchHouseItemView> recycledItemViews;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);
    }

    public List<AgentServerEntity> getServices() {
        return services;
    }

    /**
     * The view must already be detached from its parent before it is pooled, so it can be added to
     * another row later.
     */
    public void recycleItemView(MatchHouseItemView view){
        if(recycledItemViews == null){
            recycledItemViews = new ArrayList<>();
        }
        recycledItemViews.add(view);
    }

    /**
     * Hands out the oldest pooled view first and creates a new one only when the pool is empty or
     * not yet made.
     */
    public MatchHouseItemView obtainItemView(Context context){
        if(recycledItemViews == null || recycledItemViews.isEmpty()){
            return new MatchHouseItemView(context);
        }
        return recycledItemViews.remove(0);
    }

    public void setServices(List<AgentServerEntity> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    public void setListener(ServiceActionListener listener) {
        this.listener = listener;
    }

    public void setShowActions(boolean showActions) {
        this.showActions = showActions;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_broker_service, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        final AgentServerEntity service = services.get(position);

        // The bottom action bar and the ignore button both follow showActions.
        holder.llytBottom.setVisibility(showActions ? View.VISIBLE : View.GONE);
        holder.tvIgnore.setVisibility(showActions ? View.VISIBLE :View.GONE);
        holder.tvName.setText(service.UserName);
        Glide.with(holder.itemView.getContext()).load(service.UserFace).placeholder(R.drawable.ic_user_man_head).into(holder.ivHead);
        holder.tvCompany.setText(service.Company);
        holder.tvContent.setText(service.ServerText);
        holder.tvDemandinfo.setText(service.DemandInfo);
        holder.tvServercount.setText(String.valueOf(service.ServerCount));
        holder.tvTime.setText(DateUtils.formatDate(service.ServerDate));
        holder.tvHaschat.setVisibility(service.IsFriend ? View.VISIBLE : View.GONE);

        // A row with no matched houses hides the block; any house views it already holds stay
        // attached and are not pooled.
        if(service.matchhouselist == null || service.matchhouselist.DataList == null || service.matchhouselist.DataList.isEmpty()) {
            holder.flytContent.setVisibility(View.GONE);
        }else {
            List<MatchHouseEntity> list = service.matchhouselist.DataList;

            holder.flytContent.setVisibility(View.VISIBLE);
            // Trims trailing children down to what this row needs: one with actions shown, else
            // one per match. For example, a row last bound with 3 houses and now bound with
            // actions shown gives 2 views to the pool; one holding 4 children bound without
            // actions for 2 houses gives up 2. Every child is cast to MatchHouseItemView.
            while(holder.flytContent.getChildCount() > (showActions ? 1 : list.size())){
                View child = holder.flytContent.getChildAt(holder.flytContent.getChildCount()-1);
                holder.flytContent.removeView(child);
                recycleItemView((MatchHouseItemView)child);
            }
            for(int i=0;i<list.size();i++){
                final MatchHouseEntity house = list.get(i);
                MatchHouseItemView itemView;
                // Existing children are reused in place; only missing positions take a view from
                // the pool or build a new one.
                if(i < holder.flytContent.getChildCount()){
                    itemView = (MatchHouseItemView)holder.flytContent.getChildAt(i);
                }else{
                    itemView = obtainItemView(holder.itemView.getContext());
                    holder.flytContent.addView(itemView);
                }
                itemView.setTitle(house.Title);
                itemView.setLink(house.SourceLink);
                itemView.setHouseImage(house.ImageUrl);
                // The second argument joins unit type, orientation, area and price with slashes,
                // so values 2, S, 80 and 150 give "2/S/80/150".
                itemView.setProjectInfo(house.ProjectName, house.UnitType+"/"+house.Orientation+"/"+house.BuildingArea+"/"+house.Price,house.Price);
                // The total match count appears only with actions shown; otherwise 0 is passed.
                itemView.setCount(showActions ? service.matchhouselist.Count : 0);
                // With actions shown the single house keeps its divider; in the full list only the
                // last house shows one.
                itemView.setDividerVisible(showActions || i==list.size()-1);
                itemView.setCountClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onAllService(service);
                        }
                    }
                });
                // With actions shown only the first matched house is displayed
                if(showActions){
                    break;
                }
            }
        }

        // Every click handler checks for a listener first, so taps are dropped while none is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(service);
                }
            }
        });
        holder.tvIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onIgnore(service);
                }
            }
        });
        holder.llytCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onAllService(service);
                }
            }
        });
        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onChatWith(service);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return services == null ? 0 : services.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_head)
        FilletImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_company)
        TextView tvCompany;
        @BindView(R.id.tv_ignore)
        TextView tvIgnore;
        @BindView(R.id.tv_demandinfo)
        TextView tvDemandinfo;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.llyt_check_all)
        LinearLayout llytCheckAll;
        @BindView(R.id.tv_comment)
        TextView tvComment;
        @BindView(R.id.llyt_bottom)
        LinearLayout llytBottom;
        @BindView(R.id.tv_servercount)
        TextView tvServercount;
        @BindView(R.id.flyt_content)
        public LinearLayout flytContent;
        @BindView(R.id.tv_haschat)
        TextView tvHaschat;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ServiceActionListener {
        void onAllService(AgentServerEntity service);

        void onChatWith(AgentServerEntity service);

        void onIgnore(AgentServerEntity service);

        void onItemClick(AgentServerEntity service);
    }
}
