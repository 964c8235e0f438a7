/*
 * Shows ReplyEntity interaction messages, each row holding a title, rich-text content formatted by
 * one shared RichTextHelper, and a formatted action date. setItems keeps the caller's list by
 * reference and triggers a full refresh, and getItemCount treats a null list as empty. A click
 * reports the position captured at bind time to the OnInteractClickListener. onCreateViewHolder
 * and onBindViewHolder delegate to createHolder and bindHolder.
 */
package com.dortavel.module.userinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavel.common.util.DateUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.messagenotify.ReplyEntity;
import com.dortavel.nimim.common.util.richtext.RichTextHelper;
import com.dortavel.nimim.common.util.richtext.transform.BlurTransformation;
import com.dortavel.utils.circle.MentionSpanConverter;

import java.util.List;

public class InteractAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ReplyEntity> items; //互动消息列表数据
    private RichTextHelper textFormatter;
    private OnInteractClickListener clickListener;

    public InteractAdapter(Context context) {
        this.context = context;
        // One formatter, configured with a BlurTransformation and a MentionSpanConverter, is built
        // per adapter and reused for every row's content.
        textFormatter = new RichTextHelper.Builder(context)
                .setTransformation(new BlurTransformation(0.6f))
                .setSpanConverter(new MentionSpanConverter())
                .build();
    }

    public void setItems(List<ReplyEntity> items) {
        // The list is stored, not copied, so the caller's later changes show up after the next
        // notify; null is accepted and yields zero rows.
        this.items = items;
        notifyDataSetChanged();
    }

    public InteractViewHolder createHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the layout's root params are lost, so the next line sets
        // match-parent width and wrap-content height explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_userinfo_interact, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new InteractViewHolder(view);
    }

    public void bindHolder(InteractViewHolder holder, final int position) {
        ReplyEntity item = items.get(position);
        // A new listener is created on every bind, and it captures the position at the moment of
        // binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
        // Action types 101 and 104 get an inline tag icon before the title; every other type shows
        // the plain title.
        if(item.ActionType == 101 || item.ActionType == 104) {
            Bitmap tagBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_community_wen_tag);
            ImageSpan imageSpan = new ImageSpan(context, tagBitmap, ImageSpan.ALIGN_BASELINE);
            // The four characters of the placeholder text "icon" are entirely covered by the
            // ImageSpan over range 0–4, so only the bitmap shows; a space and the title are
            // appended after it.
            SpannableString spannableString = new SpannableString("icon");
            spannableString.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(spannableString);
            holder.titleView.append(" " + item.Title);
        } else {
            holder.titleView.setText(item.Title);
        }
        // Null content is cleared explicitly so a recycled row does not keep the previous
        // message's text.
        if(item.ActionContent!=null) holder.contentView.setText(textFormatter.format(item.ActionContent));
        else holder.contentView.setText("");
        holder.timeView.setText(DateUtils.formatDate(item.ActionDate));
    }

    @Override
    public int getItemCount() {
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((InteractViewHolder) holder, position);
    }

    public void setOnInteractClickListener(OnInteractClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // View Holder
    class InteractViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView contentView;
        public TextView titleView;

        public InteractViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    // View Click Interfaces
    public interface OnInteractClickListener {
        void onItemClick(View v, int position);
    }
}
