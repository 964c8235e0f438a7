/*
 * Binds EncrollUser records into list rows showing avatar, name, description, fan count, an owner
 * marker and badge labels. setMembers hands in the list and the owner's id and triggers a redraw;
 * getView then recycles rows through a MemberViewHolder kept as each row's tag. A call button
 * appears only when calls are enabled, the member is not the signed-in user and has a phone
 * number. Tapping it passes that phone number to the CallClickListener, which can be set with
 * setCallListener or through the public field.
 */
package com.dortavel.module.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavel.dongdong.R;
import com.dortavel.entity.group.EncrollUser;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FilletImageView;
import com.dortavel.widget.UserLableView;

import java.util.List;

public class EncrollUserAdapter extends BaseAdapter {
    public interface CallClickListener {
        void onClick(String phone);
    }

    private Context context;
    private List<EncrollUser> members;
    private MemberViewHolder memberHolder;
    private boolean showCall;
    /**
     * Read when the button is tapped, not when the row is bound, so a listener set after rows are
     * drawn still receives clicks; while null, taps do nothing.
     */
    public CallClickListener callListener;
    /**
     * Read once from the session in the constructor and kept as a String, so getView compares it
     * with "" + user.UserId; for example, UserId 42 becomes "42".
     */
    private String currentUserId;
    /**
     * Compared with each member's UserId to decide whether that row shows the owner icon.
     */
    private int ownerId;

    public EncrollUserAdapter(Context context,boolean showCall) {
        this.context = context;
        this.showCall = showCall;
        currentUserId = String.valueOf(UserSessionUtil.getDaoSession(context).getUserId());
    }

    /**
     * Stores the caller's list reference. Changes made to that list later appear only after
     * another notifyDataSetChanged.
     */
    public void setMembers(List<EncrollUser> members, int ownerId) {
        this.members = members;
        this.ownerId=ownerId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (members == null) {
            return 0;
        }
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Returns null while the list is null or empty; otherwise List.get throws for a position
     * outside 0..size-1.
     */
    public EncrollUser getMember(int position) {
        if (members == null || members.isEmpty())
            return null;
        return members.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_group_promotion_members, null);
            memberHolder = new MemberViewHolder(convertView);
            convertView.setTag(memberHolder);
        }
        // The holder is read back from the tag for new and recycled rows alike; the shared
        // memberHolder field just points at the row currently being bound.
        memberHolder = (MemberViewHolder) convertView.getTag();

        final EncrollUser user = getMember(position);
        if (user != null&&memberHolder!=null) {
            // The avatar is loaded only when UserFace is non-empty. A member with no face gets the
            // placeholder image.
            com.bumptech.glide.Glide.with(context).load(TextUtils.isEmpty(user.UserFace) ? null : user.UserFace).placeholder(R.drawable.ic_user_man_head).into(memberHolder.avatar);
            // Example: with calls enabled and a member whose UserId is 42 while the session user
            // is "42", the button is GONE even if a phone number exists.
            memberHolder.callButton.setVisibility(showCall&&!("" + user.UserId).equals(currentUserId) &&
                    !TextUtils.isEmpty(user.PhoneNumber) ? View.VISIBLE : View.GONE);
            memberHolder.nameText.setText(user.UserName);
            // The listener is replaced on every bind because rows are recycled; it captures this
            // position's user, so the tap sends that member's number.
            memberHolder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callListener != null) {
                        callListener.onClick(user.PhoneNumber);
                    }
                }
            });

            memberHolder.ownerIcon.setVisibility(ownerId==user.UserId?View.VISIBLE:View.GONE);
            memberHolder.descText.setText(user.UserDesc);
            // The count is shown followed by a fixed label.
            memberHolder.fansCountText.setText(user.FansCount+" 粉丝");
            UserLableView.LabelInfo lableInfo=memberHolder.labelView.createLabelInfo();
            // Only UserType 2 sets the broker label.
            lableInfo.broker=user.UserType==2;
            lableInfo.vip=user.IsVip;
            lableInfo.dongka=user.IsTalent;
            memberHolder.labelView.setConfig(lableInfo);
        }
        return convertView;
    }

    public void setCallListener(CallClickListener listener) {
        this.callListener = listener;
    }

    /**
     * Looks up the row's child views once, when the row is first inflated.
     */
    private class MemberViewHolder {
        public FilletImageView avatar;
        public TextView nameText;
        public TextView fansCountText;
        public TextView descText;
        public ImageView ownerIcon;
        public ImageView callButton;
        public UserLableView labelView;

        public MemberViewHolder(View view) {
            avatar = (FilletImageView) view.findViewById(R.id.iv_head);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            fansCountText = (TextView) view.findViewById(R.id.tv_fans_count);
            descText = (TextView) view.findViewById(R.id.tv_des);
            callButton = (ImageView) view.findViewById(R.id.imgbtn_call);
            ownerIcon = (ImageView) view.findViewById(R.id.iv_group_owner);
            labelView = (UserLableView) view.findViewById(R.id.view_userlable);
        }
    }

}
