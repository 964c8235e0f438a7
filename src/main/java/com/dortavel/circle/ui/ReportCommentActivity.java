/*
 * Reports a comment: the user ticks one or more of seven reasons, may type extra text, and submits
 * through CommentApi.proven. Tapping a row layout toggles its checkbox, and checkbox changes keep
 * reasonId on one ticked reason. The action view submits only when at least one box is ticked. The
 * reply is parsed with Gson: status 200 closes with a confirmation toast, any other status shows
 * the server message, and a request failure shows a retry toast.
 */
package com.dortavel.circle.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.api.CommentApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.ToastUtils;

public class ReportCommentActivity extends BaseActivity {

    /**
     * Holds the callback of the latest submission so onDestroy can cancel it.
     */
    RequestCallback task;

    ImageButton backButton;
    private TextView titleView;
    TextView actionView;

    LinearLayout illegalLayout, pornLayout, attackLayout, adLayout, repeatLayout, headLayout, pictureLayout;

    CheckBox illegalBox, pornBox, attackBox, adBox, repeatBox, headBox, pictureBox;

    EditText floorEdit, otherEdit;

    String[] reasons;

    /**
     * reasonId 0 means none ticked; 1 to 7 match the boxes in order: illegal, porn, attack, ad,
     * repeat, head, picture.
     */
    int commentId, reportType, reasonId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_comment);
        initViews();
        initData();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    ReportCommentActivity.this.finish();
                    break;
                case R.id.tv_action:
                    // Only whether some box is ticked is checked here; the reason sent is the
                    // single reasonId.
                    if (illegalBox.isChecked() || pornBox.isChecked() || attackBox.isChecked() || adBox.isChecked() || repeatBox.isChecked() || headBox.isChecked() || pictureBox.isChecked()) {
                        // The trimmed text of the other field is sent as the reason string and may
                        // be empty.
                        String reason = otherEdit.getText().toString().trim();

                        submitReport(reason);

                    } else {
                        ToastUtils.show(ReportCommentActivity.this, "请至少选择一条举报理由");
                    }
                    break;
                case R.id.llyt_report_illegal:
                    // toggle fires checkedListener, so tapping a row updates reasonId the same way
                    // as tapping the box.
                    illegalBox.toggle();
                    break;
                case R.id.llyt_report_pornographic:
                    pornBox.toggle();
                    break;
                case R.id.llyt_report_attack:
                    attackBox.toggle();
                    break;
                case R.id.llyt_report_ad:
                    adBox.toggle();
                    break;
                case R.id.llyt_report_repeat:
                    repeatBox.toggle();
                    break;
                case R.id.llyt_report_head:
                    headBox.toggle();
                    break;
                case R.id.llyt_report_picture:
                    pictureBox.toggle();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (task != null) {
            // Cancels the callback of the last submitted report when the screen is destroyed.
            task.cancel();
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        actionView = (TextView) findViewById(R.id.tv_action);

        illegalBox = (CheckBox) findViewById(R.id.cb_report_illegal);
        pornBox = (CheckBox) findViewById(R.id.cb_report_pornographic);
        attackBox = (CheckBox) findViewById(R.id.cb_report_attack);
        adBox = (CheckBox) findViewById(R.id.cb_report_ad);
        repeatBox = (CheckBox) findViewById(R.id.cb_report_repeat);
        headBox = (CheckBox) findViewById(R.id.cb_report_head);
        pictureBox = (CheckBox) findViewById(R.id.cb_report_picture);

        illegalLayout = (LinearLayout) findViewById(R.id.llyt_report_illegal);
        pornLayout = (LinearLayout) findViewById(R.id.llyt_report_pornographic);
        attackLayout = (LinearLayout) findViewById(R.id.llyt_report_attack);
        adLayout = (LinearLayout) findViewById(R.id.llyt_report_ad);
        repeatLayout = (LinearLayout) findViewById(R.id.llyt_report_repeat);
        headLayout = (LinearLayout) findViewById(R.id.llyt_report_head);
        pictureLayout = (LinearLayout) findViewById(R.id.llyt_report_picture);

        floorEdit = (EditText) findViewById(R.id.et_report_floor);
        otherEdit = (EditText) findViewById(R.id.et_other);

        actionView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        illegalLayout.setOnClickListener(clickListener);
        pornLayout.setOnClickListener(clickListener);
        attackLayout.setOnClickListener(clickListener);
        adLayout.setOnClickListener(clickListener);
        repeatLayout.setOnClickListener(clickListener);
        headLayout.setOnClickListener(clickListener);
        pictureLayout.setOnClickListener(clickListener);

        illegalBox.setOnCheckedChangeListener(checkedListener);
        pornBox.setOnCheckedChangeListener(checkedListener);
        attackBox.setOnCheckedChangeListener(checkedListener);
        adBox.setOnCheckedChangeListener(checkedListener);
        repeatBox.setOnCheckedChangeListener(checkedListener);
        headBox.setOnCheckedChangeListener(checkedListener);
        pictureBox.setOnCheckedChangeListener(checkedListener);
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking recomputes reasonId as the lowest-numbered box still ticked. Example:
            // tick ad (4), then porn (2), giving 2; untick porn, giving 4; untick ad, giving 0.
            if (!isChecked) {
                reasonId = illegalBox.isChecked() ? 1 : pornBox.isChecked() ? 2 : attackBox.isChecked() ? 3
                        : adBox.isChecked() ? 4 : repeatBox.isChecked() ? 5 : headBox.isChecked() ? 6
                        : pictureBox.isChecked() ? 7 : 0;
                return;
            }
            // Checking a box always makes it the reason, so the most recently ticked box wins.
            switch (buttonView.getId()) {
                case R.id.cb_report_illegal:
                    reasonId = 1;
                    break;
                case R.id.cb_report_pornographic:
                    reasonId = 2;
                    break;
                case R.id.cb_report_attack:
                    reasonId = 3;
                    break;
                case R.id.cb_report_ad:
                    reasonId = 4;
                    break;
                case R.id.cb_report_repeat:
                    reasonId = 5;
                    break;
                case R.id.cb_report_head:
                    reasonId = 6;
                    break;
                case R.id.cb_report_picture:
                    reasonId = 7;
                    break;
            }
        }
    };

    private void initData() {
        if (getIntent().getExtras() != null) {
            // Both default to 0 when the extra is missing.
            commentId = getIntent().getIntExtra("CommentId", 0);
            reportType = getIntent().getIntExtra("Type", 0);
        }
        actionView.setVisibility(View.VISIBLE);
        actionView.setText("提交");
        titleView.setText("不良信息举报");
        reasons = new String[]{"", "", "", "", "", "", ""};
    }

    final void submitReport(String reason) {
        // task is assigned inline, so the stored callback is the one handed to the request.
        CommentApi.proven(commentId, reportType, reason, reasonId, task = new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                JsonResponse response = (JsonResponse) new com.google.gson.Gson().fromJson(result, JsonResponse.class);
                // Only status 200 counts as accepted; the screen then closes.
                if (response.StatsCode == 200) {
                    ToastUtils.show(ReportCommentActivity.this, "您的举报资料已收到，我们会尽快核实处理。");
                    ReportCommentActivity.this.finish();
                } else {
                    // Any other status shows the server's message and keeps the form open for
                    // another try.
                    ToastUtils.show(ReportCommentActivity.this, response.Message);
                }
            }

            @Override
            public void onFailure(int state, Throwable error) {
                ToastUtils.show(ReportCommentActivity.this, "举报提交失败，请稍后重试");
            }
        });
    }
}
