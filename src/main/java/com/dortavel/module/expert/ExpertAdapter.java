package com.dortavel.module.expert;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.expert.Expert;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家列表: 头像、名字、简介、粉丝数和价格说明; 点一位专家预约咨询
 */
public class ExpertAdapter extends RecyclerView.Adapter<ExpertAdapter.ExpertViewHolder> {

    /**
     * A copy owned by the adapter: setData and appendData copy elements into it instead of keeping
     * the caller's list.
     */
    private List<Expert> items = new ArrayList<>();
    private OnClickItemListener listener;

    public ExpertAdapter() {
    }

    public ExpertAdapter(OnClickItemListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list; a null argument leaves the list empty, and the view is refreshed
     * either way.
     */
    public void setData(List<Expert> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds to the end for the next page; null adds nothing but still triggers a full refresh.
     */
    public void appendData(List<Expert> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ExpertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_expert, parent, false);
        return new ExpertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExpertViewHolder holder, int position) {
        final Expert expert = items.get(position);
        final Context context = holder.itemView.getContext();
        holder.nameView.setText(expert.NickName);
        holder.descView.setText(expert.UserDesc);
        // Appends the label to the count, e.g. FansCount 12 shows "12 粉丝".
        holder.fansView.setText(expert.FansCount + " 粉丝");
        holder.priceView.setText(expert.PriceInfo);
        Glide.with(context).load(expert.UserFace).placeholder(R.drawable.ic_default_head).into(holder.faceView);
        // The click listener is set again on each bind, so a recycled row always acts for the
        // expert it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener is optional (null with the no-argument constructor) and is told
                    // before navigation starts.
                    listener.onClickItemListener();
                }
                // Opens booking for this expert's UserId whether or not a listener is set.
                IntentNavigator.startBookingConsult(context, expert.UserId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnClickItemListener {
        void onClickItemListener();
    }

    /**
     * Looks each child view up once per inflated row, so binding does not search the layout again.
     */
    static class ExpertViewHolder extends RecyclerView.ViewHolder {
        ImageView faceView;
        TextView nameView;
        TextView descView;
        TextView fansView;
        TextView priceView;

        ExpertViewHolder(View view) {
            super(view);
            faceView = (ImageView) view.findViewById(R.id.imgv_expert_face);
            nameView = (TextView) view.findViewById(R.id.tv_expert_name);
            descView = (TextView) view.findViewById(R.id.tv_expert_desc);
            fansView = (TextView) view.findViewById(R.id.tv_expert_fans);
            priceView = (TextView) view.findViewById(R.id.tv_expert_price);
        }
    }
}
