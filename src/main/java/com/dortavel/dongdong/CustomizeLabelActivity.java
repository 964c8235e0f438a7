/*
 * Lets the user type a custom label and hands it back to the calling activity as a result. initUI
 * binds the views, keeps the clear button visible only while the field holds text, and raises the
 * soft keyboard shortly after launch; initData then sets the title and shows the confirm action.
 * Confirming with text returns it under the "label" extra with RESULT_OK. Confirming empty input,
 * or pressing back, just finishes, so the caller gets no label.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.widget.FontTextView;

public class CustomizeLabelActivity extends BaseActivity {


    private ImageButton imgbtn_back;
    private FontTextView tv_title, tv_action;
    EditText et_content;
    ImageButton imgbtn_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_label);
        initUI();
        // initData has to run after initUI because it uses the view fields that initUI assigns.
        initData();
    }

    void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        et_content = (EditText) findViewById(R.id.et_content);
        imgbtn_clear = (ImageButton) findViewById(R.id.imgbtn_clear);

        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        imgbtn_clear.setOnClickListener(clickListener);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the programmatic clear below, so emptying the
                // field by any means hides the clear button.
                if (editable.length() > 0) {
                    imgbtn_clear.setVisibility(View.VISIBLE);
                } else {
                    imgbtn_clear.setVisibility(View.GONE);
                }
            }
        });

        // The Handler posts to the main thread's queue, and the 500 ms delay requests the keyboard
        // after onCreate has finished and the new window has had time to settle, instead of during
        // setup.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_content.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_content, 0);
            }
        }, 500);
    }

    void initData() {
        tv_title.setText(getResources().getString(R.string.customize_label));
        tv_action.setText(getResources().getString(R.string.sure));
        tv_action.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.tv_action:
                    String content = et_content.getText().toString();
                    // When StringUtils.isEmpty reports the text empty, the screen closes without
                    // calling setResult, so the caller sees the default cancelled result rather
                    // than an empty label.
                    if (StringUtils.isEmpty(content)) {
                        finish();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("label", content);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case R.id.imgbtn_clear:
                    // Setting empty text fires afterTextChanged, which hides this same button.
                    et_content.setText("");
                    break;
            }
        }
    };

}
