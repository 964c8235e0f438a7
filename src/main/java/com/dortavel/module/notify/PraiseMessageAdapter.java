/*
 * Shows a RecyclerView of praise notifications in the same row layout as the @-mention list, with
 * the praise icon shown and the content line hidden. Each bind fills in the avatar, name, date and
 * title, and adds an inline tag image for PraiseType 5 to 7. It then sets a click listener that
 * maps PraiseType to a detail screen, using SubjectId, PraiseFloor and ReplyId, or opens LinkUrl.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dongdong.R;
import com.dortavel.entity.messagenotify.PraiseEntity;
import com.dortavel.utils.IntentNavigator;

import java.util.List;

/**
 * <p/>
 * 赞消息适配器
 */
public class PraiseMessageAdapter extends RecyclerView.Adapter<PraiseMessageAdapter.PraiseViewHolder> {
    private List<PraiseEntity> items;
    private Context context;

    public PraiseMessageAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<PraiseEntity> items) {
        // Keeps the caller's list itself; getItemCount treats null as empty, so setItems(null)
        // shows no rows.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public PraiseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_msgnotify_praise, null);
        // Layout params are set explicitly because inflating with a null root discards the layout
        // root's own params.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PraiseViewHolder holder = new PraiseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PraiseViewHolder praiseViewHolder, int position) {
        final PraiseEntity entity = items.get(position);
        // Both visibilities are reset on each bind; the @-mention adapter sets the opposite pair
        // on the same layout.
        praiseViewHolder.ivPraise.setVisibility(View.VISIBLE);
        praiseViewHolder.tvContent.setVisibility(View.GONE);
        // Glide shows the default head drawable until UserFace loads.
        Glide.with(context).load(entity.UserFace).placeholder(R.drawable.ic_user_man_head).into(praiseViewHolder.ivHead);
        praiseViewHolder.tvName.setText(entity.UserName);
        praiseViewHolder.tvDate.setText(entity.PraiseDate);
        // PraiseType 5, 6 and 7 draw the tag bitmap over the whole "icon" placeholder (span 0 to
        // 4) and then append a space and the title; other types show the plain title.
        if (entity.PraiseType == 5 || entity.PraiseType == 6 || entity.PraiseType == 7) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_community_wen_tag);
            ImageSpan imgSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
            SpannableString spanString = new SpannableString("icon");
            spanString.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            praiseViewHolder.tvTitle.setText(spanString);
            praiseViewHolder.tvTitle.append(" "+entity.Title);
        }else {
            praiseViewHolder.tvTitle.setText(entity.Title);
        }
        praiseViewHolder.ivDongka.setVisibility(TextUtils.isEmpty(entity.TalentName)?View.GONE:View.VISIBLE);
        praiseViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cases 1 and 2 share the comment-detail target, 6 and 7 share the answer floor,
                // and 8 and 9 share the article detail, each starting at page 1; case 5 opens the
                // question detail without a floor.
                switch (entity.PraiseType) {
                    case 1://帖子
                        IntentNavigator.startCommentDetail(context, 0, 0, entity.SubjectId, entity.PraiseFloor, entity.ReplyId, 1);
                        break;
                    case 2://评论回复
                        IntentNavigator.startCommentDetail(context, 0, 0, entity.SubjectId, entity.PraiseFloor, entity.ReplyId, 1);
                        break;
                    case 5: //业问问题
                        IntentNavigator.startYewenQuestionDetailsDefault(context, entity.SubjectId, 0);
                        break;
                    case 6://业问回复
                        IntentNavigator.startYewenAnswerFloor(context, entity.SubjectId, 0, entity.PraiseFloor);
                        break;
                    case 7://业问回复评论
                        IntentNavigator.startYewenAnswerFloor(context, entity.SubjectId, 0, entity.PraiseFloor);
                        break;
                    case 8://blog
                        IntentNavigator.startArticleDetail(context, entity.SubjectId, 0, entity.PraiseFloor, entity.ReplyId, 1);
                        break;
                    case 9://blog评论
                        IntentNavigator.startArticleDetail(context, entity.SubjectId, 0, entity.PraiseFloor, entity.ReplyId, 1);
                        break;
                    // Types 3 and 4 and any unlisted value fall here and open LinkUrl in a browser
                    // only when it is non-empty.
                    default:
                        if (!TextUtils.isEmpty(entity.LinkUrl)) {
                            IntentNavigator.startBrowser(context, entity.LinkUrl);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows when no list has been set.
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    class PraiseViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPraise;
        public TextView tvContent;
        public ImageView ivHead;
        public ImageView ivDongka;
        public TextView tvName;
        public TextView tvDate;
        public TextView tvTitle;
        public View view;

        public PraiseViewHolder(View view) {
            super(view);
            this.view = view;
            ivPraise = (ImageView) view.findViewById(R.id.iv_praise);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            ivDongka = (ImageView) view.findViewById(R.id.iv_dongka);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
