/*
 * Feeds a horizontal RecyclerView of recommended communities. Each row is a
 * RecommendCommunityHolder built with the shared collect listener and bound through its bind
 * method with the adapter's context.
 */
package com.dortavel.module.circle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.RecommendCommunityEntity;
import com.dortavel.module.circle.holder.RecommendCommunityHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子首页头部的精选圈子(横向列表)
 */
public class ChoiceListAdapter extends RecyclerView.Adapter<RecommendCommunityHolder> {

    private Context context;
    private RecommendCommunityHolder.CollectListener listener;
    private List<RecommendCommunityEntity> items = new ArrayList<>();

    public ChoiceListAdapter(Context context, RecommendCommunityHolder.CollectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<RecommendCommunityEntity> list) {
        // The given list is kept itself rather than copied; null becomes an empty list, so
        // getItemCount returns 0.
        items = list == null ? new ArrayList<RecommendCommunityEntity>() : list;
        notifyDataSetChanged();
    }

    @Override
    public RecommendCommunityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_circle_choiceness, parent, false);
        return new RecommendCommunityHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecommendCommunityHolder holder, int position) {
        holder.bind(context, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
