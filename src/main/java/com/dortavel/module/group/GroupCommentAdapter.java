/*
 * Renders the comments under a group post as list rows: avatar, name, a friendly time, the name
 * being replied to, and emoji-aware comment text. When a comment replies to someone, the text is
 * prefixed with a reply label and that user's name, and each part gets its own colour span. Rows
 * are recycled through a CommentViewHolder stored as the row tag. setComments swaps in a new list
 * and redraws. Tapping an avatar opens the profile of the comment's GroupUserId.
 */
package com.dortavel.module.group;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortavel.common.util.DateUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.group.GroupDynamicCommentEntity;
import com.dortavel.nimim.common.widget.emoji.EmojiUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.JobsTextView;

import java.util.ArrayList;

public class GroupCommentAdapter extends BaseAdapter{
    private ArrayList<GroupDynamicCommentEntity> comments;
    private LayoutInflater inflater;
    private Context context;

    public GroupCommentAdapter(Context context,ArrayList<GroupDynamicCommentEntity> comments){
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.comments=new ArrayList<>();
        // The field ends up as the caller's list, which may be null; getCount and getItem check
        // for null, and getView runs only when getCount is above zero.
        this.comments=comments;
    }
    @Override
    public int getCount() {
        if (comments==null)
            return 0;
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty list; otherwise List.get throws for a position out of range.
        if (comments==null||comments.isEmpty()){
            return null;
        }
        return  comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;
        if (convertView==null){
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row to it.
            convertView=inflater.inflate(R.layout.listitem_group_dynamic_comment,parent,false);
            viewHolder=CommentViewHolder.fromView((LinearLayout)convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(CommentViewHolder) convertView.getTag();
        }
        // Guards the empty list: the inflated row is returned unfilled.
        if(comments.size()==0){
            return convertView;
        }
        final GroupDynamicCommentEntity entity=(GroupDynamicCommentEntity)getItem(position);
        viewHolder.nameText.setText(entity.UserName);
        // CommentTime is parsed to a date first, then formatted relative to now.
        viewHolder.timeText.setText(DateUtils.formatFriendly(DateUtils.parse(entity.CommentTime), ""));
        viewHolder.replyNameText.setText(entity.ReplyUserName);
        com.bumptech.glide.Glide.with(context).load(entity.UserFace).placeholder(R.drawable.ic_user_man_head).into(viewHolder.avatar);
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // entity is final, so the tap opens the user of the comment bound to this row at
                // bind time.
                IntentNavigator.startUserInfo(context,entity.GroupUserId);
            }
        });
        // ReplyUserName must be non-null here, since length() is called outside the try blocks.
        if(entity.ReplyUserName.length()>0){
            try{
                // The reply label is three characters, so the spans below use fixed offsets.
                // Example: reply name "Li" gives the label at 0-3, the name at 3-5, and the
                // comment text from 5 on. This assumes buildSpannable keeps the characters at the
                // same positions.
                SpannableString spannableString = EmojiUtils.buildSpannable(context,
                        "回复:"+ entity.ReplyUserName +entity.CommentDetail,0.6f,0);
                ForegroundColorSpan colorSpan1=new ForegroundColorSpan(context.getResources().getColor(R.color.dong_circle_detail_name));
                ForegroundColorSpan colorSpan2=new ForegroundColorSpan(context.getResources().getColor(R.color.dong_circle_detail_reply));
                // With EXCLUSIVE_INCLUSIVE, text inserted at the end of a span joins the span, and
                // text inserted at its start does not.
                spannableString.setSpan(colorSpan1,0,3, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(colorSpan2,3,entity.ReplyUserName.length()+3,SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.contentText.setText(spannableString);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            try{
                SpannableString spannableString=EmojiUtils.buildSpannable(context,entity.CommentDetail,0.6f,0);
                viewHolder.contentText.setText(spannableString);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // root is the same view as convertView, because the holder was built from it.
        return viewHolder.root;
    }

    /**
     * Keeps the caller's list reference; a null list makes getCount report zero.
     */
    public void setComments(ArrayList<GroupDynamicCommentEntity> comments){
        this.comments=comments;
        notifyDataSetChanged();
    }
    /**
     * Built once per inflated row by fromView. The final fields fix each row to the views found
     * then.
     */
    private static class CommentViewHolder{
        public final LinearLayout root;
        public final ImageView avatar;
        public final FontTextView nameText;
        public final FontTextView timeText;
        public final FontTextView replyNameText;
        public final FontTextView contentText;
        public final ImageView vipIcon;
        public final JobsTextView jobsText;

        public CommentViewHolder(LinearLayout root, ImageView avatar, FontTextView nameText,
                                 FontTextView timeText, FontTextView replyNameText,
                                 FontTextView contentText, ImageView vipIcon, JobsTextView jobsText){
            this.root=root;
            this.avatar=avatar;
            this.nameText=nameText;
            this.timeText=timeText;
            this.replyNameText=replyNameText;
            this.contentText=contentText;
            this.vipIcon=vipIcon;
            this.jobsText=jobsText;
        }
        /**
         * The caller casts the inflated row to LinearLayout, so the item layout's root must be a
         * LinearLayout.
         */
        public static CommentViewHolder fromView(LinearLayout root){
            ImageView avatar=(ImageView)root.findViewById(R.id.imgv_head);
            FontTextView nameText= (FontTextView) root.findViewById(R.id.tv_name);
            FontTextView timeText=(FontTextView)root.findViewById(R.id.tv_time);
            FontTextView replyNameText=(FontTextView)root.findViewById(R.id.tv_reply_name);
            FontTextView contentText=(FontTextView)root.findViewById(R.id.tv_content);
            ImageView vipIcon=(ImageView)root.findViewById(R.id.imgv_v);
            JobsTextView jobsText=(JobsTextView)root.findViewById(R.id.jbtv_jobs);
            return new CommentViewHolder(root,avatar,nameText,timeText,replyNameText,contentText,vipIcon,jobsText);
        }
    }
}
