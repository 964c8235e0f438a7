/*
 * A configurable confirm dialog. Callers set content, button texts, colour, icon and single-button
 * mode through chained setters and then show it; onCreate inflates the layout and initViews copies
 * those fields onto the views. Dialog runs onCreate once, on the first show, so setter calls made
 * after that do not reach the screen. Button taps are only forwarded to OnCommonDialogListener,
 * and the dialog does not dismiss itself.
 */
package com.dortavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.common.R;

public class CommonDialog extends Dialog{

    private Context context;
    /**
     * When true, the cancel button and its divider are hidden and the confirm button takes the
     * full-width background.
     */
    private boolean singleButton;

    private boolean showIcon = false;

    private String content;
    private String sureText;
    private String cancleText;

    /**
     * Colour resource IDs; the default 0 leaves the layout's own colour.
     */
    private int sureColor;
    private int cancelColor;
    private String title;


    public CommonDialog(Context context) {
        super(context, R.style.notitle_dialog);
        this.context = context;
    }

    /**
     * Must be set before any tap, because both click handlers call it without a null check.
     */
    private OnCommonDialogListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.dortavel.dongdong.R.layout.view_common_dialog);
        initViews();
    }

    private void initViews(){
        TextView title = (TextView) findViewById(com.dortavel.dongdong.R.id.tv_title);
        TextView content = (TextView) findViewById(com.dortavel.dongdong.R.id.tv_content);
        TextView sureText = (TextView) findViewById(com.dortavel.dongdong.R.id.tv_sure);
        TextView cancleText = (TextView) findViewById(com.dortavel.dongdong.R.id.tv_cancel);
        ImageView titleLine = (ImageView) findViewById(com.dortavel.dongdong.R.id.iv_titleLine);
        ImageView lineView = (ImageView) findViewById(com.dortavel.dongdong.R.id.iv_line);
        ImageView lionView = (ImageView) findViewById(com.dortavel.dongdong.R.id.iv_lion);
        LinearLayout rootView = (LinearLayout) findViewById(com.dortavel.dongdong.R.id.llyt_rootView);
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The root is sized to 80% of the display width with wrap-content height, e.g. 864 px on a
        // 1080 px wide screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (d.getWidth() * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);

        // A null or empty string leaves the text defined in the layout.
        if(!TextUtils.isEmpty(this.content)){
            content.setText(this.content);
        }
        if(singleButton){
            cancleText.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            sureText.setBackgroundResource(com.dortavel.dongdong.R.drawable.bg_dialog_all_selector);
        }
        if(showIcon){
            lionView.setVisibility(View.VISIBLE);
        }else{
            lionView.setVisibility(View.GONE);
        }
        // The title and its underline are shown together, and only when the title text is not
        // empty.
        if(!TextUtils.isEmpty(this.title)){
            title.setText(this.title);
            title.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        }else{
            title.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(this.sureText)){
            sureText.setText(this.sureText);
        }
        if(!TextUtils.isEmpty(this.cancleText)){
            cancleText.setText(this.cancleText);
        }
        // A positive value is treated as a colour resource ID and resolved through the context's
        // resources.
        if(sureColor > 0){
            sureText.setTextColor(context.getResources().getColor(sureColor));
        }
        if(cancelColor > 0){
            cancleText.setTextColor(context.getResources().getColor(cancelColor));
        }
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickSure();
            }
        });

        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickCancel();
            }
        });
    }

    public interface OnCommonDialogListener{
        public void clickSure();
        public void clickCancel();
    }

    public void setListener(OnCommonDialogListener listener){
        this.listener = listener;
    }

    /**
     * Each setter returns this for chaining and must be called before the first show to take
     * effect.
     */
    public CommonDialog setSingleButton(boolean singleButton){
        this.singleButton = singleButton;
        return this;
    }

    public CommonDialog setShowIcon(boolean show){
        showIcon = show;
        return this;
    }

    public CommonDialog setContent(String content){
        this.content = content;
        return this;
    }

    public CommonDialog setSureText(String sureText){
        this.sureText = sureText;
        return this;
    }

    public CommonDialog setCancelText(String cancelText){
        this.cancleText = cancelText;
        return this;
    }

    public CommonDialog setSureColor(int resColorId){
        this.sureColor = resColorId;
        return this;
    }
}
