/*
 * Binds chat messages from a LinkedList to two row layouts, and getItemViewType keeps each
 * recycled row on its own side. Every bind first resets all optional parts of the bubble.
 * bindContent then parses the content as JSON for the message type and shows the matching parts;
 * any failure there falls back to showing the raw content as text. Clicks are not handled here but
 * passed to the activity's refresh with a code and the row position. startPlaying, stopPlaying and
 * voicePosition together decide which voice icon is dimmed.
 */
package com.dortavel.module;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dortavel.model.ChatMessage;
import com.dortavel.base.BaseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.Chat_BookingHouse;
import com.dortavel.entity.Chat_Demand;
import com.dortavel.entity.Chat_Img;
import com.dortavel.entity.Chat_Text;
import com.dortavel.entity.Chat_Message;
import com.dortavel.entity.Chat_OpenHouse;
import com.dortavel.entity.Chat_Voice;

import java.net.URLDecoder;
import java.util.LinkedList;

/**
 * 旧版聊天（ChatActivity、ChatActivity2）的消息列表。自己发的（direction 1）在右边，对方的在左边。
 * 按内容类型显示：0 文字，1 图片，2 语音，3/11 房源，8 需求，9 系统消息，13 系统提示，14 预约看房。
 * 点击交给窗口的 refresh(编号, 位置)：999 点消息，996 长按，998 对方头像，988 自己头像，997 重发，
 * 995 需求语音，994 系统消息查看更多，993 房源详情，992 投诉，991 预约看房，989 预约的房源详情。
 */
public class ChatAdapter extends BaseAdapter {
    /**
     * These are the view type ids, and getViewTypeCount must stay 2 to match them. Otherwise a
     * recycled row could come back with the other side's layout and holder.
     */
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;

    private BaseActivity activity;
    private LinkedList<ChatMessage> data;
    /**
     * One Gson instance is reused for every bind.
     */
    private Gson gson = new Gson();
    /** 最后点的语音消息，正在播放时它显示播放中 */
    private int voicePosition = -1;
    /**
     * Changed only through startPlaying and stopPlaying, each of which redraws all rows so the
     * dimmed icon follows.
     */
    private boolean playing = false;

    public ChatAdapter(BaseActivity activity, LinkedList<ChatMessage> data) {
        this.activity = activity;
        this.data = data == null ? new LinkedList<ChatMessage>() : data;
    }

    /**
     * Swaps the list without notifyDataSetChanged, so the caller must refresh. Null becomes an
     * empty list.
     */
    public void setData(LinkedList<ChatMessage> data) {
        this.data = data == null ? new LinkedList<ChatMessage>() : data;
    }

    public void startPlaying() {
        playing = true;
        notifyDataSetChanged();
    }

    public void stopPlaying() {
        playing = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any direction other than 1 is treated as the other party's message.
        return data.get(position).getDirection() == 1 ? TYPE_RIGHT : TYPE_LEFT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The side is taken from the view type, so any convertView passed in was inflated for the
        // same side.
        final boolean mine = getItemViewType(position) == TYPE_RIGHT;
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(mine ? R.layout.listitem_chat_right : R.layout.listitem_chat_left, parent, false);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.head = (ImageView) convertView.findViewById(R.id.imgv_head);
            holder.bubble = convertView.findViewById(R.id.llyt_bubble);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.pic = (ImageView) convertView.findViewById(R.id.imgv_pic);
            holder.voice = convertView.findViewById(R.id.llyt_voice);
            holder.voiceIcon = (ImageView) convertView.findViewById(R.id.imgv_voice);
            holder.voiceLength = (TextView) convertView.findViewById(R.id.tv_voice_length);
            holder.unread = convertView.findViewById(R.id.v_unread);
            holder.actions = convertView.findViewById(R.id.llyt_card_actions);
            holder.details = convertView.findViewById(R.id.tv_details);
            holder.booking = convertView.findViewById(R.id.tv_booking);
            holder.complaint = convertView.findViewById(R.id.tv_complaint);
            holder.sending = (ProgressBar) convertView.findViewById(R.id.pb_sending);
            holder.failed = convertView.findViewById(R.id.imgv_failed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChatMessage message = data.get(position);

        // 和上一条同一时间（到分钟）的不再显示时间
        String time = message.getTime() == null ? "" : message.getTime();
        // The first message has no predecessor, so it always shows its time unless that time is
        // empty.
        String lastTime = position > 0 ? data.get(position - 1).getTime() : null;
        // Only the first 16 characters are compared. If either time is shorter, the two never
        // count as the same minute and the time stays visible.
        boolean sameMinute = lastTime != null && time.length() >= 16 && lastTime.length() >= 16
                && time.substring(0, 16).equals(lastTime.substring(0, 16));
        holder.time.setVisibility(time.length() == 0 || sameMinute ? View.GONE : View.VISIBLE);
        // Longer times are cut to 16 characters for display, and shorter ones are shown whole.
        holder.time.setText(time.length() >= 16 ? time.substring(0, 16) : time);

        // The user's own head comes from the activity's logged-in user, falling back to an empty
        // URL when the activity has no user.
        String head = mine ? (activity.user == null ? "" : activity.user.getUserPhoto()) : message.getYourHead();
        Glide.with(activity).load(head).placeholder(R.drawable.ic_user_man_head).into(holder.head);
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.refresh(mine ? 988 : 998, position);
            }
        });

        // Rows are recycled across message types, so every optional part is hidden and its
        // listeners cleared before binding. Without this, a text message in a row last used for an
        // image would still show the picture.
        holder.content.setVisibility(View.GONE);
        holder.pic.setVisibility(View.GONE);
        holder.voice.setVisibility(View.GONE);
        holder.unread.setVisibility(View.GONE);
        holder.actions.setVisibility(View.GONE);
        holder.booking.setVisibility(View.GONE);
        holder.complaint.setVisibility(View.GONE);
        holder.details.setOnClickListener(null);
        holder.voice.setOnClickListener(null);
        // setOnClickListener makes a view clickable again, so this holds only for types that
        // attach no voice listener.
        holder.voice.setClickable(false);
        try {
            // Exceptions caught here include Gson syntax errors for content that is not JSON, and
            // null dereferences when the content parses to null.
            bindContent(holder, message, position, mine);
        } catch (Exception e) {
            // 内容不是该类型的格式时按文字显示
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(message.getContent());
        }

        holder.bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice row is recorded before the activity is told, so a later startPlaying
                // dims the right icon.
                if (message.getType() == 2) {
                    voicePosition = position;
                }
                activity.refresh(999, position);
            }
        });
        holder.bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.refresh(996, position);
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });

        // 发送状态：4 发送中，3 失败（点击重发），其余为已发出
        holder.sending.setVisibility(mine && message.getState() == 4 ? View.VISIBLE : View.GONE);
        holder.failed.setVisibility(mine && message.getState() == 3 ? View.VISIBLE : View.GONE);
        // The listener is set on every row but can only be reached when the failed marker is
        // visible.
        holder.failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.refresh(997, position);
            }
        });
        return convertView;
    }

    /**
     * Each case starts by parsing with Gson, so content that is not valid JSON throws before any
     * view is touched and getView's fallback starts from the reset state.
     */
    private void bindContent(ViewHolder holder, ChatMessage message, final int position, boolean mine) throws Exception {
        switch (message.getType()) {
            case 0: {
                // 收到的文字是 {"text": ...}；自己发的是原文，按文字显示
                Chat_Text text = gson.fromJson(message.getContent(), Chat_Text.class);
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(text.text);
                break;
            }
            case 1: {
                Chat_Img img = gson.fromJson(message.getContent(), Chat_Img.class);
                // An empty or missing original falls back to the thumbnail, so original null and
                // thumbnail T loads T. The chosen URL is URL-decoded as UTF-8, and null becomes an
                // empty string.
                String url = img.original == null || img.original.length() == 0 ? img.thumbnail : img.original;
                url = url == null ? "" : URLDecoder.decode(url, "utf-8");
                holder.pic.setVisibility(View.VISIBLE);
                Glide.with(activity).load(url).into(holder.pic);
                break;
            }
            case 2: {
                Chat_Voice voice = gson.fromJson(message.getContent(), Chat_Voice.class);
                holder.voice.setVisibility(View.VISIBLE);
                // The length is followed by two apostrophes, so 7 becomes 7''.
                holder.voiceLength.setText(voice.length + "''");
                // The icon is at half opacity only while playing, and only on the row recorded as
                // voicePosition.
                holder.voiceIcon.setAlpha(playing && position == voicePosition ? 0.5f : 1f);
                // 收到的语音没听过时显示红点
                holder.unread.setVisibility(!mine && message.getReadState() == 0 ? View.VISIBLE : View.GONE);
                break;
            }
            case 3:
            case 11: {
                Chat_OpenHouse house = gson.fromJson(message.getContent(), Chat_OpenHouse.class);
                holder.content.setVisibility(View.VISIBLE);
                // Project name, house info and price go on three lines of the same text view.
                holder.content.setText(house.projectName + "\n" + house.houseInfo + "\n" + house.price);
                holder.actions.setVisibility(View.VISIBLE);
                holder.details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.refresh(993, position);
                    }
                });
                // Booking and complaint are offered only on cards the other party sent.
                if (!mine) {
                    holder.booking.setVisibility(View.VISIBLE);
                    holder.complaint.setVisibility(View.VISIBLE);
                    holder.booking.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.refresh(991, position);
                        }
                    });
                    holder.complaint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.refresh(992, position);
                        }
                    });
                }
                break;
            }
            case 8: {
                Chat_Demand demand = gson.fromJson(message.getContent(), Chat_Demand.class);
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText("[需求]");
                // The voice strip appears only when the demand carries a non-empty voice value.
                // Its length text is cleared so a recycled row shows no stale length.
                if (demand.voice != null && demand.voice.length() > 0) {
                    holder.voice.setVisibility(View.VISIBLE);
                    holder.voiceLength.setText("");
                    holder.voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.refresh(995, position);
                        }
                    });
                }
                break;
            }
            case 9: {
                Chat_Message system = gson.fromJson(message.getContent(), Chat_Message.class);
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(system.Title + "\n" + system.MsgContent);
                // The image and the details action each appear only when their field is non-empty.
                if (system.ImgUrl != null && system.ImgUrl.length() > 0) {
                    holder.pic.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(system.ImgUrl).into(holder.pic);
                }
                if (system.Link != null && system.Link.length() > 0) {
                    holder.actions.setVisibility(View.VISIBLE);
                    holder.details.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.refresh(994, position);
                        }
                    });
                }
                break;
            }
            case 14: {
                Chat_BookingHouse booking = gson.fromJson(message.getContent(), Chat_BookingHouse.class);
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText("[预约看房] " + booking.projectName + "\n" + booking.bookingDate + " " + booking.bookingPlace);
                holder.actions.setVisibility(View.VISIBLE);
                holder.details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.refresh(989, position);
                    }
                });
                break;
            }
            // Any other type shows the raw content string.
            default:
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(message.getContent());
                break;
        }
    }

    static class ViewHolder {
        TextView time;
        ImageView head;
        View bubble;
        TextView content;
        ImageView pic;
        View voice;
        ImageView voiceIcon;
        TextView voiceLength;
        View unread;
        View actions;
        View details;
        View booking;
        View complaint;
        ProgressBar sending;
        View failed;
    }
}
