/*
 * Shows a mixed community list built from one list of plain objects. getItemViewType picks one of
 * five row kinds from each item's class and, for titles, from its titleType. onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder passes the raw item to that
 * holder's bind. Every holder shares the BaseCircleHolder type, so binding needs no switch. Only
 * recommended rows receive the collect listener.
 */
package com.dortavel.module.circle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.AttentionCommunityEntity;
import com.dortavel.entity.circle.CircleTitleEntity;
import com.dortavel.entity.circle.RecommendCommunityEntity;
import com.dortavel.module.circle.holder.BaseCircleHolder;
import com.dortavel.module.circle.holder.CollectTitleHolder;
import com.dortavel.module.circle.holder.CommunityViewHolder;
import com.dortavel.module.circle.holder.MoreViewHolder;
import com.dortavel.module.circle.holder.RecommendCommunityHolder;
import com.dortavel.module.circle.holder.TitleHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表:标题行(CircleTitleEntity)、我的圈子(AttentionCommunityEntity)和推荐圈子(RecommendCommunityEntity)
 */
public class CircleListAdapter extends RecyclerView.Adapter<BaseCircleHolder> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_COLLECT_TITLE = 1;
    private static final int TYPE_MORE = 2;
    private static final int TYPE_COMMUNITY = 3;
    private static final int TYPE_RECOMMEND = 4;

    private Context context;
    private RecommendCommunityHolder.CollectListener listener;
    /**
     * Holds title, attention and recommend entities in display order; the adapter never checks
     * that order.
     */
    private List<Object> items = new ArrayList<>();

    public CircleListAdapter(Context context, RecommendCommunityHolder.CollectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<Object> list) {
        // The list is kept itself rather than copied; null is swapped for an empty list.
        items = list == null ? new ArrayList<Object>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof CircleTitleEntity) {
            int titleType = ((CircleTitleEntity) item).titleType;
            // 1 我的圈子(带收藏图标), 3 和 4 是"更多圈子"行, 其余是普通标题
            if (titleType == 1) return TYPE_COLLECT_TITLE;
            if (titleType == 3 || titleType == 4) return TYPE_MORE;
            return TYPE_TITLE;
        }
        if (item instanceof AttentionCommunityEntity) return TYPE_COMMUNITY;
        // Any item that is neither a title nor an AttentionCommunityEntity is treated as
        // recommended, so its holder must accept it.
        return TYPE_RECOMMEND;
    }

    @Override
    public BaseCircleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_COLLECT_TITLE:
                return new CollectTitleHolder(inflater.inflate(R.layout.listitem_circle_collect_title, parent, false));
            case TYPE_MORE:
                return new MoreViewHolder(inflater.inflate(R.layout.listitem_circle_more, parent, false));
            case TYPE_COMMUNITY:
                return new CommunityViewHolder(inflater.inflate(R.layout.listitem_circle_community, parent, false));
            case TYPE_RECOMMEND:
                // Uses the same layout as community rows but is bound by the holder that carries
                // the collect listener.
                return new RecommendCommunityHolder(inflater.inflate(R.layout.listitem_circle_community, parent, false), listener);
            default:
                // TYPE_TITLE and any other value land here.
                return new TitleHolder(inflater.inflate(R.layout.listitem_circle_title, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseCircleHolder holder, int position) {
        holder.bind(context, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
