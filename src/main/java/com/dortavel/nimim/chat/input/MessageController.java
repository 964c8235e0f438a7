/*
 * Keeps the message list of one chat session in step with the NIM SDK. It loads the newest page of
 * history on creation and prepends older pages when the list comes to rest at its top. It also
 * appends received and locally sent messages, and replaces a row when the SDK reports a status
 * change for it. All rows sit in one list shared with the adapter, oldest first and keyed by uuid;
 * history pages and received messages first pass the screen's onMessagesReceived. Taps and long
 * presses go to the screen through chatContext.panel, and destroy must be called to unregister the
 * status observer.
 */
package com.dortavel.nimim.chat.input;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.dortavel.nimim.R;
import com.dortavel.nimim.chat.item.AudioMessageItem;
import com.dortavel.nimim.chat.item.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of one chat: loads the session's history (20 at a time, older ones when the
 * list is pulled to its top), adds new and sent messages, follows their send status and passes the
 * row's taps to the hosting screen (ChatContext.panel).
 */
public class MessageController {
    /**
     * Page size for the first history query and for each older page; a page shorter than this
     * marks history as exhausted.
     */
    private static final int LOAD_COUNT = 20;

    public interface ResendListener {
        void onResend(IMMessage message);
    }

    private final ChatContext chatContext;
    private final ListView listView;
    /**
     * Shared with the adapter by reference, so each change here is followed by
     * notifyDataSetChanged. Rows are ordered oldest first, and the first row is the anchor for
     * older pages.
     */
    private final List<IMMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter;
    private ResendListener resendListener;
    /**
     * Set while a history query is outstanding, so another scroll to the top cannot start an
     * overlapping query.
     */
    private boolean loading = false;
    /**
     * Once true, loadOlder stops querying; only loadLatest or loadOlder set it, from the size of a
     * returned page.
     */
    private boolean noMoreOld = false;

    /**
     * Registered in the constructor and unregistered in destroy. Events for other sessions are
     * ignored. For this session, the row with the same uuid is replaced by the event's message so
     * the adapter draws its new status; an event for a message not listed changes nothing.
     */
    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (isMine(message)) {
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).getUuid().equals(message.getUuid())) {
                        messages.set(i, message);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };

    public MessageController(ChatContext chatContext, View rootView) {
        this.chatContext = chatContext;
        listView = (ListView) rootView.findViewById(R.id.lv_message);
        adapter = new MessageAdapter(this, messages);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a touch-down hides the input. Returning false leaves the event to the list,
                // so scrolling still works.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    MessageController.this.chatContext.panel.hideInput();
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The older page is requested only when scrolling stops with the first row
                // visible, not on every scroll frame.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    loadOlder();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Unregistering in destroy passes this same observer instance, so the field must keep
        // referring to it.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
        // The first query starts here; its rows arrive later through the callback.
        loadLatest();
    }

    public void setResendListener(ResendListener listener) {
        resendListener = listener;
    }

    private boolean isMine(IMMessage message) {
        // The session type and the session id must both match; with a null session id no message
        // counts as this chat's.
        return message.getSessionType() == chatContext.sessionType && chatContext.sessionId != null
                && chatContext.sessionId.equals(message.getSessionId());
    }

    private IMMessage anchorNow() {
        // An empty message of this session with time 0, used as the anchor of the first history
        // query.
        return MessageBuilder.createEmptyMessage(chatContext.sessionId, chatContext.sessionType, 0);
    }

    private void loadLatest() {
        loading = true;
        NIMClient.getService(MsgService.class).queryMessageListEx(anchorNow(), QueryDirectionEnum.QUERY_OLD, LOAD_COUNT, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> result) {
                        loading = false;
                        // A short page means no older history remains. With LOAD_COUNT 20, a
                        // result of 12 sets noMoreOld; a result of exactly 20 leaves it false, and
                        // the next scroll to the top queries again.
                        noMoreOld = result.size() < LOAD_COUNT;
                        // Clearing first makes the fetched page the whole list.
                        messages.clear();
                        show(result, true);
                    }

                    @Override
                    public void onFailed(int code) {
                        // On failure only the flag is reset and the list keeps what it had;
                        // loadOlder returns early while the list is empty.
                        loading = false;
                    }

                    @Override
                    public void onException(Throwable exception) {
                        loading = false;
                    }
                });
    }

    private void loadOlder() {
        // Returns while a query is running, after history ran out, or when there is no oldest row
        // to anchor on.
        if (loading || noMoreOld || messages.isEmpty()) {
            return;
        }
        loading = true;
        // Anchored on the current oldest row, so the page holds the messages before it in
        // ascending order.
        NIMClient.getService(MsgService.class).queryMessageListEx(messages.get(0), QueryDirectionEnum.QUERY_OLD, LOAD_COUNT, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> result) {
                        loading = false;
                        noMoreOld = result.size() < LOAD_COUNT;
                        List<IMMessage> shown = filter(result);
                        messages.addAll(0, shown);
                        adapter.notifyDataSetChanged();
                        // Keeps the former top row in view: after 20 new rows are prepended, that
                        // row sits at index 20.
                        listView.setSelection(shown.size());
                    }

                    @Override
                    public void onFailed(int code) {
                        loading = false;
                    }

                    @Override
                    public void onException(Throwable exception) {
                        loading = false;
                    }
                });
    }

    /** The messages the screen lets through, without those already in the list. */
    private List<IMMessage> filter(List<IMMessage> found) {
        // The copy lets the screen remove entries without changing the caller's list. The uuid
        // check that follows is a linear scan per message, so its cost grows with list length
        // times batch size.
        List<IMMessage> list = new ArrayList<>(found);
        chatContext.panel.onMessagesReceived(list);
        List<IMMessage> result = new ArrayList<>();
        for (IMMessage message : list) {
            if (indexOf(message) < 0) {
                result.add(message);
            }
        }
        return result;
    }

    /**
     * Linear search by uuid, returning -1 when absent; resend and delete use it to find the row to
     * remove.
     */
    private int indexOf(IMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(message.getUuid())) {
                return i;
            }
        }
        return -1;
    }

    private void show(List<IMMessage> found, boolean toBottom) {
        // Appended at the end, because show receives only the newest page and newly received
        // messages.
        messages.addAll(filter(found));
        adapter.notifyDataSetChanged();
        if (toBottom) {
            scrollToBottom();
        }
    }

    /** Messages received: those of this chat are added; visible brings the list to the latest. */
    public void addMessages(List<IMMessage> received, boolean visible) {
        // Messages of other sessions are dropped first. A batch with none of this chat's messages
        // returns before the screen's hook runs or the adapter is notified.
        List<IMMessage> mine = new ArrayList<>();
        for (IMMessage message : received) {
            if (isMine(message)) {
                mine.add(message);
            }
        }
        if (mine.isEmpty()) {
            return;
        }
        show(mine, visible);
    }

    /** A message of this screen (sent, or a local tip) is shown at once. */
    public void addLocalMessage(IMMessage message) {
        // Unlike addMessages, this skips the screen's filter. A message already present by uuid is
        // not added twice, but the list is still redrawn and scrolled to the end.
        if (indexOf(message) < 0) {
            messages.add(message);
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /** From the unread messages on: the anchor's position, or as many rows from the end. */
    public void loadAroundAnchor(int unreadCount, IMMessage anchor) {
        // Example: with 50 rows, unreadCount 8 and the anchor not found, the position is 42, the
        // first of the last 8 rows. An unread count larger than the list clamps to row 0.
        int position = anchor == null ? -1 : indexOf(anchor);
        if (position < 0) {
            position = Math.max(0, messages.size() - unreadCount);
        }
        listView.setSelection(position);
    }

    public void reloadAll() {
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    public void refreshMessages() {
        adapter.notifyDataSetChanged();
    }

    public void scrollToBottom() {
        // The selection is posted to the list's message queue, and the adapter count is read only
        // when it runs; max(…, 0) keeps an empty adapter at 0 instead of -1.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(Math.max(adapter.getCount() - 1, 0));
            }
        });
    }

    public void resume() {
        adapter.notifyDataSetChanged();
    }

    public void pause() {
        // Voice playback stops when the screen leaves. The uuid of the newest row is then reported
        // to the screen, unless the list is empty.
        AudioMessageItem.stopPlaying();
        if (!messages.isEmpty()) {
            chatContext.panel.saveLastMessageId(messages.get(messages.size() - 1).getUuid());
        }
    }

    public void destroy() {
        // Unregisters the same observer instance registered in the constructor; after this, status
        // events no longer reach the list.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
        AudioMessageItem.stopPlaying();
        adapter.release();
    }

    /** A voice message may play while nothing is recorded. */
    public boolean canPlayAudio() {
        return chatContext.panel.isInputHidden();
    }

    /** Sends a failed message again when the screen allows it; a second failure is reported to the resend listener. */
    public void resend(final IMMessage message) {
        // When the screen refuses a resend, the message is removed from the list instead of being
        // sent.
        if (!chatContext.panel.canResend(message)) {
            int position = indexOf(message);
            if (position >= 0) {
                messages.remove(position);
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // Marked as sending before the SDK call, so the row shows the new state immediately.
        message.setStatus(MsgStatusEnum.sending);
        adapter.notifyDataSetChanged();
        NIMClient.getService(MsgService.class).sendMessage(message, true).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code) {
                adapter.notifyDataSetChanged();
                // Only onFailed reaches the listener; an exception merely redraws the list.
                if (resendListener != null) {
                    resendListener.onResend(message);
                }
            }

            @Override
            public void onException(Throwable exception) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void onAvatarClick(IMMessage message) {
        // In marks a message received from someone else. A team chat also passes the sender's
        // account, while a one-to-one chat passes only which side was tapped.
        boolean other = message.getDirect() == MsgDirectionEnum.In;
        if (chatContext.sessionType == SessionTypeEnum.Team) {
            chatContext.panel.onInputTextChanged(other, message.getFromAccount());
        } else {
            chatContext.panel.onInputStateChanged(other);
        }
    }

    public boolean onAvatarLongClick(IMMessage message, String name) {
        // Any message other than an incoming one in a team chat returns false, and the screen is
        // not asked.
        if (chatContext.sessionType != SessionTypeEnum.Team || message.getDirect() != MsgDirectionEnum.In) {
            return false;
        }
        return chatContext.panel.sendPersonalizedMessage(message, name);
    }

    /** Copy (text messages) or delete a message. */
    public void onItemLongClick(final IMMessage message) {
        final boolean text = message.getMsgType() == MsgTypeEnum.text;
        // For a text message, copy is at index 0 and delete at 1. For any other type, delete is
        // the only entry, at 0, so every choice that is not a text copy falls through to delete.
        String[] items = text ? new String[]{"复制", "删除"} : new String[]{"删除"};
        new AlertDialog.Builder(chatContext.activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (text && which == 0) {
                    ClipboardManager clipboard = (ClipboardManager) chatContext.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", message.getContent()));
                } else {
                    // Removes the message from the SDK's local history first, then from the list
                    // if it is still there.
                    NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                    int position = indexOf(message);
                    if (position >= 0) {
                        messages.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }).show();
    }
}
