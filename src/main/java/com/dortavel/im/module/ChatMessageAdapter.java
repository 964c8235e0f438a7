/*
 * Renders a chat message list in a RecyclerView with three row layouts: plain text, image, and a
 * ranking card. getItemViewType maps each message's MsgType to a view type, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then dispatches on the holder's class to that
 * holder's bind. Every bind parses SendDate as an epoch-millisecond string, falls back to the
 * current time when parsing fails, and wires a click handler that opens the message's Link in a
 * browser. The message list is shared by reference and replaced wholesale through setMessages.
 */
package com.dortavel.im.module;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ChatMsgExtendDict;
import com.dortavel.entity.Chat_Message;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;
import java.util.Date;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are compile-time constants, because they are final and initialised with literals, so
     * they can serve as case labels in onCreateViewHolder; getItemViewType must return only these
     * three values.
     */
    private final int viewTypeText = 1;
    private final int viewTypeImage = 2;
    private final int viewTypeAnju = 3;
    /**
     * Holds the caller's list by reference rather than a copy, so later changes to that list show
     * only after a notify call.
     */
    private ArrayList<Chat_Message> messages = new ArrayList<>();

    public ChatMessageAdapter() {
        messages = new ArrayList<>();
    }

    /**
     * Accepts null, which getItemCount treats as an empty list; notifyDataSetChanged forces every
     * visible row to rebind because the adapter cannot tell what changed.
     */
    public void setMessages(ArrayList<Chat_Message> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type chosen by getItemViewType decides the layout and holder class; an unknown
        // type falls through to null, but getItemViewType never produces one.
        switch (viewType){
            case viewTypeImage: {
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_dong_msg_image, parent, false);
                return new ImageMessageViewHolder(rowView);
            }
            case  viewTypeText:{
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_chat_left_message, parent, false);
                return new TextMessageViewHolder(rowView);
            }
            case  viewTypeAnju:{
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_dong_msg_anju, parent, false);
                return new AnjuViewHolder(rowView);
            }

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Chat_Message message = messages.get(position);
        // Dispatch is by holder class, not by MsgType, so a recycled holder always binds with the
        // layout it was inflated for.
        if(holder instanceof TextMessageViewHolder) {
            TextMessageViewHolder messageViewHolder = (TextMessageViewHolder) holder;
            messageViewHolder.bind(message);
        } else  if(holder instanceof ImageMessageViewHolder)  {
            ImageMessageViewHolder messageViewHolder = (ImageMessageViewHolder) holder;
            messageViewHolder.bind(message);
        } else  if(holder instanceof AnjuViewHolder)  {
            AnjuViewHolder messageViewHolder = (AnjuViewHolder) holder;
            messageViewHolder.bind(message);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any MsgType other than 1 or 2 becomes the ranking card; for example, 0 or 7 both map to
        // viewTypeAnju. The empty-list guard only matters if the method is called with no items,
        // and it then defaults to text.
        if(messages != null && !messages.isEmpty()){
            if(messages.get(position).MsgType == 1){
                return  viewTypeText;
            }
            else if(messages.get(position).MsgType == 2){
                return  viewTypeImage;
            }
            else {
                return viewTypeAnju;
            }
        }
        return viewTypeText;
    }
    /**
     * Image-message row; several looked-up views are stored but never written in bind.
     */
    static class ImageMessageViewHolder extends RecyclerView.ViewHolder {
        FontTextView timeView;
        FilletImageView imageView;
        FontTextView moreView;
        FontTextView titleView;
        RelativeLayout moreLayout;
        LinearLayout messageLayout;
        ImageView rightMoreImage;

            private ImageMessageViewHolder(View view) {
            super(view);
            timeView = (FontTextView) view.findViewById(R.id.tv_chat_sendtime);
            imageView = (FilletImageView) view.findViewById(R.id.imgv_image);
            moreView = (FontTextView) view.findViewById(R.id.tv_more);
            titleView = (FontTextView) view.findViewById(R.id.tv_title);
            moreLayout = (RelativeLayout) view.findViewById(R.id.rlyt_more);
            messageLayout = (LinearLayout) view.findViewById(R.id.llyt_message);
            rightMoreImage = (ImageView) view.findViewById(R.id.imgv_right_more);
        }

        /**
         * Rebinding resets every view it touches, the time text, image, title visibility and click
         * listener, so nothing from a previously bound message survives recycling.
         */
        public void bind(final Chat_Message message) {
            long dateTime;
            try {
                // A null or non-numeric SendDate throws NumberFormatException; for example, "abc"
                // is caught and the row shows the current time instead.
                dateTime = Long.parseLong(message.SendDate);
            } catch (Exception e) {
                e.printStackTrace();
                dateTime = new Date().getTime();
            }

            timeView.setBackgroundResource(R.drawable.bg_chat_time);
            timeView.setText(DateUtils.formatTime(dateTime));

                // The default drawable is shown while the image loads and also if the load fails.
                Glide.with(imageView.getContext())
                    .load(message.ImgUrl)
                    .error(R.drawable.bg_dong_msg_default_img)
                    .placeholder(R.drawable.bg_dong_msg_default_img)
                    .into(imageView);

            // An empty title collapses the title view with GONE, so the image moves up instead of
            // leaving a blank line.
            if(!StringUtils.isEmpty(message.Title)){
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(message.Title);
            } else{
                titleView.setVisibility(View.GONE);
            }
            // A new listener replaces the old one on each bind, so the click always uses this
            // message's Link; an empty link makes the click do nothing.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!StringUtils.isEmpty(message.Link)){
                        IntentNavigator.startBrowser(v.getContext(),message.Link);
                    }
                }
            });
        }
    }

    static class TextMessageViewHolder extends RecyclerView.ViewHolder {
        FontTextView timeView;
        FontTextView titleView;
        FontTextView contentView;
        RelativeLayout moreLayout;
        LinearLayout messageLayout;

        private TextMessageViewHolder(View view) {
            super(view);
            timeView = (FontTextView) view.findViewById(R.id.tv_chat_sendtime);
            titleView = (FontTextView) view.findViewById(R.id.tv_message_title);
            contentView = (FontTextView) view.findViewById(R.id.tv_message_content);
            moreLayout = (RelativeLayout) view.findViewById(R.id.rlyt_more);
            messageLayout = (LinearLayout) view.findViewById(R.id.llyt_message);
        }

        public void bind(final Chat_Message message) {
            long dateTime;
            try {
                dateTime = Long.parseLong(message.SendDate);
            } catch (Exception e) {
                e.printStackTrace();
                dateTime = new Date().getTime();
            }

            timeView.setBackgroundResource(R.drawable.bg_chat_time);
            timeView.setText(DateUtils.formatTime(dateTime));

            // A title sent with a literal backslash-n pair, such as "A\\nB", is split onto two
            // lines. An empty title is set to "" and still takes up space, unlike the image row,
            // which hides it.
            if(!StringUtils.isEmpty(message.Title)){
                titleView.setText(message.Title.replace("\\n","\n"));
            } else{
                titleView.setText("");
            }
            // Content is hidden entirely when empty, so a title-only message renders as a single
            // block.
            if(!StringUtils.isEmpty(message.MsgContent)){
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(message.MsgContent);
            } else{
                contentView.setVisibility(View.GONE);
            }
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!StringUtils.isEmpty(message.Link)){
                        IntentNavigator.startBrowser(v.getContext(),message.Link);
                    }
                }
            });
        }
    }

    /**
     * Ranking card showing two ranks and their previous values, each with an up, down or level
     * indicator.
     */
    static class AnjuViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView moreView;
        public TextView noView;
        public TextView hujiView;
        public TextView lastNoView;
        public TextView lunhouNoView;
        public TextView lastLevelView;
        public TextView hujiInfoView;
        public ImageView hujiImage;
        public TextView lunhouInfoView;
        public ImageView lunhouImage;
        public LinearLayout linkLayout;

        public AnjuViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);
            noView = (TextView) itemView.findViewById(R.id.tv_no);
            hujiView = (TextView) itemView.findViewById(R.id.tv_huji);
            lastNoView = (TextView) itemView.findViewById(R.id.tv_last_no);
            lunhouNoView = (TextView) itemView.findViewById(R.id.tv_lunhou_no);
            lastLevelView = (TextView) itemView.findViewById(R.id.tv_lase_level);
            hujiInfoView = (TextView) itemView.findViewById(R.id.tv_huji_info);
            hujiImage = (ImageView) itemView.findViewById(R.id.iv_huji);
            lunhouInfoView = (TextView) itemView.findViewById(R.id.tv_lunhou_info);
            lunhouImage = (ImageView) itemView.findViewById(R.id.iv_lunhou);
            linkLayout = (LinearLayout) itemView.findViewById(R.id.llyt_link);
        }

        public void bind(final Chat_Message message) {
            long dateTime;
            try {
                dateTime = Long.parseLong(message.SendDate);
            } catch (Exception e) {
                e.printStackTrace();
                dateTime = new Date().getTime();
            }
            timeView.setText(DateUtils.formatTime(dateTime));
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler does not check for an empty link; the next line hides the link
                    // area so the handler cannot be reached without one.
                    IntentNavigator.startBrowser(v.getContext(),message.Link);
                }
            });
            linkLayout.setVisibility(TextUtils.isEmpty(message.Link)? View.GONE : View.VISIBLE);

            // Every number below comes from ExtendDict, so this layout depends on that object
            // being filled for these messages.
            ChatMsgExtendDict extendDict = message.ExtendDict;
            noView.setText(String.valueOf(extendDict.BGNo));
            hujiView.setText(String.valueOf(extendDict.AreaRank));
            lastNoView.setText(String.valueOf(extendDict.LastAreaRank));
            lunhouNoView.setText(String.valueOf(extendDict.Rank));
            lastLevelView.setText(String.valueOf(extendDict.LastRank));

            // A positive change means the rank number grew, i.e. the position dropped
            int areaChange = extendDict.AreaRank - extendDict.LastAreaRank;
            // The drawable resource id is boxed so Glide loads it as a resource. For example,
            // AreaRank 5 and LastAreaRank 8 give -3, which selects the up icon.
            Glide.with(hujiImage.getContext()).load(Integer.valueOf(areaChange > 0 ?  R.drawable.ic_anju_down
                    : (areaChange < 0 ?  R.drawable.ic_anju_up :  R.drawable.ic_anju_chiping))).into(hujiImage);

            // Continuing that example, -3 shows "上升3位" (up three places), a rise in color_1; an
            // equal pair shows "持平" (level) in color_2.
            hujiInfoView.setText(areaChange > 0 ? "下降" + Math.abs(areaChange) + "位": (areaChange < 0 ? "上升" + Math.abs(areaChange) + "位" : "持平"));
            // The colour ids come from a different module's R class than the drawables do.
            hujiInfoView.setTextColor(hujiInfoView.getContext().getResources().getColor(areaChange > 0 ? com.dortavel.nimim.R.color.color_9
                    : (areaChange < 0 ? com.dortavel.nimim.R.color.color_1 : com.dortavel.nimim.R.color.color_2)));

            // Applies the same computation as the area rank to Rank and LastRank; for example, 12
            // then 10 gives +2, a down icon and "下降2位" in color_9.
            int rankChange = extendDict.Rank - extendDict.LastRank;
            Glide.with(lunhouImage.getContext()).load(Integer.valueOf(rankChange > 0 ?  R.drawable.ic_anju_down
                    : (rankChange < 0 ?  R.drawable.ic_anju_up :  R.drawable.ic_anju_chiping))).into(lunhouImage);

            lunhouInfoView.setText(rankChange > 0 ? "下降" + Math.abs(rankChange) + "位": (rankChange < 0 ? "上升" + Math.abs(rankChange) + "位" : "持平"));
            lunhouInfoView.setTextColor(lunhouInfoView.getContext().getResources().getColor(rankChange > 0 ? com.dortavel.nimim.R.color.color_9
                    : (rankChange < 0 ? com.dortavel.nimim.R.color.color_1 : com.dortavel.nimim.R.color.color_2)));

        }
    }
}
