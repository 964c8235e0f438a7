/*
 * Untitled modal dialog that shows one message and closes when its OK button is pressed. The
 * message is stored at construction and written into the inflated layout during onCreate, so it
 * has to be supplied before show.
 */
package com.dortavel.dongdong.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortavel.dongdong.R;

public class LoginTipDialog extends Dialog {
    private Context mContext;
    private TextView tv_info;
    private Button btn_ok;
    private String msg;

    public LoginTipDialog(Context context, String msg) {
        super(context, R.style.notitle_dialog);
        this.mContext = context;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iniUI();
    }

    private void iniUI() {
        // Inflated with a null parent because setContentView attaches the view to the dialog
        // window.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_login_tip, null);
        this.setContentView(view);
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_info.setText(msg);
    }
}
