/*
 * Shows a RecyclerView of @-mention notifications. setItems keeps the caller's list and refreshes
 * everything. Each row uses a layout shared with the praise list, and binding fills in the
 * sender's avatar, name, time and title. It then sets a click listener that opens a screen chosen
 * by SubjectType, falling back to the entity's link in a browser.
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
import com.dortavel.entity.messagenotify.AtEntity;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;

import java.util.List;

/**
 * <p/>
 * At 消息适配器
 */
public class AtMessageAdapter extends RecyclerView.Adapter<AtMessageAdapter.AtViewHolder> {
    private List<AtEntity> items;
    private Context context;

    public AtMessageAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AtEntity> items) {
        // The caller's list is kept by reference, so later changes to it appear only after another
        // notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public AtViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null root drops the layout's own root params, so width MATCH_PARENT and
        // height WRAP_CONTENT are set on the row here.
        View view = LayoutInflater.from(context).inflate(R.layout.view_msgnotify_praise, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AtViewHolder holder = new AtViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AtViewHolder atViewHolder, int position) {
        final AtEntity entity = items.get(position);
        // The praise list uses the same layout but shows the praise icon instead, so both
        // visibilities are set on every bind.
        atViewHolder.ivPraise.setVisibility(View.GONE);
        atViewHolder.tvContent.setVisibility(View.VISIBLE);
        // The content line is "@" followed by the current session user's name, which is the same
        // for every row.
        atViewHolder.tvContent.setText("@" + UserSessionUtil.getDaoSession(context).getUserName());
        Glide.with(context).load(entity.UserFace).placeholder(R.drawable.ic_user_man_head).into(atViewHolder.ivHead);
        atViewHolder.tvName.setText(entity.UserName);
        atViewHolder.tvDate.setText(entity.AtTime);
        // For SubjectType 1 and 2, an ImageSpan covers all four characters of the placeholder
        // "icon" (span 0 to 4), so the tag bitmap is drawn in its place, and the title is appended
        // after a space.
        if (entity.SubjectType == 1 || entity.SubjectType == 2) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_community_wen_tag);
            ImageSpan imgSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
            SpannableString spanString = new SpannableString("icon");
            spanString.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            atViewHolder.tvTitle.setText(spanString);
            atViewHolder.tvTitle.append(" "+entity.Title);
        }else {
            atViewHolder.tvTitle.setText(entity.Title);
        }
        // Shown only when TalentName is non-empty; it is set both ways because the holder may be
        // recycled from another row.
        atViewHolder.ivTalent.setVisibility(TextUtils.isEmpty(entity.TalentName)?View.GONE:View.VISIBLE);
        // A new listener on each bind replaces the old one and captures this row's entity, so a
        // recycled view opens its current item.
        atViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (entity.SubjectType) {
                    case 0://帖子
                        IntentNavigator.startCommentDetail(context, 0, 0, entity.SubjectId, entity.ReplyFloor, entity.ReplyId, 1);
                        break;
                    case 1://业问问题
                        IntentNavigator.startYewenQuestionDetailsDefault(context, entity.SubjectId, 0);
                        break;
                    case 2://业问回答
                        IntentNavigator.startYewenAnswerFloor(context, entity.SubjectId, 0, entity.ReplyFloor);
                        break;
                    case 3://blog
                        IntentNavigator.startArticleDetail(context, entity.SubjectId, 0, entity.ReplyFloor, entity.ReplyId, 1);
                        break;
                    // Any other SubjectType opens LinkUrl in a browser when it is non-empty and
                    // otherwise does nothing.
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
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    class AtViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPraise;
        public TextView tvContent;
        public ImageView ivHead;
        public ImageView ivTalent;
        public TextView tvName;
        public TextView tvDate;
        public TextView tvTitle;
        public View view;

        public AtViewHolder(View view) {
            super(view);
            this.view = view;
            ivPraise = (ImageView) view.findViewById(R.id.iv_praise);
            ivTalent = (ImageView) view.findViewById(R.id.iv_dongka);
            ivHead = (ImageView) view.findViewById(R.id.iv_head);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
