/*
 * Shows a dialog with a card view supplied by the caller, placed in a frame above a cancel button
 * and a send button. The constructor inflates and wires every view, so the setters work before the
 * dialog is first shown. Each show() rebuilds the frame from the ShareContent provider. Clicks are
 * forwarded to ShareCallback, and the send button first checks the stored user id.
 */
package com.dortavel.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavel.common.R;
import com.dortavel.common.util.StringUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserRepository;
import com.dortavel.widget.FontTextView;

/**
 * Description: 名片分享弹窗
 */
public class CardShareDialog extends Dialog implements View.OnClickListener {
    private View contentView;
    private FrameLayout contentFrame;
    private RelativeLayout cancelLayout;
    private RelativeLayout shareLayout;
    private Context context;
    private ShareCallback callback;
    /**
     * May be null; show() then leaves the frame as it is.
     */
    private ShareContent contentProvider;

    public interface ShareContent {
        View getContentView();

        void reset();
    }

    public interface ShareCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * initViews runs here rather than in onCreate, so every view field is non-null as soon as the
     * constructor returns.
     */
    public CardShareDialog(Context context, ShareCallback callback, ShareContent content) {
        super(context, R.style.notitle_dialog);
        this.context = context;
        this.callback = callback;
        this.contentProvider = content;
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // The back key and outside touches do nothing. The cancel path never dismisses on its own,
        // so closing the dialog on cancel is up to the callback.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(com.dortavel.dongdong.R.layout.view_share_dialog, null);
        contentFrame = (FrameLayout) contentView.findViewById(com.dortavel.dongdong.R.id.flyt_share_content);
        cancelLayout = (RelativeLayout) contentView.findViewById(com.dortavel.dongdong.R.id.rlyt_cancel);
        shareLayout = (RelativeLayout) contentView.findViewById(com.dortavel.dongdong.R.id.rlyt_share);
        ((TextView)contentView.findViewById(com.dortavel.dongdong.R.id.tv_share_btn)).setTextColor(context.getResources().getColor(com.dortavel.nimim.R.color.color_1));
        ((FontTextView)contentView.findViewById(com.dortavel.dongdong.R.id.tv_share)).setText("名片");
        ((FontTextView)contentView.findViewById(com.dortavel.dongdong.R.id.tv_share_btn)).setText("发送");


        // The cast requires the frame's parent in view_share_dialog to be a LinearLayout. Worked
        // example at density 2.0: 2.0*30+0.5 = 60.5, which truncates to 60 px for top and bottom
        // and 30 px for left and right.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentFrame.getLayoutParams();
        int dp = 30;
        int px = (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
        params.topMargin = px;
        params.bottomMargin = px;
        params.rightMargin = params.leftMargin = px/2;
        contentFrame.setLayoutParams(params);

        cancelLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }


    @Override
    public void show() {
        if (contentProvider != null) {
            // Clearing first lets the same content view be added again on a later show(), because
            // addView rejects a child that already has a parent. reset() runs before
            // getContentView() so the provider can refresh the view it returns.
            contentFrame.removeAllViews();
            contentProvider.reset();
            contentFrame.addView(contentProvider.getContentView());
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelLayout) {
            callback.onCancel();
        } else if (v ==shareLayout){
            // A user id of 0 or below counts as logged out. The login screen opens, onCancel is
            // reported and the dialog stays up; only a logged-in send dismisses it.
            int uid = new UserRepository(context).readUser().getUserId();
            if (uid <= 0) {//判断登陆态
                IntentNavigator.startLogin(context);
                callback.onCancel();
            } else {
                callback.onConfirm();
                dismiss();
            }
        }
    }

    /**
     * The listeners set in initViews made these views clickable; passing false stops their clicks
     * from reaching onClick.
     */
    public void setCancelClickable(boolean clickable) {
        cancelLayout.setClickable(clickable);
    }

    public void setShareClickable(boolean clickable) {
        shareLayout.setClickable(clickable);
    }

    /** Shows or hides the content (the card) above the buttons. */
    public void setShowCard(boolean show) {
        contentFrame.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
