/*
 * Shows one broker's rating summary and a paged list of their evaluations. initData reads the
 * broker from the Intent extras, fills the header, then sends two requests: one for the
 * per-category counts and the broker profile, and one for a page of evaluations. A pull to refresh
 * resets the page to 0 and sends both requests again, while load-more advances the page and
 * fetches only the list. The shared isRefresh flag tells the list handler whether to replace the
 * held list or append to it.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.bumptech.glide.Glide;
import com.dortavel.api.BookingHouseApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.EvaluateInfoEntity;
import com.dortavel.entity.Evaluation;
import com.dortavel.entity.EvaluationDetailEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.EvaluationAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.CreditworthinessHelper;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 经纪人点评
 */
public class BrokerEvaluationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Held so the anonymous listeners and dialogs can use this activity as their Context.
     */
    private BrokerEvaluationActivity mContext = this;
    private TextView tv_title, tv_details_brokername;
    private TextView tv_evaluation_time, tv_evaluation_cleanliness, tv_evaluation_communication, tv_evaluation_profession, tv_evaluation_attitude;
    private TextView tv_look_count;
    private PullToRefreshListView lv_evalutions;
    private ImageButton imgbtn_back;
    private View headView;
    private ArrayList<EvaluationDetailEntity> evaluationDetailEntities;
    private ImageView imgv_broker_header, iv_creditworthiness;
    private LinearLayout llyt_call_phone;
    private Gson gson;
    /**
     * A page with fewer items than this is taken as the last one, and load-more is turned off.
     */
    private static final int PAGESIZE = 20;
    /**
     * Page index sent with the list request; it starts at 0, is reset by refresh and goes up by
     * one on each load-more.
     */
    private int startPage;
    private int brokerId, lookcount, level;
    private String brokerName, brokerPhone;
    private EvaluationAdapter adapter;
    /**
     * Starts true so the first list reply replaces the list rather than appending to it.
     */
    private boolean isRefresh = true;
    /**
     * The Intent extra overwrites this and may be null, so setBrokerDetail checks it with
     * TextUtils.isEmpty, which treats null and empty alike.
     */
    private String BrokerPhoto = "";


    /**
     * initUI must run before initData, because initData writes to the views that initUI finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broker_evaluation);
        initUI();
        initData();
    }

    @SuppressLint("InflateParams")
    private void initUI() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.broker_evaluation));
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        imgbtn_back.setOnClickListener(this);

        lv_evalutions = (PullToRefreshListView) findViewById(R.id.lv_evalutions);

        lv_evalutions.setFooterDividersEnabled(false); // 设置footer无分隔线

        // A 20-pixel blank view is added as the first list header, so it scrolls with the list
        // above the broker detail.
        View v = new View(mContext);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 20);
        lv_evalutions.addHeaderView(v);
        v.setLayoutParams(lp);

        View includeBrokerDetail = LayoutInflater.from(mContext).inflate(R.layout.include_broker_detail, null);
        initBrokerHeadView(includeBrokerDetail);
        includeBrokerDetail.setBackgroundColor(Color.WHITE);
        lv_evalutions.addHeaderView(includeBrokerDetail);

        // Inflated now but not added to the list; the counts handler attaches it once the first
        // counts arrive.
        headView = LayoutInflater.from(mContext).inflate(R.layout.view_broker_evalution_head, null);
        initEvaluationCounts(headView);
        adapter = new EvaluationAdapter(mContext);
        lv_evalutions.setAdapter(adapter);
        lv_evalutions.setmListViewListener(mListViewListener);

    }

    private void initEvaluationCounts(View headView) {
        tv_evaluation_time = ((TextView) headView.findViewById(R.id.tv_evaluation_time));
        tv_evaluation_cleanliness = ((TextView) headView.findViewById(R.id.tv_evaluation_cleanliness));
        tv_evaluation_communication = ((TextView) headView.findViewById(R.id.tv_evaluation_communication));
        tv_evaluation_profession = ((TextView) headView.findViewById(R.id.tv_evaluation_profession));
        tv_evaluation_attitude = ((TextView) headView.findViewById(R.id.tv_evaluation_attitude));
    }

    /**
     * Each label reads as name followed by the count in brackets, so a category with Count 3 shows
     * "( 3 )" after its name.
     */
    private void setEvaluationCount(Evaluation one, Evaluation two, Evaluation three, Evaluation four, Evaluation five) {
        tv_evaluation_time.setText(one.Name + " ( " + one.Count + " )");
        tv_evaluation_cleanliness.setText(two.Name + " ( " + two.Count + " )");
        tv_evaluation_communication.setText(three.Name + " ( " + three.Count + " )");
        tv_evaluation_profession.setText(four.Name + " ( " + four.Count + " )");
        tv_evaluation_attitude.setText(five.Name + " ( " + five.Count + " )");
    }

    private void initBrokerHeadView(View headView) {
        imgv_broker_header = (ImageView) headView.findViewById(R.id.imgv_broker_header);
        iv_creditworthiness = (ImageView) headView.findViewById(R.id.iv_creditworthiness);
        llyt_call_phone = (LinearLayout) headView.findViewById(R.id.llyt_call_phone);
        tv_look_count = (TextView) headView.findViewById(R.id.tv_look_count);
        tv_details_brokername = (TextView) headView.findViewById(R.id.tv_details_brokername);
        llyt_call_phone.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = this.getIntent();
        this.brokerName = intent.getStringExtra("brokerName");
        this.BrokerPhoto = intent.getStringExtra("BrokerPhoto");
        this.brokerPhone = intent.getStringExtra("brokerPhone");
        // Missing int extras become 0, so brokerId 0 is sent if the caller passed no id.
        this.brokerId = intent.getIntExtra("BrokerId", 0);
        this.level = intent.getIntExtra("level", 0);
        this.lookcount = intent.getIntExtra("lookcount", 0);
        initImageLoader();
        setBrokerDetail();
        gson = new Gson();
        getData();
    }

    private void setBrokerDetail() {
        // Glide is only started when there is a photo URL; otherwise the image view keeps its
        // layout image.
        if (!TextUtils.isEmpty(BrokerPhoto)) {
            Glide.with(BrokerEvaluationActivity.this).load(BrokerPhoto).placeholder(R.drawable.ic_user_man_head).error(R.drawable.ic_user_man_head).into(imgv_broker_header);
        }
        tv_details_brokername.setText(brokerName);
        // The empty-string concatenation makes this the CharSequence overload of setText; passing
        // the int alone would be read as a string resource id.
        tv_look_count.setText("" + lookcount);
        CreditworthinessHelper.setCreditworthinessIcon(iv_creditworthiness, level);
    }

    private void getData() {
        getBrokerEvaluation();
        getEvaluateInfo();
    }

    private PullToRefreshListView.RefreshLoadListener mListViewListener = new PullToRefreshListView.RefreshLoadListener() {
        @Override
        public void onRefresh() {
            // A refresh restarts at page 0 and reloads both the counts and the list.
            isRefresh = true;
            startPage = 0;
            getData();
        }

        @Override
        public void onLoadMore() {
            // Load-more only fetches the next list page, since the counts and broker header are
            // not paged.
            isRefresh = false;
            startPage += 1;
            getEvaluateInfo();
        }
    };
    private StringObserver getEvaluateListListener = new StringObserver() {


        private Type mType = new TypeToken<JsonResponse<EvaluateInfoEntity, Object>>() {
        }.getType();

        @Override
        public void onNext(String jsonResponse) {
            // The TypeToken keeps the generic arguments, so Gson builds EvaluateInfoEntity for
            // Data instead of a plain map.
            JsonResponse<EvaluateInfoEntity, Object> response = new Gson().fromJson(jsonResponse, mType);
            if (response.StatsCode == 200 && response.Data != null) {
                // Expects at least five entries in Evaluation and maps them in order to the five
                // labels; a shorter list makes get throw IndexOutOfBoundsException.
                setEvaluationCount(response.Data.Evaluation.get(0), response.Data.Evaluation.get(1), response.Data.Evaluation.get(2), response.Data.Evaluation.get(3), response.Data.Evaluation.get(4));
                // headView has no parent only before its first attach, so later refreshes do not
                // add it a second time.
                if (headView.getParent() == null)
                    lv_evalutions.addHeaderView(headView);
                // Values from the server replace the ones taken from the Intent, and the header is
                // drawn again with them.
                BrokerPhoto = response.Data.UserFace;
                brokerName = response.Data.NickName;
                lookcount = response.Data.BookingHouseCount;
                level = response.Data.StarLevel;
                setBrokerDetail();
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed counts request only shows a toast and leaves the current labels and header
            // unchanged.
            IntentNavigator.showToast(mContext, getResources().getString(R.string.check_your_network_connection));
        }
    };
    private StringObserver getEvaluateListener = new StringObserver() {

        private Type mType = new TypeToken<JsonResponse<ArrayList<EvaluationDetailEntity>, String>>() {
        }.getType();

        @Override
        public void onNext(String jsonResponse) {
            // Data is read as the list of evaluations, and Message as the text shown on failure.
            JsonResponse<ArrayList<EvaluationDetailEntity>, String> response = new Gson().fromJson(jsonResponse, mType);
            if (response.StatsCode == 200 && response.Data != null) {

                // On refresh the reply list becomes the held list; on load-more it is appended,
                // with a new list made first if none is held yet.
                if (isRefresh) {
                    evaluationDetailEntities = response.Data;
                } else {
                    if (evaluationDetailEntities == null)
                        evaluationDetailEntities = new ArrayList<>();
                    evaluationDetailEntities.addAll(response.Data);
                }

                adapter.setEvaluations(evaluationDetailEntities);
                // Example: a full page of 20 keeps load-more on, and a page of 7 turns it off. If
                // the last page holds exactly 20, the next load-more returns fewer and turns it
                // off then.
                if (response.Data.size() < PAGESIZE)
                    lv_evalutions.setPullLoadEnable(false);
                else
                    lv_evalutions.setPullLoadEnable(true);

            } else {
                // A non-200 status or null Data shows the server's Message and stops further
                // paging.
                IntentNavigator.showToast(mContext, response.Message);
                lv_evalutions.setPullLoadEnable(false);
            }
            // Both stop calls run whichever gesture started the request, so neither the refresh
            // nor the load-more indicator is left spinning.
            lv_evalutions.stopLoadMore();
            lv_evalutions.stopRefresh();

        }

        @Override
        public void onError(Throwable e) {
            // On a network error both indicators are stopped and load-more is turned off until the
            // next refresh.
            IntentNavigator.showToast(mContext, getResources().getString(R.string.check_your_network_connection));
            lv_evalutions.stopLoadMore();
            lv_evalutions.stopRefresh();
            lv_evalutions.setPullLoadEnable(false);
        }
    };


    /**
     * Empty; initData calls it before setBrokerDetail.
     */
    private void initImageLoader() {

    }

    /**
     * Sends the request whose reply getEvaluateListListener handles, updating the counts and broker header.
     */
    private void getBrokerEvaluation() {
        Map<String, String> params = new HashMap<String, String>();
        BookingHouseApi.getEvaluateInfo(brokerId, getEvaluateListListener);
    }

    /**
     * Sends startPage and PAGESIZE; getEvaluateListener handles the reply as the paged evaluation list.
     */
    private void getEvaluateInfo() {
        BookingHouseApi.getEvaluationDetail(brokerId, startPage, PAGESIZE, getEvaluateListener);
    }

    @SuppressLint("InflateParams")
    private void showCallPhoneAlertDialog(final String telePhone) {
        // The dialog uses a custom layout with a number label, a call button and a cancel button.
        View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_callphone, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        // setCancelable(false) stops the back key from closing the dialog, but
        // setCanceledOnTouchOutside(true) still lets a tap outside it close it.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        FontTextView tv_callphone_detail = (FontTextView) view.findViewById(R.id.tv_callphone_detail);
        FontTextView tv_cancel = (FontTextView) view.findViewById(R.id.tv_cancel);
        FontTextView tv_telphone_num = (FontTextView) view.findViewById(R.id.tv_telphone_num);
        tv_telphone_num.setText(telePhone);
        dialog.show();
        tv_callphone_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the call with the same number shown in the dialog, then closes the
                // dialog.
                IntentNavigator.startCallPhone(mContext, telePhone);
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back button and the call row both use this activity as their listener, so the view
        // id picks the action.
        switch (view.getId()) {
            case R.id.imgbtn_back:
                mContext.finish();
                break;
            case R.id.llyt_call_phone:
                // Uses the phone number from the Intent extra, since the counts reply never
                // updates brokerPhone.
                showCallPhoneAlertDialog(brokerPhone);
                break;
        }
    }
}
