/*
 * A dialog that asks why a house viewing is cancelled. It shows a message, two check boxes acting
 * as an either-or choice, a remark field and up to two buttons, and passes the chosen code and
 * trimmed remark to an OnCancelSeeHouseListener. Views are inflated and wired in the constructor,
 * and onCreate only attaches the prepared root, so the message and button labels are fixed at
 * construction. Neither button dismisses the dialog; that is left to the listener.
 */
package com.dortavel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dortavel.dongdong.R;

public class CancelSeeHouseDialog extends Dialog {

    private Context context;
    private View rootView;
    private FontTextView contentText;
    private Button sureButton;
    private Button cancelButton;
    private EditText remarkEdit;
    private CheckBox temporaryCheck;
    private CheckBox notSeeCheck;

    // 1: cb_temporary 选中，2: cb_not_see 选中
    private int selectedType;

    public OnCancelSeeHouseListener listener;

    private String content;
    private String cancelText;
    private String sureText;

    public CancelSeeHouseDialog(Context context,int theme,String content,String sureText,String cancelText) {
        super(context, theme);
        this.context = context;
        this.content = content;
        this.sureText = sureText;
        this.cancelText = cancelText;
        initView();
    }

    private void initView(){
        // Inflated with a null parent because the view becomes the dialog's content only in
        // onCreate.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_cancel_seehouse_dialog,null);
        contentText = (FontTextView) rootView.findViewById(R.id.tv_content);
        cancelButton = (Button) rootView.findViewById(R.id.bt_cancel);
        sureButton = (Button) rootView.findViewById(R.id.bt_sure);
        temporaryCheck = (CheckBox) rootView.findViewById(R.id.cb_temporary);
        notSeeCheck = (CheckBox) rootView.findViewById(R.id.cb_not_see);
        remarkEdit = (EditText) rootView.findViewById(R.id.et_remark_content);

        contentText.setText(content);

        // A null or empty label hides its button, but the label is still assigned below either
        // way.
        if(TextUtils.isEmpty(sureText)){
            sureButton.setVisibility(View.GONE);
        }else{
            sureButton.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(cancelText)){
            cancelButton.setVisibility(View.GONE);
        }else{
            cancelButton.setVisibility(View.VISIBLE);
        }
        sureButton.setText(sureText);
        cancelButton.setText(cancelText);

        temporaryCheck.setChecked(true);
        notSeeCheck.setChecked(false);

        // Matches the initial check states set just above.
        selectedType = 1;

        // The two listeners keep exactly one box checked: unchecking one checks the other, and
        // checking one unchecks the other. The chained calls end because setChecked notifies only
        // when the state really changes. Checking cb_not_see unchecks cb_temporary, whose listener
        // sets 2 and re-checks cb_not_see, which is already checked, so no further callback fires.
        temporaryCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selectedType = 1;
                    notSeeCheck.setChecked(false);
                }else{
                    selectedType = 2;
                    notSeeCheck.setChecked(true);
                }
            }
        });

        notSeeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selectedType = 2;
                    temporaryCheck.setChecked(false);
                }else{
                    selectedType = 1;
                    temporaryCheck.setChecked(true);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons send the same data. The listener must be set through setListener
                // before either button is tapped, because it is called without a null check.
                String remarkContent = remarkEdit.getText().toString().trim();
                listener.onCancel(selectedType,remarkContent);
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remarkContent = remarkEdit.getText().toString().trim();
                listener.onSure(selectedType,remarkContent);
            }
        });
    }

    public void setListener(OnCancelSeeHouseListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the view already built and wired in the constructor.
        setContentView(rootView);
    }

    /**
     * Both callbacks receive selectedType (1 or 2) and the trimmed remark, which may be empty.
     */
    public interface OnCancelSeeHouseListener{
        /**
         * 取消
         */
        public void onCancel(final int iscacel,final String remark);

        /**
         * 确认
         */
        public void onSure(final int iscacel,final String remark);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
