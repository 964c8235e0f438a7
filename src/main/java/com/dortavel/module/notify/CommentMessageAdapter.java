/*
 * Shows a RecyclerView of comment and reply notifications. setItems takes both the list and a
 * display mode, type, which applies to every row: mode 0 shows the sender's avatar and name, and
 * any other mode hides them. Binding marks some ActionType values with an inline tag icon before
 * the title. It also installs a click listener that routes by ActionType to a detail screen or to
 * LinkUrl.
 */
package com.dortavel.module.notify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.messagenotify.ReplyEntity;
import com.dortavel.utils.IntentNavigator;

import java.util.List;

/**
 * <p/>
 * 评论适配器
 */
public class CommentMessageAdapter extends RecyclerView.Adapter<CommentMessageAdapter.CommentViewHolder> {
    private List<ReplyEntity> items;
    private Context context;
    /**
     * Display mode shared by all rows; it stays 0 until setItems is called.
     */
    private int type = 0;

    public CommentMessageAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ReplyEntity> items,int type) {
        // Both fields change together, and notifyDataSetChanged rebinds every visible row, so a
        // mode switch takes effect at once.
        this.items = items;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // As in the other notify adapters, inflating with a null root loses the layout's params,
        // so they are set on the row explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.view_msgnotify_comment, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CommentViewHolder holder = new CommentViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder commentViewHolder, int position) {
        final ReplyEntity entity = items.get(position);
        // Both branches set visibility because a recycled holder may have been bound under the
        // other mode.
        if(type == 0){
            commentViewHolder.ivHead.setVisibility(View.VISIBLE);
            commentViewHolder.llytNames.setVisibility(View.VISIBLE);
            Glide.with(context).load(entity.UserFace).into(commentViewHolder.ivHead);
            commentViewHolder.tvName.setText(entity.UserName);
            commentViewHolder.tvName.setVisibility(View.VISIBLE);
        }else {
            commentViewHolder.ivHead.setVisibility(View.GONE);
            commentViewHolder.llytNames.setVisibility(View.GONE);
        }
        // ActionType 101 and 104 get the tag image. The ImageSpan covers all four characters of
        // "icon" (0 to 4, exclusive at both ends so text added at the edges is not absorbed), and
        // the title follows after a space.
        if (entity.ActionType == 101 || entity.ActionType == 104) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_community_wen_tag);
            ImageSpan imgSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
            SpannableString spanString = new SpannableString("icon");
            spanString.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentViewHolder.tvTitle.setText(spanString);
            commentViewHolder.tvTitle.append(" "+entity.Title);
        }else {
            commentViewHolder.tvTitle.setText(entity.Title);
        }
        commentViewHolder.tvContent.setText(entity.ActionContent);
        commentViewHolder.tvTime.setText(entity.ActionDate);
        commentViewHolder.ivDongka.setVisibility(TextUtils.isEmpty(entity.TalentName) ? View.GONE : View.VISIBLE);
        commentViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActionType 101 and 104 both open the answer floor with CommentId and ReplyFloor;
                // 2 and 6 open the comment detail, and 201 and 202 open the article detail, both
                // passing ReplyId and the entity's PageIndex.
                if(entity.ActionType == 101){
                    IntentNavigator.startYewenAnswerFloor(context,entity.CommentId,0,entity.ReplyFloor);
                }else if(entity.ActionType == 2 || entity.ActionType == 6){
                    IntentNavigator.startCommentDetail(context,0,0,entity.CommentId,entity.ReplyFloor,entity.ReplyId,entity.PageIndex);
                }else if(entity.ActionType == 104){
                    IntentNavigator.startYewenAnswerFloor(context,entity.CommentId,0,entity.ReplyFloor);
                }else if(entity.ActionType == 201 || entity.ActionType == 202){
                    IntentNavigator.startArticleDetail(context,entity.CommentId,0,entity.ReplyFloor,entity.ReplyId,entity.PageIndex);
                }else {
                    if(!TextUtils.isEmpty(entity.LinkUrl)){
                        IntentNavigator.startBrowser(context,entity.LinkUrl);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llytNames;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvRName;
        public TextView tvRDate;
        public TextView tvContent;
        public TextView tvTitle;
        public ImageView ivHeadR;
        public ImageView ivHead;
        public ImageView ivDongka;
        public View view;

        public CommentViewHolder(View view) {
            super(view);
            this.view = view;
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvRDate = (TextView) view.findViewById(R.id.tv_r_date);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            llytNames = (LinearLayout) view.findViewById(R.id.llyt_names);
            tvRName = (TextView) view.findViewById(R.id.tv_r_name);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivHeadR = (ImageView) view.findViewById(R.id.iv_head_r);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            ivDongka = (ImageView) view.findViewById(R.id.iv_dongka);
        }
    }
}
