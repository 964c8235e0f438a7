/*
 * Shows a full-width sheet at the bottom of the screen with a phone number and a cancel entry;
 * tapping the number opens the dialer with that number filled in. The Context constructor builds a
 * second CallPopupWindow through the four-argument constructor and keeps it in popupWindow. The
 * instance callers hold only wires the views and forwards show and cancel to that inner window.
 * show dims the host Activity to 0.7 alpha, and the inner window's dismiss listener sets it back
 * to 1.0.
 */
package com.dortavel.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortavel.dongdong.R;

public class CallPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * The window that is actually displayed; the Context-built instance is never shown itself.
     */
    private CallPopupWindow popupWindow;
    private TextView numberView;
    private Context context;
    private String phoneNumber;
    /**
     * Builds only the bare inner window and leaves context, numberView and popupWindow null, so
     * show and onClick work only on an instance made by the Context constructor.
     */
    public CallPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
    public CallPopupWindow(Context context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_call, null);
        numberView = (TextView) contentView.findViewById(R.id.tv_num);
        TextView cancleView = (TextView) contentView.findViewById(R.id.tv_cancle);

        numberView.setOnClickListener(this);
        cancleView.setOnClickListener(this);
        popupWindow = new CallPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Together with setOutsideTouchable, a non-null background lets a tap outside the sheet
        // dismiss it.
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only an Activity has a window whose alpha show lowered, so other contexts skip
                // both the dimming and the restore.
                if (CallPopupWindow.this.context instanceof Activity) {
                 WindowManager.LayoutParams params = ((Activity) CallPopupWindow.this.context).getWindow().getAttributes();
                params.alpha = 1.0f;
                ((Activity) CallPopupWindow.this.context).getWindow().setAttributes(params);
                 }
            }
        });
    }

    public void show(View view, String number){
        if(context instanceof Activity) {
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.7f;
        ((Activity) context).getWindow().setAttributes(params);
         }
        // Kept for onClick, so the dial action uses the number from the latest show call; view
        // must be attached, because showAtLocation takes its window token.
        phoneNumber = number;
        numberView.setText(number);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_num:
                // ACTION_DIAL opens the dialer with the number filled in but places no call;
                // NEW_TASK is needed when context is not an Activity. The sheet stays open after
                // this tap.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phoneNumber));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.tv_cancle:
                popupWindow.dismiss();
                break;
        }
    }
}
