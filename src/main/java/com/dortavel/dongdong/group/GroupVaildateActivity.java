package com.dortavel.dongdong.group;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortavel.base.BaseActivity;
import com.dortavel.util.UserManager;
import com.dortavel.dongdong.R;
import com.dortavel.widget.FontTextView;

/**
 * 验证界面
 */
public class GroupVaildateActivity extends BaseActivity {

    private ImageButton backButton;
    private FontTextView titleView;
    TextView countView;
    EditText verifyEdit;
    Button sendButton;

    PopupWindow tipPopup;
    int groupId;
    InputMethodManager inputMethodManager;
    int applyId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_vaildate);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes the screen whenever it resumes without a logged-in user.
        if (!UserManager.isLogin(this)) {
            finish();
        }
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) findViewById(R.id.tv_title);
        countView = (TextView) findViewById(R.id.tv_count);
        verifyEdit = (EditText) findViewById(R.id.et_group_vaildate);
        sendButton = (Button) findViewById(R.id.btn_send_vaildate);

        verifyEdit.addTextChangedListener(textWatcher);
        backButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);

        // This only builds and configures the tip popup. Nothing in this class displays it.
        showTipPopup();
    }

    private void initData() {
        titleView.setText("验证信息");
        // With no extras, groupId and applyId keep their default of 0.
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getInt("GroupId", 0);
            applyId = getIntent().getExtras().getInt("ApplyId", 0);
        }
    }

    /**
     * 初始化气泡提示
     */
    private void showTipPopup() {
        View vaildateView = LayoutInflater.from(this).inflate(R.layout.view_vaildate_info, null);
        vaildateView.findViewById(R.id.btn_i_know).setOnClickListener(clickListener);
        tipPopup = new InfoPopupWindow(this, vaildateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tipPopup.setTouchable(true); // 设置popupwindow可点击
        tipPopup.setOutsideTouchable(false); // 设置popupwindow外部不可点击
        // 设置popup的背景
        tipPopup.setBackgroundDrawable(new ColorDrawable(0));

    }

    private View.OnClickListener clickListener = new ValidateClickListener(this);

    private TextWatcher textWatcher = new InputTextWatcher(this);
}
