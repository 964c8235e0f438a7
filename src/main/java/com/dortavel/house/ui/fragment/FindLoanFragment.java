/*
 * Collects loan search criteria: two seek bars, a row of type buttons that act as an optional
 * single choice, and a loan-service check box. bindTypeTags tags each type button with its 1-based
 * position, and onClick toggles the selection. submitSearch turns the current values into a
 * loan-type code and starts the match screen through IntentNavigator. The check-box and image
 * listeners are built with this fragment, so showLoginDialog and submitSearch are reachable from
 * them.
 */
package com.dortavel.house.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.base.mvp.view.support.BaseMvpFragment;
import com.dortavel.util.ToastUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.dongdong.R;
import com.dortavel.house.contract.LoanContract;
import com.dortavel.house.presenter.FindLoanPresenter;
import com.dortavel.house.widget.ThumbTextSeekbar;
import com.dortavel.widget.ConfirmDialog;

/**
 * 找房-贷款
 */

public class FindLoanFragment extends BaseMvpFragment implements View.OnClickListener, LoanContract.LoanView {

    private View rootView;
    CheckBox loanServiceCheck;
    private ThumbTextSeekbar timeSeekBar;
    private ThumbTextSeekbar priceSeekBar;
    private ViewGroup typeContainer;
    private ImageView loanImage;

    /**
     * 选中的贷款类型按钮序号，0表示未选择
     */
    private int selectedType = 0;
    int loanState = 0;
    /**
     * timeValue, priceValue and loanType hold the values from the last submitSearch.
     */
    public int timeValue;
    public int priceValue;
    public int loanType;
    ConfirmDialog dialog;

    @Override
    public MvpPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public MvpView getMvpView() {
        return createView();
    }

    public LoanContract.LoanPresenter createPresenter() {
        return new FindLoanPresenter();
    }

    public LoanContract.LoanView createView() {
        return this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_find_loan, container, false);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only views with an Integer tag, the type buttons, are handled. Tag n refers to child n-1
        // of the container.
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            int position = (int) tag;
            // Clicking the selected button clears the choice back to 0. Clicking another button
            // deselects the previous one first. Example: with button 2 selected, clicking button 3
            // deselects child 1, selects child 2 and sets selectedType to 3.
            if (selectedType == position) {
                typeContainer.getChildAt(selectedType - 1).setSelected(false);
                selectedType = 0;
            } else {
                if (selectedType != 0) {
                    typeContainer.getChildAt(selectedType - 1).setSelected(false);
                }
                selectedType = position;
                v.setSelected(true);
            }
        }
    }

    private void initViews() {
        loanServiceCheck = (CheckBox) rootView.findViewById(R.id.cb_loan_service);
        loanImage = (ImageView) rootView.findViewById(R.id.imgv_find_loan);
        timeSeekBar = (ThumbTextSeekbar) rootView.findViewById(R.id.sb_time);
        priceSeekBar = (ThumbTextSeekbar) rootView.findViewById(R.id.sb_price);
        typeContainer = (ViewGroup) rootView.findViewById(R.id.find_loan_type);
        bindTypeTags();


        loanServiceCheck.setOnClickListener(new ServiceCheckClickListener(this));

        // tagClickListener is declared further down, but as a field initializer it is set at
        // construction, so it is not null here.
        loanImage.setOnClickListener(tagClickListener);

    }

    /**
     * 显示手机登录确认的dialog
     */
    final void showLoginDialog() {
        // A new dialog is built on each call and replaces the previous reference. The confirm
        // result goes to LoginConfirmListener.
        dialog = new ConfirmDialog(getActivity())
                .setMessage("您已经选择将登录手机号发送至示例理财平台，是否确认？");
        dialog.setOnDialogClickListener(new LoginConfirmListener(this));
        dialog.show();
    }

    /**
     * 提交搜索条件
     */
    final void submitSearch() {
        timeValue = timeSeekBar.getData();
        priceValue = priceSeekBar.getData();

        // Maps the 1-based choice to the code that is sent: no choice gives 4, button 1 gives 2,
        // button 2 gives 3 and button 3 gives 1. Any other value leaves loanType as it was, which
        // is 0 before the first search.
        switch (selectedType) {
            case 0:
                loanType = 4;
                break;
            case 1:
                loanType = 2;
                break;
            case 2:
                loanType = 3;
                break;
            case 3:
                loanType = 1;
                break;
        }
        // The check box is sent as 1 when checked and 0 otherwise. 3 is passed as a fixed
        // argument.
        IntentNavigator.startMatchLoadForLoan(getActivity(), 3, timeValue, priceValue, loanType, loanServiceCheck.isChecked() ? 1 : 0);
    }

    private View.OnClickListener tagClickListener = new TagClickListener(this);

    private void bindTypeTags() {
        int childCount = typeContainer.getChildCount();
        for (int pos = 0; pos < childCount; pos++) {
            View child = typeContainer.getChildAt(pos);
            // Tags start at 1 so that 0 in selectedType can mean no choice.
            child.setTag(pos + 1);
            child.setSelected(false);
            child.setOnClickListener(this);
        }
    }


}
