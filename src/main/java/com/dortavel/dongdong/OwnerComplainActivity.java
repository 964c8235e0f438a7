/*
 * Lets the user file a complaint. One checkbox per complaint type is added to a FlowLayout, the
 * checked types are kept as a running sum in ReportType, and on submit the trimmed text, user id,
 * report type, source id and source type go through UserApi. The ids and source type come from
 * Intent extras. The reply observer dismisses the loading dialog, closes the screen on StatsCode
 * 200 and otherwise shows the server message.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.FlowLayout;

public class OwnerComplainActivity extends BaseActivity {
    private static final String TAG = "ComplainActivity";

    private ImageView imgbtn_back;
    private FontTextView tv_title;
    private FontTextView tv_action;
    private FlowLayout lwlt_complain_type;
    private EditText et_complain_content;
    private ComplainTypeOnCheckChangeListener onCheckChangeListener;

    /**
     * Parallel to the next array: the label at index i maps to the code at index i. The check
     * listener finds a checkbox's code by its text, so labels must be unique.
     */
    private String[] arrayComplainTypeString = new String[]{"信息虚假", "其他"};
    /**
     * With codes 1 and 2, ReportType is 0 (none), 1, 2 or 3 (both).
     */
    private int[] arrayComplainTpyeInt = new int[]{1, 2};

    /**
     * 0 means no type is checked, and the submit check depends on that.
     */
    private int ReportType = 0;
    private int userId = 0;
    private int SourceID = 0;
    private int SourceType;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.tv_action:
                    String content = et_complain_content.getText().toString().trim();
                    // Blocks submitting only when no type is checked and the trimmed text is
                    // empty; either one alone is enough. Because of the trim, text made only of
                    // spaces counts as empty.
                    if(ReportType == 0 && StringUtils.isEmpty(content)){
                        IntentNavigator.showToast((Context) OwnerComplainActivity.this, (Object) "投诉类型和投诉事由必须选填一个");
                        return;
                    }
                    sendComplainInfo(content, userId, ReportType, SourceID, SourceType);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        InitUI();
    }

    private void InitUI() {
        imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        tv_action.setVisibility(View.VISIBLE);
        lwlt_complain_type = (FlowLayout) findViewById(R.id.lwlt_complain_type);
        et_complain_content = (EditText) findViewById(R.id.et_complain_content);

        // Must exist before InitData, which attaches it to each checkbox.
        onCheckChangeListener = new ComplainTypeOnCheckChangeListener();
        InitData();
    }

    private void InitData() {
        // When the extras are absent, userId and sourceId default to 0 and SourceType defaults to
        // 1.
        userId = getIntent().getIntExtra("userId", 0);
        SourceID = getIntent().getIntExtra("sourceId", 0);
        SourceType = getIntent().getIntExtra("SourceType", 1);
        tv_title.setText(R.string.complaint);
        tv_action.setText(R.string.submit);
        CheckBox checkBox = null;
        for (int i = 0; i < arrayComplainTypeString.length; i++) {
            checkBox = new CheckBox(this);
            checkBox.setText(arrayComplainTypeString[i]);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.rbt_find_house));
            // With the check mark drawable made transparent, the checked state shows only through
            // the background and the text color state list.
            checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            checkBox.setTextColor(getResources().getColorStateList(R.color.rbt_text_find_house));
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setPadding(DensityUtils.dp2px(this, 10f), 0, DensityUtils.dp2px(this, 10f), 0);
            lwlt_complain_type.addView(checkBox, layoutParams);
            // Attached after the view is added. No box starts checked, so ReportType starts at 0
            // and stays in step with the boxes.
            checkBox.setOnCheckedChangeListener(onCheckChangeListener);
        }
        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
    }


    private StringObserver requestListener = new StringObserver() {
        @Override
        public void onNext(String s) {
            if (LifecycleUtils.isActivityDead(OwnerComplainActivity.this)) return;
            // The loading dialog opened by sendComplainInfo is dismissed on both the success and
            // error paths.
            cancleLoadingDialog();
            Gson gson = new Gson();
            JsonResponse<String, String> jr = gson.fromJson(s, new TypeToken<JsonResponse<String, String>>() {
            }.getType());
            // Only a 200 closes the screen. Any other status keeps the entered data so the user
            // can resubmit.
            if (jr.StatsCode == 200) {
                IntentNavigator.showToast((Context) OwnerComplainActivity.this, (Object) "举报成功");
                finish();
            } else {
                IntentNavigator.showToast((Context) OwnerComplainActivity.this, (Object) jr.Message);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(OwnerComplainActivity.this)) return;
            cancleLoadingDialog();
            NetworkUtils.showNetworkError(OwnerComplainActivity.this);
        }
    };

    // report types are summed while checked and subtracted when unchecked
    public class ComplainTypeOnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Example: checking the first type adds 1 and checking the second adds 2, giving 3;
         * unchecking the first then leaves 2. A box whose text matches no label changes nothing.
         */
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                for (int i = 0; i < arrayComplainTypeString.length; i++) {
                    if (arrayComplainTypeString[i].equals(compoundButton.getText().toString())) {
                        ReportType = ReportType + arrayComplainTpyeInt[i];
                        break;
                    }
                }
            } else {
                for (int i = 0; i < arrayComplainTypeString.length; i++) {
                    if (arrayComplainTypeString[i].equals(compoundButton.getText().toString())) {
                        ReportType = ReportType - arrayComplainTpyeInt[i];
                        break;
                    }
                }
            }
            Logger2.log(TAG, "ReportType = " + ReportType);
        }
    }

    private void sendComplainInfo(String mMsg, int mUserId, int mReportType, int mSourceId, int mSourceType) {
        // The loading dialog stays up until requestListener dismisses it.
        createLoadingDialog(OwnerComplainActivity.this, "提交中...");
        UserApi.zszzComplain(mMsg, mUserId, mReportType, mSourceId, SourceType, requestListener);
    }
}
