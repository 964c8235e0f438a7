/*
 * Lets a user request a verification code for a phone number, by SMS or by voice call, and check
 * the code before moving on to the new-password screen. A click on the code button or on the
 * no-message label stores the phone and sets bVoiceCheck to pick the SMS or voice path. It then
 * locks both controls through updateBtnValid and sends the request. A successful send starts
 * countTimer, whose background Timer posts one message per second to handler; handler writes the
 * countdown into whichever control bVoiceCheck selects, and unlocks both when the count ends or
 * any step fails. The next action checks the typed code against the stored phone and, on success,
 * opens the next screen and finishes.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SystemApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.FontTextView;

import java.util.Timer;
import java.util.TimerTask;

public class UpdatePasswordActivity extends BaseActivity
{
    private static final String TAG = "UpdatePasswordActivity";
    //头部信息
    private ImageView imgbtn_back;
    private FontTextView tv_title, tv_action,tv_no_message;

    //手机号和验证码
    private EditText et_phone, et_valid;
    private ImageButton imgbtn_clear_phone;
    private Button btn_valid;
    /**
     * Both are captured from the inputs only on click, so CheckValidate sends the phone stored by
     * the last code request, not whatever et_phone holds now.
     */
    private String phone, validNo;
    /**
     * Decremented by the timer task only while isHidenTip is true; handler clears isHidenTip once
     * this reaches 0.
     */
    private int OPTION_TIP_SHOWTIME = 3;//默认3秒显示
    /**
     * Written by the Timer thread and reset by countTimer; each tick reports the current value and
     * then decrements, so the countdown shows 60 down to 1.
     */
    private int COUNT = 60;             //默认60秒后重新获取
    private boolean isHidenTip = false;
    
    private TimerTask task = null;
    private Timer timer;
    /**
     * Chooses the voice path over SMS. It decides which control updateBtnValid changes text on and
     * where handler writes the countdown, so each click case sets it before calling
     * updateBtnValid.
     */
    private boolean bVoiceCheck = false;
    
    private CommonDialog voiceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        InitUI();
    }

    private void InitUI()
    {
        imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);

        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_valid = (EditText) findViewById(R.id.et_valid);

        imgbtn_clear_phone = (ImageButton) findViewById(R.id.imgbtn_clear_phone);

        btn_valid = (Button) findViewById(R.id.btn_valid);
        tv_no_message = (FontTextView) findViewById(R.id.tv_no_message);

        InitData();
    }

    private void InitData()
    {
        tv_title.setText(R.string.update_password);
        tv_action.setVisibility(View.VISIBLE);
        tv_action.setText(R.string.next);

        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        imgbtn_clear_phone.setOnClickListener(clickListener);
        btn_valid.setOnClickListener(clickListener);
        tv_no_message.setOnClickListener(clickListener);

        et_phone.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0)
                {
                    imgbtn_clear_phone.setVisibility(View.VISIBLE);
                }
                else
                {
                    imgbtn_clear_phone.setVisibility(View.GONE);
                }
            }
        });
        String text=getString(R.string.no_receive_message);
        SpannableString ss=new SpannableString(text);
        // Underlines characters 8 through 11 of the string resource (end 12 is exclusive); the
        // resource must be at least 12 characters or setSpan throws IndexOutOfBoundsException.
        ss.setSpan(new UnderlineSpan(), 8, 12,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_no_message.setText(ss);//不收到验证码
        
    }

    /**
     * Locks or unlocks the code button and the no-message label together, so neither request path
     * can start while a countdown runs. In voice mode the label carries the countdown, so locking
     * clears its text and unlocking rebuilds the underlined prompt and resets the button label. In
     * SMS mode the button carries it, so locking clears the button text and the label text is left
     * unchanged.
     */
    private void updateBtnValid(boolean isAvailable)
    {

        if(bVoiceCheck)
        {
            if (isAvailable)
            {
                btn_valid.setClickable(true);
                btn_valid.setBackgroundResource(R.drawable.bg_btn_regist_nor);
                btn_valid.setText(getString(R.string.get_valid_number));
                btn_valid.setTextColor(getResources().getColor(R.color.deep_gray));
                
                tv_no_message.setClickable(true);
                tv_no_message.setTextColor(getResources().getColor(R.color.center_text_red));
                String text=getString(R.string.no_receive_message);
                SpannableString ss=new SpannableString(text);
                ss.setSpan(new UnderlineSpan(), 8, 12,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_no_message.setText(ss);//不收到验证码
            }
            else
            {
                btn_valid.setClickable(false);
                btn_valid.setTextColor(getResources().getColor(R.color.main_text_gray));
                btn_valid.setBackgroundResource(R.drawable.bg_btn_regist_press);
                
                tv_no_message.setClickable(false);
                tv_no_message.setTextColor(getResources().getColor(R.color.main_text_gray));
                tv_no_message.setText("");
            }
        }else
        {
            if (isAvailable)
            {
                btn_valid.setClickable(true);
                btn_valid.setBackgroundResource(R.drawable.bg_btn_regist_nor);
                btn_valid.setText(getString(R.string.get_valid_number));
                
                tv_no_message.setClickable(true);
                tv_no_message.setTextColor(getResources().getColor(R.color.center_text_red));
            }
            else
            {
                btn_valid.setClickable(false);
                btn_valid.setBackgroundResource(R.drawable.bg_btn_regist_press);
                btn_valid.setText("");
                
                tv_no_message.setClickable(false);
                tv_no_message.setTextColor(getResources().getColor(R.color.main_text_gray));   
            }
        }
    }

    /**
     * Requests an SMS code for the stored phone, passing the same 2 that SendVoiceValid uses; the
     * reply goes to sendVcodeRequestListener.
     */
    private void SendValid()
    {
        SystemApi.sendValid(phone, 2, sendVcodeRequestListener);
    }

    private void CheckValidate()
    {
        // Server check of the typed code; only a StatsCode of 200 moves on to the next screen.
        SystemApi.checkValidate(phone, validNo, new StringObserver() 
        {
            @Override
            public void onNext(String result)
            {
                // Drops the reply if the activity is already gone, so no navigation or toast
                // targets a dead window.
                if (LifecycleUtils.isActivityDead(UpdatePasswordActivity.this))
                    return;

                Logger2.e("UpdatePasswordActivity_onComplete", result);
                JsonResponse res = new Gson().fromJson(result, new TypeToken<JsonResponse<String, String>>()
                {
                }.getType());

                if (res.StatsCode == 200)
                {
                    // Hands the verified phone to the next screen and finishes this one, so Back
                    // does not return to the code step.
                    IntentNavigator.startUpdatePasswordNext(UpdatePasswordActivity.this, phone);
                    
                    UpdatePasswordActivity.this.finish();
                }
                else
                {
                    IntentNavigator.showToast(UpdatePasswordActivity.this, res.Message);
                }
            }

            @Override
            public void onError(Throwable e)
            {
                if (LifecycleUtils.isActivityDead(UpdatePasswordActivity.this))
                    return;
                Logger2.e("UpdatePasswordActivity_onException", e.getMessage());
                // A what of 2 makes handler cancel any running countdown and unlock both controls,
                // so the user can ask for a new code.
                Message m = new Message();
                m.what = 2;
                m.obj = String.valueOf(e.getMessage());
                handler.sendMessage(m);
                NetworkUtils.showNetworkError(UpdatePasswordActivity.this);
            }
        });
    }
    
    
    private void SendVoiceValid()
    {
        SystemApi.sendVoiceValid(phone,2,sendVoiceValidRequestListener);
    }

    /**
     * Single-button notice shown after a voice code is sent; both listener callbacks only dismiss
     * it.
     */
    private void showVoiceDialog()
    {
        voiceDialog = new CommonDialog(this).setContent(getString(R.string.voice_valid_tip)).setSureText("").setSingleButton(true).setShowIcon(true);
        voiceDialog.setListener(new CommonDialog.OnCommonDialogListener()
        {
            @Override
            public void clickSure()
            {
                if (voiceDialog != null)
                    voiceDialog.dismiss();
            }

            @Override
            public void clickCancel()
            {
                if (voiceDialog != null)
                    voiceDialog.dismiss();
            }
        });
        voiceDialog.show();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the Timer thread so it posts no further ticks to handler once the activity is
        // destroyed.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }
    
    /**
     * Starts a fresh 60-tick countdown. Any existing Timer is cancelled first so that two tasks
     * never decrement COUNT together. A new Timer is built because a cancelled Timer cannot
     * schedule again.
     */
    private void countTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        OPTION_TIP_SHOWTIME = 3;
        COUNT = 60;

        // Runs on the Timer's own thread, so it touches no views and only posts messages. For
        // example, the ticks at 1 s through 60 s send what=1 with values from 60 down to 1, and
        // the tick at 61 s finds COUNT at 0 and sends what=0.
        task = new TimerTask()
        {
            public void run()
            {
                Message msg = new Message();
                if (COUNT > 0)
                {
                    if (isHidenTip && OPTION_TIP_SHOWTIME > 0)
                    {
                        OPTION_TIP_SHOWTIME = OPTION_TIP_SHOWTIME - 1;
                    }
                    msg.what = 1;
                    msg.obj = COUNT;
                    COUNT = COUNT - 1;
                }
                else
                {
                    msg.what = 0;
                    msg.obj = 0 + "";
                }
                handler.sendMessage(msg);
            }
        };
        timer = new Timer();
        // First run after one second, then one run every second.
        timer.schedule(task, 1000, 1000);
    }
    
    
    /**
     * Built on the main thread along with the activity, so handleMessage runs there and may update
     * views. A what of 0 ends the countdown, 1 shows the seconds left, and 2 resets after a
     * failure or bad input.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // Countdown finished: stops the Timer, then unlocks the code field and both
                    // request controls.
                    if (timer != null)
                    {
                        timer.cancel();
                        timer = null;
                    }
                    et_valid.setEnabled(true);
                    updateBtnValid(true);
                    break;
                case 1:
                    // Clears isHidenTip once the tip time counted down by the timer task reaches
                    // 0.
                    if (isHidenTip && OPTION_TIP_SHOWTIME == 0)
                    {
                        isHidenTip = false;
                    }
                    // Writes the seconds left into the control that started the countdown: the
                    // label for voice, the button for SMS.
                    if(bVoiceCheck)
                    {
                        tv_no_message.setText(Html.fromHtml("已发送(<font color=#fe5955>" + msg.obj + " S</font>)"));
                    }else
                    {
                        btn_valid.setText(Html.fromHtml("已发送(<font color=#fe5955>" + msg.obj + " S</font>)"));
                    }
                    break;
                // Same reset as case 0, except that et_valid is left as it is.
                case 2:
                    if (timer != null)
                    {
                        timer.cancel();
                        timer = null;
                    }
                    updateBtnValid(true);
                    break;
            }
        }
    };

    /**
     * One click handler for all five registered controls, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.imgbtn_back:
                    finish();
                    break;

                case R.id.imgbtn_clear_phone:
                    et_phone.setText("");
                    break;

                // Only checks that some code was typed before calling CheckValidate.
                case R.id.tv_action:
                    validNo = et_valid.getText().toString();
                    if (validNo != null && validNo.length() != 0)
                    {
                        CheckValidate();
                    }
                    else
                    {
                        IntentNavigator.showToast(UpdatePasswordActivity.this, "验证码不能为空");
                    }
                    break;
                case R.id.btn_valid:
                    bVoiceCheck = false;
                    phone = et_phone.getText().toString();
                    // Exactly 11 characters is the only phone check. Any other length shows a
                    // toast and posts what=2, which also cancels a countdown still running from an
                    // earlier send.
                    if (phone != null && phone.length() == 11)
                    {
                        updateBtnValid(false);
                        SendValid();
                    }
                    else
                    {
                        IntentNavigator.showToast(UpdatePasswordActivity.this, "手机号码输入有误！");
                        Message m = new Message();
                        m.what = 2;
                        m.obj = "手机号码输入有误";
                        handler.sendMessage(m);
                    }
                    break;
                case R.id.tv_no_message:
                    // Same flow as the SMS button, but it flags the voice path first so that
                    // updateBtnValid and the countdown use the label.
                    bVoiceCheck = true;
                    phone = et_phone.getText().toString();
                    if (phone != null && phone.length() == 11)
                    {
                        updateBtnValid(false);
                        SendVoiceValid();
                    }
                    else
                    {
                        IntentNavigator.showToast(UpdatePasswordActivity.this, "手机号码输入有误！");
                        Message m = new Message();
                        m.what = 2;
                        m.obj = "手机号码输入有误";
                        handler.sendMessage(m);
                    }
                    break;
                
            }
        }
    };

    /**
     * Reply to an SMS code request. Success shows the phone number in a toast and starts
     * countTimer. A non-200 status shows the server message and posts what=2 to unlock the
     * controls.
     */
    private StringObserver sendVcodeRequestListener = new StringObserver()
    {
        @Override
        public void onNext(String result)
        {
            Logger2.e("UpdatePasswordActivity_onComplete", result);
            JsonResponse res = new Gson().fromJson(result, new TypeToken<JsonResponse<String, String>>()
            {
            }.getType());

            if (res.StatsCode == 200)
            {
                //发送验证码成功,并倒计时(1分钟)
                IntentNavigator.showToast(UpdatePasswordActivity.this, String.format(getResources().getString(R.string.had_send_valid), phone));
                countTimer();
            }
            else
            {
                IntentNavigator.showToast(UpdatePasswordActivity.this, res.Message);

                Message m = new Message();
                m.what = 2;
                m.obj = res.Message + "";
                handler.sendMessage(m);
            }
        }

        @Override
        public void onError(Throwable e)
        {
            // On a network failure, posts what=2 so the controls do not stay locked, then shows
            // the shared network error.
            Logger2.e("UpdatePasswordActivity_onException", e.getMessage());
            Message m = new Message();
            m.what = 2;
            m.obj = e.getMessage() + "";
            handler.sendMessage(m);
            NetworkUtils.showNetworkError(UpdatePasswordActivity.this);
        }
    };
    
    /**
     * Reply to a voice code request, handled like the SMS reply except that success opens the
     * voice notice dialog instead of a toast.
     */
    private StringObserver sendVoiceValidRequestListener=new StringObserver() 
    {
        @Override
        public void onNext(String result)
        {
            if (LifecycleUtils.isActivityDead(UpdatePasswordActivity.this))
                return;

            Logger2.e("UpdatePasswordActivity_onComplete", result);
            JsonResponse res = new Gson().fromJson(result, new TypeToken<JsonResponse<String, String>>()
            {
            }.getType());

            if (res.StatsCode == 200)
            {
                //发送验证码成功,并倒计时(1分钟)
                countTimer();
                showVoiceDialog();
            }
            else
            {
                IntentNavigator.showToast(UpdatePasswordActivity.this, res.Message);

                Message m = new Message();
                m.what = 2;
                m.obj = res.Message + "";
                handler.sendMessage(m);
                
                IntentNavigator.showToast(UpdatePasswordActivity.this, res.Message);
            }
            
        }

        @Override
        public void onError(Throwable e)
        {
            if (LifecycleUtils.isActivityDead(UpdatePasswordActivity.this))
                return;
            Logger2.e("UpdatePasswordActivity_onException", e.getMessage());
            Message m = new Message();
            m.what = 2;
            m.obj = e.getMessage() + "";
            handler.sendMessage(m);
            NetworkUtils.showNetworkError(UpdatePasswordActivity.this);
        }
    };
}
