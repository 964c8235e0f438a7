/*
 * Runs the screen for booking a consultation with an expert. onCreate binds the views and
 * registers on EventBus, then requests the expert's available days with the user id from the
 * intent. The reply fills the expert header and feeds a two-month calendar pager. Time selections
 * arrive as EventBus events that set the hours, price, day and slot ids. Every input change
 * re-checks whether submit is enabled, and a successful submit opens the pay-mode screen with the
 * returned order id. onDestroy cancels both request observers, unregisters from EventBus and
 * unbinds the views.
 */
package com.dortavel.dongdong;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bumptech.glide.Glide;
import com.dortavel.api.ExpertApi;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.callback.exception.DefaultRequest;
import com.dortavel.common.util.DensityUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.BookingConsultEntity;
import com.dortavel.entity.BookingCreateEntity;
import com.dortavel.entity.BookingTimeClickEvent;
import com.dortavel.entity.BookingTimeEvent;
import com.dortavel.entity.JsonBookingConsultEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.expert.Expert;
import com.dortavel.fragment.BookingConsultFragment;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.CalendarUtils;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 预约咨询页
 */
public class BookingConsultActivity extends BaseFragmentActivity {

    private Unbinder binder;

    @BindView(R.id.imgbtn_back)
    ImageButton imgbtnBack;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;

    @BindView(R.id.iv_expert_face)
    ImageView ivExpertFace;
    @BindView(R.id.tv_expert_info)
    TextView tvExpertInfo;
    @BindView(R.id.ll_expert_info)
    LinearLayout llExpertInfo;

    @BindView(R.id.tv_current_month)
    TextView tvCurrentMonth;
    @BindView(R.id.vp_calendar)
    ViewPager vpCalendar;

    @BindView(R.id.et_booking_title)
    EditText etBookingTitle;
    @BindView(R.id.et_booking_phone)
    EditText etBookingPhone;

    @BindView(R.id.tv_booking_rule)
    TextView tvBookingRule;
    @BindView(R.id.iv_rule)
    ImageView ivRule;
    /**
     * Flipped by each tap on iv_rule and mirrored as that image's selected state; submit stays
     * disabled while it is false.
     */
    private boolean agreeRule = false;

    @BindView(R.id.tv_hour)
    TextView tvHour;
    @BindView(R.id.tv_price)
    TextView tvPrice;

    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    @BindView(R.id.tv_auth_cancel)
    FontTextView tvAuthCancel;
    @BindView(R.id.iv_create_group)
    ImageView ivCreateGroup;
    @BindView(R.id.tv_action)
    FontTextView tvAction;
    @BindView(R.id.tv_nologin_tip)
    FontTextView tvNologinTip;

    @BindView(R.id.lv_load_view)
    LoadingView lvLoadView;
    @BindView(R.id.sv_view)
    ScrollView svView;

    /**
     * Hours chosen in the calendar: set by BookingTimeEvent and reset to 0 by
     * BookingTimeClickEvent; a value of 0 or less keeps submit disabled.
     */
    private double hour = 0f;
    /**
     * Per-unit price from the loaded expert; it stays 0 until the day list reply arrives, so a
     * price computed before then is 0.
     */
    private int hourPrice = 0;
    /**
     * Order total as hourPrice * 2 * hour, truncated to int; for example, 100 * 2 * 1.5 gives 300,
     * and 99 * 2 * 0.25 = 49.5 gives 49.
     */
    private int price = 0;
    /**
     * Day and slot ids from the last BookingTimeEvent, passed unchanged to createOrder; both are
     * emptied when a selection is cleared.
     */
    private String setDay = "";
    private String setIdStr = "";

    /**
     * Set from the day list reply; while it is empty, tapping the rule link does nothing.
     */
    private String rulePageUrl = "";

    /**
     * Read from the "UserId" extra (0 if absent) and used for the day list request, the order, the
     * profile link and every calendar fragment.
     */
    private int userId;
    /**
     * Filled with addAll on each successful day list reply and handed to both calendar fragments
     * through the adapter.
     */
    private ArrayList<BookingConsultEntity> setDayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before ButterKnife.bind, and binding must happen before initUi,
        // initEvent and initData, because they use the bound fields.
        setContentView(R.layout.activity_booking_consult);
        EventBus.getDefault().register(this);
        binder = ButterKnife.bind(this);
        initUi();
        initEvent();
        initData();
    }

    private void initUi() {
        this.tvTitle.setText("预约咨询");
        // setFlags replaces all paint flags with underline alone, which clears anti-aliasing, so
        // the next line turns it back on.
        this.tvBookingRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.tvBookingRule.getPaint().setAntiAlias(true);// 抗锯齿

        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Calendar.MONTH is zero-based, so 1 is added for display; the int sum is computed before
        // the string join, so January (0) shows as "1月".
        this.tvCurrentMonth.setText(calendar.get(Calendar.MONTH) + 1 + "月");
        setViewPagerHeight(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
    }

    private void initData() {
        // Without extras, no request is made and the screen stays without data.
        if (getIntent().getExtras() != null) {
            userId = getIntent().getIntExtra("UserId", 0);
            // Page 0 is the current month and page 1 is the next one.
            vpCalendar.setCurrentItem(0);
            createLoadingDialog(this, "加载中...");
            ExpertApi.getExpertSetDayList(userId, listener);
        }
    }

    private void initEvent() {
        // The retry button reissues the same day list request with the same observer.
        lvLoadView.setOnBtnClickListener(new LoadingView.OnBtnClickListener() {
            @Override
            public void btnClick(int flag) {
                createLoadingDialog(BookingConsultActivity.this, "加载中...");
                ExpertApi.getExpertSetDayList(userId, listener);
            }
        });
        this.vpCalendar.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.add(Calendar.MONTH, position);
                tvCurrentMonth.setText(calendar.get(Calendar.MONTH) + 1 + "月");
                setViewPagerHeight(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
            }
        });
        // Both text fields re-evaluate the submit state after every edit.
        this.etBookingTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setSubmitState();
            }
        });
        this.etBookingPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setSubmitState();
            }
        });
    }

    /**
     * Handles taps on the back button, the expert header, the rule link, the agreement toggle and
     * submit.
     */
    @OnClick({R.id.imgbtn_back, R.id.ll_expert_info, R.id.tv_booking_rule, R.id.iv_rule, R.id.tv_submit})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.ll_expert_info:
                IntentNavigator.startUserInfo(BookingConsultActivity.this, userId);
                break;
            case R.id.tv_booking_rule:
                if (!StringUtils.isEmpty(rulePageUrl)) {
                    IntentNavigator.startBrowser(this, rulePageUrl);
                }
                break;
            case R.id.iv_rule:
                this.agreeRule = !this.agreeRule;
                this.ivRule.setSelected(this.agreeRule);
                setSubmitState();
                break;
            case R.id.tv_submit:
                // The order is sent only when requireLogin returns true.
                if (!UserSessionUtil.requireLogin(this)) {
                    return;
                }
                createLoadingDialog(BookingConsultActivity.this, "提交中...");
                // Sends the selected day, the slot ids, the computed price and the trimmed title
                // and phone; submitListener receives the reply.
                ExpertApi.createOrder(userId, setDay, setIdStr, price, etBookingTitle.getText().toString().trim(), etBookingPhone.getText().toString().trim(), submitListener);
                break;
        }
    }

    /**
     * Sizes the pager to the month's week rows at 42dp each plus 24dp; 5 rows gives 234dp and 6
     * rows gives 276dp, converted to pixels.
     */
    private void setViewPagerHeight(int year, int month) {
        ViewGroup.LayoutParams params = vpCalendar.getLayoutParams();
        params.height = DensityUtils.dpToPx(BookingConsultActivity.this, CalendarUtils.getWeekRowCount(year, month) * 42 + 24);
        vpCalendar.setLayoutParams(params);
    }

    /**
     * Observer for the day list request, used by both initData and the retry button.
     */
    private StringObserver listener = new StringObserver() {

        @Override
        public void onError(Throwable e) {
            // On failure, the loading view replaces the scroll view, so retry is reachable.
            cancleLoadingDialog();
            lvLoadView.setVisibility(View.VISIBLE);
            svView.setVisibility(View.GONE);
            lvLoadView.setMode(37);
            // A DefaultRequest error shows its own message; any other error shows the generic
            // network error.
            if (e instanceof DefaultRequest)
                IntentNavigator.showToast(BookingConsultActivity.this, (Object) e.getMessage());
            else
                NetworkUtils.showNetworkError(BookingConsultActivity.this);
        }

        @Override
        public void onNext(String json) {
            cancleLoadingDialog();
            lvLoadView.setVisibility(View.GONE);
            svView.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            JsonResponse<JsonBookingConsultEntity, Object> response = gson.fromJson(json, new TypeToken<JsonResponse<JsonBookingConsultEntity, Object>>() {
            }.getType());
            // Only status 200 with data fills the screen; otherwise the scroll view is shown with
            // nothing filled in.
            if (response.StatsCode == 200 && response.Data != null) {
                rulePageUrl = response.Data.RulePageUrl;
                if (response.Data.UserInfo != null) {
                    Expert userInfo = response.Data.UserInfo;
                    hourPrice = userInfo.Price;
                    tvExpertInfo.setText(userInfo.NickName + "  咨询价：" + userInfo.PriceInfo);
                    Glide.with(BookingConsultActivity.this)
                            .load(userInfo.UserFace)
                            .error(R.drawable.bg_default_img)
                            .placeholder(R.drawable.bg_default_img)
                            .into(ivExpertFace);
                }
                if (response.Data.List != null) {
                    setDayList.addAll(response.Data.List);
                    // The adapter is created only once the list has arrived, so the fragments it
                    // builds receive the filled setDayList.
                    InnerPageAdapter vpAdapter = new InnerPageAdapter(getSupportFragmentManager());
                    vpCalendar.setAdapter(vpAdapter);
                }
            }
        }
    };

    /**
     * Observer for the order creation request.
     */
    private StringObserver submitListener = new StringObserver() {

        @Override
        public void onError(Throwable e) {
            cancleLoadingDialog();
            if (e instanceof DefaultRequest)
                IntentNavigator.showToast(BookingConsultActivity.this, (Object) e.getMessage());
            else
                NetworkUtils.showNetworkError(BookingConsultActivity.this);
        }

        @Override
        public void onNext(String json1) {
            cancleLoadingDialog();
            Gson gson = new Gson();
            JsonResponse<BookingCreateEntity, Object> response = gson.fromJson(json1, new TypeToken<JsonResponse<BookingCreateEntity, Object>>() {
            }.getType());
            // On status 200, the pay-mode screen opens and this screen closes only if Data is
            // present; any other status shows the server's Message.
            if (response.StatsCode == 200) {
                if (response.Data != null) {
                    IntentNavigator.startChoosePayMode(BookingConsultActivity.this, response.Data.OrderId);
                    finish();
                }
            } else {
                IntentNavigator.showToast(BookingConsultActivity.this, (Object) response.Message);
            }
        }
    };

    /**
     * Supplies the two calendar pages, the current month and the next one.
     */
    private class InnerPageAdapter extends FragmentPagerAdapter {

        InnerPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BookingConsultFragment getItem(int position) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.add(Calendar.MONTH, position);
            // The month is passed zero-based, as Calendar returns it.
            return BookingConsultFragment.newInstance(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), setDayList, userId);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Subscribe
    public void onBookingTimeEvent(BookingTimeEvent event) {
        // Takes the slot selection from the calendar, recomputes the price and refreshes the
        // labels and submit state.
        this.hour = event.getHour();
        tvHour.setText("" + hour);
        this.price = (int) (hourPrice * 2 * hour);
        tvPrice.setText("" + price);
        this.setDay = event.getSetDay();
        this.setIdStr = event.getSetIdStr();
        setSubmitState();
    }

    @Subscribe
    public void onBookingTimeClickEvent(BookingTimeClickEvent event) {
        // A click in the calendar clears the selection: the hours, price, day and ids are reset,
        // so submit becomes disabled.
        this.hour = 0f;
        tvHour.setText("" + hour);
        this.price = (int) (hourPrice * 2 * hour);
        tvPrice.setText("" + price);
        this.setDay = "";
        this.setIdStr = "";
        setSubmitState();
    }

    /**
     * Enables submit only when the title and phone are non-blank after trimming, the rules are
     * agreed to and hour is above 0; any one failing condition disables it.
     */
    private void setSubmitState() {
        if (StringUtils.isEmpty(etBookingTitle.getText().toString().trim())) {
            tvSubmit.setEnabled(false);
        } else if (StringUtils.isEmpty(etBookingPhone.getText().toString().trim())) {
            tvSubmit.setEnabled(false);
        } else if (!this.agreeRule) {
            tvSubmit.setEnabled(false);
        } else if (this.hour <= 0f) {
            tvSubmit.setEnabled(false);
        } else {
            tvSubmit.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both observers are cancelled before the views are unbound, since their callbacks use
        // bound fields that unbind sets to null.
        listener.cancel();
        submitListener.cancel();
        EventBus.getDefault().unregister(this);
        if (this.binder != null) {
            this.binder.unbind();
        }
    }
}
