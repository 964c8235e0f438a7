/*
 * Screen for entering a notice for the group given by the "GroupId" extra. The submit button is
 * enabled only while the text box holds text, and tapping it with empty text shows a toast. The
 * back button closes the screen.
 */
package com.dortavel.group.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dortavel.base.BaseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.FontTextView;

public class GroupAddNoticeActivity extends BaseActivity {
    private ImageButton backButton;
    private FontTextView titleView;
    EditText contentEdit;
    Button submitButton;
    /**
     * Stays 0 when the extra is absent or the intent has no extras.
     */
    int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add_notice);
        initViews();
        initData();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) findViewById(R.id.tv_title);
        contentEdit = (EditText) findViewById(R.id.et_group_notice);
        submitButton = (Button) findViewById(R.id.btn_add_group_notice);

        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        // The watcher reacts only to changes, so the button's state before the first edit comes
        // from the layout.
        contentEdit.addTextChangedListener(textWatcher);
    }

    private void initData() {
        titleView.setText("编辑群公告");
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getInt("GroupId", 0);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.btn_add_group_notice:
                    // Guards against empty text even though the watcher normally disables the
                    // button then.
                    if (contentEdit.getText().length() <= 0) {
                        ToastUtils.show(GroupAddNoticeActivity.this, (Object) "请输入群公告内容");
                        return;
                    }
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enables submit for any non-empty text, e.g. a single character or only spaces, and
            // disables it at length 0.
            if (s.length() > 0)
                submitButton.setEnabled(true);
            else
                submitButton.setEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
