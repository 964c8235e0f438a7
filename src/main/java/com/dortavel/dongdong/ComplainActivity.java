/*
 * Builds a complaint form with one checkbox per complaint type in a flow layout, and sends the
 * chosen types and the free text through UserApi.complain. InitData reads the BrokerId, SourceID
 * and ComplainType intent extras once, and a ComplainType of 2 swaps in a four-item label/value
 * set. Each checkbox toggle adds its value to ReportType or subtracts it, so ReportType holds the
 * sum of the checked values. Submitting opens a loading dialog, which requestListener closes
 * before it reports the result and, on success, finishes the screen.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.FlowLayout;

/**
 * 举报投诉界面
 */
public class ComplainActivity extends BaseActivity {
    private static final String TAG = "ComplainActivity";
    private ImageView imgbtn_back;
    private FontTextView tv_action, tv_title;
    private FlowLayout lwlt_complain_type;
    private EditText et_complain_content;

    /**
     * Finds the toggled box's label in arrayComplainTypeString by its text and applies the value
     * at the same index. The two arrays must stay aligned and the labels unique, because only the
     * first match is used.
     */
    public class ComplainTypeOnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                for (int i = 0; i < arrayComplainTypeString.length; i++) {
                    if (arrayComplainTypeString[i].equals(buttonView.getText().toString())) {
                        // Every value set holds distinct powers of two, so the sum works as a bit
                        // set: checking the boxes worth 8 and 16 gives 24.
                        ReportType = ReportType + arrayComplainTpyeInt[i];
                        break;
                    }
                }
            } else {
                for (int i = 0; i < arrayComplainTypeString.length; i++) {
                    if (arrayComplainTypeString[i].equals(buttonView.getText().toString())) {
                        // Undoes the earlier addition, so unchecking the box worth 8 turns 24 into
                        // 16, and clearing every box brings ReportType back to 0.
                        ReportType = ReportType - arrayComplainTpyeInt[i];
                        break;
                    }
                }
            }
            Logger2.log(TAG,"ReportType = "+ReportType);
        }
    }

    private ComplainTypeOnCheckChangeListener onCheckChangeListener;
    /**
     * This is the default label/value pair, used for any ComplainType other than 2, and InitData
     * may replace both arrays.
     */
    private String[] arrayComplainTypeString = new String[]{"信息虚假", "服务态度不好", "其他"};
    private int[] arrayComplainTpyeInt = new int[]{1, 8, 16};
    /**
     * Holds the bitmask of selected types, and 0 means no type is selected, which the submit check
     * tests.
     */
    private int ReportType = 0;
    private int BrokerId = 0;
    private int SourceID = 0;
    private int complainType;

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
        onCheckChangeListener = new ComplainTypeOnCheckChangeListener();
        // Runs last because it fills tv_title, adds boxes to lwlt_complain_type and attaches
        // onCheckChangeListener, all of which are set above.
        InitData();
    }

    private void InitData() {
        BrokerId = getIntent().getIntExtra("BrokerId", 0);
        SourceID = getIntent().getIntExtra("SourceID", 0);
        complainType = getIntent().getIntExtra("ComplainType",0);
        // The arrays are swapped before the checkbox loop below, because both the labels shown and
        // the listener's lookups read these fields.
        if(complainType == 2){
            arrayComplainTypeString = new String[]{"不诚信","爽约","迟到","态度差"};
            arrayComplainTpyeInt =  new int[]{1, 2, 4, 8};
        }
        tv_title.setText(R.string.complaint);
        tv_action.setText(R.string.submit);
        CheckBox checkBox;
        for (int i = 0; i < arrayComplainTypeString.length; i++) {
            checkBox = new CheckBox(this);
            checkBox.setText(arrayComplainTypeString[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.rbt_find_house));
            // A transparent button drawable removes the default check mark, so the checked state
            // shows only through the background drawable and the text color list.
            checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            checkBox.setTextColor(getResources().getColorStateList(R.color.rbt_text_find_house));
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setPadding(DensityUtils.dip2px(this, 10.0F), 0, DensityUtils.dip2px(this, 10.0F), 0);
            lwlt_complain_type.addView(checkBox, lp);
            checkBox.setOnCheckedChangeListener(onCheckChangeListener);
        }
        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    ComplainActivity.this.finish();
                    break;
                case R.id.tv_action:
                        String complainContent = et_complain_content.getText().toString().trim();
                        // Submission needs a complaint type or non-blank text. The content is
                        // trimmed first, so text that is only whitespace counts as empty.
                        if (ReportType == 0 && StringUtils.isEmpty(complainContent)) {
                            IntentNavigator.showToast((Context) ComplainActivity.this, (Object) "投诉类型和投诉事由必须选填一个");
                            return;
                        }
                        sendComplainInfo(complainContent, BrokerId, ReportType, SourceID,complainType);
                    break;
            }
        }
    };

    /***
     * 发送举报请求
     */
    private void sendComplainInfo(String Content, int BrokerId, int ReportType, int SourceId,int complainType) {
        createLoadingDialog(this, "提交中...");
        UserApi.complain(Content, BrokerId, ReportType, SourceId,complainType, requestListener);
    }

    private StringObserver requestListener = new StringObserver() {
        @Override
        public void onNext(String responseString) {
            // Skips all UI work if the activity is already gone when the response arrives.
            if (LifecycleUtils.isContextDead(ComplainActivity.this)) {
                return;
            }
            cancleLoadingDialog();
            // Only StatsCode and Message of the parsed response are read.
            JsonResponse<String, String> baseResult = new Gson().fromJson(responseString, new TypeToken<JsonResponse<String, String>>() {}.getType());
            if (baseResult.StatsCode == 200) {
                IntentNavigator.showToast((Context) ComplainActivity.this, (Object) "举报成功");
                // For ComplainType 2, it broadcasts action_lookhouse_complaint_refresh with
                // SourceID as BookingHouseId, then the screen finishes.
                if(complainType == 2){
                    Intent intent = new Intent("action_lookhouse_complaint_refresh");
                    intent.putExtra("BookingHouseId",SourceID);
                    sendBroadcast(intent);
                }
                finish();
            } else {
                IntentNavigator.showToast((Context) ComplainActivity.this, (Object) baseResult.Message);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (LifecycleUtils.isContextDead(ComplainActivity.this)) {
                return;
            }
            // On failure the dialog closes and a network error is shown, while the form stays open
            // so the user can submit again.
            cancleLoadingDialog();
            NetworkUtils.showNetworkError(ComplainActivity.this);
        }
    };
}
