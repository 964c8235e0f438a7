/*
 * Renders a list of users, each row showing avatar, name, optional description, follower count,
 * badges and a follow button whose icon reflects AttentionStatus: 2 and 3 get their own icons, and
 * any other value gets the add icon. Tapping the button stores the row in selectedUser. For status
 * 1 the attention request is sent at once; for status 2 or 3 a confirmation comes first. A
 * successful response writes the returned state back into the entity and redraws the list. The
 * signed-in user is read once at construction and used to hide the button on that user's own row.
 */
package com.dortavel.module.circle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.circle.AttentionEntityt;
import com.dortavel.utils.AttentionHelper;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserRepository;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.UserLableView;

import java.util.List;
import java.util.Locale;

public class AttentionUserAdapter extends BaseAdapter {
    private Context context;
    private List<AttentionEntityt> users;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row currently being
     * bound.
     */
    private ViewHolder holder;
    private boolean clickable;
    private boolean showFollowButton;
    private final Locale locale;
    /**
     * Read from UserRepository once in the constructor, so an existing adapter does not see a
     * later change of signed-in user.
     */
    private final UserInfo2 userHelper;

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setShowFollowButton(boolean showFollowButton) {
        this.showFollowButton = showFollowButton;
    }

    public AttentionUserAdapter(Context context) {
        this.context = context;
        locale = Locale.getDefault();
        UserRepository userRepository = new UserRepository(context);
        userHelper = userRepository.readUser();
    }

    private CommonDialog confirmDialog;
    /**
     * Set by a row's click handler just before the request or dialog; cancelAttention and its
     * callback read the field when they run, not when the row was tapped.
     */
    private AttentionEntityt selectedUser;

    /**
     * A new dialog is built on each call and stored in confirmDialog so the listener can dismiss
     * it; only the sure button goes on to send the request.
     */
    private void showCancelAttentionDialog() {
        confirmDialog = new CommonDialog(context).setContent("是否取消关注");
        confirmDialog.setListener(new CommonDialog.OnCommonDialogListener() {

            @Override
            public void clickSure() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                cancelAttention();
            }

            @Override
            public void clickCancel() {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.show();
    }

    private void cancelAttention() {
        // Nothing is sent when no row has been tapped yet.
        if (selectedUser == null || context == null) {
            return;
        }
        // The third argument is true only for status 1; the state returned in onSuccess replaces
        // AttentionStatus instead of the adapter computing it.
        AttentionHelper.setAttention(context, selectedUser.UserId, selectedUser.AttentionStatus == 1, new AttentionHelper.AttentionCallback() {
            @Override
            public void onSuccess(int attentionState, String msg) {
                selectedUser.AttentionStatus = attentionState;
                // Redraws so the button's icon and selected state follow the new status.
                notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                IntentNavigator.showToast(context, msg);
            }
        });
    }

    /**
     * The list is kept by reference, not copied, so later edits made by the caller show up on the
     * next redraw.
     */
    public void setUsers(List<AttentionEntityt> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (users == null) {
            return 0;
        }
        return users.size();
    }

    public AttentionEntityt getUser(int position) {
        // Returns null for a null or empty list; otherwise position must be within range or get
        // throws.
        if (users != null && !users.isEmpty()) {
            return users.get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so layout params from the row's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_user, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Read from the tag in both cases, so new and recycled views go through the same path.
        holder = (ViewHolder) convertView.getTag();
        final AttentionEntityt user = getUser(position);
        if (user != null) {
            holder.nameView.setText(user.UserName);
            if (TextUtils.isEmpty(user.UserDesc)) {
                holder.descView.setVisibility(View.GONE);
            } else {
                holder.descView.setText(user.UserDesc);
                holder.descView.setVisibility(View.VISIBLE);
            }
            Glide.with(context).load(user.UserFace).placeholder(R.drawable.ic_user_man_head).into(holder.avatarView);
            // Only status 2 marks the button selected; status 3 gets its own icon but stays
            // unselected.
            holder.attentionView.setSelected(user.AttentionStatus == 2);
            Drawable drawable;
            switch (user.AttentionStatus) {
                case 2:
                    drawable = context.getResources().getDrawable(R.drawable.ic_dongcircle_have_attention);
                    break;

                case 3:
                    drawable = context.getResources().getDrawable(R.drawable.ic_attention_each_other);
                    break;

                default:
                    drawable = context.getResources().getDrawable(R.drawable.ic_dongcircle_add_attention);
                    break;
            }
            // setCompoundDrawables draws using the drawable's existing bounds, so without this the
            // icon has zero size and does not appear.
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            holder.attentionView.setCompoundDrawables(drawable, null, null, null);
            holder.attentionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 1 goes straight to the request, 2 and 3 need confirmation, and any
                    // other value does nothing on tap.
                    if (user.AttentionStatus == 1) {
                        selectedUser = user;
                        cancelAttention();
                    } else if (user.AttentionStatus == 2 || user.AttentionStatus == 3) {
                        selectedUser = user;
                        showCancelAttentionDialog();
                    }

                }
            });
            // Hidden when no one is logged in or when the row is the signed-in user, e.g. user id
            // 42 viewing the row whose UserId is 42.
            holder.attentionView.setVisibility(UserSessionUtil.isLoggedIn(context) && userHelper.getUserId() != user.UserId ? View.VISIBLE : View.GONE);
            holder.followerCountView.setText(user.FansCount +" 粉丝");
            holder.descView.setText(user.UserDesc);

            UserLableView.LabelInfo labelInfo = holder.userLabelView.createLabelInfo();
            // UserType 2 maps to the broker badge; the talent and VIP flags pass straight through.
            labelInfo.broker = user.UserType == 2;
            labelInfo.dongka = user.IsTalent;
            labelInfo.vip = user.IsVip;
            holder.userLabelView.setConfig(labelInfo);
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView descView;
        public TextView attentionView;
        public TextView followerCountView;
        public UserLableView userLabelView;

        public ViewHolder(View view) {
            avatarView = (ImageView) view.findViewById(R.id.iv_head);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            descView = (TextView) view.findViewById(R.id.tv_des);
            attentionView = (TextView) view.findViewById(R.id.tv_add_attention);
            followerCountView = (TextView) view.findViewById(R.id.tv_follower_count);
            userLabelView = (UserLableView) view.findViewById(R.id.view_userlable);
        }
    }
}
