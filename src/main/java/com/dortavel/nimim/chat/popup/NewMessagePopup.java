/*
 * Floating badge that tells the user how many new messages have arrived and closes itself when
 * tapped. Callers set the count with setUnreadCount before showAtView, which renders the text and
 * drops the window below an anchor view. Tapping the text notifies the DismissListener and then
 * hides the window; dismiss hides it without notifying.
 */
package com.dortavel.nimim.chat.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dortavel.nimim.R;
import com.dortavel.nimim.common.util.DisplayUtil;

public class NewMessagePopup {
    private DismissListener dismissListener;
    private Context context;
    private View contentView;
    public PopupWindow popupWindow;
    private TextView textView;
    private int unreadCount = 0;

    public NewMessagePopup(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_new_message_pop, null);
        textView = (TextView) contentView.findViewById(R.id.text_new_message);
        // The window wraps its content size, and the transparent background lets only the inflated
        // layout show.
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.new_message_anim);
        ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setTouchable(true);

        // Focusable and outside-touchable are set here but turned off in showAtView once the
        // window is showing.
        popupWindow.setFocusable(true);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the window closes, and only on a tap; dismiss below
                // does not call it.
                if (dismissListener != null) dismissListener.onDismiss();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    public void showAtView(View anchor, SessionTypeEnum sessionTypeEnum) {
        if (anchor == null) return;

        // Counts above 99 are capped. For example, 150 shows 99+ while 12 shows 12, and each is
        // followed by the same suffix.
        String unreadCountText = unreadCount > 99 ? "99+条新消息" : unreadCount + "条新消息";
        textView.setText(unreadCountText);

        // Team sessions drop the badge 60 dp below the anchor; all other session types use 15 dp.
        int yOff = sessionTypeEnum == SessionTypeEnum.Team ? DisplayUtil.dpToPx(60.0F) : DisplayUtil.dpToPx(15.0F);
        popupWindow.showAsDropDown(anchor, 0, yOff);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        // Needed so the changed focus and touch flags take effect on the window that is already
        // showing.
        popupWindow.update();
    }

    public void setUnreadCount(int count) {
        this.unreadCount = count;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void dismiss() {
        // Does nothing when the window is not showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
