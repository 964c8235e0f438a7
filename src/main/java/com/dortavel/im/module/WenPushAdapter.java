/*
 * Shows a list of IMMessage objects in a RecyclerView. Text messages get a receiver-style row with
 * formatted time, the avatar from the single userInfo set on the adapter, and the body rendered as
 * rich text. Every other message type gets an empty View so it shows nothing. getItemViewType
 * picks the row kind per position, and onCreateViewHolder and onBindViewHolder follow it. The
 * caller's list is held directly, so changes to it need the usual notify calls.
 */
package com.dortavel.im.module;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dortavel.dongdong.R;
import com.dortavel.nimim.common.util.TimeUtils;
import com.dortavel.nimim.common.util.richtext.RichTextHelper;
import com.dortavel.nimim.common.util.richtext.transform.BlurTransformation;
import com.dortavel.nimim.common.util.text.span.SpanRenderer;
import com.dortavel.nimim.common.text.span.renderer.TextSpanRenderer;
import com.dortavel.utils.circle.ImageLoader2;

import java.util.ArrayList;

public class WenPushAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this initial list with the caller's list, which may be null;
     * getItemCount treats null as empty.
     */
    private ArrayList<IMMessage> messages = new ArrayList<>();
    private final RichTextHelper richTextBuilder;
    private Context context;
    private LayoutInflater inflater;
    private NimUserInfo userInfo = null;

    public WenPushAdapter(Context context, ArrayList<IMMessage> messageList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        messages = messageList;
        // A single rich-text helper is built here and shared by every row's bind call.
        richTextBuilder = new RichTextHelper.Builder(context)
                .addTransformation(new BlurTransformation(0.75f, 0))
                .addSpanRenderer(new TextSpanRenderer())
                .addSpanRenderer(new SpanRenderer())
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        switch (viewType) {
            case 1:
                View receiver = inflater.inflate(R.layout.listitem_whisper_text_receiver, parent, false);
                holder = new ViewHolder(receiver);
                break;
            default:
                // Non-text messages get a bare View wrapped in an anonymous holder, and
                // onBindViewHolder skips binding it.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof check lets placeholder holders pass through unbound.
        if (holder instanceof ViewHolder)
            ((ViewHolder)holder).bind(messages.get(position), position);
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only text messages map to type 1, the receiver layout, and every other type maps to 0.
        if (messages.get(position).getMsgType() == MsgTypeEnum.text) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Every text row shares this one user's avatar. Setting it does not refresh rows already
     * shown.
     */
    public void setUserInfo(NimUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_whisper_receivertime)
        TextView tvWhisperReceivertime;
        @BindView(R.id.imgv_whisper_header)
        ImageView imgvWhisperHeader;
        @BindView(R.id.tv_whisper_text)
        TextView tvWhisperText;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(IMMessage message, int position) {
           // The position is kept as the row's tag, and it is refreshed on each bind because
           // holders are recycled.
           itemView.setTag(position);
            String time = TimeUtils.formatTime(message.getTime(), false);
            tvWhisperReceivertime.setText(time);

            if (userInfo != null) {
                // The avatar is loaded only when userInfo is set, so rows bound before setUserInfo
                // show no loaded avatar until they are bound again.
                ImageLoader2.getInstance().load(itemView.getContext(), userInfo.getAvatar(), imgvWhisperHeader).setUseCache(true).loadDefaultHead();
            }

            // The movement method is set so links inside the rendered spans respond to taps.
            tvWhisperText.setMovementMethod(LinkMovementMethod.getInstance());
            String body = message.getContent();
            // CRLF is replaced first so a Windows line break becomes one tag, not two; for example
            // "a\r\nb" becomes "a<br />b". Any lone \n or \r left after that is replaced next.
            body = body.replace("\r\n", "<br />").replace("\n", "<br />").replace("\r", "<br />");
            SpannableStringBuilder str_render = richTextBuilder.toSpannable(body);
            tvWhisperText.setText(str_render);

        }
    }

}
