/*
 * A two-item drop-down ("up" and "down") that highlights the current choice and reports taps
 * through OnMsgClickListener. The public object builds a second MsgPopupWindow through the private
 * constructor to hold the inflated views. It forwards showing, dismissing and dismiss
 * notifications to that inner popup, while the selection flag, colours and callbacks stay on the
 * outer object.
 */
package com.dortavel.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortavel.dongdong.R;

public class MsgPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private PopupWindow popup;
    private TextView upText;
    private TextView downText;
    /**
     * True highlights tv_up and false highlights tv_down; it defaults to false, so tv_down starts
     * highlighted.
     */
    private boolean selectedUp = false;

    private OnDismissListener dismissListener;
    /**
     * Already assigned when the constructor body runs, so initPopup can install it on the inner
     * popup. It forwards to the optional listener given through setDismissListener.
     */
    private OnDismissListener internalDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    };


    public MsgPopupWindow(Context context, OnMsgClickListener listener) {
        // The listener is stored after initPopup; bindViews only needs context, which initPopup
        // assigns first.
        initPopup(context);
        this.listener = listener;
    }

    /**
     * Used only to create the inner popup that holds the content view.
     */
    private MsgPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * 关闭菜单
     */
    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void showPopup(View anchorView) {
        if (popup != null) {
            super.showAsDropDown(anchorView);
            // The inner popup is shown 12 px above the default drop-down position under the
            // anchor.
            popup.showAsDropDown(anchorView, 0, -12);
        }
    }

    private void initPopup(Context context) {
        // Must be set before bindViews, because updateColors reads colours through this context.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_dongcircle_msg_pop, null);
        bindViews(view);
        popup = new MsgPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable());

        popup.setOnDismissListener(internalDismissListener);
    }

    /**
     * 初始化控件
     */
    private void bindViews(View view) {
        upText = (TextView) view.findViewById(R.id.tv_up);
        downText = (TextView) view.findViewById(R.id.tv_down);

        upText.setOnClickListener(this);
        downText.setOnClickListener(this);
        updateColors();
    }

    public void setTexts(String up, String down) {
        upText.setText(up);
        downText.setText(down);
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        // Any tap closes the popup, but the selection and colours change only when a listener is
        // set.
        dismissPopup();

        if (listener != null) {
            if (v == upText) {
                selectedUp = true;
                listener.onClickUp();
            } else if (v == downText) {
                selectedUp = false;
                listener.onClickDown();
            }
            updateColors();
        }
    }

    /**
     * Sets the highlighted item without firing any callback.
     */
    public void setSelectedUp(boolean up) {
        selectedUp = up;
        updateColors();
    }

    /**
     * The selected item uses color_1 and the other uses color_7.
     */
    private void updateColors() {
        if (selectedUp) {
            upText.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_1));
            downText.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_7));
        } else {
            upText.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_7));
            downText.setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_1));
        }
    }

    private OnMsgClickListener listener;

    public interface OnMsgClickListener {
        public void onClickUp();

        public void onClickDown();
    }
}
