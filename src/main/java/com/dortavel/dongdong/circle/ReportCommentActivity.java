/*
 * Lets the user report a comment, question, answer or post. The target id and kind arrive as
 * intent extras. Tapping a row or its checkbox fills one slot of reportString with that box's
 * label plus ";". On submit, the chosen reasons and any free text are joined into one string and
 * checked along with an optional floor number. The result is then sent through CommentApi.proven.
 * The activity closes only when the server answers with status code 200.
 */
package com.dortavel.dongdong.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.CommentApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.StringObserver;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.utils.IntentNavigator;

/**
 * 描述: 举报
 */
public class ReportCommentActivity extends BaseActivity {

    //评论类型
    public static final int TYPE_COMMENT = 0;//评论
    //问题类型
    public static final int TYPE_QUESTION = 1;//问题
    //回答类型
    public static final int TYPE_ANSWER = 2;//回答
    //帖子类型
    public static final int TYPE_ARTICLE = 3;//帖子

    private ImageButton imgbtn_back;
    private TextView tv_title;
    private TextView tv_action;
    private CheckBox cb_report_illegal;//违法
    private CheckBox cb_report_pornographic;//色情
    private CheckBox cb_report_attack;//攻击性
    private CheckBox cb_report_ad;//广告
    private CheckBox cb_report_repeat;//重复回答
    private CheckBox cb_report_head;//头像
    private CheckBox cb_report_picture;//图片
    private LinearLayout llyt_report_illegal;//违法
    private LinearLayout llyt_report_pornographic;//色情
    private LinearLayout llyt_report_attack;//攻击性
    private LinearLayout llyt_report_ad;//广告
    private LinearLayout llyt_report_repeat;//重复回答
    private LinearLayout llyt_report_head;//头像
    private LinearLayout llyt_report_picture;//图片
    private EditText et_floor;//楼层
    private EditText et_other;//其他内容
    /**
     * Seven slots, one per checkbox in the order illegal, pornographic, attack, ad, repeat, head,
     * picture. Each slot is either "" or that box's trimmed label followed by ";", so joining the
     * slots keeps a fixed reason order whatever order the boxes were ticked in.
     */
    private String[] reportString;

    /**
     * Sent as-is to the server; the extra "Type" overrides it, and a missing key falls back to 0.
     */
    private int mType = TYPE_COMMENT;//评论类型，0评论 1问题 2回答 3帖子
    /**
     * Stays 0 when the intent has no extras or no "CommentId" key, and 0 sends the submit click
     * down the branch that makes no request.
     */
    private int mCommentId;//评论id
    /**
     * Sent with the report; it remains 0 while the floor field is empty, and otherwise holds the
     * last value that parsed, even from an earlier tap on submit.
     */
    private int provenFloor = 0;

    /**
     * Kept as a field so onDestroy can cancel the request still in flight; it is null until the
     * first submit reaches sendContent.
     */
    StringObserver mRequestListener;//异步http请求回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_comment);
        InitUI();
        InitData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestListener != null) {
            mRequestListener.cancel();
        }
    }

    /**
     * 初始化界面
     */
    private void InitUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_action = (TextView) findViewById(R.id.tv_action);
        cb_report_illegal = (CheckBox) findViewById(R.id.cb_report_illegal);
        cb_report_pornographic = (CheckBox) findViewById(R.id.cb_report_pornographic);
        cb_report_attack = (CheckBox) findViewById(R.id.cb_report_attack);
        cb_report_ad = (CheckBox) findViewById(R.id.cb_report_ad);
        cb_report_repeat = (CheckBox) findViewById(R.id.cb_report_repeat);
        cb_report_head = (CheckBox) findViewById(R.id.cb_report_head);
        cb_report_picture = (CheckBox) findViewById(R.id.cb_report_picture);
        llyt_report_illegal = (LinearLayout) findViewById(R.id.llyt_report_illegal);
        llyt_report_pornographic = (LinearLayout) findViewById(R.id.llyt_report_pornographic);
        llyt_report_attack = (LinearLayout) findViewById(R.id.llyt_report_attack);
        llyt_report_ad = (LinearLayout) findViewById(R.id.llyt_report_ad);
        llyt_report_repeat = (LinearLayout) findViewById(R.id.llyt_report_repeat);
        llyt_report_head = (LinearLayout) findViewById(R.id.llyt_report_head);
        llyt_report_picture = (LinearLayout) findViewById(R.id.llyt_report_picture);
        et_floor = (EditText) findViewById(R.id.et_report_floor);
        et_other = (EditText) findViewById(R.id.et_other);
        // Every row, both header buttons and every checkbox share the two listeners below, which
        // tell the sources apart by reference comparison.
        tv_action.setOnClickListener(clickListener);
        imgbtn_back.setOnClickListener(clickListener);
        llyt_report_illegal.setOnClickListener(clickListener);
        llyt_report_pornographic.setOnClickListener(clickListener);
        llyt_report_attack.setOnClickListener(clickListener);
        llyt_report_ad.setOnClickListener(clickListener);
        llyt_report_repeat.setOnClickListener(clickListener);
        llyt_report_head.setOnClickListener(clickListener);
        llyt_report_picture.setOnClickListener(clickListener);
        // A tap on a row flips its checkbox, and that change lands here too, so row taps and
        // direct box taps update reportString the same way.
        cb_report_illegal.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_report_pornographic.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_report_attack.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_report_ad.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_report_repeat.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_report_head.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_report_picture.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * 初始化数据
     */
    private void InitData() {
        if (getIntent().getExtras() != null) {
            mCommentId = getIntent().getIntExtra("CommentId", 0);
            mType = getIntent().getIntExtra("Type", 0);
        }

        tv_action.setVisibility(View.VISIBLE);
        tv_action.setText("");
        tv_title.setText("不良信息举报");
        // Must run before any checkbox change or submit, since the checked-change listener writes
        // into and the submit loop reads this array.
        reportString = new String[]{"", "", "", "", "", "", ""};
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == imgbtn_back) {
                finish();
            } else if (view == tv_action) {//提交举报
                String finalReportString = "";
                // With no comment id, no request is sent and the toast shows finalReportString,
                // which is still empty at this point.
                if (mCommentId == 0) {
                    switch (mType) {
                        case TYPE_COMMENT:
                            break;
                        case TYPE_QUESTION:
                            break;
                        case TYPE_ANSWER:
                            break;
                    }
                    IntentNavigator.showToast(getApplicationContext(), (Object) finalReportString);
                } else {//举报评论或回答
                    // Joins the slots in array order; for example, with the illegal and ad boxes
                    // ticked and labels X and Y, the result is "X;Y;".
                    for (String aReportString : reportString) {
                        finalReportString += aReportString;
                    }
                    //其他
                    if (!StringUtils.isEmpty(et_other.getText().toString().trim())) {
                        // Free text is appended directly after the last ";" with no separator of
                        // its own.
                        finalReportString += et_other.getText().toString().trim();
                    }

                    String floor = et_floor.getText().toString().trim();
                    //楼层不为空则转换成int
                    if (!StringUtils.isEmpty(floor)) {
                        // Non-numeric text and values outside int range, such as "12a" or
                        // "99999999999", throw here, so the user gets a toast and nothing is sent.
                        try {
                            provenFloor = Integer.parseInt(floor);
                        } catch (NumberFormatException e) {
                            IntentNavigator.showToast(getApplicationContext(), (Object) "楼层不存在");
                            return;
                        }
                        // parseInt accepts a sign, so "-3" parses to -3 and is rejected here,
                        // while "0" passes.
                        if (provenFloor < 0) {
                            IntentNavigator.showToast(getApplicationContext(), (Object) "楼层不能小于0");
                            return;
                        }
                    }

                    // Checked after the floor, so a bad floor is reported before a missing reason;
                    // a blank floor with no boxes ticked and no text stops here.
                    if (StringUtils.isEmpty(finalReportString)) {
                        IntentNavigator.showToast(getApplicationContext(), (Object) "内容不能为空，请选择或填写理由");
                        return;
                    }

                    // The 300 limit is tested on the trimmed string but the untrimmed string is
                    // sent; length counts UTF-16 chars, so 300 Chinese characters pass and 301
                    // fail.
                    if (finalReportString.trim().length() > 300) {
                        IntentNavigator.showToast(getApplicationContext(), (Object) "字数超过限制");
                        return;
                    }
                    sendContent(finalReportString);
                }
            } else if (view == llyt_report_illegal) {
                // Only toggles the box; the reason text itself is written by the checked-change
                // listener this triggers.
                cb_report_illegal.setChecked(!cb_report_illegal.isChecked());
            } else if (view == llyt_report_pornographic) {
                cb_report_pornographic.setChecked(!cb_report_pornographic.isChecked());
            } else if (view == llyt_report_attack) {
                cb_report_attack.setChecked(!cb_report_attack.isChecked());
            } else if (view == llyt_report_ad) {
                cb_report_ad.setChecked(!cb_report_ad.isChecked());
            } else if (view == llyt_report_repeat) {
                cb_report_repeat.setChecked(!cb_report_repeat.isChecked());
            } else if (view == llyt_report_head) {
                cb_report_head.setChecked(!cb_report_head.isChecked());
            } else if (view == llyt_report_picture) {
                cb_report_picture.setChecked(!cb_report_picture.isChecked());
            }
        }
    };

    private CheckBox.OnCheckedChangeListener onCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton == cb_report_illegal) {
                // Unticking writes "" back, so the slot drops out of the joined reason string.
                reportString[0] = isChecked ? compoundButton.getText().toString().trim() + ";" : "";
            } else if (compoundButton == cb_report_pornographic) {
                reportString[1] = isChecked ? compoundButton.getText().toString().trim() + ";" : "";
            } else if (compoundButton == cb_report_attack) {
                reportString[2] = isChecked ? compoundButton.getText().toString().trim() + ";" : "";
            } else if (compoundButton == cb_report_ad) {
                reportString[3] = isChecked ? compoundButton.getText().toString().trim() + ";" : "";
            } else if (compoundButton == cb_report_repeat) {
                reportString[4] = isChecked ? compoundButton.getText().toString().trim() + ";" : "";
            } else if (compoundButton == cb_report_head) {
                reportString[5] = isChecked ? compoundButton.getText().toString().trim() + ";" : "";
            } else if (compoundButton == cb_report_picture) {
                reportString[6] = isChecked ? compoundButton.getText().toString().trim() + ";" : "";
            }
        }
    };

    /**
     * 举报内容
     */
    private void sendContent(String finalReportString) {
        // Replaces any earlier observer, so onDestroy cancels only the most recent submit.
        mRequestListener = new StringObserver() {
            @Override
            public void onError(Throwable throwable) {
                IntentNavigator.showToast(getApplicationContext(), (Object) throwable.getMessage());
            }

            @Override
            public void onNext(String s) {
                // The server Message is shown whatever the status; a non-200 code keeps the screen
                // open so the user can change the reasons and resubmit.
                JsonResponse jsonResponse = new Gson().fromJson(s, new TypeToken<JsonResponse>() {
                }.getType());
                IntentNavigator.showToast(getApplicationContext(), (Object) jsonResponse.Message);
                if (jsonResponse.StatsCode != 200)
                    return;

                finish();
            }
        };
        // The floor sent is provenFloor as left by the last validation, which is 0 if the field
        // has never held a valid number.
        CommentApi.proven(mCommentId, mType, finalReportString, provenFloor, mRequestListener);

    }
}
