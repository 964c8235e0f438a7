/*
 * Screen for editing the user's self-description. It pre-fills the text box from the "des" extra
 * and shows a remaining-character count while the user types. On submit it sends the trimmed text
 * through UserApi.updateUserDesc. A 200 reply copies the text into AppContext.UserDesc, shows a
 * toast and closes the screen; any other reply toasts the server message, and a failure shows a
 * network error. Both callbacks return early once the activity is dead, so no UI work runs after
 * it is gone.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;

import java.lang.reflect.Type;

/**
 * 简介
 *
 */
public class IntroductionActivity extends BaseActivity {

    private ImageButton imgbtn_back;
    private FontTextView tv_title;
    private EditText et_introduction;
    private FontTextView tv_residue_word;
    private Button btn_introduction;

    /**
     * Holds the last submitted text; it is set on each submit press just before the request goes
     * out.
     */
    private String UserDesc = "";

    /**
     * Shared by the back and submit buttons; clicks from any other view id fall through the switch
     * and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    IntroductionActivity.this.finish();
                    break;
                case R.id.btn_introduction:
                    // The text is trimmed, so surrounding spaces are never sent; an empty box
                    // still sends an empty description.
                    UserDesc = et_introduction.getText().toString().trim();
                    UpdateUserDesc(UserDesc);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        initUI();
    }

    void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        et_introduction = (EditText) findViewById(R.id.et_introduction);
        tv_residue_word = (FontTextView) findViewById(R.id.tv_residue_word);
        btn_introduction = (Button) findViewById(R.id.btn_introduction);


        tv_title.setText("简介");
        imgbtn_back.setOnClickListener(clickListener);
        btn_introduction.setOnClickListener(clickListener);

        // The counter starts hidden and afterTextChanged toggles it from then on.
        tv_residue_word.setVisibility(View.GONE);
        et_introduction.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts trimmed characters against 100, e.g. "hello " has length 5 and shows 95.
                // Above 100 characters the shown value becomes negative.
                int length = editable.toString().trim().length();
                if (length > 0) {
                    tv_residue_word.setVisibility(View.VISIBLE);
                    tv_residue_word.setText(100 - length
                            + "");
                } else {
                    tv_residue_word.setVisibility(View.GONE);
                }
            }
        });

        // Pre-filling happens after the watcher is attached, so setText fires it and the counter
        // appears for existing text; the cursor is then placed at the end.
        String string = getIntent().getStringExtra("des");
        if (!TextUtils.isEmpty(string)) {
            et_introduction.setText(string);
            et_introduction.setSelection(string.length());
        }
    }

    /**
     * 修改签名
     */
    void UpdateUserDesc(final String UserDesc) {
        // The parameter shadows the field of the same name. The callback stores the value passed
        // in, which equals the field when called from the click handler.
        UserApi.updateUserDesc(UserDesc, new StringObserver() {
            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(IntroductionActivity.this)) return;
                NetworkUtils.showNetworkError(IntroductionActivity.this);
            }

            @Override
            public void onNext(String response) {
                if (LifecycleUtils.isActivityDead(IntroductionActivity.this)) return;
                Gson gson = new Gson();
                Type type = new TypeToken<JsonResponse<String, String>>() {
                }.getType();
                JsonResponse<String, String> getModel = gson.fromJson(response,
                        type);
                // Only StatsCode 200 counts as success, and AppContext.UserDesc is changed only on
                // that path.
                if (getModel.StatsCode == 200) {
                    AppContext.UserDesc = UserDesc;
                    IntentNavigator.showToast(IntroductionActivity.this, "提交成功");
                    IntroductionActivity.this.finish();
                } else {
                    IntentNavigator.showToast(IntroductionActivity.this, getModel.Message);
                }
            }
        });
    }
}
