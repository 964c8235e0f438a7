/*
 * Shows group notification IM messages in a list, choosing a row type from the attachment's class.
 * GroupActionNoticeAttachment gives type 0, GroupDynamicAttachment2 gives type 1, and anything
 * else gives type 2, a blank View. Types 0 and 1 inflate their own layouts and keep a holder as
 * the row tag. The shared actionHolder and dynamicHolder fields point at the row being bound.
 * Reason and content text are parsed for emoji, and an empty content hides the content block.
 */
package com.dortavel.module.group;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.GroupActionNoticeAttachment;
import com.dortavel.im.attachment.GroupDynamicAttachment2;
import com.dortavel.nimim.common.util.EmojiSpanParser;
import com.dortavel.nimim.common.util.TimeUtils;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

public class NotifyMessageAdapter extends BaseAdapter {
    /**
     * Must be non-null, since getCount calls size() on it with no check.
     */
    private ArrayList<IMMessage> messages;
    private Context context;
    private LayoutInflater inflater;

    private ActionNoticeViewHolder actionHolder;
    private DynamicNoticeViewHolder dynamicHolder;

    public NotifyMessageAdapter(Context context, ArrayList<IMMessage> messages) {
        super();
        this.messages = messages;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must cover every value getItemViewType returns (0 to 2), because ListView requires view
     * types in 0..count-1.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A null attachment fails both instanceof checks and gives type 2.
        IMMessage message=(IMMessage)getItem(position);
        if (message.getAttachment() instanceof GroupActionNoticeAttachment)
            return 0;
        else if(message.getAttachment() instanceof GroupDynamicAttachment2)
            return 1;

        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type=getItemViewType(position);
        if (convertView==null){
            switch (type){
                case 0:{
                    actionHolder=new ActionNoticeViewHolder();
                    // Inflating with a null parent means the item root's layout_ attributes are
                    // not applied.
                    convertView=inflater.inflate(R.layout.listitem_action_notice,null);
                    actionHolder.avatar=(FilletImageView)convertView.findViewById(com.dortavel.nimim.R.id.imgv_header);
                    actionHolder.timeText=(FontTextView)convertView.findViewById(R.id.tv_time);
                    actionHolder.contentLayout=(LinearLayout)convertView.findViewById(R.id.llyt_content);
                    actionHolder.contentText=(FontTextView)convertView.findViewById(R.id.tv_content);
                    actionHolder.reasonText=(FontTextView)convertView.findViewById(R.id.tv_reason);
                    actionHolder.nameText=(FontTextView)convertView.findViewById(R.id.tv_name);
                    convertView.setTag(actionHolder);
                }
                break;
                case 1:{
                    dynamicHolder=new DynamicNoticeViewHolder();
                    convertView=inflater.inflate(R.layout.listitem_dynamic_notice,null);
                    dynamicHolder.avatar=(FilletImageView)convertView.findViewById(com.dortavel.nimim.R.id.imgv_header);
                    dynamicHolder.timeText=(FontTextView)convertView.findViewById(R.id.tv_time);
                    dynamicHolder.contentLayout=(LinearLayout)convertView.findViewById(R.id.llyt_content);
                    dynamicHolder.contentText=(FontTextView)convertView.findViewById(R.id.tv_content);
                    dynamicHolder.reasonText=(FontTextView)convertView.findViewById(R.id.tv_reason);
                    dynamicHolder.nameText=(FontTextView)convertView.findViewById(R.id.tv_name);
                    dynamicHolder.avatar=(FilletImageView)convertView.findViewById(com.dortavel.nimim.R.id.imgv_header);
                    dynamicHolder.zanIcon=(ImageView)convertView.findViewById(R.id.imgv_zan);
                    convertView.setTag(dynamicHolder);
                }
                break;
                // Type 2 rows are an empty View with no tag, which is why the recycled branch
                // below has no case for them.
                default:{
                    convertView=new View(context);
                }
            }
        }else{
            // ListView only hands back a convert view of the same type, so the tag matches the
            // holder class for that type.
            switch (type){
                case 0:{
                    actionHolder=(ActionNoticeViewHolder) convertView.getTag();
                }
                break;
                case 1:{
                    dynamicHolder=(DynamicNoticeViewHolder)convertView.getTag();
                }
                break;
            }
        }
        IMMessage message=(IMMessage)getItem(position);
        switch (type){
            case 0:{
                // The cast holds because type 0 was chosen by an instanceof check on this
                // attachment.
                GroupActionNoticeAttachment attachment=(GroupActionNoticeAttachment)message.getAttachment();
                SpannableString reasonSpan= EmojiSpanParser.parse(context,attachment.getReason());
                SpannableString contentSpan=EmojiSpanParser.parse(context,attachment.getContent());
                actionHolder.nameText.setText(attachment.getUserName());
                actionHolder.reasonText.setText(reasonSpan);
                // TextUtils.isEmpty is true for null or zero length; for example, empty content
                // parses to an empty span and the content block is hidden.
                if (TextUtils.isEmpty(contentSpan)){
                    actionHolder.contentLayout.setVisibility(View.GONE);
                }else{
                    actionHolder.contentLayout.setVisibility(View.VISIBLE);
                    actionHolder.contentText.setText(contentSpan);
                }
                actionHolder.timeText.setText(TimeUtils.formatTime(message.getTime(),false));
                com.bumptech.glide.Glide.with(context).load(attachment.getImageUrl()).placeholder(R.drawable.ic_user_man_head).into(actionHolder.avatar);
            }
            break;
            case 1:{
                GroupDynamicAttachment2 attachment=(GroupDynamicAttachment2)message.getAttachment();
                SpannableString reasonSpan= EmojiSpanParser.parse(context,attachment.getReason());
                SpannableString contentSpan=EmojiSpanParser.parse(context,attachment.getContent());
                dynamicHolder.timeText.setText(TimeUtils.formatTime(message.getTime(),false));
                dynamicHolder.nameText.setText(attachment.getUserName());
                // The like icon is hidden first and shown again only in the else branch, so a
                // recycled row does not keep it from an earlier message.
                dynamicHolder.zanIcon.setVisibility(View.GONE);
                // ActionType 0 shows the content text. Any other value hides the content and shows
                // the like icon instead.
                if (attachment.getActionType()==0){
                    if (TextUtils.isEmpty(contentSpan)){
                        dynamicHolder.contentLayout.setVisibility(View.GONE);
                    }else{
                        dynamicHolder.contentLayout.setVisibility(View.VISIBLE);
                        dynamicHolder.contentText.setText(contentSpan);
                    }
                }else{
                    dynamicHolder.contentLayout.setVisibility(View.GONE);
                    dynamicHolder.zanIcon.setVisibility(View.VISIBLE);
                }
                dynamicHolder.reasonText.setText(reasonSpan);
                // This avatar uses a different placeholder from the action-notice row.
                com.bumptech.glide.Glide.with(context).load(attachment.getImageUrl()).placeholder(R.drawable.bg_default_img).into(dynamicHolder.avatar);
            }
            break;
        }


        return convertView;
    }
    /**
     * Plain field holders filled once in getView when a row of their type is inflated.
     */
    private static class ActionNoticeViewHolder{
        public  FilletImageView avatar;
        public FontTextView timeText;
        public LinearLayout contentLayout;
        public FontTextView contentText;
        public FontTextView reasonText;
        public FontTextView nameText;
    }
    private static class DynamicNoticeViewHolder{
        public FilletImageView avatar;
        public FontTextView timeText;
        public LinearLayout contentLayout;
        public FontTextView contentText;
        public FontTextView reasonText;
        public ImageView zanIcon;
        public FontTextView nameText;
    }
}
