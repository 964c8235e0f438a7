/*
 * Collects a loan search request and opens the matching screen with it. Two seekbars give the term
 * and the amount. A row of child views acts as a single-choice loan type picker that can also be
 * cleared, and a checkbox opts in to sharing the login phone number. Tapping the search image
 * first requires a logged-in user; if the checkbox is ticked, a confirmation dialog must be
 * accepted before sendDemand runs, and otherwise sendDemand runs at once. RankType is the state
 * that the picker's click handler and sendDemand share.
 */
package com.dortavel.dongdong.house.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.dongdong.R;
import com.dortavel.mvp.contract.house.EmptyContract;
import com.dortavel.presenter.house.LoanPresenter;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.CommonDialog;
import com.dortavel.house.widget.ThumbTextSeekbar;

/**
 * 找贷款fragment
 */
public class FindLoanFragment extends BaseMvpFragment<EmptyContract.EmptyPresenter, EmptyContract.EmptyView> implements View.OnClickListener, EmptyContract.EmptyView{

    /**
     * Loan type codes for the matching screen; sendDemand maps the picker position onto them, so
     * their order differs from the order of the views.
     */
    public static final int MORTGAGE = 1;//抵押贷款
    public static final int CREDIT = 2;//信用贷款
    public static final int COLLATERATE = 3;//保证贷款
    public static final int INQUIRY = 4;//取消全部选项

    /**
     * Tag of the selected loan type view, from 1 to the number of children, or 0 when nothing is
     * selected.
     */
    private int RankType = 0;
    /**
     * Set to 1 while the checkbox is ticked and 0 otherwise; sendDemand reads the checkbox itself
     * when it builds the request.
     */
    private int IsSendPhone = 0;

    public int LoanDay;
    public int LoanAmount;
    public int LoanType;


    private CheckBox cb_loan_service;
    private ImageView imgv_find_loan;
    private View mRootView;
    private CommonDialog showDeleteDialog;
    private ThumbTextSeekbar sb_time,sb_price;
    private ViewGroup mLoanTypeViewRoot;

    @Override
    public EmptyContract.EmptyPresenter createPresenter() {
        return new LoanPresenter();
    }

    @Override
    public EmptyContract.EmptyView getUiRealization() {
        return this;
    }

    public Activity getUiActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused, so the seekbar values and the selected loan
        // type survive view recreation. A reused view must first leave its old parent, because a
        // view can have only one parent. Only this view is removed from that parent.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_find_loan, container, false);
            initUI();
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (null != parent) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    /**
     * 初始化UI
     */
    private void initUI(){
        cb_loan_service = (CheckBox) mRootView.findViewById(R.id.cb_loan_service);
        imgv_find_loan = (ImageView) mRootView.findViewById(R.id.imgv_find_loan);

        sb_time = (ThumbTextSeekbar)mRootView.findViewById(R.id.sb_time);
        sb_price = (ThumbTextSeekbar)mRootView.findViewById(R.id.sb_price);
        mLoanTypeViewRoot = (ViewGroup)mRootView.findViewById(R.id.find_loan_type);
        initLoanTypeViews();
        //勾选checkbox时
        cb_loan_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    IsSendPhone = 1;
                } else {
                    IsSendPhone = 0;
                }
            }
        });
        imgv_find_loan.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the search image is handled here, and a failed login check stops before asking
            // or sending.
            int i = v.getId();
            if (i == R.id.imgv_find_loan) {
                if (!UserSessionUtil.requireLogin(getActivity())) {
                    return;
                }
                if (cb_loan_service.isChecked()){
                    initAlertDialog();
                }else {
                    sendDemand();
                }
            }
        }
    };

    /**
     * 弹框
     */
    private void initAlertDialog(){
        // The dialog is built anew on each tap. Confirming sends the request; cancelling unticks
        // the checkbox and sends nothing.
        showDeleteDialog = new CommonDialog(getActivity())
                .setContent("您已经选择将登录手机号发送至示例合作平台，是否确认？");
        showDeleteDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (showDeleteDialog != null) {
                    showDeleteDialog.dismiss();
                }
                sendDemand();
            }

            @Override
            public void clickCancel() {
                if (showDeleteDialog != null) {
                    showDeleteDialog.dismiss();
                }
                cb_loan_service.setChecked(false);
            }
        });
        showDeleteDialog.show();
    }

    /**
     * 传参跳转
     */
    private void sendDemand(){
        LoanDay = sb_time.getData();
        LoanAmount = sb_price.getData();
        // Maps the picker tag to a type code: 0 (nothing picked) gives INQUIRY, 1 gives CREDIT, 2
        // COLLATERATE and 3 MORTGAGE. A tag above 3 matches no case, and LoanType keeps its
        // previous value.
        switch (RankType) {
            case 0://取消全部选项 = 后台默认全勾选
                LoanType = INQUIRY;
                break;
            case 1://信用贷款
                LoanType = CREDIT;
                break;
            case 2://保证贷款
                LoanType = COLLATERATE;
                break;
            case 3://抵押贷款
                LoanType = MORTGAGE;
                break;
        }
        // The share flag comes straight from the checkbox: 1 when ticked, 0 when not.
        IntentNavigator.startMatchLoadForLoan(getActivity(), 3, LoanDay, LoanAmount, LoanType,cb_loan_service.isChecked()?1:0);
    }

    /**
     * Tags each child with its index plus one, which keeps 0 free to mean that nothing is
     * selected, and routes the child's clicks to onClick.
     */
    private void initLoanTypeViews() {
        int count = mLoanTypeViewRoot.getChildCount();
        for (int i = 0; i < count; i++) {
            View rankView = mLoanTypeViewRoot.getChildAt(i);
            rankView.setTag(i + 1);
            rankView.setSelected(false);
            rankView.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Views without an Integer tag are ignored, so only the children set up by
        // initLoanTypeViews take part.
        if (v.getTag() instanceof Integer) {
            int tag = (int) v.getTag();
            // Tapping the selected view clears the choice. Tapping another view deselects the old
            // one at index RankType - 1 and selects the new one. Example: with RankType 2, tapping
            // tag 3 deselects child 1 and sets RankType to 3, and tapping tag 3 again resets it to
            // 0.
            if (RankType == tag) {
                mLoanTypeViewRoot.getChildAt(RankType  - 1).setSelected(false);
                RankType = 0;
            } else {
                if (RankType != 0) {
                    mLoanTypeViewRoot.getChildAt(RankType - 1).setSelected(false);
                }
                RankType = tag;
                v.setSelected(true);
            }
        }
    }
}
