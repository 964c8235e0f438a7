/*
 * Lets the user type or edit a piece of text and hands it back to the calling screen. The field is
 * prefilled from the "text" extra, and the keyboard is shown a moment after the screen opens.
 * Confirm returns the text with RESULT_OK under the "text" key, while back only finishes, so the
 * caller gets Android's default RESULT_CANCELED and no data.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dortavel.base.BaseActivity;
import com.dortavel.widget.FontTextView;

import java.util.Timer;
import java.util.TimerTask;

import android.view.inputmethod.InputMethodManager;

public class TextAddedActivity extends BaseActivity {

    private ImageButton imgbtn_back;
    private FontTextView tv_title;
    private FontTextView tv_action;
    EditText et_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_added);
        initUI();
    }

    void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        this.tv_title = (FontTextView) findViewById(R.id.tv_title);
        this.tv_action = (FontTextView) findViewById(R.id.tv_action);
        et_text = (EditText) findViewById(R.id.et_text);
        initData();
        tv_action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field yields "", so the caller always receives a string under "text".
                String text = et_text.getText().toString();
                text = text == null ? "" : text;
                Intent intent = new Intent();
                intent.putExtra("text", text);
                TextAddedActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        imgbtn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void initData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            String text = intent.getStringExtra("text");
            if (text != null)
                et_text.setText(text);
        }
        tv_action.setVisibility(View.VISIBLE);
        tv_title.setText("文字补充");
        // The keyboard request is delayed 300 ms, presumably so the field is laid out and
        // focusable by then; the task runs on the Timer's own background thread.
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_text
                        .getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_text, 0);
            }
        }, 300);
    }
}
