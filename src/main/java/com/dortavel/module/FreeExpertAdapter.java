/*
 * Lists expert entities. Each row shows an optional section title, an avatar, a name, a badge for
 * talents, a description and, in select mode, a selection mark. setEntities swaps the data and
 * resets the selected list and the title flag, and RecyclerView then reaches createHolder and
 * bindHolder through the standard overrides. Taps do not change selection here: they go to the
 * OnItemSelectListener with the entity and the current mode, and callers record choices with add
 * and remove, each of which refreshes the whole list.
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
import com.dortavel.widget.JobsTextView;

import java.util.ArrayList;
import java.util.LinkedList;

public class FreeExpertAdapter extends RecyclerView.Adapter {

    /**
     * Optional; while null, row taps are ignored.
     */
    private OnItemSelectListener listener;
    private Context context;
    private ArrayList<FreeExpertTFGListEntity> entities;
    private int style;
    /**
     * Controls whether the selection mark is shown and is passed to the listener on each tap;
     * setting it does not refresh rows by itself.
     */
    private boolean selectMode;

    /**
     * Receives the tapped entity and whether select mode was on at the moment of the tap.
     */
    public interface OnItemSelectListener {
        void onSelect(FreeExpertTFGListEntity entity, boolean selectMode);
    }

    /**
     * While true, bindHolder hides every section title; setEntities resets it to false.
     */
    private boolean titleSuppressed;

    /**
     * Holds entities passed to add, in insertion order. A duplicate add stores the entity twice,
     * and remove drops only the first copy.
     */
    private LinkedList<FreeExpertTFGListEntity> selected = new LinkedList<>();

    public FreeExpertAdapter(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void add(FreeExpertTFGListEntity entity) {
        selected.add(entity);
        notifyDataSetChanged();
    }

    public void remove(FreeExpertTFGListEntity entity) {
        selected.remove(entity);
        notifyDataSetChanged();
    }

    public void setEntities(ArrayList<FreeExpertTFGListEntity> entities) {
        this.entities = entities;
        selected.clear();
        titleSuppressed = false;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter the adapter's
     * selection.
     */
    public LinkedList<FreeExpertTFGListEntity> getSelected() {
        return selected;
    }

    public void clearSelected() {
        selected.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Without a parent, the inflated root loses its XML layout params. Full width and
        // wrapped height are set here instead.
        final View convertView = LayoutInflater.from(context).inflate(R.layout.listitem_freeexpertclub, null);
        convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new FreeExpertAdapter.ViewHolder(convertView);
    }

    /**
     * Example of the bottom line rule: with TagNames "A", empty and "B", row 0 keeps its line
     * because row 1 is untagged. Row 1 hides it because row 2 starts a section, and row 2, being
     * last, keeps it.
     */
    public void bindHolder(ViewHolder holder, int position) {
        final FreeExpertTFGListEntity entity = entities.get(position);
        // A null or empty TagName hides the title just as the flag does.
        if (TextUtils.isEmpty(entity.TagName) || titleSuppressed) {
            holder.tvItemTitle.setVisibility(View.GONE);
        } else {
            holder.tvItemTitle.setVisibility(View.VISIBLE);
            holder.tvItemTitle.setText(entity.TagName);
        }
        Glide.with(context)
                .load(entity.UserFace)
                .placeholder(R.drawable.ic_user_man_head)
                .into(holder.imgvClublogo);
        holder.tvClubname.setText(entity.UserName);
        holder.ivDongka.setVisibility(entity.IsTalent ? View.VISIBLE : View.GONE);
        holder.tvDes.setVisibility(TextUtils.isEmpty(entity.UserDesc) ? View.GONE : View.VISIBLE);
        holder.tvDes.setText(entity.UserDesc);
        holder.ivSelect.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The mark's selected state comes from the entity's own isSelected flag, not from the
        // selected list.
        holder.ivSelect.setSelected(entity.isSelected);
        // A new listener is installed on every bind because it captures this row's entity.
        // selectMode, being a field, is read when the tap happens.
        holder.rlytRootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(entity, selectMode);
                }
            }
        });
        // the bottom line is hidden when the next item starts a new tagged section
        holder.ivBootomline.setVisibility(position + 1 < getItemCount() && !TextUtils.isEmpty(entities.get(position + 1).TagName) ? View.GONE : View.VISIBLE);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_item_title)
        FontTextView tvItemTitle;
        @BindView(R.id.imgv_clublogo)
        FilletImageView imgvClublogo;
        @BindView(R.id.tv_clubname)
        FontTextView tvClubname;
        @BindView(R.id.iv_dongka)
        ImageView ivDongka;
        @BindView(R.id.iv_select)
        ImageView ivSelect;
        @BindView(R.id.tv_des)
        FontTextView tvDes;
        @BindView(R.id.jbtv_jobs)
        JobsTextView jbtvJobs;
        @BindView(R.id.rlyt_rootview)
        RelativeLayout rlytRootview;
        @BindView(R.id.tv_area_info)
        TextView tvAreaInfo;
        @BindView(R.id.iv_bootomline)
        ImageView ivBootomline;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getItemCount() {
        return entities != null && !entities.isEmpty() ? entities.size() : 0;
    }
}
