/*
 * Renders group-related IM messages as list rows of five kinds, chosen from the attachment class
 * and, for invites, the invite status. getView picks or reuses a holder for the row type and
 * stores it in that type's holder field. The matching bind method then reads that field, so each
 * bind must run in the same getView call, right after its holder is set. Invite text always starts
 * with the user's name. That name is coloured, and it can be made clickable together with the
 * avatar through HeaderClickListener once both the flag and the listener are set. Button taps and
 * refusals are reported to the hosting context, which must implement Refreshable, as an integer
 * code plus the row position and, for refusals, a reason.
 */
package com.dortavel.module.group;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dortavel.base.Refreshable;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.im.attachment.GroupCardAttachment;
import com.dortavel.im.attachment.GroupInviteAttachment;
import com.dortavel.im.attachment.GroupSystemNoticeAttachment;
import com.dortavel.nimim.common.util.TimeUtils;
import com.dortavel.nimim.common.util.richtext.RichTextHelper;
import com.dortavel.nimim.common.util.richtext.parser.DefaultSpanParser;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.CenteredImageSpan;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.dialog.RefuseDialog;

import java.util.ArrayList;

public class GroupMessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The list passed to the constructor is used directly. Changes the caller makes to it appear
     * after notifyDataSetChanged.
     */
    private ArrayList<IMMessage> messages;
    private RichTextHelper richTextParser;
    private Context context;
    /**
     * The text that addLabelSpan searches for in order to place the badge image.
     */
    private static final String brokerLabel = "";
    private static final String extraLabel = "";

    /**
     * Each field holds the holder currently being bound for its row type. The bind methods read
     * these fields rather than taking a holder parameter.
     */
    private SystemMessageHolder systemHolder;
    private NoDealSystemMessageHolder noDealHolder;
    private DealSystemMessageHolder dealHolder;
    private NoDealSystemMessageHolder customHolder;

    private HeaderClickListener headerClickListener;
    /**
     * Header clicks are wired only when this flag is true and a listener has been set.
     */
    private boolean headerClickable = false;

    public GroupMessageAdapter(Context context, ArrayList<IMMessage> messages){
        this.messages = messages;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Used only by bindSystemMessage, to turn card text into a SpannableStringBuilder before
        // colour and label spans are added.
        richTextParser = new RichTextHelper.Builder(context)
                .addParser(new DefaultSpanParser())
                .build();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessageAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Covers view types 0 to 4. Type 3 gets an empty View and no binding.
        return 5;
    }

    public IMMessage getMessageAt(int position) {
        return messages.get(position);
    }

    // 0: card, 1: pending invite, 2: handled invite, 3: other, 4: system notice
    @Override
    public int getItemViewType(int position) {
        // The default is overwritten by every branch. For example, an invite with status 3 gives
        // 1, an invite with status 1 gives 2, a card gives 0, a system notice gives 4, and any
        // other attachment, including none, gives 3.
        int viewType = 4;
        IMMessage message = getMessageAt(position);
        if (message.getAttachment() instanceof GroupInviteAttachment) {
            int inviteType = ((GroupInviteAttachment) message.getAttachment()).getStatus();
            // Statuses 0, 3, 4 and 5 get the pending layout with pass and refuse buttons. Any
            // other status, such as 1, 2, 6, 7 or 8, gets the handled layout with a status label.
            if (inviteType == 0 || inviteType == 3 || inviteType == 4 || inviteType == 5)
                viewType = 1;
            else
                viewType = 2;
        } else if (message.getAttachment() instanceof GroupCardAttachment) {
            viewType = 0;
        } else if (message.getAttachment() instanceof GroupSystemNoticeAttachment) {
            viewType = 4;
        } else {
            viewType = 3;
        }

        return viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);

        switch (type) {
            case 0:
                // A view is reused only when its tag is this type's holder class. Otherwise a new
                // row is inflated, so a cast to the wrong holder cannot happen.
                if (null == convertView || convertView.getTag() == null || !(convertView.getTag() instanceof SystemMessageHolder)) {
                    systemHolder = new SystemMessageHolder();
                    convertView = inflater.inflate(R.layout.listitem_custom_system_message, null);
                    systemHolder.headerImage = (FilletImageView) convertView.findViewById(com.dortavel.nimim.R.id.imgv_header);
                    systemHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                    systemHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                    systemHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.llyt_bottom);
                    systemHolder.passButton = (Button) convertView.findViewById(R.id.bt_pass);

                    convertView.setTag(systemHolder);
                } else {
                    systemHolder = (SystemMessageHolder) convertView.getTag();
                }
                break;
            case 1:
                if (null == convertView || convertView.getTag() == null || !(convertView.getTag() instanceof NoDealSystemMessageHolder)) {
                    noDealHolder = new NoDealSystemMessageHolder();
                    convertView = inflater.inflate(R.layout.listitem_no_deal_system_message, null);
                    noDealHolder.headerImage = (FilletImageView) convertView.findViewById(com.dortavel.nimim.R.id.imgv_header);
                    noDealHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                    noDealHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                    noDealHolder.passButton = (Button) convertView.findViewById(R.id.bt_pass);
                    noDealHolder.refuseButton = (Button) convertView.findViewById(R.id.bt_refuse);
                    noDealHolder.warnView = (TextView) convertView.findViewById(R.id.tv_warn);

                    convertView.setTag(noDealHolder);
                } else {
                    noDealHolder = (NoDealSystemMessageHolder) convertView.getTag();
                }
                break;
            case 2:
                if (null == convertView || convertView.getTag() == null || !(convertView.getTag() instanceof DealSystemMessageHolder)) {
                    dealHolder = new DealSystemMessageHolder();
                    convertView = inflater.inflate(R.layout.listitem_deal_system_message, null);
                    dealHolder.headerImage = (FilletImageView) convertView.findViewById(com.dortavel.nimim.R.id.imgv_header);
                    dealHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                    dealHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                    dealHolder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
                    dealHolder.warnView = (TextView) convertView.findViewById(R.id.tv_warn);

                    convertView.setTag(dealHolder);
                } else {
                    dealHolder = (DealSystemMessageHolder) convertView.getTag();
                }
                break;
            case 4:
                // Reuses the pending-invite layout and holder class, but does not look up
                // warnView. bindCustomMessage never touches it.
                if (null == convertView || convertView.getTag() == null || !(convertView.getTag() instanceof NoDealSystemMessageHolder)) {
                    customHolder = new NoDealSystemMessageHolder();
                    convertView = inflater.inflate(R.layout.listitem_no_deal_system_message, null);
                    customHolder.headerImage = (FilletImageView) convertView.findViewById(com.dortavel.nimim.R.id.imgv_header);
                    customHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                    customHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                    customHolder.passButton = (Button) convertView.findViewById(R.id.bt_pass);
                    customHolder.refuseButton = (Button) convertView.findViewById(R.id.bt_refuse);

                    convertView.setTag(customHolder);
                } else {
                    customHolder = (NoDealSystemMessageHolder) convertView.getTag();
                }
                break;
            default:
                // Type 3 gets a fresh blank View on every call, and nothing is bound to it.
                convertView = new View(context);
                break;
        }

        // Each bind call must run right after its holder field was set in the switch above.
        final IMMessage message = getMessageAt(position);
        switch (type) {
            case 0:
                bindSystemMessage(message);
                break;
            case 1:
                bindNoDealMessage(position, message);
                break;
            case 2:
                bindDealMessage(message);
                break;
            case 4:
                bindCustomMessage(position, message);
                break;
        }

        return convertView;
    }

    /**
     * Fills a system notice row with content, time and avatar. The pass button reports code 994
     * and the refuse button reports 993, each with the row position.
     */
    private void bindCustomMessage(final int position, IMMessage message) {
        final GroupSystemNoticeAttachment attachment = (GroupSystemNoticeAttachment) message.getAttachment();
        customHolder.contentView.setText(attachment.getContent());
        customHolder.timeView.setText(TimeUtils.formatTime(message.getTime(), false));

        Glide
                .with(context)
                .load(attachment.getUserFace())
                .placeholder(R.drawable.ic_user_man_head)
                .into(customHolder.headerImage);

        customHolder.passButton.setText("");
        customHolder.refuseButton.setText("");

        // Listeners are replaced on every bind, so a recycled row reports the position it was most
        // recently bound for.
        customHolder.passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Refreshable)context).refresh(994, position);
            }
        });
        customHolder.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Refreshable)context).refresh(993, position);
            }
        });
    }

    /**
     * Binds a handled invite. Statuses 1 and 6 use colour color_1, while 2, 7 and 8 use color_3
     * for the status label. Any other status leaves the status label as it was.
     */
    private void bindDealMessage(IMMessage message) {
        GroupInviteAttachment attachment = (GroupInviteAttachment) message.getAttachment();
        String text = buildMessageText(attachment);
        SpannableStringBuilder spb = new SpannableStringBuilder(text);
        // buildMessageText always starts with the user name, so the span covers characters 0 to
        // the name's length. For example, the name "Ann" gives a span from 0 to 3.
        setColorSpan(0, attachment.getUserName().length(), spb);
        addLabelSpan(text, spb);

        Glide
                .with(context)
                .load(attachment.getUserFace())
                .placeholder(R.drawable.ic_user_man_head)
                .into(dealHolder.headerImage);
        // Runs after the colour span, so the clickable span covers the same name range and draws
        // in the same colour.
        bindHeaderClick(attachment, spb, dealHolder.headerImage);
        dealHolder.contentView.setText(spb);
        // LinkMovementMethod is needed for a ClickableSpan in the text to receive taps.
        dealHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        dealHolder.timeView.setText(TimeUtils.formatTime(message.getTime(), false));
        int statusType = attachment.getStatus();
        String statusText;
        switch (statusType) {
            case 1:
            case 6:
                statusText = "";
                dealHolder.statusView.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_1));
                dealHolder.statusView.setText(statusText);
                break;
            case 2:
            case 7:
                statusText = "";
                dealHolder.statusView.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_3));
                dealHolder.statusView.setText(statusText);
                break;
            case 8:
                statusText = "";
                dealHolder.statusView.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_3));
                dealHolder.statusView.setText(statusText);
                break;
        }
        // The warning line is hidden when the warning is null or empty, so a recycled row does not
        // keep an earlier row's warning.
        if (TextUtils.isEmpty(attachment.getWarning())) {
            dealHolder.warnView.setVisibility(View.GONE);
        } else {
            dealHolder.warnView.setVisibility(View.VISIBLE);
            dealHolder.warnView.setText(attachment.getWarning());
        }
    }

    /**
     * Binds a pending invite, which only arrives here with status 0, 3, 4 or 5. The name, avatar
     * and warning are bound the same way as in bindDealMessage, and the two buttons report actions
     * for this position.
     */
    private void bindNoDealMessage(final int position, IMMessage message) {
        final GroupInviteAttachment attachment = (GroupInviteAttachment) message.getAttachment();
        String text = buildMessageText(attachment);
        SpannableStringBuilder spb = new SpannableStringBuilder(text);
        setColorSpan(0, attachment.getUserName().length(), spb);
        addLabelSpan(text, spb);
        noDealHolder.timeView.setText(TimeUtils.formatTime(message.getTime(), false));

        Glide
                .with(context)
                .load(attachment.getUserFace())
                .placeholder(R.drawable.ic_user_man_head)
                .into(noDealHolder.headerImage);
        bindHeaderClick(attachment, spb, noDealHolder.headerImage);
        noDealHolder.contentView.setText(spb);
        noDealHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // Captured as final so that both click listeners see this row's status as it was at bind
        // time.
        final int type = attachment.getStatus();
        if (type == 3) {
            noDealHolder.passButton.setText("");
        } else {
            noDealHolder.passButton.setText("");
        }

        noDealHolder.passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 0 or 5 reports 997, status 4 reports 999, and the remaining pending
                // status, 3, reports 995.
                if (type == 0 || type == 5) {
                    ((Refreshable)context).refresh(997, position);
                } else if (type == 4) {
                    ((Refreshable)context).refresh(999, position);
                } else {
                    ((Refreshable)context).refresh(995, position);
                }
            }
        });

        noDealHolder.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing goes through a dialog first, so a reason can be collected.
                showRefuseDialog(type, position);
            }
        });

        if (TextUtils.isEmpty(attachment.getWarning())) {
            noDealHolder.warnView.setVisibility(View.GONE);
        } else {
            noDealHolder.warnView.setVisibility(View.VISIBLE);
            noDealHolder.warnView.setText(attachment.getWarning());
        }
    }

    /**
     * The close button only dismisses the dialog. Confirm trims the entered text and reports 996
     * with the reason for status 0 or 5, or 998 for any other status, then dismisses.
     */
    private void showRefuseDialog(final int type, final int position) {
        final RefuseDialog dialog = new RefuseDialog(context, R.style.IosTipDialogStyle);
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String reason = dialog.getContent().trim();
                        if (type == 0 || type == 5) {
                            ((Refreshable)context).refresh(996, position, reason);
                        } else if (type == 4) {
                            ((Refreshable)context).refresh(998, position, reason);
                        } else {
                            ((Refreshable)context).refresh(998, position, reason);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Binds a card message. The raw content is set, read back, passed through highlightKeyword,
     * and then parsed into spans by the rich-text helper. Show type 2 colours the keyword. Show
     * type 1 reveals the bottom bar, whose button opens the target user's profile.
     */
    private void bindSystemMessage(IMMessage message) {
        final GroupCardAttachment card = (GroupCardAttachment) message.getAttachment();
        systemHolder.timeView.setText(TimeUtils.formatTime(message.getTime(), false));
        // The content is set here so it can be read back as a string on the next line. It is
        // replaced by the span-built text further down.
        systemHolder.contentView.setText(card.getContent());

        String text = highlightKeyword(systemHolder.contentView.getText().toString(), card);
        systemHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spb = richTextParser.parse(text);
        // Hidden first so that a recycled row does not keep the bar visible. Only show type 1
        // turns it back on.
        systemHolder.bottomLayout.setVisibility(View.GONE);

        if (card.getShowType() == 2) {
            // Colours only the first occurrence. For example, the text "hi Bob" with keyword "Bob"
            // gives start 3 and a span from 3 to 6. A missing keyword gives -1 and is skipped.
            int startIndex = text.indexOf(card.getKeyword());
            if (startIndex >= 0)
                setColorSpan(startIndex, startIndex + card.getKeyword().length(), spb);
        }
        else if (card.getShowType() == 1) {
            systemHolder.bottomLayout.setVisibility(View.VISIBLE);
        }

        addLabelSpan(text, spb);
        systemHolder.contentView.setText(spb);

        Glide
                .with(context)
                .load(card.getUserFace())
                .placeholder(R.drawable.ic_user_man_head)
                .into(systemHolder.headerImage);

        systemHolder.passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a positive target id opens the profile. Zero or a negative id makes the tap
                // do nothing.
                if (card.getTargetId() > 0) {
                    IntentNavigator.startUserInfo(context, card.getTargetId());
                }
            }
        });
    }

    /**
     * Returns an empty string for a null attachment. Every branch puts the user name first, which
     * the name spans depend on. User type 3 inserts a fixed label between the name and the
     * content.
     */
    private String buildMessageText(GroupInviteAttachment attachment) {
        if (attachment == null) {
            return "";
        }
        String text = "";
        int type = attachment.getUserType();
        switch (type) {
            case 1:
                text = attachment.getUserName() + attachment.getContent();
                break;
            case 2:
                text = attachment.getUserName() + attachment.getContent();
                break;
            case 3:
                text = attachment.getUserName() + "" + attachment.getContent();
                break;
            default:
                text = attachment.getUserName() + attachment.getContent();
                break;
        }
        return text;
    }

    /**
     * Returns the message unchanged for a null card. User type 3 appends a fixed label after each
     * occurrence of the keyword. Case 1 replaces the keyword with itself and case 2 does nothing,
     * so the text stays the same for types other than 3.
     */
    private String highlightKeyword(String msg, GroupCardAttachment card) {
        String text = msg;
        if (card == null) {
            return text;
        }
        int matchType = card.getUserType();
        switch (matchType) {
            case 1:
                text = text.replace(card.getKeyword(), card.getKeyword());
                break;
            case 2:
                break;
            case 3:
                text = text.replace(card.getKeyword(), card.getKeyword() + "");
                break;
        }
        return text;
    }

    /**
     * Colours the range from startIndex up to, but not including, endIndex with color_1.
     */
    private void setColorSpan(int startIndex, int endIndex, SpannableStringBuilder spb) {
        spb.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.dortavel.nimim.R.color.color_1)),
                startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Finds the first occurrence of the trimmed label in the text. It replaces those characters
     * with the badge image only when the label is found after the first character, because index 0
     * and -1 are both skipped.
     */
    private void addLabelSpan(String text, SpannableStringBuilder spb) {
        if (text == null || spb == null)
            return;
        String broker = brokerLabel.trim();
        int start = text.indexOf(broker);
        if (start > 0) {
            spb.setSpan(new CenteredImageSpan(context, R.drawable.ic_lable_broker), start, start + broker.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Does nothing unless the flag is enabled and a listener is set. When both hold, it makes the
     * user name range clickable, drawn in color_1 with no underline, and makes the avatar
     * clickable. Both report the user name, the user id as a string, and the group id.
     */
    private void bindHeaderClick(final GroupInviteAttachment attachment, SpannableStringBuilder spb, View headerImage) {
        if (headerClickable && headerClickListener != null) {
            spb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    headerClickListener.headerOrUserNameOnClick(attachment.getUserName(), String.valueOf(attachment.getUserId()), attachment.getGroupId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_1));
                    ds.setUnderlineText(false);
                }
            }, 0, attachment.getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerClickListener.headerOrUserNameOnClick(attachment.getUserName(), String.valueOf(attachment.getUserId()), attachment.getGroupId());
                }
            });
        }
    }

    /**
     * This has no effect on clicks until setHeaderClickable(true) is also called before rows are
     * bound.
     */
    public void setHeaderListener(HeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    public void setHeaderClickable(boolean clickable) {
        this.headerClickable = clickable;
    }

    /**
     * Receives the invite's user name, user id as a string, and group id when the name or avatar
     * is tapped.
     */
    public interface HeaderClickListener {
        void headerOrUserNameOnClick(String userName, String userId, int groupId);
    }

    private static class SystemMessageHolder {
        public TextView contentView;
        public TextView timeView;
        public LinearLayout bottomLayout;
        public Button passButton;
        public FilletImageView headerImage;
    }

    private static class NoDealSystemMessageHolder {
        public TextView contentView;
        public TextView timeView;
        public Button passButton;
        public Button refuseButton;
        public FilletImageView headerImage;
        public TextView warnView;
    }

    private static class DealSystemMessageHolder {
        public TextView contentView;
        public TextView timeView;
        public TextView statusView;
        public FilletImageView headerImage;
        public TextView warnView;
    }
}
