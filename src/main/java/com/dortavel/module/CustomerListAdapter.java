/*
 * Shows a list of users, each row with avatar, name, a row of labels, follower count and an
 * optional description, grouped under section titles taken from each entry's tag name. Grouping
 * comes from the data alone: a row shows its title when its own tag name is set, and its bottom
 * line when the next row starts without one or it is the last row. Taps on a row go to an
 * OnItemClickListener, if one is set.
 */
package com.dortavel.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.FreeExpertTFGListEntity;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.UserLableView;

import java.util.ArrayList;

public class CustomerListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<FreeExpertTFGListEntity> items;
    /**
     * When true, no row shows its group title; setItems resets it to false.
     */
    private boolean hideTitles;
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<FreeExpertTFGListEntity> items) {
        this.items = items;
        hideTitles = false;
        notifyDataSetChanged();
    }

    /**
     * Keeps the context used both for inflating rows and for loading images.
     */
    public CustomerListAdapter(Context context, int source) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder)holder,position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent,int viewType) {
        // With no parent given, the inflated root gets no layout params, so full width and wrapped
        // height are set by hand.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_customer, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    /**
     * The bottom line needs the next entry: for tag names "A", "" and "B", row 0 shows it because
     * the next tag is empty, row 1 hides it because "B" follows, and row 2 shows it as the last
     * row. The length check comes first, so the last row never reads past the end.
     */
    public void bindItemViewHolder(ViewHolder holder,int position) {
        final FreeExpertTFGListEntity entity = items.get(position);
        // An empty tag name, or hidden titles, removes the title from the layout.
        if(TextUtils.isEmpty(entity.TagName) || hideTitles){
            holder.tvItemTitle.setVisibility(View.GONE);
        }else{
            holder.tvItemTitle.setVisibility(View.VISIBLE);
            holder.tvItemTitle.setText(entity.TagName);
        }
        Glide.with(context).load(entity.UserFace).placeholder(R.drawable.ic_user_man_head).into(holder.imgvClublogo);
        // An empty description is removed entirely rather than shown blank.
        holder.tvDes.setVisibility(TextUtils.isEmpty(entity.UserDesc) ? View.GONE : View.VISIBLE);
        holder.tvDes.setText(entity.UserDesc);
        holder.tvName.setText(entity.UserName);

        // The label view supplies its own LabelInfo, which is filled here and applied through
        // setConfig.
        UserLableView.LabelInfo info = holder.viewUserlable.createLabelInfo();
        info.dongka = entity.IsTalent;
        // The broker label shows only when UserType is 2.
        info.broker = entity.UserType == 2;
        info.vip = entity.IsVip;
        holder.viewUserlable.setConfig(info);
        // The follower count is shown as the number followed by a fixed suffix.
        holder.tvFollowerCount.setText(entity.FansCount+" 粉丝");
        holder.tvDes.setText(entity.UserDesc);

        // Clicks go to the root layout, not to the whole item view, and are dropped while no
        // listener is set.
        holder.rlytRootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(entity);
                }
            }
        });
        // The bottom line shows on the last item and before items without a group title
        holder.ivBootomline.setVisibility(position+1>=getItemCount() || TextUtils.isEmpty(items.get(position+1).TagName) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    public interface OnItemClickListener {
        void onClick(FreeExpertTFGListEntity entity);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_item_title)
        FontTextView tvItemTitle;
        @BindView(R.id.imgv_clublogo)
        FilletImageView imgvClublogo;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.view_userlable)
        UserLableView viewUserlable;
        @BindView(R.id.tv_follower_count)
        TextView tvFollowerCount;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.rlyt_rootview)
        RelativeLayout rlytRootview;
        @BindView(R.id.iv_bootomline)
        ImageView ivBootomline;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
