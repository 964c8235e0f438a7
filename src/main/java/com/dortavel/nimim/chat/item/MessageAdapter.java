/*
 * Feeds the chat list: each row's view type is the index of its row class in the list
 * AttachmentRegistry gave at construction. A new row view creates one BaseMessageItem of that
 * class, keeps it as the view's tag and in items, and a recycled view reuses its tag's item and
 * binds it to the new message. Per-message transfer progress is also kept here, and release frees
 * every row item created.
 */
package com.dortavel.nimim.chat.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dortavel.nimim.chat.input.MessageController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat list's adapter: one BaseMessageItem per row, of the class AttachmentRegistry gives the
 * message. The time is shown above a message sent more than five minutes after the one before.
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * Five minutes in milliseconds (300000), compared with the gap between message times.
     */
    private static final long TIME_GAP = 5 * 60 * 1000;

    private final MessageController controller;
    private final List<IMMessage> messages;
    private final List<Class<? extends BaseMessageItem>> types;
    private final List<BaseMessageItem> items = new ArrayList<>();
    /**
     * Keyed by message uuid; a message with no entry reads as 0.
     */
    private final Map<String, Float> progress = new HashMap<>();

    public MessageAdapter(MessageController controller, List<IMMessage> messages) {
        this.controller = controller;
        this.messages = messages;
        // Taken once, so a row class registered after this adapter is built gets no view type of
        // its own.
        types = AttachmentRegistry.getItemClasses();
    }

    public MessageController getController() {
        return controller;
    }

    /** Share of the attachment transferred, 0 to 1. */
    public float getProgress(IMMessage message) {
        Float value = progress.get(message.getUuid());
        return value == null ? 0 : value;
    }

    public void setProgress(IMMessage message, float value) {
        progress.put(message.getUuid(), value);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public IMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return types.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A class not in types, such as one registered later, maps to the unknown row's index
        // instead of -1.
        int type = types.indexOf(AttachmentRegistry.getItemClass(messages.get(position)));
        return type < 0 ? types.indexOf(UnknownMessageItem.class) : type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseMessageItem item;
        if (convertView == null) {
            try {
                // Each row class needs a public no-argument constructor; a failure here is
                // rethrown naming the class.
                item = types.get(getItemViewType(position)).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("chat row " + types.get(getItemViewType(position)), e);
            }
            convertView = item.createView(this, parent);
            convertView.setTag(item);
            items.add(item);
        } else {
            item = (BaseMessageItem) convertView.getTag();
        }
        IMMessage message = messages.get(position);
        // Example: messages at 10:00 and 10:06 differ by 360000 ms, more than 300000, so the
        // second shows its time; the first row always shows it.
        boolean showTime = position == 0 || message.getTime() - messages.get(position - 1).getTime() > TIME_GAP;
        item.bind(message, showTime);
        return convertView;
    }

    /**
     * Meant for when the list goes away: every item created gets releaseResources, then the list
     * is emptied.
     */
    public void release() {
        for (BaseMessageItem item : items) {
            item.releaseResources();
        }
        items.clear();
    }
}
